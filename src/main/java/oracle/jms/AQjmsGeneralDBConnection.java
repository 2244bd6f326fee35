/*
 * Holds either a plain JDBC connection or an XA connection, along with the connection manager that
 * supplied it. getDBConnection returns the plain connection, or fetches it once from the XA
 * connection and caches it. close decides by two flags what to do: external connections are never
 * closed, and without the force flag they are handed back through the manager; internal ones close
 * both the plain and the XA connection.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;

import javax.jms.JMSException;
import javax.sql.XAConnection;

/*
 * Wraps either a plain DB connection or an XA connection used to
 * execute DB operations. External connections are not closed here;
 * they are handed back to the connection manager instead.
 */
class AQjmsGeneralDBConnection
{
  private AQjmsDBConnMgr m_connMgr = null;
  private Connection m_dbConn = null;
  private XAConnection  m_xaConn = null;
  /**
   * When true, close never closes the underlying connections.
   */
  private boolean m_isExternal; 
  /**
   * Only matters for external connections: when false, close calls releaseExternalConnection; when
   * true, close does nothing.
   */
  private boolean m_force;

  AQjmsGeneralDBConnection(AQjmsDBConnMgr connMgr, 
			   Connection dbConn, boolean isExternal, 
			   boolean force)
  {
    m_connMgr = connMgr;
    m_dbConn = dbConn;
    m_isExternal = isExternal;
    m_force = force;
  }

  AQjmsGeneralDBConnection(AQjmsDBConnMgr connMgr, 
			   XAConnection xaConn, boolean isExternal, 
			   boolean force)
  {
    m_connMgr = connMgr;
    m_xaConn = xaConn;
    m_isExternal = isExternal;
    m_force = force;
  }

  void close() throws JMSException
  {
    if (m_isExternal)
    {
      AQjmsOracleDebug.trace(3, "AQjmsGeneralDBConnection.close",
			     "do not close external connection");
      // With the force flag set, an external connection is neither closed nor released.
      if (!m_force)
      {
	AQjmsOracleDebug.trace(3, "AQjmsGeneralDBConnection.close", 
			       "external connection used with non-force flag,"+
			       " call connMgr's releaseExternalConnection");
	m_connMgr.releaseExternalConnection();
      }
    }
    else
    {
      try
      {
	// The isClosed check avoids closing an already closed plain connection again.
	if (m_dbConn != null && !m_dbConn.isClosed())
	{
	  AQjmsOracleDebug.trace(3, "AQjmsGeneralDBConnection.close",
				 "close DB connection");
	  m_dbConn.close();
	}
        if (m_xaConn != null)
	{
	  AQjmsOracleDebug.trace(3, "AQjmsGeneralDBConnection.close",
				 "close XA connection");
	  m_xaConn.close();
	}
      } catch (SQLException sqe) 
      {
	throw new AQjmsException(sqe);
      }
    }
  }

  Connection getDBConnection() throws JMSException
  {
    // For an XA-backed wrapper, the connection from getConnection is cached in m_dbConn, so a
    // later internal close closes it as well as the XA connection.
    if (m_dbConn == null) 
    {
      try 
      {
	m_dbConn = m_xaConn.getConnection();
      }
      catch (SQLException sqe) 
      {
	throw new AQjmsException(sqe);
      }
    }
    return m_dbConn;
  }

  XAConnection getXAConnection() 
  {
    return m_xaConn;
  }

  boolean isExternal() 
  {
    return m_isExternal;
  }
}
