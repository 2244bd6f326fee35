/*
 * Holds the JMS properties of a message: fixed fields for type, reply-to agent, user, application
 * and group identity, plus a table of user properties keyed by name. Each typed setter boxes its
 * value and passes it through insertPropertyIntoTable, which accepts only String and the boxed
 * numeric and Boolean types. Each typed getter looks up the name and returns the value if its box
 * fits the requested type, widens a smaller box, or parses a stored String. A null name raises
 * 425, a missing property 426 and an unconvertible type 408, while getStringProperty returns null
 * for a missing name.
 */
package oracle.AQ.xml;

import java.sql.Date;
import java.util.Hashtable;

/******************************************************************************
 *  Class  AQxmlMessagePropertyList
 *
 *  Class representing the list of message properties corresponding to a  
 *  JMS message.
 ******************************************************************************/
public class AQxmlMessagePropertyList 
{
  /**
   * Message type; null after the public constructor until setMessageType is called.
   */
  String         m_type;
  AQxmlAgent  reply_to;
  String         userid;
  String         appid;
  String         groupid;
  int            groupseq;
  /**
   * Typed as java.sql.Date, from the import, not java.util.Date.
   */
  Date           recv_time;
  /**
   * User property name to boxed value, filled by the setters through insertPropertyIntoTable.
   */
  Hashtable      user_properties;


  /*****************************************************************************
   * Public constructor used by AQ application to create a new message         *
   * property list
   ****************************************************************************/
  public AQxmlMessagePropertyList()
  {
    // Passes a null message type, so every other field gets the same defaults as the package
    // constructor.
    this(null);
  }
  
  /*****************************************************************************
   * Creates a property list for the given message type.                       *
   ****************************************************************************/
  AQxmlMessagePropertyList(String m_type)
  {
    this.m_type       = m_type;
    reply_to          = null;
    userid            = null;
    appid             = null;
    groupid           = null;
    groupseq          = 0;
    recv_time         = null;
    // Created empty at construction, so the getters and setters use it without a null check.
    user_properties   = new Hashtable();
  }

  /*****************************************************************************
   * Get the identity of the application generating the message.               *
   ****************************************************************************/
  public String getAppId()
  {
    return(appid);
  }

  /*****************************************************************************
   * Returns value of the propery with the corresponding name                  *
   ****************************************************************************/
  public boolean getBooleanProperty(String property_name) throws AQxmlException
  {
    String ret_value = null;
    Object value = null;

    // The name check comes first because Hashtable.get throws NullPointerException on a null key.
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    value = user_properties.get(property_name);

    if (value != null)
    {
      if(value instanceof Boolean)
	return(((Boolean) value).booleanValue());
      else if(value instanceof String)
      {
	// Boolean(String) gives true only for "true" ignoring case; any other text, such as "1", reads
	// as false.
	Boolean i = new Boolean( (String) value);
	return(i.booleanValue());
      }
      else
	AQxmlError.throwAQEx(408);
    }
    else
      AQxmlError.throwAQEx(426);
    
    return(false);
  }
  
  /*****************************************************************************
   * Returns value of the propery with the corresponding name                  *
   ****************************************************************************/
  public byte getByteProperty(String property_name) throws AQxmlException
  {
    String ret_value = null;
    Object value = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    value = user_properties.get(property_name);
    
    if (value != null)
    {
      if(value instanceof Byte)
	return(((Byte) value).byteValue());
      else if(value instanceof String)
      {
	// Parse errors are not caught here: "128" or "abc" throws NumberFormatException to the caller
	// instead of raising 408.
	Byte i = new Byte( (String) value);
	return(i.byteValue());
      }
      else
	AQxmlError.throwAQEx(408);
    }
    else
      AQxmlError.throwAQEx(426);
    
    return(0);
  }
  
  /*****************************************************************************
   * Returns value of the propery with the corresponding name                  *
   ****************************************************************************/
  public double getDoubleProperty(String property_name) throws AQxmlException
  {
    String ret_value = null;
    Object value = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    value = user_properties.get(property_name);
    
    if (value != null)
    {
      // A Float widens to double; a stored Integer or Long is not converted and raises 408.
      if(value instanceof Double)
	return(((Double) value).doubleValue());
      else if(value instanceof Float)
	return(((Float) value).doubleValue());
      else if(value instanceof String)
      {
	// Accepts text such as "2.5" or "1e3"; malformed text throws NumberFormatException to the
	// caller.
	Double i = new Double( (String) value);
	return(i.doubleValue());
      }
      else
	AQxmlError.throwAQEx(408);
    }
    else
      AQxmlError.throwAQEx(426);
    
    return(0);
  }
  
