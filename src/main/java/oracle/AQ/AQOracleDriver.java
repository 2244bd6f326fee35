package oracle.AQ;

import java.sql.Connection;

/**
 * Creates queue-API sessions on JDBC connections.
 */
public class AQOracleDriver
{
  public AQOracleDriver()
  {
  }

  /**
   * Creates a session on the given connection; the caller keeps the
   * connection and its transaction.
   */
  public AQSession createAQSession(Connection conn) throws AQException
  {
    return new AQOracleSession(conn);
  }
}
