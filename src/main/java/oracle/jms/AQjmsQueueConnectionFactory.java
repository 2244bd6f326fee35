/*
 * Builds JMS queue connections to an Oracle database from one of three kinds of settings held in
 * inherited fields: host, SID, port and JDBC driver; a JDBC connect string with properties; or a
 * DataSource, given directly or looked up by name. Each constructor fills one kind and nulls the
 * fields of the others. Each instance createQueueConnection then picks the first kind present and
 * copies the factory's compliance flag onto the new connection. The static overloads instead wrap
 * a caller-supplied JDBC connection or OCI connection pool, and only the two-argument ones set
 * compliance.
 */
package oracle.jms;

import java.io.Serializable;
import java.sql.Connection;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleOCIConnectionPool;

public class AQjmsQueueConnectionFactory extends AQjmsConnectionFactory 
       implements javax.jms.QueueConnectionFactory, Referenceable, Serializable
{
 
 // cache for reflect Class
 private static Class dataSourceClass = null;

  /**
   * Assigns none of the inherited connection fields itself.
   */
  AQjmsQueueConnectionFactory()
  {
  }
  
  AQjmsQueueConnectionFactory( String dsname )
  throws JMSException
  {
    super.hostname = null;
    super.oracle_sid = null;
    super.portno = 0;
    super.jdbc_driver = null;
    super.jdbc_conn_str = null;
    super.jdbc_info = null;
    // The DataSource Class is loaded on first use and cached in the static field, so later lookups
    // skip the reflective load; the found object is cast to DataSource and fails with
    // ClassCastException if it is something else.
    super.data_source = (DataSource)AQjmsUtil.lookupObject(dsname, 
                    dataSourceClass != null ? dataSourceClass : 
                      (dataSourceClass = AQjmsReflect.loadClass("javax.sql.DataSource")));

    AQjmsOracleDebug.trace(5, "AQjmsQueueConnectionFactory - constructor",
                           "data source name: "+dsname);
  }

  
  AQjmsQueueConnectionFactory( String hostname, 
			   String oracle_sid, int portno, String driver )
  throws JMSException
  {
    super.hostname = hostname;
    super.oracle_sid = oracle_sid;
    super.portno = portno;
    super.data_source = null;

    // Driver names match case-insensitively and are stored in lowercase, so "THIN" is kept as
    // "thin"; a null driver defaults to "thin", and any other name goes to AQjmsError.throwEx with
    // the name given.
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

    // Nulled so createQueueConnection skips the connect-string branch and falls through to the
    // host settings.
    super.jdbc_conn_str = null;
    super.jdbc_info = null;

    AQjmsOracleDebug.trace(5, "AQjmsQueueConnectionFactory - constructor", 
    "hostname: "+hostname+"  oracle_sid: "+oracle_sid+"  port_no: "+portno+"  driver: "+driver);

  }

  AQjmsQueueConnectionFactory( String jdbc_connect_str, java.util.Properties jdbc_props )
  throws JMSException
  {
    super.hostname = null;
    super.oracle_sid = null;
    super.portno = 0;
    super.jdbc_driver = null;
    super.data_source = null;
    super.jdbc_conn_str = jdbc_connect_str;
    super.jdbc_info = jdbc_props;

    AQjmsOracleDebug.trace(5, "AQjmsQueueConnectionFactory - constructor", 
    "with jdbc connect string");
  }
  
  AQjmsQueueConnectionFactory( DataSource dsobj )
  throws JMSException
  {
    super.hostname = null;
    super.oracle_sid = null;
    super.portno = 0;
    super.jdbc_driver = null;
    super.jdbc_conn_str = null;
    super.jdbc_info = null;
    super.data_source = dsobj;

    AQjmsOracleDebug.trace(5, "AQjmsQueueConnectionFactory - constructor",
                           "data source object: "+dsobj);
  }

/**
 * Creates a queue connection with the default user identity. 
 *
 * @exception   JMSException            if the JMS Provider fails to create
 *                                      a queue connection.
*/
  public QueueConnection createQueueConnection()
  throws JMSException
  {
    QueueConnection qconn = null;

    // Order decides the source: a connect string wins over a data source, and the host, SID, port
    // and driver are used only when both are null.
    if (super.jdbc_conn_str != null)
      qconn = new AQjmsConnection( super.jdbc_conn_str, super.jdbc_info,10 );
    else if (super.data_source != null)
      qconn = new AQjmsConnection( super.data_source, null, null, 10 );
    else
      qconn = new AQjmsConnection( super.hostname, super.oracle_sid, super.portno,
        null, null, super.jdbc_driver,10 );
      
    ((oracle.jms.AQjmsConnection)qconn).setCompliant (super.compliant);
        
    AQjmsOracleDebug.trace(5, "AQjmsQueueConnectionFactory.createQueueConnection",
                           "Connection created successfully");

    return qconn;

  }

/**
 * Creates a queue connection with the specified user identity. 
 *
 * @param   username                    the caller's user name.
 * @param   password                    the caller's password.
 * @exception   JMSException            if the JMS Provider fails to create
 *                                      a queue connection.
*/
  public QueueConnection createQueueConnection(java.lang.String username,
					       java.lang.String password)
  throws JMSException
  {
    QueueConnection qconn = null;
    java.util.Properties new_info = null;

    AQjmsOracleDebug.trace(5, "AQjmsQueueConnectionFactory.createQueueConnection",
                           "with user/pwd");

    // The same order as the no-argument overload, but the given credentials are passed into
    // whichever source is chosen.
    if (super.jdbc_conn_str != null)
    {
      if (super.jdbc_info != null)
      {
         // With no credentials given the factory's own properties are passed unchanged; otherwise
         // a clone is changed, so the stored properties are never altered, e.g. stored {user=a}
         // with username "b" and a null password yields {user=b} for this call while the factory
         // keeps {user=a}.
         if (username == null && password == null)
            new_info = super.jdbc_info;
         else
         {
            new_info = (java.util.Properties) super.jdbc_info.clone();
            if (username != null)
               new_info.put("user", username);
            if (password != null)
               new_info.put("password", password);
         }
         qconn = new AQjmsConnection( super.jdbc_conn_str, new_info,10 );
      }
      else
        qconn = new AQjmsConnection( super.jdbc_conn_str, username, password,10 );
    }
    else if (super.data_source != null)
       qconn = new AQjmsConnection( super.data_source, username, password, 10 );
    else
       qconn = new AQjmsConnection( super.hostname, super.oracle_sid, super.portno,
                                    username, password, super.jdbc_driver,10 );

    ((oracle.jms.AQjmsConnection)qconn).setCompliant (super.compliant);

    AQjmsOracleDebug.trace(5, "AQjmsQueueConnectionFactory.createQueueConnection w/username/password",
                           "Connection created successfully");

    return qconn;

  }

  /**
   * Wraps an existing JDBC connection; no compliance flag is set here, so the connection keeps
   * whatever AQjmsConnection gives it by default.
   */
  public static QueueConnection createQueueConnection(Connection jdbc_connection)
  throws JMSException
  {
    QueueConnection qconn = null;
    qconn = new AQjmsConnection (jdbc_connection, 10);
    AQjmsOracleDebug.trace(5, "AQjmsQueueConnectionFactory.createQueueConnection w/jdbc_conn",
                           "Connection created successfully");

    return qconn;

  }

  /**
   * Same as the one-argument form but sets compliance from the argument instead of from any
   * factory.
   */
  public static QueueConnection createQueueConnection(Connection jdbc_connection, boolean compliant) 
  throws JMSException
  {
    QueueConnection qconn = null;
    qconn = new AQjmsConnection (jdbc_connection, 10);
    ((oracle.jms.AQjmsConnection)qconn).setCompliant (compliant);
    AQjmsOracleDebug.trace(5, "AQjmsQueueConnectionFactory.createQueueConnection w/jdbc_conn",
                           "Connection created successfully");
    return qconn;

  }

  /**
   * Builds the connection on an OCI connection pool; like the JDBC form, it leaves compliance
   * unset.
   */
  public static QueueConnection createQueueConnection(OracleOCIConnectionPool cpool)
  throws JMSException
  {
    QueueConnection qconn = null;
    qconn = new AQjmsConnection (cpool, 10);
    AQjmsOracleDebug.trace(5, "AQjmsQueueConnectionFactory.createQueueConnection w/OCI_conn_pool",
                           "Connection created successfully");

    return qconn;

  }

  public static QueueConnection createQueueConnection(OracleOCIConnectionPool cpool, boolean compliant)
  throws JMSException
  {
    QueueConnection qconn = null;
    qconn = new AQjmsConnection (cpool, 10);
    ((oracle.jms.AQjmsConnection)qconn).setCompliant (compliant);
    AQjmsOracleDebug.trace(5, "AQjmsQueueConnectionFactory.createQueueConnection w/OCI_conn_pool",
                           "Connection created successfully");
    return qconn;
  }

  /**
   * Reports the flag that each instance createQueueConnection copies onto the connections it
   * builds.
   */
  boolean getCompliant() {
    return super.compliant;
  }

  /**
   * The Reference names this class with AQjmsConnectionFactory as the object factory and a null
   * factory location, and carries no addresses, so none of the host, connect-string or data-source
   * settings are recorded in it.
   */
  public Reference getReference()
  {
    Reference r = new Reference("oracle.jms.AQjmsQueueConnectionFactory", 
                                "oracle.jms.AQjmsConnectionFactory", null);

    return r;
  }
 /*
  * Sets the AQ JMS compliance mode used for connections
  * created by this factory
  */
  void setCompliant(boolean compliant) {
    // The flag is copied onto a connection only when it is created, so a change here affects only
    // connections created afterwards.
    super.compliant = compliant;
   
    AQjmsOracleDebug.trace(4, "AQjmsQueueConnectionFactory.setCompliant",
         "Current <compliant> is set to:"+ compliant );
  }
  
}
