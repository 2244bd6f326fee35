package oracle.AQ;

/**
 * Options of a dequeue. Dequeue mode: 1 browse, 2 locked, 3 remove
 * (default), 4 remove without data, 5 signature only. Navigation: 1 first
 * message, 2 next transaction, 3 next message (default). Visibility:
 * 1 immediate, 2 on commit (default). Wait: -1 forever (default), 0 none,
 * else seconds. Consumer name, message id, correlation, condition,
 * signature and transformation are unset (null) by default.
 */
public class AQDequeueOption
{
   private String consumer_name;
   private byte[] msgid;
   private String correlation;
   private int dequeue_mode = 3;
   private int navigation_mode = 3;
   private int visibility = 2;
   private int wait_time = -1;
   private String condition;
   private AQSignature signature;
   private String transformation;

   public AQDequeueOption()
   {
   }

   public String getConsumerName()
   {
      return consumer_name;
   }

   public void setConsumerName(String name)
   {
      consumer_name = name;
   }

   public byte[] getMessageId()
   {
      return msgid;
   }

   public void setMessageId(byte[] msgid)
   {
      this.msgid = msgid;
   }

   public String getCorrelation()
   {
      return correlation;
   }

   public void setCorrelation(String correlation)
   {
      this.correlation = correlation;
   }

   public int getDequeueMode()
   {
      return dequeue_mode;
   }

   public void setDequeueMode(int mode)
   {
      dequeue_mode = mode;
   }

   public int getNavigationMode()
   {
      return navigation_mode;
   }

   public void setNavigationMode(int mode)
   {
      navigation_mode = mode;
   }

   public int getVisibility()
   {
      return visibility;
   }

   public void setVisibility(int visibility)
   {
      this.visibility = visibility;
   }

   public int getWaitTime()
   {
      return wait_time;
   }

   public void setWaitTime(int wait)
   {
      wait_time = wait;
   }

   public String getCondition()
   {
      return condition;
   }

   public void setCondition(String condition)
   {
      this.condition = condition;
   }

   public AQSignature getSignature()
   {
      return signature;
   }

   public void setSignature(AQSignature signature)
   {
      this.signature = signature;
   }

   public String getTransformation()
   {
      return transformation;
   }

   public void setTransformation(String transformation)
   {
      this.transformation = transformation;
   }
}
