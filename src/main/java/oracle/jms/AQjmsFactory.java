/*
 * Builds the AQ JMS connection factories from one of three connection sources: host, SID, port and
 * driver; a JDBC URL with Properties; or a DataSource or XADataSource. Every getter constructs a
 * new factory on each call and caches nothing. The overloads that take a compliant flag call
 * setCompliant on the new object before returning it, and the others leave the flag as the
 * constructor set it. The register and unregister methods add or remove a named connection entry
 * in a directory, either by running a dbms_aqadm PL/SQL block over a caller's JDBC Connection or
 * by writing the entry through JNDI under cn=oracledbconnections below the DN in env's server_dn.
 * No state is kept between calls, so the methods can be called in any order.
 */
package oracle.jms;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.jms.XAConnectionFactory;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XATopicConnectionFactory;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.sql.DataSource;
import javax.sql.XADataSource;

/**
* <div>AQjmsFactory provides static methods that create the connection
* factory objects of the <i>oracle.jms</i> package, and methods that
* register and unregister connection factory entries in an LDAP server.
* </div>
*
* <h2>Summary</h2>
* <div><pre>
* AQjmsFactory
* -- Creates an AQjmsConnectionFactory object
*    public static ConnectionFactory getConnectionFactory (String, String, int, String)
*
* -- Creates an AQjmsConnectionFactory object
*    public static ConnectionFactory getConnectionFactory (String, Properties)  
*
* -- Creates an AQjmsConnectionFactory object
*    public static ConnectionFactory getConnectionFactory (DataSource) 
*
* -- Creates an AQjmsTopicConnectionFactory object
*    public static TopicConnectionFactory getTopicConnectionFactory (String, String, int, String)
*
* -- Creates an AQjmsTopicConnectionFactory object
*    public static TopicConnectionFactory getTopicConnectionFactory (String, Properties) 
*
* -- Creates an AQjmsTopicConnectionFactory object
*    public static TopicConnectionFactory getTopicConnectionFactory (DataSource) 
*
* -- Creates an AQjmsQueueConnectionFactory object
*    public static QueueConnectionFactory getQueueConnectionFactory (String, String, int, String)
*
* -- Creates an AQjmsQueueConnectionFactory object
*    public static QueueConnectionFactory getQueueConnectionFactory (String, Properties) 
*
* -- Creates an AQjmsQueueConnectionFactory object
*    public static QueueConnectionFactory getQueueConnectionFactory (DataSource)
*
* -- Creates an AQjmsXAConnectionFactory object
*    public static XAConnectionFactory getXAConnectionFactory (String, String, int, String)
*
* -- Creates an AQjmsXAConnectionFactory object
*    public static XAConnectionFactory getXAConnectionFactory (String, Properties) 
*
* -- Creates an AQjmsXAConnectionFactory object
*    public static XAConnectionFactory getXAConnectionFactory (XADataSource) 
*
* -- Creates an AQjmsXAQueueConnectionFactory object
*    public static XAQueueConnectionFactory getXAQueueConnectionFactory (String, String, int, String)
*
* -- Creates an AQjmsXAQueueConnectionFactory object
*    public static XAQueueConnectionFactory getXAQueueConnectionFactory (String, Properties) 
*
* -- Creates an AQjmsXAQueueConnectionFactory object
*    public static XAQueueConnectionFactory getXAQueueConnectionFactory (XADataSource) 
*
* -- Creates an AQjmsXATopicConnectionFactory object
*    public static XATopicConnectionFactory getXATopicConnectionFactory (String, String, int, String)
*
* -- Creates an AQjmsXATopicConnectionFactory object
*    public static XATopicConnectionFactory getXATopicConnectionFactory (String, Properties) 
*
* -- Creates an AQjmsXATopicConnectionFactory object
*    public static XATopicConnectionFactory getXATopicConnectionFactory (XADataSource) 
*
* -- Registers a ConnectionFactory object and returns 0
*    public static int registerConnectionFactory (JDBC Connection, String, String, String, int, String, String)
*
* -- Unregisters a ConnectionFactory object and returns 0
*    public static int unregisterConnectionFactory (JDBC Connection, String)
* </pre></div>
*
*/
public class AQjmsFactory
{
    /**
    * Creates an AQjmsConnectionFactory object
    *
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @return The connection factory (ConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static ConnectionFactory getConnectionFactory(
                 String hostname,
                 String oracle_sid,
                 int portno,
                 String driver) throws JMSException
    {
       // The local has the interface type, so callers see only ConnectionFactory unless they cast.
       // Two calls with identical arguments give two distinct factories, because nothing is looked
       // up or reused.
       ConnectionFactory conn_fac = null;
       // The arguments go to the constructor exactly as received: this method checks neither null
       // nor empty strings nor the port range, and any JMSException from the constructor reaches
       // the caller unchanged.
       conn_fac = new AQjmsConnectionFactory(
                              hostname, oracle_sid, portno, driver);
       return conn_fac;
    }

    /**
    * Creates an AQjmsConnectionFactory object
    *
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @param compliant - If true, the connection factory will return an instance
    *                 of a topic connection or queue connection which is compliant
    *                 with the respective specifications.
    *                 If false, a topic/queue connection supporting a
    *                 slightly richer AQ specific topic/queue functionality will
    *                 be returned.
    * @return The connection factory (ConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static ConnectionFactory getConnectionFactory(
                 String hostname,
                 String oracle_sid,
                 int portno,
                 String driver,
                 boolean compliant) throws JMSException
    {
       // The local has the concrete type, unlike the four-argument overload, because setCompliant
       // is called on it below and the javax.jms ConnectionFactory interface has no such method.
       AQjmsConnectionFactory conn_fac = null;
       conn_fac = new AQjmsConnectionFactory(
                              hostname, oracle_sid, portno, driver);
       // The flag is applied before the factory is returned, so the caller never holds this object
       // in its unflagged state. Choosing the overload without the flag leaves the constructor's
       // default in place instead.
       conn_fac.setCompliant(compliant);
       return conn_fac;
    }


    /**
    * Creates an AQjmsConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @return The connection factory (ConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static ConnectionFactory getConnectionFactory(
             String jdbc_url,
             java.util.Properties info) throws JMSException
    {
       ConnectionFactory conn_fac = null;
       // jdbc_url and info are passed through without inspection. This method rejects neither a
       // null URL nor a null Properties, and it reads no keys from info.
       conn_fac = new AQjmsConnectionFactory(jdbc_url, info);
       return conn_fac;
    }


    /**
    * Creates an AQjmsConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @param compliant - If true, the connection factory will return an instance
    *                 of a topic connection or queue connection which is compliant
    *                 with the respective specifications.
    *                 If false, a topic/queue connection supporting a 
    *                 slightly richer AQ specific topic/queue functionality will 
    *                 be returned.
    * @return The connection factory (ConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static ConnectionFactory getConnectionFactory(
             String jdbc_url,
             java.util.Properties info,
             boolean compliant) throws JMSException
    {
       // Same construction as the two-argument JDBC overload, but typed concretely so the
       // compliant flag can be set before the object escapes.
       AQjmsConnectionFactory conn_fac = null;
       conn_fac = new AQjmsConnectionFactory(jdbc_url, info);
       conn_fac.setCompliant(compliant);
       return conn_fac;
    }


    /**
    * Creates an AQjmsConnectionFactory object
    *
    * @param dsobj The datasource to use
    * @return The connection factory (ConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static ConnectionFactory getConnectionFactory(
             DataSource dsobj) throws JMSException
    {
       ConnectionFactory conn_fac = null;
       // The DataSource is handed straight to the constructor. Which connection details are used
       // then depends only on that DataSource, not on anything in this class.
       conn_fac = new AQjmsConnectionFactory(dsobj);
       return conn_fac;
    }

    /**
    * Creates an AQjmsConnectionFactory object
    *
    * @param dsobj The datasource to use
    * @param compliant - If true, the connection factory will return an instance
    *                 of a topic connection or queue connection which is compliant
    *                 with the respective specifications.
    *                 If false, a topic/queue connection supporting a
    *                 slightly richer AQ specific topic/queue functionality will
    *                 be returned.
    * @return The connection factory (ConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static ConnectionFactory getConnectionFactory(
             DataSource dsobj, boolean compliant) throws JMSException
    {
       AQjmsConnectionFactory conn_fac = null;
       // The DataSource overload with the compliance flag follows the same order as the others:
       // construct first, set the flag second, return last.
       conn_fac = new AQjmsConnectionFactory(dsobj);
       conn_fac.setCompliant(compliant);
       return conn_fac;
    }


    /**
    * Creates an AQjmsQueueConnectionFactory object
    *
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @return The connection factory (QueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static QueueConnectionFactory getQueueConnectionFactory(
                 String hostname,
                 String oracle_sid,
                 int portno,
                 String driver) throws JMSException
    {
       // The queue variants mirror the generic ones but build AQjmsQueueConnectionFactory and
       // return it as a QueueConnectionFactory.
       QueueConnectionFactory conn_fac = null;
       conn_fac = new AQjmsQueueConnectionFactory(
                              hostname, oracle_sid, portno, driver);
       return conn_fac;
    }

    /**
    * Creates an AQjmsQueueConnectionFactory object
    *
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection which is compliant
    *                 with the specification.
    *                 If false, a queue connection supporting a
    *                 slightly richer AQ specific queue functionality will 
    *                 be returned. 
    * @return The connection factory (QueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */


