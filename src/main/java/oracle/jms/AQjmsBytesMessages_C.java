/*
 * Maps a database collection of bytes-message objects onto a MutableArray with element typecode
 * 2002 (STRUCT), converting each element through AQjmsBytesMessage_C's factory. The shared
 * instance from getORADataFactory turns an ARRAY read from the database into a new wrapper in
 * create. toDatum rebuilds the collection under the SQL name. Accessors expose the whole array, a
 * slice, or single elements by index.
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

public class AQjmsBytesMessages_C implements ORAData, ORADataFactory {
  public static final String _SQL_NAME = "SYS.AQ$_JMS_BYTES_MESSAGES";
  public static final int _SQL_TYPECODE = 2003;

  MutableArray _array;

  private static final AQjmsBytesMessages_C _AQjmsBytesMessages_CFactory = new AQjmsBytesMessages_C();

  public static ORADataFactory getORADataFactory() {
    return _AQjmsBytesMessages_CFactory;
  }
  /* constructors */
  public AQjmsBytesMessages_C() {
    // Delegates with a null array, which leaves an empty collection; create relies on this before
    // swapping in the datum's array.
    this((AQjmsBytesMessage_C[])null);
  }
  public AQjmsBytesMessages_C(AQjmsBytesMessage_C[] a) {
    _array = new MutableArray(2002, a, AQjmsBytesMessage_C.getFactory());
  }
  public ORAData create(Datum d, int sqlType) throws SQLException {
    if (d == null) return null;
    AQjmsBytesMessages_C a = new AQjmsBytesMessages_C();
    // Only the ARRAY form is accepted: any other datum type fails on the cast, and null has
    // already returned null above.
    a._array = new MutableArray(2002, (ARRAY) d, AQjmsBytesMessage_C.getFactory());
    return a;
  }
  public Datum toDatum(Connection c) throws SQLException {
    return _array.toDatum(c, AQjmsBytesMessages_C._SQL_NAME);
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
  public AQjmsBytesMessage_C[] getArray() throws SQLException
  {
    // The typed array sized to length() lets the returned elements be cast as
    // AQjmsBytesMessage_C[].
    return (AQjmsBytesMessage_C[]) _array.getObjectArray(
      new AQjmsBytesMessage_C[_array.length()]);
  }
  public AQjmsBytesMessage_C[] getArray(long index, int count) throws SQLException
  {
    // The result array is sized by sliceLength(index, count) instead of count, so its size follows
    // what MutableArray reports for that slice.
    return (AQjmsBytesMessage_C[]) _array.getObjectArray(index,
      new AQjmsBytesMessage_C[_array.sliceLength(index, count)]);
  }
  public void setArray(AQjmsBytesMessage_C[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }
  public void setArray(AQjmsBytesMessage_C[] a, long index) throws SQLException
  {
    // Passes index through so the given elements are placed from that position, unlike
    // setArray(a), which sets the array without a position.
    _array.setObjectArray(a, index);
  }
  public AQjmsBytesMessage_C getElement(long index) throws SQLException
  {
    return (AQjmsBytesMessage_C) _array.getObjectElement(index);
  }
  public void setElement(AQjmsBytesMessage_C a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }
}
