/*
 * Maps the SQL collection SYS.AQ$_JMS_MESSAGES to and from a Java array of AQjmsGenMessage_C. Both
 * the constructors and create store the elements in a MutableArray that holds the element factory,
 * so each element converts through AQjmsGenMessage_C. The shared factory instance from
 * getORADataFactory turns fetched ARRAY values into new wrappers, and toDatum sends the collection
 * back under its SQL name. The remaining methods delegate indexed reads, writes and length to that
 * MutableArray.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class AQjmsGenMessages_C implements ORAData, ORADataFactory {

  public static final String _SQL_NAME = "SYS.AQ$_JMS_MESSAGES";
  /**
   * 2003 is the JDBC ARRAY type code, matching a collection type.
   */
  public static final int _SQL_TYPECODE = 2003;
  MutableArray _array;
  private static final AQjmsGenMessages_C _AQjmsGenMessages_CFactory =
    new AQjmsGenMessages_C();
  
  public static ORADataFactory getORADataFactory()
  { return _AQjmsGenMessages_CFactory; }
  
  /* constructors */
  public AQjmsGenMessages_C()
  { this((AQjmsGenMessage_C[])null); }
  /**
   * 2002 is the JDBC STRUCT type code for the elements. Each element is built and converted
   * through AQjmsGenMessage_C's factory.
   */
  public AQjmsGenMessages_C(AQjmsGenMessage_C[] a)
  { _array = new MutableArray(2002, a, AQjmsGenMessage_C.getFactory()); }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // The SQL collection name selects the database type the ARRAY is built as on connection c.
    return _array.toDatum(c, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    AQjmsGenMessages_C a = new AQjmsGenMessages_C();
    // The fetched Datum must be an ARRAY, or the cast throws ClassCastException. The array made by
    // the no-argument constructor is replaced by one backed by that ARRAY.
    a._array = new MutableArray(
      2002, (ARRAY)d, AQjmsGenMessage_C.getFactory());
    return a;
  }
  
  /* array accessor methods */
  public int getBaseType()
          throws SQLException
  { return _array.getBaseType(); }

  public String getBaseTypeName()
          throws SQLException
  { return _array.getBaseTypeName(); }

  public ArrayDescriptor getDescriptor()
          throws SQLException
  { return _array.getDescriptor(); }
  
  /* array element accessor - get[indexed element] */
  public AQjmsGenMessage_C getElement(long index)
          throws SQLException
  {return (AQjmsGenMessage_C)_array.getObjectElement(index);}

  /**
   * The target array is sized to the current length, so getObjectArray receives a slot for every
   * element.
   */
  public AQjmsGenMessage_C[] getArray()
          throws SQLException
  {return (AQjmsGenMessage_C[])_array.getObjectArray(
          new AQjmsGenMessage_C[_array.length()]); }

  /**
   * The result is sized by sliceLength(index, count) rather than by count directly.
   */
  public AQjmsGenMessage_C[] getArray(long index, int count)
          throws SQLException
  {return (AQjmsGenMessage_C[])_array.getObjectArray(
          index, new AQjmsGenMessage_C[_array.sliceLength(index, count)]);}

  /* array accessor - set[Indexed element] */
  public void setElement(AQjmsGenMessage_C a, long index)
          throws SQLException
  { _array.setObjectElement(a, index); }

  public void setArray(AQjmsGenMessage_C[] a)
          throws SQLException
  { _array.setObjectArray(a); }

  /**
   * Writes the given elements starting at index, unlike setArray(a), which replaces the whole
   * contents.
   */
  public void setArray(AQjmsGenMessage_C[] a, long index)
          throws SQLException
  { _array.setObjectArray(a, index); }

  /* array accessor - length */
  public int length()
          throws SQLException
  { return _array.length(); }
}