    public static QueueConnectionFactory getQueueConnectionFactory(
                 String hostname,
                 String oracle_sid,
                 int portno,
                 String driver,
                 boolean compliant) throws JMSException
    {
       // Concrete type so that setCompliant can be called. It is AQjmsQueueConnectionFactory's own
       // setCompliant that is reached here, not the one on AQjmsConnectionFactory.
       AQjmsQueueConnectionFactory conn_fac = null;
       conn_fac = new AQjmsQueueConnectionFactory(
                              hostname, oracle_sid, portno, driver);
       // The flag is set once, before the factory is returned. The queue factory is not otherwise
       // changed by this method.
       conn_fac.setCompliant(compliant);
       return conn_fac;
    }

    /**
    * Creates an AQjmsQueueConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @return The connection factory (QueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static QueueConnectionFactory getQueueConnectionFactory(
             String jdbc_url,
             java.util.Properties info) throws JMSException
    {

       QueueConnectionFactory conn_fac = null;
       // No keys of info are read here. Unlike registerConnectionFactory, this overload does not
       // look at the user or password properties itself.
       conn_fac = new AQjmsQueueConnectionFactory(jdbc_url, info);
       return conn_fac;
    }


    /**
    * Creates an AQjmsQueueConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection which is compliant
    *                 with the specification.
    *                 If false, a queue connection supporting a
    *                 slightly richer AQ specific queue functionality will 
    *                 be returned. 
    * @return The connection factory (QueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static QueueConnectionFactory getQueueConnectionFactory(
             String jdbc_url,
             java.util.Properties info,
             boolean compliant) throws JMSException
    {
       // JDBC URL queue overload with the flag: construct, set the compliant flag, then return, in
       // that order.
       AQjmsQueueConnectionFactory conn_fac = null;
       conn_fac = new AQjmsQueueConnectionFactory(jdbc_url, info);
       conn_fac.setCompliant(compliant);
       return conn_fac;
    }


    /**
    * Creates an AQjmsQueueConnectionFactory object
    *
    * @param dsobj The datasource to use
    * @return The connection factory (QueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static QueueConnectionFactory getQueueConnectionFactory(
             DataSource dsobj) throws JMSException
    {
       QueueConnectionFactory conn_fac = null;
       // A new queue factory per DataSource per call. Passing the same DataSource twice still
       // yields two factory objects.
       conn_fac = new AQjmsQueueConnectionFactory(dsobj);
       return conn_fac;
    }

    /**
    * Creates an AQjmsQueueConnectionFactory object
    *
    * @param dsobj The datasource to use
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection which is compliant
    *                 with the specification.
    *                 If false, a queue connection supporting a
    *                 slightly richer AQ specific queue functionality will
    *                 be returned. 
    * @return The connection factory (QueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

     public static QueueConnectionFactory getQueueConnectionFactory(
                     DataSource dsobj, boolean compliant) throws JMSException
    {
       AQjmsQueueConnectionFactory conn_fac = null;
       // Construct from the DataSource, then apply the compliant flag before the object is
       // returned.
       conn_fac = new AQjmsQueueConnectionFactory(dsobj);
       conn_fac.setCompliant(compliant);
       return conn_fac;
    }


    /**
    * Creates an AQjmsTopicConnectionFactory object
    *
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @return The connection factory (TopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static TopicConnectionFactory getTopicConnectionFactory(
                 String hostname,
                 String oracle_sid,
                 int portno,
                 String driver) throws JMSException
    {
       // The topic variants mirror the queue ones, building AQjmsTopicConnectionFactory and
       // returning it as a TopicConnectionFactory.
       TopicConnectionFactory conn_fac = null;
       conn_fac = new AQjmsTopicConnectionFactory(
                              hostname, oracle_sid, portno, driver);
       return conn_fac;
    }

    /**
    * Creates an AQjmsTopicConnectionFactory object
    *
    * @param hostname    The hostname to connect to
    * @param oracle_sid  The Oracle_sid to connect to
    * @param portno      The port number to use
    * @param driver      The driver to use.
    * @param compliant  -If true, the connection factory will return an instance
    *                    of a topic connection which is compliant
    *                    with the specification.
    *                    If false, a topic connection supporting a
    *                    slightly richer AQ specific topic functionality will 
    *                    be returned. 
    *
    * @return The connection factory (TopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static TopicConnectionFactory getTopicConnectionFactory(
                 String hostname,
                 String oracle_sid,
                 int portno,
                 String driver,
                 boolean compliant) throws JMSException
    {
       // Concrete type so that the topic factory's setCompliant can be called. The method is not
       // part of the TopicConnectionFactory interface.
       AQjmsTopicConnectionFactory conn_fac = null;
       conn_fac = new AQjmsTopicConnectionFactory(
                              hostname, oracle_sid, portno, driver);
       conn_fac.setCompliant(compliant);
       return conn_fac;
    }

    /**
    * Creates an AQjmsTopicConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @return The connection factory (TopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static TopicConnectionFactory getTopicConnectionFactory(
             String jdbc_url,
             java.util.Properties info) throws JMSException
    {
       TopicConnectionFactory conn_fac = null;
       // jdbc_url and info are forwarded unchecked, so a bad URL can only surface as a
       // JMSException from the constructor or later use.
       conn_fac = new AQjmsTopicConnectionFactory(jdbc_url, info);
       return conn_fac;
    }


    /**
    * Creates an AQjmsTopicConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param compliant - If true, the connection factory will return an instance
    *                 of a topic connection which is compliant
    *                 with the specification.
    *                 If false, a topic connection supporting a
    *                 slightly richer AQ specific topic functionality will 
    *                 be returned. 
    * @param info The properties to use to connect to
    * @return The connection factory (TopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static TopicConnectionFactory getTopicConnectionFactory(
             String jdbc_url,
             java.util.Properties info,
             boolean compliant) throws JMSException
    {
       AQjmsTopicConnectionFactory conn_fac = null;
       // In this overload the flag is the last parameter, although its javadoc lists it before
       // info. The construct, set and return order is the same as in the other overloads.
       conn_fac = new AQjmsTopicConnectionFactory(jdbc_url, info);
       conn_fac.setCompliant(compliant);
       return conn_fac;
    }


    /**
    * Creates an AQjmsTopicConnectionFactory object
    *
    * @param dsobj The datasource to use
    * @return The connection factory (TopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static TopicConnectionFactory getTopicConnectionFactory(
             DataSource dsobj) throws JMSException
    {
       TopicConnectionFactory conn_fac = null;
       // A DataSource-backed topic factory. Each call builds a fresh object.
       conn_fac = new AQjmsTopicConnectionFactory(dsobj);
       return conn_fac;
    }

    /**
    * Creates an AQjmsTopicConnectionFactory object
    *
    * @param dsobj The datasource to use
    * @param compliant - If true, the connection factory will return an instance
    *                 of a topic connection which is compliant
    *                 with the specification.
    *                 If false, a topic connection supporting a
    *                 slightly richer AQ specific topic functionality will 
    *                 be returned. 
    * @return The connection factory (TopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

     public static TopicConnectionFactory getTopicConnectionFactory(
                     DataSource dsobj, boolean compliant) throws JMSException
    {
       AQjmsTopicConnectionFactory conn_fac = null;
       // The DataSource topic overload sets the compliant flag before returning, like the other
       // flagged overloads.
       conn_fac = new AQjmsTopicConnectionFactory(dsobj);
       conn_fac.setCompliant(compliant);
       return conn_fac;
    }

    /**
    * Creates an AQjmsXAConnectionFactory object
    *
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @return The connection factory (XAConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static XAConnectionFactory getXAConnectionFactory(
                 String hostname,
                 String oracle_sid,
                 int portno,
                 String driver) throws JMSException
    {
       // The local has the concrete XA class, but the four-argument overload never uses that type
       // and returns it as XAConnectionFactory.
       AQjmsXAConnectionFactory xaConnFact = null;

       xaConnFact = new AQjmsXAConnectionFactory (
                           hostname, oracle_sid, portno, driver);
       return xaConnFact;
    }

    /**
    * Creates an AQjmsXAConnectionFactory object
    *
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.        
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection or topic connection which
    *                 is compliant with the respective specifications.
    *                 If false, a queue connection or topic connection 
    *                 supporting a slightly richer AQ specific 
    *                 queue/topic functionality will be returned. 
    * @return The connection factory (XAConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static XAConnectionFactory getXAConnectionFactory(
                 String hostname,
                 String oracle_sid,
                 int portno,
                 String driver,
                 boolean compliant) throws JMSException
    {
       AQjmsXAConnectionFactory xaConnFact = null;

       // setCompliant is reached through a cast to AQjmsConnectionFactory, the same method the
       // non-XA flagged overloads call. The cast sits between construction and return, so the flag
       // is in place before the caller sees the object.
       xaConnFact = new AQjmsXAConnectionFactory (
                           hostname, oracle_sid, portno, driver);
       ((AQjmsConnectionFactory)xaConnFact).setCompliant(compliant);
       return xaConnFact;
    }



    /**
    * Creates an AQjmsXAConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @return The connection factory (XAConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static XAConnectionFactory getXAConnectionFactory(
             String jdbc_url,
             java.util.Properties info) throws JMSException
    {
       XAConnectionFactory xaConnFact = null;

       // The same pass-through of jdbc_url and info as the non-XA JDBC overload, only with the XA
       // factory class.
       xaConnFact = new AQjmsXAConnectionFactory(jdbc_url, info);
       return xaConnFact;
    }

    /**
    * Creates an AQjmsXAConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection or topic connection which
    *                 is compliant with the respective specifications.
    *                 If false, a queue connection or topic connection
    *                 supporting a slightly richer AQ specific
    *                 queue/topic functionality will be returned. 
    * @return The connection factory (XAConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static XAConnectionFactory getXAConnectionFactory(
             String jdbc_url,
             java.util.Properties info, boolean compliant) throws JMSException
    {
       AQjmsXAConnectionFactory xaConnFact = null;

       // Construct the XA factory from the URL and properties, then cast it to
       // AQjmsConnectionFactory to set the flag before returning it.
       xaConnFact = new AQjmsXAConnectionFactory(jdbc_url, info);
       ((AQjmsConnectionFactory)xaConnFact).setCompliant(compliant);
       return xaConnFact;
    }



    /**
    * Creates an AQjmsXAConnectionFactory object
    *
    * @param xaDS The XADataSource to use
    * @return The connection factory (XAConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static XAConnectionFactory getXAConnectionFactory(
             XADataSource xaDS) throws JMSException
    {
        // Returned directly with no local because nothing is set on the object. The XADataSource
        // is passed on unchecked.
        return new AQjmsXAConnectionFactory(xaDS);
    }

    /**
    * Creates an AQjmsXAConnectionFactory object
    *
    * @param xaDS The XADataSource to use
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection or topic connection which
    *                 is compliant with the respective specifications.
    *                 If false, a queue connection or topic connection
    *                 supporting a slightly richer AQ specific
    *                 queue/topic functionality will be returned. 
    * @return The connection factory (XAConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static XAConnectionFactory getXAConnectionFactory(
             XADataSource xaDS, boolean compliant) throws JMSException
    {
       AQjmsXAConnectionFactory xaConnFact = null;
       // An XADataSource-backed factory whose compliant flag is set through the
       // AQjmsConnectionFactory cast on the following line.
       xaConnFact = new AQjmsXAConnectionFactory(xaDS);
       ((AQjmsConnectionFactory)xaConnFact).setCompliant(compliant);
       return xaConnFact;
    }

    /**
    * Creates an AQjmsXAQueueConnectionFactory object
    *
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @return The connection factory (XAQueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static XAQueueConnectionFactory getXAQueueConnectionFactory(
                 String hostname,
                 String oracle_sid,
                 int portno,
                 String driver) throws JMSException
    {
       // The XA queue factory is returned as soon as it is built. Its compliant setting stays at
       // the constructor default.
       return new AQjmsXAQueueConnectionFactory(
                              hostname, oracle_sid, portno, driver);
    }

    /**
    * Creates an AQjmsXAQueueConnectionFactory object
    *
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection or topic connection which
    *                 is compliant with the respective specifications.
    *                 If false, a queue connection or topic connection
    *                 supporting a slightly richer AQ specific
    *                 queue/topic functionality will be returned. 
    * @return The connection factory (XAQueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static XAQueueConnectionFactory getXAQueueConnectionFactory( 
                 String hostname, 
                 String oracle_sid, int portno, 
                 String driver, 
                 boolean compliant) throws JMSException
    {
       AQjmsXAQueueConnectionFactory xaQConnFact = null;

        // For the XA queue factory the cast goes to AQjmsQueueConnectionFactory rather than
        // AQjmsConnectionFactory, so it is the queue factory's setCompliant that applies here.
        xaQConnFact = new AQjmsXAQueueConnectionFactory (
                           hostname, oracle_sid, portno, driver);
        ((AQjmsQueueConnectionFactory)xaQConnFact).setCompliant(compliant);
       return xaQConnFact;
    }



    /**
    * Creates an AQjmsXAQueueConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @return The connection factory (XAQueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static XAQueueConnectionFactory getXAQueueConnectionFactory(
             String jdbc_url,
                    java.util.Properties info) throws JMSException
    {
        // No local and no flag: the constructor's result is the return value.
        return new AQjmsXAQueueConnectionFactory(jdbc_url, info);
    }

    /**
    * Creates an AQjmsXAQueueConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection or topic connection which
    *                 is compliant with the respective specifications.
    *                 If false, a queue connection or topic connection
    *                 supporting a slightly richer AQ specific
    *                 queue/topic functionality will be returned. 
    * @return The connection factory (XAQueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static XAQueueConnectionFactory getXAQueueConnectionFactory(
            String jdbc_url, java.util.Properties info, boolean compliant)
               throws JMSException
    {
       AQjmsXAQueueConnectionFactory xaQConnFact = null;
       // Construct from the URL and properties, then set the flag through the
       // AQjmsQueueConnectionFactory cast before returning.
       xaQConnFact = new AQjmsXAQueueConnectionFactory(jdbc_url, info);
       ((AQjmsQueueConnectionFactory)xaQConnFact).setCompliant(compliant);
       return xaQConnFact;
    }

    /**
    * Creates an AQjmsXAQueueConnectionFactory object
    *
    * @param xaDS The XADataSource to use
    * @return The connection factory (XAQueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static XAQueueConnectionFactory getXAQueueConnectionFactory(
             XADataSource xaDS) throws JMSException
    {
        // The XADataSource is forwarded as given, and the new XA queue factory is returned
        // untouched.
        return new AQjmsXAQueueConnectionFactory(xaDS);
    }

    /**
    * Creates an AQjmsXAQueueConnectionFactory object
    *
    * @param xaDS The XADataSource to use
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection or topic connection which
    *                 is compliant with the respective specifications.
    *                 If false, a queue connection or topic connection
    *                 supporting a slightly richer AQ specific
    *                 queue/topic functionality will be returned. 
    * @return The connection factory (XAQueueConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static XAQueueConnectionFactory getXAQueueConnectionFactory(
             XADataSource xaDS, boolean compliant) throws JMSException
    {
       AQjmsXAQueueConnectionFactory xaQConnFact = null;
       // The compliant flag is applied through the queue-factory cast on the next line, the same
       // way as in the other XA queue overloads.
       xaQConnFact = new AQjmsXAQueueConnectionFactory(xaDS);
       ((AQjmsQueueConnectionFactory)xaQConnFact).setCompliant(compliant);
       return xaQConnFact;
    }

    /**
    * Creates an AQjmsXATopicConnectionFactory object
    *
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @return The connection factory (XATopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static XATopicConnectionFactory getXATopicConnectionFactory(
                 String hostname,
                 String oracle_sid,
                 int portno,
                 String driver) throws JMSException
    {
       // The XA topic factory is returned as built, with the default compliant setting.
       return new AQjmsXATopicConnectionFactory(
                              hostname, oracle_sid, portno, driver);
    }


    /**
    * Creates an AQjmsXATopicConnectionFactory object
    *
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection or topic connection which
    *                 is compliant with the respective specifications.
    *                 If false, a queue connection or topic connection
    *                 supporting a slightly richer AQ specific
    *                 queue/topic functionality will be returned. 
					  
    * @return The connection factory (XATopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
   public static XATopicConnectionFactory getXATopicConnectionFactory( 
                 String hostname, 
                 String oracle_sid, 
                 int portno, 
                 String driver, 
                 boolean compliant) throws JMSException
    {
       AQjmsXATopicConnectionFactory xaTConnFact = null;
       // For the XA topic factory the cast targets AQjmsTopicConnectionFactory, so the topic
       // factory's setCompliant applies. It runs before the return, like every other flagged
       // overload.
       xaTConnFact = new AQjmsXATopicConnectionFactory (
                           hostname, oracle_sid, portno, driver);
        ((AQjmsTopicConnectionFactory)xaTConnFact).setCompliant(compliant);
       return xaTConnFact;
    }



    /**
    * Creates an AQjmsXATopicConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @return The connection factory (XATopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static XATopicConnectionFactory getXATopicConnectionFactory(
             String jdbc_url,
                    java.util.Properties info) throws JMSException
    {
        // URL and properties are forwarded without checks, and no flag is set.
        return new AQjmsXATopicConnectionFactory(jdbc_url, info);
    }

    /**
    * Creates an AQjmsXATopicConnectionFactory object
    *
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection or topic connection which
    *                 is compliant with the respective specifications.
    *                 If false, a queue connection or topic connection
    *                 supporting a slightly richer AQ specific
    *                 queue/topic functionality will be returned. 
    * @return The connection factory (XATopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static XATopicConnectionFactory getXATopicConnectionFactory(
      String jdbc_url,
             java.util.Properties info, boolean compliant) throws JMSException
    {
       AQjmsXATopicConnectionFactory xaTConnFact = null;
       // Construct, set the flag through the topic-factory cast, then return.
       xaTConnFact = new AQjmsXATopicConnectionFactory(jdbc_url, info);
       ((AQjmsTopicConnectionFactory)xaTConnFact).setCompliant(compliant);
       return xaTConnFact;
    }

    /**
    * Creates an AQjmsXATopicConnectionFactory object
    *
    * @param xaDS The XADataSource to use
    * @return The connection factory (XATopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */
    public static XATopicConnectionFactory getXATopicConnectionFactory(
             XADataSource xaDS) throws JMSException
    {
        // The XADataSource-backed XA topic factory is returned without further setup.
        return new AQjmsXATopicConnectionFactory(xaDS);
    }

