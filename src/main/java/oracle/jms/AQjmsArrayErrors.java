/*
 * Maps a database collection of AQjmsArrayErrorInfo objects onto a MutableArray, using element
 * typecode 2002 (STRUCT) and the element class's factory to convert each entry. A shared empty
 * instance serves as the factory: create wraps an incoming ARRAY in a new instance, and toDatum
 * builds the collection back under the SQL name. The accessors read or replace the whole array, a
 * slice, or one element.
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

public class AQjmsArrayErrors implements ORAData, ORADataFactory {
  public static final String _SQL_NAME = "SYS.AQ$_JMS_ARRAY_ERRORS";
  public static final int _SQL_TYPECODE = 2003;

  MutableArray _array;

  private static final AQjmsArrayErrors _AQjmsArrayErrorsFactory = new AQjmsArrayErrors();

  public static ORADataFactory getORADataFactory() {
    return _AQjmsArrayErrorsFactory;
  }
  /* constructors */
  public AQjmsArrayErrors() {
    this((AQjmsArrayErrorInfo[])null);
  }
  public AQjmsArrayErrors(AQjmsArrayErrorInfo[] a) {
    // A null array, as passed by the no-argument constructor, leaves an empty MutableArray that
    // create later replaces.
    _array = new MutableArray(2002, a, AQjmsArrayErrorInfo.getORADataFactory());
  }
  public ORAData create(Datum d, int sqlType) throws SQLException {
    if (d == null) return null;
    AQjmsArrayErrors a = new AQjmsArrayErrors();
    // The cast throws ClassCastException if the datum is not an ARRAY; a null datum has already
    // returned null above.
    a._array = new MutableArray(2002, (ARRAY) d, AQjmsArrayErrorInfo.getORADataFactory());
    return a;
  }
  public Datum toDatum(Connection c) throws SQLException {
    return _array.toDatum(c, AQjmsArrayErrors._SQL_NAME);
  }
  public int length() throws SQLException {
    return _array.length();
  }
  public int getBaseType() throws SQLException {
    return _array.getBaseType();
  }
  public String getBaseTypeName() throws SQLException {
    return _array.getBaseTypeName();
  }
  public ArrayDescriptor getDescriptor() throws SQLException {
    return _array.getDescriptor();
  }
  /* array accessor methods */
  public AQjmsArrayErrorInfo[] getArray() throws SQLException
  {
    // Passing a typed array of the current length lets the result be cast to AQjmsArrayErrorInfo[]
    // instead of Object[].
    return (AQjmsArrayErrorInfo[]) _array.getObjectArray(
      new AQjmsArrayErrorInfo[_array.length()]);
  }
  public AQjmsArrayErrorInfo[] getArray(long index, int count) throws SQLException
  {
    // The target array is sized by sliceLength(index, count) rather than by count itself, so its
    // size follows what MutableArray reports for that slice.
    return (AQjmsArrayErrorInfo[]) _array.getObjectArray(index,
      new AQjmsArrayErrorInfo[_array.sliceLength(index, count)]);
  }
  public void setArray(AQjmsArrayErrorInfo[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }
  public void setArray(AQjmsArrayErrorInfo[] a, long index) throws SQLException
  {
    _array.setObjectArray(a, index);
  }
  public AQjmsArrayErrorInfo getElement(long index) throws SQLException
  {
    return (AQjmsArrayErrorInfo) _array.getObjectElement(index);
  }
  public void setElement(AQjmsArrayErrorInfo a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }
}
