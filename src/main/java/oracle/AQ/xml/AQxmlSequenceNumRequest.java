package oracle.AQ.xml;

/** 
 * AQxmlSequenceNumRequest implements the <GET_SEQUENCE_NUM> tag from 
 * the XML protocol for IDAPs.
 *  
 */
public class AQxmlSequenceNumRequest extends AQxmlClientRequest
{

   String my_queue;
   String my_queue_name;
   String my_queue_owner;
   String my_dblink;
   String my_qid;
   String my_auto_commit;

   /**
    * Create AQxmlSequenceNumRequest.
    * 
    * @param dblink Name of database link.
    * @param queue Name of propagating queue.
    * @param qid Qid of the propagated queue. 
    */
   public AQxmlSequenceNumRequest(String dblink, String queue, String qid)
   {
      my_dblink = dblink;
      my_qid = qid;
      my_queue = queue;
      int i = my_queue.indexOf(".");
      my_queue_owner = (i >= 0) ? my_queue.substring(0, i) : null;
      my_queue_name = my_queue.substring(i + 1);
   }

   /**
    * Get database link specified in request.
    * 
    * @return     Name of database link.
    */
   public String getDatabaseLink()
   {
      return my_dblink;
   }

   /**
    * Get name of queue specified in the request.
    * 
    * @return     Name of queue specified in request.
    */
   public String getDestination()
   {
      return my_queue;
   }

   /**
    * Get Qid specified in request.
    * 
    * @return Qid specified in request.
    */
   public String getQid()
   {
      return my_qid;
   }

   /**
    * Get name of propagating queue specified in request.
    * 
    * @return     Name of propagating queue specified in request.
    */
   public String getQueueName()
   {
      return my_queue_name;
   }

   /**
    * Get owner of propagating queue specified in responce.
    * 
    * @return     Name of owner of propagating queue specified in request.
    */
   public String getQueueOwner()
   {
      return my_queue_owner;
   }

}
