/* Stand-in for the vendor's interface oracle.jdbc.OracleConnection: a connection of the stand-in driver. */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface OracleConnection extends Connection
{
  /** True while the connection takes part in a global (XA) transaction; local commit and rollback are then refused. */
  boolean getUsingXAFlag();

  void setUsingXAFlag(boolean value);

  String getUserName() throws SQLException;
}
