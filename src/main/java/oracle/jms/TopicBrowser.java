package oracle.jms;

import java.util.Enumeration;

import javax.jms.JMSException;

/**
 * Looks at the messages of a topic waiting for one subscriber without
 * removing them (the topic counterpart of javax.jms.QueueBrowser).
 */
public interface TopicBrowser
{
    Enumeration getEnumeration() throws JMSException;

    /** Remove the messages seen so far (locked browse mode only). */
    void purgeSeen() throws JMSException;
}
