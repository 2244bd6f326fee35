package oracle.jms;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.Session;

/**
 * Queue browser which enumerates the messages of a queue through an
 * underlying consumer, using the dequeue mode it was created with.
 *<p>
 * The browser is its own enumeration. The ids of the messages returned
 * are remembered, so that they can be purged with purgeSeen().
 *@see oracle.jms.AQjmsConsumer
 */
public class AQjmsQueueBrowser extends AQjmsObject implements QueueBrowser ,
  Enumeration
{
  // underlying consumer
  QueueReceiver receiver;
  byte[] next_msg_id;
  // dequeue mode
  int dequeue_mode;
  int browse_counter;
  boolean sel_msgid_flag = false;
  // stored reference to the sesson from construction
  // so we don't have to keep retrieving this.
  AQjmsSession jms_sess;
  AQjmsSelector b_selector;
  AQjmsDestination jms_dest;
  AQjmsMessage msg = null;
  AQjmsMessage new_msg = null;
  Hashtable msgid_seen = null;

  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * AQjmsQueueBrowser
   * Constructor a QueueBrower instance. Enumerates the  queue entries
   * from the first to the last.
   */
  AQjmsQueueBrowser(Session session, Destination destination, int dest_type,
                    int deq_mode, String consumer_name,
                    AQjmsSelector selector, Object payload_factory)
    throws JMSException
  {
    super("QueueBrowser", (AQjmsSession)session);
    // build a local copy of the session
    jms_sess = (AQjmsSession)session;
    // setup the dequeue mode
    dequeue_mode = deq_mode;
    // store the queue
    jms_dest = (AQjmsDestination)destination;
    b_selector = selector;

    msgid_seen = new Hashtable();

    receiver = new AQjmsConsumer(jms_sess, destination, dest_type, 
                                 deq_mode, consumer_name, 
                                 payload_factory, selector, null);
    // Registers this browser with the session.
    ((AQjmsSession)session).attach(this);
  }


  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Closes this queue browser.
   */
  public void close() throws JMSException
  {
    super.close();
  }
  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Gets an enumeration for this queue.
   */
  public synchronized Enumeration getEnumeration() throws JMSException
  {
    checkClosed("getEnumeration");
    return (this);
  }

  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Gets the message selector for this queue browser.
   */
  public synchronized String getMessageSelector() throws JMSException
  {
    checkClosed("getMessageSelector");
    return (((MessageConsumer)receiver).getMessageSelector());
  }


  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Gets the queue associated with this queue browser.
   */
  public synchronized Queue getQueue() throws JMSException
  {
    checkClosed("getQueue");
    if(jms_dest != null)
      return jms_dest;
    else
      AQjmsError.throwEx(143);
    return null;
  }

  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Returns the transformation associated with the payload.
   * @return Transformation
   */
  public String getTransformation()
  {
    return ((AQjmsConsumer)receiver).getTransformation();
  }

  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Dtermins if at least one message is available in the current enumeration.
   * First checks that a current message is available, if not, attempts
   * to retrieve a message and keeps it for nextElement().
   */
  public boolean hasMoreElements()
  {
    // if we've already looked by msg id, there are no more messages;
    // returning false tells the user to quit looking.
    if(sel_msgid_flag && msg == null)
    {
      AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR4,
                             "AQjmsQueueBrowser.hasMoreElements",
                             "null message returned from receive-deq by msgid");
      return false;
    }

    if(msg != null)
    {
      AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR5,
                             "AQjmsQueueBrowser.hasMoreElements",
                             "message already exists");
      // good return
      return true;
    }

    try
    {
      // listen with no wait
      msg = (AQjmsMessage)((MessageConsumer)receiver).receiveNoWait();

      // if no messages, return false
      if(msg == null)
      {
        AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR4,
                               "AQjmsQueueBrowser.hasMoreElements",
                               "null message returned from receive");
        return false;
      }
    }
    catch(JMSException ex)
    {
      AQjmsOracleDebug.traceEx(AQjmsOracleDebug.AQ_ORA_TR3,
                               "AQjmsQueueBrowser.hasMoreElements - no message",
                               ex);
      Exception ln_ex = ex.getLinkedException();

      if(ln_ex != null)
      {
        AQjmsOracleDebug.traceEx(AQjmsOracleDebug.AQ_ORA_TR3,
                                 "AQjmsQueueBrowser.hasMoreElements" +
                                 " - no message- linked ex",
                                 ln_ex);
      }

      return false;
    }

    AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR4,
                           "AQjmsQueueBrowser.hasMoreElements",
                           "received message");

    // otherwise we are good to return the next message.
    // determine if this will have to be the last message
    // this is the last msg because we are getting them by msgid
    // hasMoreElements should return false the next time it is called.
    if(b_selector != null)
      if(b_selector.getSelectorType() == 30)
        sel_msgid_flag = true;

    return true;
  }

  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  protected synchronized void localClose()
  {
    try
    {
      AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR5,
                             "AQjmsQueueBrowser.close", "closing receiver");
      ((MessageConsumer)receiver).close();
    }
    catch(Exception ex)
    {}
  }
  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Returns to the nextElement in the queue, if one has been replenished
   * through the hasMoreElements test. Otherwise a message is received
   * directly.
   */
  public synchronized Object nextElement() throws NoSuchElementException
  {
    AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR4,
                           "AQjmsQueueBrowser.nextElement", "entry");
    try
    {
      // ensure the thing isn't closed
      checkClosed("nextElement");

      // use the message fetched by hasMoreElements, if there is one
      if(msg != null)
      {
        // use the peg to the "next" message
        new_msg = msg;
        // and nullify message.
        msg = null;
      }
      else
      {
        if(sel_msgid_flag)
        {
          AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR4,
                                 "AQjmsQueueBrowser.nextElement",
                                 "no such element exception - deq by msgid");
          throw new NoSuchElementException();
        }

        new_msg = (AQjmsMessage)
          ((MessageConsumer)receiver).receiveNoWait();

        if(new_msg == null)
        {
          AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR3,
                                 "AQjmsQueueBrowser.nextElement" ,
                                 "No such element exception");
          throw new NoSuchElementException();
        }
      }

      AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR4,
                             "AQjmsQueueBrowser.nextElement", "exit");
      if(b_selector != null)
        if(b_selector.getSelectorType() == 30)
          sel_msgid_flag = true;

      try
      {
        String id = new_msg.getJMSMessageID();
        msgid_seen.put(id, id);
      }
      catch(JMSException aq_ex)
      {
        // ignore this problem.
        AQjmsOracleDebug.traceEx(AQjmsOracleDebug.AQ_ORA_TR3,
                                 "AQjmsQueueBrowser.nextElement", aq_ex);
      }
      // good return
      return new_msg;
    }
    catch(JMSException aq_ex)
    {
      AQjmsOracleDebug.traceEx(AQjmsOracleDebug.AQ_ORA_TR3,
                               "AQjmsQueueBrowser.nextElement", aq_ex);
      throw new NoSuchElementException();
    }
  }

  /**
   * PurgeSeen
   * Purges the messages this browser has returned so far and forgets them.
   * Only allowed in locked dequeue mode.
   */
  public void purgeSeen() throws JMSException
  {
    int pload_type=0;
    String ptype=null;

    AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR4,
                           "AQjmsQueueBrowser.purgeSeen", "entry");

    // If not in locked mode,  throw error 
    if (dequeue_mode != 2)
    {
      AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR3,
                             "AQjmsQueueBrowser.purgeSeen",
                             "invalid dequeue mode, not LOCKED");
      AQjmsError.throwEx(124);
    }

    ptype = jms_dest.getAdtType();

    if(ptype.equalsIgnoreCase("SYS.AQ$_JMS_MESSAGE")
        || ptype.equalsIgnoreCase("SYS.AQ$_JMS_TEXT_MESSAGE")
        || ptype.equalsIgnoreCase("SYS.AQ$_JMS_BYTES_MESSAGE")
        || ptype.equalsIgnoreCase("SYS.AQ$_JMS_MAP_MESSAGE")
       || ptype.equalsIgnoreCase("SYS.AQ$_JMS_OBJECT_MESSAGE")
       || ptype.equalsIgnoreCase("SYS.AQ$_JMS_STREAM_MESSAGE"))
      pload_type = 1;
    else if(ptype.equalsIgnoreCase("SYS.ANYDATA"))
      pload_type = 3;
    else
      pload_type = 2;

    ((AQjmsConsumer)receiver).purgeSeen(msgid_seen, pload_type);
    msgid_seen.clear();

    AQjmsOracleDebug.trace(AQjmsOracleDebug.AQ_ORA_TR4,
                           "AQjmsQueueBrowser.purgeSeen", "purged");
  }

  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Sets the transformation associated with the payload.
   * @param transformation
   */
  public void setTransformation(String transformation)
  {
    ((AQjmsConsumer)receiver).setTransformation(transformation);
  }

}//end of class