    /**
    * Creates an AQjmsXATopicConnectionFactory object
    *
    * @param xaDS The XADataSource to use
    * @param compliant - If true, the connection factory will return an instance
    *                 of a queue connection or topic connection which
    *                 is compliant with the respective specifications.
    *                 If false, a queue connection or topic connection
    *                 supporting a slightly richer AQ specific
    *                 queue/topic functionality will be returned. 
    * @return The connection factory (XATopicConnectionFactory type) object.
    * @exception JMSException Throws JMSException
    */

    public static XATopicConnectionFactory getXATopicConnectionFactory(
             XADataSource xaDS, boolean compliant) throws JMSException
    {
        AQjmsXATopicConnectionFactory xaTConnFact = null;
        // The last flagged overload follows the same order as the rest: the object gets its
        // compliant flag before it leaves the method.
        xaTConnFact = new AQjmsXATopicConnectionFactory(xaDS);
        ((AQjmsTopicConnectionFactory)xaTConnFact).setCompliant(compliant);
        return xaTConnFact;
    }


    /**
    * Inserts the entry for ConnectionFactory object in the Oracle LDAP server.
    *
    * @param connection JDBC connection
    * @param conn_name Connection name
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @param type Connection factory type - 'queue' or 'topic'
    * @return Return value 0
    * @exception JMSException Throws JMSException
    */
    public static int registerConnectionFactory(Connection connection,
                                                String conn_name,
                                                String hostname,
                                                String oracle_sid,
                                                int portno,
                                                String driver,
                                                String type) throws JMSException
    {
      // Declared outside the try so the catch block can close it. It stays null when prepareCall
      // fails, and the close attempt in the catch then throws a NullPointerException that the
      // inner catch absorbs.
      CallableStatement addc_stmt = null;
     
      try
      {
        // The test is an exact, case-insensitive comparison: queue, Queue and QUEUE select type 1.
        // Any other string, including topic, queues or an empty string, falls to type 2. A null
        // type throws NullPointerException here, which is not a SQLException and so leaves the
        // method uncaught.
        if (type.toLowerCase().equals("queue"))
        {
          // The queue and topic blocks differ only in the literal type argument, 1 or 2. Both
          // declare five placeholders in the order connection, host, port, sid, driver, and the
          // setters below must follow that order.
          addc_stmt = connection.prepareCall(
                        "begin dbms_aqadm.add_connection_to_ldap("
                        + "connection=>?, host=>?, port=>?, sid=>?, driver=>?, "
                        + "type=>1); end;");
        }
        else // topic
        {
          addc_stmt = connection.prepareCall(
                        "begin dbms_aqadm.add_connection_to_ldap("
                        + "connection=>?, host=>?, port=>?, sid=>?, driver=>?, "
                        + "type=>2); end;");
        }
        // Bind indexes are 1-based and follow placeholder order, not this method's parameter
        // order. Index 3 is the port and index 4 the SID, so swapping those two setters would send
        // the SID to the numeric port parameter.
        addc_stmt.setString(1, conn_name);
        addc_stmt.setString(2, hostname);
        addc_stmt.setInt(3, portno);
        addc_stmt.setString(4, oracle_sid);
        // driver is bound as given, with no null check. The JNDI overload differs here: it simply
        // leaves out the Driver= value when driver is null.
        addc_stmt.setString(5, driver);
	// The statement is closed here only on the success path. If execute or this close throws a
	// SQLException, the catch block closes it again so that the failure path also releases it.
	addc_stmt.execute();
	addc_stmt.close();
      }
      catch (SQLException sqlex)
      {
         // The close has its own catch so that a second failure, or the NullPointerException when
         // prepareCall never returned, never replaces the original SQLException being reported.
         try { addc_stmt.close(); } catch (Exception e) {}
	 // Traced at level 3 before being passed to the AQjmsException constructor, so the original
	 // SQLException is recorded under this method's name.
	 AQjmsOracleDebug.traceEx(3, "AQjmsFactory.registerConnectionFactory", 
                                                                    sqlex);
         throw new AQjmsException(sqlex);
      }
      // Reached only when prepare, binds, execute and close all succeed. Every failure leaves by
      // an exception, so the constant 0 means nothing beyond success.
      return 0;
    }


