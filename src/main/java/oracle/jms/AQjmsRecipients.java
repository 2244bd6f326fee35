/*
 * Wraps the SYS.AQ$_RECIPIENTS collection of agents for Oracle JDBC custom type mapping, keeping
 * the elements in a MutableArray built with the AQjmsAgent factory. Reading turns a database ARRAY
 * into a new wrapper through create, the accessors and setters work on the held array, and toDatum
 * converts it back under the SQL type name.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/* ******************************************************************* */
/*                          AQjmsRecipients                            */
/* ******************************************************************* */


/**
AQjmsRecipients is a wrapper class around the SQLJ object SYS.AQ$_RECIPIENTS.
It maps to the SYS.AQ$_RECIPIENTS Datatype (VARRAY of agents).
*/

 
public class AQjmsRecipients implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME     = "SYS.AQ$_RECIPIENTS";
  public static final int    _SQL_TYPECODE =  OracleTypes.ARRAY;
  
  /**
   * Holds the agent elements; every accessor and setter delegates to it.
   */
  MutableArray _array;
   
  /**
   * The single instance returned by getORADataFactory, used only to call create.
   */
  private static final AQjmsRecipients _AQjmsRecipientsFactory = new AQjmsRecipients();

  public AQjmsRecipients()
  {
    // Supplies no agents, giving the shell that create then refills.
    this((AQjmsAgent[])null);
  }

  public AQjmsRecipients(AQjmsAgent[] a)
  {    
    _array = new MutableArray(OracleTypes.STRUCT, a, AQjmsAgent.getFactory());
  }

  /* ARGSUSED */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A SQL NULL collection maps to Java null rather than to an empty wrapper.
    if (d == null) return null;

    AQjmsRecipients a = new AQjmsRecipients();
    // The cast fails with ClassCastException if the Datum is not an ARRAY; each element is built
    // through the AQjmsAgent factory.
    a._array = new MutableArray(OracleTypes.STRUCT, (ARRAY)d, AQjmsAgent.getFactory());

    return a;
  }

  /* accessor methods */
  public AQjmsAgent[] getArray() throws SQLException
  {
    // The array passed in is sized to the current length and typed AQjmsAgent[], so the cast of
    // the result holds.
    return (AQjmsAgent[])_array.getObjectArray(
      new AQjmsAgent[_array.length()]);
  }

  public AQjmsAgent[] getArray(long index, int count) throws SQLException
  {
    // sliceLength sizes the result to the part of the requested range that the collection actually
    // holds.
    return (AQjmsAgent[])_array.getObjectArray(index,
      new AQjmsAgent[_array.sliceLength(index, count)]);
  }    

  public int getBaseType() throws SQLException
  {
    return _array.getBaseType();
  }
  
  public String getBaseTypeName() throws SQLException
  {
    return _array.getBaseTypeName();
  }
  
  public ArrayDescriptor getDescriptor() throws SQLException
  {
    return _array.getDescriptor();
  }

  public AQjmsAgent getElement(long index) throws SQLException
  {
    return (AQjmsAgent)_array.getObjectElement(index);
  }
  
  public static ORADataFactory getORADataFactory()
  {
    return _AQjmsRecipientsFactory;
  }
  
  public int length() throws SQLException
  {
    return _array.length();
  }
  
  /* setter methods */
  public void setArray(AQjmsAgent[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }
  
  public void setArray(AQjmsAgent[] a, long index) throws SQLException
  {
      _array.setObjectArray(a, index);
  }

  public void setElement(AQjmsAgent a, long index) throws SQLException
  {
        _array.setObjectElement(a, index);
  }
  
  public Datum toDatum(Connection c) throws SQLException
  {
    // Conversion uses the SYS.AQ$_RECIPIENTS type name, so the connection must be able to resolve
    // that type.
    return _array.toDatum(c, _SQL_NAME);
  }
}
