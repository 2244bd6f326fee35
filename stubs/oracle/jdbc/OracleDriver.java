/*
 * Stand-in for the vendor's JDBC class oracle.jdbc.OracleDriver: registers with DriverManager and
 * opens connections to the in-memory database stand-in memdb for the URLs
 * jdbc:oracle:thin:@host:port:SID and jdbc:oracle:oci8:@(DESCRIPTION=...(SID=name)...) (or oci:);
 * the database is the one named by the SID, shared by all connections in the JVM.
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.jdbc.driver.MemConnection;

public class OracleDriver implements Driver
{
  static
  {
    try
    {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  public OracleDriver()
  {
  }

  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    String user = info == null ? null : info.getProperty("user");
    return MemConnection.connect(url, user);
  }

  /** The server-side connection of the calling session (see MemConnection.defaultConnection). */
  public Connection defaultConnection() throws SQLException
  {
    return MemConnection.defaultConnection();
  }

  public boolean acceptsURL(String url)
  {
    return MemConnection.sid(url) != null;
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() { return 10; }

  public int getMinorVersion() { return 2; }

  public boolean jdbcCompliant() { return false; }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException("getParentLogger");
  }
}
