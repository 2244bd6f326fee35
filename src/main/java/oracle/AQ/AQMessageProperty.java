package oracle.AQ;

import java.util.Date;
import java.util.Vector;

/**
 * The properties of a message. Set before enqueue: priority (default 1),
 * delay in seconds (default 0), expiration in seconds (default -1: never),
 * correlation, exception queue, original message id, sender, recipient
 * list (a Vector of AQAgent) and signature. Filled in by dequeue as well:
 * enqueue time, state (0 ready, 1 waiting, 2 processed, 3 expired) and
 * the number of dequeue attempts.
 */
public class AQMessageProperty
{
   private int priority = 1;
   private int delay = 0;
   private long expiration = -1;
   private String correlation;
   private String exception_queue;
   private byte[] orig_msgid;
   private AQAgent sender;
   private Vector recipient_list;
   private AQSignature signature;
   private Date enqueue_time;
   private int state = 0;
   private int attempts = 0;

   public AQMessageProperty()
   {
   }

   public int getPriority()
   {
      return priority;
   }

   public void setPriority(int priority)
   {
      this.priority = priority;
   }

   public int getDelay()
   {
      return delay;
   }

   public void setDelay(int delay)
   {
      this.delay = delay;
   }

   public long getExpiration()
   {
      return expiration;
   }

   public void setExpiration(long expiration)
   {
      this.expiration = expiration;
   }

   public String getCorrelation()
   {
      return correlation;
   }

   public void setCorrelation(String correlation)
   {
      this.correlation = correlation;
   }

   public String getExceptionQueue()
   {
      return exception_queue;
   }

   public void setExceptionQueue(String queue)
   {
      exception_queue = queue;
   }

   public byte[] getOrigMessageId()
   {
      return orig_msgid;
   }

   public void setOrigMessageId(byte[] msgid)
   {
      orig_msgid = msgid;
   }

   public AQAgent getSender()
   {
      return sender;
   }

   public void setSender(AQAgent sender)
   {
      this.sender = sender;
   }

   public Vector getRecipientList()
   {
      return recipient_list;
   }

   public void setRecipientList(Vector recipients)
   {
      recipient_list = recipients;
   }

   public AQSignature getSignature()
   {
      return signature;
   }

   public void setSignature(AQSignature signature)
   {
      this.signature = signature;
   }

   public Date getEnqueueTime()
   {
      return enqueue_time;
   }

   public void setEnqueueTime(Date time)
   {
      enqueue_time = time;
   }

   public int getState()
   {
      return state;
   }

   public void setState(int state)
   {
      this.state = state;
   }

   public int getAttempts()
   {
      return attempts;
   }

   public void setAttempts(int attempts)
   {
      this.attempts = attempts;
   }
}