    /**
    * Inserts the entry for ConnectionFactory object in the Oracle LDAP server.
    *
    * @param connection JDBC connection
    * @param conn_name Connection name
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @param type Connection factory type - 'queue' or 'topic'
    * @return Return value 0
    * @exception JMSException Throws JMSException
    */
    public static int registerConnectionFactory(Connection connection,
                                                String conn_name,
                                                String jdbc_url,
                                                java.util.Properties info,
                                                String type) throws JMSException
    {
      // Same lifecycle as the host and port overload: null until prepared, closed on success,
      // closed again in the catch on failure.
      CallableStatement addc_stmt = null;
     
      try
      {
        // The same case-insensitive queue test applies: any other non-null value records a topic
        // entry, and a null type throws NullPointerException before anything is prepared.
        if (type.toLowerCase().equals("queue"))
        {
          // This form binds four placeholders: connection, jdbc_string, username and password. The
          // type literal sits between the URL and the credentials, so the credential setters use
          // indexes 3 and 4.
          addc_stmt = connection.prepareCall(
                        "begin dbms_aqadm.add_connection_to_ldap("
                        + "connection=>?, jdbc_string=>?, type=>1, "
                        + "username=>?, password=>?); end;");
        }
        else // topic
        {
          addc_stmt = connection.prepareCall(
                        "begin dbms_aqadm.add_connection_to_ldap("
                        + "connection=>?, jdbc_string=>?, type=>2, "
                        + "username=>?, password=>?); end;");
        }

        addc_stmt.setString(1, conn_name);
        addc_stmt.setString(2, jdbc_url);
        // Credentials come from info's user and password keys, each looked up independently. A
        // null info binds null for both, and a missing key binds null for that value only, so a
        // user can be bound while the password is null.
        addc_stmt.setString(3, (info == null ? null : 
                                info.getProperty("user", null)));
        addc_stmt.setString(4, (info == null ? null : 
                                info.getProperty("password", null)));
	// Execute and close share one catch, so a failure in either is reported as the same wrapped
	// SQLException.
	addc_stmt.execute();
	addc_stmt.close();
      }
      catch (SQLException sqlex)
      {
         // The guarded close also covers a failed prepareCall, where addc_stmt is still null.
         try { addc_stmt.close(); } catch (Exception e) {}
	 AQjmsOracleDebug.traceEx(3, "AQjmsFactory.registerConnectionFactory", 
                                                                    sqlex);
         throw new AQjmsException(sqlex);
      }
      return 0;
    }


