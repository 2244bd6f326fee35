/*
 * Maps the database object type SYS.AQ$_JMS_USERPROPERTY onto Java through a five-slot
 * MutableStruct: 0 name, 1 type, 2 string value, 3 number value, 4 Java type. The static instance
 * _AQjmsPropertyFactory is returned by getFactory and builds new objects from STRUCT datums.
 * Getters cast the slot to its Java class, and setters write the slot. toDatum turns the struct
 * back into a database value under _SQL_NAME.
 */
package oracle.jms;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class AQjmsProperty implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_JMS_USERPROPERTY";
  public static final int _SQL_TYPECODE = 2002;
  /**
   * These are java.sql.Types codes, one per slot in order: 12 VARCHAR, 4 INTEGER, 12 VARCHAR, 2
   * NUMERIC, 4 INTEGER.
   */
  static int[] _sqlType =  { 12, 4, 12, 2, 4 };
  /**
   * No entry is set in this class; the slots hold plain scalars.
   */
  static ORADataFactory[] _factory = new ORADataFactory[5];
  MutableStruct _struct;

  public AQjmsProperty()
  {
    this._struct = new MutableStruct(new Object[5], _sqlType, _factory);
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    AQjmsProperty o = new AQjmsProperty();
    // The datum must be a STRUCT, or the cast throws ClassCastException. The sqlType argument is
    // not used.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  public static ORADataFactory getFactory()
  {
    return _AQjmsPropertyFactory;
  }

  public Integer getJavaType() throws SQLException
  {
    Integer jtype = null;

    try
    {
      // A NullPointerException here is turned into a null result, as in getNumValue, getStrValue
      // and getType. getName has no such catch.
      jtype = (Integer)this._struct.getAttribute(4);
    }
    catch(NullPointerException e)
    {
      jtype = null;
    }

    return jtype;
  }

  public String getName() throws SQLException
  {
    return (String)this._struct.getAttribute(0);
  }

  public BigDecimal getNumValue() throws SQLException
  {
    BigDecimal numval = null;

    try
    {
      numval = (BigDecimal)this._struct.getAttribute(3);
    }
    catch(NullPointerException e)
    {
      numval = null;
    }

    return numval;
  }

  public String getStrValue() throws SQLException
  {
    String strval = null;

    try
    {
      strval = (String)this._struct.getAttribute(2);
    }
    catch(NullPointerException e)
    {
      strval = null;
    }

    return strval;
  }

  public Integer getType() throws SQLException
  {
    Integer type = null;

    try
    {
      type = (Integer)this._struct.getAttribute(1);
    }
    catch(NullPointerException e)
    {
      type = null;
    }

    return type;
  }

  public void setJavaType(Integer javaType) throws SQLException
  {
    this._struct.setAttribute(4, javaType);
  }

  public void setName(String name) throws SQLException
  {
    this._struct.setAttribute(0, name);
  }

  public void setNumValue(BigDecimal numValue) throws SQLException
  {
    this._struct.setAttribute(3, numValue);
  }

  public void setStrValue(String strValue) throws SQLException
  {
    this._struct.setAttribute(2, strValue);
  }

  public void setType(Integer type) throws SQLException
  {
    this._struct.setAttribute(1, type);
  }

  void shallowCopy(AQjmsProperty d) throws SQLException
  {
    // Both objects now share one struct, so a later setter on either one changes both.
    this._struct = d._struct;
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    return this._struct.toDatum(c, _SQL_NAME);
  }

  /**
   * This instance is only used as the factory; its own struct starts with five empty slots.
   */
  static final AQjmsProperty _AQjmsPropertyFactory = new AQjmsProperty();
}
