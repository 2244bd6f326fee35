/*
 * Holds per-queue settings filled in before a queue is created: queue type, retry count, retry
 * interval, retention time, comment, dependency tracking and an auto-commit flag. The three
 * numeric settings are kept in nullable wrapper objects, so a setting never set stays apart from
 * an explicit value. Getters turn null into the zero defaults, while toString prints the raw
 * wrappers. Setters come in primitive and wrapper forms, and the wrapper forms accept null to make
 * a setting unset again. Only queue type and dependency tracking are validated, both by throwing
 * AQException.
 */
package oracle.AQ;

import java.io.Serializable;

 /**
  * Contains Oracle specific queue configuration parameters. 
  * The property of a queue hold the following information specific to AQ: 
  * <li> Queue type : NORMAL_QUEUE or EXCEPTION_QUEUE, defaults to NORMAL_QUEUE 
  * <li> Maximum number of retries 
  * <li> Retry interval
  * <li> Message retention time
  * <li> Comment 
  * <li> Dependency tracking (can only be disabled)
  * <p>
  * AQQueuePropety must be attached to a queue during creation.
  *
  * <p>AQQueuePropety is Serializable.<p>
  */

public class AQQueueProperty implements Serializable
{
   /**
    * Queue type codes; setQueueType accepts only these two, and toString prints EXCEPTION for any
    * type other than NORMAL_QUEUE.
    */
   public static final int NORMAL_QUEUE = 0;
   public static final int EXCEPTION_QUEUE = 1;

   /**
    * Defaults used by the constructor-free field initialisers and returned by the getters while
    * the matching wrapper field is null.
    */
   static final int DEFAULT_QUEUE_TYPE = 0;
   static final int DEFAULT_MAX_RETRIES = 0;
   static final int DEFAULT_RETRY_INTERVAL = 0;
   static final int DEFAULT_RETENTION_TIME = 0;
   static final boolean DEFAULT_DEP_TRACKING = false;
   static final boolean DEFAULT_AUTO_COMMIT = true;

   // users can use int to specify INFINITE retention time
   // retention time is stored as a double, so INFINITE
   // can be stored as a double
   public static final int INFINITE = -1;

   // Oracle AQ retry specific attributes
   protected int type = DEFAULT_QUEUE_TYPE;
   /**
    * Null means unset; getters then report 0, but toString prints null, so unset and an explicit 0
    * can be told apart there.
    */
   Integer max_retries = null;
   Double retry_interval = null;
   Double retention_time = null;

   // other attributes
   private boolean dep_tracking = DEFAULT_DEP_TRACKING;
   private String comment = null;
   /**
    * Starts true; only package-level code can read or change it.
    */
   private boolean auto_commit = DEFAULT_AUTO_COMMIT;

   /**
    * Returns the comment associated with the queue.
    * @return The comment associated with the queue.
   */
   public String getComment()
   {
      return comment;
   }

   /**
    * Returns the Maximum retries for dequeuing a message from an
    * exception queue.
    * @return The Maximum retries for dequeuing a message from an
    * exception queue. 
    */
   public int getMaxRetries()
   {
      // Example: before any setMaxRetries call this returns 0, and after setMaxRetries((Integer)
      // null) it returns 0 again.
      if (max_retries == null)
         return DEFAULT_MAX_RETRIES;
      else
         return max_retries.intValue();
   }


   /**
    * Returns the queue type.
    * <UL>
    * <LI>Allowed values: NORMAL_QUEUE and EXCEPTION_QUEUE.
    * </UL>
    * @return NORMAL_QUEUE or EXCEPTION_QUEUE
    */
   public int getQueueType()
   {
      return type;
   }

   /**
    * Returns the retention time for the message in the queue.
    * @return The retention time for the message in the queue.
    */
   public double getRetentionTime()
   {
      // Unset retention reads as 0, the same as an explicit 0.
      if (retention_time == null)
         return DEFAULT_RETENTION_TIME;
      else
         return retention_time.doubleValue();
   }

   /**
    * Returns the delay time before the message is
    * available to another dequeue.
    * @return The delay time before the message is available to another dequeue.
    */ 
   public double getRetryInterval()
   {
      if (retry_interval == null)
         return DEFAULT_RETRY_INTERVAL;
      else
         return retry_interval.doubleValue();
   }

   /**
    * Declares AQException but only returns the field.
    */
   boolean isAutoCommitEnabled() throws AQException
   {
      return auto_commit;
   }

   boolean isDepTrackingEnabled()
   {
      return dep_tracking;
   }

   void setAutoCommit(boolean flag) throws AQException
   {
      auto_commit = flag;
   }

   /**
    * Sets the comment for the queue.
    * @param qt_comment The comment for the queue.
    */ 
   public void setComment(String qt_comment)
   {
      comment = qt_comment;
   }

