/*
 * Maps a three-attribute database object type (error position, error number, error message) onto a
 * Java object backed by a MutableStruct. A shared instance built without a struct acts as the
 * factory that wraps each STRUCT read from the database. toDatum turns the attributes back into a
 * STRUCT under the SQL type name. Each accessor reads or writes one attribute by its index, 0 to
 * 2, in the order of the type codes.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class AQjmsArrayErrorInfo implements ORAData, ORADataFactory {
  public static final String _SQL_NAME = "SYS.AQ$_JMS_ARRAY_ERROR_INFO";
  public static final int _SQL_TYPECODE = 2002;

  protected MutableStruct _struct;

  /**
   * These are the java.sql.Types codes INTEGER, INTEGER and VARCHAR, and each position here is the
   * attribute index the accessors use.
   */
  private static int[] _sqlType = {
    4, 4, 12
  };
  /**
   * All entries stay null because no attribute is itself an object type that needs its own
   * factory.
   */
  private static ORADataFactory[] _factory = new ORADataFactory[3];
  protected static final AQjmsArrayErrorInfo _AQjmsArrayErrorInfoFactory = new AQjmsArrayErrorInfo(false);

  public static ORADataFactory getORADataFactory() {
    return _AQjmsArrayErrorInfoFactory;
  }
  /* constructor */
  public AQjmsArrayErrorInfo() {
    this(true);
  }
  /**
   * With init false, _struct stays null, so the instance is only usable once create assigns a
   * struct to it.
   */
  protected AQjmsArrayErrorInfo(boolean init) {
    if (init)
      _struct = new MutableStruct(new Object[3], AQjmsArrayErrorInfo._sqlType, AQjmsArrayErrorInfo._factory);
  }
  public AQjmsArrayErrorInfo(
    Integer errorPosition,
    Integer errorNo,
    String errorMsg) throws SQLException
  {
    this(true);
    setErrorPosition(errorPosition);
    setErrorNo(errorNo);
    setErrorMsg(errorMsg);
  }
  /**
   * Reuses o when one is given, and otherwise makes a struct-less instance; a null datum yields
   * null rather than an empty object.
   */
  protected ORAData create(AQjmsArrayErrorInfo o, Datum d, int sqlType) throws SQLException {
    if (d == null) return null;
    if (o == null) o = new AQjmsArrayErrorInfo(false);
    o._struct = new MutableStruct((STRUCT) d, AQjmsArrayErrorInfo._sqlType, AQjmsArrayErrorInfo._factory);
    return o;
  }
  public ORAData create(Datum d, int sqlType) throws SQLException {
    return create(null, d, sqlType);
  }
  public Datum toDatum(Connection c) throws SQLException {
    return _struct.toDatum(c, AQjmsArrayErrorInfo._SQL_NAME);
  }
  public Integer getErrorPosition() throws SQLException {
    return (Integer) _struct.getAttribute(0);
  }
  public void setErrorPosition(Integer errorPosition) throws SQLException {
    _struct.setAttribute(0, errorPosition);
  }
  public Integer getErrorNo() throws SQLException {
    return (Integer) _struct.getAttribute(1);
  }
  public void setErrorNo(Integer errorNo) throws SQLException {
    _struct.setAttribute(1, errorNo);
  }
  public String getErrorMsg() throws SQLException {
    return (String) _struct.getAttribute(2);
  }
  public void setErrorMsg(String errorMsg) throws SQLException {
    _struct.setAttribute(2, errorMsg);
  }
}
