package oracle.AQ;

/**
 * Options of an enqueue: visibility (1 immediate, 2 on commit), the id of
 * the message to place this one before, the sequence deviation (null:
 * none, 2 before that message, 3 top of the queue) and a transformation.
 */
public class AQEnqueueOption
{
   private int visibility;
   private byte[] rel_msgid;
   Integer seq_deviation;
   private String transformation;

   public AQEnqueueOption(int visibility, byte[] relative_msgid,
                          Integer sequence_deviation)
   {
      this.visibility = visibility;
      rel_msgid = relative_msgid;
      seq_deviation = sequence_deviation;
   }

   public int getVisibility()
   {
      return visibility;
   }

   public byte[] getRelMessageId()
   {
      return rel_msgid;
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
