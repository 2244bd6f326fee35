/*
 * Builds and hands out database connections for the JMS layer from one of several sources: host,
 * SID, port and driver name; a JDBC URL with credentials or properties; a caller's Connection; a
 * DataSource; an XADataSource; or an OCI connection pool. Most constructors either open a first
 * connection at once, so bad settings fail at construction, or build an OCI pool. That first
 * connection is parked in firstConn and returned by the next getConnection call. Every connection
 * this class opens passes through extraInit, which turns off autocommit outside XA, records the
 * database version and fills in the user and driver when unset. A caller's connection is lent
 * under a free flag that getConnection clears and releaseExternalConnection sets again.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.sql.DataSource;
import javax.sql.XADataSource;

import oracle.jdbc.OracleDriver;
import oracle.jdbc.internal.OracleConnection;
import oracle.jdbc.pool.OracleDataSource;
import oracle.jdbc.pool.OracleOCIConnectionPool;
import oracle.jdbc.xa.client.OracleXADataSource;

class AQjmsDBConnMgr 
{

  private String oracle_sid;
  private String hostname;
  private int portno;
  private String user;
  private String password = null;
  private String driver;
  /**
   * When set, getConnection opens connections through DriverManager with this URL, ahead of the
   * host, SID and port fields.
   */
  private String jdbc_url = null;  
  /**
   * Passed to DriverManager with jdbc_url when non-null; the URL-and-credentials constructor fills
   * it from the user name and password.
   */
  private Properties jdbc_info = null;
  /**
   * Stays 0 until the first extraInit call reads the version from a live connection; later
   * connections do not overwrite it.
   */
  private short dbversion = 0;

  // connection opened by the constructor; it is handed out once,
  // by the first call to getConnection, and not reused after that
  private AQjmsGeneralDBConnection firstConn = null;

  // connection supplied by the caller; externalConnFree tells
  // whether it may currently be handed out
  private Connection externalConn = null;
    
  private boolean externalConnFree = false;

  /**
   * getConnection checks this before cpool, data_source and jdbc_url, so an XA source wins over
   * all of them once firstConn is used.
   */
  private XADataSource xaDS = null;
    
  private DataSource data_source = null;

  /**
   * Set either by an OCI driver or URL in the constructors or by the caller's pool; getConnection
   * draws from it when no XA source is set.
   */
  private OracleOCIConnectionPool cpool = null;


    /** 
     ** Create a connection object to the database
     */

  AQjmsDBConnMgr(String hostname, 
		 String oracle_sid,
		 int portno,
		 String user,
		 String password,
		 String driver,
                 boolean isXA) throws JMSException
  {
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (host,sid,port,user,pass,driver)", 
                             "enter: isXA is "+isXA);
      this.hostname = hostname;
      this.oracle_sid = oracle_sid;
      this.portno = portno;
      this.driver = driver;
      this.user = user;
      this.password = password;
      
      String url = null;
      
      try {
          // The fields above must be set before any getConnection call, because getConnection
          // picks its source from whichever fields are non-null.
          if (isXA)
          {
              // Initialize a XAdatasource
              xaDS = new OracleXADataSource();
              // The XA data source gets a URL built from the host fields, so an unsupported driver
              // name fails here with the createUrl error.
              url = createUrl(hostname, oracle_sid, portno, driver);
              ((OracleXADataSource) xaDS).setURL(url);
              ((OracleXADataSource) xaDS).setUser(user);
              ((OracleXADataSource) xaDS).setPassword(password);
              ((OracleXADataSource) xaDS).setNativeXA(AQjmsConstants.useNativeXA());
              
              // open a connection now so that bad settings fail here
              // rather than later
              firstConn = getConnection(false);
          }
          // permit either the thin or the oci8 driver
          else 
          {
              // The match ignores case, but createUrl compares the OCI names case-sensitively, so
              // the literal "oci8" is passed on.
              if (driver.equalsIgnoreCase("oci8") || 
                  driver.equalsIgnoreCase("oci"))
              {                  
                  // With port 1521, host h and SID s this yields
                  // jdbc:oracle:oci8:@(DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(PORT=1521)(HOST=h))(CONNECT_DATA=(SID=s))).
                  String ociUrl = createUrl(hostname, oracle_sid, 
                                            portno, "oci8"); 
                
                  // No connection is opened on this path; the pool serves connections from the
                  // first getConnection call on.
                  cpool = createPool(user, password, ociUrl, null);  
                  
                  // record driver type 
                  this.driver = "oci8";
              }
              else 
              {
                  // Falls through in getConnection to the host branch, which builds the URL from
                  // the driver name, so a name other than thin or the OCI ones is rejected there.
                  firstConn = getConnection(false);
              }
          }
      }
      catch (SQLException sql_ex)
      {
          // Any SQLException raised while setting up the XA source is wrapped as an
          // AQjmsException.
          AQjmsOracleDebug.traceEx(3,"AQjmsDBConnMgr: ctor (host,sid,port,user,pass,driver)",
                                   sql_ex);
	  throw new AQjmsException(sql_ex);
      }
      catch (JMSException je)
      {
          AQjmsOracleDebug.traceEx(3,"AQjmsDBConnMgr: ctor (host,sid,port,user,pass,driver)",
                                   je);
          throw je;
      }
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (host,sid,port,user,pass,driver)", 
                             "exit");
  }


    /** 
     ** Create a connection object to the database (using url).
     */

  AQjmsDBConnMgr(String url, 
                 String username,
                 String password,
                 boolean isXA) throws JMSException
  {
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (url,username,password)", 
                             "enter: isXA is "+isXA);
      this.jdbc_url = url;
      this.user = username;
      this.password = password;
      // Only the credentials that were given go into the properties, so DriverManager sees no null
      // values.
      this.jdbc_info = new Properties();
      if (username != null)
          jdbc_info.put("user",username);
      if (password != null)
          jdbc_info.put("password",password);
      try {
          if (isXA)
          {
              // Initialize a XAdatasource
              xaDS = new OracleXADataSource();
              ((OracleXADataSource) xaDS).setURL(url);
              ((OracleXADataSource) xaDS).setUser(user);
              ((OracleXADataSource) xaDS).setPassword(password);
              ((OracleXADataSource) xaDS).setNativeXA(AQjmsConstants.useNativeXA());
              
              // open a connection now so that bad settings fail here
              // rather than later
              firstConn = getConnection(false);
          }
          else if (isOci8Url(url))
          {
              // record driver type 
              driver = "oci8";
              
              cpool = createPool(username, password, url, null);
          }
          else 
          { 
              // Recorded before getConnection, so extraInit keeps this value and does not read it
              // back from the URL.
              driver = "thin";
              firstConn = getConnection(false);
          }
      }
      catch (SQLException sql_ex)
      {
          AQjmsOracleDebug.traceEx(3,"AQjmsDBConnMgr: ctor (url,username,password)",
                                   sql_ex);
	  throw new AQjmsException(sql_ex);
      }
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (url,username,password)", 
                             "exit");
  }


    /** 
     ** Create a connection object to the database (using url, info).
     */

  AQjmsDBConnMgr(String url, 
                 Properties info,
                 boolean isXA)
    throws JMSException
  {
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (url,info)", 
                             "enter: isXA is "+isXA);
      this.jdbc_url = url;
      this.jdbc_info = info;
      if (info != null)
      {
          // The password stays null here, so later XA requests use the no-argument getXAConnection
          // and rely on the properties set on the data source.
          this.user = info.getProperty("user");
      }
      try {
          if (isXA)
          {
              // Initialize a XAdatasource
              xaDS = new OracleXADataSource();
              ((OracleXADataSource) xaDS).setURL(url);
              ((OracleXADataSource) xaDS).setConnectionProperties(info);
              ((OracleXADataSource) xaDS).setNativeXA(AQjmsConstants.useNativeXA());
              
              // open a connection now so that bad settings fail here
              // rather than later
              firstConn = getConnection(false);              
          }
          else if (isOci8Url(url))
          {
              // record driver type 
              driver = "oci8";
              
              // The pool defaults for minimum, increment and maximum are written into this same
              // info object unless it already holds them.
              cpool = createPool(url, info);
          }
          else
          {
              driver = "thin";
              firstConn = getConnection(false);              
          }
      }
      catch (SQLException sql_ex)
      {
          AQjmsOracleDebug.traceEx(3,"AQjmsDBConnMgr: ctor (url, info)", 
                                   sql_ex);
	  throw new AQjmsException(sql_ex);
      }
      catch (JMSException je)
      {
          AQjmsOracleDebug.traceEx(3,"AQjmsDBConnMgr: ctor (url,info)",
                                   je);
          throw je;
      }
      
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (url,info)", 
                             "exit");
  }

    /** 
     ** Create the connection manager.
     */
  AQjmsDBConnMgr(Connection db_connection)
    throws JMSException
  {
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (user jdbc conn)", 
                             "connection: "+db_connection);

      // The caller's connection starts free, so the first non-forced getConnection may take it.
      this.externalConn = db_connection;
      this.externalConnFree = true;
      
      try {
          // Runs with xaDS still null, so autocommit is turned off unless the connection itself
          // reports XA use.
          extraInit(db_connection);
      }
      catch (JMSException je)
      {
          AQjmsOracleDebug.traceEx(3,"AQjmsDBConnMgr: constructor (user jdbc conn) ",
                                  je);
          throw je;
      }
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (user jdbc conn)", 
                             "exit");
  }


    /** 
     ** Create the connection manager.
     */
  AQjmsDBConnMgr(DataSource ds,
		 String username,
		 String password)
    throws JMSException
  {
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (datasource)", 
                             "enter");
      this.data_source = ds;
      this.user = username;
      this.password = password;

      try {
          firstConn = getConnection(false);
      }
      catch (JMSException je)
      {
          AQjmsOracleDebug.traceEx(3,"AQjmsDBConnMgr: constructor (datasource) "+ds,
                                  je);
          throw je;
      }
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (datasource)", 
                             "exit");
  }


    /** 
     ** Create the connection manager.
     */
  AQjmsDBConnMgr(XADataSource xaDS, 
		 String username,
		 String password)
    throws JMSException
  {
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (XADataSource) "+xaDS,
                             "enter");
      this.xaDS = xaDS;
      this.user = username;
      this.password = password;

      try {
          firstConn = getConnection(false);
      }
      catch (JMSException je)
      {
          AQjmsOracleDebug.traceEx(3,"AQjmsDBConnMgr: constructor (XADataSource) "+xaDS,
                                   je);
          throw je;
      }
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (XADataSource) "+xaDS, 
                             "exit");
  }


    /** 
     ** Create the connection manager from an oci connection pool.
     */
  AQjmsDBConnMgr(OracleOCIConnectionPool ocicpool)
    throws JMSException
  {       
      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (oci connection pool)", 
                             "enter");
      if (ocicpool == null)
      {
          AQjmsError.throwEx(111);
      }

      this.cpool = ocicpool;
      // The user and driver type come from the pool, so extraInit leaves them as they are.
      this.user = ((OracleDataSource) ocicpool).getUser();
      this.driver = ((OracleDataSource) ocicpool).getDriverType();

      // Goes through the pool branch of getConnection; the result is kept for the first caller.
      firstConn = getConnection(false);

      AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr ctor (oci connection pool)", 
                             "exit");
  }

    private static void checkForSecurityException(SQLException sql_ex)
      throws JMSException
    {
      // These two error codes become a JMSSecurityException with a fixed message and every other
      // code an AQjmsException, so this method always throws.
      if (sql_ex.getErrorCode() == 1017 ||
	  sql_ex.getErrorCode() == 17079){
	throw (new JMSSecurityException(AQjmsError.getMessage(232)));
      }
      else
	throw (new AQjmsException(sql_ex));
    }

    /** 
     ** Close connection manager
     */
    void close() throws JMSException{
	try {			
	    // Only a first connection never handed out, and the pool, are closed here; connections
	    // already given out and the caller's external connection are left open.
	    if (firstConn != null)
		firstConn.close();
	    if (cpool !=null)
		cpool.close();
	}
	catch (SQLException se){
            AQjmsOracleDebug.traceEx(3,"AQjmsDBConnMgr: close",
                                    se);
	    throw new AQjmsException(se);
	}
    }

    
    /** 
     ** create a JDBC OCI connection pool, with the user, password, 
     ** url and connection pool properties given.
     */
    private static OracleOCIConnectionPool createPool(String user,
                                   String password,
                                   String url,
                                   Properties prop)
      throws JMSException
    {
        AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr.createPool", 
                               "enter");

	// The pool settings are read from prop; a null prop becomes an empty one, so every default
	// below applies.
	OracleOCIConnectionPool pool=null;

	if (prop == null)
	    prop = new Properties();
	
	// set default values if connection pool properties were not set 
	// already
	if (! prop.containsKey(OracleOCIConnectionPool.CONNPOOL_MIN_LIMIT))
	    prop.put(OracleOCIConnectionPool.CONNPOOL_MIN_LIMIT, 
		     Integer.toString(1));
	if (! prop.containsKey(OracleOCIConnectionPool.CONNPOOL_INCREMENT))
	    prop.put(OracleOCIConnectionPool.CONNPOOL_INCREMENT, 
		     Integer.toString(1));
	if (! prop.containsKey(OracleOCIConnectionPool.CONNPOOL_MAX_LIMIT))
	    prop.put(OracleOCIConnectionPool.CONNPOOL_MAX_LIMIT, 
		     Integer.toString(50));
	try{
	    pool = new OracleOCIConnectionPool(user, password, url, prop);
	    // apply the pool settings
	    if (pool != null)
	    {
		pool.setPoolConfig(prop);
	    }
	}
	catch (SQLException se){
	    // Always throws, so this method never returns a null pool after a failure.
	    checkForSecurityException(se);
	}
        

        AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr.createPool", 
                               "exit");
	return pool;
    }

    private static OracleOCIConnectionPool createPool(String url, Properties prop)
      throws JMSException
    {
	// With no properties both credentials stay null and the pool is created without them.
	String user = null;
	String password = null;

	// extract user and password from the properties
	if (prop != null)
	{
	    user = prop.getProperty("user");
	    password = prop.getProperty("password");
	}

	return createPool(user, password, url, prop);
    }
    
  private static String createUrl(
		 String hostname, 
		 String oracle_sid,
		 int portno,
		 String driver) throws JMSException
    {
        String url;
        // Only the exact lower-case names oci8 and oci take this branch, while thin is matched
        // ignoring case.
        if (driver.equals("oci8") || driver.equals("oci"))
        {
            url = new String("jdbc:oracle:oci8:");
            url= url.concat("@(DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(PORT=" + 
                            portno);
            url = url.concat(")(HOST=" + hostname + "))" + 
                             "(CONNECT_DATA=(SID=" + oracle_sid + ")))");
            
        }
        else if (driver.equalsIgnoreCase("thin"))
        {
            // With host h, port 1521 and SID s this gives jdbc:oracle:thin:@h:1521:s.
            url = new String("jdbc:oracle:thin:");
            url = url.concat("@" + hostname + ":" + portno + ":" + 
                             oracle_sid);
        }
        else
        {
            // Any other driver name raises error 135 with that name.
            AQjmsError.throwEx(135, driver);
            throw new AQjmsException("unsupported driver", 0);
        }
        
        AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr.createUrl", 
                               "The connection URL: " + url);
        
        return url;            
    }


    private void extraInit(Connection conn) throws JMSException
    {
        // Called by the external-connection constructor and, in getConnection, for every
        // connection it creates; it adjusts the connection and fills in unset fields.
        AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.extraInit", "enter");

	// A null connection is rejected before any cast.
	if (conn == null)
	  AQjmsError.throwEx(111);


	try 
	 {
	  AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.extraInit", 
                                 "The connection class: " + 
                                 conn.getClass().getName());

	  // The casts below need an OracleConnection, so other connection classes are refused here
	  // with error 112.
	  if (! (conn instanceof OracleConnection))
	    AQjmsError.throwEx(112); 	
	  
	  // set autocommit to false
	  if (xaDS == null && ! ((oracle.jdbc.OracleConnection) conn).getUsingXAFlag())
	      conn.setAutoCommit(false);
          
	  // get database version
	  if (dbversion == 0)
	    dbversion = ((OracleConnection) conn).getVersionNumber();
	  
          // Only fills gaps: a user or driver already known from the constructor is kept.
          if (user == null)
              user = ((oracle.jdbc.OracleConnection) conn).getUserName();

	  if (driver == null)
	  {
	      // May be left null when the connection URL does not start with jdbc:oracle:.
	      driver = getDriverName(conn);
	  }
	}
	  catch (SQLException se){
	    // Failures here close nothing; getConnection closes the new connection when this throws.
	    checkForSecurityException(se);
	}

        AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.extraInit", "exit");
    }


  /** 
   ** get connection.
   */
  synchronized AQjmsGeneralDBConnection getConnection(boolean forceMode) throws JMSException
    {
      // Sources are tried in a fixed order: the caller's connection, then the parked firstConn,
      // then the XA source, pool, data source, URL and finally the host fields.
      AQjmsGeneralDBConnection genConn = null;
      try 
      {
          if (externalConn != null)
	  {
              // A forced request gets the shared connection even while another holder has it, and
              // does not change the free flag.
              if (forceMode)
	      {
	          AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.getConnection", 
                                         "use the external connection without usage check");
		  return new AQjmsGeneralDBConnection(this, externalConn, true,
                                                      forceMode);
	      }
	      else
	      {
	          AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.getConnection", 
                                         "use the external connection with usage check");	      
		  // Lends the connection to one holder at a time; releaseExternalConnection must run
		  // before the next non-forced call succeeds.
		  if (externalConnFree) 
		  {
                      AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.getConnection", 
                                             "passed usage check, creating from exteranl connection ");
		      externalConnFree = false;
		      return new AQjmsGeneralDBConnection(this, externalConn, true, forceMode);
		  }
		  else 
		  {
		      // The connection is in use, so the request fails with error 106 instead of sharing
		      // it.
		      AQjmsError.throwEx(106);
		  }
	      }
	  }
          
          // hand out the connection opened by the constructor once
          if (firstConn != null)
	  {
              AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.getConnection", 
                                     "get the firstConn created during the authentication");
              // The parked connection already went through extraInit when it was opened, so it is
              // returned as it is and cleared so it is handed out only once.
              genConn = firstConn;
              firstConn = null;
              return genConn;
          }
          else if (xaDS != null)
          {
              AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.getConnection", 
                                     "Creating from XADataSource");
              // Both credentials must be present; if either is missing the data source's own
              // settings are used.
              if (user != null && password != null)
              {
                  genConn = new AQjmsGeneralDBConnection(this, 
                                                         xaDS.getXAConnection(user, password), 
                                                         false, forceMode);
              }
              else 
              {
                  genConn = new AQjmsGeneralDBConnection(this, 
                                                         xaDS.getXAConnection(), 
                                                         false, forceMode);
              }
          }
          else if (cpool != null)
          {
              AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.getConnection", 
                                     "Creating from connection pool");
              // The pool supplies a connection each call, so no firstConn is needed on this path.
              genConn = new AQjmsGeneralDBConnection(this,cpool.getConnection(), false, forceMode);
          }
          else if (data_source != null)
          {
              AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.getConnection", 
                                     "Creating from datasource");
              // As with the XA source, explicit credentials are used only when both are known.
              if (user != null && password != null)
              {
                  genConn = new AQjmsGeneralDBConnection(this,
                                                         data_source.getConnection(user, password), 
                                                         false, forceMode);
              }
              else 
              {
                  genConn = new AQjmsGeneralDBConnection(this, data_source.getConnection(), false, 
                                                         forceMode);
              }
          }
          else if (jdbc_url != null)
          {
              AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.getConnection", 
                                     "Creating using url");
              // The Oracle driver is registered with DriverManager on each call before connecting.
              DriverManager.registerDriver(new OracleDriver()); 
              
              if (jdbc_info != null)
              {
                  genConn = new AQjmsGeneralDBConnection(this,
                                                         DriverManager.getConnection(jdbc_url, jdbc_info),
                                                         false, forceMode);
              }
              else 
              {
                  genConn = new AQjmsGeneralDBConnection(this,
                                                        DriverManager.getConnection(jdbc_url), 
                                                        false, forceMode);
              }
          }
          else
          {
              AQjmsOracleDebug.trace(3, "AQjmsDBConnMgr.getConnection", 
                                     "Creating from host:" + hostname + " sid:" + oracle_sid +
                                     " port:" + portno + " driver: " + driver);
              DriverManager.registerDriver(new OracleDriver()); 

              // Rebuilt on each call from the stored fields; for the thin example above this is
              // jdbc:oracle:thin:@h:1521:s.
              String url = createUrl(hostname, oracle_sid, portno, driver);
              
              genConn = new AQjmsGeneralDBConnection(this,
                                                     DriverManager.getConnection(url, user, password), false, 
                                                     forceMode);
          }
      
          // set autocommit to false and record the connection details
          try {
              // Connections from the caller or from firstConn returned earlier; only new ones
              // reach this step.
              extraInit(genConn.getDBConnection());
          }
          catch (JMSException je)
          {
              // The new connection is closed if extraInit fails, with any close error ignored, so
              // the original exception reaches the caller.
              try {
                  genConn.close();
              }
              catch (Exception ce) {
              }
              throw je;
          }

          AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr.getConnection", 
                                 "generic->DB connection: "+genConn.getDBConnection());
          AQjmsOracleDebug.trace(5, "AQjmsDBConnMgr.getConnection", 
                                 "generic->XA connection: "+genConn.getXAConnection());
      }
      catch (SQLException se){
	  // SQL errors from any source are turned into JMS exceptions here; this call never returns
	  // normally.
	  checkForSecurityException(se);
      }
      return genConn;
    }


  /**
   ** get database version, after connection is constructed, this version
   ** number will be initialized, before connection is initialized, it's 0.
   */
  short getDBVersion()
    {
      // The value set by the first extraInit call, or 0 before it.
      return dbversion;
    }


  /** 
   ** get driver 
   */
  String getDriver()
    {
      // May be null when no driver was given and extraInit could not read it from the connection
      // URL.
      return driver;
    }


    /**
     ** Get the driver info string out of the JDBC connection URL 
     */
    private String getDriverName(Connection c) throws SQLException
    {
        // Takes the text between jdbc:oracle: and the next colon; for jdbc:oracle:thin:@h:1521:s
        // the result is thin.
        if (c instanceof OracleConnection)
	{
          String url = ((OracleConnection) c).getURL();
	  if (url != null && url.startsWith("jdbc:oracle:"))
	  {
	    String rest = url.substring("jdbc:oracle:".length());
	    return rest.substring(0, rest.indexOf(':')) ;
	  }
	}
	return null;
    }
    

    /**
     ** Return the oracle connection pool object
     */

    public OracleOCIConnectionPool getOCIConnectionPool()
    {
	// Null unless an OCI URL, an OCI driver or a pool passed by the caller set it.
	return cpool;
    }


  /** 
   ** get user name 
   */
  String getUserName()
    {
      // Set from the arguments, the properties, the pool or, when still null, from the first
      // connection in extraInit.
      return user;
    }
    
    /** 
     ** determines whether the JDBC URL is JDBC-OCI
     */
    private boolean isOci8Url(String url)
    {
	// The lower-case prefix check accepts both oci8 and oci URLs in any case.
	return (url != null && 
		url.toLowerCase().startsWith("jdbc:oracle:oci"));
    }


  /** 
   ** release access to the external connection,
   ** so that it is handed out to one caller at a time.
   */
  synchronized void releaseExternalConnection()
  {
	// Lets the next non-forced getConnection lend the caller's connection again.
	externalConnFree = true;

        AQjmsOracleDebug.trace(3, "releaseExternalConnection", "free the external connection");
  }
}
