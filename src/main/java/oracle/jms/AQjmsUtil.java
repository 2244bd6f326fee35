package oracle.jms;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.rmi.server.UID;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.Context;

/**
 * This class contains a bunch of helper methods that are used by the Oracle 
 * JMS implementation.
 */
class AQjmsUtil
{
	static final int JAVA_WAIT_NONE = 1000;
	static final int JAVA_WAIT_FOREVER = 0;

	private static final String s_pfx = getHostTimePrefix();
	private static long         s_cnt = 0;


  // static methods

  /**
   * Get next value from an enumerer of weak references
   */
  static AQjmsObject get(java.util.Enumeration e)
  {
    return (AQjmsObject)((WeakReference)e.nextElement()).get();
  }
  
  
  private static String getHostTimePrefix()
  {
     String host = "localhost";
     String uid = (new UID()).toString();

     try{
        host = InetAddress.getLocalHost().getHostName();
     } catch(Throwable t){
	AQjmsOracleDebug.trace(1, "AQjmsUtil.getHostTimePrefix", "");
     }

   return host + "." + uid;
 }

  /**
   * Convert an AQ wait milliseconds argument to a Java one
   * <li> if 0, then return JAVA_WAIT_NONE
   * <li> if -1, then return JAVA_WAIT_FOREVER
   *
   * @param aqtimeout milliseconds to wait. 
   */
   static long javaTimeout(long aqtimeout)
   {
   	if (aqtimeout == 0) {
		return JAVA_WAIT_NONE;
	} else if (aqtimeout == -1) {
		return JAVA_WAIT_FOREVER;
	} else {
		return aqtimeout;
	}
   }
  
  static Object 
  lookupObject( String objName, Class objClass)
  throws JMSException
  {
    Context ctx = null;
    Object obj = null;
    
    try
    {
      ctx = new javax.naming.InitialContext();
      obj = ctx.lookup(objName);
    }
    catch (Exception e)
    {
      AQjmsError.throwEx(118, e);
    }
    finally
    {
      if (ctx != null)
      {
        try
        {
          ctx.close();
        }
        catch (Exception ignore) {}
      }
    }
    if (!objClass.isInstance(obj))
      AQjmsError.throwEx(195, objName);
    return obj;
  }

  /**
   * Return a new unique identifier of the form "host.UID.counter".
   */
  static synchronized String newID()
  {
    return s_pfx + "." + (++s_cnt);
  }

  
  /**
   * Return a new unique identifier of the form 
   * "OJMS.pfx.host.UID.counter".
   *
   * @param pfx additional prefix.
   */
static String newID( String pfx)
  {
    return "OJMS." + pfx + "." + newID();
  }



  /**
   * Are the two selectors equal?
   *
   * @param selector1 JMS selector
   * @param selector2 JMS selector
   */
  static boolean selectorEquals( String selector1, String selector2) {
    // treat null as same as empty string
    if ( selector1 == null )
    {
      selector1 = "";
    }
    if ( selector2 == null )
    {
      selector2 = "";
    }

    selector1 = selector1.trim();
    selector2 = selector2.trim();

    return selector1.equals( selector2);
  }
  
 
  /**
   * Sleep with <code>Thread.sleep(ms)</code>, except exception
   * handling is taken care of.
   *
   * @param ms milliseconds to sleep.
   */
  static void sleep(long ms)
  {
    try 
    {
      Thread.sleep(ms);
    } 
    catch (InterruptedException e) 
    {
      AQjmsOracleDebug.trace(5,"WARN: AQjmsUtil.sleep","interrupted");
    }
  }
  
   static boolean stringEqualsNoCase(String s1, String s2) 
   {
    // considers null same as '';  ignores case
    if (s1 == null)  s1 = "";
    if (s2 == null)  s2 = "";
    return s1.equalsIgnoreCase(s2);
  }
  
  /** 
   * Traverse and remove any null or closed weak references from a
   * Hashtable
   *
   * @param ht table to traverse.
   */
  static void sync(Hashtable ht)
  {
    if (ht == null)
      return;

    synchronized (ht)
    {
      Enumeration keys = ht.keys();
      while (keys.hasMoreElements())
      {
        Object key = keys.nextElement();
        AQjmsObject c = (AQjmsObject)((WeakReference)ht.get(key)).get();
        if ( c == null || !c.isOpen() )
          ht.remove(key);
      }
    }
  }

  static void throwClosed( AQjmsObject o)
    throws JMSException
  {
    throwClosed(o, "");
  }

  static void throwClosed( AQjmsObject o, String str)
  throws JMSException
  {
    int errcode;
    
    if (o instanceof Connection)
      errcode = 114;
    else if (o instanceof Session)
      errcode = 131;
    else if (o instanceof MessageProducer)
      errcode = 138;
    else if (o instanceof MessageConsumer)
      errcode = 115;
    else
      errcode = 122;
    
    AQjmsError.throwIllegalStateEx(errcode, str + ":" + o.getID());
  }	

  /**
   * Are the two topics equal?
   *
   * @param topic1 Topic
   * @param topic2 Topic
   */
  static boolean topicEquals(AQjmsDestination topic1, AQjmsDestination topic2)
    throws JMSException
  {
    // considers null same as '';  ignores case
    boolean topicOwnerEquals =
      stringEqualsNoCase(topic1.getTopicOwner(), topic2.getTopicOwner());
    boolean topicNameEquals = 
      stringEqualsNoCase(topic1.getTopicName(), topic2.getTopicName());
    
    return topicOwnerEquals && topicNameEquals;    
  }

  /**
   * Wait on an object with object.wait(). This method catches InterruptedException and
   * only traces it.
   *
   * @param o The object to call wait() on.
   * @param ms The number of milliseconds to wait.
   */
  static void wait(Object o, long ms)
  {
    try
    {
      o.wait(ms);
    }
    catch (InterruptedException e)
    {
     AQjmsOracleDebug.trace(5,"WARN: AQjmsUtil.wait","interrupted");
    }
  }
}
