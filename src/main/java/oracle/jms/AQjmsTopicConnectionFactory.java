package oracle.jms;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Properties;

import javax.jms.JMSException;

import oracle.jdbc.pool.OracleOCIConnectionPool;

public class AQjmsTopicConnectionFactory extends AQjmsConnectionFactory 
implements javax.jms.TopicConnectionFactory, javax.naming.Referenceable, Serializable 
{
  static Class dataSourceClass;

  AQjmsTopicConnectionFactory()
  {
  }
  
  /**
   * Constructor. 
   * 
   * @param    dsname    The data source name that contains information to 
 *            connect to the database.
   */
  AQjmsTopicConnectionFactory(String dsname)
  throws JMSException
  {  
    super.hostname = null;
    super.oracle_sid = null;
    super.portno = 0;
    super.jdbc_driver = null;

    super.jdbc_conn_str = null;
    super.jdbc_info = null;
    super.data_source = (javax.sql.DataSource) 
        AQjmsUtil.lookupObject(dsname, 
          (dataSourceClass!=null ? dataSourceClass :(dataSourceClass = classForName("javax.sql.DataSource"))));
    AQjmsOracleDebug.trace(5,"AQjmsTopicConnectionFactory - constructor","data source name: "+dsname);
 }
  
  
  /**
   * Constructor. Constructs a new JMS connection factory instance with the 
 * information necessary for a JDBC connection: hostname, oracle_sid, portno 
 * and driver. 
   *
   * @param   hostname Name of the machine where the database is located.
   * @param   oracle_sid SID of the database on the machine.
   * @param   portno Port number to connect to.
   * @param   driver Name of the JDBC driver.
   */
  
  AQjmsTopicConnectionFactory(String hostname, String oracle_sid, int portno, String driver)
  throws JMSException
  {
    super.hostname = hostname;
    super.oracle_sid = oracle_sid;
    super.portno = portno;
    super.data_source = null;
    
    if (driver != null)
    {
      if (driver.equalsIgnoreCase("thin"))
        super.jdbc_driver = "thin";
      else if (driver.equalsIgnoreCase("oci8"))
        super.jdbc_driver = "oci8";
      else if (driver.equalsIgnoreCase("oci"))
        super.jdbc_driver = "oci";
      else
        AQjmsError.throwEx(135, driver);
    }
    else
      super.jdbc_driver = "thin";
    
    super.jdbc_conn_str = null;
    super.jdbc_info = null;
 }
  
  /**
   * Constructor. Constructs a new JMS connection factory instance with 
 * the information necessary for a JDBC connection: a JDBC connection string 
 * and a properties list. 
   *
   * @param    jdbc_connect_str The JDBC connection string.
   * @param    jdbc_props The connection properties.
   */
  AQjmsTopicConnectionFactory(String  jdbc_connect_str, Properties  jdbc_props)

  throws JMSException
  {
    super.hostname = null;
    super.oracle_sid = null;
    super.portno = 0;
    super.jdbc_driver = null;
    super.data_source = null;
    super.jdbc_conn_str = jdbc_connect_str;
    super.jdbc_info = jdbc_props;
 }









  /**
   * Constructor. Constructs a new JMS connection factory instance from a data source object.
   * 
   * @param   dsobj Data source object.
   */
  AQjmsTopicConnectionFactory(javax.sql.DataSource dsobj)
   throws JMSException
  {

    super.hostname = null;
    super.oracle_sid = null;
    super.portno = 0;
    super.jdbc_driver = null;
    super.jdbc_conn_str = null;
    super.jdbc_info = null;
    super.data_source = dsobj;
    AQjmsOracleDebug.trace(5,"AQjmsTopicConnectionFactory - constructor","data source object: "+dsobj);
  }
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
    /**
     * Create a topic connection. This uses the information set in the
     * connection factory for creating the connection.
     */

  public javax.jms.TopicConnection createTopicConnection()
    throws JMSException
  {

    javax.jms.TopicConnection tconn = null;
    
    if (super.jdbc_conn_str != null)
      tconn = new AQjmsConnection( super.jdbc_conn_str, super.jdbc_info, 20);
    else if (super.data_source != null)
      tconn = new AQjmsConnection(super.data_source, null, null, 20);
    else
      tconn = new AQjmsConnection(super.hostname, super.oracle_sid, super.portno, null, null,
                                  super.jdbc_driver, 20);
    ((AQjmsConnection)tconn).setCompliant(super.compliant);
    return tconn;
    }
  
  /**
   * Create a topic connection using a specified database username and
   * password.
   *
   * @param   username    The username for the database.
   * @param   password     The password for the database.
   */
  public javax.jms.TopicConnection createTopicConnection( String  username, 
                                                    String  password )
    throws JMSException
  {
    javax.jms.TopicConnection tconn = null;
    Properties  new_info = null;
    
    if (super.jdbc_conn_str != null)
    {
      if (super.jdbc_info != null)
      {
        if (username == null && password == null)
          new_info = super.jdbc_info;
        else
        {
          new_info = (Properties) super.jdbc_info.clone();
          if (username != null)
            new_info.put("user", username);
          if (password != null)
            new_info.put("password", password);
        }
        tconn = new AQjmsConnection(super.jdbc_conn_str, new_info, 20);
      }
      else
        tconn = new AQjmsConnection( super.jdbc_conn_str, username, password, 20);
    }
    else 
    if (super.data_source != null)
      tconn = new AQjmsConnection(super.data_source, username, password, 20);
    else
      tconn = new AQjmsConnection(super.hostname, super.oracle_sid, super.portno, username, password,
                                  super.jdbc_driver, 20);
    ((AQjmsConnection)tconn).setCompliant(super.compliant);
    return tconn;
  }

  /**
   * Create a topic connection using a JDBC connection.
   *
   * @param   jdbc_connection A JDBC connection.
   */
  public static javax.jms.TopicConnection createTopicConnection( Connection jdbc_connection )
      throws JMSException
  {
    javax.jms.TopicConnection tconn = null;
      tconn = new AQjmsConnection( jdbc_connection , 20);
    return tconn;

  }







  /**
   * Create a topic connection using a JDBC connection.
   *
   * @param   jdbc_connection A JDBC connection.
   * @param   compliant compliance flag for the connection
   */
  public static javax.jms.TopicConnection createTopicConnection( Connection jdbc_connection,
                                                                 boolean  compliant )
      throws JMSException
  {
    javax.jms.TopicConnection tconn = null;

	tconn = new AQjmsConnection(jdbc_connection, 20);

    ((AQjmsConnection)tconn).setCompliant(compliant);
    return tconn;
  }

  /**
   * Create a topic connection using an OCI connection pool.
   *
   * @param   ociccpds OCI connection pool
   */
  public static javax.jms.TopicConnection createTopicConnection( OracleOCIConnectionPool ociccpds )
      throws JMSException
  {
    javax.jms.TopicConnection tconn = null;

    tconn = new AQjmsConnection( ociccpds, 20);
    return tconn;
  }
  
  /**
   * Create a topic connection using an OCI connection pool.
   *
   * @param   ociccpds OCI connection pool
   * @param   compliant compliance flag for the connection
   */
  public static javax.jms.TopicConnection createTopicConnection( OracleOCIConnectionPool ociccpds,
                                                                 boolean compliant )
      throws JMSException
  {
    javax.jms.TopicConnection tconn = null;

    tconn = new AQjmsConnection( ociccpds, 20);
    ((AQjmsConnection)tconn).setCompliant(compliant);
    return tconn;
  }

  boolean getCompliant()
  {
    return super.compliant;
  }
  
  public javax.naming.Reference getReference()
  {
    javax.naming.Reference r = new javax.naming.Reference("oracle.jms.AQjmsTopicConnectionFactory",
                                         "oracle.jms.AQjmsConnectionFactory", null);
    return r;
  }

  void setCompliant(boolean compliant)
  {
    super.compliant = compliant;
    AQjmsOracleDebug.trace(4,"AQjmsTopicConnectionFactory.setCompliant","Current <compliant> is set to:" + compliant);
  }

}
