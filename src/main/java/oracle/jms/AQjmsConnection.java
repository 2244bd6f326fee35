package oracle.jms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.pool.OracleOCIConnectionPool;

public class AQjmsConnection extends AQjmsObject
                       implements QueueConnection, TopicConnection
{
  int                         conn_type;
  AQjmsConnectionMetaData     metadata;
  AQjmsExceptionListener      m_el;
  int                         m_tempCount = 0;

  static Hashtable s_temps  = new Hashtable();


  /* connection id. This property will be looked up from the database
   * when createQueueSession, createTopicSession
   * or createSession is first called.
   */
  String                      connection_id;

  /* clientID. This property is set by calling setClientID.
   * While it is null, the user name of the connection is used
   * as the client identifier.
   */
  String                      clientID = null;

  /**
   *  compliant flag
   *  Initialized from AQjmsConstants.IS_COMPLIANT and changeable
   *  through setCompliant.
   **/
  private boolean             compliant = AQjmsConstants.IS_COMPLIANT;
  private boolean             m_usetemplobs = AQjmsConstants.IS_USETEMPLOBS;
  AQjmsDBConnMgr              connMgr = null;

  /** has this connection been used (sessions, listeners, start/stop, etc.) **/
  private boolean              m_touched = false;

//  Constructor for subclasses
  AQjmsConnection()
  {
    super ("Connection",null);
  }

//---------------------------------------------------------------------
//   AQjmsConnection()
//---------------------------------------------------------------------
/**
*  Constructs an AQjmsConnection object.
*
*  @param jdbc_driver JDBC driver name
*
*  @param hostname    host name
*
*  @param oracle_sid  oracle server sid
*
*  @param portno      port number
*
*  @param username    user id of the connection
*
*  @param password    password for the connection
*
*  @param type        connection type - Queue, Topic, or Connection
*              (Value is 10 - QUEUE_CONNECTION,
*                        20 - TOPIC_CONNECTION,
*                        30 - UNIFIED_CONNECTION)
*
**/

  AQjmsConnection(   String hostname,
                     String oracle_sid,
                     int portno,
                     String username,
                     String password,
                     String jdbc_driver,
                     int type) throws JMSException
  {
    super("Connection", null);
    connMgr = new AQjmsDBConnMgr(hostname, oracle_sid,
                portno, username, password, jdbc_driver, false);
    initialize(type);
  }


//---------------------------------------------------------------------
//   AQjmsConnection()
//---------------------------------------------------------------------
/**
*  Constructs an AQjmsConnection object.
*
*  @param url         JDBC url
*
*  @param username    user id of the connection
*
*  @param password    password for the connection
*
*  @param type      - Connection Type 
*                    (Value is 10 - QUEUE_CONNECTION,
*                              20 - TOPIC_CONNECTION,
*                              30 - UNIFIED_CONNECTION)
*
**/

  AQjmsConnection (
                   String url,
                   String username,
                   String password,
                   int type) throws JMSException
  {
    super("Connection", null);

    connMgr = new AQjmsDBConnMgr(url, username, password, false);
    initialize(type);
  }


//---------------------------------------------------------------------
//   AQjmsConnection()
//---------------------------------------------------------------------
/**
*  Constructs an AQjmsConnection object.
*
*  @param url         JDBC url
*
*  @param props       JDBC properties
*
*  @param type      - Connection Type 
*                    (Value is 10 - QUEUE_CONNECTION,
*                              20 - TOPIC_CONNECTION,
*                              30 - UNIFIED_CONNECTION)
*
**/

  AQjmsConnection (
                   String url,
                   Properties props,
                   int type) throws JMSException
  {
    super("Connection", null);
    connMgr = new AQjmsDBConnMgr(url, props, false);
    initialize(type);
  }


  //---------------------------------------------------------------------
  //   AQjmsConnection()
  //---------------------------------------------------------------------
  /**
   *  Constructs an AQjmsConnection object.
   *
   *  @param db_connection  JDBC connection
   *
   *  @param type      - Connection Type 
   *                    (Value is 10 - QUEUE_CONNECTION,
   *                              20 - TOPIC_CONNECTION,
   *                              30 - UNIFIED_CONNECTION)
   *
   **/
  AQjmsConnection ( java.sql.Connection db_connection, int type) throws JMSException
  {
    super("Connection", null);
    connMgr = new AQjmsDBConnMgr(db_connection);
    initialize(type);
    AQjmsOracleDebug.trace(5, "AQjmsConnectionn ctor (user jdbc conn)", 
                           "connection: " + db_connection +
                           " type: " + type);
  }


  //---------------------------------------------------------------------
  //   AQjmsConnection()
  //---------------------------------------------------------------------
  /**
   *  Constructs an AQjmsConnection object.
   *
   *  @param ds          Datasource object
   *
   *  @param username    user id of the connection
   *
   *  @param password    password for the connection
   *
   *  @param type      - Connection Type 
   *                    (Value is 10 - QUEUE_CONNECTION,
   *                              20 - TOPIC_CONNECTION,
   *                              30 - UNIFIED_CONNECTION)
   *
   **/
  AQjmsConnection (DataSource ds, 
                   String username,
                   String password,
                   int type) throws JMSException
  {
    super("Connection", null);
    connMgr = new AQjmsDBConnMgr(ds, username, password);
    initialize(type);
    AQjmsOracleDebug.trace(5, "AQjmsConnectionn ctor (datasource)", 
                           " type: " + type);
  }



  //---------------------------------------------------------------------
  //   AQjmsConnection()
  //---------------------------------------------------------------------
  /**
   *  Constructs an AQjmsConnection object.
   *
   *  @param cpool       OracleOCIConnectionPool object
   *
   *  @param type      - Connection Type 
   *                    (Value is 10 - QUEUE_CONNECTION,
   *                              20 - TOPIC_CONNECTION,
   *                              30 - UNIFIED_CONNECTION)
   *
   **/
  AQjmsConnection (OracleOCIConnectionPool cpool,
                   int type) throws JMSException
  {
    super("Connection", null);
    connMgr = new AQjmsDBConnMgr(cpool);
    initialize(type);
    AQjmsOracleDebug.trace(5, "AQjmsConnectionn ctor (oci connection pool)", 
                           " type: " + type);
  }




//---------------------------------------------------------------------
//   BytesToString(byte[] byteArray)
//---------------------------------------------------------------------
/**
*  this method converts an array of bytes into a hex string
*
**/
  private String BytesToString(byte[] byteArray)
  {
    StringBuffer sb = new StringBuffer();
    for (int l = 0; l < byteArray.length; l++) {
      int v = byteArray[l] & 0xff;
      if (v < 16) sb.append('0');
      sb.append(Integer.toHexString(v));
    }
    return sb.toString();
  }

//---------------------------------------------------------------------
//   close()
//---------------------------------------------------------------------
/**
*  closes connection.
*
*  @exception JMSException  if closing the connection fails
*
**/
  public void close() throws JMSException
  {
    super.close();
  }

//---------------------------------------------------------------------
//   closeTemp()
//---------------------------------------------------------------------
/**
*  close the temporary queue and table represented by this temporary
*  destination.
*
*  @param conn - JDBC connection to use to close temp (may be null)
*
*  @param d    - AQjmsDestination to close (must be temporary)
*
*  Callers hold s_temps; the connection's lock is not taken, as a closing
*  connection holds it while it waits for s_temps.
*
*  @exception JMSException
*
**/
  void closeTemp(java.sql.Connection conn, AQjmsDestination d) throws JMSException
  {
    OracleCallableStatement stmt = null;
    AQjmsGeneralDBConnection genConn = null;

    try
    {
      if (conn == null)
      {
        genConn = connMgr.getConnection(true);
        conn = genConn.getDBConnection();
      }

      String stmtStr =
        "DECLARE "                                                  +
        "PRAGMA AUTONOMOUS_TRANSACTION; "                           +
        "BEGIN "                                                    +
        "dbms_aqadm.stop_queue(queue_name => ?); "                  +
        "dbms_aqadm.drop_queue(queue_name => ?); "                  +
        "dbms_aqadm.drop_queue_table(queue_table => ?, "            +
        "force => true, "                                           +
        "auto_commit => true); "                                    +
        "END;";

      stmt = (OracleCallableStatement) (conn.prepareCall(stmtStr));

      stmt.setString(1, d.getCompleteName());
      stmt.setString(2, d.getCompleteName());
      stmt.setString(3, d.getCompleteTableName());
      stmt.executeQuery();
    }
    catch (java.sql.SQLException sql_ex)
    {
      throw new AQjmsException(sql_ex);
    }
    finally
    {
      if (stmt != null)
      {
        try {stmt.close();} catch (Exception e) {}
      }

      if (genConn != null)
        genConn.close();
    }
  }


//---------------------------------------------------------------------
//   createConnectionConsumer()
//---------------------------------------------------------------------
/**
*  creates a connection consumer for this connection (not supported)
*
*  @param destination  - destination to receive the messages from
*
*  @param messageSelector - message selector
*
*  @param sessionPool - server session pool
*
*  @param maxMessages -  max number of messages 
*  
*  @exception JMSException Unsupported method error
*
**/
  public synchronized ConnectionConsumer createConnectionConsumer(
                                           Destination destination,
                                           String messageSelector,
                                           ServerSessionPool sessionPool,
                                           int maxMessages)
                                           throws JMSException
  {

    AQjmsError.throwEx(102);
    return null;
  }

//---------------------------------------------------------------------
//   createConnectionConsumer()
//---------------------------------------------------------------------
/**
*  creates a connection consumer for this connection (not supported)
*
*  @param queue  - queue to receive the messages from
*
*  @param messageSelector - message selector
*
*  @param sessionPool - server session pool
*
*  @param maxMessages -  max number of messages 
*  
*  @exception JMSException Unsupported method error
*
**/
  public synchronized ConnectionConsumer createConnectionConsumer(
                                           Queue queue,
                                           String messageSelector,
                                           ServerSessionPool sessionPool,
                                           int maxMessages)
                                           throws JMSException
  {

    AQjmsError.throwEx(102);
    return null;
  }

//---------------------------------------------------------------------
//   createConnectionConsumer()
//---------------------------------------------------------------------
/**
*  creates a connection consumer for this connection (not supported)
*
*  @param topic  - topic to receive the messages from
*
*  @param messageSelector - message selector
*
*  @param sessionPool - server session pool
*
*  @param maxMessages -  max number of messages 
*  
*  @exception JMSException Unsupported method error
*
**/
  public synchronized ConnectionConsumer createConnectionConsumer(
                             Topic topic,
                             String messageSelector,
                             ServerSessionPool sessionPool,
                             int maxMessages)
                             throws JMSException
  {

    AQjmsError.throwEx(102);
    return null;
  }

//---------------------------------------------------------------------
//   createDurableConnectionConsumer()
//---------------------------------------------------------------------
/**
*  creates a durable connection consumer for this connection (not supported)
*
*  @param topic  - topic to receive the messages from
*
*  @param subscriptionName - subscription name
*
*  @param messageSelector - message selector
*
*  @param sessionPool - server session pool
*
*  @param maxMessages -  max number of messages 
*  
*  @exception JMSException Unsupported method error
*
**/
  public synchronized ConnectionConsumer createDurableConnectionConsumer(
                                           Topic topic,
                                           String subscriptionName,
                                           String messageSelector,
                                           ServerSessionPool sessionPool,
                                           int maxMessages)
                                           throws JMSException
  {

    AQjmsError.throwEx(102);
    return null;
  }

//---------------------------------------------------------------------
//   createQueueSession()
//---------------------------------------------------------------------
/**
*  returns a queue session associated to this connection
*
*  @param transacted - is session transacted or not
*
*  @param ack_mode - acknowledgement mode
*  
*  @exception JMSException is conn closed/wrong conn type
*
**/
  public synchronized QueueSession createQueueSession(boolean transacted, int ack_mode) throws JMSException
  {
    if (isClosed())
      AQjmsError.throwIllegalStateEx(114, null);
    m_touched = true;

    if (conn_type != 10)
      AQjmsError.throwEx(107,
                         (conn_type==20 ? "TopicConnection" : "Connection"));

    AQjmsGeneralDBConnection genConn = connMgr.getConnection(false);
    java.sql.Connection dbConn = genConn.getDBConnection();

    if (connection_id == null)
      setConnectionID(dbConn);

    QueueSession aq_sess =
        new AQjmsSession(this, ack_mode, transacted,
                         10, genConn);
    AQjmsOracleDebug.trace(5, "AQjmsConnection:createQueueSession", "Created session");
    return aq_sess;
  }

//---------------------------------------------------------------------
//   createSession()
//---------------------------------------------------------------------
/**
*  returns a unified session associated to this connection
*
*  @param transacted - is session transacted or not
*
*  @param acknowledgeMode - acknowledgement mode
*  
*  @exception JMSException if conn closed
*
**/
  public synchronized Session createSession(boolean transacted, int acknowledgeMode) throws JMSException
  {
    if (isClosed())
      AQjmsError.throwIllegalStateEx(114, null);
    m_touched = true;

    AQjmsGeneralDBConnection genConn = connMgr.getConnection(false);
    java.sql.Connection dbConn = genConn.getDBConnection();

    if (connection_id == null)
      setConnectionID(dbConn);

    Session aq_sess =
        new AQjmsSession(this, acknowledgeMode, transacted,
                         30, genConn);

    AQjmsOracleDebug.trace(5, "AQjmsConnection:createSession", "Created session");
    return aq_sess;
  }


//---------------------------------------------------------------------
//   createTopicSession()
//---------------------------------------------------------------------
/**
*  returns a topic session associated to this connection
*
*  @param transacted - is session transacted or not
*
*  @param ack_mode - acknowledgement mode
*  
*  @exception JMSException is conn closed/wrong conn type
*
**/
  public synchronized TopicSession createTopicSession(boolean transacted, int ack_mode) throws JMSException
  {
    TopicSession aq_sess = null;
    if (isClosed())
      AQjmsError.throwIllegalStateEx(114, null);
    m_touched = true;

    if (conn_type != 20)
      AQjmsError.throwEx(107,
                         (conn_type==10 ? "QueueConnection" : "Connection"));

    AQjmsGeneralDBConnection genConn = connMgr.getConnection(false);
    java.sql.Connection dbConn = genConn.getDBConnection();
    if (connection_id == null)
      setConnectionID(dbConn);

    aq_sess = new AQjmsSession(this, ack_mode, transacted,
                               20, genConn);

    AQjmsOracleDebug.trace(5, "AQjmsConnection:createTopicSession", "Created session");    
    return aq_sess;
  }


  //---------------------------------------------------------------------
  //   finalize()
  //---------------------------------------------------------------------
  protected void finalize()
  {
    try {
      if (!isClosed())
        close();
    }
    catch (Exception e) { }

    AQjmsOracleDebug.println("AQjmsConnection.finalize");
  }


//---------------------------------------------------------------------
//   findCloseTemp()
//---------------------------------------------------------------------
/**
*  find the connection associated with a particular temp and close it
*
*  @param d - AQjmsDestination this must be a temp
*
*  @exception JMSException
*
**/
  static void findCloseTemp(AQjmsDestination d) throws JMSException
  {

    synchronized(s_temps)
    {
      AQjmsConnection c;
      if (!s_temps.containsKey(d)) return;

      c = (AQjmsConnection)s_temps.get(d);
      s_temps.remove(d);

      if (c != null)
        c.closeTemp(null, d);
    }
  }



//---------------------------------------------------------------------
//   getClientID()
//---------------------------------------------------------------------
  /**
  *  Gets the client identifier for this connection.
  *  <P>
  *  This value is specific to the JMS provider. This identifier will
  *  be used to build durable subscription names scoped by the 
  *  connection's client identifier.
  *
  *  @return       A String containing the ClientID
  *
  *  @exception JMSException
  *
  */
 public String getClientID() throws JMSException
 {
   if (isClosed())
     AQjmsError.throwIllegalStateEx(114, null);

   return getClientIDForce();
 }





//---------------------------------------------------------------------
//   getClientIDForce()
//---------------------------------------------------------------------
  /**
  *  Internal use only.
  *  Returns the clientID, or the user name if no clientID has been set.
  *
  *  @return       - the internal clientID
  */
 String getClientIDForce()
 {
   if (clientID == null)
     return getUserName();
   else
     return clientID;
 }



//---------------------------------------------------------------------
//   getCompliant()
//---------------------------------------------------------------------
  /**
  *  returns current compliant flag for this connection.
  *
  *  Internal use only
  *
  *  @return  compliant flag.
  *
  */
  boolean getCompliant()
  {
    return this.compliant;
  }









//---------------------------------------------------------------------
//   getConnectionID()
//---------------------------------------------------------------------
  /**
  *  Returns the connection ID.
  *  Internal use only.
  *  
  */
  String getConnectionID()
  {
    return connection_id;
  }






  public synchronized Session getCurrentJmsSession()
  {
    return (Session)super.anyChild();
  }





  //---------------------------------------------------------------------
  //   getDBVersion()
  //---------------------------------------------------------------------
  /**
   *  Returns the database version number.
   *
   */
  short getDBVersion() 
  {
    return connMgr.getDBVersion();
  }






  //---------------------------------------------------------------------
  //   getDriver()
  //---------------------------------------------------------------------
  /**
   *  Returns the database driver 
   *
   */
  String getDriver()
  {
    return connMgr.getDriver();
  }




  //---------------------------------------------------------------------
  //   getExceptionListener()
  //---------------------------------------------------------------------
/**
*  gets the exception listener
*/
 public synchronized ExceptionListener getExceptionListener()  throws JMSException
 {
   if (isClosed())
     AQjmsError.throwIllegalStateEx(114, null);
   m_touched = true;

   if (m_el != null)
     return m_el.getExceptionListener();
   else
     return null;
 }


//---------------------------------------------------------------------
//   getJmsConnection()
//---------------------------------------------------------------------
  /**
  *  finds the connection associated with a temp dest (if any)
  *
  *  @param d - temporary destination
  *
  *  @return the associated connection, or null
  *
  */
  static AQjmsConnection getJmsConnection(AQjmsDestination d)
  {
    AQjmsConnection ret = null;

    synchronized(s_temps)
    {
      if (s_temps.containsKey(d))
        ret = (AQjmsConnection)s_temps.get(d);
    }

    return ret;
  }




//---------------------------------------------------------------------
//   getMetaData()
//---------------------------------------------------------------------
/**
*  gets the metadata for this connection
*/
 public synchronized ConnectionMetaData getMetaData()  throws JMSException
 {
   if (isClosed())
     AQjmsError.throwIllegalStateEx(114, null);
   m_touched = true;

   return metadata;
 }

  //---------------------------------------------------------------------
  //   getOCIConnectionPool()
  //---------------------------------------------------------------------

  /** return the OCI connection pool
   * @return the OracleOCIConnectionPool associated with this connection
   */
  public OracleOCIConnectionPool getOCIConnectionPool()
  {
    return connMgr.getOCIConnectionPool(); 
  }

//---------------------------------------------------------------------
//   getPingPeriod()
//---------------------------------------------------------------------
  /**
   *  return the ping period if the exception listener is non-null
   *  otherwise return the default value (120000)
   */
  long getPingPeriod()
  {
    if (m_el != null)
      return m_el.getPingPeriod();
    else
      return 120000L;
  }  

//---------------------------------------------------------------------
//   getTempCount()
//---------------------------------------------------------------------
  /**
  *  returns the next number to use for the temp queue (local to this connection)
  *
  *  @return the next temp number
  *
  */
  synchronized int getTempCount()
  {
      return ++m_tempCount;
  }



//---------------------------------------------------------------------
//   getUserName()
//---------------------------------------------------------------------
  /**
   *  Returns the user name of the database connection.
   *  Internal use only
   *  
   */
  String getUserName()
  {
    return connMgr.getUserName();
  }






/**
*  this is just a factored out initialize method
*/
  void initialize( int type) throws JMSException
  {
    if (type != 10 &&
          type != 20 &&
          type != 30) {
      AQjmsError.throwEx(127);
    } else {
      conn_type = type;
    }

    metadata = new AQjmsConnectionMetaData();
    m_el = null;
  }


  /*
   *  return the use templob value
   */
  protected boolean isUseTempLobs()
  {
    return m_usetemplobs;
  }


//---------------------------------------------------------------------
//   localClose()
//---------------------------------------------------------------------
  /**
  *  closes the connection - actual resource deallocation
  */
  protected synchronized void localClose() throws JMSException
  {
    AQjmsOracleDebug.trace(4, "AQjmsConnection.localClose", "ENTRY");

    //  close temp queues belonging to this connection
    synchronized(s_temps)
    {
      Enumeration de;
      Vector v = new Vector();
      AQjmsDestination d;
      AQjmsGeneralDBConnection genConn;
      java.sql.Connection db_conn;
      int i;

      for (de = s_temps.keys(); de.hasMoreElements(); )
      {
        d = (AQjmsDestination)de.nextElement();
        if (s_temps.get(d) == this)
          v.addElement(d);
      }

      if (v.size() > 0)
      {
        genConn = connMgr.getConnection(true);
        db_conn = genConn.getDBConnection();
        for (i = 0; i < v.size(); i++)
        {
          d = (AQjmsDestination)v.elementAt(i);
          s_temps.remove(d);
          try { closeTemp(db_conn, d); }  catch (Exception e) { }  //eat exc
        }
        genConn.close();
      }
    }

    connMgr.close();
    AQjmsOracleDebug.trace(5, "AQjmsConnection.closeConnectionResources", "Connection closed");
  }


  //---------------------------------------------------------------------
  //   preClose()
  //---------------------------------------------------------------------
  /**
   *  perform steps that must come before child closes
   */
  protected synchronized void preClose()
  {
    AQjmsOracleDebug.trace(4, "AQjmsConnection.preClose", "ENTRY");
    if (m_el != null)
    {
      m_el.close();
      m_el = null;
    }

    AQjmsOracleDebug.trace(4, "AQjmsConnection.preClose", "EXIT");
  }


//---------------------------------------------------------------------
//   registerTemp()
//---------------------------------------------------------------------
  /**
  *  insert this temporary queue into the s_temps hash
  */
  void registerTemp(AQjmsDestination d) throws JMSException
  {
    d.makeTemp();

    synchronized (s_temps)
    {
      s_temps.put(d,this);
    }
  }

  void releaseExternalConnection() {
      connMgr.releaseExternalConnection();
  }


//---------------------------------------------------------------------
//   setClientID()
//---------------------------------------------------------------------
  /**
  * Sets the client identifier for this connection.
  * <P>
  * This value is specific to the JMS provider. This identifier will
  * be used to logically scope the durable subscription.
  *
  * @param clientID  A String object that contains the ClientID.
  *
  * @exception IllegalStateException
  *            1. if attempting to set a connection's client identifier
  *               after the connection has already been used.
  *            2. the connection is closed
  *
  */
 public synchronized void setClientID(String clientID)
                          throws JMSException
 {
   if (isClosed())
     AQjmsError.throwIllegalStateEx(114, null);

   if (m_touched)
     AQjmsError.throwIllegalStateEx(240, null);
   m_touched = true;

   this.clientID = clientID;
 }


//---------------------------------------------------------------------
//   setCompliant()
//---------------------------------------------------------------------
  /**
  *  sets the compliant flag for this connection.
  *
  *  Internal use only.
  *
  *  @param compliant the new compliant flag
  *
  */
  void setCompliant(boolean compliant)
  {
    this.compliant = compliant;
    AQjmsOracleDebug.trace(4, "AQjmsConnection.setCompliant", "Current <compliant> is set to:" + compliant);
  }






  //---------------------------------------------------------------------
  //   setConnectionID()
  //---------------------------------------------------------------------
  /**
  *  this method sets the connection_id variable from SYS_GUID().
  *   It is called by createTopicSession, createQueueSession
  *   or createSession while connection_id has not been set yet.
  *   The session constructor calls it too (for XA sessions).
  */
  void setConnectionID(java.sql.Connection con) throws JMSException
  {
    Statement connIDSt = null;
    ResultSet rs = null;

    try {
      connIDSt = con.createStatement();
      rs = connIDSt.executeQuery("select SYS_GUID() from dual");
      rs.next();

      connection_id = BytesToString(rs.getBytes(1));

    }
    catch (java.sql.SQLException sql_ex) {
      AQjmsError.throwEx(122, sql_ex);
    }
    finally {
      try { if (rs != null) rs.close(); } catch (SQLException e) { }
      try { if (connIDSt != null) connIDSt.close(); } catch (SQLException e) { }
    }
  }


//---------------------------------------------------------------------
//   setExceptionListener()
//---------------------------------------------------------------------
/**
*  sets the exception listener
*/
 public synchronized void setExceptionListener(ExceptionListener listener) throws JMSException
 {
  if (isClosed())
    AQjmsError.throwIllegalStateEx(114, null);
  m_touched = true;

  if (m_el != null)
    m_el.setExceptionListener(listener);
  else
  {
    AQjmsGeneralDBConnection genConn = connMgr.getConnection(true);
    m_el = new AQjmsExceptionListener(genConn);
    if (isStarted())
      m_el.resumeExceptionListener();
    m_el.setExceptionListener(listener);
  }
 }



//---------------------------------------------------------------------
//   setPingPeriod()
//---------------------------------------------------------------------
  /**
   *  set the ping period, if exception listener is null throw exc
   */
  void setPingPeriod(long period) throws JMSException
  {
    if (m_el != null)
      m_el.setPingPeriod(period);
    else
      AQjmsError.throwEx(107, "Session with NO Exception Listener");
  }  

  void setUseTempLobs(boolean val)
  {
    m_usetemplobs = val;
    AQjmsOracleDebug.trace(4, "AQjmsConnection.setUseTempLobs", "Set usetemplobs to:" + val);
  }

  public synchronized void start() throws JMSException
  {
    m_touched = true;
    startAll("start");

    if (m_el != null)
      m_el.resumeExceptionListener();
  }

  public synchronized void stop() throws JMSException
  {
    m_touched = true;
    stopAll("stop");

    if (m_el != null)
      m_el.suspendExceptionListener();
  }
}
