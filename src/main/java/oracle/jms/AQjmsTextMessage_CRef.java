/*
 * Wraps a database REF to a SYS.AQ$_JMS_TEXT_MESSAGE object: getValue fetches the referenced
 * STRUCT and builds an AQjmsTextMessage_C, setValue writes one back through the REF's own
 * connection, and toDatum binds the REF itself.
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
 * Reference to a sys.aq$_jms_text_message object. The referenced value can
 * be fetched by using the getValue() method
 */
public class AQjmsTextMessage_CRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "SYS.AQ$_JMS_TEXT_MESSAGE";
  public static final int    _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d  == null) return null;
    AQjmsTextMessage_CRef r = new AQjmsTextMessage_CRef();
    r._ref = (REF) d;
    return r;
  }

  public static ORADataFactory getFactory()
  {
    return _AQjmsTextMessage_CRefFactory;
  }
  /**
   * Serves only as a factory; its _ref stays null, so calling getValue or setValue on it throws
   * NullPointerException.
   */
  static final AQjmsTextMessage_CRef _AQjmsTextMessage_CRefFactory =
                                new AQjmsTextMessage_CRef();


  public AQjmsTextMessage_C getValue() throws SQLException
  {
    return (AQjmsTextMessage_C)
       AQjmsTextMessage_C.getFactory().create((Datum) _ref.getValue(), OracleTypes.REF);
  }

  public void setValue(AQjmsTextMessage_C c) throws SQLException
  {
    // The REF must carry a connection, because the struct is built on that connection.
    _ref.setValue((STRUCT)c.toDatum(((DatumWithConnection) _ref).getConnection()));
  }

  public Datum toDatum(Connection c) throws SQLException { return _ref; }
}
