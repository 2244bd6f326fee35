/*
 * Maps the database collection type named in _SQL_NAME to and from Java, keeping its elements as
 * AQjmsTextMessage_C objects inside a MutableArray. The driver gets the shared factory from
 * getORADataFactory and calls create with a fetched ARRAY to build an instance. The accessor
 * methods read or replace elements in that array, and toDatum turns it back into a database value
 * on a given connection.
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

public class AQjmsTextMessages_C implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_JMS_TEXT_MESSAGES";
  /**
   * 2003 is java.sql.Types.ARRAY, marking this type as a collection.
   */
  public static final int _SQL_TYPECODE = 2003;
  MutableArray _array;
  /**
   * Single shared instance returned as the factory; create never reads its array and always
   * returns a fresh object.
   */
  private static final AQjmsTextMessages_C _AQjmsTextMessages_CFactory = 
  new AQjmsTextMessages_C();
  
    public static ORADataFactory getORADataFactory()
    {
        return _AQjmsTextMessages_CFactory;
    }
         /* constructors */
    public AQjmsTextMessages_C()
    {
        this((AQjmsTextMessage_C[])null);
    }

    public AQjmsTextMessages_C(AQjmsTextMessage_C[] a)
    {
        // 2002 is java.sql.Types.STRUCT; each element is converted through the element class's own
        // factory.
        _array = new MutableArray(2002, a, AQjmsTextMessage_C.getFactory());
    }
    /* ORAData interface */
    public Datum toDatum(Connection c) throws SQLException
    {
        return _array.toDatum(c, _SQL_NAME);
    }
    /* ORADataFactory interface */
    public ORAData create(Datum d, int sqlType) throws SQLException
    {
        // A SQL NULL maps to a Java null, not to an empty collection.
        if (d == null) return null;
        AQjmsTextMessages_C a = new AQjmsTextMessages_C();
        // Replaces the array made by the no-arg constructor with one backed by the fetched value;
        // a datum that is not an ARRAY fails the cast with ClassCastException.
        a._array = new MutableArray(2002, (ARRAY) d, AQjmsTextMessage_C.getFactory());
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
    public AQjmsTextMessage_C[] getArray() throws SQLException
    {
         return (AQjmsTextMessage_C[])_array.getObjectArray(
                      new AQjmsTextMessage_C[_array.length()]);
    }
  
    public AQjmsTextMessage_C[] getArray(long index, int count) throws SQLException
    {
         // The result array is sized by sliceLength for the given index and count, then filled
         // starting at index.
         return (AQjmsTextMessage_C[])_array.getObjectArray(index,
                      new AQjmsTextMessage_C[_array.sliceLength(index, count)]);
    }
    public void setArray(AQjmsTextMessage_C[] a) throws SQLException
    {
        _array.setObjectArray(a);
    }
    public void setArray(AQjmsTextMessage_C[] a, long index) throws SQLException
    {
        _array.setObjectArray(a, index);
    }
    public AQjmsTextMessage_C getElement(long index) throws SQLException
    {
         return (AQjmsTextMessage_C)_array.getObjectElement(index);
    }
    public void setElement(AQjmsTextMessage_C a, long index) throws SQLException
    {
        _array.setObjectElement(a, index);
    }
    public int length() throws SQLException
    {
        return _array.length();
    }
}