    /**
    * Inserts the entry for ConnectionFactory object in the Oracle LDAP server.
    *
    * @param env Environment parameters for initializing root context
    * @param conn_name Connection name
    * @param hostname The hostname to connect to
    * @param oracle_sid The Oracle_sid to connect to
    * @param portno The port number to use
    * @param driver The driver to use.
    * @param type Connection factory type - 'queue' or 'topic'
    * @return Return value 0
    * @exception JMSException Throws JMSException
    */
    public static int registerConnectionFactory(Hashtable env,
                                                String conn_name,
                                                String hostname,
                                                String oracle_sid,
                                                int portno,
                                                String driver,
                                                String type) throws JMSException
    {
      DirContext inictx = null;
      DirContext ctx = null;
      try
      {
        // A fresh initial context is built from env on every call. Besides the provider settings
        // JNDI needs, env must hold the key server_dn, which is read next.
        inictx = new InitialDirContext(env);
        // The parent DN is cn=oracledbconnections followed by the DN in server_dn. Example:
        // server_dn dc=example,dc=com gives cn=oracledbconnections,dc=example,dc=com. A missing
        // server_dn becomes null, which StringBuffer.append writes as the four letters null.
        String searchbase = new StringBuffer("cn=oracledbconnections,")
				.append((String)env.get("server_dn")).toString();
        // The parent must already exist. This method never creates it, and a failed lookup
        // surfaces as a NamingException handled below.
        ctx = (DirContext) inictx.lookup(searchbase);
        // false makes attribute IDs case-sensitive within this set. A put with an ID already
        // present replaces the earlier attribute instead of adding a second one.
        Attributes attrs = new BasicAttributes(false);
        // All object classes go into one multi-valued attribute. javaObject and
        // javaNamingReference are the standard Java-object schema classes that allow the
        // javaclassname and javafactory attributes set below.
        Attribute objClasses = new BasicAttribute("objectclass");
        objClasses.add("top");
        objClasses.add("javaContainer");
        objClasses.add("javaObject");
        objClasses.add("javaNamingReference");
        objClasses.add("orclDBAQConnection");
        // The connection details go into one multi-valued attribute as Key=value strings. Example:
        // host h1, port 1521, SID s1 and driver thin give the values Host=h1, Port=1521, Sid=s1
        // and Driver=thin.
        Attribute gen_attr = new BasicAttribute("orclDBAQGeneric");
        gen_attr.add(new StringBuffer("Host=").append(hostname).toString());
        // The int is written in decimal with no range check, so a port of -1 is stored as Port=-1.
        gen_attr.add(new StringBuffer("Port=")
                             .append(String.valueOf(portno)).toString());
        gen_attr.add(new StringBuffer("Sid=").append(oracle_sid).toString());
        // Only the driver is optional. A null hostname or SID is still written, as Host=null or
        // Sid=null, because StringBuffer.append turns a null String into the text null.
        if (driver != null)
          gen_attr.add(new StringBuffer("Driver=").append(driver).toString());
        // The cn value and the relative name given to createSubcontext are both built from
        // conn_name, so the entry's naming attribute always matches its name.
        attrs.put("cn", conn_name);
        attrs.put(gen_attr);
        // This is the same case-insensitive test as the JDBC overloads: only a value that lowers
        // to queue records the queue class. A null type throws NullPointerException, which the
        // NamingException catch does not handle.
        if (type.toLowerCase().equals("queue"))
          attrs.put("javaclassname", "oracle.jms.AQjmsQueueConnectionFactory");
        else // topic
          attrs.put("javaclassname", "oracle.jms.AQjmsTopicConnectionFactory");
        // javafactory names AQjmsConnectionFactory for queue and topic entries alike, so only
        // javaclassname tells the two kinds apart.
        attrs.put("javafactory", "oracle.jms.AQjmsConnectionFactory");
        attrs.put(objClasses);
        // The entry and all collected attributes are created in one call under the parent. An
        // existing entry with the same name makes this throw a NamingException rather than
        // overwrite it.
        ctx.createSubcontext(new StringBuffer("cn=").append(conn_name)
                             .toString(), attrs);
      }
      catch (NamingException e)
      {
        // Every NamingException, whether from building the context, the lookup or the bind, is
        // traced at level 3 and passed to AQjmsError.throwEx with code 205. All JNDI methods here
        // use that same code, so the code alone does not tell which step failed.
        AQjmsOracleDebug.traceEx(3, "AQjmsFactory.registerConnectionFactory", e);
        AQjmsError.throwEx(205, e);
      }
      finally
      {
        closeContext(ctx);
        closeContext(inictx);
      }
      // Returned whenever the try block completes without an exception.
      return 0;
    }

