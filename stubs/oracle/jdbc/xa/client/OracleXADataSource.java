/*
 * Stand-in for the vendor's class oracle.jdbc.xa.client.OracleXADataSource: XA connections to the
 * stand-in database. Their XAResource maps start/end/prepare/commit/rollback/recover onto the
 * memdb session's global transactions, keyed by formatId + ":" + hex(gtrid) + ":" + hex(bqual)
 * (upper-case hex); between start and end the connection's XA flag is set.
 */
package oracle.jdbc.xa.client;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import memdb.Session;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.driver.MemConnection;
import oracle.jdbc.pool.OracleDataSource;
import oracle.jdbc.util.RepConversion;
import oracle.jdbc.xa.OracleXid;

public class OracleXADataSource extends OracleDataSource implements XADataSource
{
  public OracleXADataSource() throws SQLException
  {
  }

  /** Native and emulated XA behave alike here. */
  public void setNativeXA(boolean nativeXA) throws SQLException {}

  /** Takes the user from property "user". */
  public void setConnectionProperties(Properties props) throws SQLException
  {
    if (props != null && props.getProperty("user") != null)
      setUser(props.getProperty("user"));
  }

  public XAConnection getXAConnection() throws SQLException
  {
    return getXAConnection(getUser(), null);
  }

  public XAConnection getXAConnection(String user, String password) throws SQLException
  {
    return new Conn(MemConnection.connect(getURL(), user));
  }

  /** Global transaction key of an XA id, as the stand-in database keys them. */
  static String key(Xid xid)
  {
    return xid.getFormatId() + ":" + RepConversion.bArray2String(xid.getGlobalTransactionId())
           + ":" + RepConversion.bArray2String(xid.getBranchQualifier());
  }

  interface GlobalCall
  {
    void run() throws SQLException;
  }

  /** Runs a call on the session's global transactions; an SQLException comes back as XAER_RMERR (as XA_RBROLLBACK
   *  for a commit of a rollback-only branch). */
  static void xa(GlobalCall call) throws XAException
  {
    try
    {
      call.run();
    }
    catch (SQLException e)
    {
      XAException x = new XAException(e.getMessage());
      x.errorCode = e.getErrorCode() == 2091 ? XAException.XA_RBROLLBACK : XAException.XAER_RMERR;
      x.initCause(e);
      throw x;
    }
  }

  /** An XA connection: one physical connection and its XAResource. */
  static final class Conn implements XAConnection, XAResource
  {
    private final OracleConnection conn;
    private final Session session;

    Conn(OracleConnection conn) throws SQLException
    {
      this.conn = conn;
      this.session = MemConnection.session(conn);
    }

    public Connection getConnection() throws SQLException { return conn; }

    public XAResource getXAResource() throws SQLException { return this; }

    public void close() throws SQLException { conn.close(); }

    public void addConnectionEventListener(ConnectionEventListener l) { throw new UnsupportedOperationException(); }

    public void removeConnectionEventListener(ConnectionEventListener l) { throw new UnsupportedOperationException(); }

    public void addStatementEventListener(StatementEventListener l) { throw new UnsupportedOperationException(); }

    public void removeStatementEventListener(StatementEventListener l) { throw new UnsupportedOperationException(); }

    /** TMNOFLAGS starts a global transaction; TMJOIN and TMRESUME attach to one started before. */
    public void start(Xid xid, int flags) throws XAException
    {
      xa(() -> {
        if ((flags & (TMJOIN | TMRESUME)) != 0)
          session.globalAttach(key(xid));
        else
          session.globalStart(key(xid));
      });
      conn.setUsingXAFlag(true);
    }

    /** Detaches the global transaction from the connection (TMSUCCESS, TMSUSPEND or TMFAIL: rollback-only). */
    public void end(Xid xid, int flags) throws XAException
    {
      try
      {
        xa(() -> session.globalDetach((flags & TMFAIL) != 0));
      }
      finally
      {
        conn.setUsingXAFlag(false);
      }
    }

    public int prepare(Xid xid) throws XAException
    {
      xa(() -> session.globalPrepare(key(xid)));
      return XA_OK;
    }

    public void commit(Xid xid, boolean onePhase) throws XAException
    {
      xa(() -> session.globalCommit(key(xid)));
    }

    public void rollback(Xid xid) throws XAException
    {
      xa(() -> session.globalRollback(key(xid)));
    }

    /** The stand-in database keeps no heuristic outcomes, so there is nothing to forget. */
    public void forget(Xid xid) {}

    /** The prepared branches, all at the start of a scan (TMSTARTRSCAN). */
    public Xid[] recover(int flag) throws XAException
    {
      List<Xid> xids = new ArrayList<Xid>();
      if ((flag & TMSTARTRSCAN) != 0)
        for (String k : session.globalPrepared())
        {
          String[] p = k.split(":", -1);
          xids.add(new OracleXid(Integer.parseInt(p[0]), bytes(p[1]), bytes(p[2])));
        }
      return xids.toArray(new Xid[0]);
    }

    private static byte[] bytes(String hex)
    {
      byte[] b = new byte[hex.length() / 2];
      for (int i = 0; i < b.length; i++)
        b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      return b;
    }

    /** Same resource manager: both on the same stand-in database. */
    public boolean isSameRM(XAResource other)
    {
      return other instanceof Conn && ((Conn) other).session.database() == session.database();
    }

    public int getTransactionTimeout() { return 0; }

    /** Transaction timeouts are not supported: false, as JTA asks. */
    public boolean setTransactionTimeout(int seconds) { return false; }
  }
}
