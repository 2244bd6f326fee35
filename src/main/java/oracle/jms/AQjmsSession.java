/*
 * Implements a JMS session that serves both point-to-point and publish/subscribe use on top of
 * database queues, turning JMS calls into PL/SQL calls on the single JDBC connection taken from
 * the generalized connection at construction. The factory methods check destinations, build
 * selectors through AQjmsSelector and create consumers, producers, browsers and messages.
 * Consumers created here are put in cons_list, so commit, rollback, recover and setMessageListener
 * can reach them. Subscriber, agent and enqueue/dequeue callable statements are prepared on first
 * use, cached in fields and reused after clearParameters, with the PL/SQL signature chosen from
 * dbversion. markClosed cancels statements that are running, and localClose frees the native OCI
 * context, closes the cached statements, rolls back local work and closes the generalized
 * connection.
 */
package oracle.jms;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import oracle.AQ.AQDriverManager;
import oracle.AQ.AQException;
import oracle.AQ.AQOracleAdmin;
import oracle.AQ.AQOracleAgent;
import oracle.AQ.AQOracleQueue;
import oracle.AQ.AQOracleQueueTable;
import oracle.AQ.AQOracleSession;
import oracle.AQ.AQQueueTable;
import oracle.AQ.AQQueueTableProperty;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.CustomDatum;
import oracle.sql.ORAData;

/** Implements the javax.jms.Session interface.
*
*/

public class AQjmsSession extends AQjmsObject implements QueueSession, TopicSession {
    /**
     * Interval in seconds handed out by getCloseCheckInterval. It starts at 120, and
     * setCloseCheckInterval only accepts values of 1 or more, so the stored value never drops
     * below 1.
     */
    int cl_check_interval = 120; // default check for close interval in seconds.
    /**
     * Set to null by localClose, and by isSessionClosed once it finds the database connection
     * closed. After that isSessionClosed reports the session as closed on every later call.
     */
    AQjmsConnection jms_conn = null; // JMS Connection .. used for some checks
    /**
     * Checked in the constructor only when the session is not transacted. getAcknowledgeMode
     * reports SESSION_TRANSACTED instead of this value whenever transacted is true.
     */
    int ack_mode; // ack_mode
    /**
     * Decides whether commit and rollback are allowed (errors 227 and 228 otherwise) and whether
     * recover is refused with error 238.
     */
    boolean transacted = false; // Transacted or not
    /**
     * Holds 10, 20 or 30, as checked by the constructor. Queue-only methods reject 20 and
     * topic-only methods reject 10, so a session of type 30 passes both kinds of check.
     */
    int sess_type; // Type of session ...
    /**
     * The six subscriber and agent statements are prepared on their first use and reused after
     * clearParameters. When a call fails they are closed and set back to null, so the next call
     * prepares them afresh.
     */
    private CallableStatement rems_stmt = null; // remove subscriber stmt
    private CallableStatement adds_stmt = null; // add subscriber stmt
    private CallableStatement alts_stmt = null; // alter subscriber stmt
    private CallableStatement bind_stmt = null; // bind agent stmt
    private CallableStatement ubnd_stmt = null; // unbind agent stmt
    private CallableStatement chks_stmt = null; // check subscriber exists stmt
    /**
     * Holds the consumers of this session, each keyed by itself. restartConsumers and
     * setMessageListener walk it, and removeConsumer takes entries out.
     */
    private Hashtable cons_list = null; // Hastable to hold consumers
    /**
     * Volatile, so a value set by markClosed on one thread is seen at once by isSessionClosed on
     * another thread without taking a lock.
     */
    private volatile boolean close_in_progress = false; // true if marked closed
    private QueueBrowser queue_browser = null;    // queue browser 
    /**
     * Set by setMessageListener. While it is non-null, the methods that create consumers throw
     * error 107.
     */
    private MessageListener privileged_listener = null; // privileged message listener 

    /**
     * Native handles read in getOCIHandles: index 0 is OCIEnvHandle, 1 is OCIErrHandle and 2 is
     * OCISvcCtxHandle. All three start at 0, so the first successful read always counts as a
     * change.
     */
    long[]              oci_handles = new long[3];
    /**
     * Native AQ context returned by ociinit. A value of 0 means there is none; hasOciAQContext,
     * freeOCIHandles, markClosed and localClose all test for 0.
     */
    long                oci_aq_cntxt = 0;
    /**
     * Database version number taken from the connection. The thresholds 8200, 9200 and 10000, plus
     * 9014 and 9202 in genMsgCompatible, decide which PL/SQL signatures get prepared.
     */
    short               dbversion;
    /**
     * Enqueue statements, one for each message class. getTextStmt, getBytesStmt and the others
     * prepare them lazily and clear their parameters on reuse; destroyStmt closes one and sets its
     * field back to null.
     */
    OracleCallableStatement st_text = null;  // Stmt to enqueue text messages
    OracleCallableStatement st_bytes = null;  // Stmt to enqueue bytes message
    OracleCallableStatement st_map = null;  // Stmt to enqueue map message
    OracleCallableStatement st_stream = null;  // Stmt to enqueue stream message
    OracleCallableStatement st_object = null;  // Stmt to enqueue object message
    OracleCallableStatement st_adt = null;  // Stmt to enqueue ADT message
    OracleCallableStatement st_adt_rep = null; // Stmt to enqueue ADT message with no recipient list 
    /**
     * The single-message dequeue statement prepared by getDequeueStmt. It is cancelled by
     * cancelAllStatements and closed through destroyStmt.
     */
    OracleCallableStatement deq_stmt = null; // Statement for dequeue
    /**
     * Array enqueue statements. getArrayEnqueueStmt picks one by the queue table payload type.
     */
    OracleCallableStatement st_array_enqueue = null; // Stmt to enqueue multiple messages
    OracleCallableStatement st_array_text_enqueue = null; // Stmt to enqueue multiple text messages
    OracleCallableStatement st_array_bytes_enqueue = null; // Stmt to enqueue multiple bytes messages
    OracleCallableStatement st_array_stream_enqueue = null; // Stmt to enqueue multiple stream messages
    OracleCallableStatement st_array_map_enqueue = null; // Stmt to enqueue multiple map messages
    OracleCallableStatement st_array_object_enqueue = null; // Stmt to enqueue multiple object messages
    /**
     * Array dequeue statements. getArrayDequeueStmt picks one by the queue table payload type, in
     * the same way as the enqueue group.
     */
    OracleCallableStatement st_array_dequeue = null; // Stmt to dequeue multiple messages
    OracleCallableStatement st_array_text_dequeue = null; // Stmt to dequeue multiple text messages
    OracleCallableStatement st_array_bytes_dequeue = null; // Stmt to dequeue multiple bytes messages
    OracleCallableStatement st_array_stream_dequeue = null; // Stmt to dequeue multiple stream messages
    OracleCallableStatement st_array_map_dequeue = null; // Stmt to dequeue multiple map messages
    OracleCallableStatement st_array_object_dequeue = null; // Stmt to dequeue multiple object messages

    /**
     * The JDBC connection that every statement in this class is prepared on. The session uses it
     * until localClose closes genConn.
     */
    Connection db_conn = null;
    /**
     * Only read and written through isDeqStmtCachingEnabled and setDeqStmtCachingFlag, and reset
     * to false by the constructor.
     */
    boolean cache_deq_stmt = false;
    /**
     * Static, so one successful library load in getOCIHandles covers every session in the JVM. It
     * is set only after the load succeeds, so a failed load is tried again by the next session.
     */
    static boolean loaded_library = false;

    /**
     * Maps each non-durable subscriber consumer to its generated TSUB_ name. removeConsumer uses
     * it to delete the matching database subscriber.
     */
    private Hashtable              m_ndsubs = new Hashtable(); // non durable subs
    /**
     * Maps a subscriber name, already cut to 30 characters, to its topic. createDurableSubscriber
     * fills it; unsubscribe(String) and removeConsumer look the topic up here.
     */
    private Hashtable              m_subt = new Hashtable(); // subscriptions for topics
    private final Object           m_sync = new Object (); // for internal synchronization
    /**
     * Lock around the check-and-clear of jms_conn in isSessionClosed.
     */
    private final Object           m_consync = new Object (); // for internal synchronization
    /**
     * Overwritten in the constructor with the connection's setting. It selects compliant or
     * old-mode handling for durable subscribers and unsubscribe.
     */
    private boolean                compliant = AQjmsConstants.IS_COMPLIANT; 
    /**
     * Set for the length of localClose. checkSessionStarted lets this thread carry on even though
     * the session already reads as closed.
     */
    private Thread                 closingThread = null;
    /**
     * Source of db_conn. localClose closes it, and its isExternal flag decides whether localClose
     * rolls back.
     */
    AQjmsGeneralDBConnection genConn = null; // generalized connection
    /**
     * stores the subscriber name for the previous createDurableSubscriber call. 
     * This is used to determine is the same durable subscriber name is used as before. 
     */
    private String prevSubName = null;
    /**
     * Non-null only when AQjmsConstants.useEmulatedXA() is true at construction. When it is null,
     * inGlobalTrans returns false and checkForGlobalTxn does nothing.
     */
    private EmulatedXAHandler xaHandler;
    /**
     * Lock object for m_inlis. startListener, stopListener and inListener all synchronize on it.
     */
    private Boolean                m_lsync = new Boolean(true); // Listener synchronization
    /**
     * True between startListener and stopListener. recover reads it through inListener to decide
     * whether to roll back.
     */
    private boolean                m_inlis = false;

    /**
     * Subscriber names longer than this are cut by chopit. Two names that share their first 30
     * characters therefore end up as the same subscriber.
     */
    private static final int MAX_SUBSCRIBER_LEN = 30;

    /**
     * Limit for temporary queue names. With the queue table limit below also at 24,
     * makeTemporaryQueue gives the queue and its table the same cut-down name.
     */
    private static final int MAX_QUEUE_NAME_LEN      = 24;
    private static final int MAX_QUEUETABLE_NAME_LEN = 24;


    // AQjmsSession constructor 
    AQjmsSession(AQjmsConnection jms_conn, int ack_mode, boolean transacted, int type, AQjmsGeneralDBConnection genConn) 
        throws JMSException 
    {
        // Registers the session under its connection in the AQjmsObject tree, with the name
        // "Session".
        super("Session", (AQjmsObject) jms_conn);

        // The fields are assigned before any check, so a constructor that later throws has already
        // attached this session to the connection.
        this.jms_conn = jms_conn;
        this.ack_mode = ack_mode;
        this.transacted = transacted;
        // The compliant mode always comes from the connection, whatever
        // AQjmsConstants.IS_COMPLIANT held.
        this.compliant = jms_conn.getCompliant();

        // setup the object tree ...
        ((AQjmsObject) jms_conn).attach(this);

        // get a DB connection 
        this.genConn = genConn;
        // The session keeps this connection until localClose closes the generalized connection
        // that owns it.
        this.db_conn = genConn.getDBConnection();
        // The first session on a connection sets the connection ID from its database connection.
        // Subscriber names, temporary names and the noLocal selector clause all build on this ID.
        if (jms_conn.getConnectionID() == null)
            jms_conn.setConnectionID(db_conn);

        // Read once here, so every signature choice made later in this session uses the same
        // version number.
        dbversion = jms_conn.getDBVersion();
        AQjmsOracleDebug.trace (5, "AQjmsSession.constructor", "dbversion="+dbversion);

        // initialize statements
	rems_stmt = null;	
	adds_stmt = null;	
	alts_stmt = null;
	bind_stmt = null;	
	ubnd_stmt = null;	
	chks_stmt = null;	

        // Check if the type is either Queue or Topic
        if ((type != 10) && (type != 20) &&
	    (type != 30)) {
            // Any type other than 10, 20 or 30 fails with error 122.
            AQjmsOracleDebug.trace (1, "AQjmsSession.constructor1", "Invalid type - not a Queue or Topic");
            AQjmsError.throwEx (122, "invalid type");
        } else 
            sess_type = type;

        // Check the ack_mode
        if ( !(transacted) &&
             !((ack_mode == Session.AUTO_ACKNOWLEDGE)   ||
               (ack_mode == Session.CLIENT_ACKNOWLEDGE) ||
	       (ack_mode == Session.DUPS_OK_ACKNOWLEDGE)) )

            AQjmsError.throwEx (118);

        // allocate a Hashtable to hold MessageConsumers
        cons_list = new Hashtable();

        // Starts the session open. markClosed sets this to true.
        close_in_progress = false;
        queue_browser = null; // initialize queue browser
        privileged_listener = null;
        cache_deq_stmt = false;

        // Traces whether OCI AQ is enabled. getOCIHandles checks this together with the driver
        // name and AQjmsConstants.OCI_NATIVE_PATH.
        AQjmsOracleDebug.trace (3, "AQjmsSession.constructor1", 
                "oci enabled = " + AQDriverManager.isOciAQEnabled());

        // get the oci handle info
        getOCIHandles();

        // create an emulated XA handler if flag set
        if (AQjmsConstants.useEmulatedXA())
            xaHandler = new EmulatedXAHandler(db_conn);
        else
            xaHandler = null;

        // Runs only for a type-20 session that has a native OCI context and a database version
        // that passes genMsgCompatible. The flag is set once on the connection when the session is
        // built.
        if (type == 20 && hasOciAQContext() && genMsgCompatible()) {
            // for pub/sub set the multi-retry flag to true
            try {
                // The statement is prepared, run and closed right here and is not cached. A
                // SQLException makes the whole constructor fail as an AQjmsException.
                String deq = "{call dbms_aqin.set_multi_retry(TRUE)}";
                CallableStatement stmt = db_conn.prepareCall(deq);
                stmt.execute();
                stmt.close();
                AQjmsOracleDebug.trace(3, 
                        "AQjmsSession.constructor1", 
                        "setting the multi_retry flag to true");
            } catch (SQLException sql_ex) {
                AQjmsOracleDebug.traceEx (3, 
                        "AQjmsSession constructor", sql_ex);
                throw (new AQjmsException(sql_ex));
            }
        }

        // By this point the constructor has checked the type and the ack mode, set up the OCI
        // handles and built the XA handler.
        return;
    } /* AQjmsSession constructor */

    // private method to create durable subscription
    private synchronized TopicSubscriber addDurableSubscriber (Topic topic, AQjmsAgent agent, 
                          AQjmsSelector jms_sel, boolean noLocal, Object payload_factory, 
                          boolean remote, String transformation) 
        throws JMSException {
        // Registers a durable subscriber in the database and, for a local subscription, returns a
        // consumer for it. The topic name, an agent struct, the rule and any transformation are
        // bound to the cached adds_stmt. createSubInOldMode, createSubInCompliantMode and
        // createRemoteSubscriber call it and react to its error numbers, for example 24034 and
        // 1031.
        String      t_name = "";
        String      subs_name = "";
        AQOracleAgent agt = null;
        Hashtable map = null;

        String      subs_addr = null;
        int         subs_prot = 0;
        String      rule = null;
        TopicSubscriber subscriber = null;
        Connection  db_conn = null;
        // Going through getDBConnection makes a closed session throw before any work is done.
        db_conn = getDBConnection();

	// A null topic throws InvalidDestinationException 166; a destination that is not an
	// AQjmsDestination topic throws 126.
	if (topic == null)
            AQjmsError.throwInvalidDestEx (166);

        if (!(topic instanceof AQjmsDestination) ||
	    (((AQjmsDestination) topic).isTopic() == false) )
            AQjmsError.throwInvalidDestEx (126);

	// A null agent fails with error 105. The agent's getters below can throw SQLException, which
	// the outer catch wraps.
	if (agent == null) 
            AQjmsError.throwEx (105);
        try {

	    // The name, address and protocol are copied into the AQOracleAgent that is bound as the
	    // second parameter.
	    subs_name = agent.getName();
	    subs_addr = agent.getAddress();
	    subs_prot = agent.getProtocol();
	    t_name = ((AQjmsDestination) topic).getCompleteName();
	    // Setup a Type Map for Agent Type
            try {
		// Uses the connection's type map. If the cast or the lookup fails, the call fails with
		// error 112.
		map = (Hashtable) ((OracleConnection)db_conn).getTypeMap();
	    } catch (Exception e) {
                AQjmsError.throwEx (112);
	    }
            try {
                // Maps the SQL type SYS.AQ$_AGENT to AQOracleAgent in the type map, so the agent
                // can be bound with setObject as a STRUCT. If the class cannot be found, the call
                // fails with error 146.
                map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
	    } catch (Exception ex) {
                AQjmsError.throwEx (146, ex);
	    }
            //
            // create the Oracle agent to be used
            //
            agt = new AQOracleAgent (subs_name, subs_addr, subs_prot);

	    // check selector is not null ... and type local interest
	    if (jms_sel != null) {
		// A selector of type 10 supplies getRule and one of type 40 supplies getAdtRule. Any other
		// type, or no selector at all, leaves rule null, and a null rule is bound as the third
		// parameter.
		if (jms_sel.getSelectorType() == 10) {
		    rule = jms_sel.getRule();
                    AQjmsOracleDebug.trace (5, 
                            "AQjmsSession.addDurableSubscriber", 
                            "Rule: " + rule);
		} else if (jms_sel.getSelectorType() == 40) {
		    rule = jms_sel.getAdtRule();
                    
		}
	    }

            // When the statement is cached, only its parameters are cleared. Its signature was
            // fixed when it was first prepared, and dbversion never changes during the session, so
            // the signature still matches.
            if (adds_stmt != null)
		adds_stmt.clearParameters();
	    else {
                // Picks the signature by dbversion: 5 parameters (with a secure flag) at 9200 or
                // above, 4 parameters (with a transformation) at 8200 or above, and 3 parameters
                // otherwise.
                if (is92compatible()) {
                    AQjmsOracleDebug.trace (5, 
                            "AQjmsSession.addDurableSubscriber",
                            "before add_sub-92");
                    adds_stmt = db_conn.prepareCall ("begin " +
				   "dbms_aqjms.aq$_add_subscriber(?, ?, ?, ?, ?); " + 
				   "end;" );
		}
                else if (is82compatible()) {
                    AQjmsOracleDebug.trace (5, 
                            "AQjmsSession.addDurableSubscriber",
                            "before add_sub-82");
                    adds_stmt = db_conn.prepareCall ("begin " +
				   "dbms_aqjms.aq$_add_subscriber(?, ?, ?, ?); " + 
				   "end;" );
                }
		else { 
                    AQjmsOracleDebug.trace (5, 
                            "AQjmsSession.addDurableSubscriber",
                            "before add_sub-81");
                     adds_stmt = db_conn.prepareCall ("begin " +
                                    "dbms_aqjms.aq$_add_subscriber(?, ?, ?); " +
                                    "end;" );
		}
            }

	    //
	    // set the oracle agent
	    //
	    adds_stmt.setString (1, t_name);
	    // The agent goes in as a STRUCT, which depends on the type map entry added above.
	    adds_stmt.setObject (2, agt, Types.STRUCT);
	    // A null rule is bound when no usable selector was given.
	    adds_stmt.setString(3, rule);
	    // Binds the same number of parameters as the prepared signature. For example, with
	    // dbversion 9000 the 4-parameter call was prepared, so only parameter 4 (the
	    // transformation) is set here. With 9200 both parameter 4 and parameter 5 are set.
	    if (is82compatible()) {
		 adds_stmt.setString(4, transformation);
                 if (is92compatible()) {
                     // Parameter 5 is 1 for a secure topic and 0 otherwise.
                     if (((AQjmsDestination) topic).isSecure())
                         adds_stmt.setInt(5, 1);
                     else
                         adds_stmt.setInt(5, 0);
                 }
	    }

            // add the subscriber to the topic
	    adds_stmt.execute();
	} catch (SQLException sqlex) {
	    // On failure the cached statement is closed and set to null, so the next subscriber call
	    // prepares it again. Errors from close are ignored so that the original SQLException is
	    // the one reported.
	    try {
	        adds_stmt.close();
	    } catch (Exception e) {}
            adds_stmt = null;
            AQjmsOracleDebug.traceEx (3, 
                    "AQjmsSession.addDurableSubscriber", sqlex);
            // The SQLException is wrapped in an AQjmsException. Callers read its error number, for
            // example 24034, to decide whether to alter the subscriber instead.
            throw (new AQjmsException(sqlex));
	}
       
        // create a topic subscriber
        if (remote == false) {
             // A local subscription gets a topic consumer (kind 20) that carries the subscriber
             // name, selector, transformation and noLocal flag. The consumer is registered in
             // cons_list.
             subscriber = new AQjmsConsumer( this, topic, 20, 3, 
                                          subs_name, payload_factory, jms_sel, transformation,
                                          noLocal);
             cons_list.put(subscriber, subscriber);
             return subscriber;
        }

         // For a remote subscriber, only the database registration takes place and no consumer is
         // returned.
         return null;

    }    // addDurableSubscriber

  /**
   * Alter agent information (Oracle only)
   * @param agent_name    agent_name
   * @param enable_http   enable_http (Oracle only)
   * @param enable_smtp   enable_smtp (Oracle only)
   * @param cert_loc      certificate_location 
   *
   * @exception JMSException 
   *                      If AQjms fails to alter agent information due to
   *                      some internal error.
   */
  public void alterAQAgent (String agent_name, boolean enable_http,
		            boolean enable_smtp,
                            String  cert_loc)
	throws JMSException
  {
     // Runs the administrative alter_aq_agent call. The HTTP and SMTP flags are written into the
     // PL/SQL text as literal true or false, and the agent name and certificate location are
     // bound. A null certificate location is bound as null.
     CallableStatement ag_stmt = null;
     Connection  db_conn = null;
     String http_flag = "false";
     String smtp_flag = "false";

     AQjmsOracleDebug.trace (4, "AQjmsSession.alterAQAgent", 
             "entry");

     // A null agent name fails with error 229, which names the parameter.
     if (agent_name == null) 
        AQjmsError.throwEx (229, "agent_name");

     // Each flag is written into the PL/SQL text as a boolean literal and is not bound as a
     // parameter.
     if (enable_http)
	http_flag = "true";

     if (enable_smtp)
	smtp_flag = "true";

     try {
       db_conn = getDBConnection();
       // This statement is prepared for each call and closed on both the success path and the
       // failure path; it is not cached like the subscriber statements.
       ag_stmt = db_conn.prepareCall ( "begin "
			     + "dbms_aqadm.alter_aq_agent(agent_name=> ?, " 
			     + "certificate_location => ?, enable_http => " 
			     + http_flag + 
			     ", enable_smtp => " +
			     smtp_flag + "); "
		             + "end;" );

       ag_stmt.setString(1, agent_name);
       ag_stmt.setString(2, cert_loc);
       ag_stmt.execute();

       // Errors from close are ignored, so a failing close never hides a call that worked.
       try {  ag_stmt.close(); } catch (Exception e) {}
     } catch (SQLException sqlex) {
	// Closes the statement before wrapping the SQLException. If prepareCall itself failed, the
	// close attempt throws and that error is swallowed.
	try { ag_stmt.close(); } catch (Exception e) {}
        throw (new AQjmsException(sqlex));
     }
    AQjmsOracleDebug.trace (4, "AQjmsSession.alterAQAgent", 
            "exit");
 } // alterAQAgent

    // private method to alter durable subscription
    private synchronized TopicSubscriber alterDurableSubscriber (Topic topic,
			  AQjmsAgent agent, AQjmsSelector jms_sel, boolean noLocal,
			  Object payload_factory, boolean remote,
                          String transformation) 
        throws JMSException {
        // Changes an existing durable subscriber's rule and transformation. It mirrors
        // addDurableSubscriber but runs aq$_alter_subscriber on the cached alts_stmt. The
        // compliant and old-mode paths call it when the subscriber already exists, and
        // createRemoteSubscriber calls it after error 24034.
        String      t_name = "";
        String      subs_name = "";
        AQOracleAgent agt = null;
        Hashtable map = null;

        String      subs_addr = null;
        int         subs_prot = 0;
        String      rule = null;
        TopicSubscriber subscriber = null;
        Connection  db_conn = null;
        // The session-open check comes first, before the topic and agent are checked.
        db_conn = getDBConnection();

	// Checks the topic and agent with the same errors as addDurableSubscriber: 166, 126 and 105.
	if (topic == null) 
            AQjmsError.throwInvalidDestEx (166);

        if (!(topic instanceof AQjmsDestination) || 
	    (((AQjmsDestination) topic).isTopic() == false) )
            AQjmsError.throwInvalidDestEx (126);

	if (agent == null)
            AQjmsError.throwEx (105);
        try {

	    subs_name = agent.getName();
	    subs_addr = agent.getAddress();
	    subs_prot = agent.getProtocol();
	    t_name = ((AQjmsDestination) topic).getCompleteName();
	    // Setup a Type Map for Agent Type
	    try {
		// If the type map cannot be read, the call fails with error 112.
		map = (Hashtable) ((OracleConnection)db_conn).getTypeMap();
	    } catch (Exception e) {
		 AQjmsError.throwEx (112);
	    }
	    try {
		 // Adds the same SYS.AQ$_AGENT mapping as addDurableSubscriber, so the agent struct can be
		 // bound.
		 map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
	    } catch (Exception e) {
		 AQjmsError.throwEx (146);
	    }
	    //
	    // create the Oracle agent to be used
	    //
            agt = new AQOracleAgent (subs_name, subs_addr, subs_prot);

	    // check selector is not null 
	    if (jms_sel != null) {
		// Selector type 10 gives getRule and type 40 gives getAdtRule; any other type leaves the
		// rule null.
		if (jms_sel.getSelectorType() == 10) {
		    rule = jms_sel.getRule();
                    AQjmsOracleDebug.trace (5, 
                            "AQjmsSession.alterDurableSubscriber", 
                            "Rule: " + rule);
		} else if (jms_sel.getSelectorType() == 40) {
		    rule = jms_sel.getAdtRule();
                    AQjmsOracleDebug.trace (5, 
                            "AQjmsSession.alterDurableSubscriber", 
                            "Alter Rule: " + rule);
		}
	    }

            // A cached statement is reused after clearing its parameters; otherwise a statement is
            // prepared for the current dbversion.
            if (alts_stmt != null)
		alts_stmt.clearParameters();
	    else {
                 // Uses the same 5, 4 or 3 parameter split as the add call, chosen at 9200 and
                 // 8200.
                 if (is92compatible())
                     alts_stmt = db_conn.prepareCall ( "begin " +
                                    "dbms_aqjms.aq$_alter_subscriber(?, ?, ?, ?, ?); " + 
				    "end;" );
                 else if (is82compatible())
                     alts_stmt = db_conn.prepareCall ( "begin " +
                                    "dbms_aqjms.aq$_alter_subscriber(?, ?, ?, ?); " + 
                                    "end;" );
		 else 
                     alts_stmt = db_conn.prepareCall ( "begin " +
                                    "dbms_aqjms.aq$_alter_subscriber(?, ?, ?); " +
                                    "end;" );
            }

	    //
	    // set the oracle agent
	    //
	    alts_stmt.setString (1, t_name);
	    alts_stmt.setObject (2, agt, Types.STRUCT);
	    alts_stmt.setString(3, rule);
	    // The transformation is bound only at 8200 or above, and the secure flag only at 9200 or
	    // above, matching the prepared signature.
	    if (is82compatible()) {
	       alts_stmt.setString(4, transformation);
               if (is92compatible()) {
                   if (((AQjmsDestination) topic).isSecure())
                     alts_stmt.setInt(5, 1);
                   else
                     alts_stmt.setInt(5, 0);
               }
            }


            // alter the existing subscriber
	    alts_stmt.execute();
            AQjmsOracleDebug.trace (5, 
                    "AQjmsSession.alterDurableSubscriber", 
                    "Alter Subscriber");
        } catch (SQLException sqlex) {
            // The statement is closed and set to null on failure, so the next alter prepares a new
            // one.
            try {
	        alts_stmt.close();
	    } catch (Exception e) {}
            alts_stmt = null;
            AQjmsOracleDebug.traceEx (3, 
                "AQjmsSession.alterDurableSubscriber", 
                sqlex);
            // Callers such as createSubInCompliantMode read the error number of this exception,
            // for example 1031 on a secure topic.
            throw (new AQjmsException(sqlex));
        }

        // create a topic subscriber
        if (remote == false) {
             // A local alter returns a fresh consumer registered in cons_list. The remote path
             // returns null.
             subscriber = new AQjmsConsumer( this, topic, 20, 3, 
			      subs_name, payload_factory, jms_sel, 
			      transformation, noLocal);
             cons_list.put(subscriber, subscriber);
	     return subscriber;
         }

	  return null;

    }    // alterDurableSubscriber

