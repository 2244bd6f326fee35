package oracle.AQ.xml;

/**
 * AQxmlServerResponse implements the abstract class for all the server
 * responses to different operation requests.
 * It contains a  StatusResponse Tag which can be retrieved for status
 * information of the actial operation performed on the server.
 *
 */

abstract class AQxmlServerResponse extends AQxmlDocument
{
   // status containing the response details
   AQxmlStatusResponse status_resp;
   
   // tag name in the response
   String tag_name = null;

   /**
    * Create AQxmlServerResponse.
    *
    * @exception AQxmlException Thrown if a processing error occurs. 
    */
   public AQxmlServerResponse() throws AQxmlException
   {
      status_resp = new AQxmlStatusResponse(0, 0, "NO ERROR");
   }

   /**  
    * Create AQxmlServerResponse with given status response.
    *
    * @param status Status response specific to operation performed.
    * @exception AQxmlException Thrown if processing error occurs.
    */
   public AQxmlServerResponse(AQxmlStatusResponse status)
            throws AQxmlException
   {
      if (status == null)
         AQxmlError.throwAQEx(432);
      status_resp = status;
   }

   /**
    * Get status response.
    * 
    * @return status Response associated with the operation.
    */
   public AQxmlStatusResponse getStatusResponse()
   {
      return status_resp;
   }

   /**
    * Set status response.
    * @param status Response associated with the operation.
    */
   void setStatusResponse(AQxmlStatusResponse status)
   {
      status_resp = status;
   }

   /**
    * Set tag name in the response xml message.
    * @param tag Tag name in response xml message. 
    */
   void setTagName(String tag)
   {
      tag_name = tag;
   }
}
