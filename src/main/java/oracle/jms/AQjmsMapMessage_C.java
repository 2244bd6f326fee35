/*
 * Maps the SQL object type SYS.AQ$_JMS_MAP_MESSAGE to a Java object stored in a four-attribute
 * MutableStruct: the message header, the byte length, raw bytes and a BLOB. The static factory
 * turns fetched STRUCT values into instances through create, and toDatum converts back under the
 * SQL name. The getters and setters read and write attributes 0 to 3 by position, in the order
 * given by _sqlType.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableStruct;
import oracle.sql.BLOB;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class AQjmsMapMessage_C implements ORAData, ORADataFactory {

  public static final String _SQL_NAME = "SYS.AQ$_JMS_MAP_MESSAGE";
  public static final int _SQL_TYPECODE = 2002;

  /**
   * JDBC type codes of the four attributes, in order: STRUCT for the header, INTEGER for the
   * length, VARBINARY for the raw bytes and BLOB for the LOB.
   */
  static int[] _sqlType = { 2002,4,-2,2004 };
  /**
   * Only slot 0 gets a factory below, because the header is the only nested object attribute. The
   * other three are plain values.
   */
  static ORADataFactory[] _factory = new ORADataFactory[4];

  MutableStruct _struct = new MutableStruct(new Object[4], _sqlType, _factory);
  
  static {
    // This static block runs before the factory instance further down is created, so that
    // instance's struct already sees a filled factory array.
    _factory[0] = AQjmsMessageHeaderExt.getFactory();
  }
  
  public AQjmsMessageHeaderExt getHeader() throws SQLException {
    return (AQjmsMessageHeaderExt) _struct.getAttribute(0);
  }

  public void setHeader(AQjmsMessageHeaderExt header) throws SQLException {
     _struct.setAttribute(0, header);
  }

  public Integer getBytesLen() throws SQLException {
    return (Integer) _struct.getAttribute(1);
  }

  public void setBytesLen(Integer bytes_len) throws SQLException {
    _struct.setAttribute(1, bytes_len);
  }

  public byte[] getBytesRaw() throws SQLException {
    return (byte[]) _struct.getAttribute(2);
  }

  public void setBytesRaw(byte[] bytes_raw) throws SQLException {
    _struct.setAttribute(2, bytes_raw);
  }

  public BLOB getBytesLob() throws SQLException {
    return (BLOB) _struct.getAttribute(3);
  }

  public void setBytesLob(BLOB bytes_lob) throws SQLException {
    _struct.setAttribute(3, bytes_lob);
  }

  public static ORADataFactory getFactory() {
    return _AQjmsMapMessage_CFactory;
  }

  private static final AQjmsMapMessage_C _AQjmsMapMessage_CFactory = new AQjmsMapMessage_C();

  public ORAData create(Datum d, int sqlType) throws SQLException {
    if (d == null) return null;
    AQjmsMapMessage_C o = new AQjmsMapMessage_C(); 
    // The fetched Datum must be a STRUCT, and the new MutableStruct reads its attributes using the
    // same type codes and factories.
    o._struct = new MutableStruct((STRUCT)d,_sqlType,_factory); 
    return o;
  }

  public Datum toDatum(Connection c) throws SQLException {
    return _struct.toDatum(c, _SQL_NAME);
  }

  /**
   * After this call, both objects share one MutableStruct, so a setter on either changes the
   * other.
   */
  void shallowCopy(AQjmsMapMessage_C s) throws SQLException {
    _struct = s._struct;
  }
}
