/*
 * Part of the stand-in for the vendor's JDBC driver (not a vendor class): a statement (plain,
 * prepared or callable) on the stand-in database. Binds are converted to memdb's value model and
 * handed to Session.execute with the text; out parameters and rows come back in that model and
 * are converted by the getter called. Callers see it as an oracle.jdbc.OracleCallableStatement.
 */
package oracle.jdbc.driver;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Map;

import memdb.Result;

import oracle.sql.ARRAY;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.MemdbValues;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.TIMESTAMP;

final class MemStatement
{
  private final MemConnection conn;
  private final String sql;
  private Object[] binds = new Object[0];
  private Object[] outs = new Object[0];
  private boolean lastNull;
  private boolean closed;

  MemStatement(MemConnection conn, String sql)
  {
    this.conn = conn;
    this.sql = sql;
  }

  private void slot(int i)
  {
    if (binds.length < i)
      binds = Arrays.copyOf(binds, i);
  }

  private void bind(int i, Object v) throws SQLException
  {
    slot(i);
    binds[i - 1] = MemdbValues.toMemdb(v, conn.proxy);
  }

  public void setString(int i, String v) throws SQLException { bind(i, v); }

  public void setInt(int i, int v) throws SQLException { bind(i, v); }

  public void setLong(int i, long v) throws SQLException { bind(i, v); }

  public void setDouble(int i, double v) throws SQLException { bind(i, v); }

  public void setBytes(int i, byte[] v) throws SQLException { bind(i, v); }

  public void setTimestamp(int i, Timestamp v) throws SQLException { bind(i, v); }

  public void setNull(int i, int type) throws SQLException { bind(i, null); }

  public void setNull(int i, int type, String typeName) throws SQLException { bind(i, null); }

  public void setObject(int i, Object v) throws SQLException { bind(i, v); }

  public void setObject(int i, Object v, int type) throws SQLException { bind(i, v); }

  public void setORAData(int i, ORAData v) throws SQLException { bind(i, v); }

  public void setCustomDatum(int i, CustomDatum v) throws SQLException { bind(i, v); }

  public void clearParameters()
  {
    binds = new Object[0];
  }

  public void registerOutParameter(int i, int type) { slot(i); }

  public void registerOutParameter(int i, int type, String typeName) { slot(i); }

  /** Number of '?' marks outside quoted strings. */
  private static int marks(String text)
  {
    int n = 0;
    boolean quoted = false;
    for (int i = 0; i < text.length(); i++)
    {
      char ch = text.charAt(i);
      if (ch == '\'')
        quoted = !quoted;
      else if (ch == '?' && !quoted)
        n++;
    }
    return n;
  }

  private Result run(String text) throws SQLException
  {
    conn.checkOpen();
    if (closed)
      throw new SQLException("Closed Statement", null, 17009);
    outs = new Object[0];
    // Parameters never set are sent to the session as null in this stub, whereas the vendor driver
    // refuses to execute with a missing IN or OUT parameter error.
    Result r = conn.session.execute(text, Arrays.copyOf(binds, Math.max(binds.length, marks(text))));
    if (r.outs != null)
      outs = r.outs;
    return r;
  }

  public ResultSet executeQuery() throws SQLException { return rows(run(sql)); }

  public boolean execute() throws SQLException { return run(sql).rows != null; }

  public ResultSet executeQuery(String text) throws SQLException { return rows(run(text)); }

  public boolean execute(String text) throws SQLException { return run(text).rows != null; }

  private ResultSet rows(Result r)
  {
    return MemResultSet.open(conn, r.rows);
  }

  private Object out(int i)
  {
    // An index past the out values returned gives null in this stub, whereas the vendor driver
    // throws an SQLException for an invalid column index.
    Object v = i <= outs.length ? outs[i - 1] : null;
    lastNull = v == null;
    return v;
  }

  private Object out(int i, Class<?> to, Map<?, ?> map) throws SQLException
  {
    return MemdbValues.convert(out(i), to, conn.proxy, map);
  }

  public boolean wasNull() { return lastNull; }

  public String getString(int i) throws SQLException { return (String) out(i, String.class, null); }

  public int getInt(int i) throws SQLException { return (Integer) out(i, int.class, null); }

  public long getLong(int i) throws SQLException { return (Long) out(i, long.class, null); }

  public byte[] getBytes(int i) throws SQLException { return (byte[]) out(i, byte[].class, null); }

  public Timestamp getTimestamp(int i) throws SQLException { return (Timestamp) out(i, Timestamp.class, null); }

  public TIMESTAMP getTIMESTAMP(int i) throws SQLException { return (TIMESTAMP) out(i, TIMESTAMP.class, null); }

  public ARRAY getARRAY(int i) throws SQLException { return (ARRAY) out(i, ARRAY.class, null); }

  /** Objects of types the connection's type map names come back as their SQLData class. */
  public Object getObject(int i) throws SQLException { return out(i, Object.class, conn.getTypeMap()); }

  public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { return out(i, Object.class, map); }

  public ORAData getORAData(int i, ORADataFactory f) throws SQLException
  {
    Datum d = MemdbValues.toDatum(out(i), conn.proxy);
    return d == null ? null : f.create(d, d instanceof ARRAY ? 2003 : 2002);
  }

  public CustomDatum getCustomDatum(int i, CustomDatumFactory f) throws SQLException
  {
    Datum d = MemdbValues.toDatum(out(i), conn.proxy);
    return d == null ? null : f.create(d, d instanceof ARRAY ? 2003 : 2002);
  }

  /** Ends a dequeue or listen that waits on this connection's session (from another thread). */
  public void cancel()
  {
    conn.session.cancel();
  }

  /**
   * Only sets the flag that later executions check; JDBC also closes the statement's current
   * result set on close, which stays readable here.
   */
  public void close() { closed = true; }

  /** Statements on the in-memory database do not time out. */
  public void setQueryTimeout(int seconds) {}
}
