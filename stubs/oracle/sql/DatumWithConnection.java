/* Stand-in for the vendor's class oracle.sql.DatumWithConnection: a SQL value that keeps the connection it came from. */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class DatumWithConnection extends Datum
{
  final Connection conn;

  DatumWithConnection(Connection conn) { this.conn = conn; }

  public Connection getConnection() throws SQLException
  {
    return conn;
  }
}
