/*
 * Maps the database collection named in _SQL_NAME to an array of AQjmsStreamMessage_C, backed by a
 * MutableArray whose elements are built through the element type's factory. The static instance
 * from getORADataFactory turns a fetched ARRAY into a new wrapper through create. The remaining
 * accessors delegate to the MutableArray, and toDatum builds the database collection for a
 * connection.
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

public class AQjmsStreamMessages_C implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_JMS_STREAM_MESSAGES";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Serves only as the factory; create always builds and returns a new wrapper, so this instance's
   * own _array is never filled from the database.
   */
  private static final AQjmsStreamMessages_C _AQjmsStreamMessages_CFactory = new AQjmsStreamMessages_C();

  public static ORADataFactory getORADataFactory()
  {
     return _AQjmsStreamMessages_CFactory;
  }
  public AQjmsStreamMessages_C()
  {
    // Builds the MutableArray from a null element array; create then replaces _array with one over
    // the fetched ARRAY.
    this(null);
  }
  public AQjmsStreamMessages_C(AQjmsStreamMessage_C[] a)
  {
    _array = new MutableArray(OracleTypes.STRUCT, a, AQjmsStreamMessage_C.getFactory());
  }
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    AQjmsStreamMessages_C a = new AQjmsStreamMessages_C();
    a._array = new MutableArray(OracleTypes.STRUCT, (ARRAY) d, AQjmsStreamMessage_C.getFactory());
    return a;
  }
  public AQjmsStreamMessage_C[] getArray() throws SQLException
  {
    // Sizes the destination from length() so getObjectArray fills an AQjmsStreamMessage_C array,
    // which lets the result be cast to that type.
    return (AQjmsStreamMessage_C[]) _array.getObjectArray(
                                                new AQjmsStreamMessage_C[_array.length()]);
  }

  public AQjmsStreamMessage_C[] getArray(long index, int count) throws SQLException
  {
    // sliceLength(index, count) gives the number of elements in the slice starting at index, so
    // the typed array is sized to what getObjectArray copies into it.
    return (AQjmsStreamMessage_C[]) _array.getObjectArray(index,
                                                new AQjmsStreamMessage_C[_array.sliceLength(index,count)]);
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

  public AQjmsStreamMessage_C getElement(long index) throws SQLException
  {
    return (AQjmsStreamMessage_C) _array.getObjectElement(index);
  }

  public int length() throws SQLException
  {
    return _array.length();
  }

  public void setArray(AQjmsStreamMessage_C[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  public void setArray(AQjmsStreamMessage_C[] a, long index) throws SQLException
  {
    _array.setObjectArray(a, index);
  }

  public void setElement(AQjmsStreamMessage_C a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }
}
