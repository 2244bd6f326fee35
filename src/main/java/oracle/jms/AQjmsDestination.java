/*
 * Represents one AQ queue or topic as a JMS destination and holds the owner, name, queue table,
 * payload type and property object needed to reach it. Each administrative method (alter, drop,
 * start, stop, privileges, propagation) builds a fresh AQOracleQueue from those stored fields and
 * the caller's session, runs one operation, closes the handle and rethrows any AQException as
 * AQjmsException. A destination marked temporary counts its consumers through addConsForTempDest
 * and removeConsForTempDest, and delete() refuses while that count is above zero. getReference
 * lets JNDI store it, and AQjmsDestinationFactory rebuilds it from directory attributes.
 */
package oracle.jms;

import java.io.Serializable;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.Reference;
import javax.naming.Referenceable;

import oracle.AQ.AQException;
import oracle.AQ.AQOracleQueue;

/**
 * One class serves as queue, topic and their temporary forms; the type field decides which name
 * getter answers.
 */
public class AQjmsDestination implements javax.jms.Queue, javax.jms.Topic,
   		Referenceable, Serializable, javax.jms.TemporaryQueue, 
					    javax.jms.TemporaryTopic
{
  /**
   * 10 for a queue and 20 for a topic, as isQueue and isTopic test; getQueueName and getTopicName
   * return null for the other type.
   */
  private int type;
  private String owner;
  private String name;
  private String table;
  /**
   * Payload kind: 2 means raw bytes, with p_data_type then null; AQjmsDestinationFactory uses 1
   * when the table names an object type.
   */
  private int pload_type;
  private String p_data_type;
  /**
   * Queue settings passed to every AQOracleQueue built here; alter() does not replace this object.
   */
  private AQjmsDestinationProperty property;
  private Hashtable dest_properties;
  /**
   * Set through the constructors or setTransTable; cloneDestination gives the copy its own
   * Hashtable, though the entries themselves are shared.
   */
  private Hashtable trans_list;
  /**
   * Passed through to AQOracleQueue; the directory factory always builds destinations with false.
   */
  private boolean secure;

  // marks a temporary destination (see makeTemp()). While temp_cons,
  // the number of its consumers, is above zero, delete() raises an
  // error instead of removing the destination
  private boolean is_temp;  
  private int temp_cons = 0;

    /**
     * Starts with an empty AQjmsDestinationProperty, an empty trans_list and is_temp false;
     * adt_type is dropped when payload_type is 2.
     */
    AQjmsDestination(String owner, String name, int dest_type, 
		       int payload_type, String adt_type, String table, 
		       boolean is_secure) throws JMSException
    {
      this.owner = owner;
      this.name = name;
      this.type = dest_type;

      
      /* payload type of 2 means the payload is just an array of bytes */
      if (payload_type == 2)
        this.p_data_type = null; 
      else
        this.p_data_type = adt_type;
	
      this.pload_type = payload_type;

      this.property = new AQjmsDestinationProperty();
      this.table = table;
      trans_list = new Hashtable();
      this.secure = is_secure;
      this.is_temp = false;
    }

    /**
     * Same as the other constructor but keeps the caller's property object itself, so a clone and
     * its source share one property instance.
     */
    AQjmsDestination(String owner, String name, int dest_type, 
		       int payload_type, String adt_type, 
			AQjmsDestinationProperty dest_property, 
			String table, boolean is_secure) throws JMSException
    {
      this.owner = owner;
      this.name = name;
      this.type = dest_type;

      
      /* payload type of 2 means the payload is just an array of bytes */
      if (payload_type == 2)
        this.p_data_type = null; 
      else
        this.p_data_type = adt_type;
	
      this.pload_type = payload_type;

      this.property = dest_property ;
      this.table = table;
      trans_list = new Hashtable();
      this.secure = is_secure;
      this.is_temp = false;
    }

  /**
   * Counts a consumer only on temporary destinations; synchronized like delete(), so delete()
   * checks a count no other call is changing.
   */
  synchronized void addConsForTempDest()
  {
    if (is_temp)
      temp_cons++;
  }

  /**
   * The handle is built with the stored property, then dest_property is applied through
   * alterQueue; the property field is not updated afterwards. session must be an AQjmsSession or
   * the cast fails.
   */
  public void alter(Session session, AQjmsDestinationProperty dest_property) 
    throws JMSException
    {
      AQOracleQueue aq_queue = null;

      try 
      {
       aq_queue = new AQOracleQueue((AQjmsSession)session,owner,name,table,
			property, pload_type, p_data_type, secure);

       aq_queue.alterQueue(dest_property);
       // Reached only when the operation succeeds; an AQException jumps straight to the catch.
       aq_queue.close();
      }
      catch (AQException aq_ex) 
      {
       throw new AQjmsException(aq_ex);
      }
    }

  /**
   * Changes the schedule that propagates this queue's messages to destination; duration, next_time
   * and latency go to AQOracleQueue unchanged.
   */
  public void alterPropagationSchedule(Session session,
		String destination, Double duration, String next_time,
		Double latency) throws JMSException
    {
      AQOracleQueue aq_queue = null;

      try 
      {
       aq_queue = new AQOracleQueue((AQjmsSession)session,owner,name,table,
				property, pload_type, p_data_type, secure);

       aq_queue.alterPropagationSchedule(destination, duration, next_time, latency);
       aq_queue.close();
      }
      catch (AQException aq_ex) 
      {
       throw new AQjmsException(aq_ex);
      }
    }

  /**
   * Copies the identity fields and shares the property object; only the trans_list table is
   * duplicated. The copy is never temporary and its consumer count starts at zero.
   */
  public AQjmsDestination cloneDestination() throws JMSException
  {
       AQjmsDestination c_dest = null;
	
       c_dest = new AQjmsDestination(owner, name, type, pload_type, 
						p_data_type, property, table, secure);
       c_dest.setTransTable((Hashtable)(this.trans_list.clone()));

       return c_dest;
  }
  /**
   * For a temporary destination, throws error 241 while any consumer is counted, otherwise passes
   * this to AQjmsConnection.findCloseTemp; for a non-temporary destination it does nothing.
   */
  public synchronized void delete() throws JMSException
  {
    if (is_temp)
    {
      if (temp_cons > 0)
        AQjmsError.throwEx(241); 

      AQjmsConnection.findCloseTemp(this);
    }
  }

  /**
   * Turns off the propagation schedule to destination without removing it; see
   * unschedulePropagation for removal.
   */
  public void disablePropagationSchedule(Session session, 
		String destination) throws JMSException
    {
      AQOracleQueue aq_queue = null;

      try 
      {
       aq_queue = new AQOracleQueue((AQjmsSession)session,owner,name,table,
				property, pload_type, p_data_type, secure);

       aq_queue.disablePropagationSchedule(destination);
       aq_queue.close();
      }
      catch (AQException aq_ex) 
      {
       throw new AQjmsException(aq_ex);
      }
    }

  /**
   * Drops the AQ queue through a one-off handle; this object stays usable only as a name
   * afterwards.
   */
  public void drop(Session session) throws JMSException
    {
      AQOracleQueue aq_queue = null;

      try 
      {
       aq_queue = new AQOracleQueue((AQjmsSession)session,owner,name,table,
				property, pload_type, p_data_type, secure);
       aq_queue.drop();
       aq_queue.close();
      }
      catch (AQException aq_ex) 
      {
       throw new AQjmsException(aq_ex);
      }
    }

  /**
   * Turns the propagation schedule to destination back on.
   */
  public void enablePropagationSchedule(Session session, 
			String destination) throws JMSException
    {
      AQOracleQueue aq_queue = null;

      try 
      {
       aq_queue = new AQOracleQueue((AQjmsSession)session,owner,name,table,
				property, pload_type, p_data_type, secure);

       aq_queue.enablePropagationSchedule(destination);
       aq_queue.close();
      }
      catch (AQException aq_ex) 
      {
       throw new AQjmsException(aq_ex);
      }
    }

  String getAdtType()
  {
    return this.p_data_type;
  }

  /**
   * Prefixes the owner and a dot when an owner is set: owner APP and name ORDERS give APP.ORDERS,
   * while a null or empty owner gives just ORDERS.
   */
  public String getCompleteName()
  {
    
  	String ret = null;
  
  	if ((owner != null) && (!owner.equals("")))
        ret = new StringBuffer(owner).append(".").append(name).toString();
	else
  		ret = name;
  
  	return ret;
  }

  /**
   * Same rule as getCompleteName applied to the queue table name.
   */
  public String getCompleteTableName()
  {
  	String ret = null;
  
  	if ((owner != null) && (!owner.equals("")))
        ret = new StringBuffer(owner).append(".").append(table).toString();
	else
  		ret = table;
  
  	return ret;
  }

  int getPloadType() { return this.pload_type; }

  AQjmsDestinationProperty getProperty()
  {
    return this.property;
  }

  /**
   * Returns the name only when type is 10; any other type is logged through AQjmsOracleDebug and
   * null is returned.
   */
  public String getQueueName() throws JMSException
  {
    String ret = null;

   	if (type == 10)
    {
      	ret = this.name;
    }

    else 
    {
      AQjmsOracleDebug.println(new StringBuffer("Type: ").append(this.type).toString());
    }
    return ret;
  }

  public String getQueueOwner() throws JMSException
  {
    return owner;
  }

  String getQueueTableName() { return table; }

  /**
   * The reference records only this class name and AQjmsDestinationFactory, with no factory
   * location and no address contents, so the factory rebuilds the destination from the directory
   * entry it is bound under rather than from this object's fields.
   */
  public javax.naming.Reference getReference()
  {
    Reference r;

    r = new Reference("oracle.jms.AQjmsDestination", 
		      "oracle.jms.AQjmsDestinationFactory", null);
    return r;
  }

  /**
   * Returns the name only when type is 20; any other type is logged and null is returned.
   */
  public String getTopicName() throws JMSException
  {
    String ret = null;
    
    if (type == 20)
    {
      ret = this.name;
    }

    else
    {
      AQjmsOracleDebug.println(new StringBuffer("Type: ").append(this.type).toString());
    }
    return ret;
  }
  public String getTopicOwner() throws JMSException
  {
    return owner;
  }
     
  Hashtable getTransTable() { return this.trans_list; }

  public void grantQueuePrivilege(Session session, String privilege, 
	      String grantee, boolean grant_option) throws JMSException
    {
      AQOracleQueue aq_queue = null;

      try 
      {
       aq_queue = new AQOracleQueue((AQjmsSession)session,owner,name,
			table,property, pload_type, p_data_type, secure);

       aq_queue.grantQueuePrivilege(privilege,grantee, grant_option);
       aq_queue.close();
      }
      catch (AQException aq_ex) 
      {
       throw new AQjmsException(aq_ex);
      }
    }

  /**
   * Topic privileges go through the same AQOracleQueue call as queue privileges.
   */
  public void grantTopicPrivilege(Session session, String privilege, 
	      String grantee, boolean grant_option) throws JMSException
    {
      this.grantQueuePrivilege(session, privilege, grantee, grant_option);
    }

  boolean isQueue() { return this.type == 10; }

  public boolean isSecure() { return this.secure; }

  boolean isTemp() { return this.is_temp; }

  boolean isTopic() { return this.type == 20; }

     // make this destination temp
  void makeTemp() { this.is_temp = true; }

  /**
   * Decrements only on temporary destinations, pairing with addConsForTempDest.
   */
  synchronized void removeConsForTempDest()
  {
    if (is_temp)
      temp_cons--;
  }

  public void revokeQueuePrivilege(Session session, String privilege, 
	      String grantee) throws JMSException
    {
      AQOracleQueue aq_queue = null;

      try 
      {
       aq_queue = new AQOracleQueue((AQjmsSession)session,owner,name,table,
				property, pload_type, p_data_type, secure);

       aq_queue.revokeQueuePrivilege(privilege,grantee);

       aq_queue.close();
      }
      catch (AQException aq_ex) 
      {
       throw new AQjmsException(aq_ex);
      }
    }

  /**
   * Revoked through the same AQOracleQueue call as queue privileges.
   */
  public void revokeTopicPrivilege(Session session, String privilege, 
	      String grantee) throws JMSException
    {
      this.revokeQueuePrivilege(session, privilege, grantee);
    }

  /**
   * Creates a propagation schedule to destination starting at start_time; all timing values pass
   * to AQOracleQueue unchanged.
   */
  public void schedulePropagation(Session session, 
			String destination, 
			java.util.Date start_time, Double duration,
			String next_time,  Double latency)
      throws JMSException
    {
      AQOracleQueue aq_queue = null;

      try 
      {
       aq_queue = new AQOracleQueue((AQjmsSession)session,owner,name,table,
				property, pload_type, p_data_type, secure);

       aq_queue.schedulePropagation(destination, start_time, duration, 
					   next_time, latency);
       aq_queue.close();
      }
      catch (AQException aq_ex) 
      {
       throw new AQjmsException(aq_ex);
      }
    }

  void setTransTable(Hashtable t_list) { this.trans_list = t_list; }

  /**
   * Enables enqueue and/or dequeue with autonomous set to false.
   */
  public void start(Session session,  boolean enqueue,  
	      boolean dequeue) throws JMSException
    {
      start(session, enqueue, dequeue, false);
    }

  /**
   * autonomous is passed straight to AQOracleQueue.start alongside the enqueue and dequeue flags.
   */
  public void start(Session session, boolean enqueue,  
		     boolean dequeue, boolean autonomous) 
                                        throws JMSException
    {
      AQOracleQueue aq_queue = null;

      try 
      {
       aq_queue = new AQOracleQueue((AQjmsSession)session,owner,name,table,
				property, pload_type, p_data_type, secure);

       aq_queue.start(enqueue, dequeue, autonomous);

       aq_queue.close();
      }
      catch (AQException aq_ex) 
      {
       throw new AQjmsException(aq_ex);
      }
    }

  /**
   * Delegates with autonomous false; wait is passed through unchanged.
   */
  public void stop(Session session, boolean enqueue,  
	      boolean dequeue, boolean wait) throws JMSException
    {
      stop(session, enqueue, dequeue, wait, false);
    }

  public void stop(Session session, boolean enqueue,  
	      boolean dequeue, boolean wait, boolean autonomous) 
                                                throws JMSException
    {
      AQOracleQueue aq_queue = null;

      try 
      {
       aq_queue = new AQOracleQueue((AQjmsSession)session,owner,name,table,
				property, pload_type, p_data_type, secure);

       aq_queue.stop(enqueue, dequeue, wait, autonomous);

       aq_queue.close();
      }
      catch (AQException aq_ex) 
      {
       throw new AQjmsException(aq_ex);
      }
    }

    /**
     * Same format as getCompleteName, so a destination prints as owner.name, or just name when the
     * owner is null or empty.
     */
    public String toString()
    {
    	String ret = null;

    	if ((owner != null) && (!owner.equals("")))
         ret = new StringBuffer(owner).append(".").append(name).toString();
	 else
	  	ret = name;

	return ret;
    }

  /**
   * Removes the propagation schedule to destination.
   */
  public void unschedulePropagation(Session session, 
	      String destination) throws JMSException
    {
      AQOracleQueue aq_queue = null;

      try 
      {
       aq_queue = new AQOracleQueue((AQjmsSession)session,owner,name,table,
				property, pload_type, p_data_type, secure);

       aq_queue.unschedulePropagation(destination);

       aq_queue.close();
      }

      catch (AQException aq_ex) 
      {
       throw new AQjmsException(aq_ex);
      }
    }

}
