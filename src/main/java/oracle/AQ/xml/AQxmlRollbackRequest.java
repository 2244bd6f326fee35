package oracle.AQ.xml;

/**
 * AQxmlRollbackRequest implements the <ROLLBACK> tag from the 
 * XML protocol for XML data.
 *
 */
public class AQxmlRollbackRequest extends AQxmlClientRequest
{

  /**
   * Create AQxmlRollbackRequest
   * @throws AQxmlException
   */
  public AQxmlRollbackRequest() throws AQxmlException
  {
    
  }     

   /**
    * sets auto comit value for the operation - (false for rollback)
    * 
    * @param value -  cannot be set for rollback operation 
    * @exception AQxmlException thrown
    */
   public void setAutoCommit(Boolean value) throws AQxmlException
   {
     AQxmlError.throwAQEx(407,
                          "Cannot set auto commit on rollback operation");
   }


}
