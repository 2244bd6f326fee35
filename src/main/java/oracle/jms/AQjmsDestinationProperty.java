/*
 * Extends AQQueueProperty so JMS code can carry queue settings; the copy constructor takes the
 * queue type, maximum retries, retry interval, retention time and comment from any
 * AQQueueProperty.
 */
package oracle.jms;

import oracle.AQ.AQQueueProperty;

public class AQjmsDestinationProperty extends oracle.AQ.AQQueueProperty
{
  public AQjmsDestinationProperty(){}
  public AQjmsDestinationProperty(AQQueueProperty aq_prop)
  {
    this.type = aq_prop.getQueueType();
    this.setMaxRetries(aq_prop.getMaxRetries());
    this.setRetryInterval(aq_prop.getRetryInterval());
    this.setRetentionTime(aq_prop.getRetentionTime());
    this.setComment(aq_prop.getComment());
  }
}
