package oracle.AQ.xml;

/**
 * AQxmlRollbackResponse implements the <ROLLBACK> tag in the response part of 
 * XML protocol.
 * 
 */
public class AQxmlRollbackResponse extends AQxmlServerResponse 
{

   /**
    * Create AQxmlRollbackResponse object.
    *
    * @exception AQxmlException - Thrown if there is a processing error.
    */
   public AQxmlRollbackResponse() throws AQxmlException
   {
   }

}
