/* Stand-in for the vendor's class oracle.jdbc.pool.OracleDataSource: a DataSource of connections to the stand-in database. */
package oracle.jdbc.pool;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.jdbc.driver.MemConnection;

public class OracleDataSource implements DataSource
{
  String url;
  String user;
  private PrintWriter logWriter;
  private int loginTimeout;

  public OracleDataSource() {}

  public String getURL() throws SQLException
  {
    return url;
  }

  public String getUser()
  {
    return user;
  }

  public void setURL(String url) { this.url = url; }

  public void setUser(String user) { this.user = user; }

  /** Any password is accepted by the stand-in database. */
  public void setPassword(String password) {}

  /** A connection to the stand-in database of the URL's SID. */
  public Connection getConnection() throws SQLException
  {
    return getConnection(user, null);
  }

  public Connection getConnection(String user, String password) throws SQLException
  {
    return MemConnection.connect(url, user);
  }

  public PrintWriter getLogWriter() { return logWriter; }

  public void setLogWriter(PrintWriter out) { logWriter = out; }

  public void setLoginTimeout(int seconds) { loginTimeout = seconds; }

  public int getLoginTimeout() { return loginTimeout; }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException("getParentLogger");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    if (!iface.isInstance(this))
      throw new SQLException("not a wrapper for " + iface.getName());
    return iface.cast(this);
  }

  public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

  /** The driver part of the URL: "thin", "oci8" or "oci". */
  public String getDriverType()
  {
    if (url == null || !url.startsWith("jdbc:oracle:"))
      return null;
    String rest = url.substring("jdbc:oracle:".length());
    return rest.indexOf(':') < 0 ? null : rest.substring(0, rest.indexOf(':'));
  }
}