  /*****************************************************************************
   * Returns value of the propery with the corresponding name                  *
   ****************************************************************************/
  public float getFloatProperty(String property_name) throws AQxmlException
  {
    String ret_value = null;
    Object value = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    value = user_properties.get(property_name);
    
    if (value != null)
    {
      // Only Float and String are taken; a Double is not narrowed and raises 408.
      if(value instanceof Float)
	return(((Float) value).floatValue());
      else if(value instanceof String)
      {
	// Text beyond the float range, such as "1e39", parses to infinity rather than failing.
	Float i = new Float( (String) value);
	return(i.floatValue());
      }
      else
	AQxmlError.throwAQEx(408);
    }
    else
      AQxmlError.throwAQEx(426);
    
    return(0);
  }
  
  /*****************************************************************************
   * ID of the group to which the message belongs.                             *
   ****************************************************************************/
  public String getGroupId()
  {
    return(groupid);
  }

  /*****************************************************************************
   * Returns the sequence of the message in its group.
   ****************************************************************************/
  public int getGroupSeq()
  {
    return(groupseq);
  }

  /*****************************************************************************
   * Returns value of the propery with the corresponding name                  *
   ****************************************************************************/
  public int getIntProperty(String property_name) throws AQxmlException
  {
    String ret_value = null;
    Object value = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    value = user_properties.get(property_name);
    
    if (value != null)
    {
      // Integer, Short and Byte widen to int; a Long raises 408 even when it fits, for example 7L.
      if(value instanceof Integer)
	return(((Integer) value).intValue());
      else if(value instanceof Short)
	return(((Short) value).intValue());
      else if(value instanceof Byte)
	return(((Byte) value).intValue());
      else if(value instanceof String)
      {
	// Decimal parsing; "2147483648" is out of int range and throws NumberFormatException rather
	// than wrapping.
	Integer i = new Integer( (String) value);
	return(i.intValue());
      }
      else
	AQxmlError.throwAQEx(408);
    }
    else
      AQxmlError.throwAQEx(426);
    return(0);
  }


  /*****************************************************************************
   * Returns value of the propery with the corresponding name                  *
   ****************************************************************************/
  public long    getLongProperty(String property_name) throws AQxmlException
  { 
    String ret_value = null;
    Object value = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    value = user_properties.get(property_name);
    
    if (value != null)
    {
      // An Integer's int value widens to long in the return; the following test is a plain if,
      // which acts like an else-if because this branch returns.
      if(value instanceof Integer)
	return(((Integer) value).intValue());
      if(value instanceof Long)
	return(((Long) value).longValue());
      else if(value instanceof Short)
	return(((Short) value).longValue());
      else if(value instanceof Byte)
	return(((Byte) value).longValue());
      else if(value instanceof String)
      {
	// Out-of-range or malformed text throws NumberFormatException to the caller.
	Long i = new Long( (String) value);
	return(i.longValue());
      }
      else
	AQxmlError.throwAQEx(408);
    }
    else
      AQxmlError.throwAQEx(426);
    
    return(0);
  }
  
  /*****************************************************************************
   * Returns message type                                                      *
   ****************************************************************************/
  public String getMessageType()
  {
    return(m_type);
  }

  /*****************************************************************************
   * Returns the AQxmlAgent of the replyTo field
   ****************************************************************************/
  public AQxmlAgent getReplyTo()
  {
    return(reply_to);
  }

  /*****************************************************************************
   * Returns value of the propery with the corresponding name                  *
   ****************************************************************************/
  public short getShortProperty(String property_name) throws AQxmlException
  {
    String ret_value = null;
    Object value = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    value = user_properties.get(property_name);
    
    if (value != null)
    {
      // A Byte is cast to short, so byte -5 returns -5; an Integer raises 408 even for a small
      // value.
      if(value instanceof Byte)
	return((short)((Byte) value).byteValue());
      else if(value instanceof Short)
	return(((Short) value).shortValue());
      else if(value instanceof String)
      {
	// Accepts decimal -32768 to 32767; "40000" throws NumberFormatException uncaught.
	Short i = new Short( (String) value);
	return(i.shortValue());
      }
      else
	AQxmlError.throwAQEx(408);
    }
    else
      AQxmlError.throwAQEx(426);
    
    return(0);
  }
  
  /*****************************************************************************
   * Returns value of the propery with the corresponding name                  *
   ****************************************************************************/
  public String getStringProperty(String property_name) throws AQxmlException
  {
    String ret_value = null;
    Object value = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    value = user_properties.get(property_name);
    
    // Any stored type converts through toString, so an Integer 42 reads as "42"; unlike the other
    // getters a missing name returns null instead of raising 426.
    if (value != null)
    {
      return(value.toString());
    }
    
    return(null);
  }

  /*****************************************************************************
   * User ID of the application generating the message.                        *
   ****************************************************************************/
  public String getUserId()
  {
    return(userid);
  }

