/*
 * Wraps one Oracle Advanced Queuing queue, named by owner, name and queue table, and turns each
 * operation into a PL/SQL call on the JDBC connection of the AQOracleSession held in aq_sess.
 * DBMS_AQADM handles administration: subscribers, propagation schedules, privileges, start/stop,
 * alter and drop. Internal DBMS_AQIN procedures handle enqueue and dequeue. Most operations build
 * the qualified name owner.name (just name when owner is null or empty) and fetch the connection
 * afresh. Many callable statements are prepared lazily, kept in fields and reused after
 * clearParameters. When such a call fails, the statement is closed and its field reset to null.
 * Enqueue and dequeue pick among six cached statements by payload type (2 RAW, 1 OBJECT), by
 * whether a recipient list is present and by the session's 8.2 compatibility, which also shifts
 * the bind positions.
 */
package oracle.AQ;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.jms.JMSException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleTypes;
import oracle.jms.AQjmsSession;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;
import oracle.sql.TIMESTAMP;

/**
 * AQOracleQueue provides the API for a queue handle
 * to Oracle Advanced Queuing. This class defines the 
 * interface through which application developers can 
 * perform various managerial (e.g. altering the properties, 
 * managing scheduling operations, and subscriber related 
 * operations) and operational (e.g. enqueue and dequeue) 
 * operations.
 * <br>This class also provides the API for starting and
 * stopping a queue for enqueue and dequeue operations.
 */

public class AQOracleQueue implements AQQueue 
{
  /**
   * owner may be null or empty, in which case every call addresses the queue by name alone; name
   * is checked by both constructors to be non-null and dot-free.
   */
  private String owner, name, table;
  /**
   * 2 means RAW and 1 means OBJECT; this value picks the enqueue/dequeue statements, the OUT
   * parameter types and the payload class built on dequeue.
   */
  private int pload_type;
  /**
   * SQL object type of the payload, null for RAW queues; it is used to type OUT parameter 25 on
   * dequeue and as the type-map key under which SQLData classes are registered.
   */
  private String p_data_type;
  /**
   * The same object the caller passed in; alterQueue and getProperty update it in place rather
   * than replacing it, so every holder of the reference sees the refreshed values.
   */
  AQQueueProperty property;
  /**
   * Null until isMultiConsumer first asks the queue table; afterwards it holds 2 for
   * multi-consumer or 1 for single-consumer and is never looked up again for this handle.
   */
  Integer queue_type;
  /**
   * Source of the connection and of the 8.2/10.0 compatibility flags; close and a successful drop
   * set it to null, after which operations fail when fetching the connection.
   */
  private AQOracleSession aq_sess;
  /**
   * Administrative statements reused across calls: each is prepared on first use, cleared with
   * clearParameters on reuse, and on a SQLException closed and set back to null so the next call
   * prepares a new one.
   */
  private CallableStatement alterq_stmt; 
  private CallableStatement rems_stmt;
  private CallableStatement adds_stmt;
  private CallableStatement alts_stmt;
  private CallableStatement allq_stmt;
  private CallableStatement allqo_stmt;
  private CallableStatement alprop_stmt;
  private CallableStatement unscprop_stmt;
  private CallableStatement enprop_stmt;
  private CallableStatement disprop_stmt;
  private OracleCallableStatement enqr_norcp_stmt;
  private OracleCallableStatement enqr_rcp_stmt;
  private OracleCallableStatement enqo_norcp_stmt;
  private OracleCallableStatement enqo_rcp_stmt;
  private OracleCallableStatement deq_raw_stmt;
  private OracleCallableStatement deq_obj_stmt;
  /**
   * Maps a transformation's "schema.name" to its destination type so getTransfxmDest queries the
   * database only once per key; cloneQueue gives the copy its own shallow copy.
   */
  private Hashtable trans_list;
  /**
   * Only stored here and returned by isSecure.
   */
  private boolean secure;


  /**
   * Construct queue handle on an AQ session.
   * Payload type 2 is RAW, 1 is OBJECT.
   */
  AQOracleQueue(AQOracleSession conn,
                String q_owner, String q_name, String q_table,
                AQQueueProperty q_prop, int payload_type, 
                String payload_object_type, boolean secure
                ) 
  throws AQException 
  {
    // The session may be null, as cloneQueue passes; such a handle cannot reach the database until
    // setAQSession supplies one.
    owner = q_owner;
    table = q_table;
    aq_sess = conn;
   
	// The owner is kept separately and every call joins owner + "." + name itself, so a name
	// containing a dot would produce a doubly qualified name; it is rejected along with null.
	if (q_name == null || q_name.indexOf(".") != -1)
	  AQUtil.throwAQEx(178, q_name);
  
	name = q_name;


    // A null property raises an AQException through AQUtil; otherwise the reference is kept, not
    // copied.
    if (q_prop == null) AQUtil.throwAQEx(185);
	else property = q_prop;

	// RAW queues carry no object type; OBJECT queues need a non-empty type name; any other payload
	// code is rejected, so pload_type is only ever 1 or 2 after this constructor.
	if (payload_type == 2)
	  p_data_type = null;
	else
	if (payload_type == 1) {
	  if (payload_object_type == null || payload_object_type.equals(""))
                AQUtil.throwAQEx(122, "payload object type must be specified");    
          p_data_type = payload_object_type;
	} else AQUtil.throwAQEx(129);
	pload_type = payload_type;
	// Left unknown so that the first isMultiConsumer call reads it from the queue table.
	queue_type = null;
	// Every statement cache starts empty; each is prepared on first use against the session's
	// connection.
	alterq_stmt = null;
	adds_stmt = null;
	alts_stmt = null;
	rems_stmt = null;
        allq_stmt = null;
        allqo_stmt = null;
	alprop_stmt = null;
	unscprop_stmt = null;
	enprop_stmt = null;
	disprop_stmt = null;
	enqr_norcp_stmt = null;
	enqr_rcp_stmt = null;
	enqo_norcp_stmt = null;
	enqo_rcp_stmt = null;
	deq_obj_stmt = null;
        deq_raw_stmt = null;
	// A fresh, empty transformation cache for this handle.
	trans_list = new Hashtable();
    this.secure = secure;
  }

  /**
   * JMS variant: it wraps the JMS session's database connection in a new AQOracleSession, rejects
   * payload type 2, and always demands a non-empty object type name, so the resulting handle
   * always carries an object type.
   */
  public AQOracleQueue(AQjmsSession jms_session, 
                       String q_owner, String q_name, String q_table,
                       AQQueueProperty q_prop, int payload_type, 
                       String payload_object_type, boolean secure
                       )
	throws JMSException, AQException
  {
    Connection db_conn = null;
    owner = q_owner;
    table = q_table;
	
	if (q_name == null || q_name.indexOf(".") != -1)
      AQUtil.throwAQEx(178, q_name);
    name = q_name;

    // Fetched before the property check so the new AQOracleSession can wrap it once the checks
    // have passed.
    db_conn = jms_session.getDBConnection();

    if (q_prop == null) AQUtil.throwAQEx(185);
	else property = q_prop;

	aq_sess = new AQOracleSession(db_conn);

	// Only payload code 2 is refused here; any other code is stored as given.
	if (payload_type == 2)
	  AQUtil.throwAQEx(193);	

    if (payload_object_type == null || payload_object_type.equals(""))
      AQUtil.throwAQEx(122, "payload object type must be specified");
    p_data_type = payload_object_type;

	pload_type = payload_type;

	alterq_stmt = null;
	adds_stmt = null;
	alts_stmt = null;
	rems_stmt = null;
        allq_stmt = null;
        allqo_stmt = null;
	alprop_stmt = null;
	unscprop_stmt = null;
	enprop_stmt = null;
	disprop_stmt = null;
	enqr_norcp_stmt = null;
	enqr_rcp_stmt = null;
	enqo_norcp_stmt = null;
	enqo_rcp_stmt = null;
	deq_obj_stmt = null;
        deq_raw_stmt = null;
    // queue_type is not assigned here and keeps its default of null, so isMultiConsumer will look
    // it up lazily.
    trans_list = new Hashtable();
    this.secure = secure;
  }


  /**
   * Registers a subscriber by calling DBMS_AQADM.add_subscriber with the agent bound as a
   * SYS.AQ$_AGENT structure, an optional rule string, and the qualified queue name.
   */
  public void addSubscriber(AQAgent subscriber, String rule) 
    throws AQException
  {
    Connection db_conn = null;
    String q_name = "";
    Hashtable map = null;
    AQOracleAgent agt = null;
    
    // A null subscriber raises an AQException before any database work.
    if (subscriber == null) AQUtil.throwAQEx(149);

    if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      // Any failure getting the connection or its type map, including a NullPointerException when
      // aq_sess was cleared by close or drop, is turned into an AQException.
      try
      {
        db_conn = aq_sess.getDBConnection();
        map = (Hashtable)((OracleConnection)db_conn).getTypeMap();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
         
      try
      {
        // Mapping SYS.AQ$_AGENT to AQOracleAgent in the connection's type map lets setObject with
        // Types.STRUCT convert the agent object below.
        map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
      } catch (Exception ex) { AQUtil.throwAQEx(146, ex); }
      // Copies name, address and protocol into the driver-mappable agent type; the caller's
      // AQAgent is not bound directly.
      agt = new AQOracleAgent(subscriber.getName(), 
                              subscriber.getAddress(), 
                              subscriber.getProtocol());

      // Reuses the cached statement when present; otherwise prepares it once and keeps it in
      // adds_stmt.
      if (adds_stmt != null)
        ((PreparedStatement)adds_stmt).clearParameters();
      else
        adds_stmt = db_conn.prepareCall(
                                 "begin dbms_aqadm.add_subscriber(" +
                                 "queue_name => ?, subscriber => ?, " +
                                 "rule => ?); end;");
      // The rule is passed unchanged and may be null.
      adds_stmt.setString(1, q_name);
      adds_stmt.setObject(2, agt, Types.STRUCT);
      adds_stmt.setString(3, rule);
      adds_stmt.execute(); 
    }
    catch (SQLException sqlex)
    {
      // Closing the failed statement and dropping it from the cache forces a clean prepare next
      // time; errors from close are ignored so the original SQLException is the one reported.
      try
      {
        adds_stmt.close();
      }
      catch (Exception e) {}

      adds_stmt = null;
        AQOracleDebug.traceEx(3, "AQOracleQueue.addSubscriber", sqlex);
      throw new AQOracleSQLException(sqlex);
    }
  }

