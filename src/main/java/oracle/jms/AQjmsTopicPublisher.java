package oracle.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TopicPublisher;

/**
 * Topic publisher with the provider's enqueue controls.
 */
public interface AQjmsTopicPublisher extends TopicPublisher
{
    /** Transformation applied to the messages published. */
    void setTransformation(String transformation) throws JMSException;

    /**
     * Publish a message to the given recipients instead of the topic's
     * subscribers.
     */
    void publish(Message message, AQjmsAgent[] recipients, int deliveryMode,
                              int priority, long timeToLive) throws JMSException;
}
