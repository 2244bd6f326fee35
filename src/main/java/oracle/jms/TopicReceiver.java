package oracle.jms;

import javax.jms.MessageConsumer;

/**
 * A consumer that receives the messages of a topic addressed to a
 * recipient name, without a subscription.
 */
public interface TopicReceiver extends MessageConsumer
{
}
