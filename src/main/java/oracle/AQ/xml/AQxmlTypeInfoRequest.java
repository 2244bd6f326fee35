package oracle.AQ.xml;

/**
 * Parameters to the type info request
 **/
public class AQxmlTypeInfoRequest extends AQxmlClientRequest {

   public AQxmlTypeInfoRequest(String queue) {
       int i=0;
       this.my_queue = queue;
 
       // Setup queue owner and name from "owner.name"
       // ---------------------------
       i = my_queue.indexOf(".");
       my_queue_owner = (i < 0) ? null : my_queue.substring(0,i);
       my_queue_name = my_queue.substring(i+1);
   }

   /**
    * It returns the full queue name
    * @return owner-qualified queue name
   */ 
   public String getQueue() {
       return my_queue;
   }

   /**
    * It returns the queue name
    * @return queue name
   */ 
   public String getQueueName() {
       return my_queue_name;
   }

   /**
    * It returns the queue owner
    * @return queue owner
   */ 
   public String getQueueOwner() {
       return my_queue_owner;
   }

   //---------------------------- package variables --------------------//
   String my_queue;
   String my_queue_owner;
   String my_queue_name;
   
}
