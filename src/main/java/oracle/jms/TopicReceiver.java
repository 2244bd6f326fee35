package oracle.jms;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Topic;

/**
 * A consumer that receives the messages of a topic addressed to a
 * recipient name, without a subscription.
 */
public interface TopicReceiver extends MessageConsumer
{
    /** The topic this receiver reads. */
    Topic getTopic() throws JMSException;
}