  /**
   * Shared check for every typed setter. A null name is ignored here, though each public setter
   * has already raised 425 for it. A null value fails every instanceof test and raises 423, so
   * setStringProperty(name, null) is refused. An accepted value replaces any earlier one of the
   * same name, whatever its type, so setting an Integer over a String changes which getters
   * succeed.
   */
  void insertPropertyIntoTable(Hashtable table, String name, Object value) 
    throws AQxmlException
  {
    /* Only if the prop name is valid and data type matches */

    if (name != null)
    {
     if(!((value instanceof String) ||
	 (value instanceof Integer) ||
	 (value instanceof Long) ||
	 (value instanceof Double) ||
	 (value instanceof Boolean) ||
	 (value instanceof Float) ||
	 (value instanceof Short) ||
	 (value instanceof Byte)))
       AQxmlError.throwAQEx(423); 
     else
       table.put(name, value);
    }
  } 

  /*****************************************************************************
   * Set the identity of the application generating the message.               *
   ****************************************************************************/
  public void setAppId(String appid)
  {
    this.appid = appid;
  }

  /*****************************************************************************
   * Sets value of the propery with the corresponding name                     *
   ****************************************************************************/
  public void setBooleanProperty(String property_name, boolean value) throws AQxmlException
  {
    Boolean i = null;

    if (property_name == null)
      AQxmlError.throwAQEx(425);

    // Boxing first lets the value pass the type check in insertPropertyIntoTable.
    i = new Boolean(value);
    insertPropertyIntoTable(user_properties, property_name, i);
  }
  
  /*****************************************************************************
   * Sets value of the propery with the corresponding name                     *
   ****************************************************************************/
  public void setByteProperty(String property_name, byte value) throws AQxmlException
  {
    Byte i = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    i = new Byte(value);
    insertPropertyIntoTable(user_properties, property_name, i);
  }
  
  /*****************************************************************************
   * Sets value of the propery with the corresponding name                     *
   ****************************************************************************/
  public void setDoubleProperty(String property_name, double value) 
    throws AQxmlException
  {
    Double i = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    i = new Double(value);
    insertPropertyIntoTable(user_properties, property_name, i);
  }
  
  /*****************************************************************************
   * Sets value of the propery with the corresponding name                     *
   ****************************************************************************/
  public void setFloatProperty(String property_name, float value) throws AQxmlException
  {
    Float i = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    i = new Float(value);
    insertPropertyIntoTable(user_properties, property_name, i);
  }
  
  /*****************************************************************************
   * Sets the message's group identity  .                                      *
   ****************************************************************************/
  void setGroupId(String m_groupid)
  {
    // Package-private, unlike setGroupSeq, so code outside the package can read the group identity
    // but not set it.
    groupid = m_groupid;
  }

  /*****************************************************************************
   * Sets the sequence of the message in its group                             *
   ****************************************************************************/
  public void setGroupSeq(int m_groupseq)
  {
    groupseq = m_groupseq;
  }

  /*****************************************************************************
   * Sets value of the propery with the corresponding name                     *
   ****************************************************************************/
  public void setIntProperty(String property_name, int value) 
    throws AQxmlException
  {
    Integer i = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    // A later getShortProperty on this name raises 408, since Integer is not narrowed.
    i = new Integer(value);
    insertPropertyIntoTable(user_properties, property_name, i);
  }
  
  /*****************************************************************************
   * Sets value of the propery with the corresponding name                     *
   ****************************************************************************/
  public void setLongProperty(String property_name, long value) 
    throws AQxmlException
  {
    Long i = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    i = new Long(value);
    insertPropertyIntoTable(user_properties, property_name, i);
  }
  
  /*****************************************************************************
   * Sets the type of the message.                                             *
   ****************************************************************************/
  public void setMessageType(String m_type)
  {
    // Replaces the type given at construction, and null is accepted.
    this.m_type = m_type;
  }

  /*****************************************************************************
   * Sets the AQxmlAgent to which a reply to this message should be sent.
   ****************************************************************************/
  public void setReplyTo(AQxmlAgent m_replyto)
  {
    reply_to = m_replyto;
  }

  /*****************************************************************************
   * Sets value of the propery with the corresponding name                     *
   ****************************************************************************/
  public void setShortProperty(String property_name, short value) 
    throws AQxmlException
  {
    Short i = null;
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    i = new Short(value);
    // Stored as a Short, which getShortProperty, getIntProperty and getLongProperty all accept.
    insertPropertyIntoTable(user_properties, property_name, i);
  }
  
  /*****************************************************************************
   * Sets value of the propery with the corresponding name                     *
   ****************************************************************************/
  public void setStringProperty(String property_name, String value) 
    throws AQxmlException
  {
    
    if (property_name == null)
      AQxmlError.throwAQEx(425);
    
    // The value is not boxed, so null reaches insertPropertyIntoTable and raises 423; an empty
    // string is stored as given.
    insertPropertyIntoTable(user_properties, property_name, value);
  }

  /*****************************************************************************
   * Sets user ID of the application generating the message.                   *
   ****************************************************************************/
  public void setUserId(String userid)
  {
    this.userid = userid;
  }
}
