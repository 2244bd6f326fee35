package oracle.AQ.xml;

/**
 * AQxmlSendResopnse implements the <SEND> tag in the response part of IDAPs
 * XML protocol.
 *
 */
public class AQxmlSendResponse extends AQxmlEnqueueResponse
{

   /**
    * Create AQxmlSendResponse object.
    *
    * @param dest Destination of the send operation.
    * @exception AQxmlException Thrown is a processing error occurs.
    */
   public AQxmlSendResponse(String dest)
      throws AQxmlException
   {
      super(dest);
   }

}