  /**
   * Bind an Agent to a certificate location (Oracle Specific)
   *
   * @param agent       Agent    
   * @param certificate Certificate location
   *
   * @exception JMSException If JMS fails to bind agent
   */
  public void bindAgent (AQjmsAgent agent, String certificate) 
	throws JMSException
{
      // Binds an agent to a certificate location through dbms_aq.bind_agent. It uses the cached
      // bind_stmt, which is dropped again if the call fails.
      Connection  db_conn = null;
      String   subs_name = "";
      AQOracleAgent  agt = null;
      Hashtable map = null;
      String      subs_addr = null;
      int         subs_prot = 0;

      db_conn = getDBConnection();

      // A null agent fails with error 105 before the database is touched.
      if (agent == null)
          AQjmsError.throwEx (105);
      try {
	// The agent's name, address and protocol become the AQOracleAgent struct bound as the first
	// parameter.
	subs_name = agent.getName();
	subs_addr = agent.getAddress();
	subs_prot = agent.getProtocol();
	// Setup a Type Map for Agent Type
	try {
	    // If the type map cannot be read, the call fails with error 112; if the agent class cannot
	    // be mapped, it fails with error 146.
	    map = (Hashtable) ((OracleConnection)db_conn).getTypeMap();
	} catch (Exception e) { 
	     AQjmsError.throwEx (112);
	}
        try {
	    map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
	} catch (Exception ex) { 
	     AQjmsError.throwEx (146, ex);
	}
	//
	// setup the oracle agent 
	//
	agt = new AQOracleAgent (subs_name, subs_addr, subs_prot);

        // Reuses the cached statement after clearing its parameters, or prepares it on the first
        // call.
        if (bind_stmt != null)
	    bind_stmt.clearParameters();
        else {
            bind_stmt = db_conn.prepareCall ("begin " +
				        "dbms_aq.bind_agent(agent=>?, certificate_location=>?); " + 
				        "end;" );
         }

	//
	// set the oracle agent 
	//
	bind_stmt.setObject (1, agt, Types.STRUCT);
	// A null certificate location is bound as null.
	bind_stmt.setString(2, certificate);
	bind_stmt.execute();
     } catch (SQLException sqlex) {
	// Closing and setting the field to null makes the next bindAgent prepare a new statement.
	try  {
	    bind_stmt.close();
	}
        catch (Exception e) {}
        bind_stmt = null;
        throw (new AQjmsException(sqlex));
     }
     return;
} // bind_agent

    /**
     * Cancel all the statements.
     */
    void cancelAllStatements() throws SQLException
    {
        // Cancels every cached statement that is non-null, so a thread blocked in an enqueue,
        // dequeue or subscriber call can return. markClosed calls it and swallows any exception.
        if (deq_stmt!= null)                    deq_stmt.cancel();
        // stmts for create/remove/add/alter subscriber
        if (rems_stmt!= null)            rems_stmt.cancel();
        // Subscriber statements are cancelled as well, because addDurableSubscriber and the
        // related calls can be running on another thread while the session closes.
        if (adds_stmt!= null)            adds_stmt.cancel();
        if (alts_stmt!= null)            alts_stmt.cancel();
	// stmts for bind/unbind of agent
        if (bind_stmt!= null)            bind_stmt.cancel();
	if (ubnd_stmt!= null)            ubnd_stmt.cancel();
	// stmt for check subscriber
        if (chks_stmt!= null)            chks_stmt.cancel();

        // enqueue stmts
        if (st_text!= null)                     st_text.cancel();
        // Enqueue statements for single messages, followed by the array enqueue statements.
        if (st_bytes!= null)                    st_bytes.cancel();
        if (st_map!= null)                      st_map.cancel();
        if (st_object!= null)                   st_object.cancel();
        if (st_stream!= null)                   st_stream.cancel();
        if (st_adt!= null)                      st_adt.cancel();
        if (st_adt_rep!= null)                  st_adt_rep.cancel();
        if (st_array_enqueue!= null)            st_array_enqueue.cancel();
        if (st_array_text_enqueue!= null)       st_array_text_enqueue.cancel();
        if (st_array_bytes_enqueue!= null)      st_array_bytes_enqueue.cancel();
        if (st_array_stream_enqueue!= null)     st_array_stream_enqueue.cancel();
        if (st_array_map_enqueue!= null)        st_array_map_enqueue.cancel();
        if (st_array_object_enqueue!= null)     st_array_object_enqueue.cancel();
        // dequeue stmts
        if (st_array_dequeue!= null)            st_array_dequeue.cancel();
        // Array dequeue statements for each payload type.
        if (st_array_text_dequeue!= null)       st_array_text_dequeue.cancel();
        if (st_array_bytes_dequeue!= null)      st_array_bytes_dequeue.cancel();
        if (st_array_stream_dequeue!= null)     st_array_stream_dequeue.cancel();
        if (st_array_map_dequeue!= null)        st_array_map_dequeue.cancel();
        if (st_array_object_dequeue!= null)     st_array_object_dequeue.cancel();
    }

    /**
     * Checks to see if the JDBC driver has
     * participated in a global txn.
     */
    void checkForGlobalTxn()
    {
        // Only does something when emulated XA is on. If the handler reports a global transaction,
        // the consumers are restarted; otherwise nothing changes.
        AQjmsOracleDebug.trace (3, "AQjmsSession.checkForGlobalTxn", 
                "entry");
        if (xaHandler == null)
            AQjmsOracleDebug.trace (3, "AQjmsSession.checkForGlobalTxn", 
                    "oracle.jms.useEmulatedXA is off");
        else {
            AQjmsOracleDebug.trace (3, "AQjmsSession.checkForGlobalTxn", 
                    "oracle.jms.useEmulatedXA is on");
            // restartConsumers is called only when the handler's check returns true.
            if (xaHandler.checkForGlobalTxn())
                restartConsumers();
        }
        AQjmsOracleDebug.trace (3, "AQjmsSession.checkForGlobalTxn", 
                "exit");
    }

    /** private method to check if session is open and throw exception if necessary
     */
    private void checkSessionStarted()
     throws JMSException
    {
        // Throws IllegalStateException 131 when the session reads as closed, unless the caller is
        // the thread running localClose, which records itself in closingThread.
        if (isSessionClosed() && (Thread.currentThread() != closingThread))
            AQjmsError.throwIllegalStateEx (131, null);
    }

