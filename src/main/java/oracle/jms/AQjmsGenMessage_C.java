/*
 * Maps the database object type SYS.AQ$_JMS_MESSAGE to Java through ORAData and ORADataFactory,
 * keeping its nine attributes in one MutableStruct. getFactory returns a shared instance whose
 * create wraps a fetched STRUCT, and toDatum turns an object back into a STRUCT of the same SQL
 * type. Attribute positions are fixed: 0 header, 1 senderid, 2 messageType, 3 textLen, 4 bytesLen,
 * 5 textVc, 6 bytesRaw, 7 textLob, 8 bytesLob.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableStruct;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class AQjmsGenMessage_C implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_JMS_MESSAGE";
  public static final int _SQL_TYPECODE = 2002;

  MutableStruct _struct;

  /**
   * Holds one java.sql.Types code per attribute position, and the getters' casts must agree with
   * these codes.
   */
  static int[] _sqlType =  { 2002,12,4,4,4,12,-2,2005,2004 };
  static ORADataFactory[] _factory = new ORADataFactory[9];
  /**
   * Only slot 0 gets a factory, to build the nested header; the other slots stay null. Static
   * initializers run in textual order, so this block runs before the instance below is built.
   */
  static
  {
    _factory[0] = AQjmsMessageHeaderExt.getFactory();
  }
  static final AQjmsGenMessage_C _AQjmsGenMessage_CFactory =
    new AQjmsGenMessage_C();

  public static ORADataFactory getFactory()
  {
    return _AQjmsGenMessage_CFactory;
  }

  /* constructor */
  public AQjmsGenMessage_C()
  {
    _struct = new MutableStruct(new Object[9], _sqlType, _factory);
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A null Datum maps to null. sqlType is ignored, and any Datum that is not a STRUCT fails the
    // cast.
    if (d == null) return null;
    AQjmsGenMessage_C o = new AQjmsGenMessage_C();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  public Integer getBytesLen() throws SQLException
  {
    return (Integer) _struct.getAttribute(4);
  }

  public BLOB getBytesLob() throws SQLException
  {
    return (BLOB) _struct.getOracleAttribute(8);
  }

  public byte[] getBytesRaw() throws SQLException
  {
    return (byte[]) _struct.getAttribute(6);
  }

  public AQjmsMessageHeaderExt getHeader() throws SQLException
  {
    return (AQjmsMessageHeaderExt) _struct.getAttribute(0);
  }

  public Integer getMessageType() throws SQLException
  {
    return (Integer) _struct.getAttribute(2);
  }

  public String getSenderid() throws SQLException
  {
    return (String) _struct.getAttribute(1);
  }

  public Integer getTextLen() throws SQLException
  {
    return (Integer) _struct.getAttribute(3);
  }

  public CLOB getTextLob() throws SQLException
  {
    return (CLOB) _struct.getOracleAttribute(7);
  }

  public String getTextVc() throws SQLException
  {
    return (String) _struct.getAttribute(5);
  }

  public void setBytesLen(Integer bytesLen) throws SQLException
  {
    _struct.setAttribute(4, bytesLen);
  }

  public void setBytesLob(BLOB bytesLob) throws SQLException
  {
    _struct.setOracleAttribute(8, bytesLob);
  }

  public void setBytesRaw(byte[] bytesRaw) throws SQLException
  {
    _struct.setAttribute(6, bytesRaw);
  }

  public void setHeader(AQjmsMessageHeaderExt header) throws SQLException
  {
    _struct.setAttribute(0, header);
  }

  public void setMessageType(Integer messageType) throws SQLException
  {
    _struct.setAttribute(2, messageType);
  }

  public void setSenderid(String senderid) throws SQLException
  {
    _struct.setAttribute(1, senderid);
  }

  public void setTextLen(Integer textLen) throws SQLException
  {
    _struct.setAttribute(3, textLen);
  }

  public void setTextLob(CLOB textLob) throws SQLException
  {
    _struct.setOracleAttribute(7, textLob);
  }

  public void setTextVc(String textVc) throws SQLException
  {
    _struct.setAttribute(5, textVc);
  }

  void shallowCopy(AQjmsGenMessage_C d) throws SQLException
  {
    // The two objects then share one MutableStruct, so a setter on either changes both.
    _struct = d._struct;
  }

}
