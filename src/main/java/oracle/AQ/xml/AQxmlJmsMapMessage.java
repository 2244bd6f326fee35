/*
 * Holds a JMS map message body in mapItemHash, a table from item name to a boxed value. Each
 * setter boxes its primitive and stores it under the name, replacing any earlier value of any
 * type. Each getter looks the name up and returns the value if its box type is one it accepts,
 * widens a smaller box, or parses a stored String. A missing name raises error 409, and a value of
 * an unaccepted type or one that fails to parse or convert raises 408. An instance either wraps an
 * existing JMS map message object or is built from a header and property list, and both ways start
 * with an empty map.
 */
package oracle.AQ.xml;

import java.util.Enumeration;
import java.util.Hashtable;

public class AQxmlJmsMapMessage extends AQxmlJmsMessage 
{
  /**
   * Wrapped JMS map message object, returned by getJmsMessage; only the package constructor sets
   * it, so it stays null for instances built from a header.
   */
  Object     jms_message;
  /**
   * Hashtable throws NullPointerException on a null key or value, so a null name fails in any
   * getter before the try block and is not turned into 408 or 409.
   */
  Hashtable  mapItemHash;


  /**
   * The implicit superclass constructors leave header null, so a fresh default header is made here
   * instead of one read from the wrapped object; a null argument raises 401.
   */
  AQxmlJmsMapMessage(Object jms_map_message) throws AQxmlException
  {
    if(jms_map_message == null)
      AQxmlError.throwAQEx(401, "jms_map_message cannot be null");

    header        = new AQxmlMessageHeader();
    jms_message = jms_map_message;
    mapItemHash   = new Hashtable();
  }

  public AQxmlJmsMapMessage(AQxmlMessageHeader m_header, 
			    AQxmlMessagePropertyList plist) 
    throws AQxmlException
  {
    // The superclass raises 424 for a null header.
    super(m_header, plist);
    mapItemHash       = new Hashtable();
  }

  public boolean getBoolean(String m_name) throws AQxmlException
  {
    Object  b;
    Boolean i;

    // A stored String converts through Boolean(String), which gives true only for "true" in any
    // letter case, so "yes" or "1" read as false instead of raising 408.
    b      = mapItemHash.get(m_name);
    if(b != null)
    {
      try
      {
	if(b instanceof Boolean)
	  return((Boolean)b).booleanValue();
	else if(b instanceof String)
	{
	  i = new Boolean((String) b);
	  return(i.booleanValue());
	}
      } 
      catch(Exception exp) 
      {
	AQxmlError.throwAQEx(408, exp.getMessage()); 
      }

      // Reached when the value exists but has another type, for example an Integer stored by
      // setInt.
      AQxmlError.throwAQEx(408);
    }
    else AQxmlError.throwAQEx(409);
    
    return false;
  }

  public byte  getByte(String m_name) throws AQxmlException
  {
    Object  b;
    Byte    i;

    b      = mapItemHash.get(m_name);

    if(b != null)
    {
      try
      {
	if(b instanceof Byte)
	  return(((Byte) b).byteValue());
	else if(b instanceof String)
	{
	  // Parsing accepts decimal -128 to 127; "300" throws NumberFormatException, which the catch
	  // reports as 408 with its message.
	  i = new Byte((String) b);
	  return(i.byteValue());
	}
      } 
      catch(Exception exp) 
      {
	AQxmlError.throwAQEx(408, exp.getMessage()); 
      }

      AQxmlError.throwAQEx(408);
    }
    else AQxmlError.throwAQEx(409);
    
    return(0);
  }

  byte[] getBytes(String m_name) throws AQxmlException
  {
    Object  b;

    b      = mapItemHash.get(m_name);
    
    if(b != null)
    {
      try
      {
	// A stored value that is not a byte array makes the cast throw ClassCastException, reported as
	// 408.
	return ((byte[]) b);
      }
      catch(Exception exp)
      {
	AQxmlError.throwAQEx(408, exp.getMessage());
      }
  
      AQxmlError.throwAQEx(408);
    }
    else AQxmlError.throwAQEx(409);
    
    return null;
  }
  