    /**
    * Inserts the entry for ConnectionFactory object in the Oracle LDAP server.
    *
    * @param env Environment parameters for initializing root context
    * @param conn_name Connection name
    * @param jdbc_url The JDBC URL to connect to
    * @param info The properties to use to connect to
    * @param type Connection factory type - 'queue' or 'topic'
    * @return Return value 0
    * @exception JMSException Throws JMSException
    */
    public static int registerConnectionFactory(Hashtable env,
                                                String conn_name,
                                                String jdbc_url,
                                                java.util.Properties info,
                                                String type) throws JMSException
    {
      DirContext inictx = null;
      DirContext ctx = null;
      try
      {
        // As in the host and port JNDI overload, env supplies both the provider settings and
        // server_dn, and a new context is created on every call.
        inictx = new InitialDirContext(env);
        String searchbase = new StringBuffer("cn=oracledbconnections,")
				.append((String)env.get("server_dn")).toString();
        // The parent entry must already exist under the computed base. Nothing here creates it.
        ctx = (DirContext) inictx.lookup(searchbase);
        Attributes attrs = new BasicAttributes(false);
        Attribute objClasses = new BasicAttribute("objectclass");
        objClasses.add("top");
        objClasses.add("javaContainer");
        objClasses.add("javaObject");
        objClasses.add("javaNamingReference");
        objClasses.add("orclDBAQConnection");
        Attribute gen_attr = new BasicAttribute("orclDBAQGeneric");
        // This entry stores the URL instead of Host, Port and Sid values. Example: a jdbc_url u is
        // written as JDBC_connect_string=u, and a null URL as JDBC_connect_string=null.
        gen_attr.add(new StringBuffer("JDBC_connect_string=")
                                       .append(jdbc_url).toString());
        // Credentials are written only as a pair. If info is null or either key is missing,
        // neither Username= nor Password= is stored, whereas the JDBC-statement overload binds
        // each one separately.
        if (info != null && info.getProperty("user", null) != null
            && info.getProperty("password", null) != null)
        {
          gen_attr.add(new StringBuffer("Username=")
                                       .append(info.getProperty("user"))
                               .toString());
          gen_attr.add(new StringBuffer("Password=")
                                       .append(info.getProperty("password"))
                               .toString());
        }
        attrs.put("cn", conn_name);
        attrs.put(gen_attr);
        // A type that does not lower to queue records the topic class name, and a null type throws
        // NullPointerException outside the catch.
        if (type.toLowerCase().equals("queue"))
          attrs.put("javaclassname", "oracle.jms.AQjmsQueueConnectionFactory");
        else // topic
          attrs.put("javaclassname", "oracle.jms.AQjmsTopicConnectionFactory");
        attrs.put("javafactory", "oracle.jms.AQjmsConnectionFactory");
        attrs.put(objClasses);
        // The entry is created with cn=<conn_name> as its name. A name that is already bound fails
        // with a NamingException.
        ctx.createSubcontext(new StringBuffer("cn=").append(conn_name).toString(),
                             attrs);
      }
      catch (NamingException e)
      {
        // Handled like the other JNDI failures: traced at level 3, then passed to
        // AQjmsError.throwEx with code 205.
        AQjmsOracleDebug.traceEx(3, "AQjmsFactory.registerConnectionFactory", e);
        AQjmsError.throwEx(205, e);
      }
      finally
      {
        closeContext(ctx);
        closeContext(inictx);
      }
      return 0;
    }


