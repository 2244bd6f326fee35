/*
 * Stand-in for the vendor's class oracle.jpub.runtime.MutableArray: the elements of a generated
 * ORAData wrapper of a database collection type (indexes from 0). Built from a fetched ARRAY, the
 * elements are read on first use by the element factory or the element type code; toDatum builds
 * the ARRAY of the named type. A wrapper built from a null Java array stands for SQL NULL.
 */
package oracle.jpub.runtime;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.MemdbValues;
import oracle.sql.ORADataFactory;

public class MutableArray
{
  private final int sqlType;
  private final ORADataFactory factory;
  private final ARRAY array;
  private Object[] values;
  private boolean loaded;

  public MutableArray(int sqlType, Object[] values, ORADataFactory factory)
  {
    this.sqlType = sqlType;
    this.factory = factory;
    this.values = values == null ? null : values.clone();
    this.array = null;
    this.loaded = true;
  }

  public MutableArray(int sqlType, ARRAY array, ORADataFactory factory) throws SQLException
  {
    this.sqlType = sqlType;
    this.factory = factory;
    this.array = array;
  }

  private Object[] values() throws SQLException
  {
    if (!loaded)
    {
      loaded = true;
      Object[] elems = MemdbValues.coll(array).elems;
      values = new Object[elems.length];
      for (int i = 0; i < elems.length; i++)
        values[i] = MemdbValues.read(elems[i], sqlType, factory, array.getConnection());
    }
    return values;
  }

  private Object[] sized(long end) throws SQLException
  {
    Object[] v = values();
    if (v == null || v.length < end)
      values = v = v == null ? new Object[(int) end] : Arrays.copyOf(v, (int) end);
    return v;
  }

  public int length() throws SQLException
  {
    Object[] v = values();
    return v == null ? 0 : v.length;
  }

  public int sliceLength(long index, int count) throws SQLException
  {
    int rest = Math.max(0, length() - (int) index);
    return count < 0 ? rest : Math.min(count, rest);
  }

  public Object[] getObjectArray(Object[] dest) throws SQLException
  {
    return getObjectArray(0, dest);
  }

  public Object[] getObjectArray(long index, Object[] dest) throws SQLException
  {
    Object[] v = values();
    if (v != null)
      System.arraycopy(v, (int) index, dest, 0, Math.min(dest.length, v.length - (int) index));
    return dest;
  }

  public Object getObjectElement(long index) throws SQLException
  {
    return values()[(int) index];
  }

  public void setObjectArray(Object[] a) throws SQLException
  {
    values = a == null ? null : a.clone();
    loaded = true;
  }

  public void setObjectArray(Object[] a, long index) throws SQLException
  {
    System.arraycopy(a, 0, sized(index + a.length), (int) index, a.length);
  }

  public void setObjectElement(Object value, long index) throws SQLException
  {
    sized(index + 1)[(int) index] = value;
  }

  /** java.sql.Types code of the elements. */
  public int getBaseType() throws SQLException
  {
    return sqlType;
  }

  public String getBaseTypeName() throws SQLException
  {
    return array == null ? null : array.getBaseTypeName();
  }

  public ArrayDescriptor getDescriptor() throws SQLException
  {
    return array == null ? null : ArrayDescriptor.createDescriptor(array.getSQLTypeName(), array.getConnection());
  }

  public Datum toDatum(Connection c, String typeName) throws SQLException
  {
    Object[] v = values();
    return v == null ? null : new ARRAY(ArrayDescriptor.createDescriptor(typeName, c), c, v);
  }
}
