package oracle.jms;

import javax.jms.JMSException;
import javax.jms.QueueSender;

/**
 * Queue sender with the provider's enqueue controls.
 */
public interface AQjmsQueueSender extends QueueSender
{
    /** Transformation applied to the messages sent. */
    void setTransformation(String transformation) throws JMSException;
}