    /**
    * Deletes the entry for ConnectionFactory object from the Oracle LDAP server.
    *
    * @param connection JDBC connection
    * @param conn_name Connection name
    * @return Return value 0
    * @exception JMSException Throws JMSException
    */
    public static int unregisterConnectionFactory(Connection connection,
                                                  String conn_name)
                                                  throws JMSException
    {
      // Same close-on-failure pattern as registration: drpc_stmt stays null if prepareCall fails,
      // and the inner catch absorbs the resulting NullPointerException.
      CallableStatement drpc_stmt = null;
     
      try
      {
	// The block receives only the connection name, so one call serves queue and topic entries
	// alike. No type or connection details are needed to name the entry.
	drpc_stmt = connection.prepareCall(
		      "begin dbms_aqadm.del_connection_from_ldap("
		      + "connection=>?); end;");
	drpc_stmt.setString(1, conn_name);
	drpc_stmt.execute();
	// Closed here on success. The catch repeats the close so the statement is also released when
	// execute fails.
	drpc_stmt.close();
      }
      catch (SQLException sqlex)
      {
         // The guarded close keeps a secondary failure from hiding the SQLException that is traced
         // and wrapped next.
         try { drpc_stmt.close(); } catch (Exception e) {}
	 AQjmsOracleDebug.traceEx(3, "AQjmsFactory.unregisterConnectionFactory", 
                                                                    sqlex);
         throw new AQjmsException(sqlex);
      }
      return 0;
    }

