/*
 * Browses a topic through a consumer built in the constructor with the given dequeue mode,
 * subscriber and selector, and exposes it as an Enumeration. Nothing is received until the first
 * call to hasMoreElements or nextElement. hasMoreElements does a non-blocking receive and holds
 * the result in msg. nextElement returns that held message, or receives a new one, and records
 * each returned message ID in msgid_seen. purgeSeen needs dequeue mode 2; it hands those IDs to
 * the consumer and then empties the table. Under a selector of type 30 only one message is
 * delivered.
 */
package oracle.jms;

import java.util.Hashtable;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;

public class AQjmsTopicBrowser extends AQjmsObject
   implements TopicBrowser, java.util.Enumeration
{
  /**
   * Does every receive; it is cast to MessageConsumer or AQjmsConsumer depending on the call.
   */
  TopicReceiver receiver = null;
  byte[] next_msg_id = null;
  int dequeue_mode = 0;
  int browse_counter = 0;
  /**
   * Set once a message has been taken under a selector of type 30; after that hasMoreElements
   * returns false and nextElement throws without receiving.
   */
  boolean sel_msgid_flag = false;
  AQjmsSession jms_sess = null;
  AQjmsSelector b_selector = null;
  AQjmsDestination jms_dest = null; 
  /**
   * Holds a message received by hasMoreElements but not yet handed out by nextElement; null when
   * none is pending.
   */
  AQjmsMessage msg = null;
  AQjmsMessage new_msg = null;
  /**
   * Keys and values are both message IDs, so an ID seen twice is stored once.
   */
  Hashtable msgid_seen = null;
  
  AQjmsTopicBrowser(Session parentSession, 
    Destination destination,
    int dest_type,
    int deq_mode,
    String owner_subscriber, 
    AQjmsSelector selector,
    Object payload_factory)
    throws JMSException
  {
    super("TopicBrowser", (AQjmsSession)parentSession);
    jms_sess = (AQjmsSession)parentSession;
    dequeue_mode = deq_mode;
    jms_dest = (AQjmsDestination)destination; 
    b_selector = selector;
    msgid_seen = new Hashtable();
    // Create a receiver which is used to receive all messages
    receiver = new AQjmsConsumer( jms_sess, 
		destination,
		dest_type,
                deq_mode,
		owner_subscriber,
                payload_factory, 
		selector, 
		null);
    ((AQjmsSession)parentSession).attach(this);
  }
  
  public void close()
    throws JMSException
  {
    super.close();
  }
  
  /**
   * Start the iteration of the topic browser.
   */
  
  public java.util.Enumeration getEnumeration()
  {
    return this;
  }
  
  public String getMessageSelector()
    throws JMSException
  {
    return ((javax.jms.MessageConsumer)receiver).getMessageSelector();
  }
  
  public javax.jms.Topic getTopic()
    throws JMSException
  {
      if (jms_dest != null)
          return (javax.jms.Topic) jms_dest;
      else {
        // Error 166 when no destination is held; the return is reached only if throwEx returns.
        AQjmsError.throwEx(166);
        return null;
      }
  }

  public String getTransformation()
    {
        return ((AQjmsConsumer)receiver).getTransformation();
     
    }
    
  public boolean hasMoreElements()
   {
     /* deq by msgid - dont try to receive */
      if (sel_msgid_flag)
      {
          AQjmsOracleDebug.trace(4,"AQjmsTopicBrowser.hasMoreElements",
          "null message returned from receive-deq by msgid");
          // The one message allowed under a type-30 selector has already been taken, so no further
          // receive is tried.
          return false;
      }
      
     // A pending message stops a second receive, so calling hasMoreElements twice does not skip a
     // message.
     if  (msg != null )
       {
          AQjmsOracleDebug.trace(5,"AQjmsTopicBrowser.hasMoreElements",
          "message already exists");
          return true;
       }
     /* we have not received any messages yet, so we do a receive to pick up a message */
     try {
        // receiveNoWait does not block; null ends the enumeration even if messages arrive later.
        msg = (AQjmsMessage)((javax.jms.MessageConsumer)receiver).receiveNoWait();
        if (msg == null)
         {
             AQjmsOracleDebug.trace(4,"AQjmsTopicBrowser.hasMoreElements","null message returned from receive");
             return false; 
         }
       }
    catch ( JMSException jms_ex)
       {
        // Receive failures are traced and reported as end of enumeration instead of being
        // rethrown.
        AQjmsOracleDebug.traceEx(3,"AQjmsTopicBrowser.hasMoreElements - no message",jms_ex);
        return false;
        }
       AQjmsOracleDebug.trace(4,"AQjmsTopicBrowser.hasMoreElements","received message");

       // The flag is set after caching, and nextElement checks msg before the flag, so the cached
       // message is still returned.
       if ( (b_selector !=null) && (b_selector.getSelectorType() == 30))
          sel_msgid_flag = true;
            
      return true;
    }
    
  /**
   * Cleanup local to the TopicBrowser session.
   */

  public void localClose()
  {
    // Any failure while closing the consumer is ignored, so this cleanup never throws.
    try
    {
    	 AQjmsOracleDebug.trace(5,"AQjmsTopicBrowser.close","closing receiver");
      ((javax.jms.MessageConsumer)receiver).close();
    }
    catch(Exception ignore)
    {
    }
  }
  
  public Object nextElement()  
    throws java.util.NoSuchElementException 
  {
      AQjmsOracleDebug.trace(4,"AQjmsTopicBrowser.nextElement","entry");
      try
      {
          // For example, hasMoreElements caches message A; nextElement returns A and clears msg;
          // the next hasMoreElements then receives again.
          if (msg != null ) 
           {
              new_msg = msg; 
              msg = null;
           }
          else
           {
              if (sel_msgid_flag)
              {
                  AQjmsOracleDebug.trace(4,"AQjmsTopicBrowser.nextElement","no such element exception - deq by msgid");
                  throw new java.util.NoSuchElementException();
              }
              new_msg = (AQjmsMessage)((javax.jms.MessageConsumer)receiver).receiveNoWait();
	      if(new_msg == null)
	        {
		  AQjmsOracleDebug.trace(3,"AQjmsTopicBrowser.nextElement","no such element exception");
		  throw new java.util.NoSuchElementException();
	        }
           }
	   AQjmsOracleDebug.trace(4,"AQjmsTopicBrowser.nextElement","exit");
           if ( (b_selector !=null) && (b_selector.getSelectorType() == 30))
            sel_msgid_flag = true;
            
       }
    catch (JMSException aq_ex)
       {
         AQjmsOracleDebug.traceEx(3,"AQjmsTopicBrowser.nextElement",aq_ex);
         // Enumeration.nextElement cannot throw checked exceptions, so JMS failures are rethrown
         // as NoSuchElementException.
         throw new java.util.NoSuchElementException();
       }
      
      /* keep track of message ids so purgeSeen can remove the browsed messages */
      try {
          // If the ID cannot be read, the message is still returned but is not added to the purge
          // set.
          String id = new_msg.getJMSMessageID();
          msgid_seen.put (id, id);
      }
      catch (JMSException jms_ex)
      {
          AQjmsOracleDebug.traceEx(3,"AQjmsTopicBrowser.nextElement",jms_ex);
      }
    return new_msg;
 }
  public void purgeSeen()
  throws JMSException
  {
     /* we use the msgid_seen hash table to remove messages from the queue 
        (we should be using LOCKED mode) */
        int pload_type = 0;
	String ptype = null;
        
        AQjmsOracleDebug.trace(4,"AQjmsTopicBrowser.purgeSeen","entry");
        // Mode 2 is the only dequeue mode allowed here; any other mode raises error 124.
        if (dequeue_mode != 2 )
          {
            AQjmsOracleDebug.trace(3,"AQjmsTopicBrowser.purgeSeen",
                                   "invalid dequeue mode, not LOCKED");
            AQjmsError.throwEx(124);
          }
        
        ptype = jms_dest.getAdtType();

        // Payload kind for the consumer, matched without regard to case: 1 for the six
        // SYS.AQ$_JMS_* types, 3 for SYS.ANYDATA, 2 for any other type name.
        if (ptype.equalsIgnoreCase("SYS.AQ$_JMS_MESSAGE") ||
         ptype.equalsIgnoreCase("SYS.AQ$_JMS_TEXT_MESSAGE") ||
         ptype.equalsIgnoreCase("SYS.AQ$_JMS_BYTES_MESSAGE") ||
         ptype.equalsIgnoreCase("SYS.AQ$_JMS_MAP_MESSAGE") ||
         ptype.equalsIgnoreCase("SYS.AQ$_JMS_OBJECT_MESSAGE") ||
         ptype.equalsIgnoreCase("SYS.AQ$_JMS_STREAM_MESSAGE"))
         pload_type = 1;
        else if (ptype.equalsIgnoreCase("SYS.ANYDATA"))
         pload_type = 3;
        else
         pload_type = 2;
        
        ((AQjmsConsumer)receiver).purgeSeen(msgid_seen, pload_type);
        // Runs only after the purge returns normally; if purging throws, the IDs stay recorded.
        msgid_seen.clear();
        AQjmsOracleDebug.trace(4,"AQjmsTopicBrowser.purgeSeen","purged");
  }

    public void setTransformation(String transformation)
    {
        ((AQjmsConsumer) receiver).setTransformation(transformation);
    }
}