  /**
   * Changes an existing propagation schedule through DBMS_AQADM.alter_propagation_schedule,
   * reusing alprop_stmt across calls; next_time is passed as a string for the database to
   * evaluate.
   */
  public void alterPropagationSchedule(String destination, Double duration,
                                       String next_time, Double latency)
    throws AQException
  {
    Connection db_conn = null;
    Date st_time = null;
    String q_name = "";
    Double lat_val = null;

	if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
         
      if (alprop_stmt != null)
        ((PreparedStatement)alprop_stmt).clearParameters();
      else
      alprop_stmt = db_conn.prepareCall(
                             "begin dbms_aqadm.alter_propagation_schedule(" +
                             "queue_name => ?, destination => ?, " +
                             "duration => ?, next_time => ?, " +
                             "latency => ?); end;");
      alprop_stmt.setString(1, q_name);
      alprop_stmt.setString(2, destination);
      // A null duration is sent as SQL NULL.
      if (duration != null) alprop_stmt.setObject(3, duration, Types.DOUBLE);
      else alprop_stmt.setNull(3, Types.DOUBLE);
      alprop_stmt.setString(4, next_time);
      // Unlike duration, a null latency is not sent as NULL but replaced with an explicit value,
      // so the call always carries a number here.
      if (latency != null) alprop_stmt.setObject(5, latency, Types.DOUBLE);
      else 
      { // 60 is the default latency in DBMS_AQADM
        lat_val = new Double(60.0);
        alprop_stmt.setObject(5, lat_val, Types.DOUBLE);
      }
      alprop_stmt.execute(); 
    }
    catch (SQLException sqlex)
    {
      try
      {
        alprop_stmt.close();
      }
      catch (Exception e) {}

      alprop_stmt = null;
      AQOracleDebug.traceEx(3, "AQOracleQueue.alterPropagationSchedule", sqlex);
      throw new AQOracleSQLException(sqlex);
    }
  }

  /**
   * Alters retry count, retry delay, retention and comment through DBMS_AQADM.alter_queue.
   * auto_commit is written into the SQL text, so there are two texts: the true form is cached in
   * alterq_stmt, while the false form is prepared per call and closed afterwards. ac_flag records
   * which form was used so the error path closes the right statement.
   */
  public void alterQueue(AQQueueProperty q_property)
    throws AQException
  {
    CallableStatement aq_stmt = null;
    Connection db_conn = null;
    AQOracleQueue new_queue = null;
    String q_name = "";
    String ac_flag = "true";


	if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }

      // When auto-commit is disabled, a one-off statement is prepared with the literal false.
      if (!q_property.isAutoCommitEnabled())
      {
        ac_flag = "false";
        aq_stmt = db_conn.prepareCall(
                            "begin dbms_aqadm.alter_queue(" +
                            "queue_name => ?, max_retries => ?, " +
                            "retry_delay => ?, retention_time => ?, "+
                            "auto_commit => false, comment => ?); end;");
      } 
      else
      {    
        // The auto-commit form is cached and only its parameters are cleared on reuse.
        if (alterq_stmt != null)
          ((PreparedStatement)alterq_stmt).clearParameters();
        else
          alterq_stmt = db_conn.prepareCall(
                            "begin dbms_aqadm.alter_queue(" +
                            "queue_name => ?, max_retries => ?, " +
                            "retry_delay => ?, retention_time => ?, "+
                            "auto_commit => true, comment => ?); end;");
        aq_stmt = alterq_stmt;
	  }

      // Each optional numeric field that is null is bound as a typed SQL NULL instead.
      aq_stmt.setString(1, q_name);
      if (q_property.max_retries != null)
        ((OracleCallableStatement)aq_stmt).setObject(2, 
                                                     q_property.max_retries,
                                                     Types.INTEGER);
      else
        ((OracleCallableStatement)aq_stmt).setNull(2, Types.INTEGER);
      if (q_property.retry_interval != null)
        ((OracleCallableStatement)aq_stmt).setObject(3,
                                                     q_property.retry_interval,
                                                     Types.DOUBLE);
      else
        ((OracleCallableStatement)aq_stmt).setNull(3, Types.DOUBLE);
      if (q_property.retention_time != null)
        ((OracleCallableStatement)aq_stmt).setObject(4,
                                                     q_property.retention_time,
                                                     Types.DOUBLE);
      else 
        ((OracleCallableStatement)aq_stmt).setNull(4, Types.DOUBLE);
      aq_stmt.setString(5, q_property.getComment());

      aq_stmt.execute(); 
      // Only the one-off statement is closed after success; the cached form stays open for reuse.
      if (ac_flag.equals("false"))
      {
        try
        {
          aq_stmt.close();
        }
        catch (Exception e) {}
      }

      // Copies just these four values into the cached property, so other fields of that object,
      // such as queue type, are left as they were.
      if (!q_property.equals(property))
      {
        property.setMaxRetries(q_property.getMaxRetries());
        property.setRetryInterval(q_property.getRetryInterval());
        property.setRetentionTime(q_property.getRetentionTime());
        property.setComment(q_property.getComment());
      }
    }
    catch (SQLException sqlex)
    {
      // A failed cached statement is closed and dropped from the cache; a failed one-off statement
      // is only closed.
      if (ac_flag.equals("true"))
      {
        try
        {
          alterq_stmt.close();
        }
        catch (Exception e) {}
        alterq_stmt = null;
      }
      else
      {
        try
        {
          aq_stmt.close();
        }
        catch (Exception e) {}
      }
      AQOracleDebug.traceEx(3, "AQOracleQueue.alterQueue", sqlex);
      throw new AQOracleSQLException(sqlex);
    }
  }

  /**
   * Changes a subscriber's rule through DBMS_AQADM.alter_subscriber, binding the agent as
   * SYS.AQ$_AGENT via the same type-map entry that addSubscriber registers, and caching the
   * statement in alts_stmt.
   */
  public void alterSubscriber(AQAgent subscriber, String rule) 
    throws AQException
  {
    Connection db_conn = null;
    String q_name = "";
    Hashtable map = null;
    AQOracleAgent agt = null;

    // A null subscriber is rejected before the connection is touched.
    if (subscriber == null) AQUtil.throwAQEx(149);

    if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
        map = (Hashtable)((OracleConnection)db_conn).getTypeMap();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
         
      try
      {
        map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
      } catch (Exception ex) { AQUtil.throwAQEx(146, ex); }
      agt = new AQOracleAgent(subscriber.getName(), 
                              subscriber.getAddress(), 
                              subscriber.getProtocol());

      // The prepared statement is kept in alts_stmt and cleared on later calls.
      if (alts_stmt != null)
        ((PreparedStatement)alts_stmt).clearParameters();
      else 
        alts_stmt = db_conn.prepareCall(
                                 "begin dbms_aqadm.alter_subscriber(" +
                                 "queue_name => ?, subscriber => ?, " +
                                 "rule => ?); end;");
      alts_stmt.setString(1, q_name);
      alts_stmt.setObject(2, agt, Types.STRUCT);
      alts_stmt.setString(3, rule);
      alts_stmt.execute(); 
    }
    catch (SQLException sqlex)
    {
      // On failure the cached statement is closed and forgotten so the next call prepares it anew.
      try
      {
        alts_stmt.close();
      }
      catch (Exception e) {}

      alts_stmt = null;
      AQOracleDebug.traceEx(3, "AQOracleQueue.alterSubscriber", sqlex);
      throw new AQOracleSQLException(sqlex);
    }
  }

  /**
   * Builds a handle with the same identity and payload settings but no session and empty statement
   * caches; the property object is shared by reference, while the transformation table is a
   * shallow copy and queue_type is carried over. setAQSession must be called on the copy before it
   * can reach the database.
   */
  public synchronized AQOracleQueue cloneQueue()
    throws AQException
  {
    AQOracleQueue clone_q = new AQOracleQueue(((AQOracleSession)null), 
                                              owner, name, table, property, 
                                              pload_type, p_data_type, secure);   
    clone_q.setTransTable((Hashtable)trans_list.clone());
    clone_q.queue_type = queue_type;
    return clone_q;
  }

  /**
   * Closes every cached statement, each inside its own try so one failure does not stop the
   * others, then drops the session reference; later operations fail when they ask for a
   * connection.
   */
  public void close()
  {
    try
    {
      if (alterq_stmt != null)
        ((Statement)alterq_stmt).close();
    }
    catch(Exception e) {}
    
    try
    {
      if (rems_stmt != null)
        ((Statement)rems_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (adds_stmt != null)
        ((Statement)adds_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (alts_stmt != null)
        ((Statement)alts_stmt).close();
    }
    catch(Exception e) {}
    
    try
    {
      if (allq_stmt != null)
        ((Statement)allq_stmt).close();
    }
    catch(Exception e) {}
    
    try
    {
      if (allqo_stmt != null)
        ((Statement)allqo_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (alprop_stmt != null)
        ((Statement)alprop_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (unscprop_stmt != null)
        ((Statement)unscprop_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (enprop_stmt != null)
        ((Statement)enprop_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (disprop_stmt != null)
        ((Statement)disprop_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (enqr_norcp_stmt != null)
        ((Statement)enqr_norcp_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (enqo_rcp_stmt != null)
        ((Statement)enqo_rcp_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (enqo_norcp_stmt != null)
        ((Statement)enqo_norcp_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (enqr_rcp_stmt != null)
        ((Statement)enqr_rcp_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (deq_raw_stmt != null)
        ((Statement)deq_raw_stmt).close();
    }
    catch(Exception e) {}

    try
    {
      if (deq_obj_stmt != null)
        ((Statement)deq_obj_stmt).close();
    }
    catch(Exception e) {}

    // With the session gone, any later call that needs a connection raises an AQException.
    aq_sess = null;
  }

  /**
   * Converts a SQL array of agent structures into AQAgent objects. getArray is given the
   * connection's type map, so each element comes back as an AQOracleAgent only if the caller has
   * already mapped SYS.AQ$_AGENT; both callers, dequeue and getSubscribers, do so first.
   */
  private AQAgent[] createAgentListfromSubsArray(ARRAY recp_array)    
    throws AQException
  {
    Connection db_conn = null;
    ArrayDescriptor desc = null;
    Object [] values = null;
    int num_recps = 0;
    AQOracleAgent ora_agt = null;
    AQAgent agt = null;
    AQAgent[] agt_list = null;
    Hashtable map = null;
    int i = 0;
	
    try
    {    
      db_conn = aq_sess.getDBConnection();
      map = (Hashtable)((OracleConnection)db_conn).getTypeMap();
    }
    catch (Exception e)
    {
      AQUtil.throwAQEx(184);  
    }
         
    try
    {
      // A null or empty array raises an AQException instead of returning an empty result.
      if (recp_array == null || recp_array.length() == 0)
        AQUtil.throwAQEx(145);
      num_recps = recp_array.length();
      agt_list = new AQAgent[num_recps];

      // Elements are materialised through the type map; the cast below relies on the SYS.AQ$_AGENT
      // mapping being present.
      values = (Object[])recp_array.getArray(map); 

      for (; i < num_recps; i++)
      {
        ora_agt = (AQOracleAgent)values[i];
          AQOracleDebug.println("Agent: " + ora_agt.name 
                    + "  " + ora_agt.address + "  " + ora_agt.protocol);
        // Each element is copied into a plain AQAgent, so the result holds no driver types.
        agt_list[i] = new AQAgent(ora_agt.name, 
                                  ora_agt.address, 
                                  ora_agt.protocol);
      }
    }
    catch (SQLException sqlex)
    {
      throw new AQOracleSQLException(sqlex); 
    }
    return agt_list;
  }

  /**
   * Create a new, empty message whose payload matches the payload type
   * of this queue (RAW or OBJECT).
   * @see oracle.AQ.AQMessage
   */
  public AQMessage createMessage() throws AQException
  {
    // Returns an empty message whose payload object matches this queue, with default message
    // properties; payload codes other than 1 and 2 raise an AQException.
    AQOracleMessage message = null;
    AQOracleRawPayload r_payload = null;
    AQOracleObjectPayload o_payload = null;
    AQMessageProperty property = null;

    property = new AQMessageProperty();

    if (pload_type == 2)
    {
      r_payload = new AQOracleRawPayload();
      message = new AQOracleMessage(pload_type, r_payload, property);
    }
    else 
    if (pload_type == 1)
    {
      o_payload = new AQOracleObjectPayload();
      message = new AQOracleMessage(pload_type, o_payload, property);
    }
    else AQUtil.throwAQEx(129);

    return message;
  }


  /**
   * Builds the SYS.AQ$_RECIPIENTS array for an enqueue from a Vector that must hold AQAgent
   * objects; each is copied into an AQOracleAgent so the driver can turn it into a structure, and
   * the array descriptor is resolved by name on the session's connection.
   */
  private ARRAY createRecpArrayfromVector(Vector recp_list)
    throws AQException
  {
    Connection db_conn = null;
    ArrayDescriptor desc = null;
    Object [] obj_array = null;
    ARRAY recp_array = null;
    int num_recps = 0;
    AQOracleAgent ora_agt = null;
    AQAgent agt = null;
    int i = 0;

    // A null or empty list raises an AQException; enqueue only calls this when the list has at
    // least one element.
    if (recp_list == null || recp_list.isEmpty()) AQUtil.throwAQEx(145);

    num_recps = recp_list.size();
    obj_array = new Object[num_recps];
    for (; i < num_recps; i++)
    {
      agt = (AQAgent)recp_list.elementAt(i);
      ora_agt = new AQOracleAgent(agt.getName(),
                                  agt.getAddress(),
                                  agt.getProtocol());
      obj_array[i] = ora_agt;
    }
    try
	{	
      db_conn = aq_sess.getDBConnection();
    }
    catch (Exception e)
    {
      AQUtil.throwAQEx(184);
    }
    try
    {
      // A failure resolving the descriptor or building the array is wrapped as
      // AQOracleSQLException.
      desc = ArrayDescriptor.createDescriptor("SYS.AQ$_RECIPIENTS", db_conn);
      recp_array = new ARRAY(desc, db_conn, obj_array);
    } catch (SQLException sqlex) { throw new AQOracleSQLException(sqlex); }
    return recp_array;
  }

  /**
   * Dequeue a message with a RAW payload from this queue. The dequeue
   * options object controls the set of messages that can be dequeued.
   * @param deq_option Dequeue options to be used.
   * @return message dequeued 
   * @see oracle.AQ.AQMessage
   * @see oracle.AQ.AQDequeueOption
   */
  public AQMessage dequeue(AQDequeueOption deq_option) throws AQException
  {
    // Only RAW queues may use this overload, because OBJECT queues need a factory or class to
    // decode the payload.
    if (pload_type == 1)
      AQUtil.throwAQEx(174);
    return dequeue(deq_option, null, null, false);
  }
        
  /**
   * Dequeue a message with an object payload from this queue. The dequeue 
   * options object controls the set of messages that can be dequeued.
   * @param deq_option Dequeue options to be used.
   * @param sql_data_cl The SQLData class (or oracle.sql.STRUCT) of the
   * object type being dequeued.
   * @return message dequeued
   * @see oracle.AQ.AQMessage
   * @see oracle.AQ.AQDequeueOption
   */
  public AQMessage dequeue(AQDequeueOption deq_option, Class sql_data_cl) 
    throws AQException
  {
    // Accepts oracle.sql.STRUCT as is; any other class must implement java.sql.SQLData and must
    // not be that interface itself. For example, a class Emp implementing SQLData passes,
    // SQLData.class is refused, and String.class fails the isAssignableFrom check.
    Class cl = null;
    String cl_name = null;

    if (pload_type == 2)
      AQUtil.throwAQEx(177);

    if (sql_data_cl == null)
      AQUtil.throwAQEx(169);

    cl_name = sql_data_cl.getName();

    if (cl_name.equals("java.sql.SQLData"))
      AQUtil.throwAQEx(191);

    if (!cl_name.equals("oracle.sql.STRUCT"))
    {
      try{
        cl = Class.forName("java.sql.SQLData");
      }
      catch(Exception e) { AQUtil.throwAQEx(109); }

      if (!cl.isAssignableFrom(sql_data_cl)) AQUtil.throwAQEx(191); 
    }
     
    return dequeue(deq_option, null, sql_data_cl, false);
  } 

  /**
   * Shared dequeue path. Binds 1-8 as inputs from the options, registers 9-22 as OUT message
   * properties, binds 23 as payload type and registers 24 for RAW bytes, plus 25 for the object
   * payload on OBJECT queues. On 8.2 sessions four more follow: condition, signature in, signature
   * out, transformation. For RAW that gives positions 25-28 and for OBJECT 26-29, matching the 28
   * and 29 markers of the prepared calls. get_recpl asks for the recipient list as well.
   */
  AQMessage dequeue(AQDequeueOption deq_option, Object payload_fact, 
                    Class sql_data_cl, boolean get_recpl)  throws AQException
  {
    Connection db_conn = null;
    String q_name = "";
    OracleCallableStatement deq_stmt = null;
    OracleCallableStatement sel_stmt = null;
    byte[] b_array = null;
    byte[] msg_id = null;
    ResultSet sel_rset = null;
    ResultSet deq_rset = null;
    AQMessageProperty property = null;
    AQOracleMessage message = null;
    AQAgent sender = null;
    AQOracleRawPayload rawpayload = null;
    AQOracleObjectPayload objpayload = null;
    Integer navig = null;
    Integer visib = null; 
    Integer dq_mode = null; 
    Integer wt_mode = null; 
    Integer p_type = null; 
    String s_name = null; 
    TIMESTAMP ts = null;
	Timestamp etime = null;
    Hashtable map = null;
    long secs = 0L;
    long msecs = 0L;
    CustomDatum obj_cust_data = null;
    ORAData obj_ora_data = null;
    SQLData obj_sql_data = null;
    STRUCT obj_str_data = null;
    ARRAY recp_list = null;
    AQAgent[] agent_list = null;
    Vector recp_vec = null;
    int idx = 0;
    int agidx = 0;
    String user_payload_type = null;
    int sign_out_idx = 0;

    // A null options object is rejected before anything else.
    if (deq_option == null)
      AQUtil.throwAQEx(175);

    if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    // An OBJECT dequeue needs exactly one decoder: either a factory or a class. Neither is
    // rejected here, both is rejected below.
    if (pload_type == 1 &&
        payload_fact == null && sql_data_cl == null)
      AQUtil.throwAQEx(167);

    if (payload_fact != null && sql_data_cl != null)
      AQUtil.throwAQEx(168);

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
        map = (Hashtable)((OracleConnection)db_conn).getTypeMap();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
         
      // Registered so the recipient array in OUT 18 can be materialised as AQOracleAgent elements.
      try
      {
        map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
      } catch (Exception ex) { AQUtil.throwAQEx(146, ex); }

      // Position 24 is registered for both payload types because both prepared calls contain it;
      // only RAW reads it.
      if (pload_type == 2)
      {
        deq_stmt = getDeqRawStmt(db_conn);
        p_type = new Integer(2);
        deq_stmt.registerOutParameter(24, Types.BINARY);
      }
      else
      if (pload_type == 1)
      {
        deq_stmt = getDeqObjStmt(db_conn);
        p_type = new Integer(1);
        deq_stmt.registerOutParameter(24, Types.BINARY);
        
        // With a transformation, OUT 25 is typed as the transformation's destination type rather
        // than the queue's payload type. SYS.XMLTYPE is registered as OPAQUE, any other type as
        // STRUCT.
        if (deq_option.getTransformation() != null)
        {
          // A null result covers both an unknown transformation and a failed lookup, since
          // getTransfxmDest reports errors only through tracing.
          user_payload_type = getTransfxmDest(deq_option.getTransformation());
          if (user_payload_type == null)
            AQUtil.throwAQEx(122, "transformation destination type not found");
           AQOracleDebug.trace(4, "AQOracleQueue.dequeue", 
                          "transfxm:" + deq_option.getTransformation());
           AQOracleDebug.trace(5,"AQOracleQueue.dequeue", 
                          "user_payload_type: " + user_payload_type);

         if (user_payload_type.equalsIgnoreCase("SYS.XMLTYPE"))
             deq_stmt.registerOutParameter(25, OracleTypes.OPAQUE, user_payload_type);
          else  
             deq_stmt.registerOutParameter(25, Types.STRUCT, user_payload_type);
        }
        else {
         if (p_data_type.equalsIgnoreCase("SYS.XMLTYPE"))
            deq_stmt.registerOutParameter(25, OracleTypes.OPAQUE, p_data_type);
           else   
            deq_stmt.registerOutParameter(25, Types.STRUCT, p_data_type);
        }
      }
      else AQUtil.throwAQEx(129);

      AQOracleDebug.trace(4, "AQOracleQueue.dequeue", "q_name="+q_name);
      deq_stmt.setString(1, q_name);
      AQOracleDebug.trace(4, "AQOracleQueue.dequeue", "cons_name="+deq_option.getConsumerName());
      deq_stmt.setString(2, deq_option.getConsumerName());
      AQOracleDebug.trace(4, "AQOracleQueue.dequeue", "message_id="+deq_option.getMessageId());
      // A null message id is bound as typed SQL NULL so no particular message is requested.
      if (deq_option.getMessageId() == null)
        deq_stmt.setNull(3, Types.BINARY);
      else deq_stmt.setBytes(3, deq_option.getMessageId());
      AQOracleDebug.trace(4, "AQOracleQueue.dequeue", "corr_id="+deq_option.getCorrelation());
      deq_stmt.setString(4, deq_option.getCorrelation());
      AQOracleDebug.trace(4, "AQOracleQueue.dequeue", "deq_mode="+deq_option.getDequeueMode());
      // Mode, navigation, visibility and wait time are passed through as the integers the options
      // object holds.
      dq_mode = new Integer(deq_option.getDequeueMode());
      deq_stmt.setObject(5, dq_mode, Types.INTEGER);
      navig = new Integer(deq_option.getNavigationMode());
      deq_stmt.setObject(6, navig, Types.INTEGER);
      visib = new Integer(deq_option.getVisibility());
      deq_stmt.setObject(7, visib, Types.INTEGER);
      wt_mode = new Integer(deq_option.getWaitTime());
      deq_stmt.setObject(8, wt_mode, Types.INTEGER);
      // Enqueue time comes back as TIMESTAMP on 10.0-compatible sessions and as DATE otherwise; it
      // is read back to match.
      if (aq_sess.is100compatible())
        deq_stmt.registerOutParameter(9, Types.TIMESTAMP);
      else 
        deq_stmt.registerOutParameter(9, Types.DATE);
      deq_stmt.registerOutParameter(10, Types.INTEGER);
      deq_stmt.registerOutParameter(11, Types.BINARY);
      deq_stmt.registerOutParameter(12, Types.VARCHAR);
      deq_stmt.registerOutParameter(13, Types.INTEGER);
      deq_stmt.registerOutParameter(14, Types.INTEGER);
      deq_stmt.registerOutParameter(15, Types.INTEGER);
      deq_stmt.registerOutParameter(16, Types.INTEGER);
      deq_stmt.registerOutParameter(17, Types.VARCHAR);
      // Registered on every call even though it is read only when get_recpl is true.
      deq_stmt.registerOutParameter(18, Types.ARRAY,"SYS.AQ$_RECIPIENTS");
      deq_stmt.registerOutParameter(19, Types.VARCHAR);
      deq_stmt.registerOutParameter(20, Types.VARCHAR);
      deq_stmt.registerOutParameter(21, Types.INTEGER);
      deq_stmt.registerOutParameter(22, Types.BINARY);
      deq_stmt.setObject(23, p_type, Types.INTEGER);
        AQOracleDebug.trace(4, "AQOracleQueue.dequeue", "bound all pre82 params");

      // Parameters after the payload exist only on 8.2-compatible sessions; idx starts just past
      // the last payload position, 25 for RAW and 26 for OBJECT.
      if (aq_sess.is82compatible())
      {
         AQOracleDebug.trace(4, "AQOracleQueue.dequeue", "binding v82 params");
        if (pload_type == 2)
          idx = 25;
        else
        if (pload_type == 1)
          idx = 26;

         AQOracleDebug.trace(4, "AQOracleQueue.dequeue", "idx: " + idx + 
                                " condition: " + deq_option.getCondition());
        deq_stmt.setString(idx++, deq_option.getCondition());
        // A missing signature is bound as a NULL SYS.AQ$_SIG_PROP, so the typed parameter is
        // always set.
        if (deq_option.getSignature() != null)
           ((OraclePreparedStatement)deq_stmt).setORAData(idx++, 
                                                 deq_option.getSignature());
        else deq_stmt.setNull(idx++, Types.STRUCT, "SYS.AQ$_SIG_PROP");
        deq_stmt.registerOutParameter(idx, Types.STRUCT, "SYS.AQ$_SIG_PROP");
        // Remembered so the returned signature can be read after execution, once idx has moved on.
        sign_out_idx = idx;
        idx++;
        deq_stmt.setString(idx, deq_option.getTransformation());
      }

       AQOracleDebug.trace(4, "AQOracleQueue.dequeue", "before execute");
      // The results arrive in the OUT parameters; the returned result set is not read.
      deq_rset = deq_stmt.executeQuery();
       AQOracleDebug.trace(4, "AQOracleQueue.dequeue", "after execute");

      property = new AQMessageProperty();

      // 10.0 path converts the Oracle TIMESTAMP to java.sql.Timestamp; the older path reads the
      // DATE straight as a Timestamp.
      if (aq_sess.is100compatible())
      {
        ts = deq_stmt.getTIMESTAMP(9);
		etime = ts.timestampValue();
      }
      else 
	  {
	    etime = deq_stmt.getTimestamp(9);
	  }
	  // getTime yields milliseconds since the epoch, and both secs and msecs hold that same
	  // millisecond value used to build the Date.
	  secs = etime.getTime();
      msecs = secs;
    
      java.util.Date dt = new java.util.Date(msecs);

      property.setEnqueueTime(dt);

      property.setState(deq_stmt.getInt(10));

      msg_id = deq_stmt.getBytes(11);

      property.setCorrelation(deq_stmt.getString(12));

      property.setPriority(deq_stmt.getInt(13));

      property.setDelay(deq_stmt.getInt(14));

      property.setExpiration(deq_stmt.getLong(15));

      property.setAttempts(deq_stmt.getInt(16));

      property.setExceptionQueue(deq_stmt.getString(17));

      // The recipient list is decoded only on the propDequeue path; a null or empty array leaves
      // the property's list unset.
      if (get_recpl)
      {
        recp_list = (ARRAY)deq_stmt.getARRAY(18); 
        if (recp_list != null && recp_list.length() > 0)
        {
          agent_list = createAgentListfromSubsArray(recp_list);

          recp_vec = new Vector(agent_list.length);
          for (agidx = 0; agidx < agent_list.length; agidx++)
            recp_vec.addElement(agent_list[agidx]);
          property.setRecipientList(recp_vec);   
        }
      }

      // A sender is attached only when OUT 19 holds a non-empty name, with address from 20 and
      // protocol from 21.
      s_name = deq_stmt.getString(19); 
      if (s_name != null && !s_name.equals(""))
      {
        sender = new AQAgent(s_name, (deq_stmt.getString(20)), 
                                     (deq_stmt.getInt(21)));
        property.setSender(sender);
      }

      property.setOrigMessageId(deq_stmt.getBytes(22));

      if (pload_type == 2)
      {
        b_array = deq_stmt.getBytes(24);
        if (b_array == null)      // no payload (REMOVE_NODATA, or none enqueued): an empty RAW
          b_array = new byte[0];
        // The byte array is wrapped with its own length, so a missing payload becomes a
        // zero-length RAW.
        rawpayload = new AQOracleRawPayload(b_array, b_array.length);
        message = new AQOracleMessage(pload_type, rawpayload, property);
      } 
      else
      {
        // A factory that is not a CustomDatumFactory is cast to ORADataFactory; the public
        // overloads only ever pass one of these two.
        if (payload_fact != null) 
        {
           AQOracleDebug.trace(4, "AQOracleQueue.dequeue", "payload_fact != null");
          if (payload_fact instanceof CustomDatumFactory)
          {
           AQOracleDebug.trace(4, "AQOracleQueue.dequeue", 
                              "payload_fact == CustomDatumFactory");
            obj_cust_data = (CustomDatum) 
                            deq_stmt.getCustomDatum(25, 
                                               (CustomDatumFactory)payload_fact);
            objpayload = new AQOracleObjectPayload(obj_cust_data); 
          } 
          else
          {
           AQOracleDebug.trace(4, "AQOracleQueue.dequeue", 
                              "payload_fact == ORADataFactory");
            obj_ora_data = 
            (ORAData)deq_stmt.getORAData(25,(ORADataFactory)payload_fact);
            objpayload = new AQOracleObjectPayload(obj_ora_data); 
          }
        }
        else
        if (sql_data_cl != null)
        {
          String cl_name = sql_data_cl.getName();
           AQOracleDebug.trace(5, "AQOracleQueue.dequeue", "sql_data_cl!= null:" + cl_name);

          // A STRUCT request is read with a null map so the driver returns the raw structure
          // instead of a mapped class.
          if (cl_name.equals("oracle.sql.STRUCT"))
          {
            obj_str_data = 
                        (STRUCT)deq_stmt.
                                                getObject(25, (Map)null);
			objpayload = new AQOracleObjectPayload(obj_str_data);
          }
          else 
          {
           // Registers the class in the connection's type map under the type OUT 25 was registered
           // with, so getObject returns an instance of it; the entry stays in that map after this
           // call.
           if (deq_option.getTransformation() != null)
            map.put(user_payload_type,sql_data_cl);
           else
            map.put(p_data_type, sql_data_cl);

			obj_sql_data = (SQLData)deq_stmt.getObject(25);
            objpayload = new AQOracleObjectPayload(obj_sql_data);
          }
        }
        AQOracleDebug.trace(5, "AQOracleQueue.dequeue", "before constructing message");
        message = new AQOracleMessage(pload_type, objpayload, property);
        AQOracleDebug.trace(5, "AQOracleQueue.dequeue", "after constructing message");
      }

      // The message id from OUT 11 is set on every message, RAW or OBJECT.
      message.setMessageId(msg_id);
      // On 8.2 sessions the signature OUT parameter is decoded with AQSignature's factory and
      // stored on the property.
      if (aq_sess.is82compatible())
        property.setSignature((AQSignature)deq_stmt.getORAData(sign_out_idx, 
                                               AQSignature.getFactory()));

      // On success the statement is released only when statement caching is off; on either failure
      // path below it is always released, so a failed statement is never reused.
      if (!AQDriverManager.isStmtCachingEnabled())
        destroyStmt(deq_stmt);
    }
    catch (AQException aqex)
    {
        AQOracleDebug.traceEx(3, "AQOracleQueue.dequeue-2", aqex);
      destroyStmt(deq_stmt);
      throw aqex;
    }
    catch (SQLException sqlex)
    {
        AQOracleDebug.traceEx(3, "AQOracleQueue.dequeue-3", sqlex);
      destroyStmt(deq_stmt);
      throw new AQOracleSQLException(sqlex); 
    }

    return message;
  } 

  /**
   * OBJECT-only overload decoding the payload through a CustomDatumFactory; a null factory is
   * refused.
   */
  public AQMessage dequeue(AQDequeueOption deq_option, 
                           CustomDatumFactory payload_fact) throws AQException
  {
    if (pload_type == 2)
      AQUtil.throwAQEx(177);
    
    if (payload_fact == null)
        AQUtil.throwAQEx(137);    

    return dequeue(deq_option, payload_fact, null, false);
  } 

  /**
   * Same as the CustomDatumFactory overload but for an ORADataFactory, without returning the
   * recipient list.
   */
  public AQMessage dequeue(AQDequeueOption deq_option, 
                           ORADataFactory payload_fact) throws AQException
  {
    if (pload_type == 2)
      AQUtil.throwAQEx(177);
    
    if (payload_fact == null)
        AQUtil.throwAQEx(137);    

    return dequeue(deq_option, payload_fact, null, false);
  } 

  /**
   * Releases one of the six cached enqueue/dequeue statements. The matching field is cleared
   * before closing, so the next get* call prepares a new statement. A statement that matches no
   * field raises an AQException and is left open; a SQLException from close is only traced.
   */
  void destroyStmt(OracleCallableStatement stmt) throws AQException
  {
    if (stmt == null) return;

    try
    {
      if (stmt == enqo_rcp_stmt)
        enqo_rcp_stmt = null;
      else
      if (stmt == enqo_norcp_stmt)
        enqo_norcp_stmt = null;
      else
      if (stmt == enqr_rcp_stmt)
        enqr_rcp_stmt = null;
      else
      if (stmt == enqr_norcp_stmt)
        enqr_norcp_stmt = null;
      else
      if (stmt == deq_raw_stmt)
        deq_raw_stmt = null;
      else
      if (stmt == deq_obj_stmt)
        deq_obj_stmt = null;
      else
      {
          AQOracleDebug.trace(1, "AQOracleQueue.destroyStmt", 
                          "internal error - stmt not found");
        AQUtil.throwAQEx(122, "stmt not found");
      }
      ((Statement)stmt).close();
    }
    catch(SQLException sql_ex)  
    {
        AQOracleDebug.traceEx(3, "AQOracleQueue.destroystmt" 
                                + "error during stmt close", sql_ex);
    }
  }

  /**
   * Disables a propagation schedule through DBMS_AQADM, reusing disprop_stmt and discarding it if
   * the call fails.
   */
  public void disablePropagationSchedule(String destination)
    throws AQException
  {
    Connection db_conn = null;
    String q_name = "";
 
	if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }

      if (disprop_stmt != null)
        ((PreparedStatement)disprop_stmt).clearParameters();
      else
      disprop_stmt = db_conn.prepareCall(
                             "begin dbms_aqadm.disable_propagation_schedule(" +
                             "queue_name => ?, destination => ?); end;");
      disprop_stmt.setString(1, q_name);
      disprop_stmt.setString(2, destination);
      disprop_stmt.execute(); 
    }
    catch (SQLException sqlex)
    {
      try
      {
        disprop_stmt.close();
      }
      catch (Exception e) {}

      disprop_stmt = null;
      AQOracleDebug.traceEx(3, "AQOracleQueue.disablePropagationSchedule", sqlex);
      throw new AQOracleSQLException(sqlex);
    }
  }

  /**
   * Drops the queue through DBMS_AQADM.drop_queue. auto_commit is a local set to true and never
   * changed, so the block always carries auto_commit => true. The statement is prepared per call
   * and closed afterwards. Only after success is the session reference cleared, leaving this
   * handle unusable.
   */
  public void drop() throws AQException
  {
    CallableStatement dq_stmt = null;
    Connection db_conn = null;
    String q_name = "";
    boolean auto_commit = true;
	String ac_flag = "true";

  	if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
      if (!auto_commit) ac_flag = "false";
      dq_stmt = 
      db_conn.prepareCall("begin dbms_aqadm.drop_queue(" +
                          "queue_name => ?, " +
                          "auto_commit =>"+ac_flag+"); end;");
      dq_stmt.setString(1, q_name);
      dq_stmt.execute(); 
	  try
      {
        dq_stmt.close();
      }
      catch (Exception e) {}
    }
    catch (SQLException sqlex)
    {
      AQOracleDebug.traceEx(3, "AQOracleQueue.dropQueue", sqlex);
	  try
      {
        dq_stmt.close();
      }
      catch (Exception e) {}
      throw new AQOracleSQLException(sqlex);
    }
	// Reached only when drop_queue succeeded, because the failure path rethrows.
	aq_sess = null;
  }

  /**
   * Enables a propagation schedule through DBMS_AQADM, caching enprop_stmt between calls.
   */
  public void enablePropagationSchedule(String destination)
    throws AQException
  {
    Connection db_conn = null;
    String q_name = "";

	if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }

      if (enprop_stmt != null)
        ((PreparedStatement)enprop_stmt).clearParameters();
      else
      enprop_stmt = db_conn.prepareCall(
                             "begin dbms_aqadm.enable_propagation_schedule(" +
                             "queue_name => ?, destination => ?); end;");
      enprop_stmt.setString(1, q_name);
      enprop_stmt.setString(2, destination);
      enprop_stmt.execute(); 
    }
    catch (SQLException sqlex)
    {
      try
      {
        enprop_stmt.close();
      }
      catch (Exception e) {}

      enprop_stmt = null;
      AQOracleDebug.traceEx(3, "AQOracleQueue.enablePropagationSchedule", sqlex);
      throw new AQOracleSQLException(sqlex);
    }
  }
  
  /**
   * Enqueues one message and returns its database message id. Bind positions follow the named
   * arguments: 1 queue, 2-4 sender, 5 original id, 6 correlation, 7 visibility, 8 priority, 9
   * delay, 10 expiration, 11 relative id, 12 sequence deviation, 13 exception queue, 14 payload
   * type, 15 payload, 16 msgid OUT, 17 recipients when present. On 8.2 sessions signature and
   * transformation follow: 17 and 18 without recipients, 18 and 19 with them.
   */
  public byte[] enqueue(AQEnqueueOption enq_option, AQMessage message)  
    throws AQException
  {
    Connection db_conn = null;
    String q_name = "";
    OracleCallableStatement enq_stmt = null;
    ResultSet rset = null;
    AQMessageProperty property = null;
    AQAgent sender = null;
    AQOracleRawPayload raw_pload = null;
    AQOracleObjectPayload obj_pload = null;
    byte [] b_array = null;
    byte [] msg_id = null;
    String str_mid = null;
    Integer visib = null;
    Integer prior = null;
    Integer delay = null;
    Integer expire = null;
    Integer p_type = null;
    Hashtable map = null;
    Vector recp_list = null;
    int num_recps = 0;
    ARRAY recp_array = null;
    AQSignature signature = null;
    int index = 0;

    // Message and options must both be non-null; the message property is read without its own null
    // check.
    if (message == null)
      AQUtil.throwAQEx(133);

    if (enq_option == null)
      AQUtil.throwAQEx(176);

    if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;
    
    property = message.getMessageProperty(); 
    sender = property.getSender();
    signature = property.getSignature();

    try
    {
      db_conn = aq_sess.getDBConnection();
      map = (Hashtable)((OracleConnection)db_conn).getTypeMap();
    }
    catch (Exception e)
    {
      AQUtil.throwAQEx(184);  
    }
    
    try
    {
      // Needed for any structure conversion of agent types on this connection, the same
      // registration the subscriber methods make.
      map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
    } catch (Exception ex) { AQUtil.throwAQEx(146, ex); }

    // A RAW payload on an OBJECT queue, or an OBJECT payload on a RAW queue, is rejected; a
    // message carrying both fails one of the two checks whichever the queue type is.
    raw_pload = (AQOracleRawPayload)message.getRawPayload();
    if (raw_pload != null && 
        pload_type != 2)
        AQUtil.throwAQEx(171, "RAW");
    obj_pload = (AQOracleObjectPayload)message.getObjectPayload();
    if (obj_pload != null && 
        pload_type != 1)
        AQUtil.throwAQEx(171, "OBJECT");

    recp_list = property.getRecipientList(); 

    // A null or empty list leaves num_recps at 0, which selects the no-recipient statement and
    // skips binding position 17.
    if (recp_list != null && !recp_list.isEmpty())
 	  num_recps = recp_list.size();

    try
    {
      // RAW wins if present; with neither payload the message is rejected further below.
      if (raw_pload != null)
      { 
        enq_stmt = getEnqRawStmt(num_recps, db_conn);
        b_array = raw_pload.getBytes();
        enq_stmt.setBytes(15, b_array);
        p_type = new Integer(2);
      } 
      else
      if (obj_pload != null)    
      { 
        enq_stmt = getEnqObjStmt(num_recps, db_conn);
        // Object payloads are tried in a fixed order: CustomDatum, ORAData, SQLData, then STRUCT.
        // If all four are null the enqueue is rejected.
        if (obj_pload.getCustomDatum() != null)  
          ((OraclePreparedStatement)enq_stmt).
                                  setCustomDatum(15, obj_pload.getCustomDatum());
        else
        if (obj_pload.getORAData() != null)
          ((OraclePreparedStatement)enq_stmt).
                                           setORAData(15, obj_pload.getORAData());
        else
        if (obj_pload.getSqlData() != null)
        {
          // The SQLData's runtime class is mapped to the queue's object type so the driver can
          // write it as that structure.
          Class ocl = obj_pload.getSqlData().getClass();
          map.put(p_data_type, ocl);
          enq_stmt.setObject(15, obj_pload.getSqlData(), Types.STRUCT);
        }
        else
        if (obj_pload.getStruct() != null)  
          enq_stmt.setObject(15, obj_pload.getStruct(), Types.STRUCT);
		else 
		{
          AQOracleDebug.trace(3, "AQOracleQueue.enqueue-3", "Null object payload");
			AQUtil.throwAQEx(104);
		}
        p_type = new Integer(1);
      }
	  else {
        AQOracleDebug.trace(3, "AQOracleQueue.enqueue-2", "Null payload");
		AQUtil.throwAQEx(104);
	  }


      enq_stmt.setString(1, q_name); 
      // Without a sender, name and address go as NULL and protocol as 0.
      if (sender != null) 
      {
        enq_stmt.setString(2, sender.getName());
        enq_stmt.setString(3, sender.getAddress());
        enq_stmt.setInt(4, sender.getProtocol());
      }
      else 
      {
        enq_stmt.setString(2, null);
        enq_stmt.setString(3, null);
        enq_stmt.setInt(4, 0);
      }
      if (property.getOrigMessageId() != null)
        enq_stmt.setObject(5, property.getOrigMessageId(), Types.BINARY);
      else enq_stmt.setNull(5, Types.BINARY);
      enq_stmt.setString(6, property.getCorrelation());
      visib = new Integer(enq_option.getVisibility());
      enq_stmt.setObject(7, visib, Types.INTEGER);
      prior = new Integer(property.getPriority());
      enq_stmt.setObject(8, prior, Types.INTEGER);
      delay = new Integer(property.getDelay());
      enq_stmt.setObject(9, delay, Types.INTEGER);
      enq_stmt.setLong(10, property.getExpiration());
      if (enq_option.getRelMessageId() == null)
          enq_stmt.setNull(11, Types.BINARY);
      else enq_stmt.setBytes(11, enq_option.getRelMessageId());
      // seq_deviation is read straight from the options object; null becomes a NUMERIC NULL.
      if (enq_option.seq_deviation == null)
        enq_stmt.setNull(12, Types.NUMERIC);
      else enq_stmt.setObject(12, enq_option.seq_deviation, Types.INTEGER);
      enq_stmt.setString(13, property.getExceptionQueue());
      enq_stmt.setObject(14, p_type, Types.INTEGER);
      enq_stmt.registerOutParameter(16, Types.BINARY);
      if (num_recps > 0)
      {
        recp_array = createRecpArrayfromVector(recp_list);
        enq_stmt.setObject(17, recp_array, Types.ARRAY);
      }      

      if (aq_sess.is82compatible())
      {
        AQOracleDebug.trace(3, "AQOracleQueue.enqueue", "82 compatible");
        if (num_recps > 0)
          index = 18;
        else index = 17;
        if (signature != null)
          ((OraclePreparedStatement)enq_stmt).setORAData(index, signature);
        else enq_stmt.setNull(index, Types.STRUCT, "SYS.AQ$_SIG_PROP");
        index++;
        enq_stmt.setString(index, enq_option.getTransformation());
      }

      // The id comes back in OUT 16 and is stored on the message, which must be an AQOracleMessage
      // for the cast.
      rset = enq_stmt.executeQuery();
      msg_id = enq_stmt.getBytes(16); 
      ((AQOracleMessage)message).setMessageId(msg_id);
      // In debug builds the id is fetched a second time as a string only for tracing.
      if (AQOracleDebug.DEBUG)
      {
        str_mid = enq_stmt.getString(16); 
        AQOracleDebug.trace(3, "AQOracleQueue.enqueue", str_mid);
      }
 
      // The result set is closed after the statement may already have been destroyed.
      if (!AQDriverManager.isStmtCachingEnabled())
        destroyStmt(enq_stmt);
      rset.close();
    }
    catch (AQException aqex)
    {
      AQOracleDebug.traceEx(3, "AQOracleQueue.enqueue-4", aqex);
      destroyStmt(enq_stmt);
      throw aqex;
    }
    catch (SQLException sqlex)
    {
      AQOracleDebug.traceEx(3, "AQOracleQueue.enqueue-5", sqlex);
      destroyStmt(enq_stmt);
      throw new AQOracleSQLException(sqlex); 
    }

    return msg_id;
  }

  /**
   * Runs close when the handle is garbage collected, swallowing any error.
   */
  public void finalize()
  {
    try
    {
      close();
    }
    catch (Exception e) {}
  }

  public AQSession getAQSession()
  {
    return aq_sess;
  }

  /** Get the name of the queue. This method return name of the queue, e.g.
   * if the queue is  "aquser.testqueue" then this method will return
   * "testqueue".
   */
  public String getName()
  {
    return name;
  }

  /**
   * Builds the same qualified name every operation passes to the database: for owner "aquser" and
   * name "q1" it is "aquser.q1", and with a null or empty owner just "q1".
   */
  public String getCompleteName()
  {
    String ret = null;
    if(owner != null && !owner.equals(""))
      ret = owner + "." + name;
    else
      ret = name;
    return ret;
  }


  /**
   * Returns the cached OBJECT dequeue call, preparing it on first use. 8.2-compatible sessions get
   * 29 markers (signature in/out, condition, transformation); older ones get 25. The choice is
   * made once at preparation and kept until the statement is destroyed or setAQSession clears it.
   */
  OracleCallableStatement getDeqObjStmt(Connection db_conn) 
    throws AQException, SQLException 
  { 
    AQOracleDebug.trace(4, "AQOracleQueue.getDeqObjStmt", "entry");
    if (deq_obj_stmt == null)
    {
      AQOracleDebug.trace(4, "AQOracleQueue.getDeqObjStmt", "stmt=null");
	  if (aq_sess.is82compatible())
 	  {
 		deq_obj_stmt = (OracleCallableStatement)
                       db_conn.prepareCall("begin dbms_aqin.aq$_dequeue_in( " +
 		                                   "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                           "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                           "?, ?, ?, ?, ?, ?, ?, ?, ?); end; ");
 	  }
 	  else
 	  {
        // pre-8.2 version without the signature
 		deq_obj_stmt = (OracleCallableStatement)
                       db_conn.prepareCall("begin dbms_aqin.aq$_dequeue_in( " +
 		                                   "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                           "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                           "?, ?, ?, ?, ?); end; ");
 	  }
	}
	else ((PreparedStatement)deq_obj_stmt).clearParameters();
    return deq_obj_stmt; 
  }

  /**
   * RAW counterpart of getDeqObjStmt: 28 markers on 8.2-compatible sessions and 24 otherwise. The
   * returned object is the cached field itself, which destroyStmt relies on to find it.
   */
  OracleCallableStatement getDeqRawStmt(Connection db_conn) 
    throws AQException, SQLException
  { 
    AQOracleDebug.trace(4, "AQOracleQueue.getDeqRawStmt", "entry");
    if (deq_raw_stmt == null)
    {
      AQOracleDebug.trace(4, "AQOracleQueue.getDeqRawStmt", "stmt=null");
	  if (aq_sess.is82compatible())
 	  {
 		deq_raw_stmt = (OracleCallableStatement)
                       db_conn.prepareCall( "begin dbms_aqin.aq$_dequeue_raw( "
                                           + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                           + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                           + "?, ?, ?, ?, ?, ?, ?, ?); end; ");

  	  }
	  else
	  {// pre-82 version without the signature
  	    deq_raw_stmt = (OracleCallableStatement)
                       db_conn.prepareCall( "begin dbms_aqin.aq$_dequeue_raw( "
                                           + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                           + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                           + "?, ?, ?, ?); end; ");
	  }
	}
	else ((PreparedStatement)deq_raw_stmt).clearParameters();
    return deq_raw_stmt; 
  }

    
  /**
   * Picks and lazily prepares one of two OBJECT enqueue calls: the recipient form when num_recps
   * is above zero, otherwise the no_recpl procedure. Each also varies by 8.2 compatibility, which
   * adds signature and transformation arguments. raw_user_data is the literal null, so position 15
   * is the object payload.
   */
  OracleCallableStatement getEnqObjStmt(int num_recps, Connection db_conn) 
    throws AQException, SQLException
  { 
    OracleCallableStatement enq_stmt = null;
    
    AQOracleDebug.trace(4, "AQOracleQueue.getEnqObjStmt", 
                        "num_recps="+num_recps);  
    if (num_recps > 0)
    {
      if (enqo_rcp_stmt == null)
      {
        AQOracleDebug.trace(4, "AQOracleQueue.getEnqObjStmt", "recp list - stmt=null");
	    if (aq_sess.is82compatible())
        {
          AQOracleDebug.trace(3, "AQOracleQueue.getEnqObjStmt", "82 compatible");
          enqo_rcp_stmt = (OracleCallableStatement)
                          db_conn.prepareCall("begin dbms_aqin.aq$_enqueue_obj( "
                                               + "queue_name => ?, "
                                               + "sender_name => ?, "
                                               + "sender_addr => ?, "
                                               + "sender_protocol => ?, "
                                               + "original_msgid => ?, "
                                               + "correlation => ?, "
                                               + "visibility => ?, "
                                               + "priority => ?, "
                                               + "delay => ?, "
                                               + "expiration=> ?, "
                                               + "relative_msgid => ?, "
                                               + "sequence_deviation => ?, "
                                               + "exception_queue => ?, "
                                               + "payload_type => ?, "
                                               + "raw_user_data => null, "
                                               + "object_user_data => ?, "
                                               + "msgid => ?, "
                                               + "recipients => ?, "
                                               + "signature => ?, "
										       + "transformation => ?" 
                                               +"); end;");
        }
	    else {
          AQOracleDebug.trace(3, "AQOracleQueue.getEnqObjStmt", "not 82 compatible");
          enqo_rcp_stmt = (OracleCallableStatement)
                          db_conn.prepareCall("begin dbms_aqin.aq$_enqueue_obj( "
                                               + "queue_name => ?, "
                                               + "sender_name => ?, "
                                               + "sender_addr => ?, "
                                               + "sender_protocol => ?, "
                                               + "original_msgid => ?, "
                                               + "correlation => ?, "
                                               + "visibility => ?, "
                                               + "priority => ?, "
                                               + "delay => ?, "
                                               + "expiration=> ?, "
                                               + "relative_msgid => ?, "
                                               + "sequence_deviation => ?, "
                                               + "exception_queue => ?, "
                                               + "payload_type => ?, "
                                               + "raw_user_data => null, "
                                               + "object_user_data => ?, "
                                               + "msgid => ?, "
                                               + "recipients => ?); end;");
        }
      }
      else ((PreparedStatement)enqo_rcp_stmt).clearParameters();
      enq_stmt = enqo_rcp_stmt;
    }
    else
    {
      if (enqo_norcp_stmt == null)
      {
        AQOracleDebug.trace(4, "AQOracleQueue.getEnqObjStmt", "no recp list - stmt=null");
	    if (aq_sess.is82compatible())
        {
          AQOracleDebug.trace(3, "AQOracleQueue.getEnqObjStmt", "82 compatible");
          enqo_norcp_stmt = (OracleCallableStatement)
                          db_conn.prepareCall( "begin dbms_aqin.aq$_enqueue_obj_no_recpl( "
                                               + "queue_name => ?, "
                                               + "sender_name => ?, "
                                               + "sender_addr => ?, "
                                               + "sender_protocol => ?, "
                                               + "original_msgid => ?, "
                                               + "correlation => ?, "
                                               + "visibility => ?, "
                                               + "priority => ?, "
                                               + "delay => ?, "
                                               + "expiration=> ?, "
                                               + "relative_msgid => ?, "
                                               + "sequence_deviation => ?, "
                                               + "exception_queue => ?, "
                                               + "payload_type => ?, "
                                               + "raw_user_data => null, "
                                               + "object_user_data => ?, "
                                               + "msgid => ?, "
                                               + "signature => ?, "
							                   + "transformation => ?); end; ");

        }
        else {
          AQOracleDebug.trace(3, "AQOracleQueue.getEnqObjStmt", "not 82 compatible");
          enqo_norcp_stmt = (OracleCallableStatement) db_conn.prepareCall( 
                                                 "begin dbms_aqin.aq$_enqueue_obj_no_recpl( "
                                               + "queue_name => ?, "
                                               + "sender_name => ?, "
                                               + "sender_addr => ?, "
                                               + "sender_protocol => ?, "
                                               + "original_msgid => ?, "
                                               + "correlation => ?, "
                                               + "visibility => ?, "
                                               + "priority => ?, "
                                               + "delay => ?, "
                                               + "expiration=> ?, "
                                               + "relative_msgid => ?, "
                                               + "sequence_deviation => ?, "
                                               + "exception_queue => ?, "
                                               + "payload_type => ?, "
                                               + "raw_user_data => null, "
                                               + "object_user_data => ?, "
                                               + "msgid => ?); end; ");
		}
      }
      else ((PreparedStatement)enqo_norcp_stmt).clearParameters();
      enq_stmt = enqo_norcp_stmt;
    }
    
    return enq_stmt;
  }

  /**
   * RAW counterpart of getEnqObjStmt: recipient or no_recpl procedure, with or without signature
   * and transformation. object_user_data is the literal null and carries no marker, so msgid stays
   * at 16 and recipients at 17.
   */
  OracleCallableStatement getEnqRawStmt(int num_recps, Connection db_conn) 
    throws AQException, SQLException
  { 
    OracleCallableStatement enq_stmt = null;
    
    AQOracleDebug.trace(4, "AQOracleQueue.getEnqRawStmt", 
                        "num_recps="+num_recps);  
    if (num_recps > 0)
	{
      if (enqr_rcp_stmt == null)
      {
        AQOracleDebug.trace(4, "AQOracleQueue.getEnqRawStmt", "recp list - stmt=null");
	    if (aq_sess.is82compatible()) 
	    {
          enqr_rcp_stmt = (OracleCallableStatement)
                          db_conn.prepareCall("begin dbms_aqin.aq$_enqueue_raw( "
                                              +"queue_name => ?, "
                                              +"sender_name => ?, "
                                              +"sender_addr => ?, "
                                              +"sender_protocol => ?, "
                                              +"original_msgid => ?, "
                                              +"correlation => ?, "
                                              +"visibility => ?, "
                                              +"priority => ?, "
                                              +"delay => ?, "
                                              +"expiration=> ?, "
                                              +"relative_msgid => ?, "
                                              +"sequence_deviation => ?, "
                                              +"exception_queue => ?, "
                                              +"payload_type => ?, "
                                              +"raw_user_data => ?, "
                                              +"msgid => ?, "
                                              +"object_user_data => null, "
                                              +"recipients => ?, "
                                              +"signature => ?, "
							      +"transformation => ?" 
                                              +"); end; ");
		}
	    else
	    {
          enqr_rcp_stmt = (OracleCallableStatement)
                          db_conn.prepareCall("begin dbms_aqin.aq$_enqueue_raw( "
                                              +"queue_name => ?, "
                                              +"sender_name => ?, "
                                              +"sender_addr => ?, "
                                              +"sender_protocol => ?, "
                                              +"original_msgid => ?, "
                                              +"correlation => ?, "
                                              +"visibility => ?, "
                                              +"priority => ?, "
                                              +"delay => ?, "
                                              +"expiration=> ?, "
                                              +"relative_msgid => ?, "
                                              +"sequence_deviation => ?, "
                                              +"exception_queue => ?, "
                                              +"payload_type => ?, "
                                              +"raw_user_data => ?, "
                                              +"msgid => ?, "
                                              +"object_user_data => null, "
                                              +"recipients => ?); end; ");
		}
      }
	  else ((PreparedStatement)enqr_rcp_stmt).clearParameters();
      enq_stmt = enqr_rcp_stmt;
    }
    else
    {
      if (enqr_norcp_stmt == null)
      {
        AQOracleDebug.trace(4, "AQOracleQueue.getEnqRawStmt", "no recp list - stmt=null");
	    if (aq_sess.is82compatible())
	    {
          enqr_norcp_stmt = (OracleCallableStatement)
                            db_conn.prepareCall(
                                                "begin dbms_aqin.aq$_enqueue_raw_no_recpl( "
                                                +"queue_name => ?, "
                                                +"sender_name => ?, "
                                                +"sender_addr => ?, "
                                                +"sender_protocol => ?, "
                                                +"original_msgid => ?, "
                                                +"correlation => ?, "
                                                +"visibility => ?, "
                                                +"priority => ?, "
                                                +"delay => ?, "
                                                +"expiration=> ?, "
                                                +"relative_msgid => ?, "
                                                +"sequence_deviation => ?, "
                                                +"exception_queue => ?, "
                                                +"payload_type => ?, "
                                                +"raw_user_data => ?, "
                                                +"msgid => ?, "
												+"signature => ?, "
    										  	+"transformation => ?); end; ");
		}
	    else 
	    {
          enqr_norcp_stmt = (OracleCallableStatement)
                            db_conn.prepareCall("begin dbms_aqin.aq$_enqueue_raw_no_recpl( "
                                                +"queue_name => ?, "
                                                +"sender_name => ?, "
                                                +"sender_addr => ?, "
                                                +"sender_protocol => ?, "
                                                +"original_msgid => ?, "
                                                +"correlation => ?, "
                                                +"visibility => ?, "
                                                +"priority => ?, "
                                                +"delay => ?, "
                                                +"expiration=> ?, "
                                                +"relative_msgid => ?, "
                                                +"sequence_deviation => ?, "
                                                +"exception_queue => ?, "
                                                +"payload_type => ?, "
                                                +"raw_user_data => ?, "
                                                +"msgid => ?); end; ");
		}
      }
	  else ((PreparedStatement)enqr_norcp_stmt).clearParameters();
      enq_stmt = enqr_norcp_stmt;
    }
    
    return enq_stmt;
  }

  /**
   * Plain accessors returning the values given at construction or by the package setters.
   */
  public int getPayloadType() throws AQException
  {
    return pload_type;
  }

  public String getOwner() 
  {
    return owner;
  }

  public String getObjectPayloadType()    
    throws AQException
  {
      return p_data_type;
  }
 
  public String getQueueTableName() throws AQException
  {
    return table;
  }
  
  /**
   * Re-reads the queue's properties from the ALL_QUEUES and ALL_QUEUE_TABLES views and writes them
   * into the cached property object, which it returns. With an owner, both views are filtered on
   * it. Without one, any owner's queue of that name matches, and more than one row raises an
   * AQException. Names are compared in upper case, the form the data dictionary stores for
   * unquoted identifiers.
   */
  public synchronized AQQueueProperty getProperty() throws AQException
  {
    Connection db_conn = null;
    ResultSet rset = null;
	String ret_time= "";
      
      AQOracleDebug.trace(4, "AQOracleQueue.getProperty", "entry-no params");
    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
      try
      {
	    if (owner != null && !owner.equals(""))
		{
          if (allqo_stmt == null)
          {
              AQOracleDebug.trace(5, "AQOracleQueue.getProperty", "before prepare-2");
            allqo_stmt = db_conn.prepareCall(
                                 "select t1.owner, t1.name, t1.queue_table, "
								 +"t1.queue_type, t1.max_retries, t1.retry_delay, "
								 +"t1.retention, t1.user_comment, t2.type "
								 +"from all_queues t1, all_queue_tables t2 "
								 +"where t1.owner=? and t1.name=? and "
								 +"t2.owner=? and "
								 +"t1.queue_table=t2.queue_table");
          }
          else  allqo_stmt.clearParameters();
          // The owner is bound twice, once for each view.
          allqo_stmt.setString(1, owner.toUpperCase());
          allqo_stmt.setString(2, name.toUpperCase());
          allqo_stmt.setString(3, owner.toUpperCase());
            AQOracleDebug.trace(5, "AQOracleQueue.getProperty", "before execute");
          rset = allqo_stmt.executeQuery();
		}
		else
		{
          if (allq_stmt == null)
          {
              AQOracleDebug.trace(5, "AQOracleQueue.getProperty", "before prepare-1");
            allq_stmt = db_conn.prepareCall(
                                 "select t1.owner, t1.name, t1.queue_table, "
								 +"t1.queue_type, t1.max_retries, t1.retry_delay, "
								 +"t1.retention, t1.user_comment, t2.type "
								 +"from all_queues t1, all_queue_tables t2 "
								 +"where t1.name=? and "
								 +"t1.queue_table=t2.queue_table and "
								 +"t1.owner=t2.owner");
          }
          else allq_stmt.clearParameters();
          allq_stmt.setString(1, name.toUpperCase());
          rset = allq_stmt.executeQuery();
		}
      } catch (SQLException sqlex) {
          AQOracleDebug.traceEx(3, "AQOracleQueue.getProperty-1", sqlex);
        if(owner != null && !owner.equals(""))
        {
          try
          {
            allqo_stmt.close();
          }
          catch(Exception e) {}
          allqo_stmt = null;
        }
        else
        {
          try
          {
            allq_stmt.close();
          }
          catch(Exception e) {}
          allq_stmt = null;
        }
        throw sqlex;
      }
      if (rset.next())
      {
		// Queue type is set to 1 only for exception queues; for other types the cached value is
		// left untouched.
		if ((rset.getString(4)).equals("EXCEPTION_QUEUE")) {
        	property.setQueueType(1); // exception queue
		}
        property.setMaxRetries(rset.getInt(5));
        property.setRetryInterval(rset.getInt(6));
		// Retention is text in the view: "FOREVER" becomes -1.0, anything else is read as a
		// number.
		ret_time = (rset.getString(7)).trim();
		if (ret_time.equals("FOREVER"))
          property.setRetentionTime(-1.0);
		else property.setRetentionTime(rset.getDouble(7));
        property.setComment(rset.getString(8));
      }
      else 
      {
        // No row means the queue is not visible to this user and raises an AQException naming it.
        if(owner != null && !owner.equals(""))
          AQUtil.throwAQEx(190, owner + "." + name);
        else AQUtil.throwAQEx(190, name);
      }
      if (rset.next()) AQUtil.throwAQEx(182);
      try
	  {
        rset.close();
      }
      catch (Exception e) {}
    }	
    catch (SQLException sqlex) { 
        AQOracleDebug.traceEx(3, "AQOracleQueue.getProperty-2", sqlex);
        throw new AQOracleSQLException(sqlex); }
    AQOracleDebug.trace(5, "AQOracleQueue.getProperty", "exit");
    return property;
  }

  /**
   * Returns the cached property without a database round trip when cached is true; otherwise
   * refreshes it through getProperty.
   */
  public AQQueueProperty getProperty(boolean cached)
    throws AQException
  {
    if (cached)
    {
        AQOracleDebug.trace(5, "AQOracleQueue.getProperty", "return cached prop");
      return property;
    }
    else {
        AQOracleDebug.trace(5, "AQOracleQueue.getProperty", "get prop from db");
        return getProperty();
    }
  }

  /**
   * Lists the subscribers through DBMS_AQIN.aq$_queue_subscribers, decoding the
   * SYS.AQ$_SUBSCRIBERS array with the agent type mapping. It returns null, not an empty array,
   * when there are none. The statement is prepared per call and closed afterwards.
   */
  public AQAgent[] getSubscribers()  throws AQException
  {
    Connection db_conn = null;
    OracleCallableStatement gsubs_stmt = null;
    Hashtable map = null;
    String q_name = "";
    ARRAY subs_list =  null;
    AQAgent[] agent_list = null;

	if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
        map = (Hashtable)((OracleConnection)db_conn).getTypeMap();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
         
      try
	  {
        map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
      } catch (Exception ex) { AQUtil.throwAQEx(146, ex); }

      gsubs_stmt = (OracleCallableStatement)db_conn.prepareCall(
                                     "begin dbms_aqin.aq$_queue_subscribers(?, ?); end;");
      gsubs_stmt.setString(1, q_name);

      gsubs_stmt.registerOutParameter(2, Types.ARRAY, "SYS.AQ$_SUBSCRIBERS");
      gsubs_stmt.execute(); 
      subs_list = (ARRAY)gsubs_stmt.getARRAY(2);
      if (subs_list != null && subs_list.length() > 0)
      {
        AQOracleDebug.println("Array is of length: " + subs_list.length());
        AQOracleDebug.println("Array is of type " + subs_list.getSQLTypeName());
        AQOracleDebug.println("Array element is of type code " + subs_list.getBaseType());
        AQOracleDebug.println("Array element is of type name " + subs_list.getBaseTypeName());
        agent_list = createAgentListfromSubsArray(subs_list);
      }
      try
      {
        gsubs_stmt.close();
	  }
	  catch (Exception e) {}
	}
    catch (SQLException sqlex) 
    { 
        AQOracleDebug.traceEx(3, "AQOracleQueue.getSubscribers", sqlex);
	  try
      {
        gsubs_stmt.close();
	  }
	  catch (Exception e) {}
        throw new AQOracleSQLException(sqlex); 
    }
    return agent_list;
  }


  /*
   * Looks up the destination type of a transformation, caching the
   * result per "schema.name".
   */
  String getTransfxmDest(String transfxm)
  {
      // Named commapos, but it holds the position of the first dot.
      int commapos =-1;
      OracleCallableStatement pstmt = null;
      ResultSet pstmt_rset = null;
      String dest_type = null, src_type=null, transfxm_schema=null, transfxm_name=null;
      Connection db_conn = null;

      // The search starts at index 1, so a dot in the first character is not treated as a
      // separator. "hr.t1" splits into schema "hr" and name "t1".
      commapos = transfxm.indexOf(".", 1);

      AQOracleDebug.trace(3,"AQOracleQueue.getTransfxmDest", 
                          "enter:"+transfxm);
            
    try 
    {
      // An unqualified name is taken to belong to the connection's current user.
      if (commapos == -1) 
      {
        db_conn = aq_sess.getDBConnection();
        transfxm_schema = ((OracleConnection)db_conn).getUserName();
        transfxm_name   = transfxm;
      } 
      else 
	  {
        transfxm_schema = transfxm.substring(0,commapos);
        transfxm_name   = transfxm.substring(commapos+1);
      }
      AQOracleDebug.trace(3,"AQOracleQueue.getTransfxmDest",
                          "schema"+transfxm_schema+
                          " name: "+transfxm_name);

      // The cache key keeps the caller's case, so "hr.t1" and "HR.T1" are cached separately
      // although both query the same upper-cased names.
      dest_type = (String)trans_list.get(transfxm_schema+"."+
                                         transfxm_name);
      if ( dest_type != null ) 
      {
        AQOracleDebug.trace(3,"AQOracleQueue.getTransfxmDest",
                          "dest_type cached:"+dest_type );
        return dest_type;
      }
          db_conn = aq_sess.getDBConnection();

      pstmt = 
      (OracleCallableStatement)
        db_conn.prepareCall("begin dbms_aqjms.aq$_get_trans_type(?, ?, ?, ?); end;");

      // OUT 3 returns the source type and OUT 4 the destination type; only the destination is
      // returned.
      pstmt.setString(1, transfxm_schema.toUpperCase());
      pstmt.setString(2, transfxm_name.toUpperCase());
      pstmt.registerOutParameter(3,java.sql.Types.VARCHAR);
      pstmt.registerOutParameter(4,java.sql.Types.VARCHAR);
      pstmt_rset = pstmt.executeQuery();
      src_type = pstmt.getString(3);
      dest_type= pstmt.getString(4); 
      AQOracleDebug.trace(3,"AQOracleQueue.getTransfxmDest",
                          "dest_type:"+dest_type );
    } 
    catch(SQLException   ex) 
    { 
      AQOracleDebug.traceEx(3, "AQOracleQueue.getTransfxmDest ex1", ex); 
    }
    catch(AQException ex) 
    { 
      AQOracleDebug.traceEx(3, "AQOracleQueue.getTransfxmDest ex2", ex); 
    }

	// Closing is attempted even when preparation failed; the resulting exception from a null
	// statement is ignored.
	try
    {
      pstmt.close();
    }
    catch(Exception e) {}

    // Only found types are cached, so a null result is looked up again on the next call.
    if ( dest_type != null )
       trans_list.put(transfxm_schema+"."+transfxm_name,dest_type);

    return dest_type ;

  }


  /**
   * Grant privileges on this queue to a user/role, without grant option.
   * @param privilege Enqueue, dequeue or both 
   * @param grantee User or role receiving the privilege
   */
  public void grantQueuePrivilege(String privilege, String grantee)
    throws AQException
  {
	grantQueuePrivilege(privilege,grantee,false);
  }

  /**
   * grant_option cannot be bound, so it is written into the block as the literal true or false.
   * The statement is prepared per call and closed on both paths.
   */
  public void grantQueuePrivilege(String privilege, String grantee, 
                                  boolean grant_option)
    throws AQException
  {
    Connection db_conn = null;
    CallableStatement grant_stmt = null;
    String q_name = "";
	String grant_flag = "false";

	if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
	  if (grant_option) grant_flag = "true";
      grant_stmt = 
        db_conn.prepareCall("begin dbms_aqadm.grant_queue_privilege(" +
                            "privilege => ?, queue_name => ?, " +
                            "grantee => ?, grant_option => " + grant_flag +"); end;");
      grant_stmt.setString(1, privilege);
      grant_stmt.setString(2, q_name);
      grant_stmt.setString(3, grantee);
      grant_stmt.execute(); 
      try
      {
        grant_stmt.close();
      }
      catch(Exception e) {}
    }
    catch (SQLException sqlex)
    {
        AQOracleDebug.traceEx(3, "AQOracleQueue.grantQueuePrivilege", sqlex);
	  try
      {
        grant_stmt.close();
      }
      catch(Exception e) {}
      throw new AQOracleSQLException(sqlex); 
    }
  }

  /**
   * Checks to see whether this queue is a multiconsumer queue.
   * This method returns true if this is a multi-consumer queue;
   * false will be returned for a single-consumer queue (including
   * an exception queue).
   */
  public boolean isMultiConsumer() throws AQException
  {
    // Resolved once per handle by asking the session for the queue table and checking whether it
    // is multi-consumer; the cached answer is reused afterwards and copied by cloneQueue.
    if (queue_type == null)
    {
      AQOracleDebug.trace(4, "AQOracleQueue.isMultiConsumer", "queue_type==null");
      AQQueueTable q_table = aq_sess.getQueueTable(getOwner(), getQueueTableName());
      // 2 = multi-consumer, 1 = single-consumer
      if (((AQOracleQueueTable)q_table).isMulticonsumerEnabled())
        queue_type = new Integer(2);
      else 
        queue_type = new Integer(1);
    }

	// The Integer is unboxed for the comparison, so 2 gives true and 1 gives false.
	if (queue_type == 2)
      return true;

    return false;
  }

  /**
   * Reports the flag given at construction.
   */
  public boolean isSecure() 
  {
      return secure;
  }

  /**
   * RAW dequeue that also fills the message's recipient list from the dequeued message.
   */
  public AQMessage propDequeue(AQDequeueOption deq_option) throws AQException
  {
    if (pload_type == 1)
      AQUtil.throwAQEx(174);
    return dequeue(deq_option, null, null, true);
  }

  /**
   * Like the SQLData dequeue overload but with get_recpl true. There is no oracle.sql.STRUCT case
   * here, so only classes implementing SQLData are accepted.
   */
  public AQMessage propDequeue(AQDequeueOption deq_option, Class sql_data_cl)
    throws AQException
  {
    Class cl = null;
    String cl_name = null;

    if (pload_type == 2)
      AQUtil.throwAQEx(177);

    if (sql_data_cl == null)
      AQUtil.throwAQEx(169);

    cl_name = sql_data_cl.getName();

    if (cl_name.equals("java.sql.SQLData"))
      AQUtil.throwAQEx(191);
    try{
     cl = Class.forName("java.sql.SQLData");
	}
	catch(Exception e) { AQUtil.throwAQEx(109); }


    if (!cl.isAssignableFrom(sql_data_cl)) AQUtil.throwAQEx(191); 
     
    return dequeue(deq_option, null, sql_data_cl, true);
  }

  /**
   * CustomDatumFactory variant of propDequeue; the recipient list is filled in.
   */
  public AQMessage propDequeue(AQDequeueOption deq_option, 
                               CustomDatumFactory payload_fact) 
    throws AQException
  {
    if (pload_type == 2)
      AQUtil.throwAQEx(177);
    
    if (payload_fact == null)
        AQUtil.throwAQEx(137);    

    return dequeue(deq_option, payload_fact, null, true);
  } 

  /**
   * ORADataFactory variant of propDequeue; the recipient list is filled in.
   */
  public AQMessage propDequeue(AQDequeueOption deq_option, 
                               ORADataFactory payload_fact) 
    throws AQException
  {
    if (pload_type == 2)
      AQUtil.throwAQEx(177);
    
    if (payload_fact == null)
        AQUtil.throwAQEx(137);    

    return dequeue(deq_option, payload_fact, null, true);
  } 

  /**
   * Delegates unchanged to enqueue; recipients, if any, come from the message property as usual.
   */
  public byte[] propEnqueue(AQEnqueueOption enq_option, AQMessage message)  
    throws AQException
  { 
    return enqueue(enq_option, message);
  }

  /**
   * Removes a subscriber through DBMS_AQADM.remove_subscriber, binding the agent as a
   * SYS.AQ$_AGENT structure; rems_stmt is cached and discarded on failure.
   */
  public void removeSubscriber(AQAgent subscriber) throws AQException
  {
    Connection db_conn = null;
    String q_name = "";
    Hashtable map = null;
    AQOracleAgent agt = null;
    
    if (subscriber == null) AQUtil.throwAQEx(149);

    if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
        map = (Hashtable)((OracleConnection)db_conn).getTypeMap();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
         
      try
      {
        map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
      } catch (Exception ex) { AQUtil.throwAQEx(146, ex); }
      agt = new AQOracleAgent(subscriber.getName(), 
                              subscriber.getAddress(), 
                              subscriber.getProtocol());


      if (rems_stmt != null)
        ((PreparedStatement)rems_stmt).clearParameters();
      else                   
        rems_stmt = db_conn.prepareCall("begin dbms_aqadm.remove_subscriber(" +
                                   "queue_name => ?, subscriber => ?); end;");
      rems_stmt.setString(1, q_name);
      rems_stmt.setObject(2, agt, Types.STRUCT);
      rems_stmt.execute(); 
    }
    catch (SQLException sqlex)
    {
      try
      {
        rems_stmt.close();
      }
      catch (Exception e) {}

      rems_stmt = null;
      AQOracleDebug.traceEx(3, "AQOracleQueue.removeSubscriber", sqlex);
      throw new AQOracleSQLException(sqlex);
    }
  }

  /**
   * Revokes a queue privilege through DBMS_AQADM with a statement prepared per call and closed on
   * both paths.
   */
  public void revokeQueuePrivilege(String privilege, String grantee)
    throws AQException
  {
    Connection db_conn = null;
    CallableStatement revoke_stmt = null;
    String q_name = "";

	if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
      revoke_stmt = 
        db_conn.prepareCall("begin dbms_aqadm.revoke_queue_privilege(" +
                            "privilege => ?, queue_name => ?, " +
                            "grantee => ?); end;");
      revoke_stmt.setString(1, privilege);
      revoke_stmt.setString(2, q_name);
      revoke_stmt.setString(3, grantee);
      revoke_stmt.execute(); 
      try
      {
        revoke_stmt.close();
      }
      catch(Exception e) {}
    }
    catch (SQLException sqlex)
    {
        AQOracleDebug.traceEx(3, "AQOracleQueue.revokeQueuePrivilege", sqlex);
	  try
      {
        revoke_stmt.close();
      }
      catch(Exception e) {}
      throw new AQOracleSQLException(sqlex); 
    }
  }

  /**
   * Creates a propagation schedule through DBMS_AQADM.schedule_propagation. With a start time, a
   * six-argument text is prepared and the time bound as a Timestamp; without one, the
   * five-argument text leaves start_time to the procedure's default. Neither text is cached.
   */
  public void schedulePropagation(String destination, java.util.Date start_time, 
                                  Double duration, String next_time,
                                  Double latency)
    throws AQException
  {
    Connection db_conn = null;
    CallableStatement scprop_stmt = null;
    Timestamp st_time = null;
    String q_name = "";
    Double lat_val = null;

	if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
      // The start time is bound as soon as its statement exists; JDBC lets parameters be set in
      // any order before execute.
      if (start_time != null)
	  {
	    st_time = new Timestamp(start_time.getTime());
        scprop_stmt = db_conn.
          prepareCall("begin dbms_aqadm.schedule_propagation(" 
                      +"queue_name => ?, destination => ?, duration => ?, "
                      +"next_time => ?, latency => ?, start_time => ?); end;");
        scprop_stmt.setTimestamp(6, st_time);
      }
      else
      {
      scprop_stmt = db_conn.
          prepareCall("begin dbms_aqadm.schedule_propagation(" 
                      +"queue_name => ?, destination => ?, duration => ?, "
                      +"next_time => ?, latency => ?); end;");
      }

      scprop_stmt.setString(1, q_name);
      scprop_stmt.setString(2, destination);
      if (duration != null) scprop_stmt.setObject(3, duration, Types.DOUBLE);
      else  scprop_stmt.setNull(3, Types.DOUBLE);
      scprop_stmt.setString(4, next_time);
      // A null latency is replaced by 60.0 rather than sent as NULL.
      if (latency != null)  scprop_stmt.setObject(5, latency, Types.DOUBLE);
      else
	  {
		lat_val = new Double(60.0); // 60 is the default latency
        scprop_stmt.setObject(5, lat_val, Types.DOUBLE);
	  }

      scprop_stmt.execute(); 
      try
      {
        scprop_stmt.close();
	  }
	  catch (Exception e) {}
    }
    catch (SQLException sqlex)
    {
        AQOracleDebug.traceEx(3, "AQOracleQueue.schedulePropagation", sqlex);
	  try
      {
        scprop_stmt.close();
	  }
	  catch (Exception e) {}
      throw new AQOracleSQLException(sqlex); 
    }
  }			  

  /**
   * Attaches a new session, as a cloned handle needs, and clears every statement field so later
   * calls prepare statements on the new connection; a null session is rejected. The statements
   * previously held are not closed here.
   */
  public void setAQSession(AQOracleSession sess) throws AQException
  {
    if (sess != null)
    {
        AQOracleDebug.trace(3, "AQOracleQueue.setAQSession", "entry");
      aq_sess = sess;
      alterq_stmt = null;
      adds_stmt = null;
      alts_stmt = null;
      rems_stmt = null;
      allq_stmt = null;
      allqo_stmt = null;
      alprop_stmt = null;
      unscprop_stmt = null;
      enprop_stmt = null;
      disprop_stmt = null;
      enqr_norcp_stmt = null;
      enqr_rcp_stmt = null;
      enqo_norcp_stmt = null;
      enqo_rcp_stmt = null;
	  deq_obj_stmt = null;
      deq_raw_stmt = null;  
    }
    else AQUtil.throwAQEx(122, "Session cannot be null");
  }

  /**
   * Package-level setters assign values directly, without the checks the constructors apply.
   */
  void setName(String q_name) throws AQException
  {
    name = q_name;
  }

  void setOwner(String q_owner) throws AQException 
  {
    owner = q_owner;
  }

  void setPayloadType(int payload_type) throws AQException
  {
    pload_type = payload_type;
  }

  void setProperty(AQQueueProperty q_property) throws AQException
  {
    property = q_property;
  }

  void setQueueTableName(String q_table) throws AQException
  {
    table = q_table;
  }

  /**
   * Replaces the transformation cache; cloneQueue uses this to hand over a shallow copy.
   */
  void setTransTable(Hashtable t_list)
  {
    trans_list = t_list;
  }

  /**
   * Start a queue for enqueue and dequeue operations. It has the same
   * effect as calling <tt>start(true, true)</tt>
   */
  public void start() throws AQException
  {
    start(true, true);
  }

  /**
   * Start a queue for enqueue or dequeue operations
   * @param enqueue Allows enqueue operations
   * @param dequeue Allows dequeue operations
   */
  public void start(boolean enqueue, boolean dequeue) throws AQException
  {
    start(enqueue, dequeue, false);
  }

  /**
   * Start a queue; if autonomous is true, the PL/SQL block is
   * prefixed with <tt> declare PRAGMA AUTONOMOUS_TRANSACTION </tt>.
   */
  public void start(boolean enqueue, boolean dequeue, boolean autonomous) throws AQException
  {
    // Starts the queue through DBMS_AQADM.start_queue. The enqueue and dequeue flags are written
    // into the block as literals. When autonomous is true the block runs as an autonomous
    // transaction, independent of the caller's open transaction. The statement is prepared per
    // call.
    CallableStatement startq_stmt = null;
    Connection db_conn = null;
    String q_name = "";
    String eq_flag = "true";
    String dq_flag = "true";

	// A null or empty name is rejected before any connection is fetched.
	if (name == null || name.equals("")) 
      AQUtil.throwAQEx(122, "name invalid");
    if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
       {
         db_conn = aq_sess.getDBConnection();
       }
       catch (Exception e)
       {
         AQUtil.throwAQEx(184);  
       }
      if (!enqueue) eq_flag = "false";
      if (!dequeue) dq_flag = "false";
      String stmtStr = "";
      if( autonomous ) 
      {
        stmtStr += "declare PRAGMA AUTONOMOUS_TRANSACTION; ";
      }
      startq_stmt = 
        db_conn.prepareCall(stmtStr +"begin dbms_aqadm.start_queue(queue_name => ?, " +
                            "enqueue => "+eq_flag+", dequeue => "+dq_flag+"); end;");
      startq_stmt.setString(1, q_name);
      startq_stmt.execute(); 
      try
      {
        startq_stmt.close();
      }
      catch(Exception e) {}
    }
    catch (SQLException sqlex)
    {
        AQOracleDebug.traceEx(3, "AQOracleQueue.start", sqlex);
	  try
      {
        startq_stmt.close();
      }
      catch(Exception e) {}
      throw new AQOracleSQLException(sqlex); 
    }
  }

  /**
   * Start a queue for dequeue operations
   */
  public void startDequeue() throws AQException
  {
    start(false, true);
  }

  /**
   * Start a queue for enqueue operations
   */
  public void startEnqueue() throws AQException
  {
    start(true, false);
  }

  /**
   * Stop a queue for enqueue and dequeue operations. It has the same
   * effect as calling <tt>stop(true, true, wait)</tt>
   */
  public void stop(boolean wait) throws AQException
  {
    stop(true, true, wait);
  }

  /**
   * Stop a queue for enqueue or dequeue operations
   * @param enqueue Disallows enqueue operations
   * @param dequeue Disallows dequeue operations
   * @param wait Wait for ongoing transactions to complete
   */
 
  public void stop(boolean enqueue, boolean dequeue, boolean wait) throws AQException
  {
    stop(enqueue,dequeue,wait,false);
  }

  /**
   * Stop a queue; if autonomous is true, the PL/SQL block is
   * prefixed with <tt> declare PRAGMA AUTONOMOUS_TRANSACTION </tt>.
   */
  public void stop(boolean enqueue, boolean dequeue, boolean wait, boolean autonomous) throws AQException
  {
    // Stops the queue through DBMS_AQADM.stop_queue with enqueue, dequeue and wait written in as
    // literals; wait defaults to false unless requested. As in start, autonomous adds the
    // autonomous-transaction declaration.
    CallableStatement stopq_stmt = null;
    Connection db_conn = null;
    String q_name = "";
    String eq_flag = "true";
    String dq_flag = "true";
    String wt_flag = "false";

	if (name == null || name.equals("")) 
      AQUtil.throwAQEx(122, "invalid name");
    if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }
      if (!enqueue) eq_flag = "false";
      if (!dequeue) dq_flag = "false";
      if (wait) wt_flag = "true";
      String stmtStr = "";
      if( autonomous ) 
      {
        stmtStr += "declare PRAGMA AUTONOMOUS_TRANSACTION; ";
      }
      stopq_stmt = db_conn.
                   prepareCall(stmtStr + "begin dbms_aqadm.stop_queue(queue_name => ?, " +
                                "enqueue => "+eq_flag+", dequeue => "+dq_flag+", " +
                                "wait => "+wt_flag+"); end;");
      stopq_stmt.setString(1, q_name);
      stopq_stmt.execute(); 
      try
      {
        stopq_stmt.close();
      }
      catch(Exception e) {}
    }
    catch (SQLException sqlex)
    {
        AQOracleDebug.traceEx(3, "AQOracleQueue.stop", sqlex);
	  try
      {
        stopq_stmt.close();
      }
      catch(Exception e) {}
      throw new AQOracleSQLException(sqlex); 
    }
  }

  /**
   * Stop a queue for dequeue operations
   * @param wait Wait for ongoing transactions to complete
   */
  public void stopDequeue(boolean wait) throws AQException
  {
    stop(false, true, wait);
  }

  /**
   * Stop a queue for enqueue operations
   * @param wait Wait for ongoing transactions to complete
   */
  public void stopEnqueue(boolean wait) throws AQException
  {
    stop(true, false, wait);
  }


  /**
   * Display the contents of the queue.
   */
  public String toString()
  {
    // Summarises identity, the property if present, and the payload kind; a code other than 1 or 2
    // prints as UNKNOWN.
    StringBuffer buf = new StringBuffer();
    buf.append("[AQQueue]");
    buf.append("\n  owner            : " + owner);
    buf.append("\n  name             : " + name);
    buf.append("\n  queue table      : " + table);
	if (property != null)
      buf.append("\n" + property.toString());
    if (pload_type == 2)
      buf.append("\n  Payload type     : RAW");
    else if (pload_type == 1)
       buf.append("\n  Payload type     : OBJECT");
    else buf.append("\n  Payload type     : UNKNOWN");

    buf.append("\n");
    return buf.toString();
  }
 
  /**
   * Removes a propagation schedule through DBMS_AQADM, caching unscprop_stmt and discarding it if
   * the call fails.
   */
  public void unschedulePropagation(String destination)
    throws AQException
  {
    Connection db_conn = null;
    String q_name = "";

	if (owner != null && !owner.equals("")) 
      q_name = owner + "." + name;
    else q_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch (Exception e)
      {
        AQUtil.throwAQEx(184);  
      }

      if (unscprop_stmt != null )
        ((PreparedStatement)unscprop_stmt).clearParameters();
      else
      unscprop_stmt = db_conn.
                      prepareCall("begin dbms_aqadm.unschedule_propagation(" 
                                  +"queue_name => ?, destination => ?); end;");
      unscprop_stmt.setString(1, q_name);
      unscprop_stmt.setString(2, destination);
      unscprop_stmt.execute(); 
    }
    catch (SQLException sqlex)
    {
      try
      {
        unscprop_stmt.close();
      }
      catch (Exception e) {}

      unscprop_stmt = null;
      AQOracleDebug.traceEx(3, "AQOracleQueue.unschedulePropagation", sqlex);
      throw new AQOracleSQLException(sqlex);
    }
  }

}