   void setDepTracking(boolean flag) throws AQException
   {
      // Only false is accepted, so dependency tracking can be kept off but never turned on; true
      // throws AQException code 0 and leaves the field unchanged.
      if (flag == false)
      {
         dep_tracking = flag;
      }
      else
      {
         throw new AQException(0,
         "Dependency tracking cannot be TRUE");
      }
   }

   /**
    * Sets the maximum number of retries 
    * for dequeuing a message from an exception queue.
    * @param retries The maximum number of retries.
    * <UL>
    * <LI> Set to non-zero only for messages in the EXCEPTION_QUEUE.
    * </UL>
    */
   public void setMaxRetries(int retries)
   {
      // Boxes the value, so this overload can never leave the setting unset.
      max_retries = new Integer(retries);
   }

   /**
    * Sets the maximum number of retries 
    * for dequeuing a message from an exception queue.
    * @param retries The maximum number of retries.
    * <UL>
    * <LI> Set to AQQueueProperty.INFINITE only for messages 
    *      in the EXCEPTION_QUEUE.
    * </UL>
    */
   public void setMaxRetries(Integer retries)
   {
      // Accepts null, which makes the setting unset again so getMaxRetries reports the default.
      max_retries = retries;
   }

   /**
    * Sets the queue type during queue creation.
    * <UL>
    * <LI> Set to NORMAL_QUEUE for a normal queue, and
	*			to EXCEPTION_QUEUE for an exception queue.
    * </UL>
    * @param q_type The type of the queue. 
    */
   public void setQueueType(int q_type) throws AQException
   {
      // check Queue type
      if ( q_type == NORMAL_QUEUE || q_type == EXCEPTION_QUEUE)
      {
         type = q_type;
      }
      else
      {
         // Any other value, such as 2, throws AQException code 0 and keeps the previous type.
         throw new AQException(0, "Invalid queue type");
      }
   }

   /**
    * Sets the message retention time.
    * <UL>
    * <LI> Retain the message until retention_time lapses after dequeue.
    * <LI> Expires message after retention_time, even if the message was never dequeued.
    * <LI> Set to AQQueueProperty.INFINITE if no time requirements.
    * </UL>
    * @param r_time The message retention time.
    */
   public void setRetentionTime(double r_time)
   {
      // Any value is stored, including negatives other than INFINITE; no range check is made.
      retention_time = new Double(r_time);
   }

   /**
    * Sets the message retention time.
    * <UL>
    * <LI> Retain the message until retention_time lapses after dequeue.
    * <LI> Expires message after retention_time, even if the message was never dequeued.
    * <LI> Set to AQQueueProperty.INFINITE if no time requirements.
    * </UL>
    * @param r_time The message retention time.
    */
   public void setRetentionTime(Double r_time)
   {
      // Null makes retention unset again.
      retention_time = r_time;
   }

   /**
    * Sets the retry interval.
    * <UL>
    * <LI> Set to non-zero value only for messages in EXCEPTION_QUEUE.
    * <LI> set to zero (0) for messages not in EXCEPTION_QUEUE.
    * </UL>
    * @param interval The delay time before the message is
    * available to another dequeue. 
    */
   public void setRetryInterval(double interval)
   {
      // No check ties a non-zero interval to EXCEPTION_QUEUE; the value is stored as given for any
      // queue type.
      retry_interval = new Double(interval);
   }

   /**
    * Sets the retry interval.
    * <UL>
    * <LI> Set to non-zero value only for messages in EXCEPTION_QUEUE.
    * <LI> set to zero (0) for messages not in EXCEPTION_QUEUE.
    * </UL>
    * @param interval The delay time before the message is
    * available to another dequeue. 
    */
   public void setRetryInterval(Double interval)
   {
      retry_interval = interval;
   }

   /**
    * Gets the queue properties as a string.
    * @return queue properties
    */
   public String toString()
   {
      // One labeled line per field; unset numeric settings print as null, for example max_retries
      // followed by null.
      StringBuffer buf = new StringBuffer();
      buf.append("[AQQueueProperty]");
      if (type == AQQueueProperty.NORMAL_QUEUE)
      {
         buf.append("\n  type             : NORMAL");
      } 
      else 
      {
         buf.append("\n  type             : EXCEPTION");   
      }

      buf.append("\n  max_retries      : " + max_retries);
      buf.append("\n  retry_interval   : " + retry_interval);
      buf.append("\n  retention_time   : " + retention_time);
      buf.append("\n  dep_tracking     : " + dep_tracking);
      buf.append("\n  comment          : " + comment);
      buf.append("\n  auto_commit      : " + auto_commit);
      buf.append("\n");
      return buf.toString();
   }
}
