/*
 * Stand-in for the vendor's class oracle.sql.REF: a reference to an object in an object table. The
 * stand-in database has no object tables and hands out no REF, so no caller reaches these members.
 */
package oracle.sql;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class REF extends DatumWithConnection
{
  private REF()
  {
    super(null);
  }

  public Object getValue() throws SQLException
  {
    throw new SQLFeatureNotSupportedException("REF.getValue");
  }

  public void setValue(STRUCT value) throws SQLException
  {
    throw new SQLFeatureNotSupportedException("REF.setValue");
  }
}
