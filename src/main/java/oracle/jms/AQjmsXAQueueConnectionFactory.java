/*
 * Creates XA JMS connections, either plain (type 30) or queue (type 10), from one of three sources
 * held by the factory: a JDBC connect string with optional Properties, an XADataSource given
 * directly or looked up by JNDI name, or host, SID, port and driver attributes. The two private
 * createAllXAConnection overloads contain all source selection and credential handling. The public
 * create methods only choose the type and log. Each connection receives the factory's compliant
 * setting before it is returned, and getReference describes the factory for JNDI binding.
 */
package oracle.jms;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;
import javax.naming.Reference;
import javax.sql.XADataSource;

public class AQjmsXAQueueConnectionFactory 
     extends AQjmsQueueConnectionFactory
     implements  XAQueueConnectionFactory
{
  /**
   * Set only by the XADataSource constructors, and tested only after the connect string, so an
   * inherited connect string takes precedence over it.
   */
  private XADataSource m_xaDS = null;
  /*---------------------------------------------------------------------
   * AQjmsXAQueueConnectionFactory constructor
   *
   * Description: Creates empty ConnFactory object. This method does no
   *              initialization.
   *
   *  
   * Returns: Empty ConnFactory object.
   */
  public AQjmsXAQueueConnectionFactory() 
  {
    // Leaves every source unset, so creation falls to the host-attribute branch with the
    // superclass defaults.
    super();
  }

  /*---------------------------------------------------------------------
   * AQjmsXAQueueConnectionFactory constructor
   *
   *
   * Description: Creates ConnFactory object based on the xa datasource
   *              attribute.
   *
   * Input:
   *   xaDSName   - JNDI name of the XADataSource
   * 
   * Returns: ConnFactory object
   */
  AQjmsXAQueueConnectionFactory(String xaDSName) 
      throws JMSException 
  {
    // The Class for javax.sql.XADataSource is resolved once into this class's own static cache and
    // passed with the JNDI name to AQjmsUtil.lookupObject. A returned object that is not an
    // XADataSource fails at the cast with ClassCastException.
    super();

    // look up the xa datasource
    m_xaDS = (XADataSource)
               AQjmsUtil.lookupObject(xaDSName,
                   (xaDataSourceClass != null ? xaDataSourceClass
                        : (xaDataSourceClass = classForName("javax.sql.XADataSource"))));


    AQjmsOracleDebug.trace(5, "AQjmsXAConnectionFactory - constructor",
                                    "XA data source name: " + xaDSName);
  }

  /*---------------------------------------------------------------------
   * AQjmsXAQueueConnectionFactory constructor
   *
   * Description: Creates ConnFactory object based on the connection
   *              attributes.
   *
   * Input:
   *   hostname    - hostname of the database instance
   *   oracle_sid  - the oracle system id
   *   portno      - the listener portno
   *   jdbc_driver - jdbc driver for the AQ JMS implementation
   * 
   * Returns: ConnFactory object
   */
  AQjmsXAQueueConnectionFactory(String hostname, String oracle_sid, 
                                int portno, String jdbc_driver) 
      throws JMSException
  {
    // Only the host attributes are stored, so m_xaDS remains null and the last creation branch
    // applies unless a connect string is also present.
    super(hostname, oracle_sid, portno, jdbc_driver);
  }

  /*---------------------------------------------------------------------
   * AQjmsXAQueueConnectionFactory constructor
   *
   * Description: Creates ConnFactory object based on the jdbc connect string
   *
   * Input:
   *   jdbc_connect_str - the connect string
   *   jdbc_props       - properties object
   * 
   * Returns: ConnFactory object
   */
  AQjmsXAQueueConnectionFactory(String jdbc_connect_str, Properties jdbc_props) 
      throws JMSException
  {
    // Storing a connect string makes it the first source every creation method tries.
    super(jdbc_connect_str, jdbc_props);
  }

  /*---------------------------------------------------------------------
   * AQjmsXAQueueConnectionFactory constructor
   *
   * Description: Creates ConnFactory object based on a XADataSource object
   *
   * Input:
   *   xaDS         - instance of XADataSource 
   * 
   * Returns: ConnFactory object
   */
  AQjmsXAQueueConnectionFactory(XADataSource xaDS) throws JMSException
  {
    super();

    // A null argument is accepted and simply leaves the host attributes as the source.
    m_xaDS = xaDS;
  }

  /**
   * Kept separate from the static of the same name in AQjmsXAConnectionFactory; each class fills
   * its own on first lookup.
   */
  static Class xaDataSourceClass;

  static Class classForName(String className)   
  { 
    try
    { 
      // ClassNotFoundException becomes NoClassDefFoundError so the lookup expression in the
      // constructor needs no checked handler.
      return Class.forName(className); 
    } 
    catch(ClassNotFoundException notFound) 
    { 
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }

  private AQjmsXAConnection createAllXAConnection(int connType) 
        throws JMSException
  {
     // Sources are tried in the order connect string, then data source, then host attributes. No
     // credentials are supplied: the connect-string branch passes jdbc_info as is, and the other
     // branches pass null username and password. The compliant flag is copied after construction,
     // so the connection is built first and then adjusted.
     AQjmsXAConnection conn = null;

    if (jdbc_conn_str != null)
        conn = 
          new AQjmsXAConnection(jdbc_conn_str, jdbc_info, connType);

    else if (m_xaDS != null)
        conn = 
             new AQjmsXAConnection(m_xaDS, null, null, connType);
    else
        conn = 
             new AQjmsXAConnection(hostname, oracle_sid, portno,  
                                   null, null,         
                                   jdbc_driver, connType);
 
    //set other properties of the connection
    ((AQjmsConnection)conn).setCompliant(compliant);
    return conn;
   }

  private AQjmsXAConnection createAllXAConnection(int connType, 
                                String username, String password) 
        throws JMSException
  {
     // The connect-string branch picks among three cases. With no jdbc_info, the username/password
     // constructor is used. With jdbc_info and both credentials null, jdbc_info is reused.
     // Otherwise a clone with "user" and "password" replaced is used, which leaves the factory's
     // Properties untouched. For example, a call with ("scott", "pw") against jdbc_info holding
     // user=x builds a clone with user=scott. The other sources receive the credentials directly.
     AQjmsXAConnection conn = null;
     Properties new_info = null;

    if (jdbc_conn_str != null)
      if (jdbc_info == null)
          conn = new AQjmsXAConnection(jdbc_conn_str, username, password,
                                       connType);

      else
      {
        // if user name and password passed in are both null, use the
        // properties passed in directly
        if ((username == null) && (password == null))
           new_info = jdbc_info;
        else
        // otherwise, create a new properties with the new username and
        // password
        {
          new_info = (Properties) jdbc_info.clone();
          if (username != null) new_info.put("user", username);
          if (password != null) new_info.put("password", password);
        }
        conn = new AQjmsXAConnection(jdbc_conn_str, new_info, connType);
      }

    else if (m_xaDS != null)
        conn = 
           new AQjmsXAConnection(m_xaDS, username, password, connType);
    else
        conn = 
          new AQjmsXAConnection(hostname, oracle_sid, portno, username,          
                                password, jdbc_driver, connType);

    ((AQjmsConnection)conn).setCompliant(compliant);
    return conn;
   }

  /*---------------------------------------------------------------------
   * createXAConnection()
   *
   * Description: Creates a XA connection
   *
   * Input:
   *    
   * Return Value: 
   *    Returns a XAConnection object
   */

  public XAConnection createXAConnection() throws JMSException
  {
    // Type 30 yields a connection that only createSession and createXASession will serve; its
    // queue and topic creators report error 107.
    XAConnection conn = null;

    AQjmsOracleDebug.trace(5, "AQjmsXAQueueConnectionFactory.createXAConnection", 
                         "enter");
    // connection type 30: plain (neither queue nor topic)
    conn = (XAConnection) createAllXAConnection(30);

    AQjmsOracleDebug.trace(5, "AQjmsXAQueueConnectionFactory.createXAConnection", 
                                    "XAConnection created successfully");

    return conn;
  }


  /*---------------------------------------------------------------------
   * createXAConnection()
   *
   * Description: Creates a XA connection
   *
   * Input:
   *    username - username to connect to the database
   *    password - password for the username
   *    
   * Return Value: 
   *    Returns a XAConnection object
   */

  public XAConnection createXAConnection(String username, String password) 
             throws JMSException
  {
    // Passes type 30 and the credentials through to the helper, which decides how they reach the
    // connection.
    XAConnection conn = null;
    Properties new_info = null;

    AQjmsOracleDebug.trace(5, "AQjmsXAQueueConnectionFactory.createXAConnection w/username/password", "enter");

    conn = createAllXAConnection(30, username,
                                 password);

    AQjmsOracleDebug.trace(5, "AQjmsXAQueueConnectionFactory.createXAConnection w/username/password",
                                    "XAConnection created successfully");
 
    return conn;
  }

 /*---------------------------------------------------------------------
   * createXAQueueConnection()
   *
   * Description: Creates a XAQueueConnection
   *
   * Input:
   *    
   * Return Value: 
   *    Returns a XAQueueConnection object
   */

  public XAQueueConnection createXAQueueConnection() throws JMSException
  {
    // Type 10 makes createXAQueueSession and createQueueSession usable on the result, while its
    // topic creators report error 107 naming XAQueueConnection.
    XAQueueConnection qconn = null;

    AQjmsOracleDebug.trace(5, "AQjmsXAQueueConnectionFactory.createXAQueueConnection", "enter");
    // connection type 10: queue
    qconn = (XAQueueConnection) 
                   createAllXAConnection(10);

    AQjmsOracleDebug.trace(5, "AQjmsXAQueueConnectionFactory.createXAQueueConnection",
                                    "XAQueueConnection created successfully");

    return qconn;
  }


  /*---------------------------------------------------------------------
   * createXAQueueConnection()
   *
   * Description: Creates a XAQueueConnection
   *
   * Input:
   *    username - username to connect to the database
   *    password - password for the username
   *    
   * Return Value: 
   *    Returns a XAQueueConnection object
   */

  public XAQueueConnection createXAQueueConnection(String username, 
                                                   String password) 
             throws JMSException
  {
    // Queue variant of the credential path: the helper applies the same jdbc_info cloning rules,
    // then the result is cast to XAQueueConnection.
    XAQueueConnection qconn = null;
    Properties new_info = null;

    AQjmsOracleDebug.trace(5, "AQjmsXAQueueConnectionFactory.createXAQueueConnection w/username/password", "enter");

    qconn = (XAQueueConnection) 
                      createAllXAConnection(10, 
                                            username, password);

    AQjmsOracleDebug.trace(5, "AQjmsXAQueueConnectionFactory.createXAQueueConnection w/username/password",
                       "XAQueueConnection created successfully");
 
    return qconn;
  }



  /*---------------------------------------------------------------------
   * getReference
   *
   * Description: Return the JNDI reference of the ConnectionFactory
   *
   * Input:
   * 
   * Return Value: Instance of Reference corresponding to this factory
   * 
   */
  public javax.naming.Reference getReference()
  {
     javax.naming.Reference   r = null; 

     // Only the two class names are recorded, with no address entries, so none of the factory's
     // connection sources is carried in the reference.
     r = new javax.naming.Reference(
                      "oracle.jms.AQjmsXAQueueConnectionFactory",
                      "oracle.jms.AQjmsConnectionFactory", null);

     return r;
  }

}
