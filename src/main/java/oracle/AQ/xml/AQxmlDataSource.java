package oracle.AQ.xml;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.pool.OracleDataSource;
import oracle.jdbc.pool.OracleOCIConnectionPool;

/**
 * A <code>AQxmlDataSource</code> represents the physical database that the
 * XML connection server connects to. It either creates its own OCI connection
 * pool or wraps a connection pool supplied by an external connection manager.
 * <p> </p>
 * @see         AQxmlException
 * @see         OracleOCIConnectionPool
 */
public class AQxmlDataSource
{
  String                theUrl;
  String                theHost;
  String                thePort;
  String                theDBDrv;
  String                theSid;

  //Default maximum number of connections in the cache
  static final int DEFAULT_CACHE_SIZE = 50;

  //Default cache scheme
  static final int DEFAULT_CACHE_SCHEME = 1;

  //Only OCI Driver is supported
  static final String DATABASE_DRIVER = "oci8";

  OracleOCIConnectionPool ocpool;
  int cache_size;
  int cache_scheme;
  /***************************Public Constructor** ******************/
/**
* Creates a datasource with its own connection pool.
*
* @param  username  the username string
* @param  password  the password string
* @param  sid       the Oracle SID string
* @param  host      the Host string
* @param  port      the Port string
* @exception  AQxmlException     Thrown in event of an System failure.
*/
  public AQxmlDataSource(String username, String password, String sid,
                                String host, String port) throws AQxmlException
  {

    theHost = host;
    thePort = port;
    theSid  = sid;
    theDBDrv= DATABASE_DRIVER;
    Properties prop = null;

    AQxmlDebug.trace(3, "AQxmlDataSource:constructor", "u/p/s/h/p - entry");
    try
    {
      buildUrl();
      cache_size = DEFAULT_CACHE_SIZE;
      cache_scheme = DEFAULT_CACHE_SCHEME;
      prop = new Properties();
      prop.put(OracleOCIConnectionPool.CONNPOOL_MIN_LIMIT, "1");
      prop.put(OracleOCIConnectionPool.CONNPOOL_INCREMENT, "1");
      prop.put(OracleOCIConnectionPool.CONNPOOL_MAX_LIMIT, Integer.toString(cache_size));
      prop.put("transactions_distributed", "true");
      ocpool =  new OracleOCIConnectionPool(username, password, theUrl, prop);
    }
    catch( SQLException sql_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlDataSource:constructor- sql_ex", sql_ex);
      AQxmlError.throwAQEx(410, sql_ex);
    }
    AQxmlDebug.trace(3, "AQxmlDataSource:constructor", "exit");
  }

  public AQxmlDataSource(OracleOCIConnectionPool pool_ds) throws AQxmlException
  {
    AQxmlDebug.trace(3, "AQxmlDataSource:constructor", "pool_ds - entry");
    try
    {
      if(pool_ds != null)
        ocpool = pool_ds;
      else
        AQxmlError.throwAQEx(419);

     theUrl= ((OracleDataSource)ocpool).getURL();
     if(theUrl == null)
       AQxmlError.throwAQEx(419);

    }
    catch( SQLException sql_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlDataSource:constructor- sql_ex", sql_ex);
      AQxmlError.throwAQEx(410, sql_ex);
    }
    AQxmlDebug.trace(3, "AQxmlDataSource:constructor", "exit");
  }

/****************************Private Utility Methods** **************/
  void buildUrl() throws AQxmlException
  {
    String aHost = theHost;
    String aPort = thePort;
    String aSid  = theSid;

    if(theDBDrv.toLowerCase().compareTo("oci8") == 0)
    {
      theUrl = new String("jdbc:oracle:oci8:");
      theUrl = theUrl.concat("@"+"(DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(PORT="+aPort);
      theUrl = theUrl.concat(")(HOST="+aHost+"))(CONNECT_DATA=(SID="+aSid+")))");
    }
    else if(theDBDrv.toLowerCase().compareTo("thin") == 0)
           {
              theUrl = new String("jdbc:oracle:thin:");
              theUrl = theUrl.concat("@"+aHost+":"+aPort+":"+aSid);
           }
         else
           AQxmlError.throwAQEx(401,"invalid driver");
  }