  char getChar(String m_name) throws AQxmlException
  {
    Object b;
    
    b      = mapItemHash.get(m_name);
    
    if(b != null)
    {
      try
      {
	if(b instanceof Character)
	  return(((Character) b).charValue());
	else if(b instanceof String)
	{
	  // Takes the first character of a stored String, so "abc" reads as 'a'; an empty String
	  // throws StringIndexOutOfBoundsException, reported as 408.
	  return(((String) b).charAt(0));
	}
      } 
      catch(Exception exp) 
      {
	AQxmlError.throwAQEx(408, exp.getMessage()); 
      }
      
      AQxmlError.throwAQEx(408);
    }
    else AQxmlError.throwAQEx(409);
    
    return(0);
  }
  
  public double getDouble(String m_name) throws AQxmlException
  {
    Object b;
    Double i;

    b      = mapItemHash.get(m_name);

    if(b != null)
    {
      try
      {
	// A Float widens to double, so a value written by setFloat can be read here; an Integer or
	// Long is not converted and raises 408.
	if(b instanceof Float)
	  return(((Float) b).doubleValue());
	if(b instanceof Double)
	  return(((Double) b).doubleValue());
	else if(b instanceof String)
	{
	  i = new Double((String) b);
	  return(i.doubleValue());
	}
      } 
      catch(Exception exp) 
      {
	AQxmlError.throwAQEx(408, exp.getMessage()); 
      }
      
      AQxmlError.throwAQEx(408);
    }
    else AQxmlError.throwAQEx(409);
    
   return(0);
  }
  
  public  float getFloat(String m_name) throws AQxmlException
  {
    Object b;
    Float  i;

    b      = mapItemHash.get(m_name);
    if(b != null)
    {
      try
      {
	if(b instanceof Float)
	  return(((Float) b).floatValue());
	else if(b instanceof String)
	{
	  i = new Float((String) b);
	  return(i.floatValue());
	}
      } 
      catch(Exception exp) 
      {
	AQxmlError.throwAQEx(408, exp.getMessage()); 
      }

      AQxmlError.throwAQEx(408);
    }
    else AQxmlError.throwAQEx(409);
     
    return(0);
  }

  public int   getInt(String m_name) throws AQxmlException
  {
    Object b;
    Integer   i;
    
    b      = mapItemHash.get(m_name);
    if(b != null)
    {
      try
      {
	// Only boxes that fit an int without loss are taken; a Long raises 408 even when its value is
	// 5.
	if(b instanceof Byte)
	  return(((Byte) b).intValue());
	else if(b instanceof Short)
	  return(((Short) b).intValue());
	else if(b instanceof Integer)
	  return(((Integer) b).intValue());
	else if(b instanceof String)
	{
	  i = new Integer((String) b);
	  return(i.intValue());
	}
      } 
      catch(Exception exp) 
      {
	AQxmlError.throwAQEx(408, exp.getMessage()); 
      }
      
      AQxmlError.throwAQEx(408);
    }
    else AQxmlError.throwAQEx(409);

    return(0);    
  }

  Object getJmsMessage()
  {
    return jms_message;
  }

  public  long getLong(String m_name) throws AQxmlException
  {
    Object b;
    Long   i;
    
    b      = mapItemHash.get(m_name);
    if(b != null)
    {
      try
      {
	// Every integral box up to Long is taken; Float and Double are not narrowed and raise 408.
	if(b instanceof Byte)
	  return(((Byte) b).longValue());
	else if(b instanceof Short)
	  return(((Short) b).longValue());
	else if(b instanceof Integer)
	  return(((Integer) b).longValue());
	else if(b instanceof Long)
	  return(((Long) b).longValue());
	else if(b instanceof String)
	{
	  i = new Long((String) b);
	  return(i.longValue());
	}
      } 
      catch(Exception exp) 
      {
	AQxmlError.throwAQEx(408, exp.getMessage()); 
      }
      
      AQxmlError.throwAQEx(408);
    }
    else AQxmlError.throwAQEx(409);
    
    return(0);    
  }

