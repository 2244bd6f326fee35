/*
 * Provides a JMS connection whose sessions can take part in XA distributed transactions, backed by
 * a database connection manager chosen by how the caller identifies the database. Each constructor
 * first installs an AQjmsDBConnMgr in the inherited connMgr field and then calls initialize with
 * the connection type, so every later method can rely on connMgr being set. The type fixed at
 * construction (10 queue, 20 topic, 30 plain) decides which session creators succeed: the queue
 * creators accept only 10, the topic creators only 20, and createSession and createXASession
 * accept any type. Every creator is synchronized, refuses a closed connection, and gives the new
 * session its own database connection from connMgr.getConnection(false).
 */
package oracle.jms;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TopicSession;
import javax.jms.XAConnection;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.jms.XASession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicSession;
import javax.sql.XADataSource;

public class AQjmsXAConnection 
   extends AQjmsConnection
   implements XAConnection, XAQueueConnection, XATopicConnection
{

  private XADataSource m_xaDS = null;

 /*---------------------------------------------------------------------
  * AQjmsXAConnection constructor
  *
  * Description: Creates connection based on the connection attributes.
  *
  * Input:
  *   hostname     - hostname of the database instance
  *   oracle_sid   - the oracle system id
  *   portno       - the listener portno
  *   username     - user id for the connection
  *   password     - password for the connection
  *   jdbc_driver  - jdbc driver for the AQ JMS implementation
  *   type         - the connection type: queue (10), topic (20) or plain (30).
  * 
  */
  AQjmsXAConnection(String hostname, String oracle_sid, int portno, 
                    String username, String password,
                    String jdbc_driver, int type)
        throws JMSException
  {
    super();

    // The manager is built from host, SID, port, driver and credentials, and it is assigned before
    // initialize runs so that initialize and all the session creators find it already in place.
    super.connMgr =  new AQjmsDBConnMgr(hostname, oracle_sid, portno, 
                                        username, password, jdbc_driver, 
                                        true);
    // The type is passed through unchanged; the factories in this package pass 10, 20 or 30.
    super.initialize(type);
  }

 /*---------------------------------------------------------------------
  * AQjmsXAConnection constructor
  *
  * Description: Creates connection based on the jdbc connect string.
  *
  * Input:
  *   jdbc_connect_str - the connect string
  *   username         - user id for the connection
  *   password         - password for the connection
  *   type             - the connection type: queue, topic or plain.
  * 
  */
  AQjmsXAConnection(String jdbc_connect_str, 
                    String username, String password, int type)
        throws JMSException
  {
    super();

    // Same sequence as the attribute constructor, except the database is named by a single JDBC
    // connect string and the credentials are given separately.
    super.connMgr = new AQjmsDBConnMgr(jdbc_connect_str, username, password,
                                       true);
    super.initialize(type);
  }

 /*---------------------------------------------------------------------
  * AQjmsXAConnection constructor
  *
  * Description: Creates connection based on the jdbc connect string.
  *
  * Input:
  *   jdbc_connect_str - the connect string
  *   info             - the properties object
  *   type             - the connection type: queue, topic or plain.
  * 
  */
  AQjmsXAConnection(String jdbc_connect_str, Properties info, int type)
        throws JMSException
  {
    super();

    // Here the credentials travel inside info; the factories put them under the "user" and
    // "password" keys when the caller supplies them.
    super.connMgr = new AQjmsDBConnMgr(jdbc_connect_str, info, true);
    super.initialize(type);
  }


 /*---------------------------------------------------------------------
  * AQjmsXAConnection constructor
  *
  * Description: Creates connection based on the XADataSource.
  *
  * Input:
  *   xaDS             - the XADataSource object
  *   username         - user id for the connection
  *   password         - password for the connection
  *   type             - the connection type: queue, topic or plain.
  * 
  */
  AQjmsXAConnection(XADataSource xaDS, String username, String password, 
                    int type)
        throws JMSException
  {
    super();

    // Unlike the other three constructors, the manager is built from the data source and
    // credentials alone, with no trailing boolean flag.
    super.connMgr =  new AQjmsDBConnMgr(xaDS, username, password);

    super.initialize(type);
  }

  /*---------------------------------------------------------------------
   * createQueueSession
   *
   * Description: Creates a QueueSession for transacted and 
   *              non-transacted messaging.
   *  
   * Input:
   *    transacted  - set to true for transacted session
   *    acknowledgeMode - for a non-transacted session
   * 
   * Return Value:
   *    QueueSession
   */
  public synchronized QueueSession createQueueSession(
             boolean transacted, int acknowledgeMode) throws JMSException
   {
     // The closed check comes first, so a closed connection is reported with error 114 whatever
     // its type. The type check then names the kind of connection in error 107: a topic connection
     // (20) is reported as XATopicConnection, and anything else other than 10, such as a plain 30,
     // is reported as XAConnection. The result is an ordinary AQjmsSession rather than an XA
     // session, so the caller's transacted flag and acknowledgeMode are passed on unchanged.
     QueueSession queueSess;
     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createQueueSession", "enter");
     /*
      * Check connection state
      */
     if (isClosed())
         AQjmsError.throwIllegalStateEx(114, null);

     /*
      * Only a queue connection (type 10) may create queue sessions
      */
     if (conn_type == 20)
       AQjmsError.throwEx(107,
                   "XATopicConnection");
    else if (conn_type != 10)
       AQjmsError.throwEx(107,
                   "XAConnection");
 
     /*
      * Create and return session objects
      */
     queueSess = 
         new AQjmsSession(this, acknowledgeMode, transacted,
                10, connMgr.getConnection(false));

     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createQueueSession", "exit");
     return queueSess;
   }

  /*---------------------------------------------------------------------
   * createSession
   *
   * Description: Creates a Session for transacted and non-transacted 
   *              messaging.
   *  
   * Input:
   *    transacted  - set to true for transacted session
   *    acknowledgeMode - for a non-transacted session
   * 
   * Return Value:
   *    Session
   */
  public synchronized Session createSession(
             boolean transacted, int acknowledgeMode) throws JMSException
   {
     // There is no type check, so a queue, topic or plain connection can each create this session.
     // The session is always built with type 30, whatever the connection's own type is.
     Session sess;
     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createSession", "enter");
     /*
      * Check connection state
      */
     if (isClosed())
         AQjmsError.throwIllegalStateEx(114, null);

     sess = new AQjmsSession(this, acknowledgeMode, transacted, 
                   30, connMgr.getConnection(false));
     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createSession", "exit");

     return sess;
   }

  /*---------------------------------------------------------------------
   * createTopicSession
   *
   * Description: Creates a TopicSession for transacted and 
   *              non-transacted messaging.
   *  
   * Input:
   *    transacted  - set to true for transacted session
   *    acknowledgeMode - for a non-transacted session
   * 
   * Return Value:
   *    TopicSession
   */
  public synchronized TopicSession createTopicSession(
             boolean transacted, int acknowledgeMode) throws JMSException
   {
     // This mirrors createQueueSession with the roles swapped. A queue connection (10) is reported
     // as XAQueueConnection, and any type other than 20 is reported as XAConnection.
     TopicSession topicSess;
     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createTopicSession", "enter");
     /*
      * Check connection state
      */
     if (isClosed())
         AQjmsError.throwIllegalStateEx(114, null);

     /*
      * Only a topic connection (type 20) may create topic sessions
      */
     if (conn_type == 10)
       AQjmsError.throwEx(107, 
               "XAQueueConnection");
     else if (conn_type != 20)
       AQjmsError.throwEx(107, 
               "XAConnection");
 
     /*
      * Create and return session objects
      */
     topicSess = 
          new AQjmsSession(this, acknowledgeMode, transacted, 
                 20, connMgr.getConnection(false));
     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createTopicSession", "exit");
     return topicSess;
   }

  /*---------------------------------------------------------------------
   * createXAQueueSession
   *
   * Description: Creates an XAQueueSession.
   *  
   * Input:
   *    none
   * 
   * Return Value:
   *    XAQueueSession
   */
  public synchronized XAQueueSession createXAQueueSession() throws JMSException
  {
     // This runs the same checks as createQueueSession but builds an AQjmsXASession of type 10.
     // That constructor always makes the session transacted with acknowledge mode 0, which is why
     // this method takes no transacted or acknowledgeMode arguments.
     XAQueueSession xaQueueSess;

     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createXAQueueSession", 
                            "enter");
     /*
      * Check connection state
      */
     if (isClosed())
         AQjmsError.throwIllegalStateEx(114, null);

     /*
      * Only a queue connection (type 10) may create queue sessions
      */
     if (conn_type == 20)
       AQjmsError.throwEx(107, 
               "XATopicConnection");
    else if (conn_type != 10)
       AQjmsError.throwEx(107, 
               "XAConnection");
 
     /*
      * Create and return session objects
      */
     xaQueueSess = new AQjmsXASession(this, 10,
                           connMgr.getConnection(false));

     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createXAQueueSession", 
                            "exit");
     return xaQueueSess;
   }

  /*---------------------------------------------------------------------
   * createXASession
   *
   * Description: Creates an XASession.
   *  
   * Input:
   *    none
   * 
   * Return Value:
   *    XASession
   */
  public synchronized XASession createXASession() throws JMSException
  {
     // Any connection type is accepted and the session gets type 30. On a session of that type,
     // getQueueSession and getTopicSession both report error 107 naming XASession.
     XASession xasess;

     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createXASession", "enter");
     /*
      * Check connection state
      */
     if (isClosed())
         AQjmsError.throwIllegalStateEx(114, null);

     /*
      * Note: the XA session is always transacted
      */
     xasess = new AQjmsXASession(this, 30,
                       connMgr.getConnection(false));
     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createXASession", "exit");

     return xasess;
   }

  /*---------------------------------------------------------------------
   * createXATopicSession
   *
   * Description: Creates an XATopicSession.
   *  
   * Input:
   *    none
   * 
   * Return Value:
   *    XATopicSession
   */
  public synchronized XATopicSession createXATopicSession() 
         throws JMSException
  {
     // This follows createTopicSession's checks, then builds an AQjmsXASession of type 20, so
     // getTopicSession on the result returns the session itself.
     XATopicSession xaTopicSess;

     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createXATopicSession", "enter");
     /*
      * Check connection state
      */
     if (isClosed())
         AQjmsError.throwIllegalStateEx(114, null);

     /*
      * Only a topic connection (type 20) may create topic sessions
      */
     if (conn_type == 10)
       AQjmsError.throwEx(107,
                       "XAQueueConnection");
    else if (conn_type != 20)
       AQjmsError.throwEx(107,
                       "XAConnection");
 
     /*
      * Create and return session objects
      */
     xaTopicSess = new AQjmsXASession(this, 20,
                            connMgr.getConnection(false));

     AQjmsOracleDebug.trace(5, "AQjmsXAConnection:createXATopicSession", "exit");
     return xaTopicSess;
   }

}
