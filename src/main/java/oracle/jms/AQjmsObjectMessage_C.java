/*
 * Maps the SYS.AQ$_JMS_OBJECT_MESSAGE database type to Java through a MutableStruct of four
 * attributes: header at index 0, byte length at 1, inline RAW body at 2 and BLOB body at 3. The
 * class is also its own ORADataFactory: create wraps a STRUCT read from JDBC, and toDatum converts
 * the struct back under _SQL_NAME for binding.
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

public class AQjmsObjectMessage_C implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_JMS_OBJECT_MESSAGE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  MutableStruct _struct;

  

  /**
   * SQL types of attributes 0 to 3, in the same order as the indexes used by the getters and
   * setters.
   */
  static int[] _sqlType = { 
    OracleTypes.STRUCT,OracleTypes.INTEGER,OracleTypes.RAW,OracleTypes.BLOB 
  };
  /**
   * Only the header slot gets a factory, since it is a nested object type; the other three slots
   * stay null.
   */
  static ORADataFactory[] _factory = new ORADataFactory[4];
  static
  {
    _factory[0] = AQjmsMessageHeaderExt.getFactory();
  }
  
  
  
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A SQL NULL payload yields null rather than an empty container.
    if (d == null)
      return null;
    AQjmsObjectMessage_C msg = new AQjmsObjectMessage_C();
    msg._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
     return msg;
  }

  /**
   * Creates an AQjmsObjectMessage_C with all attributes unset.
   */
  public AQjmsObjectMessage_C()
  {
    _struct = new MutableStruct(new Object[4], _sqlType, _factory);
  }

  public Integer getBytesLen()
    throws SQLException
  {
    return (Integer) _struct.getAttribute(1);
  }

  public BLOB getBytesLob()
    throws SQLException
  {
    return (BLOB) _struct.getAttribute(3);
  }

  public byte[] getBytesRaw()
    throws SQLException
  {
    return (byte[]) _struct.getAttribute(2);
  }

  public static ORADataFactory getFactory()
  {
    return _AQjmsObjectMessage_CFactory;
  }

  /**
   * Empty instance used only as the factory returned by getFactory.
   */
  static final AQjmsObjectMessage_C _AQjmsObjectMessage_CFactory = new AQjmsObjectMessage_C();

  public AQjmsMessageHeaderExt getHeader()
    throws SQLException
  {
    return (AQjmsMessageHeaderExt) _struct.getAttribute(0);
  }

  public void setBytesLen(Integer bytesLen)
    throws SQLException
  {
    _struct.setAttribute(1, bytesLen);
  }

  public void setBytesLob(BLOB bytesLob)
    throws SQLException
  {
    _struct.setAttribute(3, bytesLob);
  }

  public void setBytesRaw(byte[] bytesRaw)
    throws SQLException
  {
    _struct.setAttribute(2, bytesRaw);
  }

  public void setHeader(AQjmsMessageHeaderExt header)
    throws SQLException
  {
    _struct.setAttribute(0, header);
  }

  /**
   * Shares the source's struct instead of copying it, so later setter calls on either object
   * change both.
   */
  void shallowCopy(AQjmsObjectMessage_C source)
    throws SQLException
  {
    _struct = source._struct;
  }

  
public Datum toDatum(Connection c) throws SQLException
    {
      return _struct.toDatum(c, _SQL_NAME);
    }
    
    
}
