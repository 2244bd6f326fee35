package oracle.AQ.xml;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/******************************************************************************
 *  Class  AQxmlMessageHeader
 *
 *  Class representing the AQxmlMessageHeader structure. Supports all the 
 *  attributes associated with an AQxmlMessageHeader structure.
 ******************************************************************************/
public class AQxmlMessageHeader 
{
  byte[]                message_id;
  String                corr_id;
  Date                  enqueue_time;
  long                  expiration;
  int                   priority;
  boolean               redelivered;
  AQxmlAgent       sender_id;
  AQxmlAgent[]     recp_list;
  int                   del_count;
  int                   state;
  int                   delay;
  String                excp_queue;

  /****************************************************************************
   * Public constructor used by AQ application to create a new message header.*
   ***************************************************************************/
  public AQxmlMessageHeader()
  {
    this(null);
  }
  
  /****************************************************************************
   * Creates a message header with the given message ID and default values.   *
   ***************************************************************************/
  AQxmlMessageHeader(byte[] m_msgid)
  {
    message_id    = m_msgid;
    corr_id       = null;
    enqueue_time  = null;
    expiration    = -1L;
    priority      = 1;
    redelivered   = false;
    sender_id     = null;
    recp_list     = null;
    del_count     = 0;
    state         = 0;
    delay         = 0;
    excp_queue    = null;
  } 

  public String getCorrelationID()
  {
    return corr_id;
  }

  public int getDelay()
  {
    return delay;
  }

  /****************************************************************************
   * Returns the number of delivery attempts made for the message             *
   ***************************************************************************/
  public int getDeliveryCount()
  {
    return del_count;
  }
  /****************************************************************************
   * Returns the time at which the message is enqueued. NULL if the message   *
   * has not been enqueued yet.
   ***************************************************************************/  
  public Date getEnqueueTime()
  {
    return enqueue_time;
  }
  /****************************************************************************
   * Returns the name of the exception queue used by the system for storing   *
   * the message.
   ***************************************************************************/
  public String getExceptionQueue()
  {
    return excp_queue;
  }
  /****************************************************************************
   * Returns the time at which the message is expired.
   ***************************************************************************/  
  public long getExpiration()
  {
    return expiration;
  }
  /****************************************************************************
   * Returns the ID of the message. Will be null if message has not been      *
   * enqueued.
   ***************************************************************************/  
  public String getMessageID()
  {
    String ret_msg_id = null;
    if (message_id != null) {
      ret_msg_id = AQxmlRawMessage.bArray2String(message_id);
    }

    return ret_msg_id;
  }
  /****************************************************************************
   * Returns the ID of the message. Will be null if message has not been      *
   * enqueued.
   ***************************************************************************/  
  public byte [] getMessageIDAsBytes()
  {
    return message_id;
  }
  /****************************************************************************
   * Returns the priority level of the message.                               *
   ***************************************************************************/
  public int getPriority()
  {
    return priority;
  }
  /****************************************************************************
   * Returns list of recipients to receive the message.  Null if no          *
   * recipient list is specified.                                            
   ***************************************************************************/  
  public Vector getRcptListAsVector()
  {
    Vector recp_list_vec = null;

    if (recp_list != null)
    {
      recp_list_vec = new Vector();
      for (int i = 0; i < recp_list.length; i++)
        recp_list_vec.addElement(recp_list[i]);
      
      return recp_list_vec;
    }

    return recp_list_vec;
  }

  /****************************************************************************
   * Returns list of recipients to receive the message.  Null if no          *
   * recipient list is specified.                                            
   ***************************************************************************/  
  public AQxmlAgent[] getRecipientList()
  {
    return recp_list;
  }

  /****************************************************************************
   * Checks if the message is already refused once.
   ***************************************************************************/  
  public boolean getRedelivered()
  {
    return redelivered;
  }
  /****************************************************************************
   * Returns the AQxmlAgent of the entity who enqueued the message.
   ***************************************************************************/
  public AQxmlAgent getSenderId()
  {
    return sender_id;
  }

  /****************************************************************************
   * Returns the status of the message
   ***************************************************************************/  
  public int getState()
  {
    return state;
  }

  /****************************************************************************
   * Sets the correlation identifier supplied by the application.             *
   ***************************************************************************/
  public void setCorrelationID(String id)
  {
    corr_id = id;
  }

  public void setDelay(int m_delay)
  {
    delay = m_delay;
  }

  public void setDeliveryCount(int del_c)
  {
    del_count = del_c;
  }

  public void setEnqueueTime(Date enq_time)
  {
    enqueue_time = enq_time;
  }

  void setExceptionQueue(String m_excp_q)
  {
    excp_queue = m_excp_q;
  }

  /****************************************************************************
   * Sets the expiration of the message.                                      *
   ***************************************************************************/  
  public void setExpiration(long m_expiration)
  {
    expiration = m_expiration;
  }
  
  void setMessageID(byte[] id)
  {
    message_id = id;
  }
  
  /****************************************************************************
   * Sets the priority of the message.                                        *
   ***************************************************************************/
  public void setPriority(int m_priority)
  {
    priority = m_priority;
  }

  public void setRecipientList(Vector recipient_list)
  {
    recp_list = new AQxmlAgent[recipient_list.size()];
    Enumeration e = recipient_list.elements();
    int i = 0;

    while(e.hasMoreElements())
      recp_list[i++] = (AQxmlAgent) e.nextElement();
  }

  /****************************************************************************
   * Sets the list of recipients for the message. The recipient list is NULL  *
   * by default.                                                              *
   ***************************************************************************/  
  public void setRecipientList(AQxmlAgent[] recipient_list)
  {
    recp_list = recipient_list;
  }

  void setRedelivered(boolean redelivered)
  {
    this.redelivered = redelivered;
  }

  /****************************************************************************
   * Sets the AQxmlAgent of sender of message.                                 *
   ***************************************************************************/  
  public void setSenderId(AQxmlAgent senderid)
  {
    sender_id = senderid;
  }
  
  void setState(int m_state)
  {
    state = m_state;
  }
}
