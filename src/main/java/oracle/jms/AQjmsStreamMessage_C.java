/*
 * Maps the database object type named in _SQL_NAME to a Java wrapper whose MutableStruct holds
 * four attributes: a header, an integer length, raw bytes and a BLOB. The shared factory
 * instance's create wraps a fetched STRUCT in a new object, and toDatum turns the current
 * attributes back into a database value on a given connection. Getters and setters read and write
 * by slot index and cast the result, so their indexes must match the order of _sqlType.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.BLOB;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * This class supports the Oracle specific JDBC
 * <STRUCT><SYS.AQ$_JMS_STREAM_MESSAGE> for dequeue of Stream messages
 **/

public class AQjmsStreamMessage_C implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_JMS_STREAM_MESSAGE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  /**
   * Slot order is 0 header struct, 1 integer length, 2 raw bytes, 3 BLOB, and each getter casts to
   * the type at its index.
   */
  static int[] _sqlType =  { OracleTypes.STRUCT,OracleTypes.INTEGER,OracleTypes.RAW,OracleTypes.BLOB };
  static ORADataFactory[] _factory = new ORADataFactory[4];

  MutableStruct _struct = new MutableStruct(new Object[4], _sqlType, _factory);

  /**
   * Slot 0 is the only nested object type, so it is the only slot given a factory; the other three
   * entries stay null.
   */
  static
  {
    _factory[0] = AQjmsMessageHeaderExt.getFactory();
  }
  public ORAData create(Datum d, int type) throws SQLException
  {
    if (d == null) return null;
    AQjmsStreamMessage_C o = new AQjmsStreamMessage_C();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  public Integer getBytesLen() throws SQLException
  {
    return ((Integer) _struct.getAttribute(1));
  }

  public void setBytesLen(Integer bytes_len) throws SQLException
  {
    _struct.setAttribute(1, bytes_len);
  }
  public BLOB getBytesLob() throws SQLException
  {
    return ((BLOB) _struct.getAttribute(3));
  }

  public void setBytesLob(BLOB bytes_lob) throws SQLException
  {
    _struct.setAttribute(3, bytes_lob);
  }
  public byte[] getBytesRaw() throws SQLException
  {
    return ((byte[]) _struct.getAttribute(2));
  }

  public void setBytesRaw(byte[] bytes_raw) throws SQLException
  {
    _struct.setAttribute(2, bytes_raw);
  }
  public static ORADataFactory getFactory()
  {
     return _AQjmsStreamMessage_CFactory;
  }
  static final AQjmsStreamMessage_C _AQjmsStreamMessage_CFactory = new AQjmsStreamMessage_C();

  public AQjmsMessageHeaderExt getHeader() throws SQLException
  {
    return ((AQjmsMessageHeaderExt) _struct.getAttribute(0));
  }

  public void setHeader(AQjmsMessageHeaderExt header) throws SQLException
  {
    _struct.setAttribute(0, header);
  }
  /**
   * Assigns the other object's struct reference, so both wrappers then share one MutableStruct and
   * a later setAttribute on either is seen through both.
   */
  void shallowCopy(AQjmsStreamMessage_C o) throws SQLException
  {
    _struct = o._struct;
  }
  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }
}
