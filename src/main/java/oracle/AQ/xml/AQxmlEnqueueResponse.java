/*
 * Base for enqueue responses, holding the destination name and the message IDs returned by the
 * enqueue, kept in the order setMessageId adds them.
 */
package oracle.AQ.xml;

import java.util.Vector;

abstract class AQxmlEnqueueResponse extends AQxmlServerResponse
{
   String         destination;
   Vector          msg_idVector;

   AQxmlEnqueueResponse(String  dest)
                       throws AQxmlException
   {
      AQxmlDebug.trace(4,"AQxmlSendResponse.AQxmlEnqueueResponse","Constructor");

      destination = dest;
      msg_idVector = new Vector();
   }


   public String      getDestination()
   {
      return destination;
   }

   /**
    * pos indexes that insertion order; an index at or past getMsgidCount makes Vector throw
    * ArrayIndexOutOfBoundsException.
    */
   public  String     getMessageId(int pos)
   {
      return (String)msg_idVector.elementAt(pos);
   }

   public int getMsgidCount()
   {
      return msg_idVector.size();
   }

   void setDestination(String  dest)
   {
     destination = dest;
   }

   void setMessageId(String  msgId)
   {
      msg_idVector.addElement(msgId);
   }
}
