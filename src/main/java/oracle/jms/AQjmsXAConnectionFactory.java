/*
 * Creates plain-type (30) XA JMS connections from one of three sources held by the factory: a JDBC
 * connect string with optional Properties, an XADataSource given directly or looked up by JNDI
 * name, or host, SID, port and driver attributes. Both createXAConnection variants test these
 * sources in a fixed order, so a connect string set through the superclass always wins over
 * m_xaDS, and the host attributes are used only when neither is set. Each new connection then
 * receives the factory's compliant setting. getReference describes the factory for binding in
 * JNDI.
 */
package oracle.jms;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XAConnectionFactory;
import javax.naming.Reference;
import javax.sql.XADataSource;

public class AQjmsXAConnectionFactory 
     extends AQjmsConnectionFactory
     implements XAConnectionFactory
{
  /**
   * This is set only by the two XADataSource constructors. While it stays null, connection
   * creation falls through to the host attributes.
   */
  private XADataSource m_xaDS = null;
  /*---------------------------------------------------------------------
   * AQjmsXAConnectionFactory constructor
   *
   * Description: Creates empty ConnFactory object. This method does no
   *              initialization.
   *
   *  
   * Returns: Empty ConnFactory object.
   */
  public AQjmsXAConnectionFactory() 
  {
    // Nothing is set here, so createXAConnection reaches the host-attribute branch with whatever
    // values the superclass no-arg constructor leaves.
    super();
  }


  /*---------------------------------------------------------------------
   * AQjmsXAConnectionFactory constructor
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
  AQjmsXAConnectionFactory(String xaDSName) throws JMSException
  {
    // The Class for javax.sql.XADataSource is resolved on first use and cached in
    // xaDataSourceClass, then handed to AQjmsUtil.lookupObject together with the JNDI name. If the
    // object returned is not an XADataSource, the cast fails with ClassCastException.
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
   * AQjmsXAConnectionFactory constructor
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
  AQjmsXAConnectionFactory(String hostname, String oracle_sid, int portno, 
                           String jdbc_driver)
      throws JMSException
  {
    // The host attributes are stored by the superclass and m_xaDS stays null, so connections come
    // from the last branch unless a connect string is also set.
    super(hostname, oracle_sid, portno, jdbc_driver);
  }


 /*---------------------------------------------------------------------
  * AQjmsXAConnectionFactory constructor
  * 
  * Description: Creates ConnFactory object based on the jdbc connect string
  * 
  * Input:
  *   jdbc_connect_str - the connect string
  *   jdbc_props       - properties object
  * 
  * Returns: ConnFactory object
  */
  AQjmsXAConnectionFactory(String jdbc_connect_str, Properties jdbc_props) 
      throws JMSException
  {
    super(jdbc_connect_str, jdbc_props);
  }



  /*---------------------------------------------------------------------
   * AQjmsXAConnectionFactory constructor
   *
   * Description: Creates ConnFactory object based on a XADataSource object
   *
   * Input:
   *   xaDS         - instance of XADataSource 
   * 
   * Returns: ConnFactory object
   */
  AQjmsXAConnectionFactory(XADataSource xaDS) 
      throws JMSException
  {
    super();

    // There is no null check, so a null xaDS leaves the factory falling back to the host
    // attributes.
    m_xaDS = xaDS;
  }

  /**
   * This is filled lazily by the JNDI-name constructor and shared by every instance of this class.
   */
  static Class xaDataSourceClass;

  static Class classForName(String className)   
  { 
    try
    { 
      // The checked ClassNotFoundException is turned into a NoClassDefFoundError, which lets
      // callers use this method inside expressions without a catch.
      return Class.forName(className); 
    } 
    catch(ClassNotFoundException notFound) 
    { 
      throw new NoClassDefFoundError(notFound.getMessage());
    }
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
    // No credentials are passed: in the connect-string case the Properties constructor receives
    // jdbc_info as is, which may be null, and the other two branches receive null username and
    // password.
    XAConnection conn = null;
    AQjmsOracleDebug.trace(5, "AQjmXAConnectionFactory.createXAConnection", 
                         "enter");

    // connection type 30: plain (neither queue nor topic)
    if (jdbc_conn_str != null)
        conn = (XAConnection) 
               new AQjmsXAConnection(jdbc_conn_str, jdbc_info,
                                     30);

    else if (m_xaDS != null)
        conn = (XAConnection) 
               new AQjmsXAConnection(m_xaDS, null, null, 
                                     30);
    else
        conn = (XAConnection) 
               new AQjmsXAConnection(hostname, oracle_sid, portno,
                                     null, null,
                                     jdbc_driver, 30);

    //set other properties of the connection
    ((AQjmsXAConnection)conn).setCompliant(compliant);

   AQjmsOracleDebug.trace(5, "AQjmXAConnectionFactory.createXAConnection", 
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

  public XAConnection createXAConnection(String userName, String password) 
           throws JMSException
  {
    AQjmsOracleDebug.trace(5, "AQjmsXAConnectionFactory.createXAConnection", "with user/pwd");

    // With a connect string and no jdbc_info, the username/password constructor is used. If
    // jdbc_info exists and both arguments are null, it is passed unchanged. Otherwise a clone
    // receives whichever new "user" and "password" are non-null, so the factory's stored Properties are never
    // modified. For example, jdbc_info holding user=a and a call with ("b", "c") produce a clone
    // with user=b and password=c, while jdbc_info keeps user=a.
    XAConnection conn = null;
    Properties new_info = null;

    AQjmsOracleDebug.trace(5, "AQjmsXAConnectionFactory.createXAConnection", "with user/pwd");


    if (jdbc_conn_str != null)
      if (jdbc_info == null)
          conn = new AQjmsXAConnection(jdbc_conn_str, userName, password,
                                       30);
      else
      {
        // if user name and password passed in are both null, use the
        // properties passed in directly
        if ((userName == null) && (password == null))
           new_info = jdbc_info;
        else
        // otherwise, create a new properties with the new username and
        // password
        {
          new_info = (Properties) jdbc_info.clone();
          if (userName != null)
            new_info.put("user", userName);
          if (password != null)
            new_info.put("password", password);
        }
          conn = new AQjmsXAConnection(jdbc_conn_str, new_info,
                                       30);
      }

    else if (m_xaDS != null)
        conn = (XAConnection) 
               new AQjmsXAConnection(m_xaDS, userName, password, 
                                     30);
    else
        conn = (XAConnection) 
               new AQjmsXAConnection(hostname, oracle_sid, portno,
                                     userName, password,
                                     jdbc_driver, 30);

    //set other properties of the connection
    ((AQjmsXAConnection)conn).setCompliant(compliant);

    AQjmsOracleDebug.trace(5, "AQjmsXAConnectionFactory.createXAConnection w/username/password",
                                    "XAConnection created successfully");
 
    return conn;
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

     // The reference carries only the class name and the factory class name, with no location and
     // no address entries, so none of this factory's connect string, host attributes or data
     // source is recorded in it.
     r = new javax.naming.Reference(
                      "oracle.jms.AQjmsXAConnectionFactory",
                      "oracle.jms.AQjmsConnectionFactory", null);

     return r;
  }
}