    /**
     * Checks if the durable subscriber exists in dbms_aq
     */
    synchronized boolean checkSubscriberExists( Topic topic, AQjmsAgent agent )
    {
    	// Asks the database through dbms_aqjms.subscriber_exists whether the agent is subscribed
    	// to the topic. Every failure, including a null agent (error 105, caught below) and a
    	// topic that is not an AQjmsDestination, ends up as false and is never thrown.
    	String            t_name = "";
        String            subs_name = "";
        AQOracleAgent     agt = null;
	Hashtable         map = null;
	String            subs_addr = null;
	int               subs_prot = 0;
	String            rule = null;
	TopicSubscriber   subscriber = null;
	Connection        db_conn = null;
        int s_exists = 0;
	
        AQjmsOracleDebug.trace (5, 
                "AQjmsSession.checkSubscriberExists", 
                "entry");

        try
        {
            // This error is thrown inside the try, so the catch for Exception turns it into a
            // false result.
            if (agent == null) 
	        AQjmsError.throwEx (105);

	    // getDBConnection can throw on a closed session; that is also caught and gives false.
	    db_conn = getDBConnection();
	    subs_name = agent.getName();
	    subs_addr = agent.getAddress();
	    subs_prot = agent.getProtocol();
	
            // A null topic or one that is not an AQjmsDestination causes an exception here, which
            // is caught and gives false.
            t_name = ((AQjmsDestination) topic).getCompleteName();
            // Setup a Type Map for Agent Type
            try
            {
                // If the type map cannot be read, error 112 is raised; like every error here, it
                // becomes false.
                map = (Hashtable) ((OracleConnection) db_conn).getTypeMap();
            } catch (Exception e) {AQjmsError.throwEx (112);}
            try
            {
                // Maps the agent SQL type so the STRUCT binding below works.
                map.put ("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
            } catch (Exception ex) {AQjmsError.throwEx (146, ex);}

            //
            // create the Oracle agent to be used
            //
            agt = new AQOracleAgent(subs_name, subs_addr, subs_prot);
            AQjmsOracleDebug.trace (5, 
                                    "AQjmsSession.checkSubscriberExists", 
                                    "subs_name: " + subs_name + " subs_addr: " + subs_addr + " subs_prot: " + subs_prot);

            // Reuses the cached statement, or prepares the 9-parameter form at dbversion 10000 or
            // above and the 8-parameter form otherwise.
            if (chks_stmt != null) 
	        chks_stmt.clearParameters();
            else
            {
                AQjmsOracleDebug.trace (5, 
                                        "AQjmsSession.checkSubscriberExists", 
                                        "before subs_exists t_name: " + t_name);

                if (is10compatible())
                {
                    chks_stmt = db_conn.prepareCall( "begin " +
                                "dbms_aqjms.subscriber_exists(?, ?, ?, ?, ?, ?, ?, ?, ?); " +
                                "end;" );
		} else {
                    chks_stmt = db_conn.prepareCall( "begin " +
                                "dbms_aqjms.subscriber_exists(?, ?, ?, ?, ?, ?, ?, ?); " +
                                "end;" );
                }
            }

            //
            // set the oracle agent
            //
            chks_stmt.setString(1, t_name);
            // The agent is bound as a STRUCT. Parameter 3 is bound with the integer 1.
            chks_stmt.setObject(2, agt, Types.STRUCT);
            chks_stmt.setObject(3, new Integer(1));
            // Out parameters 4 to 7 are registered because the procedure signature needs them, but
            // this method never reads them.
            chks_stmt.registerOutParameter(4, Types.NUMERIC);
            chks_stmt.registerOutParameter(5, Types.VARCHAR);
            chks_stmt.registerOutParameter(6, Types.VARCHAR);
            chks_stmt.registerOutParameter(7, Types.VARCHAR);
            // Only the last out parameter is read: parameter 9 on the 10000+ form and parameter 8
            // on the older form.
            if ((is10compatible()))
            {
                chks_stmt.registerOutParameter(8, Types.VARCHAR);
                chks_stmt.registerOutParameter(9, Types.NUMERIC);
                
                chks_stmt.executeQuery();
                
                s_exists = chks_stmt.getInt(9);
            }
            else
            {
                chks_stmt.registerOutParameter(8, Types.NUMERIC);
                
                chks_stmt.executeQuery();
                
                s_exists = chks_stmt.getInt(8);
            }

        } catch (SQLException sqlex)
        {
            // A failed call closes the cached statement and sets it to null before returning
            // false, so the next check prepares a new statement.
            try
            {
                chks_stmt.close();
            } catch (Exception e) {}
            chks_stmt = null;
            AQjmsOracleDebug.traceEx (3, "AQjmsSession.checkSubscriberExists-sqlex", sqlex);
	    s_exists = 0;
        }
        catch(Exception ex)
        {
            AQjmsOracleDebug.traceEx (3, "AQjmsSession.checkSubscriberExists-ex", ex);
	    // Errors that are not SQL errors also yield false, but they leave the cached statement in
	    // place.
	    s_exists = 0;
        }
                
        AQjmsOracleDebug.trace (5, 
                                "AQjmsSession.checkSubscriberExists", 
                                "exit s_exists=" + s_exists);
        // Returns true only when the database flag equals exactly 1.
        if ( s_exists == 1 )
            return true;
        else
            return false;
    } // checkSubscriberExists

    /**
     * Chops a name if it is bigger than the given len.
     */
    private static String chopit( String n, int max_len )
    {
        // Cuts to the first max_len characters and returns null unchanged. For example, a
        // 40-character name with max_len 30 keeps characters 0 to 29, and a 12-character name
        // comes back as it was.
        if ( (n!= null) && (n.length()> max_len) ) {
            AQjmsOracleDebug.trace (5, 
                                    "AQjmsSession.chopit", 
                                    n+" -> "+n.substring(0, max_len));
            n = n.substring(0, max_len);
        }
        return n;
    }

    /**
     * Closes the JMS Session. 
     *
     * @exception JMSException  If JMS fails to close session due to some
     *                 internal error.
     * @see javax.jms.Session
     */
    public void close()
     throws JMSException
    {
        // Delegates entirely to the inherited close; preClose and localClose in this class hold
        // the session-specific steps.
        super.close();
    }

    /**
     * Commits all messages done in this session's current transaction.
     *
     * @exception JMSException          If JMS fails to commit due to some
     *                 internal error.
     * @see javax.jms.Session
     */
    public void commit()
     throws JMSException
    {
        // The order of checks is: session open, then transacted (IllegalStateException 227), then
        // the session lock. A lock that cannot be taken fails with error 122.
        checkSessionStarted();

        Connection db_conn = null;
        if (!transacted) 
            AQjmsError.throwIllegalStateEx (227, null);
	// A timeout of -1 is passed to lock. The finally block below releases the lock whether or not
	// the commit succeeds.
	if (!lock("commit", -1L))
	    AQjmsError.throwEx (122);
        try
        {
            // Does the actual commit and restarts the consumers; unlock still runs if this throws.
            commitNoCheck();
        }
        finally
        {
	    unlock("commit");
        }
    } // commit

    synchronized void commitNoCheck() throws JMSException
    {
        // Commits the JDBC connection and then restarts every consumer in cons_list. If the commit
        // throws, the SQLException is wrapped and the consumers are not restarted.
        Connection db_conn = null;
        db_conn = getDBConnection();
        try
        {
            db_conn.commit();
        } catch (SQLException sql_ex) { throw (new AQjmsException(sql_ex)); }

        // The restart runs only after a successful commit.
        restartConsumers();
    } // commitNoCheck

    /**
     * Create an Agent (Oracle Specific) for the specified agent name
     * calls createAQAgent with enable_http and enable_smtp set to false
     *
     * @param agent_name    Agent name
     *
     * @exception JMSException If JMS fails to create agent
     */
    public void createAQAgent (String agent_name)
	throws JMSException
    {
	// Convenience form: both HTTP and SMTP access are off and no certificate location is given.
	AQjmsOracleDebug.trace (4, "AQjmsSession.createAQAgent-1", 
                "entry");

    	// A null certificate location is bound as SQL null by the full overload.
    	createAQAgent (agent_name, false, false, null);
	AQjmsOracleDebug.trace (4, "AQjmsSession.createAQAgent-1", 
                "exit");
    }

  /**
   * Create an Agent (Oracle Specific) for the specified agent name
   * with optional enable_http and enable_smtp flags set
   *
   * @param agent_name    Agent name
   * @param enable_http   enable_http
   * @param enable_smtp   enable_smtp
   * @param cert_loc      certificate_location
   *
   * @exception JMSException If JMS fails to create agent
  */
  public void createAQAgent (String agent_name, boolean enable_http, 
				boolean enable_smtp, String cert_loc)
	throws JMSException
  {
        // Runs dbms_aqadm.create_aq_agent. The two flags are written into the PL/SQL text as
        // literal true or false, and the name and certificate location are bound. The statement is
        // prepared for this call and closed afterwards.
        CallableStatement ag_stmt = null;
        Connection  db_conn = null;
	String http_flag = "false";
	String smtp_flag = "false";

        AQjmsOracleDebug.trace (4, "AQjmsSession.createAQAgent-2", 
                "entry");

        // A null agent name fails with error 229 before any statement is prepared.
        if (agent_name == null)
           AQjmsError.throwEx (229, "agent_name");

        if (enable_http)
	    http_flag = "true";

        if (enable_smtp)
	    smtp_flag = "true";

        try {
           db_conn = getDBConnection();
           // The flags change the SQL text itself, so the text can differ from call to call; this
           // is one reason the statement is not cached.
           ag_stmt = db_conn.prepareCall ( "begin "
		  	     + "dbms_aqadm.create_aq_agent(agent_name=> ?, " 
		  	     + "certificate_location => ?, enable_http => " 
			     + http_flag +
			     ", enable_smtp => " +
			     smtp_flag + "); "
			     + "end;" );

	   ag_stmt.setString(1, agent_name);
	   ag_stmt.setString(2, cert_loc);
           ag_stmt.execute();

	   // Errors from close are ignored on success, so they never turn a created agent into a
	   // failure.
	   try {  ag_stmt.close(); } catch (Exception e) {}
	} catch (SQLException sqlex) {
	    // On failure the statement is closed, with any close error ignored, before the
	    // SQLException is wrapped.
	    try { ag_stmt.close(); } catch (Exception e) {}
	    throw (new AQjmsException(sqlex));
        }
        AQjmsOracleDebug.trace (4, "AQjmsSession.createAQAgent-2", 
                "exit");
  } // createAQAgent

    /**
     * Creates a Oracle adt message for sending.
     *
     * @return                an adt message
     *
     * @exception JMSException         If JMS fails to create adt message due to
     *                        some internal error
     */

    public synchronized AdtMessage createAdtMessage()
     throws JMSException
    {
        // Calls the CustomDatum overload with a null payload, which leaves the message without a
        // payload.
        AdtMessage message = null;
        message = (AdtMessage) this.createAdtMessage(null);
        return message;
    }

    /**
     * Creates a Oracle adt message for sending and initializes it with the
     * specified adt paylaod message.
     *
     * @param payload  an adt payload
     *
     * @return                an adt message
     *
     * @exception JMSException         If JMS fails to create adt message due to
     *                        some internal error
     */

    public synchronized AQjmsAdtMessage createAdtMessage( CustomDatum payload )
     throws JMSException
    {
        // Checks that the session is open; unlike the other message factories, this passes only
        // the payload to the message constructor and not the session.
        AQjmsAdtMessage message = null;
        checkSessionStarted();
        message = new AQjmsAdtMessage(payload);
        AQjmsOracleDebug.trace (5, 
                "AQjmsSession.createAdtMessage", 
                "return adt message");
        return message;
    }

    // ------------------- Queue methods --------------------------------

    // create a browser for a Queue.
    public QueueBrowser createBrowser( Queue queue ) throws JMSException
    {
        // Browses the whole queue with no selector, no payload factory and without locking.
        return createBrowser( queue,  null, null, false);
    }

    // create a browser for a Queue.
    public QueueBrowser createBrowser( Queue queue, Object payload_factory ) 
        throws JMSException
    {
        // No selector and no locking; the payload factory is passed through.
        return createBrowser( queue, null, payload_factory, false);
    }

    // create a browser for a Queue.
    public QueueBrowser createBrowser( Queue queue, String messageSelector )
        throws JMSException
    {
        // Selector only; a null or empty selector browses everything.
        return createBrowser( queue, messageSelector, null, false);
    }

    // create a browser for a Queue.
    public QueueBrowser createBrowser( Queue queue, String messageSelector, 
                                       Object payload_factory ) 
        throws JMSException
    {
        // Non-locking browse with a selector and a payload factory.
        return createBrowser( queue, messageSelector, payload_factory, false);
    }

    // create a locking browser ..
    public synchronized QueueBrowser createBrowser( Queue queue, String messageSelector,
                                                    Object payload_factory, boolean locked )
        throws JMSException
    {
        // Main queue browser factory. It checks the queue and session type, picks the dequeue mode
        // and builds a selector whose kind depends on the payload. The browser is not added to
        // cons_list, so commit and rollback do not restart it.
        QueueBrowser browser = null;
        // Dequeue mode 1 is the default; the locked flag switches it to 2.
        int deq_mode = 1;
	AQjmsSelector jms_sel = null;
        String ptype = null;
        String qname = null;
        String p_data_type = null;
        // The order of checks is: session open, queue not null (InvalidDestinationException 143),
        // session type, then destination kind (error 125).
        checkSessionStarted();

        // check for null Queue
        if (queue == null) 
            throw (new InvalidDestinationException(AQjmsError.getMessage(143)));

        // A topic-only session (type 20) cannot browse queues and fails with IllegalStateException
        // 234.
        if (sess_type == 20)
            AQjmsError.throwIllegalStateEx (234, null);

        // check if JMS destination is a queue..
        if (!(queue instanceof AQjmsDestination) ||
            (((AQjmsDestination) queue).isQueue() == false) )
            AQjmsError.throwInvalidDestEx (125);
        qname = ((AQjmsDestination)queue).getCompleteName();
        if (locked)
            deq_mode = 2;

       // A selector is built only for non-empty text. Kind 2 is used when a payload factory is
       // given, kind 3 for a SYS.ANYDATA queue and kind 1 otherwise, always with destination kind
       // 10.
       if ((messageSelector != null) && !(messageSelector.equals(""))) {
           if (payload_factory != null)
               jms_sel = new
                    AQjmsSelector(messageSelector, 10, 2, 
                                  is82compatible(), getCompliant());
           else {
               // The queue's ADT type is read only when no payload factory was given.
               p_data_type = ((AQjmsDestination) queue).getAdtType();
               if (p_data_type.equalsIgnoreCase("SYS.ANYDATA")) {
                   jms_sel = new
                        AQjmsSelector(messageSelector, 10, 3,
                                      is82compatible(),  getCompliant());
               } else {
                   jms_sel = new
                        AQjmsSelector(messageSelector, 10, 1,
                                      is82compatible(), getCompliant());
					}
                }
      }
 
       // create a queue browser 
       browser = new AQjmsQueueBrowser(this, queue, 10, deq_mode, 
				       null, jms_sel, payload_factory);
        // The browser carries dequeue mode 1 or 2 and no consumer name.
        return browser;
    } // createBrowser Queue


    public QueueBrowser createBrowser( Queue queue, String messageSelector,
                                                    boolean locked )
        throws JMSException
    {
    	// Locking browse with no payload factory.
    	return createBrowser(queue, messageSelector, null, locked);
    } // createBrowser Queue

    // ------------------- Topic methods --------------------------------

    // create a browser for a Topic.
    public TopicBrowser createBrowser( Topic topic, String cons_name ) throws JMSException
    {
	// Browses the named topic consumer's messages with no selector, no payload factory and without
	// locking.
	return createBrowser( topic, cons_name, null, null, false);
    }

    public TopicBrowser createBrowser( Topic topic, String cons_name, Object payload_factory ) 
        throws JMSException
    {
	// Passes the payload factory through; no selector and no locking.
	return createBrowser( topic, cons_name, null, payload_factory, false);
    }

    // create a browser for a Topic.
    public TopicBrowser createBrowser( Topic topic, String cons_name, Object payload_factory, 
	boolean locked ) throws JMSException
    {
	// No selector; locking and the payload factory are passed through.
	return createBrowser( topic, cons_name, null, payload_factory, locked);
    }

    // create a browser for a Topic.
    public TopicBrowser createBrowser( Topic topic, String cons_name, String messageSelector )
        throws JMSException
    {
	// Selector only, with no payload factory and no locking.
	return createBrowser( topic, cons_name, messageSelector, null, false);
    }

    // create a browser for a Topic.
    public TopicBrowser createBrowser( Topic topic, String cons_name, String messageSelector, 
        Object payload_factory ) throws JMSException
    {
	// Selector and payload factory, without locking.
	return createBrowser( topic, cons_name, messageSelector, payload_factory, false);
    }

    // create a locking browser ..
    public synchronized TopicBrowser createBrowser( Topic topic, String cons_name, 
			      String messageSelector, Object payload_factory, boolean locked )
        throws JMSException
    {
        // Main topic browser factory. It works like the queue form but checks for a topic, uses
        // destination kind 20 and browses as the given consumer name. A null topic fails through
        // throwEx with error 166 rather than as InvalidDestinationException.
        TopicBrowser browser = null;
        int deq_mode = 1;
	AQjmsSelector jms_sel = null;
        String ptype = null;
        String tname = null;
        String p_data_type = null;
        // A topic browser is not refused on a queue-only session; only the destination itself must
        // be a topic (error 126).
        checkSessionStarted();

        // check for null Topic 
	if (topic == null) 
            AQjmsError.throwEx(166);

        // check if JMS destination is a Topic
        if (!(topic instanceof AQjmsDestination) ||
            (((AQjmsDestination) topic).isTopic() == false) )
            AQjmsError.throwInvalidDestEx (126);

        tname = ((AQjmsDestination)topic).getCompleteName();
        // Locking switches the dequeue mode from 1 to 2, as in the queue browser.
        if (locked)
            deq_mode = 2;

       // Same selector kinds as the queue browser (2 with a factory, 3 for SYS.ANYDATA, 1
       // otherwise), with destination kind 20.
       if ((messageSelector != null) && !(messageSelector.equals(""))) {
           if (payload_factory != null)
               jms_sel = new
                    AQjmsSelector(messageSelector, 20, 2, 
                                  is82compatible(), getCompliant());
           else {
               p_data_type = ((AQjmsDestination) topic).getAdtType();
               if (p_data_type.equalsIgnoreCase("SYS.ANYDATA")) {
                   jms_sel = new
                        AQjmsSelector(messageSelector, 20, 3,
                                      is82compatible(), getCompliant());
               } else {
                   jms_sel = new
                        AQjmsSelector(messageSelector, 20, 1,
                                      is82compatible(), getCompliant());
			  }
                }
        }
       // create a topic browser 
       browser = new AQjmsTopicBrowser(this, topic, 20, deq_mode, 
				       cons_name, jms_sel, payload_factory);
        // The topic browser is not registered in cons_list either.
        return browser;
    } // createBrowser Topic 


    public TopicBrowser createBrowser( Topic topic, String cons_name,  
				       String messageSelector, boolean locked )
        throws JMSException
    {
    	// Locking topic browse with a selector and no payload factory.
    	return createBrowser(topic, cons_name, messageSelector, null, locked);
    } // createBrowser Topic 


    public TopicBrowser createBrowser( Topic topic, String cons_name, 
				       boolean locked )
        throws JMSException
    {
    	// Locking topic browse with no selector and no payload factory.
    	return createBrowser(topic, cons_name, null, null, locked);
    } // createBrowser Topic 



    /**
     * Creates a <CODE>BytesMessage</CODE> object, used to send a message
     * containing a stream of uninterpreted bytes.
     *
     * @return                a bytes message
     *
     * @exception JMSException         If JMS fails to create bytes message due to
     *                        some internal error
     *
     * @see javax.jms.Session
     */

    public BytesMessage createBytesMessage()
     throws JMSException
    {
        // Checks that the session is open before building a bytes message bound to this session.
        BytesMessage message = null;
        checkSessionStarted();
        message = new AQjmsBytesMessage(this);
        AQjmsOracleDebug.trace (5, 
                "AQjmsSession.createBytesMesage", 
                "returning bytes message");
        return message;
    }

    /**
     * Creates a consumer for the specified destination.
     *
     * @see javax.jms.Session#createConsumer(javax.jms.Destination dest))
     */
    public MessageConsumer createConsumer (Destination destination) 
         throws JMSException
    {
      // No selector, payload factory or transformation, and noLocal is false.
      return createConsumer (destination, null, null, null, false);
    }

    /**
     * Creates a consumer for the specified destination, specifying a
     * message selector.
     *
     * @param destination      The Destination to access. 
     * @param messageSelector  The selector Expression.
     *
     * @return                a consumer
     *
     * @exception JMSException         If JMS fails to create consumer due to
     *                        some internal error
     *
     * @see javax.jms.Session
     */

    public MessageConsumer createConsumer(Destination destination, 
                String messageSelector)
	throws JMSException
   {
     // Selector only; the remaining options take their defaults.
     return createConsumer (destination, messageSelector, null, null, false);
   }

    public synchronized MessageConsumer createConsumer(Destination destination, 
                String messageSelector, Object payload_factory, 
                String transformation, boolean noLocal)
        throws JMSException
    {
        // Generic consumer factory. A queue gets a plain AQjmsConsumer. A topic gets a generated
        // subscriber name and an old-mode durable subscription that is marked non-durable and
        // removed again by removeConsumer.
        MessageConsumer consumer = null;
        AQjmsSelector jms_sel = null;
        String p_data_type = null;
        checkSessionStarted();

	// A null destination throws InvalidDestinationException 200, and a destination that is not an
	// AQjmsDestination fails with error 127.
	if (destination == null) 
            throw (new InvalidDestinationException(AQjmsError.getMessage(200)));
        if (!(destination instanceof AQjmsDestination) )
            AQjmsError.throwInvalidDestEx (127);

	// While a session message listener is set, no consumer may be created (error 107).
	if (getMessageListener() != null) {
	    AQjmsError.throwEx (107,
                             "createConsumer after MessageListener of Session is set");
	}

        // The destination kind is 10 for a queue and 20 for everything else.
        int dest_type = ((((AQjmsDestination) destination).isQueue() == true) ?
                        10 : 20);

        // Same selector kinds as the browsers: 2 with a payload factory, 3 for SYS.ANYDATA and 1
        // otherwise.
        if ((messageSelector != null) && !(messageSelector.equals(""))) {
            if (payload_factory != null)
                jms_sel = new
    		        AQjmsSelector(messageSelector, dest_type, 2,
				   is82compatible(), getCompliant());
            else {
                p_data_type = ((AQjmsDestination) destination).getAdtType();
                if (p_data_type.equalsIgnoreCase("SYS.ANYDATA")) {
                    jms_sel = new
                        AQjmsSelector(messageSelector, dest_type, 3,
                                      is82compatible(), getCompliant());
                } else {
                    jms_sel = new
                        AQjmsSelector(messageSelector, dest_type, 1,
                                      is82compatible(), getCompliant());
                }
            }
        }
	// Traces the selector, which is null when no selector text was given.
	AQjmsOracleDebug.trace (5, 
			       "AQjmsSession.createConsumer", 
			       "Selector: " + jms_sel);
	
	// Create the consumer 
	if (dest_type == 10)
	    consumer = new AQjmsConsumer(this, destination, 
			              dest_type, 3, 
			              null, payload_factory, 
				      jms_sel, transformation);
	else
	    { 
		// The topic path creates a real database subscriber named TSUB_<count>_<connection ID> in
		// old mode, so the compliant client map is bypassed. The subscriber is marked non-durable
		// and recorded in m_ndsubs so removeConsumer can delete it.
		String subs_name = getSubsName ();
                consumer = forceCreateOldSubscriber((Topic) destination, subs_name,
                                        messageSelector, noLocal, payload_factory,
                                        transformation);
		((AQjmsConsumer)consumer).setDurable(false);
		// m_ndsubs is the only link that later lets removeConsumer find this generated name.
		m_ndsubs.put(consumer, subs_name);
	    }
        // Queue consumers are registered here. A topic consumer was already put in cons_list by
        // createDurableSubscriber, and putting the same key again leaves one entry.
        cons_list.put(consumer, consumer);
        return consumer;
    } // createConsumer

    public MessageConsumer createConsumer(Destination destination, 
                String messageSelector, boolean NoLocal)
	throws JMSException
   {
     // Selector and noLocal; no payload factory or transformation.
     return createConsumer (destination, messageSelector, null, null, NoLocal);
   } // createConsumer

    // ------------------- Topic methods --------------------------------

    // create a durable subs with no selector 

    public TopicSubscriber createDurableSubscriber(Topic topic, String subs_name) 
        throws JMSException
    {
        // No selector, noLocal false, and no payload factory or transformation.
        return createDurableSubscriber(topic, subs_name, null, false, null, null);
    } // createDurableSubscriber with 2 parameters

    public TopicSubscriber createDurableSubscriber(Topic topic, String subs_name,
						   Object payload_factory) 
        throws JMSException
    {
        // Durable subscriber with a payload factory and no selector.
        return createDurableSubscriber(topic, subs_name, null, false, payload_factory, null);
    } // createDurableSubscriber with payload factory

    public TopicSubscriber createDurableSubscriber(Topic topic, String subs_name,
                                                  String messageSelector, boolean noLocal)
        throws JMSException
    {
        // Selector and noLocal, with no payload factory.
        return createDurableSubscriber(topic, subs_name, messageSelector, noLocal, null, null);
    } // createDurableSubscriber with msg selector ...

    // create a durable subs with msg selector ... and no local 
    public synchronized TopicSubscriber createDurableSubscriber(Topic topic, String subs_name,
				 String messageSelector, boolean noLocal, Object payload_factory)
	throws JMSException
    {
        // Adds the payload factory; the transformation stays null.
        return createDurableSubscriber(topic, subs_name, messageSelector, noLocal, payload_factory, null);
    } // createDurableSubscriber with msg selector ...

    public synchronized TopicSubscriber createDurableSubscriber(Topic topic, String subs_name,
                                 String messageSelector, boolean noLocal, Object payload_factory,
                                 String transformation)
        throws JMSException
    {
        // Public entry point; forceOldMode is false, so compliant sessions take the client-map
        // path.
        return createDurableSubscriber(topic, subs_name, messageSelector, noLocal, payload_factory, 
                                       transformation, false);
    } // createDurableSubscriber with msg selector ...

    private synchronized TopicSubscriber createDurableSubscriber(Topic topic, String subs_name,
                                 String messageSelector, boolean noLocal, Object payload_factory,
                                 String transformation, boolean forceOldMode)
        throws JMSException
    {
        // Shared body of the public durable subscriber calls and forceCreateOldSubscriber. It
        // checks its inputs, cuts the name, builds the agent and selector, then creates the
        // subscriber in compliant or old mode. The result is recorded in cons_list and in m_subt.
        AQjmsAgent agent = null;
        TopicSubscriber subscriber = null;
        AQjmsDestination dest = null;
        AQjmsSelector jms_sel = null;
        Connection db_conn = null;
        checkSessionStarted();

        // A queue-only session (type 10) cannot create subscribers and fails with
        // IllegalStateException 234.
        if (sess_type == 10)
            AQjmsError.throwIllegalStateEx (234, null);

        db_conn = getDBConnection();


	// A null name fails with error 116. The name is cut to 30 characters before any lookup, so
	// m_subt and the database both see the cut name.
	if (subs_name == null)
            AQjmsError.throwEx (116);
	subs_name = chopit(subs_name, MAX_SUBSCRIBER_LEN);

	// A null topic throws InvalidDestinationException 166 directly; a destination that is not a
	// topic fails with 126.
	if (topic == null) 
            throw (new InvalidDestinationException(AQjmsError.getMessage(166)));
		
	
	if (!(topic instanceof AQjmsDestination) ||
            (((AQjmsDestination) topic).isTopic() == false) )
            AQjmsError.throwInvalidDestEx (126);

	// No subscriber can be created while a session message listener is set (error 107).
	if (getMessageListener() != null) {
	    AQjmsError.throwEx (107,
                             "createDurableSubscriber after MessageListener of Session is set");
	}

        try
        {
            // The agent carries only the subscriber name; this is the agent that is checked,
            // added, altered or removed later.
            agent = new AQjmsAgent ();
            agent.setName (subs_name);
        }
        catch (SQLException sql_ex)
        {
            AQjmsOracleDebug.traceEx (3, 
				   "AQjmsSession.createDurableSubscriber - error createing agent",
				   sql_ex);
            // A SQLException from setting up the agent is wrapped in AQjmsException.
            throw (new AQjmsException(sql_ex));
        }

        // getAQJmsSelector folds noLocal into the selector for JMS payload types and may fail with
        // error 137 when a non-JMS payload has no factory.
        jms_sel = getAQJmsSelector((AQjmsDestination) topic, messageSelector, noLocal, payload_factory);

        // Compliant handling applies only when the session is compliant and the caller did not
        // force old mode.
        if ((!forceOldMode) && getCompliant())
        {
           subscriber = createSubInCompliantMode(topic, subs_name, messageSelector,
                                     jms_sel, noLocal, payload_factory, transformation, agent);
        }
        else
        {
           subscriber = createSubInOldMode(topic, subs_name, jms_sel, noLocal,
                                     payload_factory, transformation, agent);
        }

        // Registers the consumer, then maps name to topic for unsubscribe(String). A later
        // subscription with the same cut name replaces the topic stored here.
        cons_list.put(subscriber, subscriber);
        m_subt.put(subs_name, topic);

	 return subscriber;
    } // createDurableSubscriber 

    /**
     * Creates a <CODE>MapMessage</CODE> object, used to send a self-defining
     * set of name-value pairs where names are Strings and values are Java
     * primitive types.
     *
     * @return                a map message
     *
     * @exception JMSException         If JMS fails to create map message due to
     *                        some internal error
     *
     * @see javax.jms.Session
     */

    public synchronized MapMessage createMapMessage()
     throws JMSException
    {
        // Checks that the session is open and returns an empty map message bound to this session.
        MapMessage message = null;
        checkSessionStarted();
        message = new AQjmsMapMessage(this);
        AQjmsOracleDebug.trace (5, 
                "AQjmsSession.createMapMessage", 
                "returning map message");
        return message;
    }

    /**
     * Creates a <CODE>Message</CODE> object, used to send a message with
     * no body.
     *
     * @return                an empty message 
     *
     * @exception JMSException         If JMS fails to create empty message due to
     *                        some internal error
     *
     * @see javax.jms.Session
     */
    public synchronized Message createMessage()
     throws JMSException
    {
        // A message with no body is built as a text message with empty text, flagged header-only.
        TextMessage message = null;
        checkSessionStarted();
        message = new AQjmsTextMessage(this);
        message.setText("");
        ((AQjmsMessage) message).setHeaderOnly();
        AQjmsOracleDebug.trace (5, 
                "AQjmsSession.createMessage", 
                "return message");
        return ((Message) message);
    }


    /**
     * Creates a Oracle adt message for sending.
     *
     * @return                an adt message
     *
     * @exception JMSException         If JMS fails to create Oracle adt message due to
     *                        some internal error
     */
    public synchronized AdtMessage createORAMessage()
	    throws JMSException {
        // Calls the ORAData overload with a null payload.
        AdtMessage message = null;
        message = (AdtMessage) createORAMessage(null);
        return message;
    }


    /**
     * Creates a Oracle adt message for sending and initializes it with the
     * specified adt message payload.
     *
     * @param payload  an adt payload
     *
     * @return                an adt message
     *
     * @exception JMSException         If JMS fails to create adt message due to
     *                        some internal error
     */

    public synchronized AQjmsAdtMessage createORAMessage(ORAData payload)
            throws JMSException {
        // Checks that the session is open and wraps the ORAData payload; like createAdtMessage,
        // the session is not passed to the message.
        AQjmsAdtMessage message = null;
        checkSessionStarted();
        message = new AQjmsAdtMessage(payload);
        AQjmsOracleDebug.trace (5, 
                "AQjmsSession.createAdtMessage", 
                "return adt message");
        return message;
    }


    /**
     * Creates an <CODE>ObjectMessage</CODE> object, used to send a message
     * containing a serializable Java object.
     *
     * @return                an object message
     *
     * @exception JMSException         If JMS fails to create object message due to
     *                        some internal error
     *
     * @see javax.jms.Session
     */

    public synchronized ObjectMessage createObjectMessage() 
        throws JMSException
    {
        // Checks that the session is open and returns an object message with no object set.
        ObjectMessage message = null;
        checkSessionStarted();
        message = new AQjmsObjectMessage(this);
        AQjmsOracleDebug.trace (5, 
                "AQjmsSession.createObjectMessage", 
                "return object message");
        return message;
    }

    /**
     * Creates an <CODE>ObjectMessage</CODE> object, used to send a message
     * containing a serializable Java object.
     *
     * @param object   Any Serializable object
     *
     * @return                an object message
     *
     * @exception JMSException         If JMS fails to create object message due to
     *                        some internal error
     *
     * @see javax.jms.Session
     */

    public synchronized ObjectMessage createObjectMessage( Serializable object ) 
        throws JMSException
    {
        // Builds the message first and then sets the object, so any error from setObject comes
        // from this call.
        ObjectMessage message = null;
        checkSessionStarted();
        message = new AQjmsObjectMessage(this);
        message.setObject(object);
        AQjmsOracleDebug.trace (5, 
                "AQjmsSession.createObjectMessage", 
                "return initialized object message");
        return message;
    }

    /**
     * Creates a producer for sending messages to the specified destination.
     *
     * @return              a message producer
     *
     * @exception JMSException         If JMS fails to create producer due to
     *                        some internal error
     *
     * @see javax.jms.Session
     */
    public synchronized MessageProducer createProducer( Destination destination )
     throws JMSException
    {
        // A null destination is allowed and gives a producer with no destination. A non-null
        // destination must be an AQjmsDestination (error 127). Producers are created with kind 30
        // and are not put in cons_list.
        MessageProducer producer = null;
        checkSessionStarted();

	if (destination != null)
            // Type check the Destination. 
            if (!(destination instanceof AQjmsDestination))
                AQjmsError.throwInvalidDestEx (127);

        // Casting null is allowed, so the unbound-producer case reaches the constructor with a
        // null destination.
        producer = new AQjmsProducer(this, (AQjmsDestination) destination, 30);

        return producer;
    } 

    /**
     * Creates a publisher for the specified topic.
     *
     * @param topic          Topic to publish messages on
     *
     * @return              a topic publisher
     *
     * @exception JMSException         If JMS fails to create topic publisher
     *                        some internal error
     *
     * @see javax.jms.TopicSession
     */
    public synchronized TopicPublisher createPublisher( Topic topic )
     throws JMSException
    {
        // A null topic is allowed; a non-null one must be an AQjmsDestination topic (error 126).
        // The publisher is a producer of kind 20.
        TopicPublisher publisher = null;
        checkSessionStarted();

	if (topic != null)
            // Type check the topic is Really a Topic.. 
            if (!(topic instanceof AQjmsDestination) ||
                (((AQjmsDestination) topic).isTopic() == false))
                AQjmsError.throwInvalidDestEx (126);

        // The publisher is not tracked in cons_list.
        publisher = new AQjmsProducer(this, (AQjmsDestination) topic, 20);

        return publisher;
    } 
    /**
     * Creates a queue.
     *
     * @param queueName     Name of the queue
     *
     * @return              a queue
     *
     * @exception JMSException         If JMS fails to create queue
     *                        some internal error
     *
     * @see javax.jms.QueueSession
     */

    public synchronized Queue createQueue( String queueName )
     throws JMSException
    {
        // Looks up an existing queue by name; it does not create one. For example, "APP.ORDERS"
        // becomes owner APP and name ORDERS, and a name with no dot uses the connected user as
        // owner. Any failure comes back as error 190, which names the queue and keeps the cause.
        AQjmsOracleDebug.trace (3, 
                    "AQjmsSession.createQueue IN", 
		    "queuename: " + queueName);

        // check for closed status of the session.
        ((AQjmsObject) this).checkClosed("createQueue");

        // A topic-only session (type 20) cannot look up queues and fails with
        // IllegalStateException 234.
        if (sess_type == 20)
            AQjmsError.throwIllegalStateEx (234, null);
	// getAQOwner queries the database metadata when the name has no dot.
	String owner = getAQOwner (queueName);
	String name = getAQName (queueName);
	Queue q = null;
	try
	{
            // getQueue throws error 130 for a multi-consumer destination, so asking for a topic's
            // name here ends in error 190.
            q = getQueue( owner, name );
        }
        catch ( Exception e )
        {
             AQjmsOracleDebug.traceEx (5, 
                         "AQjmsSession.createQueue: getQueue failed: ", e);
	     // Wraps the error as 190 with the queue name and the original cause.
	     AQjmsError.throwEx (190, queueName, e);
        }
        AQjmsOracleDebug.trace (3, "AQjmsSession.createQueue EXIT ", "");
	return  q;
    } 


    /**
     * Creates a queue.
     *
     * @param q_table        Queue table
     * @param queue_name     Queue name 
     * @param dest_property  Queue property 
     *
     * @return              a queue
     *
     * @exception JMSException         If JMS fails to create queue
     *                        some internal error
     */

    public synchronized Queue createQueue( AQQueueTable q_table,
                String queue_name, AQjmsDestinationProperty dest_property )
        throws JMSException
    {
        // Non-autonomous form of the create call.
        return createQueue( q_table, queue_name, dest_property, false );
    }


    public synchronized Queue createQueue( AQQueueTable q_table, 
	   String queue_name, AQjmsDestinationProperty dest_property, boolean autonomous )
    	throws JMSException
    {
        // Creates a single-consumer queue in the given queue table and returns it as a JMS queue.
        // The order of checks is: property not null (121), table not null (187), then table not
        // multi-consumer (error 144).
        AQOracleSession sess = null;
        AQOracleQueue aq_queue = null;
        Queue jms_queue = null;
        Connection db_conn = null;
        AQjmsDestinationProperty curr_dest_property = null;
        // Goes through getDBConnection, so a closed session throws before any checks.
        db_conn = getDBConnection();

        // do some basic checks ...
        if (dest_property == null)
            AQjmsError.throwEx (121);

        if (q_table == null)
            AQjmsError.throwEx (187);
        try
        {
            // A multi-consumer table holds topics, not queues, so it is refused with error 144.
            if (((AQOracleQueueTable)q_table).isMulticonsumerEnabled())
                AQjmsError.throwEx (144);

            // Opens a separate AQOracleSession on the same JDBC connection.
            sess = new AQOracleSession(db_conn);

            // create Oracle aq queue
            aq_queue = (AQOracleQueue) sess.createQueue(
                                        q_table,
                                        queue_name,
                                        dest_property,
					autonomous);

            // get the actual properties from AQOracleQueue  
            curr_dest_property = new AQjmsDestinationProperty(
                					aq_queue.getProperty(true));

            // create AQjmsQueue  
            jms_queue = new AQjmsDestination(
				   aq_queue.getOwner(),
                                   aq_queue.getName(),
				   10, aq_queue.getPayloadType(),
                                   aq_queue.getObjectPayloadType(),
				   curr_dest_property, aq_queue.getQueueTableName(), q_table.isSecure());

            // close stuff
            aq_queue.close();
            // Both the queue handle and the AQ session are closed once the JMS destination has
            // been built.
            sess.close();
	} catch (AQException aq_ex) {
            AQjmsOracleDebug.traceEx (3, 
                    "AQjmsSession.createQueue", 
                    aq_ex);
	    // AQException is wrapped in AQjmsException.
	    throw (new AQjmsException(aq_ex));
	}
         // The returned destination has kind 10 and carries the properties read back from the
         // database.
         return jms_queue;

  } 

    /**
     * Creates a queue Table.
     *
     * @param owner      Queue table owner
     * @param name       Queue table name 
     * @param property   Queue table property 
     *
     * @return              a queue table
     *
     * @exception JMSException         If JMS fails to create queue table
     *                        some internal error
     */

    public AQQueueTable createQueueTable( String owner, 
                               String name, 
                            AQQueueTableProperty property )
         throws JMSException
      {
  	    // Non-autonomous form.
  	    return createQueueTable(owner, name, property, false);	
      }



  public synchronized AQQueueTable createQueueTable( String owner, String name,
                           AQQueueTableProperty property, boolean autonomous )
         throws JMSException
      {
        // Creates a queue table through an AQOracleSession opened on this connection. The session
        // is not closed here because the returned table keeps it.
        AQOracleSession sess = null;
        AQQueueTable q_table = null;
        Connection db_conn = null;
        db_conn = getDBConnection();
        try
        {
           sess = new AQOracleSession(db_conn);
           // The autonomous flag is passed straight through; makeTemporaryQueue passes true.
           q_table = sess.createQueueTable (owner, name, property, autonomous);
           return q_table;
        } catch (AQException aq_ex) {
            AQjmsOracleDebug.traceEx (3, 
                    "AQjmsSession.createQueueTable", 
                    aq_ex);
            // AQException is wrapped in AQjmsException.
            throw (new AQjmsException(aq_ex));
        }

     }


    /**
     * Creates a receiver for the specified Queue.
     *
     * @param queue          Queue to access
     *
     * @return              a QueueReceiver
     *
     * @exception JMSException         If JMS fails to create receiver
     *                        some internal error
     *
     * @see javax.jms.QueueSession
     */

    public synchronized QueueReceiver createReceiver( Queue queue )
        throws JMSException
    {
        // Plain receiver with no selector and no payload factory. The checks are: open session,
        // queue not null (143), destination is a queue (125), no session listener (107).
        QueueReceiver receiver = null;
        checkSessionStarted();

        if (queue == null) 
            throw (new InvalidDestinationException(AQjmsError.getMessage(143)));
        if (!(queue instanceof AQjmsDestination) ||
            (((AQjmsDestination) queue).isQueue() == false) )
            AQjmsError.throwInvalidDestEx (125);

	if (getMessageListener() != null) {
	    AQjmsError.throwEx (107,
                             "createReceiver after MessageListener of Session is set");
	}

        // Create the receiver 
        receiver = new AQjmsConsumer(this, queue, 10, 
				     3, null, null);
        // The receiver is registered so commit and rollback restart it.
        cons_list.put(receiver, receiver);
        return receiver;
    } // Queue createReceiver

    /**
     * Creates a receiver for the specified Queue.
     *
     * @param queue          Queue to access
     * @param payload_factory
     *
     * @return              a QueueReceiver
     *
     * @exception JMSException         If JMS fails to create receiver
     *                        some internal error
     *
     * @see javax.jms.QueueSession
     */

    public synchronized QueueReceiver createReceiver( Queue queue, 
						      Object payload_factory )
        throws JMSException
    {
        // Same checks as the plain receiver; the payload factory goes to the consumer.
        QueueReceiver receiver = null;
        checkSessionStarted();

        if (queue == null) 
            throw (new InvalidDestinationException(AQjmsError.getMessage(143)));
        if (!(queue instanceof AQjmsDestination) ||
            (((AQjmsDestination) queue).isQueue() == false) )
            AQjmsError.throwInvalidDestEx (125);

	if (getMessageListener() != null) {
	    AQjmsError.throwEx (107,
                             "createReceiver after MessageListener of Session is set");
	}

        // Create the receiver 
        receiver = new AQjmsConsumer(this, queue, 10, 
				     3, null, payload_factory);
        // The receiver is registered in cons_list.
        cons_list.put(receiver, receiver);
        return receiver;
    } // Queue createReceiver


    /**
     * Creates a receiver for the specified Queue. with optional selector string
     *
     * @param queue          Queue to access
     *
     * @return              a QueueReceiver
     *
     * @exception JMSException         If JMS fails to create receiver
     *                        some internal error
     *
     * @see javax.jms.QueueSession
     */

    public QueueReceiver createReceiver( Queue queue, String messageSelector )
        throws JMSException
    {
         // Delegates with no payload factory.
         return createReceiver( queue, messageSelector, null);
    } // Queue createReceiver

    public synchronized QueueReceiver createReceiver( Queue queue, 
		String messageSelector, Object payload_factory )
        throws JMSException
    {
       // Receiver with a selector. It uses the same checks as the other receivers and the same
       // selector kinds as the browsers: 2 with a payload factory, 3 for SYS.ANYDATA, 1 otherwise.
       QueueReceiver receiver = null;
       AQjmsSelector jms_sel = null;
       String p_data_type = null;
       checkSessionStarted();

       if (queue == null)
            throw (new InvalidDestinationException(AQjmsError.getMessage(143)));
       if (!(queue instanceof AQjmsDestination) ||
            (((AQjmsDestination) queue).isQueue() == false) )
            AQjmsError.throwInvalidDestEx (125);

       if (getMessageListener() != null) {
	  AQjmsError.throwEx (107,
                        "createReceiver after MessageListener of Session is set");
       }
       // A null or empty selector leaves jms_sel null, so the receiver takes every message.
       if ((messageSelector != null) && !(messageSelector.equals(""))) {
           if (payload_factory != null)
	       jms_sel = new AQjmsSelector(messageSelector, 10, 2,
				   is82compatible(), getCompliant());
           else {
               p_data_type = ((AQjmsDestination) queue).getAdtType();
               if (p_data_type.equalsIgnoreCase("SYS.ANYDATA")) {
                   jms_sel = new AQjmsSelector(messageSelector, 10, 3,
                                      is82compatible(), getCompliant());
               } else {
                   jms_sel = new AQjmsSelector(messageSelector, 10, 1,
						 is82compatible(), getCompliant());
		  }
	   }
       }

       // Traces the selector that was built, which may be null.
       AQjmsOracleDebug.trace (5, 
			       "AQjmsSession.createReceiver", 
			       "Selector: " + jms_sel);

       // Create the receiver 
       receiver = new AQjmsConsumer(this, queue, 10, 
				    3, null, payload_factory, 
				    jms_sel, null);
       // The receiver is registered in cons_list.
       cons_list.put(receiver, receiver);
       return receiver;
   } // Queue createReceiver

  /**
   * Creates a remote subscriber for the specified Topic.
   *
   * @param topic              Topic 
   * @param remote_subscriber  Remote Agent
   * @param messageSelector    Message Selector
   *
   * @exception JMSException         If JMS fails to create remote subscriber
   *                        some internal error
   */
   public synchronized void createRemoteSubscriber(Topic topic, 
					   AQjmsAgent remote_subscriber, 
                                           String   messageSelector) 
        throws JMSException
    {
        // No payload factory and no transformation.
        createRemoteSubscriber( topic, remote_subscriber, messageSelector,
				null, null);
    } // Topic createRemoteSubscriber(with msg selector ...)

   public synchronized void createRemoteSubscriber(Topic topic,
                                           AQjmsAgent remote_subscriber,
                                           String   messageSelector,
                                           Object payload_factory)
        throws JMSException
    {
        // No transformation.
        createRemoteSubscriber( topic, remote_subscriber, messageSelector,
				payload_factory, null);
    } // Topic createRemoteSubscriber(with msg selector ...)
   public synchronized void createRemoteSubscriber(Topic topic,
                                           AQjmsAgent remote_subscriber,
                                           String   messageSelector, 
					   Object payload_factory,
                                           String transformation)
        throws JMSException
    {

	// Registers a subscriber that has an address, without creating a local consumer. It adds the
	// subscriber and, if that fails with 24034, alters it instead.
	AQjmsDestination dest = null;
        AQjmsSelector jms_sel = null;
	Connection db_conn = null;
	String ptype = null;
	String remote_dest = null;
        db_conn = getDBConnection();

	// A null agent fails with error 105.
	if (remote_subscriber == null) 
            AQjmsError.throwEx (105);

        try {
	   // The address is required: getAddress can raise a SQLException, which is wrapped, and a
	   // null or empty address fails with error 197.
	   remote_dest = remote_subscriber.getAddress();
	} catch (SQLException sql_ex) {
            AQjmsOracleDebug.traceEx (3, 
			      "AQjmsSession.createRemoteSubscriber1 - get address of remote subscriber",
			      sql_ex);
	    throw (new AQjmsException(sql_ex));
        }
	if ((remote_dest == null) || remote_dest.equals(""))
            AQjmsError.throwEx (197);

        // A null topic fails with error 166 through throwEx; a destination that is not a topic
        // fails with 126.
        if (topic == null) 
            AQjmsError.throwEx (166);
        if (!(topic instanceof AQjmsDestination) ||
            (((AQjmsDestination) topic).isTopic() == false) )
            AQjmsError.throwInvalidDestEx (126);
	 // The selector kind comes from the topic payload: kind 1 for the six JMS message types, kind
	 // 3 for SYS.ANYDATA, and kind 2 otherwise. The kind-2 case requires a payload factory (error
	 // 137).
	 if ((messageSelector != null) && !(messageSelector.equals(""))) {
            // non-JMS payload types need a payload factory
            ptype = ((AQjmsDestination) topic).getAdtType();
            if ( ptype.equalsIgnoreCase("SYS.AQ$_JMS_MESSAGE") ||
                 ptype.equalsIgnoreCase("SYS.AQ$_JMS_TEXT_MESSAGE") ||
                 ptype.equalsIgnoreCase("SYS.AQ$_JMS_BYTES_MESSAGE") ||
                 ptype.equalsIgnoreCase("SYS.AQ$_JMS_MAP_MESSAGE") ||
                 ptype.equalsIgnoreCase("SYS.AQ$_JMS_OBJECT_MESSAGE") ||
                 ptype.equalsIgnoreCase("SYS.AQ$_JMS_STREAM_MESSAGE"))
                     jms_sel = new
                         AQjmsSelector(messageSelector, 20, 1,
				       is82compatible(), getCompliant());
	    else if (ptype.equalsIgnoreCase("SYS.ANYDATA"))
                     jms_sel = new
                         AQjmsSelector(messageSelector, 20, 3,
				       is82compatible(), getCompliant());
	    else {
                 // if payload factory is not present raise error
                 if (payload_factory == null)
                     AQjmsError.throwEx(137);
                 // The payload factory is only checked here; addDurableSubscriber below receives
                 // null for it.
                 jms_sel = new
                         AQjmsSelector(messageSelector, 20, 2,
				       is82compatible(), getCompliant());
            }
       }

       try {
          // The remote flag makes addDurableSubscriber return null, so no consumer is created or
          // registered.
          addDurableSubscriber(topic, remote_subscriber, jms_sel, false, 
			        null, true, transformation);
       } catch (AQjmsException aq_ex) 
       {
	     // Traces the error number before deciding. Any number other than 24034 is rethrown
	     // unchanged.
	     AQjmsOracleDebug.trace (3, 
			          "AQjmsSession.createRemoteSubscriber - aq_ex",
			          "error number: " + aq_ex.getErrorNumber());
	     // error from add_subscriber to Oracle QT is -24034 .. call alter subs
	     if (aq_ex.getErrorNumber() == 24034)
		alterDurableSubscriber(topic, remote_subscriber, jms_sel, false, 
			        null, true, transformation);
	      else
		throw aq_ex;
        }
    } // Topic createRemoteSubscriber

    /**
     * Creates a sender to send messages to the specified Queue.
     *
     * @param queue           Queue to access
     *
     * @return              a sender
     *
     * @exception JMSException         If JMS fails to create sender 
     *                        some internal error
     *
     * @see javax.jms.QueueSession
     */

    public synchronized QueueSender createSender( Queue queue )
     throws JMSException
    {
        // A null queue is allowed and gives a sender with no destination; a non-null one must be
        // an AQjmsDestination queue (error 125).
        QueueSender sender = null;
        checkSessionStarted();

	if (queue != null) 
            // Type check for being a queue for JMS
            if (!(queue instanceof AQjmsDestination) ||
                (((AQjmsDestination) queue).isQueue() == false) )
                AQjmsError.throwInvalidDestEx (125);

        // The sender is a producer of kind 10.
        sender = new AQjmsProducer(this, (AQjmsDestination) queue, 10);

        // Senders are not put in cons_list.
        return sender;
    } // createSender 

    /**
     * Creates a <CODE>StreamMessage</CODE> object, used to send a stream
     * of Java primitives.
     *
     * @return                an stream message
     *
     * @exception JMSException         If JMS fails to create stream message 
     *                        some internal error
     *
     * @see javax.jms.Session
     */

    public synchronized StreamMessage createStreamMessage()
     throws JMSException
    {
        // Checks that the session is open and returns an empty stream message bound to this
        // session.
        StreamMessage message = null;
        checkSessionStarted();
        message = new AQjmsStreamMessage(this);
        AQjmsOracleDebug.trace (5, 
            "AQjmsSession.createStreamMessage", 
            "return stream message");
        return message;
    }

  private TopicSubscriber createSubInCompliantMode( Topic topic,
                        String subs_name, String messageSelector, AQjmsSelector jms_sel,
                        boolean noLocal, Object payload_factory, String transformation,
                        AQjmsAgent agent )
        throws JMSException
  {
    // Creates or reuses a durable subscriber in compliant mode. It combines the in-memory client
    // subscriber map with the database's view of the subscriber, so that a name reused with a
    // different topic or selector replaces the old subscription. When a step fails, the map entry
    // is removed or restored before the error is rethrown.
    TopicSubscriber subscriber = null;
    // The client ID is forced, so it is set even when the application never set one; the client
    // subscriber map is keyed by this ID and the subscriber name.
    String clientID = (jms_conn).getClientIDForce();

    // entry is the record the map already held for this client ID and name, or null. The trace
    // messages and the comparisons below treat it that way.
    AQjmsCliSubMapEntry entry = AQjmsClientSubscriberMap.createClientSubscriber(clientID,
                                                              subs_name, topic, messageSelector,
                                                              noLocal, jms_conn.getConnectionID(),
							      transformation);
    if (entry == null)
    {
        AQjmsOracleDebug.trace(5,
                               "AQjmsSession.createSubInCompliantMode",
                               "The subscriber " + subs_name + " is NOT in subscriber map.");
    }
    else
    {
        AQjmsOracleDebug.trace(5,
                               "AQjmsSession.createSubInCompliantMode",
                               "The subscriber " + subs_name + " is in subscriber map.");
    }
    // Four cases follow. Subscriber in the database but not in the map: alter it. In both, with
    // the same topic and selector: alter it. In both, with something changed: remove and add
    // again. Not in the database: add it, first removing any stale subscriber on the topic the map
    // remembers.
    if (checkSubscriberExists(topic, agent))
    {
           AQjmsOracleDebug.trace(5,
                               "AQjmsSession.createSubInCompliantMode",
                               "The subscriber " + subs_name + " is in database.");
      if (entry == null)
      {
           AQjmsOracleDebug.trace(5,
                               "AQjmsSession.createSubInCompliantMode",
                               "The subscriber " + subs_name + " is not in subscribers map in memory.");
         try
         {
            // alterDurableSubscriber brings the database rule and transformation in line with the
            // current call.
            subscriber = alterDurableSubscriber(topic, agent, jms_sel, noLocal,
                                                payload_factory, false, transformation);
           AQjmsOracleDebug.trace(5,
                               "AQjmsSession.createSubInCompliantMode",
                               "alterDurableSubscriber is called.");
         }
         catch (AQjmsException aq_ex)
         {
                 AQjmsOracleDebug.trace(3,
                                        "AQjmsSession.createSubInCompliantMode - aq_ex",
                                        "error number: " + aq_ex.getErrorNumber());
           // Error 1031 on a secure topic is not treated as a failure; a consumer is built for the
           // existing subscriber without altering it.
           if ( (aq_ex.getErrorNumber() == 1031)
                && ((AQjmsDestination) topic).isSecure())
           {
                   AQjmsOracleDebug.trace (5, 
						 "AQjmsSession.createSubInCompliantMode", 
						 "secure queue - agent exists");
              // This consumer is built directly, so it skips the database call, but
              // createDurableSubscriber still registers it.
              subscriber = new AQjmsConsumer( this, topic, 20, 
						   3, subs_name, payload_factory, jms_sel, 
						   transformation);
           }
           else
           {
              // Other errors remove the map entry just added before rethrowing, so the map does
              // not keep a subscriber that failed.
              AQjmsClientSubscriberMap.removeClientSubscriber(clientID, subs_name);
              throw aq_ex;
           }
         }
      }
      else
      {
           AQjmsOracleDebug.trace(5,
                               "AQjmsSession.createSubInCompliantMode",
                               "The subscriber " + subs_name + " is in subscribers map in memory.");
         // True only when both the topic and the selector match those stored in the entry.
         boolean nochange = false;
         try
         {
           // AQjmsUtil does the comparison. If it throws, the old entry is put back and the error
           // is rethrown.
           nochange = (AQjmsUtil.topicEquals((AQjmsDestination)topic, 
                                             (AQjmsDestination)entry.m_topic) &&
                       AQjmsUtil.selectorEquals(messageSelector, entry.m_selector));
         }
         catch (JMSException aq_ex)
         {
            AQjmsClientSubscriberMap.recoverClientSubscriber(clientID, subs_name, entry);
            throw aq_ex;
         }

         // Even when nothing has changed, the subscriber is altered, so transformation and noLocal
         // changes still reach the database.
         if (nochange)
         {
                 AQjmsOracleDebug.trace(5,
                                        "AQjmsSession.createSubInCompliantMode",
                                        "the topic and selector are the same for old and new subscribers");
                 AQjmsOracleDebug.trace(5,
                                        "AQjmsSession.createSubInCompliantMode",
                                        "Always alter the subscriber.");
           try
           {
              // Same alter and 1031 handling as the branch for a subscriber missing from the map.
              subscriber = alterDurableSubscriber(topic, agent, jms_sel, noLocal, payload_factory,
                                                  false, transformation);

           }
           catch (AQjmsException aq_ex)
           {
                   AQjmsOracleDebug.trace(3,
                                          "AQjmsSession.createSubInCompliantMode-2 - aq_ex",
                                          "error number: " + aq_ex.getErrorNumber());
              if ( (aq_ex.getErrorNumber() == 1031)
                                  && ((AQjmsDestination) topic).isSecure())
              {
                   AQjmsOracleDebug.trace (5, 
						 "AQjmsSession.createSubInCompliantMode", 
						 "secure queue - agent exists");
                 subscriber = new AQjmsConsumer(this, topic, 20, 
						3, subs_name, payload_factory, jms_sel, 
						transformation);
              }
              else
              {
                // Restores the previous map entry rather than removing it, because the database
                // subscriber still exists with its old settings.
                AQjmsClientSubscriberMap.recoverClientSubscriber(clientID, subs_name, entry);
                throw aq_ex;
              }
           }
         }
         else
         {
                 AQjmsOracleDebug.trace(5,
                                        "AQjmsSession.createSubInCompliantMode",
                                        "the topic and selector are different for old and new subscribers");
           try
           {
              // The subscriber is removed from the topic stored in the old entry, which may differ
              // from the new topic, and then added on the new one.
              removeSubscriber( entry.m_topic, agent );
              subscriber = addDurableSubscriber(topic, agent, jms_sel, noLocal,
                                                payload_factory, false, transformation);
                      AQjmsOracleDebug.trace(5,
                                             "AQjmsSession.createSubInCompliantMode",
                                             "The subscriber is removed and then recreated.");
           }
           catch (AQjmsException aq_ex)
           {
                 AQjmsOracleDebug.trace(3,
                                        "AQjmsSession.createSubInCompliantMode - aq_ex",
                                        "error number: " + aq_ex.getErrorNumber());

                // On failure the map entry is dropped, because the old database subscriber may
                // already be gone.
                AQjmsClientSubscriberMap.removeClientSubscriber(clientID, subs_name);
                throw aq_ex;
            }
         }
      }
    }
    else // subscriber does not exist in database
    {
      AQjmsOracleDebug.trace(5,
                           "AQjmsSession.createSubInCompliantMode",
                           "The subscriber " + subs_name + " is not in database.");
      try
      {
         // With no database subscriber but a map entry for another topic, any leftover subscriber
         // on that topic is removed first.
         if (entry != null)
         {
            // When the topics match, nothing is removed and the code goes straight to the add.
            if (!AQjmsUtil.topicEquals((AQjmsDestination)topic, 
                                             (AQjmsDestination)entry.m_topic))
            {
                    AQjmsOracleDebug.trace(5,
                                          "AQjmsSession.createSubInCompliantMode",
                                          "Recreate the subscriber with same name but different topic.");
               try
               {
                  // Error 24035 from this removal is traced and ignored; any other number is
                  // rethrown.
                  removeSubscriber(entry.m_topic, agent);
               }
               catch (AQjmsException aq_jex)
               {
                  if (aq_jex.getErrorNumber() != 24035)
                      throw aq_jex;
                         AQjmsOracleDebug.trace(3,
                                        "AQjmsSession.createSubInCompliantMode - aq_jex",
                                        "error number: " + aq_jex.getErrorNumber());
               }
                       AQjmsOracleDebug.trace(5,
                                              "AQjmsSession.createSubInCompliantMode",
                                              "The subscriber is removed and then recreated.");
            }
         }

         // The subscriber is always added here, whether the map had an entry or not.
         subscriber = addDurableSubscriber (topic, agent, jms_sel, noLocal, payload_factory, false,
	                                    transformation);  
      }
      catch (AQjmsException aq_ex)
      {
            AQjmsOracleDebug.trace(3,
                                "AQjmsSession.createSubInCompliantMode - aq_ex",
                                "error number: " + aq_ex.getErrorNumber());
        // A failed add removes the map entry so the map and the database stay consistent.
        AQjmsClientSubscriberMap.removeClientSubscriber(clientID, subs_name);
        throw aq_ex;
      }
    }

    return subscriber;
  }

   private TopicSubscriber createSubInOldMode( Topic topic, String subs_name,
                            AQjmsSelector jms_sel, boolean noLocal, Object payload_factory,
                            String transformation, AQjmsAgent agent ) throws JMSException
   {
     // Old-mode creation tries an add first. It then falls back on the error number: 1031 on a
     // secure topic is accepted if checkSubscriberExists confirms the subscriber, 24034 leads to
     // an alter, and anything else is rethrown.
     TopicSubscriber subscriber = null;

     try {
       // A new subscriber is registered and its consumer returned.
       subscriber =
                addDurableSubscriber(topic, agent, jms_sel, noLocal, payload_factory, false,
		                         transformation);
     } 
     catch (AQjmsException aq_ex) 
     {
            AQjmsOracleDebug.trace(3,
                                "AQjmsSession.createSubInOldMode - aq_ex",
                                "error number: " + aq_ex.getErrorNumber());
        // For a secure topic, error 1031 is accepted only when the database confirms the
        // subscriber exists; otherwise the original error is thrown.
        if ( (aq_ex.getErrorNumber()==1031)
                            && ((AQjmsDestination) topic).isSecure())
       {
              AQjmsOracleDebug.trace(5, 
				     "AQjmsSession.createSubInOldMode", 
				     "secure queue - check if agent exists");
          if (checkSubscriberExists(topic, agent))
          {
              subscriber = new AQjmsConsumer( this, topic, 20, 
			                    3, subs_name, payload_factory, jms_sel, 
                                            transformation);
          }
          else
          {
             throw aq_ex;
          }
       }
       else if ( aq_ex.getErrorNumber() == 24034 ) 
       {
	      // Error 24034 switches to altering the existing subscriber with the same selector and
	      // transformation.
	      subscriber = 
			       alterDurableSubscriber(topic, agent, jms_sel, noLocal, 
						     payload_factory, false, transformation);
       } else
       {
                throw aq_ex;
        }
     }

     // Either a registered consumer comes back here or an exception has already been thrown.
     return subscriber;
   }

    /**
     * Creates a non-durable subscriber for the specified Topic.
     *
     * @param topic          Topic to access
     *
     * @return              a TopicSubscriber
     *
     * @exception JMSException         If JMS fails to create subscriber
     *                        some internal error
     *
     * @see javax.jms.TopicSession
     */

    // create a non-durable subs with no selector 
    public TopicSubscriber createSubscriber(Topic topic) 
        throws JMSException
    {
	// A non-durable subscriber is an old-mode durable subscription under a generated TSUB_ name.
	// removeConsumer deletes it through m_ndsubs.
	checkSessionStarted();
        // The generated name combines the connection's temp counter and its ID, cut to 30
        // characters.
        String subs_name = getSubsName ();

        // createDurableSubscriber has already put the consumer in cons_list and m_subt.
        TopicSubscriber ret = forceCreateOldSubscriber(topic, subs_name);
        ((AQjmsConsumer)ret).setDurable(false);
        // Recording the name here lets removeConsumer delete the database subscriber when the
        // consumer goes away.
        m_ndsubs.put(ret, subs_name);
        // Traces the generated subscriber name.
        AQjmsOracleDebug.trace(3,
                               "AQjmsSession.createSubscriber",
                               "Created non durable subscriber " + subs_name);
        return ret;
    } // createSubscriber with 1 parameter

    public TopicSubscriber createSubscriber(Topic topic, String messageSelector, boolean noLocal)
        throws JMSException
    {
	// Same as the one-argument form, with the selector and noLocal passed on. noLocal is folded
	// into the selector for JMS payload types.
	checkSessionStarted();
        String subs_name = getSubsName ();

        // Goes through old mode with no payload factory or transformation.
        TopicSubscriber ret = forceCreateOldSubscriber(topic, subs_name, messageSelector, noLocal);
        ((AQjmsConsumer)ret).setDurable(false);
        // Records the generated name for removeConsumer, as in the one-argument form.
        m_ndsubs.put(ret, subs_name);
        AQjmsOracleDebug.trace(3,
                               "AQjmsSession.createSubscriber",
                               "Created non durable subscriber " + subs_name);
        return ret;
    } // createSubscriber with 3 parameters

    // ------------------- Common methods --------------------------------

    /**
     * Creates a temporary Queue. Its lifetime will be that of the JMSConnection
     *
     * @return              a temporary queue 
     *
     * @exception JMSException         If JMS fails to create temp queue 
     *                        some internal error
     *
     * @see javax.jms.Session
     */

    public synchronized TemporaryQueue createTemporaryQueue()
            throws JMSException {

        // Only a topic-only session (type 20) is refused; types 10 and 30 may create temporary
        // queues.
        checkSessionStarted();
        if (sess_type == 20)
            AQjmsError.throwIllegalStateEx (234, null);
	// makeTemporaryQueue(false) builds a single-consumer queue table and queue.
	return (makeTemporaryQueue(false));

    }


    /**
     * Creates a temporary Topic. Its lifetime will be that of the JMSConnection
     *
     * @return              a TemporaryTopic 
     *
     * @exception JMSException         If JMS fails to create temp Topic  
     *                        some internal error
     *
     * @see javax.jms.Session
     */

    public synchronized TemporaryTopic createTemporaryTopic()
            throws JMSException {

        // Only a queue-only session (type 10) is refused.
        checkSessionStarted();
        if (sess_type == 10)
            AQjmsError.throwIllegalStateEx (234, null);

	// With isMulti true, a multi-consumer table and a topic are created, and the result is
	// returned as a TemporaryTopic.
	return ((TemporaryTopic) makeTemporaryQueue(true));

    }

    /**
     * Creates a <CODE>TextMessage</CODE> object, used to send a message
     * containing a Java String.
     *
     * @return                an text message
     *
     * @exception JMSException         If JMS fails to create text message due to
     *                        some internal error
     *
     * @see javax.jms.Session
     */

    public synchronized TextMessage createTextMessage()
     throws JMSException
    {
        // Checks that the session is open and returns a text message with no text set.
        TextMessage message = null;
        checkSessionStarted();
        message = new AQjmsTextMessage(this);
        AQjmsOracleDebug.trace (5, 
                "AQjmsSession.createTextMessage", 
                "return text message");
        return message;
    }


    /**
     * Creates an <CODE>TextMessage</CODE> object, used to send a message
     * containing a Java String.
     *
     * @param text     the message text
     *
     * @return                an text message
     *
     * @exception JMSException         If JMS fails to create text message due to
     *                        some internal error
     *
     * @see javax.jms.Session
     */

    public synchronized TextMessage createTextMessage( String text ) 
        throws JMSException
    {
        // The text is set after the message is built; a null text is passed straight to setText.
        TextMessage message = null;
        checkSessionStarted();
        message = new AQjmsTextMessage(this);
        message.setText(text);
        AQjmsOracleDebug.trace (5, 
                "AQjmsSession.createTextMessage", 
                "return initialized text message");
        return message;
    }


    /**
     * Creates an <CODE>TextMessage</CODE> object, used to send a message
     * containing a Java String.
     *
     * @param stringBuffer    the message text
     *
     * @return                an text message
     *
     * @exception JMSException         If JMS fails to create text message due to
     *                        some internal error
     */

    public synchronized TextMessage createTextMessage( StringBuffer stringBuffer ) 
        throws JMSException
    {
        // The buffer's current contents are copied into the message with toString.
        TextMessage message = null;
        checkSessionStarted();
        message = new AQjmsTextMessage(this);
        message.setText(stringBuffer.toString());
        AQjmsOracleDebug.trace (5, 
                "AQjmsSession.createTextMessage", 
                "return initialized text message");
        return message;
    }


    /**
     * Creates a Topic.
     *
     * @param topicName     Name of the Topic 
     *
     * @return              a Topic 
     *
     * @exception JMSException         If JMS fails to create Topic 
     *                        some internal error
     *
     * @see javax.jms.TopicSession
     */
    public synchronized Topic createTopic( String topicName )
     throws JMSException
    {
        // Looks up an existing topic by name. It uses the same owner and name split as
        // createQueue, but checks with checkSessionStarted and refuses queue-only sessions (234).
        checkSessionStarted();
        if (sess_type == 10)
            AQjmsError.throwIllegalStateEx (234, null);
	String owner = getAQOwner (topicName);
	String name  = getAQName (topicName);
	Topic t = null;
	try
	{
            // getTopic throws error 142 when the queue table is not multi-consumer, so the name of
            // a single-consumer queue ends in error 190 here.
            t = getTopic( owner, name );
        }
        catch ( Exception e )
        {
	     t = null;
             AQjmsOracleDebug.traceEx (5, 
                         "AQjmsSession.createTopic: getTopic failed: ", e);
	     // The failure is reported as error 190, which names the topic and keeps the cause.
	     AQjmsError.throwEx (190, topicName, e);
        }
	return  t;
    }

  /**
   * Creates a Topic.
   *
   * @param q_table        Queue table
   * @param topic_name     Topic name 
   * @param dest_property  Topic property 
   *
   * @return              a Topic 
   *
   * @exception JMSException         If JMS fails to create Topic
   *                        some internal error
   */
    public Topic createTopic( AQQueueTable q_table,
                String topic_name, AQjmsDestinationProperty dest_property )
        throws JMSException 
    {
        // Non-autonomous form.
        return createTopic( q_table, topic_name, dest_property, false);
    }

    public synchronized Topic createTopic( AQQueueTable q_table,
		   String topic_name, AQjmsDestinationProperty dest_property, 
                   boolean autonomous )
     throws JMSException
    {
        // Creates a topic in a multi-consumer queue table. The order of checks is: table (187),
        // property (121), queue type 1 (error 151), then multi-consumer table (error 142).
        AQOracleSession sess = null;
        AQOracleQueue aq_queue = null;
        Topic jms_topic = null;
        Connection db_conn = null;
        AQjmsDestinationProperty curr_dest_property = null;
        db_conn = getDBConnection();

        // A null table is checked before the try block, so its error is not wrapped again.
        if (q_table == null)
                AQjmsError.throwEx( 187 );
            try
            {
                // do checks for being SingleConsumer queue creation.
                if (dest_property == null)
                    AQjmsError.throwEx( 121 );

                // A destination property whose queue type is 1 is refused with error 151.
                if (dest_property.getQueueType()
                     == 1)
                    AQjmsError.throwEx (151);

                // A topic needs a multi-consumer table; otherwise error 142.
                if (!((AQOracleQueueTable)q_table).isMulticonsumerEnabled())
                    AQjmsError.throwEx (142);

	        // The queue is created through a separate AQ session on the same connection.
	        sess = new AQOracleSession(db_conn);

                // create Oracle aq queue
                aq_queue = (AQOracleQueue) sess.createQueue(
                    q_table, topic_name, dest_property, autonomous);
                // Traces the table name the database reports for the new queue.
                AQjmsOracleDebug.trace (5, 
                        "AQjmsSession.createTopic", 
                        "Queue table: " + aq_queue.getQueueTableName());

                // get the actual properties from AQOracleQueue
                curr_dest_property = new AQjmsDestinationProperty(
				aq_queue.getProperty(true));

                // create AQjms topic
                jms_topic = new AQjmsDestination(
    			aq_queue.getOwner(),
                        aq_queue.getName(),
			20,  aq_queue.getPayloadType(),
                        aq_queue.getObjectPayloadType(),
			curr_dest_property, aq_queue.getQueueTableName(),
			q_table.isSecure());

                // close stuff
                aq_queue.close();
                // The queue handle and the AQ session are closed after the topic destination (kind
                // 20) is built.
                sess.close();
            }
	    catch (AQException aq_ex)
            {
               AQjmsOracleDebug.traceEx (5, 
                       "AQjmsSession.createTopic", 
                       aq_ex);
               // AQException is wrapped in AQjmsException.
               throw (new AQjmsException(aq_ex));
            }

      // The topic carries the properties read back from the database.
      return jms_topic;

    }


    


   /**
     * Convinience method for creating topic receivers for topics.
     *
     * @param topic           Topic to create a topic receiver on.
     * @param receiver_name    Name of the receiving client ..
     * @param messageSelector Message selector for filtering ..
     *
     * @return topic receiver as a AQjmsTopicReceiver
     *
     * @exception JMSException If JMS fails to create a topic receiver
     */

    public synchronized AQjmsTopicReceiver createTopicReceiver( Topic topic, 
                                      String receiver_name, 
                                      String messageSelector )
       throws JMSException
    {
       // No payload factory.
       return createTopicReceiver( topic, receiver_name, messageSelector, null);
    }


    public synchronized AQjmsTopicReceiver createTopicReceiver( Topic topic, 
			       String receiver_name, String messageSelector, 
			       Object payload_factory )
       throws JMSException
    {
       // Creates a consumer that reads a topic under an existing consumer name without registering
       // any subscriber. It is not added to m_subt or m_ndsubs, so unsubscribe(String) and
       // removeConsumer never remove a subscriber for it.
       AQjmsTopicReceiver receiver = null;
       AQjmsSelector jms_sel = null;
       String p_data_type = null;
       checkSessionStarted();

    	// A null topic fails with error 166; a destination that is not a topic fails with 126.
    	if( topic == null)
            AQjmsError.throwEx (166);

        if (!(topic instanceof AQjmsDestination) ||
            (((AQjmsDestination) topic).isTopic() == false) )
            AQjmsError.throwInvalidDestEx (126);

	// No receiver may be created while a session message listener is set (error 107).
	if (getMessageListener() != null) {
	    AQjmsError.throwEx (107,
                             "createTopicReceiver after MessageListener is set");
	}

       // The selector is built only for non-empty text, with kind 2 when a payload factory is
       // given, 3 for SYS.ANYDATA and 1 otherwise.
       if ((messageSelector != null) && !(messageSelector.equals(""))) {
           if (payload_factory != null)
               jms_sel = new
	        AQjmsSelector(messageSelector, 10, 2,
                               is82compatible(), getCompliant());
           else {
               p_data_type = ((AQjmsDestination) topic).getAdtType();
               if (p_data_type.equalsIgnoreCase("SYS.ANYDATA")) {
                   jms_sel = new
                        AQjmsSelector(messageSelector, 10, 3,
                                      is82compatible(), getCompliant());
               } else {
                   jms_sel = new
                        AQjmsSelector(messageSelector, 10, 1,
                                      is82compatible(), getCompliant());
		  }
	   }
       }
       // The consumer has kind 20, is named receiver_name and has no transformation.
       receiver = new AQjmsConsumer( this, topic, 20, 3,
			      receiver_name, payload_factory, jms_sel, null);
       // The receiver is registered in cons_list.
       cons_list.put( receiver, receiver );
       return receiver;

    } // createTopicReceiver.

    /**
     * Clears the cached field holding the given statement and
     * closes the statement.
     */
    void destroyStmt(OracleCallableStatement stmt)
    {
        // A null statement is ignored.
        if (stmt == null)
            return;

        // Matches the statement by identity against the cached enqueue and dequeue fields only. A
        // match sets that field to null, so the next getXxxStmt prepares afresh. A statement that
        // matches no field, such as a subscriber statement, is left open.
        boolean del = false;
        if (stmt == st_text)
        {
             st_text = null;
             del = true;
        }
        else if (stmt == st_map)
        {
             st_map = null;
             del = true;
        }
        else if (stmt == st_bytes)
        {
             st_bytes = null;
             del = true;
        }
        else if (stmt == st_stream)
        {
             st_stream = null;
             del = true;
        }
        else if (stmt == st_object)
        {
             st_object = null;
             del = true;
        }
        else if (stmt == st_adt)
        {
             st_adt = null;
             del = true;
        }
        else if (stmt == st_adt_rep)
        {
             st_adt_rep = null;
             del = true;
        }
        else if (stmt == deq_stmt)
        {
             deq_stmt = null;
             del = true;
        }
        else if (stmt == st_array_enqueue)
        {
             st_array_enqueue = null;
             del = true;
        }
        else if (stmt == st_array_text_enqueue)
        {
             st_array_text_enqueue = null;
             del = true;
        }
        else if (stmt == st_array_bytes_enqueue)
        {
             st_array_bytes_enqueue = null;
             del = true;
        }
        else if (stmt == st_array_stream_enqueue)
        {
             st_array_stream_enqueue = null;
             del = true;
        }
        else if (stmt == st_array_map_enqueue)
        {
             st_array_map_enqueue = null;
             del = true;
        }
        else if (stmt == st_array_object_enqueue)
        {
             st_array_object_enqueue = null;
             del = true;
        }
        else if (stmt == st_array_dequeue)
        {
             st_array_dequeue = null;
             del = true;
        }
        else if (stmt == st_array_text_dequeue)
        {
             st_array_text_dequeue = null;
             del = true;
        }
        else if (stmt == st_array_bytes_dequeue)
        {
             st_array_bytes_dequeue = null;
             del = true;
        }
        else if (stmt == st_array_stream_dequeue)
        {
             st_array_stream_dequeue = null;
             del = true;
        }
        else if (stmt == st_array_map_dequeue)
        {
             st_array_map_dequeue = null;
             del = true;
        }
        else if (stmt == st_array_object_dequeue)
        {
             st_array_object_dequeue = null;
             del = true;
        }


        // The statement is closed only when a field was cleared, and close errors are ignored.
        if (del)
        {
            try
            {
                stmt.close();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Checks if the subscriber name for durable consumer creation is different.
     */
    boolean diffSubName(String cons_name)
    {
        // if the previous subscriber name is null or is not same, query the database.
        if ( (prevSubName == null) || (!prevSubName.equalsIgnoreCase(cons_name)) )
        {
            // Compares names ignoring case. For example, with previous "SubA", a call with "suba"
            // returns false, while "SubB" returns true and stores "SubB". The first call, when
            // nothing is stored, always returns true.
            prevSubName = cons_name;
            return true;
        }
        // Otherwise, do not query the database
        else
            return false;
    } // diffSubName

  /**
   * Disable database access for this Agent.
   *
   * @param agent_name    Agent name
   * @param db_username   Database user name
   *
   * @exception JMSException If JMS fails to perform the operation
   */
    public void disableDBAccess (String agent_name, String db_username)
	throws JMSException
    {

        // Runs dbms_aqadm.disable_db_access for the agent and database user. The statement is
        // prepared and closed within this call, and both arguments are bound.
        CallableStatement ed_stmt = null;
        Connection  db_conn = null;

        AQjmsOracleDebug.trace (4, "AQjmsSession.disableDBAccess", 
                "entry");

        // Each null argument fails with error 229, which names the parameter, before any statement
        // is prepared.
        if (agent_name == null) 
	    AQjmsError.throwEx (229,
                                        "agent_name");

        if (db_username == null)
	    AQjmsError.throwEx (229,
                                        "db_username");

        try {
           db_conn = getDBConnection();
           // Only bound parameters go into this statement, so the SQL text stays the same across
           // calls.
           ed_stmt = db_conn.prepareCall ( "begin "
		  	     + "dbms_aqadm.disable_db_access(agent_name=> ?, " + 
			     "db_username => ? ); "
			     + "end;" );

	   ed_stmt.setString(1, agent_name);
	   ed_stmt.setString(2, db_username);
           ed_stmt.execute();

	   // Errors from close are ignored on success.
	   try { ed_stmt.close(); } catch (Exception e) {}

	} catch (SQLException sqlex) {
	    // The statement is closed before the SQLException is wrapped.
	    try { ed_stmt.close(); } catch (Exception e) {}
	    throw (new AQjmsException(sqlex));
        }
        AQjmsOracleDebug.trace (4, "AQjmsSession.disableDBAccess", 
                "exit");

   } // disableDBAccess


    public void dropAQAgent (String agent_name)
	throws JMSException
  {
      	// Runs dbms_aqadm.drop_aq_agent for the named agent on a statement that is closed again
      	// straight away.
      	CallableStatement ag_stmt = null;
        Connection  db_conn = null;

	AQjmsOracleDebug.trace (4, "AQjmsSession.dropAQAgent", 
                "entry");
	// A null name fails with error 229.
	if (agent_name == null) 
	    AQjmsError.throwEx (229,
                                        "agent_name");
	try {
            db_conn = getDBConnection();
            ag_stmt = db_conn.prepareCall ( "begin "
		       + "dbms_aqadm.drop_aq_agent(agent_name=> ? ); "
		       + 
		       "end;" );

	    ag_stmt.setString(1, agent_name);
            ag_stmt.execute();

	   // Errors from close are ignored whether the call succeeded or failed.
	   try { ag_stmt.close(); } catch (Exception e) {}
	 } catch (SQLException sqlex) {
	   try { ag_stmt.close(); } catch (Exception e) {}
	   throw (new AQjmsException(sqlex));
         }
        AQjmsOracleDebug.trace (4, "AQjmsSession.dropAQAgent", 
                "exit");
 } // dropAQAgent


  /**
   * Enable Database access for this Agent.
   *
   * @param agent_name    Agent name
   * @param db_username   Database user name
   *
   * @exception JMSException If JMS fails to perform the operation
   */
    public void enableDBAccess (String agent_name, String db_username)
	throws JMSException
{

        // Mirror of disableDBAccess that calls enable_db_access; it uses the same null checks and
        // the same statement handling.
        CallableStatement ed_stmt = null;
        Connection  db_conn = null;
        AQjmsOracleDebug.trace (4, "AQjmsSession.enableDBAccess", 
                "entry");

        // Each null argument fails with error 229.
        if (agent_name == null) 
	    AQjmsError.throwEx (229,
                                        "agent_name");

        if (db_username == null)
	    AQjmsError.throwEx (229,
                                        "db_username");

        try {
           db_conn = getDBConnection();
           ed_stmt = db_conn.prepareCall ( "begin "
		  	     + "dbms_aqadm.enable_db_access(agent_name=> ?, " + 
			     "db_username => ? ); "
			     + "end;" );

	   ed_stmt.setString(1, agent_name);
	   ed_stmt.setString(2, db_username);
           ed_stmt.execute();

	   // The statement is closed and any close error ignored.
	   try { ed_stmt.close(); } catch (Exception e) {}

	} catch (SQLException sqlex) {
	    try { ed_stmt.close(); } catch (Exception e) {}
	    throw (new AQjmsException(sqlex));
        }
        AQjmsOracleDebug.trace (4, "AQjmsSession.enableDBAccess", 
                "exit");

} // enableDBAccess

    /**
     * Only logs the finalization; no resources are released here.
     */
    public void finalize()
    {
        AQjmsOracleDebug.println("AQjmsSession.finalize");
    }

    /**
     * Forces the session to commit.
     */
    void forceCommit() throws JMSException
    {
        // Same lock and commit sequence as commit, but without the closed check and without the
        // transacted requirement.
        if (!lock("forceCommit", -1L))
            AQjmsError.throwEx (122);

        try
        {
            // The consumers restart after the commit, and the lock is released in finally.
            commitNoCheck();
        }
        finally
        {
            unlock("forceCommit");
        }
    } // forceCommit

    /**
     * This is the method to create Old Style non-compliant durable subscribers.
     * Unless we know what we are doing, this methods should not be invoked
     *
     */
    public TopicSubscriber forceCreateOldSubscriber(Topic topic, String subs_name)
        throws JMSException
    {
        // Every forceCreateOldSubscriber overload passes forceOldMode true, which skips the
        // compliant client-map path even on a compliant session.
        return createDurableSubscriber(topic, subs_name, null, false, null, null, true);
    }

    public TopicSubscriber forceCreateOldSubscriber(Topic topic, String subs_name,
                                                    Object payload_factory)
        throws JMSException
    {
        // Old-mode subscriber with a payload factory.
        return createDurableSubscriber(topic, subs_name, null, false, payload_factory, null, true);
    }

    public TopicSubscriber forceCreateOldSubscriber(Topic topic, String subs_name,
					      String selector, Object payload_factory)
        throws JMSException
    {
        // Old-mode subscriber with a selector and payload factory; noLocal is false.
        return createDurableSubscriber(topic, subs_name, selector, false, payload_factory, null, true);
    }

    public TopicSubscriber forceCreateOldSubscriber(Topic topic, String subs_name,
                                                    String selector, boolean noLocal)
        throws JMSException
    {
        // Old-mode subscriber with a selector and noLocal.
        return createDurableSubscriber(topic, subs_name, selector, noLocal, null, null, true);
    }

    public TopicSubscriber forceCreateOldSubscriber(Topic topic, String subs_name,
		                     String selector, boolean noLocal, Object payload_factory,
                                     String transformation)
        throws JMSException
    {
        // Full old-mode form; createConsumer uses it for topic destinations.
        return createDurableSubscriber(topic, subs_name, selector, noLocal, payload_factory, transformation, true);
    }

    /**
     * Forces the session to rollback.
     */
    synchronized void forceRollback() throws JMSException
    {
        // Rolls back the JDBC connection without checking transacted. rollback checks that before
        // calling here. After a successful rollback the consumers are restarted.
        Connection db_conn = null;
        db_conn = getDBConnection();
        try
        {
            db_conn.rollback();
        } catch (SQLException sql_ex) { throw (new AQjmsException(sql_ex)); }

        // If the rollback throws, the consumers are not restarted.
        restartConsumers();
    }

    void freeOCIHandles()
        throws JMSException
    {
       // Does nothing when there is no native context.
       if (oci_aq_cntxt != 0 ) {
         Properties prop = null;
         try {
            // getOurDBConnection skips the closed check, so this works while the session is
            // closing.
            Connection db_conn = getOurDBConnection();
            // If the connection is already closed, this returns before the native free and before
            // oci_aq_cntxt is reset to 0.
            if (db_conn.isClosed())
               return;
            // The access properties are fetched only as a non-null gate for the native free; their
            // contents are not used.
            prop = ((oracle.jdbc.internal.OracleConnection)db_conn).getDBAccessProperties();
         } catch (Exception e) {
            AQjmsError.throwEx (122, "Properties Not Found", e);
         }

         if (prop != null) {
           try {
              // A native failure is traced and raised as error 122, and then oci_aq_cntxt is not
              // reset.
              ocifrctx(oci_handles, oci_aq_cntxt, AQjmsOracleDebug.getTraceLevel());
           } catch (Exception ex) {
              AQjmsOracleDebug.traceEx (3, "freeOCIHandles excp:", ex);
	      AQjmsError.throwEx(122, "Freeing OCI handles", ex);

           }
           AQjmsOracleDebug.trace (3,
                                   "AQjmsSession.freeOCIHandles():",
                                   "Freed AQ context");
         }
      } 
      // Reached after a successful free, or when the context is 0 or the property fetch gave null.
      oci_aq_cntxt = 0;

   } // freeOCIHandles


  boolean genMsgCompatible()
  {
       // True for dbversion exactly 9014 or any value of 9202 or more. For example, 9014 gives
       // true, 9100 gives false and 9202 gives true.
       boolean gencompatible = false;
       if ((dbversion == 9014) ||
	   (dbversion >= 9202))

           gencompatible = true;
       AQjmsOracleDebug.trace (5, "AQjmsSession.genMsgCompatible", 
                          "genMsgCompatible=" +gencompatible);

       return gencompatible;
  }

  private AQjmsSelector getAQJmsSelector(AQjmsDestination topic,
                        String messageSelector, boolean noLocal, Object payload_factory )
         throws JMSException
  {
    // Builds the selector for a topic subscriber, adding a noLocal clause for JMS payload types.
    // It throws 137 when a non-JMS payload has a selector but no payload factory.
    String ptype = null;
    AQjmsSelector jms_sel = null;

    // A topic whose ADT type is null would fail here; every caller passes a checked topic
    // destination.
    ptype = topic.getAdtType();
    // include the noLocal option to the messageSelector when user
    // request this option
    boolean isJMSType = ( ptype.equalsIgnoreCase("SYS.AQ$_JMS_MESSAGE") ||
                          ptype.equalsIgnoreCase("SYS.AQ$_JMS_TEXT_MESSAGE") ||
                          ptype.equalsIgnoreCase("SYS.AQ$_JMS_BYTES_MESSAGE") ||
                          ptype.equalsIgnoreCase("SYS.AQ$_JMS_MAP_MESSAGE") ||
                          ptype.equalsIgnoreCase("SYS.AQ$_JMS_OBJECT_MESSAGE") ||
                          ptype.equalsIgnoreCase("SYS.AQ$_JMS_STREAM_MESSAGE") );

    // Folds noLocal into the selector for JMS payload types. For example, "price > 5" with
    // connection ID X1 becomes "(price > 5) and (JMS_OracleConnectionID <> 'X1')". An empty
    // selector becomes only the clause. For other payload types, noLocal has no effect here.
    String fixedSelector = messageSelector;
    if (noLocal && isJMSType)
    {
        if ( (messageSelector == null) || (messageSelector.trim().equals("")) )
        {
            fixedSelector = "JMS_OracleConnectionID <> '" + jms_conn.getConnectionID() + "'";
        }
        else
        {
            fixedSelector = "(" + messageSelector + ")" + " and " 
                + "(" + "JMS_OracleConnectionID <> '" 
                + jms_conn.getConnectionID() + "'" + ")";
        }
       AQjmsOracleDebug.trace (5, 
                               "AQjmsSession.getAQJmsSelector", 
                               "The fixed selector for noLocal option is: " + fixedSelector);
    }

    // non-JMS payload types need a payload factory
    if ((fixedSelector != null) && !(fixedSelector.equals("")))
    {
        // When fixedSelector is null or empty, no selector is built and null is returned; this
        // covers noLocal off, or noLocal on with a non-JMS payload.
        if (isJMSType)
            jms_sel = new AQjmsSelector(fixedSelector, 20, 1,
				   is82compatible(), getCompliant());
	else if (ptype.equalsIgnoreCase("SYS.ANYDATA"))
            jms_sel = new AQjmsSelector(fixedSelector, 20, 3,
				   is82compatible(), getCompliant());
	else {
            // if payload factory is not present raise error
            if (payload_factory == null)
                AQjmsError.throwEx(137);
            // Kind 2 is used for custom ADT payloads, after the payload factory check.
            jms_sel = new AQjmsSelector(fixedSelector, 20, 2,
				   is82compatible(), getCompliant());
           }
    }

    return jms_sel;
}

    // extract queue name from a qualified name
    private String getAQName (String name)
    {
	// Splits at the first dot. For example, "APP.ORDERS" gives "ORDERS" and "ORDERS" gives
	// "ORDERS" unchanged.
	if (name.indexOf('.') == -1)
	    return name;
        return (name.substring(1+name.indexOf('.')));
    }

    // extract the owner; defaults to the connected user
    private String getAQOwner (String name)
     throws JMSException
    {
	// With no dot the owner is the connected user from the connection metadata. makeTemporaryQueue
	// relies on this by passing an empty string.
	if (name.indexOf('.') == -1) {
	    try {
		return (getDBConnection().getMetaData().getUserName());
	    } catch (SQLException sql_ex) { throw (new AQjmsException(sql_ex)); }
        }
        // With a dot, the text before the first dot is the owner; for example, "APP.ORDERS" gives
        // "APP".
        return (name.substring (0, name.indexOf('.')));
    }

    /**
     * Returns the acknowledge mode the session was created with.
     *
     * @exception JMSException If the session is closed.
     */

    public synchronized int getAckMode()
            throws JMSException {

     // Returns the raw ack mode stored at construction, even for a transacted session.
     checkSessionStarted();

     return (ack_mode);

    }

  /**
   * Returns the acknowledge mode of the session, or SESSION_TRANSACTED
   * if the session is transacted.
   *
   * @see javax.jms.Session
   */
  public int getAcknowledgeMode() throws JMSException
  {
     // A transacted session reports SESSION_TRANSACTED regardless of the ack mode it was given.
     if (transacted)
	  return Session.SESSION_TRANSACTED;
     else
          return ack_mode;
  }

    
    // Get an Oracle Callable statement for the query we want ..

    OracleCallableStatement getAdtNoRecplStmt()
        throws SQLException
    {
       // Enqueue statement for ADT payloads with no recipient list. At 8200 or above it also binds
       // signature and transformation; raw user data is always passed as null.
       if (st_adt_rep == null) {
	       
           if (is82compatible()) {
                AQjmsOracleDebug.trace (5, 
                       "AQjmsSession.getAdtNoRecplStmt", 
                       "82compat- adt");
               st_adt_rep = (OracleCallableStatement)db_conn.prepareCall (
                            "begin " +
                            "dbms_aqin.aq$_enqueue_obj_no_recpl( " +
                            "queue_name => ?, sender_name => ?, sender_addr =>?, sender_protocol => ?, original_msgid => ?, " +
                            "correlation => ?, visibility => ?," +
                            "priority => ?, delay => ?, expiration=> ?, " +
                            "relative_msgid => ?, sequence_deviation => ?, " +
                            "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, object_user_data => ?, msgid => ?, " +
                            "signature => ?, transformation => ? " +
                            "); " +
                            "end; "); 
           } else {
                AQjmsOracleDebug.trace (5, 
                       "AQjmsSession.getAdtNoRecplStmt", 
                       "not 82 compat- adt");
               st_adt_rep = (OracleCallableStatement)db_conn.prepareCall (
                            "begin " +
                            "dbms_aqin.aq$_enqueue_obj_no_recpl( " +
                            "queue_name => ?, sender_name => ?, sender_addr =>?, sender_protocol => ?, original_msgid => ?, " +
                            "correlation => ?, visibility => ?," +
                            "priority => ?, delay => ?, expiration=> ?, " +
                            "relative_msgid => ?, sequence_deviation => ?, " +
                            "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, object_user_data => ?, msgid => ?" +
                            "); " +
                            "end; ");
           }
        }
        else ((PreparedStatement)st_adt_rep).clearParameters();

        // The caller sets every parameter before executing.
        return st_adt_rep;

    }

    OracleCallableStatement getAdtStmt()
        throws SQLException
    {
       // Like getAdtNoRecplStmt, but the call takes a recipients parameter. At 8200 or above it
       // also adds signature and transformation.
       if (st_adt == null) {
           if (is82compatible()) {
                st_adt = (OracleCallableStatement)db_conn.prepareCall (
		        "begin " +    
		        "dbms_aqin.aq$_enqueue_obj( " + 
		        "queue_name => ?, sender_name => ?, sender_addr => ?, sender_protocol => ?, original_msgid => ?, " +
		        "correlation => ?, visibility => ?, " +  
		        "priority=> ?, delay => ?, expiration=> ?, " +
		        "relative_msgid => ?, sequence_deviation => ?," +
                        "exception_queue => ?, payload_type => ?, " +
                        "raw_user_data => null, object_user_data => ?, msgid => ?, recipients => ?, "  +
			"signature => ?, transformation => ? "  +
           	        "); " +
		        "end; "); 
           } else {
                st_adt = (OracleCallableStatement)db_conn.prepareCall (
		        "begin " +    
		        "dbms_aqin.aq$_enqueue_obj( " + 
		        "queue_name => ?, sender_name => ?, sender_addr => ?, sender_protocol => ?, original_msgid => ?, " +
		        "correlation => ?, visibility => ?, " +  
		        "priority=> ?, delay => ?, expiration=> ?, " +
		        "relative_msgid => ?, sequence_deviation => ?," +
                        "exception_queue => ?, payload_type => ?, " +
                        "raw_user_data => null, object_user_data => ?, msgid => ?, recipients => ? "  +
           	        "); " +
		        "end; "); 
           }
        }
        else ((PreparedStatement)st_adt).clearParameters();

        // The cached statement is returned with its parameters cleared when it was reused.
        return st_adt;

    }

    // Function to get the Array dequeue stmt
    OracleCallableStatement getArrayDequeueStmt (String qtabletype)
                     throws SQLException
    {
        // Picks the array dequeue statement by the queue table payload type, ignoring case, and
        // prepares it on first use. These statements do not vary with dbversion, and an unknown
        // type returns null.
        if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_MESSAGE"))
        {
            if (st_array_dequeue == null)
                st_array_dequeue = (OracleCallableStatement)db_conn.prepareCall(
                    "begin " +
                    "dbms_aqjms_internal.aq$_jms_dequeue_messages( " +
                    "queue_name => ?, "       +     // service = queue/topic
                    "num_messages => ?, "+
                    "consumer_name => ?, "       +     // consumer name
                    "dequeue_mode => ?, "   +           // mode= remove/browse
                    "navigation => ?, "       +         // FIRST_MSG/NEXT_MSG
                    "visibility => ?, " +               // ON_COMMIT/IMMEDIATE
                    "wait => ?, " +
                    "correlation => ?, "  +             // correlation id
                    "deq_condition => ?, "  +           // dequeue condition
                    "signature => ?, "  + 
                    "transformation => ?, "  +          // transformation
                    "message_props => ?, " +
                    "messages => ?, " +
                    "msgids => ?, " +
                    "num_dequeued => ? " +
                    "); " +
                    "end; ");
            else ((PreparedStatement)st_array_dequeue).clearParameters();
            // The six payload branches below have the same named parameters and differ only in the
            // procedure they call.
            return (st_array_dequeue);
        }
        else if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_TEXT_MESSAGE"))
        {
            if (st_array_text_dequeue == null)
                st_array_text_dequeue = (OracleCallableStatement)db_conn.prepareCall(
                    "begin " +
                    "dbms_aqjms_internal.aq$_jms_dequeue_text_messages( " +
                    "queue_name => ?, " +            // service = queue/topic
                    "num_messages => ?, "+
                    "consumer_name => ?, "       +     // consumer name
                    "dequeue_mode => ?, "   +           // mode= remove/browse
                    "navigation => ?, "       +         // FIRST_MSG/NEXT_MSG
                    "visibility => ?, " +               // ON_COMMIT/IMMEDIATE
                    "wait => ?, " +
                    "correlation => ?, "  +             // correlation id
                    "deq_condition => ?, "  +           // dequeue condition
                    "signature => ?, "  +
                    "transformation => ?, "  +          // transformation
                    "message_props => ?, " +
                    "messages => ?, " +
                    "msgids => ?, " +
                    "num_dequeued => ? " +
                    "); " +
                    "end; ");
            else ((PreparedStatement)st_array_text_dequeue).clearParameters();
            // Text payload variant.
            return (st_array_text_dequeue);
        }
        else if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_BYTES_MESSAGE"))
        {
            if (st_array_bytes_dequeue == null)
                st_array_bytes_dequeue = (OracleCallableStatement)db_conn.prepareCall(
                    "begin " +
                    "dbms_aqjms_internal.aq$_jms_dequeue_bytes_messages( "  +
                    "queue_name => ?, "       + 
                    "num_messages => ?, "+
                    "consumer_name => ?, "       +
                    "dequeue_mode => ?, "   +
                    "navigation => ?, "       +
                    "visibility => ?, " +
                    "wait => ?, " +
                    "correlation => ?, "                       +
                    "deq_condition => ?, "                     +
                    "signature => ?, "  +
                    "transformation => ?, "                       +
                    "message_props => ?, " +
                    "messages => ?, " +
                    "msgids => ?, " +
                    "num_dequeued => ? " +
                    "); " +
                    "end; ");
            else ((PreparedStatement)st_array_bytes_dequeue).clearParameters();
            // Bytes payload variant.
            return (st_array_bytes_dequeue);
        }
        else if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_STREAM_MESSAGE"))
        {
            if (st_array_stream_dequeue == null)
                st_array_stream_dequeue = (OracleCallableStatement)db_conn.prepareCall(
                    "begin " +
                    "dbms_aqjms_internal.aq$_jms_dequeue_stream_messages( " +
                    "queue_name => ?, "       + 
                    "num_messages => ?, "+
                    "consumer_name => ?, "       +    
                    "dequeue_mode => ?, "   +        
                    "navigation => ?, "       +      
                    "visibility => ?, " +
                    "wait => ?, " +
                    "correlation => ?, "                       +
                    "deq_condition => ?, "                     +
                    "signature => ?, "  +
                    "transformation => ?, "                       +
                    "message_props => ?, " +
                    "messages => ?, " +
                    "msgids => ?, " +
                    "num_dequeued => ? " +
                    "); " +
                    "end; ");
            else ((PreparedStatement)st_array_stream_dequeue).clearParameters();
            // Stream payload variant.
            return (st_array_stream_dequeue);
        }
        else if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_MAP_MESSAGE"))
        {
            if (st_array_map_dequeue == null)
                 st_array_map_dequeue = (OracleCallableStatement)db_conn.prepareCall(
                    "begin " +
                    "dbms_aqjms_internal.aq$_jms_dequeue_map_messages( " +
                    "queue_name => ?, "   + 
                    "num_messages => ?, "+
                    "consumer_name => ?, " +      
                    "dequeue_mode => ?, "   +        
                    "navigation => ?, "       +          
                    "visibility => ?, " +
                    "wait => ?, " +
                    "correlation => ?, "                       +
                    "deq_condition => ?, "                     +
                    "signature => ?, "  +
                    "transformation => ?, "                       +
                    "message_props => ?, " +
                    "messages => ?, " +
                    "msgids => ?, " +
                    "num_dequeued => ? " +
                    "); " +
                    "end; ");
            else ((PreparedStatement)st_array_map_dequeue).clearParameters();
            // Map payload variant.
            return (st_array_map_dequeue);
        }
        else if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_OBJECT_MESSAGE"))
        {
            if (st_array_object_dequeue == null)
                st_array_object_dequeue = (OracleCallableStatement)db_conn.prepareCall(
                    "begin " +
                    "dbms_aqjms_internal.aq$_jms_dequeue_object_messages( " +
                    "queue_name => ?, "   + 
                    "num_messages => ?, "+
                    "consumer_name => ?, "       +
                    "dequeue_mode => ?, "   +
                    "navigation => ?, "       +
                    "visibility => ?, " +
                    "wait => ?, " +
                    "correlation => ?, "                       +
                    "deq_condition => ?, "                     +
                    "signature => ?, "  +
                    "transformation => ?, "                       +
                    "message_props => ?, " +
                    "messages => ?, " +
                    "msgids => ?, " +
                    "num_dequeued => ? " +
                    "); " +
                    "end; ");
            else ((PreparedStatement)st_array_object_dequeue).clearParameters();
            // Object payload variant.
            return (st_array_object_dequeue);
        }
        // Any other payload type gives null; the caller has to handle this.
        return null;
    }

  // Function to get the Array stmts
  OracleCallableStatement getArrayEnqueueStmt(String qtabletype)
                     throws SQLException
  {
    // Array enqueue counterpart of getArrayDequeueStmt. It picks a cached statement by payload
    // type ignoring case, returns null for unknown types and binds message, property and result
    // arrays by name.
    if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_MESSAGE"))
    {
      if (st_array_enqueue == null)
        st_array_enqueue = (OracleCallableStatement)db_conn.prepareCall (
        	"begin " +
        	"dbms_aqjms_internal.aq$_jms_enqueue_messages( queue_name => ?, " +
        	"messages => ?, num_messages => ?, " +
        	"message_props => ?, visibility => ?, " +
        	"relative_msgid => ?, sequence_deviation => ?, " +
        	"transformation => ?, msgids => ?, errors => ?, num_enqueued => ? " +
        	"); " +
        	"end; ");
      else ((PreparedStatement)st_array_enqueue).clearParameters();
      // The generic JMS message variant.
      return (st_array_enqueue);
    } 
    else if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_TEXT_MESSAGE"))
    {
      if (st_array_text_enqueue == null)
        st_array_text_enqueue = (OracleCallableStatement)db_conn.prepareCall (
           	"begin " +
        	"dbms_aqjms_internal.aq$_jms_enqueue_text_messages( queue_name => ?, " +
        	"messages => ?, num_messages => ?, " +
        	"message_props => ?, visibility => ?, " +
        	"relative_msgid => ?, sequence_deviation => ?, " +
        	"transformation => ?, msgids => ?, errors => ?, num_enqueued => ? " +
        	"); " +
        	"end; ");
      else ((PreparedStatement)st_array_text_enqueue).clearParameters();
      // Text payload variant.
      return (st_array_text_enqueue);
    } 
    else if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_BYTES_MESSAGE"))
    {
      if (st_array_bytes_enqueue == null)
        st_array_bytes_enqueue = (OracleCallableStatement)db_conn.prepareCall (
           	"begin " +
        	"dbms_aqjms_internal.aq$_jms_enqueue_bytes_messages( queue_name => ?, " +
        	"messages => ?, num_messages => ?, " +
        	"message_props => ?, visibility => ?, " +
        	"relative_msgid => ?, sequence_deviation => ?, " +
        	"transformation => ?, msgids => ?, errors => ?, num_enqueued => ? " +
        	"); " +
        	"end; ");
      else ((PreparedStatement)st_array_bytes_enqueue).clearParameters();
      // Bytes payload variant.
      return(st_array_bytes_enqueue);
    }
    else if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_STREAM_MESSAGE"))
    {
      if (st_array_stream_enqueue == null)
        st_array_stream_enqueue = (OracleCallableStatement)db_conn.prepareCall (
           	"begin " +
        	"dbms_aqjms_internal.aq$_jms_enqueue_stream_messages( queue_name => ?, " +
        	"messages => ?, num_messages => ?, " +
        	"message_props => ?, visibility => ?, " +
        	"relative_msgid => ?, sequence_deviation => ?, " +
        	"transformation => ?, msgids => ?, errors => ?, num_enqueued => ? " +
        	"); " +
        	"end; ");
      else ((PreparedStatement)st_array_stream_enqueue).clearParameters();
      // Stream payload variant.
      return(st_array_stream_enqueue);
    }
    else if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_MAP_MESSAGE"))
    {
      if (st_array_map_enqueue == null)
        st_array_map_enqueue = (OracleCallableStatement)db_conn.prepareCall (
           	"begin " +
        	"dbms_aqjms_internal.aq$_jms_enqueue_map_messages( queue_name => ?, " +
        	"messages => ?, num_messages => ?, " +
        	"message_props => ?, visibility => ?, " +
        	"relative_msgid => ?, sequence_deviation => ?, " +
        	"transformation => ?, msgids => ?, errors => ?, num_enqueued => ? " +
        	"); " +
        	"end; ");
      else ((PreparedStatement)st_array_map_enqueue).clearParameters();
      // Map payload variant.
      return (st_array_map_enqueue);
    }
    else if (qtabletype.equalsIgnoreCase("SYS.AQ$_JMS_OBJECT_MESSAGE"))
    {
      if (st_array_object_enqueue == null)
        st_array_object_enqueue = (OracleCallableStatement)db_conn.prepareCall (
           	"begin " +
        	"dbms_aqjms_internal.aq$_jms_enqueue_object_messages( queue_name => ?, " +
        	"messages => ?, num_messages => ?, " +
        	"message_props => ?, visibility => ?, " +
        	"relative_msgid => ?, sequence_deviation => ?, " +
        	"transformation => ?, msgids => ?, errors => ?, num_enqueued => ? " +
        	"); " +
        	"end; ");
      else ((PreparedStatement)st_array_object_enqueue).clearParameters();
      // Object payload variant.
      return(st_array_object_enqueue);
    }
    // null for payload types that have no array statement.
    return null;
  }

    OracleCallableStatement getBytesStmt()
        throws SQLException
    { 
	    
        // Prepares the bytes enqueue statement once. At 8200 or above it binds signature and
        // transformation, plus gen_payload when genMsgCompatible holds; the remaining branches
        // prepare shorter forms of the same procedure.
        if (st_bytes == null) {
	   
	   if (is82compatible()) {
		   if (genMsgCompatible()) {
                st_bytes = (OracleCallableStatement)db_conn.prepareCall (
                            "begin " +
                            "dbms_aqin.aq$_jms_enqueue_bytes_message( " +
                            "queue_name => ?, sender_name => ?, sender_addr => ?, sender_protocol => ?, " +
                            "original_msgid => ?, " +
                            "correlation => ?, visibility => ?, " +
                            "priority => ?, delay => ?, expiration=> ?, " +
                            "relative_msgid => ?, sequence_deviation => ?, " +
                            "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, bytes_message => ?, recipients => ?, " +
                            "msgid => ?, gen_payload => ?, signature => ?, transformation => ? " +
                            "); " +
                            "end; ");
		   } else {
                st_bytes = (OracleCallableStatement)db_conn.prepareCall (
                            "begin " +
                            "dbms_aqin.aq$_jms_enqueue_bytes_message( " +
                            "queue_name => ?, sender_name => ?, sender_addr => ?, sender_protocol => ?, " +
                            "original_msgid => ?, " +
                            "correlation => ?, visibility => ?, " +
                            "priority => ?, delay => ?, expiration=> ?, " +
                            "relative_msgid => ?, sequence_deviation => ?, " +
                            "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, bytes_message => ?, recipients => ?, " +
                            "msgid => ?, signature => ?, transformation => ? " +
                            "); " +
                            "end; ");
		   }
           } else if (is10compatible()) {
	        st_bytes = (OracleCallableStatement)db_conn.prepareCall (
			    "begin " +
			    "dbms_aqin.aq$_jms_enqueue_bytes_message( " +
			    "queue_name => ?, sender_name => ?, sender_addr => ?, sender_protocol => ?, " +
                            "original_msgid => ?, " +
			    "correlation => ?, visibility => ?, " +
			    "priority => ?, delay => ?, expiration=> ?, " +
			    "relative_msgid => ?, sequence_deviation => ?, " +
			    "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, bytes_message => ?, recipients => ?, " +
	                    "msgid => ?, ins_empty_lob => ? " +
			    "); " +
                            "end; ");
           } else {
	        st_bytes = (OracleCallableStatement)db_conn.prepareCall (
			    "begin " +
			    "dbms_aqin.aq$_jms_enqueue_bytes_message( " +
			    "queue_name => ?, sender_name => ?, sender_addr => ?, sender_protocol => ?, " +
                            "original_msgid => ?, " +
			    "correlation => ?, visibility => ?, " +
			    "priority => ?, delay => ?, expiration=> ?, " +
			    "relative_msgid => ?, sequence_deviation => ?, " +
			    "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, bytes_message => ?, recipients => ?, " +
                            "msgid => ? " + 
			    "); " +
                             "end; ");
           }
	}
        else ((PreparedStatement)st_bytes).clearParameters();

        // The caller has to set parameters that match whichever signature was prepared.
        return st_bytes;

    }

    // get consumer check interval 
    int getCloseCheckInterval()
    {
      // Read by consumers; the default is 120 seconds.
      return cl_check_interval;
    }

    // getCompliant
    boolean getCompliant()
    {
      // Traces the compliant flag on every call.
      AQjmsOracleDebug.trace (4, "AQjmsSession.getCompliant", 
                          "Session <compliant>:" + compliant);
      return compliant;
    }

    // returns the session's database connection
    public Connection getDBConnection()
        throws JMSException
    {
        // Throws when the session is closed, except on the thread running localClose.
        checkSessionStarted();
        return db_conn;
    }

    OracleCallableStatement getDequeueStmt()
        throws SQLException
    { 
       // Prepares the single-message dequeue call once, with a longer positional parameter list at
       // 8200 or above than below it.
       if (deq_stmt == null) {
	  if (is82compatible()) {
            deq_stmt = (OracleCallableStatement)db_conn.prepareCall (
		        "begin dbms_aqin.aq$_dequeue_in( " +
		        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end; ");	    
          } else {
            deq_stmt = (OracleCallableStatement)db_conn.prepareCall (
		        "begin dbms_aqin.aq$_dequeue_in( " +
		        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end; "); 
          }
       }
       else ((PreparedStatement)deq_stmt).clearParameters();
       // Reused with its parameters cleared after the first call.
       return deq_stmt;
    }

  /**
   * Gets the durable subscriber with the specified name 
   * and topic 
   *
   * @param topic           topic of the subscriber
   * @param subs_name       name of subscriber
   *
   * @exception JMSException If JMS fails to return a Sbuscriber for the Session.
   */
  public TopicSubscriber getDurableSubscriber(Topic topic, String subs_name) 
	throws JMSException, InvalidDestinationException
  {
      // No payload factory.
      return getDurableSubscriber(topic, subs_name, null);
  }

  public synchronized TopicSubscriber getDurableSubscriber(Topic topic, String subs_name, 
						   Object payload_factory) 
	throws JMSException, InvalidDestinationException
  {
        // Returns a consumer for an existing durable subscriber, or null when the database has
        // none under the cut name. It takes the selector, noLocal and transformation from the
        // client map when an entry exists.
        AQjmsOracleDebug.trace (5, "AQjmsSession.getDurableSubscriber", 
                "entry");
	TopicSubscriber subscriber = null;
	checkSessionStarted();

	// A null name fails with error 116, a null topic throws InvalidDestinationException 166, and a
	// destination that is not a topic fails with 126.
	if (subs_name == null) 
	    AQjmsError.throwEx (116);

	if (topic == null)
	    throw (new InvalidDestinationException(AQjmsError.getMessage(166)));
	
	if (!(topic instanceof AQjmsDestination) ||
            (((AQjmsDestination) topic).isTopic() == false) )
            AQjmsError.throwInvalidDestEx (126);

	// Fails with error 107 while a session listener is set.
	if (getMessageListener() != null) {
	    AQjmsError.throwEx (107,
                             "getDurableSubscriber after MessageListener of Session is set");
	}

        // The name is cut to 30 characters to match how it was stored.
        subs_name = chopit(subs_name, MAX_SUBSCRIBER_LEN);
        AQjmsAgent agent = null;
        try
        {
            agent = new AQjmsAgent ();
            agent.setName (subs_name);
        }
        catch (SQLException sql_ex)
        {
            AQjmsOracleDebug.traceEx (3, 
                                   "AQjmsSession.getDurableSubscriber - error createing agent",
                                   sql_ex);
            throw (new AQjmsException(sql_ex));
        }

        // A subscriber missing from the database gives null, not an exception, and nothing is
        // added to the client map.
        if (!checkSubscriberExists(topic, agent))
        {
            AQjmsOracleDebug.trace (3, "AQjmsSession.getDurableSubscriber",
                    "subscriber is not in database, return null!!!");
            return null;
        }
        AQjmsOracleDebug.trace (3, "AQjmsSession.getDurableSubscriber", 
                "found the subscriber in the database");

        // The client ID is forced, so the map lookup works even when no ID was set.
        String clientID = jms_conn.getClientIDForce();
        // A non-null entry means the map knows this subscriber's original selector, noLocal and
        // transformation.
        AQjmsCliSubMapEntry entry = AQjmsClientSubscriberMap.addClientSubscriber(clientID, subs_name, topic);
        if (entry != null)
        {
            AQjmsOracleDebug.trace (3, "AQjmsSession.getDurableSubscriber", 
                                    "found the subscriber in the map");
            // The selector is rebuilt from the stored text and noLocal flag, so noLocal again
            // becomes a clause with the connection ID.
            AQjmsSelector jms_sel = getAQJmsSelector((AQjmsDestination) topic, entry.m_selector, entry.m_noLocal, payload_factory);
            subscriber = new AQjmsConsumer( this, topic, 20, 3,
                                  subs_name, payload_factory, jms_sel, entry.m_transformation, entry.m_noLocal, true);
        }
        else
        {
            AQjmsOracleDebug.trace (3, "AQjmsSession.getDurableSubscriber", 
                                    "Did not found the subscriber in the map");
            // Without a map entry the consumer has no selector, no transformation and noLocal
            // false.
            subscriber = new AQjmsConsumer( this, topic, 20, 3,
                                  subs_name, payload_factory, null, null, false, false);
        }

        // The consumer is registered, but m_subt is not updated, so unsubscribe(String) cannot
        // find it by name.
        cons_list.put(subscriber, subscriber);
        AQjmsOracleDebug.trace (5, "AQjmsSession.getDurableSubscriber", 
                "exit");
	return subscriber;
    }  // getDurableSubscriber


    OracleCallableStatement getEnqueueStmt(Message message)
        throws SQLException
    {
        // Picks the enqueue statement by message class, in the order text, bytes, stream, map,
        // object. Any other class gets null.
        if (message instanceof AQjmsTextMessage)
        {
            return (getTextStmt());
        }
        else if (message instanceof AQjmsBytesMessage)
        {
            return (getBytesStmt());
        }
        else if (message instanceof AQjmsStreamMessage)
        {
            return (getStreamStmt());
        }
        else if (message instanceof AQjmsMapMessage)
        {
            return (getMapStmt());
        }
        else if (message instanceof AQjmsObjectMessage)
        {
            return (getObjectStmt());
        }
        // Message classes outside these five give null.
        return null;
    }

    // get AQjmsConnection
    public AQjmsConnection getJmsConnection()
     throws JMSException
    {
        // Returns the field directly; after close it is null.
        return jms_conn;
    }

    // Utility to get JMS destination from Oracle AQ .. 
    // returns null for non-JMS payload types.
    public Destination getJmsDestination (AQOracleQueue aq_queue)
        throws JMSException
    {
        // Builds a JMS destination for an existing database queue. Queues with a non-JMS payload
        // type give null. A multi-consumer queue whose property queue type is not 1 becomes a
        // topic (kind 20); everything else becomes a queue (kind 10).
        Destination jms_dest = null;
        AQjmsDestinationProperty dest_property = null;
        Connection db_conn = null;
        AQOracleQueueTable q_table = null;
        String ptype = null;

        db_conn = getDBConnection();
        try {
               // check type of message .. 
               ptype = aq_queue.getObjectPayloadType();
		// Only the six SYS.AQ$_JMS_* payload types are turned into JMS destinations.
		if ( !ptype.equalsIgnoreCase("SYS.AQ$_JMS_MESSAGE") &&
		    !ptype.equalsIgnoreCase("SYS.AQ$_JMS_TEXT_MESSAGE") &&
		    !ptype.equalsIgnoreCase("SYS.AQ$_JMS_BYTES_MESSAGE") &&
		    !ptype.equalsIgnoreCase("SYS.AQ$_JMS_MAP_MESSAGE") &&
		    !ptype.equalsIgnoreCase("SYS.AQ$_JMS_OBJECT_MESSAGE") &&
		    !ptype.equalsIgnoreCase("SYS.AQ$_JMS_STREAM_MESSAGE") )
		    {
			    jms_dest = null;
		    } else {
                // get all the properties .. 
                AQjmsOracleDebug.trace(5,
                                       "AQjmsSession.getJmsDestination",
                                       "before newAQjmsDestProp");

                // The queue's current properties are read from the database.
                dest_property = new AQjmsDestinationProperty (
				   aq_queue.getProperty(true));

                // A multi-consumer queue whose queue type is 1 still becomes a queue.
                if (aq_queue.isMultiConsumer() &&
                    (dest_property.getQueueType() != 1))
                {
                    jms_dest = new AQjmsDestination(
				         aq_queue.getOwner(), aq_queue.getName(),
                                         20,  aq_queue.getPayloadType(),
                                         aq_queue.getObjectPayloadType(),
                                         dest_property, aq_queue.getQueueTableName(),
				         aq_queue.isSecure());
                }
                else
                {
                    jms_dest = new AQjmsDestination(
				         aq_queue.getOwner(), aq_queue.getName(),
                                         10,  aq_queue.getPayloadType(),
                                         aq_queue.getObjectPayloadType(),
                                         dest_property, aq_queue.getQueueTableName(),
					 aq_queue.isSecure());
                }
		    }
        } 
	catch (AQException aq_ex)
        {
           // AQException is wrapped in AQjmsException.
           AQjmsOracleDebug.traceEx (5, "AQjmsSession.geJmsDestination", aq_ex);
           throw (new AQjmsException(aq_ex));
        }
        return jms_dest;
    }

    OracleCallableStatement getMapStmt()
        throws SQLException
    { 
	    
	// Prepares the map enqueue statement once, using the same dbversion choice as the bytes
	// statement.
	if (st_map == null) {

	  if (is82compatible()) {
		   if (genMsgCompatible()) {
	                st_map = (OracleCallableStatement)db_conn.prepareCall (
				  "begin " +
				  "dbms_aqin.aq$_jms_enqueue_map_message( " +
				  "queue_name => ?, sender_name => ?, sender_addr =>?, sender_protocol => ?, " +
                                  "original_msgid => ?, " +
				  "correlation => ?, visibility => ?, " +
				  "priority => ?, delay => ?, expiration=> ?, " +
				  "relative_msgid => ?, sequence_deviation => ?, " +
				  "exception_queue => ?, payload_type => ?, " +
                                  "raw_user_data => null, map_message => ?, recipients => ?, " +
                                  "msgid => ?, gen_payload => ?, signature => ?, transformation => ?" +
				  "); " +
                                  "end; ");
		   } else {
	                st_map = (OracleCallableStatement)db_conn.prepareCall (
				  "begin " +
				  "dbms_aqin.aq$_jms_enqueue_map_message( " +
				  "queue_name => ?, sender_name => ?, sender_addr =>?, sender_protocol => ?, " +
                                  "original_msgid => ?, " +
				  "correlation => ?, visibility => ?, " +
				  "priority => ?, delay => ?, expiration=> ?, " +
				  "relative_msgid => ?, sequence_deviation => ?, " +
				  "exception_queue => ?, payload_type => ?, " +
                                  "raw_user_data => null, map_message => ?, recipients => ?, " +
                                  "msgid => ?, signature => ?, transformation => ?" +
				  "); " +
                                  "end; ");
		   }
	  } else if (is10compatible()) {
	                st_map = (OracleCallableStatement)db_conn.prepareCall (
				  "begin " +
				  "dbms_aqin.aq$_jms_enqueue_map_message( " +
				  "queue_name => ?, sender_name => ?, sender_addr =>?, sender_protocol => ?, " +
                                  "original_msgid => ?, " +
				  "correlation => ?, visibility => ?, " +
				  "priority => ?, delay => ?, expiration=> ?, " +
				  "relative_msgid => ?, sequence_deviation => ?, " +
				  "exception_queue => ?, payload_type => ?, " +
                                  "raw_user_data => null, map_message => ?, recipients => ?, " +
	                          "msgid => ?, ins_empty_lob => ? " +
				  "); " +
                                  "end; ");
	  
	  } else {
	                st_map = (OracleCallableStatement)db_conn.prepareCall (
				  "begin " +
				  "dbms_aqin.aq$_jms_enqueue_map_message( " +
				  "queue_name => ?, sender_name => ?, sender_addr =>?, sender_protocol => ?, " +
                                  "original_msgid => ?, " +
				  "correlation => ?, visibility => ?, " +
				  "priority => ?, delay => ?, expiration=> ?, " +
				  "relative_msgid => ?, sequence_deviation => ?, " +
				  "exception_queue => ?, payload_type => ?, " +
                                  "raw_user_data => null, map_message => ?, recipients => ?, " +
	                          "msgid => ? " +
				  "); " +
                                  "end; ");
	    }
	}
        else 
	    ((PreparedStatement)st_map).clearParameters();

        // Reused with its parameters cleared on later calls.
        return st_map;

    }


    /**
     * Gets the MessageListener for this session.
     * <P>Retrieves the session's distinguished message listener.
     *
     * @return a MessageListener
     * 
     * @exception JMSException  If an internal error occurs while getting
     *                        the message listener for the session.
     *
     * @see oracle.jms.AQjmsSession#setMessageListener(MessageListener listener)
     */
     public synchronized MessageListener getMessageListener() throws JMSException
	{
           // Returns null when no listener was set or after it was cleared.
           return (privileged_listener);
        } // getMessageListener

    private long getOCIErrorHandle()
    {
        // Index 1 holds OCIErrHandle.
        return oci_handles[1];
    }

    protected long[] getOCIHandles()
        throws JMSException
    {
        // Reads the native handles from the JDBC connection and, when they differ from those
        // stored, frees the old AQ context and builds a new one with ociinit. It returns null
        // without doing anything unless the driver is oci8 or oci, OCI AQ is enabled and the
        // native path flag is set.
        String drv = jms_conn.getDriver();
        String osName;

        // The driver name is compared ignoring case; a thin driver always leaves oci_aq_cntxt at
        // 0.
        if (((!drv.equalsIgnoreCase("oci8")) && (!drv.equalsIgnoreCase("oci")))
            || (!AQDriverManager.isOciAQEnabled())
            || ( !AQjmsConstants.OCI_NATIVE_PATH))
            return null;

        Properties prop = new Properties();
        Connection db_conn = getOurDBConnection();
        // try to load the client library on Windows
        try
        {
            // Loads the client library once on Windows. Exceptions and errors are only traced, and
            // loaded_library stays false so a later session retries.
            if (!loaded_library)
            {
                osName = System.getProperty("os.name");

                if (osName.toUpperCase().startsWith("WINDOWS"))
                {
                    System.loadLibrary ("oraclient10");
                    loaded_library = true;
                }
            }
        } catch (Exception ex) {
            AQjmsOracleDebug.traceEx(3, "AQjmsSession.loadLibrary excp:", ex);
        } catch (Error err) {
            AQjmsOracleDebug.traceErr(3, "AQjmsSession.loadLibrary error:", err);
        }

        try {
           // If the handle properties cannot be read, the call fails with error 122.
           prop = ((oracle.jdbc.internal.OracleConnection)db_conn).getOCIHandles();
        } catch (Exception e) {
          AQjmsError.throwEx (122, 
                              "Properties Not Found", e);
        }

         AQjmsOracleDebug.trace (5, 
                "AQjmsSession.getOCIHandles():",
                "Got DBAccess properties ");

         long h0, h1, h2;
         // Each handle is parsed from its decimal string. A missing property makes parseLong throw
         // NumberFormatException.
         h0 = Long.parseLong(prop.getProperty("OCIEnvHandle"));
         h1 = Long.parseLong(prop.getProperty("OCIErrHandle"));
         h2 = Long.parseLong(prop.getProperty("OCISvcCtxHandle"));

         // When any handle changed, the old context is freed and a new one built. On the first
         // call the stored handles are 0, so this branch runs; identical handles leave the context
         // in place.
         if (h0 != oci_handles[0] || 
             h1 != oci_handles[1] || h2 != oci_handles[2]) {
           freeOCIHandles();
           oci_handles[0] = h0;
           oci_handles[1] = h1;
           oci_handles[2] = h2;

           AQjmsOracleDebug.trace(3, 
                                  "AQjmsSession.getOCIHandles():", 
                                  "(Re)got oci handles ");

	   int tid = 0;
	
	   // Takes the thread id from the name after its first 7 characters. For example, "Thread-5"
	   // gives 5, while "main" throws and leaves 0.
	   String tname = Thread.currentThread().getName();
	   try {
             AQjmsOracleDebug.println ("Tname.substring:" + tname.substring(7) + "::");
	     tid = Integer.parseInt(tname.substring(7));
	   } catch (Exception e) {
             /* ignore and pass 0; */
	   }

	   try {
             // ociinit also receives the trace level, the temp-LOB choice and dbversion. A failure
             // is raised as error 122.
             oci_aq_cntxt = ociinit(oci_handles, AQjmsOracleDebug.getTraceLevel(), 
				    tid, toUseTempLobs(), dbversion);
          } catch (Exception e) {
             AQjmsError.throwEx (122, 
                                 "OCI Init failed!", e);
          }
          AQjmsOracleDebug.trace(3,
                                 "AQjmsSession.getOCIHandles():",
                                 "(Re)initialized AQ context");
       } 

       // The returned array is the field itself, not a copy.
       return oci_handles;
   } // getOCIHandles


   private long getOCIServiceHandle()
   {
       // Index 2 holds OCISvcCtxHandle; markClosed passes it to ocibreak.
       return oci_handles[2];
   }

    OracleCallableStatement getObjectStmt()
        throws SQLException
    { 
    
	// Prepares the object enqueue statement once, using the same dbversion choice as the other
	// single-message enqueue statements.
	if (st_object == null) {

           if (is82compatible()) {
              if (genMsgCompatible()) {
                st_object = (OracleCallableStatement)db_conn.prepareCall (
                            "begin dbms_aqin.aq$_jms_enqueue_object_message( " + 
                            "queue_name => ?, sender_name => ?, sender_addr=> ?, sender_protocol => ?, " +
                            "original_msgid => ?, " +
                            "correlation => ?, visibility => ?, " +
                            "priority => ?, delay => ?, expiration=> ?, " +
                            "relative_msgid => ?, sequence_deviation => ?, " +
                            "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, object_message => ?, recipients => ?, msgid => ?, gen_payload => ?, " +
                            "signature => ?, transformation => ? " +
                            "); " +
                            "end; "); 
               } else {
                st_object = (OracleCallableStatement)db_conn.prepareCall (
                            "begin dbms_aqin.aq$_jms_enqueue_object_message( " + 
                            "queue_name => ?, sender_name => ?, sender_addr=> ?, sender_protocol => ?, " +
                            "original_msgid => ?, " +
                            "correlation => ?, visibility => ?, " +
                            "priority => ?, delay => ?, expiration=> ?, " +
                            "relative_msgid => ?, sequence_deviation => ?, " +
                            "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, object_message => ?, recipients => ?, msgid => ?, " +
                            "signature => ?, transformation => ? " +
                            "); " +
                            "end; "); 
               }
	    } else if (is10compatible()) {
                st_object = (OracleCallableStatement)db_conn.prepareCall (
                            "begin dbms_aqin.aq$_jms_enqueue_object_message( " + 
                            "queue_name => ?, sender_name => ?, sender_addr=> ?, sender_protocol => ?, " +
                            "original_msgid => ?, " +
                            "correlation => ?, visibility => ?, " +
                            "priority => ?, delay => ?, expiration=> ?, " +
                            "relative_msgid => ?, sequence_deviation => ?, " +
                            "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, object_message => ?, recipients => ?, msgid => ?, " +
	                    "ins_empty_lob => ? " +
                            "); " +
                            "end; "); 
            } else {
                st_object = (OracleCallableStatement)db_conn.prepareCall (
                            "begin dbms_aqin.aq$_jms_enqueue_object_message( " + 
                            "queue_name => ?, sender_name => ?, sender_addr=> ?, sender_protocol => ?, " +
                            "original_msgid => ?, " +
                            "correlation => ?, visibility => ?, " +
                            "priority => ?, delay => ?, expiration=> ?, " +
                            "relative_msgid => ?, sequence_deviation => ?, " +
                            "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, object_message => ?, recipients => ?, msgid => ? " +
                            "); " +
                            "end; "); 
	    }
        }
        else ((PreparedStatement)st_object).clearParameters();

        // Reused with its parameters cleared after the first call.
        return st_object;

    }

    private synchronized Connection getOurDBConnection()
    {
       // Returns the connection without the closed check; localClose, freeOCIHandles and
       // getOCIHandles use it.
       return db_conn;
    }

  // Get a Queue given the owner and name
  public synchronized Queue getQueue( String owner, String name)
    throws JMSException
  {
    // Looks up an existing queue and turns it into a JMS queue. It reads the queue table to refuse
    // multi-consumer destinations with error 130, after closing the handles it opened.
    AQjmsOracleDebug.trace (3, "AQjmsSession.getQueue IN",
                        " owner: " + owner + ", name: " + name);
    AQOracleSession sess = null;
    AQOracleQueue aq_queue = null;
    Queue jms_queue = null;
    AQjmsDestinationProperty dest_property = null;
    Connection db_conn = null;
    AQOracleQueueTable q_table = null;
    db_conn = getDBConnection();
    try {
      // create the Oracle Queue ...
      sess = new AQOracleSession(db_conn);
      AQjmsOracleDebug.trace (5, 
                "AQjmsSession.getQueue", "created AQOracleSession");
      // AQOracleSession.getQueue throws AQException for an unknown queue, and that becomes an
      // AQjmsException.
      aq_queue = (AQOracleQueue)sess.getQueue(owner, name);
      AQjmsOracleDebug.trace (5, 
                "AQjmsSession.getQueue", "finish AQOracleSession.getQueue()");

      // get the dest property ... and create the JMS Queue ...
      dest_property = new AQjmsDestinationProperty (
            aq_queue.getProperty(true));
      // The destination is built as a queue (kind 10) before the multi-consumer check.
      jms_queue = new AQjmsDestination(
      	aq_queue.getOwner(),
      	aq_queue.getName(),
      	10, aq_queue.getPayloadType(),
              aq_queue.getObjectPayloadType(),
      	dest_property, aq_queue.getQueueTableName(),
              aq_queue.isSecure());

      // Get Queue table properties to see if multiconsumer 
      q_table = (AQOracleQueueTable)getQueueTable(aq_queue.getOwner(),
              aq_queue.getQueueTableName());
      // The queue and session are closed before the check below, so the error path does not leave
      // them open.
      aq_queue.close();
      sess.close();

      // A multi-consumer table with a queue type other than 1 counts as a topic. For example, a
      // multi-consumer table with queue type 1 is still accepted as a queue.
      boolean isMulti = (q_table.isMulticonsumerEnabled()) && 
          (dest_property.getQueueType() != 1);

      // Closes the AQ session that getQueueTable left open on the table.
      q_table.getAQSession().close();

      // A topic-like destination is refused with error 130.
      if (isMulti)
           AQjmsError.throwEx (130);

     } catch (AQException aq_ex) {
                AQjmsOracleDebug.traceEx (5, 
                        "AQjmsSession.getQueue", aq_ex);
		throw (new AQjmsException(aq_ex));
     }
     AQjmsOracleDebug.trace (3, "AQjmsSession.getQueue EXIT", 
		       "");
     return jms_queue;

   } 

    /**
     * Gets a queue table  given the owner and queue table name.
     * @param owner Owner of the queue table
     * @param name Name of the queue table
     * @exception JMSException If JMS fails to return a queue table for the appropriate
     *                 name.
     */
    public synchronized AQQueueTable getQueueTable(String owner, String name)
               throws JMSException {
          // The AQOracleSession is not closed here; getQueue and getTopic close it afterwards
          // through getAQSession on the returned table.
          AQOracleSession sess = null;
          AQQueueTable q_table = null;
	  Connection db_conn = null;
          db_conn = getDBConnection();
         try {
           // Create the Oracle QTable
          sess = new AQOracleSession(db_conn);
          // An unknown table gives an AQException, which is wrapped.
          q_table = sess.getQueueTable(owner, name);

	  return q_table;
         }
         catch (AQException aq_ex)
         {
   	  AQjmsOracleDebug.traceEx (3, "AQjmsSession.getQueueTable", aq_ex);
	  throw (new AQjmsException(aq_ex));
        }
     } // QueueTable getQueueTable


    OracleCallableStatement getStreamStmt()
        throws SQLException
    {

        // Prepares the stream enqueue statement once, using the same dbversion choice as the other
        // single-message enqueue statements.
        if (st_stream == null) {
	  if ( is82compatible()) {
               if (genMsgCompatible()) {
                st_stream = (OracleCallableStatement)db_conn.prepareCall (
                            "begin dbms_aqin.aq$_jms_enqueue_stream_message( " + 
                            "queue_name => ?, sender_name => ?, sender_addr=> ?, sender_protocol => ?, " +
                            "original_msgid => ?, " +
                            "correlation => ?, visibility => ?, " +
                            "priority => ?, delay => ?, expiration=> ?, " +
                            "relative_msgid => ?, sequence_deviation => ?, " +
                            "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, stream_message => ?, recipients => ?, " + 
                            "msgid => ?, gen_payload => ?, signature => ?, transformation => ?" +
                            "); " +
                            "end; "); 
                } else {
                st_stream = (OracleCallableStatement)db_conn.prepareCall (
                            "begin dbms_aqin.aq$_jms_enqueue_stream_message( " + 
                            "queue_name => ?, sender_name => ?, sender_addr=> ?, sender_protocol => ?, " +
                            "original_msgid => ?, " +
                            "correlation => ?, visibility => ?, " +
                            "priority => ?, delay => ?, expiration=> ?, " +
                            "relative_msgid => ?, sequence_deviation => ?, " +
                            "exception_queue => ?, payload_type => ?, " +
                            "raw_user_data => null, stream_message => ?, recipients => ?, " + 
                            "msgid => ?, signature => ?, transformation => ?" +
                            "); " +
                            "end; "); 
                }
          } else if (is10compatible()) {
               st_stream = (OracleCallableStatement)db_conn.prepareCall (
                       "begin dbms_aqin.aq$_jms_enqueue_stream_message( " + 
                        "queue_name => ?, sender_name => ?, sender_addr=> ?, sender_protocol => ?, " +
                        "original_msgid => ?, " +
                        "correlation => ?, visibility => ?, " +
                        "priority => ?, delay => ?, expiration=> ?, " +
                        "relative_msgid => ?, sequence_deviation => ?, " +
                        "exception_queue => ?, payload_type => ?, " +
                        "raw_user_data => null, stream_message => ?, recipients => ?, " + 
                        "msgid => ?, ins_empty_lob => ? " +
                        "); " +
                        "end; "); 
          } else {
               st_stream = (OracleCallableStatement)db_conn.prepareCall (
                       "begin dbms_aqin.aq$_jms_enqueue_stream_message( " + 
                        "queue_name => ?, sender_name => ?, sender_addr=> ?, sender_protocol => ?, " +
                        "original_msgid => ?, " +
                        "correlation => ?, visibility => ?, " +
                        "priority => ?, delay => ?, expiration=> ?, " +
                        "relative_msgid => ?, sequence_deviation => ?, " +
                        "exception_queue => ?, payload_type => ?, " +
                        "raw_user_data => null, stream_message => ?, recipients => ?, " + 
                        "msgid => ? " +
                        "); " +
                        "end; "); 
         }
        }
        else ((PreparedStatement)st_stream).clearParameters();

        // Reused with its parameters cleared after the first call.
        return st_stream;

    }

    // Function to get an unique subscriber name (per connection / session ...).
    private String getSubsName ()
           throws JMSException
     {
       // Builds "TSUB_" + temp count + "_" + connection ID. For example, count 3 and ID ABC give
       // TSUB_3_ABC; longer results are cut to 30 characters.
       String id = jms_conn.getConnectionID();
       int n = jms_conn.getTempCount();
       String subs_name = "TSUB_"+n+"_"+id;
       subs_name = chopit (subs_name, MAX_SUBSCRIBER_LEN);
       return subs_name;
    }

    // Get a unique Temp name 
   private String getTempName ()
           throws JMSException
   {
        // Builds "TMPQ_" + temp count + "_" + connection ID without cutting it; makeTemporaryQueue
        // cuts it to 24.
        String id = jms_conn.getConnectionID();
        int n = jms_conn.getTempCount();
        return "TMPQ_"+n+"_"+id;
   }

    OracleCallableStatement getTextStmt()
        throws SQLException
    { 
    
        // Prepares the text enqueue statement once, using the same dbversion choice as the bytes
        // statement.
        if (st_text == null) {
          if (is82compatible()) {
              if (genMsgCompatible()) {
		  st_text = (OracleCallableStatement)db_conn.prepareCall (
		        "begin " +
		        "dbms_aqin.aq$_jms_enqueue_text_message( " +
		        "queue_name => ?, sender_name => ?, " +
		        "sender_addr => ?, sender_protocol => ?, " +
                        "original_msgid => ?, " +
                        "correlation => ?, visibility => ?, " +
		        "priority => ?, delay => ?, expiration=> ?, " +
		        "relative_msgid => ?, sequence_deviation => ?, " +
		        "exception_queue => ?, payload_type => ?, " +
		        "raw_user_data => null, text_message => ?, recipients => ?, " + 
		        "msgid => ?, gen_payload => ?, signature => ?, transformation=> ? " +
		        "); " +
                        "end; "); 
              } else {
		  st_text = (OracleCallableStatement)db_conn.prepareCall (
		        "begin " +
		        "dbms_aqin.aq$_jms_enqueue_text_message( " +
		        "queue_name => ?, sender_name => ?, " +
		        "sender_addr => ?, sender_protocol => ?, " +
                        "original_msgid => ?, " +
                        "correlation => ?, visibility => ?, " +
		        "priority => ?, delay => ?, expiration=> ?, " +
		        "relative_msgid => ?, sequence_deviation => ?, " +
		        "exception_queue => ?, payload_type => ?, " +
		        "raw_user_data => null, text_message => ?, recipients => ?, " + 
		        "msgid => ?, signature => ?, transformation=> ? " +
		        "); " +
                        "end; "); 
              }
         } else if (is10compatible()) {
       	    	 st_text = (OracleCallableStatement)db_conn.prepareCall (
		        "begin " +
		        "dbms_aqin.aq$_jms_enqueue_text_message( " +
		        "queue_name => ?, sender_name => ?, " +
		        "sender_addr => ?, sender_protocol => ?, " +
                        "original_msgid => ?, " +
                        "correlation => ?, visibility => ?, " +
		        "priority => ?, delay => ?, expiration=> ?, " +
		        "relative_msgid => ?, sequence_deviation => ?, " +
		        "exception_queue => ?, payload_type => ?, " +
		        "raw_user_data => null, text_message => ?, recipients => ?, " + 
		        "msgid => ?, ins_empty_lob => ? " +
		        "); " +
                        "end; "); 
         } else {
      	    	 st_text = (OracleCallableStatement)db_conn.prepareCall (
		        "begin " +
		        "dbms_aqin.aq$_jms_enqueue_text_message( " +
		        "queue_name => ?, sender_name => ?, " +
		        "sender_addr => ?, sender_protocol => ?, " +
                        "original_msgid => ?, " +
                        "correlation => ?, visibility => ?, " +
		        "priority => ?, delay => ?, expiration=> ?, " +
		        "relative_msgid => ?, sequence_deviation => ?, " +
		        "exception_queue => ?, payload_type => ?, " +
		        "raw_user_data => null, text_message => ?, recipients => ?, " + 
		        "msgid => ? " +
		        "); " +
                        "end; "); 
         }

        } else ((PreparedStatement)st_text).clearParameters();
        // Reused with its parameters cleared after the first call.
        return st_text;
    }

  // Get a Topic given the owner and name
  public synchronized Topic getTopic( String owner, String name)
    throws JMSException
  {
    // Looks up an existing destination as a topic (kind 20). It refuses it with error 142 when the
    // queue table is not multi-consumer, after closing the handles it opened.
    AQOracleSession sess = null;
    AQOracleQueue aq_queue = null;
    Topic jms_topic = null;
    AQjmsDestinationProperty dest_property = null;
    Connection db_conn = null;
    AQOracleQueueTable q_table = null;
    db_conn = getDBConnection();
    try {
     sess = new AQOracleSession(db_conn);
     // An unknown name gives an AQException, which is wrapped.
     aq_queue = (AQOracleQueue)sess.getQueue(owner, name);

     // get the dest property ... and create the JMS Topic ...
     dest_property = new AQjmsDestinationProperty (
           aq_queue.getProperty(true));
     jms_topic = new AQjmsDestination(
     	aq_queue.getOwner(),
     	aq_queue.getName(),
     	20, aq_queue.getPayloadType(),
             aq_queue.getObjectPayloadType(),
     	dest_property, aq_queue.getQueueTableName(),
             aq_queue.isSecure());

     // Get Queue table properties to see if multiconsumer 
     q_table = (AQOracleQueueTable)getQueueTable(aq_queue.getOwner(),
             aq_queue.getQueueTableName());
     // The queue, the session and the table's AQ session are all closed before the check, so the
     // error path leaves nothing open.
     aq_queue.close();
     sess.close();
     q_table.getAQSession().close();
     
     // Unlike getQueue, the queue type is not checked here; only the table's multi-consumer flag
     // counts.
     if (!(q_table.isMulticonsumerEnabled()))
        AQjmsError.throwEx (142);

     return jms_topic;

   } catch (AQException aq_ex) {
		AQjmsOracleDebug.traceEx (5, "AQjmsSession.getTopic", aq_ex);
		throw (new AQjmsException(aq_ex));
    }
   } 

    public synchronized boolean getTransacted()
            throws JMSException {
     // Throws on a closed session, then returns the flag fixed at construction.
     checkSessionStarted();
     return (transacted);
    }

    /**
     * Gets the type Map for this connection. This is an Oracle Specific extension.
     *       
     * @return a Map of type to class bindings       
     *         
     * @exception JMSException  If an internal error occurs while getting     
     *                        type Map for the connection.       
     */           
       public Map getTypeMap() throws JMSException
        {
          // Returns the live type map of the connection, which may be null. The agent methods add
          // the SYS.AQ$_AGENT mapping to this same map.
          Map type_map = null;
          OracleConnection db_conn = null;
          try
          {
            db_conn = (OracleConnection)getDBConnection();
	     type_map = db_conn.getTypeMap();
             if (type_map != null)
	         AQjmsOracleDebug.trace (5,
			       "AQjmsSession.getTypeMap", "typemap found");
             else
	         AQjmsOracleDebug.trace (5,
			       "AQjmsSession.getTypeMap", "typemap NULL");
	     return type_map;
          } catch (SQLException sql_ex)
          {
  	    AQjmsOracleDebug.traceEx (3, "AQjmsSession.getTypeMap", sql_ex);
	    // A SQLException is traced and wrapped.
	    throw (new AQjmsException (sql_ex));
          }
        }

   public void grantSystemPrivilege( String privilege, String grantee, 
				     boolean admin_option )
			 throws JMSException
   {
          // Grants a system privilege through AQOracleAdmin on a temporary AQ session over this
          // connection.
          AQOracleSession sess = null;
	  Connection db_conn = null;
          db_conn = getDBConnection();
          try
          {
             sess = new AQOracleSession(db_conn);
             AQOracleAdmin.grantSystemPrivilege(sess, privilege, grantee, 
			      admin_option);
             // The AQ session is closed only after a successful grant.
             sess.close();
          } catch (AQException aq_ex)
          {
     	    AQjmsOracleDebug.traceEx (3, "AQjmsSession.grantSystemPrivilege", aq_ex);
  	    throw (new AQjmsException(aq_ex));
         }
      } // grantSystemPrivilege

    /**
     * Returns true if a native OCI AQ context has been initialized.
     */
   public boolean hasOciAQContext()
   {
      // True only after a successful ociinit and until freeOCIHandles resets the context.
      return oci_aq_cntxt != 0;
   }

    /**
     * Checks to see if the JDBC driver has
     * participated in a global txn.
     */
    boolean inGlobalTrans(boolean reCheck)
    {
        // Reports whether a global transaction is active. It is always false when emulated XA is
        // off; otherwise the handler answers, and reCheck is passed through.
        boolean inGT = false;

        AQjmsOracleDebug.trace(3,
                               "AQjmsSession.inGlobalTrans", "entry");

        if (xaHandler == null)
            AQjmsOracleDebug.trace(3,
                                   "AQjmsSession.inGlobalTrans", 
				   "oracle.jms.useEmulatedXA is off");
	else
        {
            AQjmsOracleDebug.trace(3,
                                   "AQjmsSession.inGlobalTrans", 
				   "oracle.jms.useEmulatedXA is on");
            // The handler decides using reCheck; localClose passes true.
            inGT = xaHandler.inGlobalTrans(reCheck);
        }

        AQjmsOracleDebug.trace(3,
                               "AQjmsSession.inGlobalTrans", "exit");
        return inGT;
    }

    /**
     * Checks to see if the session is in a listener or not
     */
    boolean inListener()
    {
       // Reads m_inlis under m_lsync, pairing with startListener and stopListener.
       boolean ret = false;
       synchronized(m_lsync)
       {
            ret = m_inlis;
       }
       return ret;
    }

    boolean is10compatible()
    {
      // True at 10000 and above; for example, 9202 gives false and 10000 gives true.
      if (dbversion >= 10000)
            return true;
      return false;
    }

    boolean is82compatible()
    {
      // True at 8200 and above; for example, 8170 gives false and 8200 gives true.
      boolean v82compatible;
      v82compatible = false;
      if (dbversion >= 8200)
              v82compatible = true;
      return v82compatible;
    }

    boolean is92compatible()
    {
      // True at 9200 and above; every such value is also 82-compatible.
      boolean v92compatible;
      v92compatible = false;
      if (dbversion >= 9200)
              v92compatible = true;
      return v92compatible;
    }


    /**
     * Checks to see if the dequeue stmt is cached or not
     */
    public boolean isDeqStmtCachingEnabled()
    {
        // Returns the flag as set by setDeqStmtCachingFlag; the constructor starts it at false.
        return cache_deq_stmt;
    }

    boolean isInTransaction( boolean reCheck ) throws JMSException
    {
        // A transacted session short-circuits, so inGlobalTrans is only asked when transacted is
        // false.
        return transacted || inGlobalTrans(reCheck);
    }


    // This method returns true if the session is closed .. also 
    // if the underlying db_conn is closed .. we will mark the
    // JMS session to be closed too.
    boolean isSessionClosed() throws JMSException
    {
        // Reports the session as closed when markClosed has run, when jms_conn is null, or when
        // the database connection reports closed or throws from isClosed. A closed result clears
        // jms_conn, so the state never reverts.
        boolean closed = false;
        if (close_in_progress)
            return true;

        // Synchronizing on m_consync makes the check and the clearing of jms_conn one step between
        // threads.
        synchronized( m_consync )
        {
		// A null jms_conn, whether from localClose or from an earlier check, means the session is
		// closed.
		if (jms_conn == null)
                    closed = true;
                else 
                {
                    // A null database connection counts as open.
                    if (db_conn != null)
                    {
                        try
                        {                       
                            // an exception from isClosed() is treated as closed
                            if (db_conn.isClosed() == true)
                                closed = true;
                            else
                                closed = false;
                        } 
			catch (Exception e)
                        {
                            closed = true;
                        }
                    }
                    else
                    {
                        closed = false;
                    }

                    // Clearing jms_conn makes every later call return closed without touching the
                    // database.
                    if (closed == true)
                        jms_conn = null;
                }
        }
        return closed;
    }

   /**
    * Session close closes all the Oracle JDBC statements and resources.
    * The JMS connection is not closed.
    */
   protected synchronized void localClose()
        throws JMSException
   {
        // Releases the session's resources without closing the JMS connection. The steps run in
        // order: free the native context, close the subscriber statements, close the enqueue and
        // dequeue statements, roll back local work, close the generalized connection and clear
        // jms_conn. closingThread lets this thread get past checkSessionStarted while it works.
        Session jms_conn_sess = null;
        Enumeration producers = null;
        Enumeration consumers = null;
        AQjmsProducer curr_prod = null;
        AQjmsConsumer curr_cons = null;
        Enumeration browsers = null;
        AQjmsQueueBrowser curr_browser = null;
        Properties prop = null;
        Connection our_conn = null;

	AQjmsOracleDebug.trace (3, 
			    "AQjmsSession.closeSessionResources", "entry ...");
        // Set first, so checkSessionStarted lets the closing thread through even though markClosed
        // has already marked the session closed.
        closingThread = Thread.currentThread();
        // Uses the connection without the closed check.
        our_conn = getOurDBConnection();

        try {
          // The native context is freed only while the connection is open; any error is traced and
          // ignored.
          if (oci_aq_cntxt != 0 && !our_conn.isClosed()) {
              freeOCIHandles();
           }
         } catch (Exception exc) {
           // dont do anything ..
           AQjmsOracleDebug.traceEx (5, 
                              "AQjmsSession.close-exc freeing oci handles", 
                              exc);
         }

        /* Close all of our Statements */
        try
        {
            // The subscriber and agent statements are closed and set to null; close errors end
            // this block and are ignored.
            if (rems_stmt != null)
	    {
	        rems_stmt.close();
		rems_stmt = null;
	    }
            if (adds_stmt != null)
	    {
	        adds_stmt.close();
		adds_stmt = null;
	    }
            if (alts_stmt != null)
	    {
	        alts_stmt.close();
		alts_stmt = null;
	    }
            if (bind_stmt != null)
	    {
	        bind_stmt.close();
		bind_stmt = null;
	    }
            if (ubnd_stmt != null)
	    {
	        ubnd_stmt.close();
		ubnd_stmt = null;
	    }
            if (chks_stmt != null)
	    {
	        chks_stmt.close();
		chks_stmt = null;
	    }
        }
        catch (Exception e) {}

        // destroyStmt closes each cached enqueue and dequeue statement and sets its field to null.
        destroyStmt(st_text);
        destroyStmt(st_bytes);
        destroyStmt(st_map);
        destroyStmt(st_object);
        destroyStmt(st_stream);
        destroyStmt(st_adt);
        destroyStmt(st_adt_rep);
        destroyStmt(deq_stmt);
        destroyStmt(st_array_enqueue);
        destroyStmt(st_array_text_enqueue);
        destroyStmt(st_array_bytes_enqueue);
        destroyStmt(st_array_stream_enqueue);
        destroyStmt(st_array_map_enqueue);
        destroyStmt(st_array_object_enqueue);
        destroyStmt(st_array_dequeue);
        destroyStmt(st_array_text_dequeue);
        destroyStmt(st_array_bytes_dequeue);
        destroyStmt(st_array_stream_dequeue);
        destroyStmt(st_array_map_dequeue);
        destroyStmt(st_array_object_dequeue);

        try
        {
	    // Rolls back unless the connection is already closed, a global transaction is active
	    // (rechecked), or the generalized connection is external. A SQLException from the rollback
	    // is wrapped and thrown, and the lines after it are skipped.
	    if ( ! ((our_conn == null) || our_conn.isClosed()) )
	        if ( (!inGlobalTrans(true)) && (!genConn.isExternal()) )  // rollback
	        {
	            AQjmsOracleDebug.trace(4,
                                          "AQjmsSession.closeSessionResources",
					  "abort txn");
		    our_conn.rollback();
	        }
		else
		{
	            AQjmsOracleDebug.trace(4,
                                          "AQjmsSession.closeSessionResources",
					  "not aborting txn");
		}
        }
        catch (SQLException sql_ex) { throw (new AQjmsException(sql_ex)); }

        try
	{
	    AQjmsOracleDebug.trace(4,
                                 "AQjmsSession.closeSessionResources",
				 "Closing general Connection");

            // Closes the generalized connection and ignores any error.
            genConn.close();
        }
	catch (Exception e) { }

        // Clearing jms_conn makes isSessionClosed report closed; closingThread is reset so no
        // thread keeps the exemption.
        jms_conn = null;
        closingThread = null;
   }


    /**
     * Method which will make a 'temp queue'.
     * @param isMulti true to create a multi-consumer (topic) destination
     * @exception JMSException On failure
     */
    private AQjmsDestination makeTemporaryQueue( boolean isMulti )
        throws JMSException
    {
        // An empty name has no dot, so the owner is the connected user.
        String   owner = getAQOwner("");
        // For example, TMPQ_7_ plus a 19-character connection ID is 27 characters and is cut to
        // 24. Cutting it again to 24 for the table name gives the same value, so the queue and its
        // table share one name.
        String qName = chopit(getTempName(), MAX_QUEUE_NAME_LEN);
        String qtName = chopit(qName, MAX_QUEUETABLE_NAME_LEN);

	AQQueueTableProperty qtProp = null;
	try
	{
	    // The temporary table holds JMS messages sorted by priority and then enqueue time; isMulti
	    // chooses multi-consumer for a topic.
	    qtProp = new AQQueueTableProperty("SYS.AQ$_JMS_MESSAGE");
	    qtProp.setSortOrder("priority,enq_time");
	    qtProp.setMultiConsumer(isMulti);
        }
	catch (AQException e)
	{
	    throw (new AQjmsException(e));
	}

        // The table and the queue are created with autonomous true.
        AQQueueTable qt = createQueueTable(owner, qtName, qtProp, true);
        AQjmsDestination q = null;
        // A multi-consumer table gets a topic and a single-consumer table gets a queue, matching
        // the checks in createTopic and createQueue.
        if (isMulti)
	     q = (AQjmsDestination)createTopic(qt, qName, 
			             new AQjmsDestinationProperty(), true);
        else
	     q = (AQjmsDestination)createQueue(qt, qName, 
			             new AQjmsDestinationProperty(), true);
        
        // Starts the new destination through this session before it is handed out.
        q.start(this, true, true, true);
        // Registered with the connection, whose lifetime the temporary destination follows.
        jms_conn.registerTemp(q);
        return q;
    }

    // Marks the Session closed ...
    public void markClosed()
    {
         // Setting the flag first makes isSessionClosed report closed at once, before any
         // statement is cancelled.
         close_in_progress = true; 
         try {
	     AQjmsOracleDebug.trace (5, "AQjmsSession.markClosed", 
			       System.currentTimeMillis() + ": Calling cancelAllStatements()");
	     // Cancels statements that may be running on other threads.
	     cancelAllStatements();
             // A null jms_conn here throws, which the catch below swallows.
             String drv = jms_conn.getDriver();
             String osName = System.getProperty("os.name");
             // Sends a native break only with an oci or oci8 driver, OCI AQ enabled, the native
             // path flag set, a platform that is not Windows, and a live context.
             if ((drv != null &&
                 (drv.equalsIgnoreCase("oci8") || drv.equalsIgnoreCase("oci")))
                 && ( AQDriverManager.isOciAQEnabled() )
                 && ( AQjmsConstants.OCI_NATIVE_PATH)
                 && (!osName.toUpperCase().startsWith("WINDOWS"))
                 && (oci_aq_cntxt != 0)) {
                 // ocibreak gets the service and error handles together with the AQ context.
                 ocibreak(getOCIServiceHandle(), getOCIErrorHandle(), 
                          oci_aq_cntxt);
             }
	     AQjmsOracleDebug.trace (4, "AQjmsSession.markClosed", 
			       System.currentTimeMillis() + ": Ended cancelAllStatements");
         } catch (Exception e) {
	     // Any failure is only traced, so marking the session closed never throws.
	     AQjmsOracleDebug.trace (4, "AQjmsSession.markClosed", 
                                     "Got exception: " + e);
            // dont do anything ..
         }
    }

    /**
     * Native calls backing the OCI path: break a running call, free the AQ context, and build it
     * with ociinit.
     */
    private native void ocibreak (long svcCtxHandle, long errHandle, 
		                  long cntxt) throws Exception;
    private native void ocifrctx (long[] handles, long cntxt, int traceLevel) 
        throws Exception;
    private native long ociinit (long[] handles, int traceLevel, int tid, 
                                 boolean useTempLobs, 
                                 short dbVersion) throws Exception;

    // method invoked before calling session close and localClose() methods
    protected synchronized void preClose() throws JMSException
    {
      // Only traces entry and exit.
      AQjmsOracleDebug.trace (4,
                                  "AQjmsSession.preClose", "ENTRY");
      AQjmsOracleDebug.trace (4,
                                  "AQjmsSession.preClose", "EXIT");
    }

    /**
     * Stop message delivery in this session, and restart delivery with
     * the oldest unacknowledged message. All consumers deliver messages
     * in serial order ...
     *
     * @exception JMSException If JMS fails to recover and restart the session.
     * @see javax.jms.Session
     */

    public synchronized void recover()
            throws JMSException {
       // On a non-transacted session, rolls back and restarts the consumers so unacknowledged
       // messages are delivered again. A transacted session fails with IllegalStateException 238.
       checkSessionStarted();

       // getAcknowledgeMode reports SESSION_TRANSACTED for a transacted session, which the next
       // check refuses.
       int ackm = getAcknowledgeMode();

       // valid only if transacted is false...
       if (ackm == Session.SESSION_TRANSACTED)
             AQjmsError.throwIllegalStateEx (238, null);
       // roll back for client acknowledge or when inside a listener
       if ((ackm == Session.CLIENT_ACKNOWLEDGE) || inListener())
       {
            // Runs for client-acknowledge, or for any mode while inside a listener. For example,
            // auto-acknowledge outside a listener returns without doing anything.
            Connection db_conn = null;
            try
            { 
               db_conn = getDBConnection();
               db_conn.rollback();
            } catch (SQLException sql_ex) { throw (new AQjmsException(sql_ex)); }
            // Consumers restart only after the rollback succeeds.
            restartConsumers();
       }
    } // recover

    // AQjmsConsumer to be removed ...

    public synchronized void removeConsumer(AQjmsConsumer que_con)
    {
          // For non durable subscribers just remove subscriber from AQ
          if( m_ndsubs.containsKey(que_con) )
          {
              // For a non-durable subscriber, the topic is found through its name in m_subt and
              // the database subscriber is removed. Any failure, including a missing m_subt entry,
              // is only traced, and the consumer still leaves m_ndsubs and cons_list.
              String subs_name = (String)m_ndsubs.get(que_con);
              try
              {
                  // The stored name was already cut; cutting it again changes nothing.
                  if (subs_name != null)
                      subs_name = chopit(subs_name, MAX_SUBSCRIBER_LEN);

                  // Try to remove the subscriber
                  AQjmsOracleDebug.trace(3,
                                         "AQjmsSession.removeConsumer",
                                         "Before removing non durable subscriber " + subs_name);
                  // Without a known topic, InvalidDestinationException 102 is thrown and then
                  // caught just below.
                  if( subs_name == null || !m_subt.containsKey(subs_name))
                  {
					  throw (new InvalidDestinationException(AQjmsError.getMessage(102)));
                  }
				  
                  Topic topic = (Topic)m_subt.get(subs_name);
                  AQjmsAgent agent = new AQjmsAgent();
                  agent.setName(subs_name);
                  // Removes the database subscriber, then drops the name from m_subt.
                  removeSubscriber(topic, agent);
                  m_subt.remove(subs_name);
                  AQjmsOracleDebug.trace(3,
                                         "AQjmsSession.removeConsumer",
                                         "Removed non durable subscriber " + subs_name);
              }
              catch (Exception ex) {
              	AQjmsOracleDebug.traceEx(3, "AQjmsSession.removeConsumer", ex);
              }
              // Remove this from the hash table of non durable subscribers
              m_ndsubs.remove(que_con);
          }

            // remove from the consumer list
        cons_list.remove(que_con);
        // Durable consumers only leave cons_list; their database subscribers stay.
        return;
    } //removeConsumer

    synchronized void removeRemoteSubscriber(Topic topic, AQjmsAgent remote_subscriber)
      throws JMSException
    {
	
	// Removes a subscriber that has an address from a topic. It uses the same checks as
	// createRemoteSubscriber (105, 197, 166, 126) and then calls removeSubscriber.
	String remote_dest = null;
        Connection db_conn = null;
        db_conn = getDBConnection();

	// A null agent fails with error 105.
	if (remote_subscriber == null) 
            AQjmsError.throwEx (105);

        try {
	   // getAddress can throw a SQLException, which is wrapped.
	   remote_dest = remote_subscriber.getAddress();
	} catch (SQLException sql_ex) {
            AQjmsOracleDebug.traceEx (3, 
		"AQjmsSession.removeRemoteSubscriber2 - get address of remote subscriber",
		sql_ex);
	    throw (new AQjmsException(sql_ex));
        }
	// A null or empty address fails with error 197.
	if ((remote_dest == null) || remote_dest.equals(""))
            AQjmsError.throwEx (197);
        if (topic == null) 
            AQjmsError.throwEx (166);
        if (!(topic instanceof AQjmsDestination) ||
            (((AQjmsDestination) topic).isTopic() == false) )
            AQjmsError.throwInvalidDestEx (126);
        // removeSubscriber checks the topic again.
        removeSubscriber(topic, remote_subscriber);
    }

    private synchronized void removeSubscriber  (Topic topic, AQjmsAgent subscriber) 
        throws JMSException
    {
        // Removes a subscriber from a topic through dbms_aqjms.aq$_remove_subscriber on the cached
        // rems_stmt. The secure flag is bound at 9200 or above. On failure the statement is closed
        // and set to null, and the error is wrapped.
        String      t_name = "";
        String      subs_name = "";
        AQOracleAgent agt = null;
        Hashtable map = null;

        String      subs_addr = null;
        int         subs_prot = 0;
        Connection  db_conn = null;
        db_conn = getDBConnection();

        // A null topic throws InvalidDestinationException 166, a destination that is not a topic
        // throws 126, and a null agent fails with error 105.
        if (topic ==  null)
            AQjmsError.throwInvalidDestEx (166);

        if (!(topic instanceof AQjmsDestination) ||
            (((AQjmsDestination) topic).isTopic() == false) )
            AQjmsError.throwInvalidDestEx (126);

            if (subscriber == null) 
		      AQjmsError.throwEx (105);
            try {
            	  // The complete name and the agent fields become the statement arguments.
            	  t_name = ((AQjmsDestination) topic).getCompleteName();
            	  subs_name = subscriber.getName();
            	  subs_addr = subscriber.getAddress();
            	  subs_prot = subscriber.getProtocol();
            	  // Setup a Type Map for Agent Type
            	  try {
		  		// If the type map cannot be read, the call fails with error 112; if the agent
		  		// class cannot be mapped, it fails with error 146.
		  		map = (Hashtable) ((OracleConnection)db_conn).getTypeMap();
		  } catch (Exception e) {
			    AQjmsError.throwEx (112);
		  }
		  try {
		  	map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
		  } catch (Exception e) {
			  AQjmsError.throwEx (146);
		  }

            	  //
            	  // create the Oracle agent  
            	  //
            	  agt = new AQOracleAgent (subs_name, subs_addr, subs_prot);
	
            	  // The cached statement is reused after clearing its parameters; otherwise the
            	  // 3-parameter form is prepared at 9200 or above, and the named two-parameter
            	  // form below that.
            	  if (rems_stmt != null)
		  	rems_stmt.clearParameters();
           
		  else if (is92compatible()) {
                  AQjmsOracleDebug.trace(5,
                                  "AQjmsSession.removeSubscriber",
                                  "before remove_sub-92");
                  rems_stmt = db_conn.prepareCall ( "begin " +
                                    "dbms_aqjms.aq$_remove_subscriber(?, ?, ?); " +
                                    "end;" );
		  } else {
                  AQjmsOracleDebug.trace(5,
                                  "AQjmsSession.removeSubscriber",
                                  "before remove_sub-81");
                  rems_stmt = db_conn.prepareCall ( "begin " +
                                    "dbms_aqjms.aq$_remove_subscriber(queue => ?, " +
                                    "subscriber => ?); " +
                                    "end;" );
                  }
            
		  rems_stmt.setString (1, t_name);
		  rems_stmt.setObject (2, agt, Types.STRUCT);

                  // Parameter 3 (secure 1, else 0) is bound only when the 3-parameter form was
                  // prepared.
                  if (is92compatible()) {
                      if (((AQjmsDestination) topic).isSecure()) {
                          rems_stmt.setInt(3, 1);
                      } else {
                          rems_stmt.setInt(3, 0);
                      }
                  }

		  // The database errors seen by callers come from this call, for example 24035, which
		  // createSubInCompliantMode tolerates.
		  rems_stmt.execute();
            } catch (SQLException sqlex) {
                    // The cached statement is closed and set to null before the error is wrapped.
                    try { 
			rems_stmt.close(); 
			rems_stmt = null;
		   } catch (Exception e) {}
		    AQjmsOracleDebug.traceEx (3, "AQjmsSession.removeSubscriber", sqlex);
            throw (new AQjmsException(sqlex));
          }
    }

    /**
     * Restarts all consumers
     */
    synchronized void restartConsumers()
    {
        // Calls restart on each registered consumer; commitNoCheck, forceRollback, recover and
        // checkForGlobalTxn call this.
        AQjmsOracleDebug.trace (5,
                            "AQjmsSession.restartConsumers", "entry");
        // restart consumers
        Enumeration e = cons_list.elements();
      // The Hashtable enumeration walks the consumers in no fixed order.
      while (e.hasMoreElements())
      {
        AQjmsConsumer cons = (AQjmsConsumer) e.nextElement();
        cons.restart();
      }
    } // restartConsumers

    // revoke system privileges
    public void revokeSystemPrivilege( String privilege, String grantee )
      throws JMSException
   {
        // Revokes through AQOracleAdmin on a temporary AQ session, which is closed only after
        // success.
        AQOracleSession sess = null;
	Connection db_conn = null;
        db_conn = getDBConnection();
        try
        {
           sess = new AQOracleSession(db_conn);
           AQOracleAdmin.revokeSystemPrivilege(sess, privilege, grantee);
           sess.close();
       } catch (AQException aq_ex)
       {
  	     AQjmsOracleDebug.traceEx (3, "AQjmsSession.revokeSystemPrivilege", aq_ex);
  	     throw (new AQjmsException(aq_ex));
       }
   } //  revokeSystemPrivilege

    /**
     * Rollbacks any messages done in this session's current transaction.
     *
     * @exception JMSException If JMS fails to roll back due to some
     *                        internal error.
     * @see javax.jms.Session
     */
    public synchronized void rollback()
            throws JMSException
    {
         // Checks for an open session, then fails with IllegalStateException 228 when the session
         // is not transacted, before rolling back.
         checkSessionStarted();
         if (!transacted) 
                AQjmsError.throwIllegalStateEx (
			228, null);

         // Rolls back and restarts the consumers.
         forceRollback();
    }

    /**
     * Run method for a session; does nothing.
     */
    public void run()
     {
     } // run 

   // set consumer close interval ..
   public synchronized void setCloseCheckInterval (int interval)
        throws JMSException
   {
            // check for illegal value.
            if (interval >= 1)
                cl_check_interval = interval;
            else
                AQjmsError.throwEx (123, Integer.toString(1));
    } // setCloseCheckInterval 


    public void setDeqStmtCachingFlag(boolean value)
    {
        // Only stores the flag; isDeqStmtCachingEnabled reports it.
        cache_deq_stmt = value;
    }

    /**
     * Sets the MessageListener for this session.
     * Registers a <I>privileged</I> message listener for this session
     * and on all of its consumers.
     *
     * @param listener A MessageListener
     * 
     * @exception JMSException  If an internal error occurs while setting
     *                        the message listener for the session.
     *
     * @see oracle.jms.AQjmsSession#getMessageListener()
     */
    public synchronized void setMessageListener(MessageListener listener) throws JMSException
    {
          // Stores the listener, then passes it to every consumer already in cons_list. While it
          // is non-null, new consumers are refused with error 107; passing null clears it
          // everywhere and allows consumer creation again.
          privileged_listener = listener;
          // Consumers created earlier get the listener; later ones cannot be created until it is
          // cleared.
          Enumeration e = cons_list.elements();
          while (e.hasMoreElements())
          {
              AQjmsConsumer cons = (AQjmsConsumer) e.nextElement();
              cons.setPrivilegedMessageListener(listener);
          } // while
    } // setMessageListener

    
    void startListener()
    {
       // Marks the session as running a listener, under the same lock inListener reads.
       synchronized(m_lsync)
       {
          m_inlis = true;
       } 
    } 
    
    void stopListener()
    {
       // Clears the mark under m_lsync.
       synchronized(m_lsync)
       {
          m_inlis = false;
       } 
    } 
    // temporary LOBs are used only on 10g+ and when the connection enables them
    boolean toUseTempLobs()
    {
        // Temporary LOBs are used only at dbversion 10000 or above and when the connection enables
        // them; ociinit receives the result.
        return (is10compatible() && jms_conn.isUseTempLobs());
    } 

  public void unbindAgent (AQjmsAgent agent) throws JMSException
{
      // Unbinds an agent through dbms_aq.unbind_agent on the cached ubnd_stmt, following the same
      // pattern as bindAgent.
      Connection  db_conn = null;
      String   subs_name = "";
      AQOracleAgent  agt = null;
      Hashtable map = null;
      String      subs_addr = null;
      int         subs_prot = 0;

      db_conn = getDBConnection();

      // A null agent fails with error 105.
      if (agent == null)
          AQjmsError.throwEx (105);
      try {
	subs_name = agent.getName();
	subs_addr = agent.getAddress();
	subs_prot = agent.getProtocol();
	// Setup a Type Map for Agent Type
	try {
	    // If the type map cannot be read, the call fails with error 112; if the agent class cannot
	    // be mapped, it fails with error 146.
	    map = (Hashtable) ((OracleConnection)db_conn).getTypeMap();
	} catch (Exception e) { 
	     AQjmsError.throwEx (112);
	}
	try {
	    map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
	} catch (Exception ex) { 
	     AQjmsError.throwEx (146, ex);
	}
	//
	// setup the oracle agent 
	//
	agt = new AQOracleAgent (subs_name, subs_addr, subs_prot);

        // The cached statement is reused after clearing its parameters, or prepared on first use.
        if (ubnd_stmt != null)
	    ubnd_stmt.clearParameters();
        else
        {
            ubnd_stmt = db_conn.prepareCall ("begin " +
				        "dbms_aq.unbind_agent(agent=>?); " + 
				        "end;" );
        }

	// set the oracle agent 
	ubnd_stmt.setObject (1, agt, Types.STRUCT);
	// Only the agent struct is bound.
	ubnd_stmt.execute();
    } catch (SQLException sqlex) {
        // On failure the statement is closed and set to null so it is prepared again later.
        try  {
            ubnd_stmt.close();
        }
        catch (Exception e) {}
	ubnd_stmt = null;
        throw (new AQjmsException(sqlex));
    }
    return;
} // unbind_agent

  /**
   * Removes a durable subscriber since it is no longer needed.
   *
   * @param subs_name          name of subscriber
   *
   * @exception JMSException If JMS fails to remove the subscriber. 
   * @see javax.jms.TopicSession
   */
  public synchronized void unsubscribe(String subs_name) throws JMSException
  {
    // Removes a durable subscription by name alone. It works only for names this session recorded
    // in m_subt; otherwise InvalidDestinationException 235 is thrown. Queue-only sessions are
    // refused with 234.
    checkSessionStarted();
    if (sess_type == 10)
         AQjmsError.throwIllegalStateEx (234, null);

    // The name is cut to 30 characters to match how m_subt stores it.
    if (subs_name != null)
       subs_name = chopit (subs_name, MAX_SUBSCRIBER_LEN);

    if( subs_name != null && m_subt.containsKey(subs_name))
    {
        // Delegates with the stored topic, then drops the name only if removal succeeded.
        unsubscribe((Topic)m_subt.get(subs_name), subs_name);
        m_subt.remove(subs_name);
    }
    else
    {
        throw (new InvalidDestinationException(AQjmsError.getMessage (235)));
    }
  } // unsubscribe 

  public synchronized void unsubscribe (Topic topic, String subs_name) 
	throws JMSException
  {
    // Removes a durable subscriber from the given topic. In compliant mode the client map entry is
    // removed and the database subscriber deleted together under the map lock; in old mode only
    // the database subscriber is removed.
    TopicSubscriber subscriber = null;
    AQjmsAgent agent = null;
    Connection db_conn = null;

    AQjmsOracleDebug.trace (3, 
                         "AQjmsSession.unsubscribe", "entry");
    checkSessionStarted();
    db_conn = getDBConnection();

    // A null name fails with error 116 and a null topic with 166, before the name is cut and the
    // topic checked (126).
    if (subs_name == null)
        AQjmsError.throwEx (116);
    if (topic == null)
        AQjmsError.throwEx (166);

    // The name is cut to 30 characters, the same as at creation.
    subs_name = chopit (subs_name, MAX_SUBSCRIBER_LEN);
    if (!(topic instanceof AQjmsDestination) ||
        (((AQjmsDestination) topic).isTopic() == false) )
        AQjmsError.throwInvalidDestEx (126);

    // Traces the subscriber name and the topic name.
    AQjmsOracleDebug.trace(3,
                           "AQjmsSession.unsubscribe",
                           "subs name:" + subs_name 
                           + ", topic name:" + ((AQjmsDestination)topic).getTopicName());

    if (getCompliant())
    {
        AQjmsOracleDebug.trace(3,
                               "AQjmsSession.unsubscribe",
                               "unsubscribe in compliant mode, consult in memeory map before remove AQ subscriber.");
        // Holding the map's own lock keeps other map users from seeing the entry gone while the
        // database subscriber still exists.
        Object mapLock = AQjmsClientSubscriberMap.getMapLock();
        synchronized(mapLock)
        {
            // The map entry is removed before the database call, so a failed removal leaves the
            // map without the entry.
            AQjmsClientSubscriberMap.unsubscribeClientSubscriber(jms_conn.getClientIDForce(), subs_name);
            try
            {
                agent = new AQjmsAgent();
                agent.setName(subs_name);
                // A SQLException from setting up the agent is wrapped; errors from
                // removeSubscriber pass through unchanged.
                removeSubscriber( topic, agent );
            }
            catch (SQLException sql_ex)
            {
                    throw (new AQjmsException(sql_ex));
            }
        }
    }
    else
    {
        AQjmsOracleDebug.trace(3, 
                               "AQjmsSession.unsubscribe",
                               "unsubscribe in old mode, just remove the AQ subscriber.");
        try
        {
            // Old mode removes only the database subscriber.
            agent = new AQjmsAgent();
            agent.setName(subs_name);
            removeSubscriber( topic, agent );
        }
        catch (SQLException sql_ex)
        {
                throw (new AQjmsException(sql_ex));
        }
    }

    // Traces the exit; m_subt is left alone here, and unsubscribe(String) updates it.
    AQjmsOracleDebug.trace (3, 
    		                          "AQjmsSession.unsubscribe", "exit");
  } // unsubscribe

  public synchronized void unsubscribe( Topic topic, 
				AQjmsAgent remote_subscriber )
    throws JMSException
    {
      // Checks for an open session, then removes the subscriber that has an address, using
      // removeRemoteSubscriber's checks.
      checkSessionStarted();
      removeRemoteSubscriber(topic, remote_subscriber);
    }

} // AQjmsSession
