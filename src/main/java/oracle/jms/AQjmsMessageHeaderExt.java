/*
 * Maps the database object type SYS.AQ$_JMS_HEADER to a Java object and back, keeping its seven
 * attributes in a MutableStruct in the slot order given by _sqlType. A shared prototype from
 * getFactory turns a fetched STRUCT into a new instance through create. The typed getters and
 * setters each read or write one slot, and toDatum rebuilds the database value on a given
 * connection. The reply-to agent and the property list are nested object types decoded by their
 * own factories; the other slots are strings and an integer.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * The AQjmsMessageHeaderExt class is the JMS specific extension for aq
 * message header.
 */

public class AQjmsMessageHeaderExt implements ORAData, ORADataFactory
{

  /**
   * Passed to MutableStruct.toDatum, so it must name the database type whose attribute layout
   * _sqlType describes.
   */
  public static final String _SQL_NAME = "SYS.AQ$_JMS_HEADER";

  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  /**
   * Holds the attribute values; after shallowCopy two instances can share one struct.
   */
  MutableStruct _struct;

  /**
   * Slot order: 0 reply-to agent, 1 type, 2 user id, 3 application id, 4 group id, 5 group
   * sequence, 6 property list; each getter and setter uses the matching index.
   */
  static int[] _sqlType =  { OracleTypes.STRUCT, OracleTypes.VARCHAR, OracleTypes.VARCHAR, OracleTypes.VARCHAR, OracleTypes.VARCHAR, OracleTypes.INTEGER, OracleTypes.ARRAY };

  /**
   * Only slots 0 and 6 get a factory because they hold nested object types; the null entries leave
   * the string and integer slots to plain conversion.
   */
  static ORADataFactory[] _factory = new ORADataFactory[7];
  static
  {
    _factory[0] = AQjmsAgent.getFactory();
    _factory[6] = AQjmsPropertyList.getFactory();
  }

  /**
   * Declared after _sqlType and _factory, so both are initialised before this constructor reads
   * them; the instance serves only as the factory.
   */
  static final AQjmsMessageHeaderExt _AQjmsMessageHeaderExtFactory = new AQjmsMessageHeaderExt();

  public static ORADataFactory getFactory()
  {
    return _AQjmsMessageHeaderExtFactory;
  }

  /* constructors */
  public AQjmsMessageHeaderExt()
  {
    this._struct = new MutableStruct(new Object[7], _sqlType, _factory);
  }

  public ORAData create(Datum datum, int sqlType) throws SQLException
  {
    if (datum == null)
    {
      return null;
    }
    AQjmsMessageHeaderExt r = new AQjmsMessageHeaderExt();
    // sqlType is ignored; the datum must be a STRUCT of this type, or the cast throws
    // ClassCastException.
    r._struct = new MutableStruct((STRUCT) datum, _sqlType, _factory);
    return r;
  }

  /* Accessor methods */
  public String getAppid() throws java.sql.SQLException
  {
    String ret_value = null;
    try
    {
      ret_value =(String) _struct.getAttribute(3);
    }
    catch (NullPointerException npe)
    {
      // In case of nulls, return null.
      ret_value = null;
    }

    return ret_value;
  }

  public String getGroupid() throws java.sql.SQLException
  {
    String ret_value = null;
    try
    {
      ret_value =(String) _struct.getAttribute(4);
    }
    catch (NullPointerException npe)
    {
      // In case of nulls, return null.
      ret_value = null;
    }

    return ret_value;
  }

  public Integer getGroupseq() throws java.sql.SQLException
  {
    Integer ret_value = null;
    try
    {
      // Comes back as Integer because slot 5 is declared INTEGER in _sqlType.
      ret_value =(Integer) _struct.getAttribute(5);
    }
    catch (NullPointerException npe)
    {
      // In case of nulls, return null.
      ret_value = null;
    }

    return ret_value;
  }

  public AQjmsPropertyList getProperties() throws java.sql.SQLException
  {
    AQjmsPropertyList ret_value = null;
    try
    {
      ret_value =(AQjmsPropertyList) _struct.getAttribute(6);
    }
    catch (NullPointerException npe)
    {
      // In case of nulls, return null.
      ret_value = null;
    }

    return ret_value;
  }

  public AQjmsAgent getReplyto() throws java.sql.SQLException
  {
    AQjmsAgent ret_value = null;
    try
    {
      ret_value = (AQjmsAgent) _struct.getAttribute(0);
    }
    catch (NullPointerException npe)
    {
      // In case of nulls, return null.
      ret_value = null;
    }
    return ret_value;
  }
  
  public String getType() throws java.sql.SQLException
  {
    String ret_value = null;
    try
    {
      ret_value =(String) _struct.getAttribute(1);
    }
    catch (NullPointerException npe)
    {
      // In case of nulls, return null.
      ret_value = null;
    }

    return ret_value;
  }
  
  public String getUserid() throws java.sql.SQLException
  {
    String ret_value = null;
    try
    {
      ret_value =(String) _struct.getAttribute(2);
    }
    catch (NullPointerException npe)
    {
      // In case of nulls, return null.
      ret_value = null;
    }

    return ret_value;
  }
  
  
  /* Mutator methods */
  public void setAppid(String appid) throws java.sql.SQLException
  {
    _struct.setAttribute(3, appid);
  }

  public void setGroupid( String groupid) throws java.sql.SQLException
  {
    _struct.setAttribute(4, groupid);
  }

  public void setGroupseq(Integer groupseq) throws java.sql.SQLException
  {
    _struct.setAttribute(5, groupseq);
  }

  public void setProperties(AQjmsPropertyList properties) throws java.sql.SQLException
  {
    _struct.setAttribute(6, properties);
  }

  public void setReplyto(AQjmsAgent replyto) throws java.sql.SQLException
  {
    _struct.setAttribute(0, replyto);
  }
  
  public void setType(String type) throws java.sql.SQLException
  {
    _struct.setAttribute(1, type);
  }
  
  public void setUserid(String userid) throws java.sql.SQLException
  {
    _struct.setAttribute(2, userid);
  }
  
     /* shallowCopy */
   void shallowCopy(AQjmsMessageHeaderExt t)
     throws SQLException
   {
    // Shares the struct rather than copying it, so a setter called later on either object changes
    // both.
    this._struct =t._struct;
   }
 


  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }
}
