package oracle.AQ.xml;

/**
 * AQxmlSequenceNumResponse implements the <GET_SEQUENCE_NUM> tag in the
 * response part of IDAPs XML protocol.
 *  
 */
public class AQxmlSequenceNumResponse extends AQxmlServerResponse
{

   String database_link;
   String sequence_number;
   String source_qid;

   /**
    * Create AQxmlSequenceNumResponse
    *
    * @exception AQxmlException Thrown if there is a processing error.
    */
   public AQxmlSequenceNumResponse() throws AQxmlException
   {
   }

   /**
    * Create AQxmlSequenceNumResponse
    *
    * @param qid The source Qid in textual form.
    * @param dblink   Database link associated with the propagating queue.
    * @param seq_num  The sequence number assigned by the destination to the
    *                 msg_qid upon enqueue.
    *
    * @exception AQxmlException Thrown if there is a processing error.
    */
   public AQxmlSequenceNumResponse(String qid, String dblink, String seq_num)
            throws AQxmlException
   {
      if (dblink == null)
         AQxmlError.throwAQEx(430);
      if (seq_num == null)
         AQxmlError.throwAQEx(431);
      database_link = dblink;
      sequence_number = seq_num;
      source_qid = qid;
   }

   /**
    * Get database link specified in response.
    * 
    * @return     Name of database link.
    */
   public String getDatabaseLink()
   {
      return database_link;
   }

   /**
    * Get sequence number specified in response.
    * 
    * @return     Sequence namber specified in response.
    */
   public String getSequenceNumber()
   {
      return sequence_number;
   }

   /**
    * Get source qid specified in the response.
    * 
    * @return     Source qid specified in response.
    */
   public String getSourceQid()
   {
      return source_qid;
   }

   /**
    * Set database link in response.
    * 
    * @param db_link Database link
    */
   public void setDatabaseLink(String db_link)
   {
      database_link = db_link;
   }

   /**
    * Set sequence number in response.
    * 
    * @param seq_num Sequence number
    */
   public void setSequenceNumber(String seq_num)
   {
      sequence_number = seq_num;
   }

   /**
    * Set source qid in response.
    * 
    * @param qid Source Qid
    */
   public void setSourceQid(String qid)
   {
      source_qid = qid;
   }

}