    /**
    * Deletes the entry for ConnectionFactory object from the Oracle LDAP server.
    *
    * @param env Environment parameters for initializing root context
    * @param conn_name Connection name
    * @return Return value 0
    * @exception JMSException Throws JMSException
    */
    public static int unregisterConnectionFactory(Hashtable env,
                                                  String conn_name)
                                                  throws JMSException
    {
      DirContext inictx = null;
      DirContext ctx = null;
      try
      {
	// Unregistration builds its own initial context from env, independent of the one used at
	// registration.
	inictx = new InitialDirContext(env);
	// The base is derived exactly as in registerConnectionFactory, so env must carry the same
	// server_dn used at registration for the entry to be found.
	String searchbase = new StringBuffer("cn=oracledbconnections,")
				.append((String)env.get("server_dn")).toString();
	ctx = (DirContext) inictx.lookup(searchbase);
	// Only the cn=<conn_name> entry under the base is removed. The parent cn=oracledbconnections
	// entry is left in place.
	ctx.destroySubcontext(new StringBuffer("cn=").append(conn_name)
				                     .toString());
      }
      catch (NamingException e)
      {
         AQjmsOracleDebug.traceEx(3, "AQjmsFactory.unregisterConnectionFactory",
                                  e);
	 // Failures are reported with the same code 205 as registration, after a level-3 trace under
	 // this method's name.
	 AQjmsError.throwEx(205, e);
      }
      finally
      {
        closeContext(ctx);
        closeContext(inictx);
      }
      return 0;
    }

    private static void closeContext(DirContext dctx)
    {
      if (dctx != null)
      {
        try { dctx.close(); } catch (NamingException e) {}
      }
    }
}
