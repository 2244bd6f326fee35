/*
 * Stand-in for the vendor's class oracle.jdbc.pool.OracleOCIConnectionPool: hands out connections
 * to the stand-in database for the pool's user, and proxy connections for a named database user
 * (the servlet's end users). Each connection handed out is a session of its own; the pool counts
 * the ones still open.
 */
package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.jdbc.driver.MemConnection;

public class OracleOCIConnectionPool extends OracleDataSource
{
  public static final String CONNPOOL_MIN_LIMIT = "connpool_min_limit";
  public static final String CONNPOOL_INCREMENT = "connpool_increment";
  public static final String CONNPOOL_MAX_LIMIT = "connpool_max_limit";

  private final List<Connection> handedOut = new ArrayList<Connection>();
  private int minLimit = 1;

  public OracleOCIConnectionPool(String user, String password, String url, Properties props) throws SQLException
  {
    this.user = user;
    this.url = url;
    if (props != null)
      setPoolConfig(props);
    // log on once, so that a bad URL or user fails here
    MemConnection.connect(url, user).close();
  }

  public synchronized void setPoolConfig(Properties props) throws SQLException
  {
    minLimit = limit(props, CONNPOOL_MIN_LIMIT, minLimit);
  }

  private static int limit(Properties props, String key, int dflt) throws SQLException
  {
    String v = props.getProperty(key);
    try
    {
      return v == null ? dflt : Integer.parseInt(v.trim());
    }
    catch (NumberFormatException e)
    {
      throw new SQLException("invalid connection pool configuration: " + key + "=" + v, null, 17001);
    }
  }

  public synchronized Connection getConnection() throws SQLException
  {
    return handOut(MemConnection.connect(url, user));
  }

  /** A connection for another database user: type "proxytype_user_name", user in property "proxy_user_name". */
  public synchronized Connection getProxyConnection(String type, Properties props) throws SQLException
  {
    if (!"proxytype_user_name".equals(type) || props.getProperty("proxy_user_name") == null)
      throw new SQLException("unsupported proxy connection type: " + type, null, 17001);
    return handOut(MemConnection.connect(url, props.getProperty("proxy_user_name")));
  }

  private Connection handOut(Connection c) throws SQLException
  {
    getActiveSize();
    handedOut.add(c);
    return c;
  }

  /** Connections handed out and not yet closed. */
  public synchronized int getActiveSize() throws SQLException
  {
    for (Iterator<Connection> it = handedOut.iterator(); it.hasNext();)
      if (it.next().isClosed())
        it.remove();
    return handedOut.size();
  }

  /** Sessions the pool holds: the minimum, or more while more are handed out. */
  public synchronized int getPoolSize() throws SQLException
  {
    return Math.max(minLimit, getActiveSize());
  }

  /** Closes every connection still open. */
  public synchronized void close() throws SQLException
  {
    for (Connection c : handedOut)
      c.close();
    handedOut.clear();
  }
}
