/*
 * Maps the SYS.AQ$_JMS_TEXT_MESSAGE database object to Java by keeping its four attributes in a
 * MutableStruct: the header at slot 0, the text length at 1, VARCHAR text at 2 and CLOB text at 3.
 * AQjmsTextMessage puts text of up to 4000 characters in slot 2 and longer text in slot 3, setting
 * the length either way. The shared factory instance turns fetched STRUCTs into objects, and
 * toDatum turns one back into a STRUCT for binding.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * Class representation of the database sys.aq$_jms_text_message type
 */
public class AQjmsTextMessage_C implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_JMS_TEXT_MESSAGE";
  public static final int    _SQL_TYPECODE = OracleTypes.STRUCT;

  /**
   * Attribute SQL types in slot order; only the header slot needs a factory, since the other slots
   * hold scalars or a LOB.
   */
  static int[] _sqlType =  {
    OracleTypes.STRUCT,OracleTypes.INTEGER,OracleTypes.VARCHAR,OracleTypes.CLOB
  };
  static ORADataFactory[] _factory = new ORADataFactory[4];
  MutableStruct _struct;

  static
  {
    _factory[0] = AQjmsMessageHeaderExt.getFactory();
  }
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A null datum maps to null; otherwise the fetched STRUCT is wrapped with the same slot types
    // and factories.
    if (d == null) return null;
    AQjmsTextMessage_C o = new AQjmsTextMessage_C();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  public AQjmsTextMessage_C()
  {
    _struct = new MutableStruct(new Object[4], _sqlType, _factory);
  }

  public static ORADataFactory getFactory()
  {
    return _AQjmsTextMessage_CFactory;
  }
  static final AQjmsTextMessage_C _AQjmsTextMessage_CFactory =
                                new AQjmsTextMessage_C();

  public AQjmsMessageHeaderExt getHeader() throws SQLException
  {
    return (AQjmsMessageHeaderExt) _struct.getAttribute(0);
  }

  public Integer getTextLen() throws SQLException 
  { 
    return (Integer) _struct.getAttribute(1);
  }

  public CLOB getTextLob() throws SQLException
  {
    return (CLOB) _struct.getAttribute(3);
  }

  public String getTextVc() throws SQLException
  {
    return (String) _struct.getAttribute(2);
  }

  public void setHeader(AQjmsMessageHeaderExt header) throws SQLException
  {
    _struct.setAttribute(0, header);
  }

  public void setTextLen(Integer textLen) throws SQLException
  {
    _struct.setAttribute(1, textLen);
  }

  public void setTextLob(CLOB textLob) throws SQLException
  {
    _struct.setAttribute(3, textLob);
  }

  public void setTextVc(String textVc) throws SQLException
  {
    _struct.setAttribute(2, textVc);
  }

  /**
   * Does a shallow copy of the input object. 
   * The objects are identical after this operation.
   */ 
  void shallowCopy(AQjmsTextMessage_C d) throws SQLException
  {
    // After this both objects share one struct, so a setter called on either changes the other.
    _struct = d._struct;
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, "SYS.AQ$_JMS_TEXT_MESSAGE");
  }
}
