/*
 * Maps the SYS.AQ$_JMS_OBJECT_MESSAGES collection type to Java as a MutableArray whose STRUCT
 * elements are converted through AQjmsObjectMessage_C's factory. Like its element class, an
 * instance is also its own factory: create wraps an ARRAY read from JDBC, the accessors read or
 * replace single elements or slices, and toDatum turns the array back into a database value under
 * _SQL_NAME for binding.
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

public class AQjmsObjectMessages_C implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_JMS_OBJECT_MESSAGES";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Shared instance handed out by getORADataFactory for converting result-set values.
   */
  private static final AQjmsObjectMessages_C _AQjmsObjectMessages_CFactory = new AQjmsObjectMessages_C();

  public static ORADataFactory getORADataFactory()
  {
    return _AQjmsObjectMessages_CFactory;
  }

  /* constructor */
  public AQjmsObjectMessages_C()
  {
    // Delegates with a null element array; create uses this constructor and then replaces the
    // array with one built from the database value.
    this(null);
  }

  public AQjmsObjectMessages_C(AQjmsObjectMessage_C[] a)
  {
    _array = new MutableArray(OracleTypes.STRUCT, a, AQjmsObjectMessage_C.getFactory());
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A SQL NULL collection yields null rather than an empty wrapper.
    if (d == null)
      return null;
    AQjmsObjectMessages_C a = new AQjmsObjectMessages_C();
    a._array = new MutableArray(OracleTypes.STRUCT, (ARRAY)d, AQjmsObjectMessage_C.getFactory());

    return a;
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

  /* array accessor methods */
  public AQjmsObjectMessage_C[] getArray() throws SQLException
  {
    // The target array is sized from length() so getObjectArray fills a typed array and the cast
    // to AQjmsObjectMessage_C[] holds.
    return (AQjmsObjectMessage_C[]) _array.getObjectArray(new AQjmsObjectMessage_C[_array.length()]);
  }

  public AQjmsObjectMessage_C[] getArray(long index, int count) throws SQLException
  {
    // The result array is sized by sliceLength for the range that starts at index and spans count
    // elements.
    return (AQjmsObjectMessage_C[]) _array.getObjectArray(index, new AQjmsObjectMessage_C[_array.sliceLength(index, count)]);
  }

  public void setArray(AQjmsObjectMessage_C[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  public void setArray(AQjmsObjectMessage_C[] a, long index) throws SQLException
  {
    _array.setObjectArray(a, index);
  }

  public AQjmsObjectMessage_C getElement(long index) throws SQLException
  {
    return (AQjmsObjectMessage_C)_array.getObjectElement(index);
  }

  public void setElement(AQjmsObjectMessage_C a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }

  public int length() throws SQLException
  {
    return _array.length();
  }

  public Datum toDatum(Connection conn) throws SQLException
    {
      return _array.toDatum(conn, _SQL_NAME);
    } 
    
}
