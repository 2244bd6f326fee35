package oracle.AQ.xml;

import java.util.Vector;

/**
 *  AQxmlSendRequest implements the <SEND> tag from the XML protocol for IDAPs.
 *  
 */
public class AQxmlSendRequest extends AQxmlEnqueueRequest
{

   /**
    * Create AQxmlSendRequest
    *
    * @param prod_option  Producer attributes.
    * @param message_list List of messages in the request.
    * @exception AQxmlException  Thrown if processing error.
    * @see AQxmlMessage
    */
   AQxmlSendRequest(AQxmlProducerOption prod_option, Vector message_list)
            throws AQxmlException
   {
      super(prod_option, message_list);
   }

   /**
    * Create AQxmlSendRequest
    *
    * @param prod_option  Producer attributes.
    * @param message_list List of messages in the request.
    * @exception AQxmlException  Thrown if processing error.
    * @see AQxmlMessage
    */
   public AQxmlSendRequest(AQxmlProducerOption prod_option,
                           AQxmlMessage[] message_list)
            throws AQxmlException
   {
      super(prod_option, message_list);
   }
}
