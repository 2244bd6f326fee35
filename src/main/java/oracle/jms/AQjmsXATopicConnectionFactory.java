/*
 * Builds XA connections for JMS topics. Each public create method passes a connection-type code,
 * with or without credentials, to one of two private helpers. Those helpers choose the connection
 * source in a fixed order: a JDBC connect string if one is set, otherwise the XADataSource,
 * otherwise the host, SID, port and driver fields inherited from the parent. Every connection they
 * build gets the factory's compliant setting. The XADataSource comes from a constructor, either
 * passed in directly or looked up by name. getReference supplies the naming Reference for binding
 * the factory.
 */
package oracle.jms;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.naming.Reference;
import javax.sql.XADataSource;

public class AQjmsXATopicConnectionFactory extends
       AQjmsTopicConnectionFactory implements XATopicConnectionFactory 
{

  /**
   * Stays null unless one of the two XADataSource constructors sets it, and is only consulted when
   * no JDBC connect string is set.
   */
  private XADataSource m_xaDS = null;
  /**
   * Cached Class for javax.sql.XADataSource, loaded on the first lookup by name and reused on
   * later lookups.
   */
  static private Class xaDataSourceClass;

  public AQjmsXATopicConnectionFactory() 
  {
     super();
  }

  AQjmsXATopicConnectionFactory(String xaDSName) throws JMSException
  {
    super();  
    // The first call loads the class through classForName and stores it in the static field, so
    // later constructions skip the load.
    m_xaDS = (XADataSource) AQjmsUtil.lookupObject(xaDSName, 
             ((xaDataSourceClass != null) ? xaDataSourceClass :
             (xaDataSourceClass = classForName("javax.sql.XADataSource"))));
    AQjmsOracleDebug.trace(5, "AQjmsXATopicConnectionFactory - constructor",
       "XADataSource name: " + xaDSName);
  }
        
  AQjmsXATopicConnectionFactory(String hostname, String oracle_sid, 
  		  int portno, String driver) throws JMSException
  {
     super(hostname, oracle_sid, portno, driver);
  }
        
  AQjmsXATopicConnectionFactory(String jdbc_connect_str, 
  		  Properties jdbc_props) throws JMSException
  {
     super(jdbc_connect_str, jdbc_props);
  }

  AQjmsXATopicConnectionFactory(XADataSource xaDS) throws JMSException
  {
    super();  
    m_xaDS = xaDS;
  }

  /**
   * Rethrows ClassNotFoundException as an unchecked NoClassDefFoundError, so callers such as the
   * lookup expression need no checked handler.
   */
  static Class classForName(String className) 
  {
    try 
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) 
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Chooses the source by priority. A factory built from a connect string uses it even if host
   * fields are set. A factory built from a data source uses it because jdbc_conn_str stays null.
   */
  private AQjmsXAConnection createAllXAConnection(int connType)
     throws JMSException  
  {
    AQjmsXAConnection conn = null;
     
    if (jdbc_conn_str != null)
    {
      conn = new AQjmsXAConnection(jdbc_conn_str, jdbc_info, connType);
    }
    else if (m_xaDS != null)
    {
       // Null user and password leave the credentials to the data source itself.
       conn = new AQjmsXAConnection(m_xaDS, null, null, connType);
    }
    else
    {
       conn = new AQjmsXAConnection(hostname, oracle_sid, portno, 
              null, null, jdbc_driver, connType);
    }

    // The connection takes the factory's compliant value at the moment it is created.
    conn.setCompliant(this.compliant);
    return conn;
  }

  private AQjmsXAConnection createAllXAConnection(int connType,
             String username, String password)
     throws JMSException 
  {
    AQjmsXAConnection conn = null;
    Properties new_info = null;

    if (jdbc_conn_str != null)
    {
      if (jdbc_info != null)
      {
        // With both arguments null, the factory's own jdbc_info is passed as is, not copied.
        if ((username == null) && (password == null))
          new_info = jdbc_info;
        else
        {
          // copy jdbc_info, set new user/password,
          // create connection.
          new_info = (Properties) jdbc_info.clone();
          if (username != null)
            new_info.put("user", username);
          if (password != null)
            new_info.put("password", password);
        }

        conn = new AQjmsXAConnection(jdbc_conn_str, new_info, connType); 
      }
      else
         conn = new AQjmsXAConnection(jdbc_conn_str, username, 
                    password, connType);
    }
    else if (m_xaDS != null)
    {
      conn = new AQjmsXAConnection(m_xaDS, username, password, connType);
    }
    else
    {
      conn = new AQjmsXAConnection(hostname, oracle_sid, portno,
                    username, password, jdbc_driver, connType);
    }

    conn.setCompliant(this.compliant);
    return conn;
  }

  public XAConnection createXAConnection()
     throws JMSException  
  {
    XAConnection conn = null;

    AQjmsOracleDebug.trace(5, "AQjmsXATopicConnectionFactory.createXAConnection",
                   "enter");
    
    // Code 30 is the only difference from the topic variants below, which pass 20 to the same
    // helpers.
    conn = createAllXAConnection(30);

    AQjmsOracleDebug.trace(5, "AQjmsXATopicConnectionFactory.createXAConnection",
         "XAConnection created successfully");

    return conn;
  }

  public XAConnection createXAConnection(String username, String password) 
     throws JMSException  
  {
    XAConnection conn = null;
    Properties new_info = null;
    
    AQjmsOracleDebug.trace(5, "AQjmsXATopicConnectionFactory.createXAConnection w/username/password",
                   "enter");

    conn = createAllXAConnection(30, username, password);
    AQjmsOracleDebug.trace(5, "AQjmsXATopicConnectionFactory.createXAConnection w/username/password",
         "XAConnection created successfully");
    return conn;
  }

  public XATopicConnection createXATopicConnection()
     throws JMSException  
  {
    XATopicConnection tconn = null;

    AQjmsOracleDebug.trace(5, "AQjmsXATopicConnectionFactory.createXATopicConnection",
                   "enter");
    tconn = createAllXAConnection(20);
    AQjmsOracleDebug.trace(5, "AQjmsXATopicConnectionFactory.createXATopicConnection",
         "XATopicConnection created successfully");
    return tconn;
  }

  public XATopicConnection createXATopicConnection(String username, String password) 
     throws JMSException  
  {
    XATopicConnection tconn = null;
    Properties new_info = null;
    
    AQjmsOracleDebug.trace(5, "AQjmsXATopicConnectionFactory.createXATopicConnection w/username/password",
                   "enter");
    tconn = createAllXAConnection(20, 
                                  username, password);
    AQjmsOracleDebug.trace(5, "AQjmsXATopicConnectionFactory.createXATopicConnection w/username/password",
         "XATopicConnection created successfully");
    return tconn;
  }

  public Reference getReference()
  {
     // The Reference holds only this class name and the AQjmsConnectionFactory factory name with a
     // null factory location, and it carries no address entries.
     Reference r = new Reference("oracle.jms.AQjmsXATopicConnectionFactory",
                                 "oracle.jms.AQjmsConnectionFactory", null);
     return r;
  }

}