 /****************************Public Accessor Methods******************/
 /**
 * This method closes the physical connection pool held by this
 * <code>AQxmlDataSource</code>, including one supplied by a connection
 * manager, and so destroys all of its connections.
 */
  public synchronized void close()
  {
    AQxmlDebug.trace(4, "AQxmlDataSource.close", "entry");

    if ( ocpool != null )
    {
      try
      {
          AQxmlDebug.trace(4, "AQxmlDataSource.close", "closing conn pool");
          ocpool.close();

      }
      catch(Exception ex)
      {
          AQxmlDebug.traceEx(3, "AQxmlDataSource.close-ex", ex);
      }
    ocpool = null;
    }
    AQxmlDebug.trace(4, "AQxmlDataSource.close", "exit");

  }

  public void finalize()
  {
     close();
  }
  public int getCacheScheme()
  {
    return cache_scheme;
  }
  public int getCacheSize()
  {
   return cache_size;
  }
/**
* This method returns an (OCI) connection from the connection pool.
* When a proxy name is provided, a proxy connection is returned, otherwise, a normal connection is returned.
* Auto-commit is turned off on the returned connection.
*
* @param user proxy name used for the connection.
*/
  public synchronized Connection getDBConnectionFromPool(String user)
                           throws SQLException
  {
    Connection proxyConnection = null;
    Properties prop            = new Properties();
    AQxmlDebug.trace(4, "AQxmlDataSource.getDBConnectionFromPool", "user: "+user);
    AQxmlDebug.trace(4, "AQxmlDataSource.getDBConnectionFromPool", "url: "+((OracleDataSource)ocpool).getURL());

    if (user != null)
    {
      prop.put("proxy_user_name", user);
      proxyConnection = (Connection) ocpool.getProxyConnection("proxytype_user_name", prop);
    }
    else
      proxyConnection = ((Connection) ocpool.getConnection());


    AQxmlDebug.trace(4, "AQxmlDataSource.getDBConnectionFromPool", "Active Size: "+ocpool.getActiveSize());
    AQxmlDebug.trace(4, "AQxmlDataSource.getDBConnectionFromPool", "Cache Size: "+ocpool.getPoolSize());

    proxyConnection.setAutoCommit(false);
    return proxyConnection;
  }

  public String getDBDrv()
  {
    return theDBDrv;
  }
  public String getHost()
  {
    return theHost;
  }

  public String getPort()
  {
    return thePort;
  }
  public String getSid()
  {
    return theSid;
  }
  String getUrl()
  {
    return theUrl;
  }

/***************************Setter Methods*********/

  void setCacheScheme(int scheme) throws AQxmlException
  {
     //UNIMPLEMENTED
  }
  public void setCacheSize(int csize) throws AQxmlException
  {
    Properties prop = null;

    if(csize>0) cache_size = csize;
    else
      AQxmlError.throwAQEx(420);

    try
    {
      prop = new Properties();
      prop.put(OracleOCIConnectionPool.CONNPOOL_MIN_LIMIT, "1");
      prop.put(OracleOCIConnectionPool.CONNPOOL_INCREMENT, "1");
      prop.put(OracleOCIConnectionPool.CONNPOOL_MAX_LIMIT, Integer.toString(cache_size));
      ocpool.setPoolConfig(prop);
    }
    catch( SQLException sql_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlDataSource:setCacheSize- sql_ex", sql_ex);
      AQxmlError.throwAQEx(410, sql_ex);
    }
  }
  void setDBDrv(String driver) throws AQxmlException
  {
     if( driver.equalsIgnoreCase("oci8"))
       theDBDrv = driver;
     else AQxmlError.throwAQEx(401, "invalid driver");
  }
  void setHost(String aHost)
  {
    theHost = aHost;
  }
  void setPort(String aPort)
  {
    thePort = aPort;
  }
  void setSid(String aSid)
  {
    theSid  = aSid;
  }
  void setUrl(String aUrl)
  {
    theUrl  = aUrl;
  }
}
