package oracle.jms;

import javax.jms.JMSException;
import javax.jms.QueueReceiver;

/**
 * Queue receiver with the provider's dequeue controls.
 */
public interface AQjmsQueueReceiver extends QueueReceiver
{
    /** Force the navigation of the next dequeues (1 first message, 2 next transaction, 3 next message). */
    void setNavigationMode(int mode) throws JMSException;

    /** Transformation applied to the messages dequeued. */
    void setTransformation(String transformation) throws JMSException;

    String getTransformation() throws JMSException;
}
