package oracle.jms;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Topic;

/**
 * Looks at the messages of a topic waiting for one subscriber without
 * removing them (the topic counterpart of javax.jms.QueueBrowser).
 */
public interface TopicBrowser
{
    Topic getTopic() throws JMSException;

    String getMessageSelector() throws JMSException;

    Enumeration getEnumeration() throws JMSException;

    void close() throws JMSException;

    /** Remove the messages seen so far (locked browse mode only). */
    void purgeSeen() throws JMSException;
}
