/*
 * Reports fixed JMS and provider version data and the JMSX property names messages support; every
 * method returns a constant or a newly built list.
 */
package oracle.jms;

import java.util.Enumeration;
import java.util.Vector;

import javax.jms.ConnectionMetaData;
import javax.jms.JMSException;

/**
 * Describes the JMS provider of a connection.
 */
class AQjmsConnectionMetaData implements ConnectionMetaData
{
    AQjmsConnectionMetaData()
    {
    }

    public String getJMSVersion() throws JMSException
    {
        // Agrees with the major and minor numbers below, 1 and 1.
        return "1.1";
    }

    public int getJMSMajorVersion() throws JMSException
    {
        return 1;
    }

    public int getJMSMinorVersion() throws JMSException
    {
        return 1;
    }

    public String getJMSProviderName() throws JMSException
    {
        return "oracle.jms";
    }

    public String getProviderVersion() throws JMSException
    {
        return "1.0";
    }

    public int getProviderMajorVersion() throws JMSException
    {
        return 1;
    }

    public int getProviderMinorVersion() throws JMSException
    {
        return 0;
    }

    /**
     * The JMSX properties messages of this provider support.
     */
    public Enumeration getJMSXPropertyNames() throws JMSException
    {
        // A new Vector is filled on each call, so every caller gets its own enumeration over the
        // seven names.
        Vector v = new Vector();
        v.addElement("JMSXAppID");
        v.addElement("JMSXUserID");
        v.addElement("JMSXRecvTimestamp");
        v.addElement("JMSXState");
        v.addElement("JMSXDeliveryCount");
        v.addElement("JMSXGroupID");
        v.addElement("JMSXGroupSeq");
        return v.elements();
    }
}
