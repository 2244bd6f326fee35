/*
 * Wraps a database REF to a SYS.AQ$_JMS_HEADER object. create stores the REF, getValue
 * dereferences it and decodes the object with the header factory, and setValue encodes a header
 * and writes it back through the REF. An instance from the no-arg constructor holds no REF, so
 * getValue and setValue need one made by create.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.sql.Datum;
import oracle.sql.DatumWithConnection;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

/**
 * The AQjmsMessageHeaderExtRef class is a helper class to make
 * AQjmsMessageHeaderExt a referenceable type.
 */

public class AQjmsMessageHeaderExtRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "SYS.AQ$_JMS_HEADER";

  public static final int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;

  static final AQjmsMessageHeaderExtRef _AQjmsMessageHeaderExtRefFactory = new AQjmsMessageHeaderExtRef();

  public static ORADataFactory getFactory()
  {
    return _AQjmsMessageHeaderExtRefFactory;
  }

  /* constructors */
  public AQjmsMessageHeaderExtRef()
  {
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // Returns the REF itself; the connection argument is not used.
    return _ref;
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null)
    {
      return null;
    }
    AQjmsMessageHeaderExtRef r = new AQjmsMessageHeaderExtRef();
    r._ref = (REF) d;
    return r;
  }

  /* accessor methods */
  public AQjmsMessageHeaderExt getValue() throws SQLException
  {
    return (AQjmsMessageHeaderExt)AQjmsMessageHeaderExt.getFactory().create(
        (Datum) _ref.getValue(), OracleTypes.REF);
  }

  public void setValue(AQjmsMessageHeaderExt c) throws SQLException
  {
    // Encodes with the connection the REF was fetched on, so the STRUCT is built in the same
    // session the REF writes to.
    _ref.setValue((STRUCT) c.toDatum(((DatumWithConnection) _ref)
        .getConnection()));
  }

}
