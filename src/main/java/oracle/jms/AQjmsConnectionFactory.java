/*
 * Builds JMS connections by one of three routes, chosen by which fields are set: a JDBC URL with
 * optional properties, a DataSource, or host, SID, port and driver. createConnection checks the
 * URL first, then the DataSource, and falls back to the host route. It then copies the factory's
 * compliance flag onto the new connection. The same class acts as the JNDI ObjectFactory:
 * getObjectInstance parses the directory entry's orclDBAQGeneric values and calls the matching
 * constructor of one of six factory classes named by the reference.
 */
package oracle.jms;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.spi.ObjectFactory;
import javax.sql.DataSource;

/**
 * Creates JMS connections from a host, SID, port and driver, from a JDBC
 * URL and properties, or from a DataSource. It is also the JNDI object
 * factory of every connection factory class of the provider.
 */
public class AQjmsConnectionFactory
              implements ConnectionFactory, Referenceable, Serializable, ObjectFactory
{
    String                 hostname = null;
    String                 oracle_sid = null;
    int                    portno = 0;
    String                 jdbc_driver = null;
    String                 jdbc_conn_str = null;
    Properties             jdbc_info = null;
    DataSource             data_source = null;
    /**
     * Taken from the system property that AQjmsConstants reads once when it loads. setCompliant
     * changes it only for connections created afterwards, not for ones already made.
     */
    boolean                compliant = AQjmsConstants.IS_COMPLIANT;

    public AQjmsConnectionFactory()
    {
    }

    AQjmsConnectionFactory(String hostname, String oracle_sid, int portno,
                                                  String driver)
    throws JMSException
    {
        this.hostname = hostname;
        this.oracle_sid = oracle_sid;
        this.portno = portno;

        // Driver names match case-insensitively and are stored in lower case, and null means thin.
        // Any other name, e.g. "xyz", raises error 135 and the constructor does not return.
        if (driver == null || driver.equalsIgnoreCase("thin"))
            this.jdbc_driver = "thin";
        else if (driver.equalsIgnoreCase("oci8"))
            this.jdbc_driver = "oci8";
        else if (driver.equalsIgnoreCase("oci"))
            this.jdbc_driver = "oci";
        else
            AQjmsError.throwEx(135, driver);

        AQjmsOracleDebug.trace(5, "AQjmsConnectionFactory - constructor",
        "hostname: "+hostname+"  oracle_sid: "+oracle_sid+"  port_no: "+portno+"  driver: "+driver);
    }

    /**
     * The Properties object is kept by reference. createConnection clones it before adding a user
     * or password, so the stored object itself is not changed.
     */
    AQjmsConnectionFactory(String jdbc_connect_str, Properties jdbc_props)
    throws JMSException
    {
        this.jdbc_conn_str = jdbc_connect_str;
        this.jdbc_info = jdbc_props;

        AQjmsOracleDebug.trace(5, "AQjmsConnectionFactory - constructor",
        "with jdbc connect string");
    }

    AQjmsConnectionFactory(DataSource dsobj)
    throws JMSException
    {
        this.data_source = dsobj;

        AQjmsOracleDebug.trace(5, "AQjmsConnectionFactory - constructor",
                                                      "data source object: "+dsobj);
    }

    /**
     * Creates a connection with the default user identity.
     */
    public Connection createConnection() throws JMSException
    {
        // Null user and password pass down unchanged, so nothing overrides the identity held in
        // the stored JDBC properties.
        return createConnection(null, null);
    }

    /**
     * Creates a connection with the given user identity.
     */
    public Connection createConnection(String username, String password)
    throws JMSException
    {
        AQjmsConnection conn;

        // The URL route wins even when a DataSource or host fields are also set. The host route is
        // the fallback, so a factory from the no-argument constructor reaches it with a null host,
        // port 0 and a null driver.
        if (jdbc_conn_str != null)
        {
            if (jdbc_info != null)
            {
                Properties new_info = jdbc_info;
                // Cloning only when a user or password is given leaves the factory's Properties as
                // they were. E.g. with user=a stored, createConnection("b", null) connects as b
                // with the stored password, and a later call without arguments connects as a
                // again.
                if (username != null || password != null)
                {
                    new_info = (Properties) jdbc_info.clone();
                    if (username != null)
                        new_info.put("user", username);
                    if (password != null)
                        new_info.put("password", password);
                }
                conn = new AQjmsConnection(jdbc_conn_str, new_info, 30);
            }
            else
                conn = new AQjmsConnection(jdbc_conn_str, username, password, 30);
        }
        else if (data_source != null)
            conn = new AQjmsConnection(data_source, username, password, 30);
        else
            conn = new AQjmsConnection(hostname, oracle_sid, portno,
                                                                  username, password, jdbc_driver, 30);

        // Done after every route, so each connection carries the flag as it stood when the
        // connection was created.
        conn.setCompliant(compliant);

        AQjmsOracleDebug.trace(5, "AQjmsConnectionFactory.createConnection",
                                                      "Connection created successfully");
        return conn;
    }

    void setCompliant(boolean compliant)
    {
        this.compliant = compliant;

        AQjmsOracleDebug.trace(4, "AQjmsConnectionFactory.setCompliant",
                  "Current <compliant> is set to:"+ compliant);
    }

    public Reference getReference()
    {
        // Both the class name and the factory name are this class, so a bound factory is rebuilt
        // through getObjectInstance below with cls equal to oracle.jms.AQjmsConnectionFactory.
        return new Reference("oracle.jms.AQjmsConnectionFactory",
                                                  "oracle.jms.AQjmsConnectionFactory", null);
    }

    /**
     * Builds the connection factory a JNDI reference names. The connection
     * details are read from the directory entry's orclDBAQGeneric values
     * (Host=, Port=, Sid=, Driver= or JDBC_connect_string=, Username=,
     * Password=) as AQjmsFactory.registerConnectionFactory writes them; an
     * entry without them gives an empty factory.
     */
    public Object getObjectInstance(Object obj, Name name, Context nameCtx,
                                                                    Hashtable environment) throws Exception
    {
        // Anything but a Reference gives null, the ObjectFactory way of declining to build it.
        if (!(obj instanceof Reference))
            return null;
        String cls = ((Reference)obj).getClassName();

        String host = null, sid = null, drv = null, url = null;
        int port = 0;
        Properties info = null;
        Attribute gen_attr = null;

        // Attributes are read only when the context is a DirContext and a name is given. Otherwise
        // gen_attr stays null and an empty factory results.
        if (nameCtx instanceof DirContext && name != null)
            gen_attr = ((DirContext)nameCtx).getAttributes(name,
                                      new String[] {"orclDBAQGeneric"}).get("orclDBAQGeneric");
        for (int i = 0; gen_attr != null && i < gen_attr.size(); i++)
        {
            String val = (String)gen_attr.get(i);
            // Each value splits at its first '=', so the value part may itself contain '='. Keys
            // match case-insensitively, and values keep their spaces except the port, which is
            // trimmed. E.g. "Port= 1521" gives 1521, while "Port=abc" throws NumberFormatException
            // out of this method. A value with no '=' is skipped.
            int eq = val.indexOf('=');
            if (eq < 0)
                continue;
            String key = val.substring(0, eq).toLowerCase();
            val = val.substring(eq + 1);
            if (key.equals("host"))
                host = val;
            else if (key.equals("port"))
                port = Integer.parseInt(val.trim());
            else if (key.equals("sid"))
                sid = val;
            else if (key.equals("driver"))
                drv = val;
            else if (key.equals("jdbc_connect_string"))
                url = val;
            else if (key.equals("username") || key.equals("password"))
            {
                if (info == null)
                    info = new Properties();
                // Stored under the JDBC property names, user and password, that createConnection
                // also uses.
                info.put(key.equals("username") ? "user" : "password", val);
            }
        }

        boolean byUrl = (url != null);
        // Empty means there is no orclDBAQGeneric attribute at all. An attribute whose values give
        // no host or URL still takes the host route, with a null host and the thin driver.
        boolean empty = (gen_attr == null);
        AQjmsConnectionFactory f = null;

        // Only these six class names are built. Any other is traced at level 3 and null is
        // returned.
        if (cls.equals("oracle.jms.AQjmsConnectionFactory"))
            f = empty ? new AQjmsConnectionFactory() : byUrl ? new AQjmsConnectionFactory(url, info)
                                : new AQjmsConnectionFactory(host, sid, port, drv);
        else if (cls.equals("oracle.jms.AQjmsQueueConnectionFactory"))
            f = empty ? new AQjmsQueueConnectionFactory() : byUrl ? new AQjmsQueueConnectionFactory(url, info)
                                : new AQjmsQueueConnectionFactory(host, sid, port, drv);
        else if (cls.equals("oracle.jms.AQjmsTopicConnectionFactory"))
            f = empty ? new AQjmsTopicConnectionFactory() : byUrl ? new AQjmsTopicConnectionFactory(url, info)
                                : new AQjmsTopicConnectionFactory(host, sid, port, drv);
        else if (cls.equals("oracle.jms.AQjmsXAConnectionFactory"))
            f = empty ? new AQjmsXAConnectionFactory() : byUrl ? new AQjmsXAConnectionFactory(url, info)
                                : new AQjmsXAConnectionFactory(host, sid, port, drv);
        else if (cls.equals("oracle.jms.AQjmsXAQueueConnectionFactory"))
            f = empty ? new AQjmsXAQueueConnectionFactory() : byUrl ? new AQjmsXAQueueConnectionFactory(url, info)
                                : new AQjmsXAQueueConnectionFactory(host, sid, port, drv);
        else if (cls.equals("oracle.jms.AQjmsXATopicConnectionFactory"))
            f = empty ? new AQjmsXATopicConnectionFactory() : byUrl ? new AQjmsXATopicConnectionFactory(url, info)
                                : new AQjmsXATopicConnectionFactory(host, sid, port, drv);
        else
            AQjmsOracleDebug.trace(3, "AQjmsConnectionFactory.getObjectInstance",
                                                          "unable to manufacture object of class: " + cls);
        return f;
    }
}
