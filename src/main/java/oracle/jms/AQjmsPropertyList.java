/*
 * Wraps the database collection SYS.AQ$_JMS_USERPROPARRAY in a MutableArray whose elements have
 * type code 2002 (java.sql.Types.STRUCT). Each element is read through the AQjmsProperty factory.
 * The static instance returned by getFactory turns ARRAY datums into new lists through create.
 * Reads and writes go straight to the MutableArray, which also does the conversion back to a
 * database value in toDatum.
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

/**
 * An array of message properties. These can be message selection related
 * or user defined. 
 */

public class AQjmsPropertyList implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_JMS_USERPROPARRAY";
  public static final int _SQL_TYPECODE = 2003;
  MutableArray _array;

  public AQjmsPropertyList()
  {
    // A null array starts the list with no elements; create replaces this array right away.
    this((AQjmsProperty[])null);
  }

  public AQjmsPropertyList(AQjmsProperty[] a)
  {
    this._array = new MutableArray(2002, a,
                                   AQjmsProperty.getFactory());
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    AQjmsPropertyList a = new AQjmsPropertyList();
    // The datum must be an ARRAY, or the cast throws ClassCastException. The sqlType argument is
    // ignored.
    a._array = new MutableArray(2002, (ARRAY) d,
                                AQjmsProperty.getFactory());
    return a;
  }

  public AQjmsProperty[] getArray() throws SQLException
  {
    // The target array is sized to the whole current length, so every element is copied into it.
    return (AQjmsProperty[])this._array.getObjectArray(
                                                new AQjmsProperty[this._array.length()]);
  }

  public AQjmsProperty[] getArray(long index, int count) throws SQLException
  {
    // sliceLength clips the count to the elements that exist from index on. The result can
    // therefore be shorter than count.
    return (AQjmsProperty[])this._array.getObjectArray(index, 
                                                new AQjmsProperty[this._array.sliceLength(index, count)]);
  }

  public int getBaseType() throws SQLException
  {
    return this._array.getBaseType();
  }

  public String getBaseTypeName() throws SQLException
  {
    return this._array.getBaseTypeName();
  }

  public ArrayDescriptor getDescriptor() throws SQLException
  {
    return this._array.getDescriptor();
  }

  public AQjmsProperty getElement(long index) throws SQLException
  {
    return (AQjmsProperty)this._array.getObjectElement(index);
  }

  public static ORADataFactory getFactory()
  {
    return _AQjmsPropertyListFactory;
  }

  public int length() throws SQLException
  {
    return this._array.length();
  }

  public void setArray(AQjmsProperty[] a) throws SQLException
  {
    this._array.setObjectArray(a);
  }
  
  public void setArray(AQjmsProperty[] a, long index) throws SQLException
  {
    this._array.setObjectArray(a, index);
  }

  public void setElement(AQjmsProperty a, long index) throws SQLException
  {
    this._array.setObjectElement(a, index);
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    return this._array.toDatum(c, _SQL_NAME);
  }

  /**
   * This instance serves only as the factory handed out by getFactory.
   */
  static final AQjmsPropertyList _AQjmsPropertyListFactory = new AQjmsPropertyList();
}
