/*
 * Maps a four-attribute database message object onto a MutableStruct: a nested header object, an
 * integer length, raw bytes and a BLOB. Attribute 0 is converted through the AQjmsMessageHeaderExt
 * factory registered in the static block, so the header comes back as that class. The shared
 * instance from getFactory wraps STRUCTs read from the database, and toDatum writes the attributes
 * back under the SQL type name.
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

public class AQjmsBytesMessage_C implements ORAData, ORADataFactory {
  public static final String _SQL_NAME = "SYS.AQ$_JMS_BYTES_MESSAGE";
  public static final int _SQL_TYPECODE = 2002;

  MutableStruct _struct;

  /**
   * These are the java.sql.Types codes STRUCT, INTEGER, BINARY and BLOB for attributes 0 to 3.
   */
  static int[] _sqlType = { 2002,4,-2,2004 };
  static ORADataFactory[] _factory = new ORADataFactory[4];
  static {
    // Only slot 0 gets a factory, because the header is the one object-typed attribute. This runs
    // before the factory instance below is built, since static initializers run in textual order.
    _factory[0] = AQjmsMessageHeaderExt.getFactory();

  }
  static final AQjmsBytesMessage_C _AQjmsBytesMessage_CFactory = new AQjmsBytesMessage_C();

  public static ORADataFactory getFactory() {
    return _AQjmsBytesMessage_CFactory;
  }
  /* constructor */
  public AQjmsBytesMessage_C() {
    _struct = new MutableStruct(new Object[4], AQjmsBytesMessage_C._sqlType, AQjmsBytesMessage_C._factory);
  }
  public ORAData create(Datum d, int sqlType) throws SQLException {
    if (d == null) return null;
    // The empty struct made by the constructor is replaced at once by one wrapping the datum.
    AQjmsBytesMessage_C o = new AQjmsBytesMessage_C();
    o._struct = new MutableStruct((STRUCT) d, AQjmsBytesMessage_C._sqlType, AQjmsBytesMessage_C._factory);
    return o;
  }
  public Datum toDatum(Connection c) throws SQLException {
    return _struct.toDatum(c, AQjmsBytesMessage_C._SQL_NAME);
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
  public void setBytesLen(Integer bytesLen) throws SQLException {
    _struct.setAttribute(1, bytesLen);
  }
  public byte[] getBytesRaw() throws SQLException {
    return (byte[]) _struct.getAttribute(2);
  }
  public void setBytesRaw(byte[] bytesRaw) throws SQLException {
    _struct.setAttribute(2, bytesRaw);
  }
  public BLOB getBytesLob() throws SQLException {
    return (BLOB) _struct.getAttribute(3);
  }
  public void setBytesLob(BLOB bytesLob) throws SQLException {
    _struct.setAttribute(3, bytesLob);
  }

  void shallowCopy(AQjmsBytesMessage_C pin) throws SQLException 
  {
     // Shares the same MutableStruct rather than copying it, so later attribute changes made
     // through either object show in both.
     _struct = pin._struct;
  }
}