  public Enumeration getMapNames() throws AQxmlException
  {
    // Key order comes from the Hashtable, not from the order items were set.
    return(mapItemHash.keys());
  }

  public short getShort(String m_name) throws AQxmlException
  {
    Object b;
    Short   i;
    
    b      = mapItemHash.get(m_name);
    if(b != null)
    {
      try
      {
	// Only Byte and Short are taken; an Integer stored by setInt raises 408 even for a small
	// value.
	if(b instanceof Byte)
	  return(((Byte) b).shortValue());
	else if(b instanceof Short)
	  return(((Short) b).shortValue());
	else if(b instanceof String)
	{
	  i = new Short((String) b);
	  return(i.shortValue());
	}
      } 
      catch(Exception exp) 
      {
	AQxmlError.throwAQEx(408, exp.getMessage()); 
      }
      
      AQxmlError.throwAQEx(408);
    }
    else AQxmlError.throwAQEx(409);

    return(0);    
  }

  public String getString(String m_name) throws AQxmlException
  {
    Object b;

    b = mapItemHash.get(m_name);
    if(b != null)
    {
      try
      {
	// Every type a setter stores converts through toString except byte[], which raises 408; a
	// Double 2.0 reads as "2.0".
	if( (b instanceof Integer)||(b instanceof Character)||
	    (b instanceof Long)||(b instanceof Float)||
	    (b instanceof Short)||(b instanceof Byte)||
	    (b instanceof Double)||(b instanceof String)||
	    (b instanceof Boolean) )
	{
	  return(b.toString());
	}
      } 
      catch(Exception exp) 
      {
	AQxmlError.throwAQEx(408, exp.getMessage()); 
      }
      
      AQxmlError.throwAQEx(408);
    }
    else AQxmlError.throwAQEx(409);
    
    return(null); 
  }

  public boolean itemExists(String m_name) throws AQxmlException
  {
    // Unlike the getters, a missing name gives false here instead of raising 409.
    return mapItemHash.containsKey(m_name);
  }


  public void setBoolean(String m_name, boolean value)
  {
    Boolean b = new Boolean(value);
    mapItemHash.put(m_name, b);
  }

  public void setByte(String m_name, byte value)
  {
    Byte b = new Byte(value);
    mapItemHash.put(m_name, b);
  }

  void setBytes(String m_name, byte[] value)
  {
    // Stores the caller's array itself, so later changes to it show through getBytes.
    mapItemHash.put(m_name, value);
  }

  void setChar(String m_name, char value)
  {
    Character c = new Character(value);
    mapItemHash.put(m_name, c);
  }

  public void setDouble(String m_name, double value)
  {
    Double d = new Double(value);
    mapItemHash.put(m_name, d);
  }

  public void setFloat(String m_name, float value)
  {
    Float f = new Float(value);
    mapItemHash.put(m_name, f);
  }

  public void setInt(String m_name, int value)
  {
    Integer i = new Integer(value);
    mapItemHash.put(m_name, i);
  }

  public void setLong(String m_name, long value)
  {
    Long l = new Long(value);
    mapItemHash.put(m_name, l);
  }

  public void setShort(String m_name, short value)
  {
    Short  s = new Short(value);
    mapItemHash.put(m_name, s);
  }

  public void setString(String m_name, String value)
  {
    // A null value makes Hashtable.put throw NullPointerException, so a missing string cannot be
    // stored as null.
    mapItemHash.put(m_name, value);
  }  
}
