/*
 * Part of the stand-in for the vendor's JDBC driver (not a vendor class): a connection to the
 * in-memory database stand-in memdb. Each connection owns one memdb Session; statements run on
 * it and transaction control is handed on to it. Callers see it as an
 * oracle.jdbc.internal.OracleConnection (see Dispatch).
 */
package oracle.jdbc.driver;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import memdb.Session;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.internal.OracleConnection;

public final class MemConnection
{
  /** URL and user of the last connection opened in each thread. */
  private static final ThreadLocal<String[]> LAST = new ThreadLocal<String[]>();

  final Session session;
  final String url;
  final Connection proxy;
  private Map<String, Class<?>> typeMap = new Hashtable<String, Class<?>>();
  private boolean usingXA;
  private boolean closed;

  private MemConnection(Session session, String url)
  {
    this.session = session;
    this.url = url;
    this.proxy = (Connection) Dispatch.proxy(OracleConnection.class, this);
  }

  /** A new connection of the stand-in driver on a memdb session. */
  public static OracleConnection open(Session session, String url)
  {
    return (OracleConnection) new MemConnection(session, url).proxy;
  }

  /**
   * Opens a connection for a database user: jdbc:oracle:thin:@host:port:SID and
   * jdbc:oracle:oci8:@(DESCRIPTION=...(SID=name)...) (or oci:) open the database named by the SID;
   * nothing goes over the network. Any password is accepted.
   */
  public static OracleConnection connect(String url, String user) throws SQLException
  {
    String sid = sid(url);
    if (sid == null)
      throw new SQLException("Invalid URL specified: " + url, null, 17067);
    if (user == null || user.length() == 0)
      throw new SQLException("ORA-01017: invalid username/password; logon denied", "28000", 1017);
    OracleConnection c = open(memdb.Database.open(sid).connect(user), url);
    LAST.set(new String[] { url, user });
    return c;
  }

  /**
   * The server-side connection of the calling session. Code here runs in the client JVM, so it is a
   * new connection to the database and user of the last connection this thread opened.
   */
  public static OracleConnection defaultConnection() throws SQLException
  {
    String[] last = LAST.get();
    if (last == null)
      throw new SQLException("no default connection in this thread", null, 17002);
    return connect(last[0], last[1]);
  }

  /** The SID of a URL of the stand-in driver, or null. */
  public static String sid(String url)
  {
    if (url == null)
      return null;
    String u = url.toUpperCase();
    if (u.startsWith("JDBC:ORACLE:THIN:@"))
    {
      int c = u.lastIndexOf(':');
      return c > "JDBC:ORACLE:THIN:@".length() ? url.substring(c + 1).trim() : null;
    }
    if (!u.startsWith("JDBC:ORACLE:OCI8:@") && !u.startsWith("JDBC:ORACLE:OCI:@"))
      return null;
    int s = u.replace(" ", "").indexOf("(SID=");
    if (s < 0)
      return null;
    String rest = url.replace(" ", "").substring(s + 5);
    return rest.indexOf(')') < 0 ? null : rest.substring(0, rest.indexOf(')'));
  }

  /** The memdb session of a connection of the stand-in driver. */
  public static Session session(Connection c) throws SQLException
  {
    Object impl = Dispatch.impl(c);
    if (!(impl instanceof MemConnection))
      throw new SQLException("not a connection of the stand-in driver: " + c, null, 17001);
    return ((MemConnection) impl).session;
  }

  public Statement createStatement() throws SQLException
  {
    return prepareCall(null);
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException
  {
    return prepareCall(sql);
  }

  public CallableStatement prepareCall(String sql) throws SQLException
  {
    checkOpen();
    return (CallableStatement) Dispatch.proxy(OracleCallableStatement.class, new MemStatement(this, sql));
  }

  public Map<String, Class<?>> getTypeMap()
  {
    return typeMap;
  }

  public void setTypeMap(Map<String, Class<?>> map)
  {
    typeMap = map;
  }

  public void setAutoCommit(boolean on) throws SQLException
  {
    checkOpen();
    session.setAutoCommit(on);
  }

  public void commit() throws SQLException
  {
    checkLocal();
    session.commit();
  }

  public void rollback() throws SQLException
  {
    checkLocal();
    session.rollback();
  }

  public synchronized void close()
  {
    if (!closed)
      session.close();
    closed = true;
  }

  public synchronized boolean isClosed()
  {
    return closed;
  }

  public DatabaseMetaData getMetaData() throws SQLException
  {
    checkOpen();
    return (DatabaseMetaData) Dispatch.proxy(DatabaseMetaData.class, new MetaData());
  }

  public boolean getUsingXAFlag()
  {
    return usingXA;
  }

  public void setUsingXAFlag(boolean value)
  {
    usingXA = value;
  }

  public String getUserName()
  {
    return session.user();
  }

  public short getVersionNumber()
  {
    return 10200;
  }

  public String getURL()
  {
    return url;
  }

  public Properties getOCIHandles() throws SQLException
  {
    checkOpen();
    Properties p = new Properties();
    String h = Long.toString(session.handle());
    p.setProperty("OCIEnvHandle", h);
    p.setProperty("OCIErrHandle", h);
    p.setProperty("OCISvcCtxHandle", h);
    return p;
  }

  public Properties getDBAccessProperties() throws SQLException
  {
    return getOCIHandles();
  }

  public String toString()
  {
    return "stand-in connection " + session.user() + "@" + url;
  }

  synchronized void checkOpen() throws SQLException
  {
    if (closed)
      throw new SQLException("Closed Connection", null, 17008);
  }

  private void checkLocal() throws SQLException
  {
    checkOpen();
    if (usingXA)
      throw new SQLException("local commit or rollback not allowed in a global transaction", null, 17273);
  }

  /** The connection's metadata: the user name. */
  public final class MetaData
  {
    public String getUserName() { return session.user(); }
  }
}
