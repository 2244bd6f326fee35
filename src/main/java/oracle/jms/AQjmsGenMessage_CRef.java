/*
 * Wraps a REF to a SYS.AQ$_JMS_MESSAGE object so the Oracle ORAData mapping can read and write it
 * as an AQjmsGenMessage_C. The shared factory builds wrappers from fetched Datum values. getValue
 * dereferences the REF and converts the resulting struct, and setValue converts a message back
 * into a STRUCT using the REF's own connection.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.DatumWithConnection;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

public class AQjmsGenMessage_CRef implements ORAData, ORADataFactory {

  public static final String _SQL_BASETYPE = "SYS.AQ$_JMS_MESSAGE";
  public static final int _SQL_TYPECODE = 2006;
  REF _ref;
  static final AQjmsGenMessage_CRef _AQjmsGenMessage_CRefFactory = new AQjmsGenMessage_CRef();

  public static ORADataFactory getFactory()
  {
    return _AQjmsGenMessage_CRefFactory;
  }

  /* factory method */
  public ORAData create(Datum d, int sqlType) throws SQLException { 
    // A null Datum gives a null result, not a wrapper around a null REF.
    if (d == null) return null;
    AQjmsGenMessage_CRef r = new AQjmsGenMessage_CRef();
    r._ref = (REF) d;
    return r;
  }

 public AQjmsGenMessage_C getValue() throws SQLException {
    return (AQjmsGenMessage_C) AQjmsGenMessage_C.getFactory()
              .create((Datum)_ref.getValue(), _SQL_TYPECODE);
  }

  public void setValue(AQjmsGenMessage_C c) throws SQLException {
    // The REF must also be a DatumWithConnection, because its connection is the one handed to
    // toDatum when the message is turned back into a STRUCT.
    _ref.setValue((STRUCT)c.toDatum(((DatumWithConnection)_ref).getConnection()));
  }

  public Datum toDatum(Connection c) throws SQLException {
    return _ref;
  }
}
