/*
 * Wraps a database REF to a SYS.AQ$_JMS_USERPROPERTY object. getValue dereferences it and builds
 * an AQjmsProperty through that class's factory. setValue converts the property using the
 * connection the REF itself carries. toDatum returns the wrapped REF as is.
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

public class AQjmsPropertyRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "SYS.AQ$_JMS_USERPROPERTY";
  public static final int _SQL_TYPECODE = 2006;
  REF _ref;

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    AQjmsPropertyRef r = new AQjmsPropertyRef();
    r._ref = (REF) d;
    return r;
  }

  public static ORADataFactory getFactory()
  {
    return _AQjmsPropertyRefFactory;
  }

  public AQjmsProperty getValue() throws SQLException
  {
    // The 2006 type code passed here is ignored by AQjmsProperty.create. A null referenced value
    // yields null.
    return (AQjmsProperty) AQjmsProperty.getFactory().create((Datum) this._ref.getValue(), _SQL_TYPECODE);
  }

  public void setValue(AQjmsProperty c) throws SQLException
  {
    // The REF must carry a connection, because the cast to DatumWithConnection supplies the
    // connection used for the STRUCT conversion.
    this._ref.setValue((STRUCT) c.toDatum(((DatumWithConnection) this._ref).getConnection()));
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    return this._ref;
  }

  static final AQjmsPropertyRef _AQjmsPropertyRefFactory = new AQjmsPropertyRef();
}
