/*
 * Maps the database collection SYS.AQ$_JMS_MESSAGE_PROPERTIES to an array of AQjmsMessageProperty.
 * The elements are kept in a MutableArray, and the AQjmsMessageProperty factory decodes and
 * encodes each STRUCT element. create wraps a fetched ARRAY, and the getters and setters read or
 * replace the whole array, a slice or one element. toDatum builds the collection again on a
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

/**
 * The AQjmsMessageProperties class provides the array of message
 * properties
 */

public class AQjmsMessageProperties implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_JMS_MESSAGE_PROPERTIES";

  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Prototype reached only through getORADataFactory, to call create.
   */
  private static final AQjmsMessageProperties _AQjmsMessagePropertiesFactory = new AQjmsMessageProperties();

  public static ORADataFactory getORADataFactory()
  {
    return _AQjmsMessagePropertiesFactory;
  }

  /* constructors */
  public AQjmsMessageProperties()
  {
    // The cast picks the array constructor, so the wrapper starts from a null element array.
    this((AQjmsMessageProperty[])null);
  }

  public AQjmsMessageProperties(AQjmsMessageProperty[] a)
  {
    this._array = new MutableArray(OracleTypes.STRUCT, a, AQjmsMessageProperty.getORADataFactory());
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null)
    {
      return null;
    }
    AQjmsMessageProperties a = new AQjmsMessageProperties();
    // sqlType is ignored; the datum must be an ARRAY of this collection type, or the cast throws
    // ClassCastException.
    a._array = new MutableArray(OracleTypes.STRUCT, (ARRAY) d, AQjmsMessageProperty.getORADataFactory());
    return a;
  }

  public AQjmsMessageProperty[] getArray() throws SQLException
  {
    // Sizes the target to the current length, so getObjectArray fills it and the result is typed
    // as AQjmsMessageProperty[].
    return (AQjmsMessageProperty[]) _array.getObjectArray(new AQjmsMessageProperty[_array.length()]);
  }

  public AQjmsMessageProperty[] getArray(long index, int count) throws SQLException
  {
    // The target is sized by sliceLength(index, count) rather than by count, so its length matches
    // the slice MutableArray fills.
    return (AQjmsMessageProperty[]) _array.getObjectArray(index,new AQjmsMessageProperty[_array.sliceLength(index,count)]);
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

  /*  accessor methods */
  public AQjmsMessageProperty getElement(long index) throws SQLException
  {
    return (AQjmsMessageProperty)_array.getObjectElement(index);
  }
  public int length() throws SQLException
  {
    return _array.length();
  }

  public void setArray(AQjmsMessageProperty[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }
  
  public void setArray(AQjmsMessageProperty[] a, long index) throws SQLException
  {
    _array.setObjectArray(a,index);
  }

  public void setElement(AQjmsMessageProperty a, long index) throws SQLException
  {
    _array.setObjectElement(a,index);
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    // Same type name as _SQL_NAME, written out as a literal.
    return _array.toDatum(c, "SYS.AQ$_JMS_MESSAGE_PROPERTIES");
  }
}
