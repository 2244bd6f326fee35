/*
 * Receives messages from an AQ destination by binding the session's dequeue statement from the
 * consumer's mode, selector, navigation and transformation, then turning its out parameters into a
 * typed JMS message. receive, browse, the listener worker and purgeSeen all end in dequeue.
 * receiveMsg wraps it in a loop that takes the locks, blocks in the database for slices no longer
 * than the session's close-check interval, and releases the locks between slices. The navigation
 * position moves from the first to the next message after each dequeue, and restart and purgeSeen
 * reset it. Closing cancels an executing dequeue through m_busyStmt and undoes the registrations
 * made in the constructor.
 */
package oracle.jms;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

import oracle.AQ.AQSignature;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * Message consumer of a queue or a topic: queue receiver, durable or
 * non-durable topic subscriber, topic receiver, and the dequeuer behind the
 * browsers. Every receive is one call of dbms_aqin.aq$_dequeue_in through
 * the session's shared dequeue statement, under the consumer's and the
 * session's lock.
 */
public class AQjmsConsumer extends AQjmsObject
    implements AQjmsQueueReceiver, AQjmsTopicReceiver, TopicSubscriber
{
    private AQjmsSession        m_sess;
    private AQjmsDestination    m_dest;
    private int                 m_deqMode;        // 1 browse, 2 locked, 3 remove
    private String              m_consName;       // subscriber / recipient, null for queues
    private Object              m_ploadFactory;   // for non-JMS object types
    private AQjmsSelector       m_sel;
    private String              m_transformation;
    private boolean             m_noLocal;
    private boolean             m_inSubsMap;      // durable subscriber counted in AQjmsClientSubscriberMap
    private boolean             m_durable = true;
    private boolean             m_xmlReceive = false;
    /**
     * Set to 3 after each successful execute, so the following dequeue continues from the current
     * position; restart and purgeSeen put it back to 1. Volatile, so a change is seen by whichever
     * thread runs the next dequeue.
     */
    private volatile int        m_navigation = 1; // 1 first message, 3 next message
    /**
     * When non-zero it replaces m_navigation in every dequeue until it is set back to 0.
     */
    private int                 m_forcedNav = 0;  // set by setNavigationMode
    private MessageListener     m_listener = null;
    /**
     * Read without the monitor by receiveForListener and receiveMsg, hence volatile.
     */
    private volatile AQjmsListenerWorker m_worker = null;
    /**
     * Holds the statement only while execute runs, so markClosed on a closing thread can cancel a
     * blocked dequeue.
     */
    private volatile OracleCallableStatement m_busyStmt = null; // dequeue in progress

    AQjmsConsumer(AQjmsSession session, Destination dest, int dest_type,
                  int deq_mode, String cons_name, Object payload_factory)
        throws JMSException
    {
        // Consumers built this way are not counted in the subscriber map and have no selector,
        // transformation or noLocal.
        this(session, dest, dest_type, deq_mode, cons_name, payload_factory,
             null, null, false, false);
    }

    AQjmsConsumer(AQjmsSession session, Destination dest, int dest_type,
                  int deq_mode, String cons_name, Object payload_factory,
                  AQjmsSelector selector, String transformation)
        throws JMSException
    {
        this(session, dest, dest_type, deq_mode, cons_name, payload_factory,
             selector, transformation, false, false);
    }

    // durable (and non-durable) subscribers; in a compliant session they
    // are counted in the client subscriber map
    AQjmsConsumer(AQjmsSession session, Destination dest, int dest_type,
                  int deq_mode, String cons_name, Object payload_factory,
                  AQjmsSelector selector, String transformation, boolean noLocal)
        throws JMSException
    {
        // The map flag follows the session's compliance, so only subscribers of compliant sessions
        // are deactivated in the map by localClose.
        this(session, dest, dest_type, deq_mode, cons_name, payload_factory,
             selector, transformation, noLocal, session.getCompliant());
    }

    AQjmsConsumer(AQjmsSession session, Destination dest, int dest_type,
                  int deq_mode, String cons_name, Object payload_factory,
                  AQjmsSelector selector, String transformation, boolean noLocal,
                  boolean in_subs_map)
        throws JMSException
    {
        super("Consumer", session);

        m_sess = session;
        m_dest = (AQjmsDestination) dest;
        m_deqMode = deq_mode;
        m_consName = cons_name;
        m_ploadFactory = payload_factory;
        m_sel = selector;
        m_transformation = transformation;
        m_noLocal = noLocal;
        m_inSubsMap = in_subs_map;

        // only the connection that made a temporary destination reads it
        AQjmsConnection owner = AQjmsConnection.getJmsConnection(m_dest);
        // The refusal with error 107 comes before attach, so there is nothing to undo when it
        // throws.
        if (owner != null && owner != session.getJmsConnection())
            AQjmsError.throwEx(107, "a temporary destination of another connection");

        // attach and addConsForTempDest pair with removeConsumer and removeConsForTempDest in
        // localClose.
        session.attach(this);
        m_dest.addConsForTempDest();
        AQjmsOracleDebug.trace(4, "AQjmsConsumer.constructor",
                "dest=" + m_dest.getCompleteName() + " dest_type=" + dest_type
                + " deq_mode=" + deq_mode + " cons_name=" + cons_name);
    }

    // ------------------------------------------------------------------
    // JMS MessageConsumer / QueueReceiver / TopicSubscriber
    // ------------------------------------------------------------------

    public String getMessageSelector() throws JMSException
    {
        checkClosed("getMessageSelector");
        return (m_sel == null) ? null : m_sel.getSelectorString();
    }

    public synchronized MessageListener getMessageListener() throws JMSException
    {
        checkClosed("getMessageListener");
        return m_listener;
    }

    /**
     * Sets the listener; a worker thread then receives the messages and
     * calls it. A null listener stops the worker.
     */
    public synchronized void setMessageListener(MessageListener listener)
        throws JMSException
    {
        checkClosed("setMessageListener");
        // Only this method records the listener that getMessageListener returns; the privileged
        // path starts a worker without changing m_listener.
        m_listener = listener;
        startWorker(listener);
    }

    /**
     * Installs the session's message listener on this consumer.
     */
    synchronized void setPrivilegedMessageListener(MessageListener listener)
        throws JMSException
    {
        checkClosed("setPrivilegedMessageListener");
        startWorker(listener);
    }

    private void startWorker(MessageListener listener) throws JMSException
    {
        if (m_worker != null)
        {
            // m_worker is cleared before the old worker closes, so a receiveForListener still
            // running on the old worker's thread sees another worker or none and gets null.
            AQjmsListenerWorker old = m_worker;
            m_worker = null;
            old.close();
        }
        if (listener != null)
        {
            m_worker = new AQjmsListenerWorker(m_sess, this, listener);
            m_worker.launch();
        }
    }

    public Queue getQueue() throws JMSException
    {
        checkClosed("getQueue");
        return m_dest;
    }

    public Topic getTopic() throws JMSException
    {
        checkClosed("getTopic");
        return m_dest;
    }

    public boolean getNoLocal() throws JMSException
    {
        checkClosed("getNoLocal");
        return m_noLocal;
    }

    public Message receive() throws JMSException
    {
        return receive(0L);
    }

    /**
     * Receives the next message, waiting at most timeout milliseconds
     * (0 waits forever); null when the time is up or the consumer closes.
     */
    public Message receive(long timeout) throws JMSException
    {
        // Zero and any negative timeout both mean wait forever, passed on as -1.
        return receiveMsg("receive", m_deqMode, (timeout <= 0) ? -1L : timeout);
    }

    public Message receiveNoWait() throws JMSException
    {
        return receiveMsg("receiveNoWait", m_deqMode, 0L);
    }

    /**
     * One browse-mode dequeue (locked or not) whatever the consumer's mode.
     */
    public Message browse(long timeout, boolean locked) throws JMSException
    {
        // Mode 1 or 2 replaces the consumer's own mode for this call only, so browsing never
        // removes a message, even on a remove-mode receiver.
        return receiveMsg("browse", locked ? 2 : 1, (timeout <= 0) ? -1L : timeout);
    }

    public Message browseNoWait(boolean locked) throws JMSException
    {
        return receiveMsg("browseNoWait", locked ? 2 : 1, 0L);
    }

    /**
     * Called by the listener worker, which holds the receive lock and
     * commits or rolls back after onMessage.
     */
    Message receiveForListener() throws JMSException
    {
        checkClosed("receiveForListener");
        AQjmsListenerWorker worker = m_worker;
        // a worker whose listener was replaced or removed gets nothing
        if (worker == null || worker.getListenerWorkerThread() != Thread.currentThread())
            return null;
        // Waits 0 seconds, so the worker polls. The commit or rollback is left to the worker,
        // unlike the auto-commit in receiveMsg.
        return dequeue(m_deqMode, 0);
    }

    // timeout: -1 forever, 0 no wait, else milliseconds
    private Message receiveMsg(String who, int mode, long timeout)
        throws JMSException
    {
        checkClosed(who);
        // A consumer with a listener cannot also be read synchronously; this check runs before any
        // lock is taken.
        if (m_worker != null)
            AQjmsError.throwIllegalStateEx(107, "a consumer with a MessageListener");

        // Modes 1 and 2 browse and also take the session lock; mode 3 goes through lockReceive.
        boolean browse = (mode != 3);
        // end stays 0 for the no-wait (0) and forever (-1) cases; only a finite timeout gets a
        // deadline.
        long end = (timeout > 0) ? System.currentTimeMillis() + timeout : 0;
        while (true)
        {
            // Remaining time is at least 1 ms, so a deadline that has just passed is not turned
            // into 0 or a negative value, which this method uses for no wait and forever.
            long left = (end == 0) ? timeout : Math.max(1, end - System.currentTimeMillis());
            try
            {
                // A false return means the lock could not be had in time, so the receive ends with
                // null without reaching the finally.
                if (!lockDeq(who, left, browse))
                    return null;
            }
            catch (javax.jms.IllegalStateException e)
            {
                return null;  // closed while waiting for the connection to start
            }
            try
            {
                // block in slices, so that a close is noticed
                int wait = m_sess.getCloseCheckInterval();
                // wait is in seconds. A finite timeout rounds the remaining milliseconds up, e.g.
                // 2500 ms left gives (2500+999)/1000 = 3, capped by the close-check interval. When
                // 2000 ms are overdue the sum is -1001, giving -1, and the dequeue is skipped
                // instead of being run with -1, which means forever.
                if (timeout == 0)
                    wait = 0;
                else if (end != 0)
                    wait = (int) Math.min(wait, (end - System.currentTimeMillis() + 999) / 1000);
                Message msg = (wait < 0) ? null : dequeue(mode, wait);
                if (msg != null)
                {
                    // Outside a transaction, in AUTO_ACKNOWLEDGE (1) and DUPS_OK_ACKNOWLEDGE (3)
                    // sessions, a removed message is committed at once while the locks are still
                    // held. Browsing never commits here.
                    if (mode == 3 && !m_sess.isInTransaction(true)
                        && (m_sess.getAcknowledgeMode() == 1 || m_sess.getAcknowledgeMode() == 3))
                        m_sess.forceCommit();
                    return msg;
                }
                // Otherwise the finally releases the locks and the next pass retakes them, so a
                // forever receive loops slice by slice until a message arrives or the consumer
                // closes.
                if (timeout == 0 || isClosed() || (end != 0 && System.currentTimeMillis() >= end))
                    return null;
            }
            finally
            {
                unlockDeq(who, browse);
            }
        }
    }

    // remove mode waits for the connection to start; browsing does not
    private boolean lockDeq(String who, long timeout, boolean browse)
        throws JMSException
    {
        if (!browse)
            return lockReceive(who, timeout);
        // The session lock comes first, then the consumer lock. If the second fails the first is
        // released, so a false return leaves nothing held.
        if (!m_sess.lock(who, timeout))
            return false;
        if (!lock(who, timeout))
        {
            m_sess.unlock(who);
            return false;
        }
        return true;
    }

    private void unlockDeq(String who, boolean browse)
    {
        // Releases in the reverse order of lockDeq. Callers reach this only after lockDeq returned
        // true.
        unlock(who);
        if (browse)
            m_sess.unlock(who);
    }

    /**
     * One dequeue; null if there is no message (ORA-25228) or the
     * statement was cancelled by a close.
     *
     * @param mode dequeue mode 1 browse, 2 locked, 3 remove
     * @param wait seconds, -1 forever, 0 no wait
     */
    private Message dequeue(int mode, int wait) throws JMSException
    {
        return dequeue(mode, wait, null);
    }

    private Message dequeue(int mode, int wait, byte[] msgid) throws JMSException
    {
        OracleCallableStatement stmt = null;
        Connection db_conn = m_sess.getDBConnection();
        String pload_type = m_dest.getAdtType();
        AQjmsMessage msg = null;

        // Called before the try, so anything it throws passes through unchanged and no statement
        // is destroyed.
        m_sess.checkForGlobalTxn();
        try
        {
            String out_type = (m_transformation == null) ? pload_type : getTransType(db_conn);
            int sel_type = (m_sel == null) ? 0 : m_sel.getSelectorType();
            String cond = null;

            // The bound condition depends on the selector type. Type 50 always sends getRule, and
            // types 10 and 40 send their rule or ADT rule only in the browse modes. Type 30
            // supplies a message id unless the caller passed one, and type 20 binds its
            // correlation id at parameter 4.
            if (sel_type == 50 || (sel_type == 10 && mode != 3))
                cond = m_sel.getRule();
            else if (sel_type == 40 && mode != 3)
                cond = m_sel.getAdtRule();
            if (msgid == null && sel_type == 30)
                msgid = m_sel.getSelectorMessageId();
            // a payload that makeMessage cannot build is refused before it is dequeued
            if (m_ploadFactory == null && !out_type.toUpperCase().startsWith("SYS.AQ$_JMS_"))
                AQjmsError.throwEx(137);

            // The statement is shared by the session, so the binds below and execute must not
            // interleave with another consumer's dequeue.
            stmt = m_sess.getDequeueStmt();
            stmt.setString(1, m_dest.getCompleteName());
            stmt.setString(2, m_consName);
            if (msgid == null)
                stmt.setNull(3, Types.BINARY);
            else
                stmt.setBytes(3, msgid);
            stmt.setString(4, (sel_type == 20) ? m_sel.getSelectorCorrelationId() : null);
            stmt.setInt(5, mode);
            // m_forcedNav, when set, wins over the automatic first/next value.
            stmt.setInt(6, (m_forcedNav != 0) ? m_forcedNav : m_navigation);
            stmt.setInt(7, 2);
            stmt.setInt(8, wait);
            // The type of out parameter 9 must match how fillHeader reads it; both test
            // is10compatible.
            stmt.registerOutParameter(9, m_sess.is10compatible() ? Types.TIMESTAMP : Types.DATE);
            stmt.registerOutParameter(10, Types.INTEGER);
            stmt.registerOutParameter(11, Types.BINARY);
            stmt.registerOutParameter(12, Types.VARCHAR);
            stmt.registerOutParameter(13, Types.INTEGER);
            stmt.registerOutParameter(14, Types.INTEGER);
            stmt.registerOutParameter(15, Types.INTEGER);
            stmt.registerOutParameter(16, Types.INTEGER);
            stmt.registerOutParameter(17, Types.VARCHAR);
            stmt.registerOutParameter(18, Types.ARRAY, "SYS.AQ$_RECIPIENTS");
            stmt.registerOutParameter(19, Types.VARCHAR);
            stmt.registerOutParameter(20, Types.VARCHAR);
            stmt.registerOutParameter(21, Types.INTEGER);
            stmt.registerOutParameter(22, Types.BINARY);
            stmt.setInt(23, 1);
            stmt.registerOutParameter(24, Types.BINARY);
            // XMLType payloads come back as an opaque value, and every other type as a STRUCT of
            // out_type.
            if (out_type.equalsIgnoreCase("SYS.XMLTYPE"))
                stmt.registerOutParameter(25, OracleTypes.OPAQUE, out_type);
            else
                stmt.registerOutParameter(25, Types.STRUCT, out_type);
            // Parameters 26 to 29 are bound only when is82compatible is true; fillHeader reads the
            // signature at 28 under the same test.
            if (m_sess.is82compatible())
            {
                stmt.setString(26, cond);
                stmt.setNull(27, Types.STRUCT, "SYS.AQ$_SIG_PROP");
                stmt.registerOutParameter(28, Types.STRUCT, "SYS.AQ$_SIG_PROP");
                stmt.setString(29, m_transformation);
            }

            AQjmsOracleDebug.trace(5, "AQjmsConsumer.dequeue", "queue=" + m_dest.getCompleteName()
                    + " consumer=" + m_consName + " mode=" + mode + " wait=" + wait + " cond=" + cond);
            m_busyStmt = stmt;
            try
            {
                stmt.execute();
            }
            finally
            {
                // Cleared in finally, so markClosed cannot cancel a statement after its execute
                // has returned.
                m_busyStmt = null;
            }
            // Reached only after execute succeeds, so an empty or failed dequeue leaves the
            // position unchanged.
            m_navigation = 3;
            // Mode 4, which purgeSeen uses, builds no message, so null is returned.
            if (mode != 4)
            {
                msg = makeMessage(stmt, out_type, (OracleConnection) db_conn);
                fillHeader(msg, stmt);
            }

            // With caching on, the statement stays with the session for the next dequeue; the
            // SQLException path always destroys it.
            if (!m_sess.isDeqStmtCachingEnabled())
                m_sess.destroyStmt(stmt);
        }
        catch (SQLException sql_ex)
        {
            m_sess.destroyStmt(stmt);
            // ORA-25228 and a cancel after close both end as null. Any other error is traced and
            // wrapped in AQjmsException.
            if (sql_ex.getErrorCode() == 25228 || isClosed())
            {
                AQjmsOracleDebug.trace(5, "AQjmsConsumer.dequeue", "no message: " + sql_ex.getMessage());
                return null;
            }
            AQjmsOracleDebug.traceEx(3, "AQjmsConsumer.dequeue", sql_ex);
            throw new AQjmsException(sql_ex);
        }
        return msg;
    }

    // builds the message from the payload (out parameter 25)
    private AQjmsMessage makeMessage(OracleCallableStatement stmt, String type,
                                     OracleConnection db_conn)
        throws SQLException, JMSException
    {
        // Type names are compared in upper case. The five typed JMS payloads map one to one, and
        // the generic SYS.AQ$_JMS_MESSAGE picks its class from the message type.
        String t = type.toUpperCase();

        if (t.equals("SYS.AQ$_JMS_TEXT_MESSAGE"))
            return new AQjmsTextMessage(m_sess, (AQjmsTextMessage_C)
                    stmt.getORAData(25, AQjmsTextMessage_C.getFactory()), db_conn);
        if (t.equals("SYS.AQ$_JMS_BYTES_MESSAGE"))
            return new AQjmsBytesMessage(m_sess, (AQjmsBytesMessage_C)
                    stmt.getORAData(25, AQjmsBytesMessage_C.getFactory()));
        if (t.equals("SYS.AQ$_JMS_STREAM_MESSAGE"))
            return new AQjmsStreamMessage(m_sess, (AQjmsStreamMessage_C)
                    stmt.getORAData(25, AQjmsStreamMessage_C.getFactory()));
        if (t.equals("SYS.AQ$_JMS_MAP_MESSAGE"))
            return new AQjmsMapMessage(m_sess, (AQjmsMapMessage_C)
                    stmt.getORAData(25, AQjmsMapMessage_C.getFactory()));
        if (t.equals("SYS.AQ$_JMS_OBJECT_MESSAGE"))
            return new AQjmsObjectMessage(m_sess, (AQjmsObjectMessage_C)
                    stmt.getORAData(25, AQjmsObjectMessage_C.getFactory()), m_xmlReceive);
        if (t.equals("SYS.AQ$_JMS_MESSAGE"))
        {
            AQjmsGenMessage_C cont = (AQjmsGenMessage_C)
                    stmt.getORAData(25, AQjmsGenMessage_C.getFactory());
            // Types 0 to 3 give text, bytes, stream and map messages; any other value, negative
            // ones included, gives an object message.
            switch (cont.getMessageType().intValue())
            {
            case 0:  return new AQjmsTextMessage(m_sess, cont);
            case 1:  return new AQjmsBytesMessage(m_sess, cont);
            case 2:  return new AQjmsStreamMessage(m_sess, cont);
            case 3:  return new AQjmsMapMessage(m_sess, cont);
            default: return new AQjmsObjectMessage(m_sess, cont);
            }
        }
        // A CustomDatumFactory is tried before an ORADataFactory; a factory of neither kind raises
        // error 137.
        if (m_ploadFactory instanceof CustomDatumFactory)
            return new AQjmsAdtMessage((CustomDatum)
                    stmt.getCustomDatum(25, (CustomDatumFactory) m_ploadFactory));
        if (m_ploadFactory instanceof ORADataFactory)
            return new AQjmsAdtMessage((ORAData)
                    stmt.getORAData(25, (ORADataFactory) m_ploadFactory));
        AQjmsError.throwEx(137);
        return null;
    }

    // header fields and properties from the dequeue's out parameters
    private void fillHeader(AQjmsMessage msg, OracleCallableStatement stmt)
        throws SQLException, JMSException
    {
        // Read as a TIMESTAMP or a DATE to match how dequeue registered parameter 9.
        Timestamp etime = m_sess.is10compatible()
                ? stmt.getTIMESTAMP(9).timestampValue() : stmt.getTimestamp(9);
        long enq_time = etime.getTime();
        int delay = stmt.getInt(14);
        long exp = stmt.getLong(15);
        int attempts = stmt.getInt(16);

        msg.setJMSMessageID(stmt.getBytes(11));
        msg.setEnqueueTime(enq_time);
        msg.setMessageState(stmt.getInt(10));
        msg.setJMSCorrelationID(stmt.getString(12));
        // In a compliant session the AQ priority of a JMS-bodied message is converted with
        // toJMSPriority; ADT messages and non-compliant sessions keep the raw value.
        msg.setJMSPriority(m_sess.getCompliant() && msg.isJMSBody()
                ? AQjmsMessage.toJMSPriority(stmt.getInt(13)) : stmt.getInt(13));
        msg.setDelay(delay);
        // A value of -1 means no expiration and is stored as the JMS value 0. Otherwise it is the
        // enqueue time plus the delay and expiry seconds: enqueue time 1,000,000 ms, delay 5 and
        // exp 60 give 1,000,000 + 65 * 1000 = 1,065,000. delay + exp is long arithmetic, so it
        // cannot overflow an int.
        msg.setJMSExpiration((exp == -1) ? 0 : enq_time + (delay + exp) * 1000);
        msg.setAttempts(attempts);
        // Any earlier dequeue attempt marks the message redelivered.
        msg.setJMSRedelivered(attempts > 0);
        msg.setExceptionQueue(stmt.getString(17));
        String s_name = stmt.getString(19);
        // A null or empty sender name leaves the sender id unset.
        if (s_name != null && !s_name.equals(""))
            msg.setSenderID(new AQjmsAgent(s_name, stmt.getString(20), stmt.getInt(21)));
        msg.setOriginalMessageId(stmt.getBytes(22));
        if (m_sess.is82compatible())
            msg.setSignature(toJmsSignature((AQSignature)
                    stmt.getORAData(28, AQSignature.getFactory())));
        msg.setJMSDestination(m_dest);
        msg.setReceiveTime(System.currentTimeMillis());
        msg.session = m_sess;   // ADT messages are built without one

        // Properties are read only from JMS bodies whose header extension holds a property list.
        // JMS_OracleDeliveryMode NON_PERSISTENT sets delivery mode 1, which is
        // DeliveryMode.NON_PERSISTENT.
        if (msg.isJMSBody() && msg.getMessageHeaderExt() != null
            && msg.getMessageHeaderExt().getProperties() != null)
        {
            Hashtable props = AQjmsMessage.convertPropertyListToHashtable(
                    msg.getMessageHeaderExt().getProperties());
            msg.setPropertiesHashtable(props);
            AQjmsPropDatum mode = (AQjmsPropDatum) props.get("JMS_OracleDeliveryMode");
            if (mode != null && "NON_PERSISTENT".equals(mode.getStringValue()))
                msg.setJMSDeliveryMode(1);
            if (props.get("JMS_OracleHeaderOnly") != null)
                msg.setHeaderOnly();
        }
        // Properties of a received message become read-only.
        msg.setPropReadOnly(true);
        msg.setAccessMode(0);
    }

    private static AQjmsSignature toJmsSignature(AQSignature sig)
        throws SQLException
    {
        // Null when the dequeue returned no signature.
        if (sig == null)
            return null;
        AQjmsSignature jsig = new AQjmsSignature();
        jsig.setSignature(sig.getSignature());
        jsig.setCanalgo(sig.getCanalgo());
        jsig.setDigalgo(sig.getDigalgo());
        jsig.setSigalgo(sig.getSigalgo());
        jsig.setCertificate(sig.getCertificate());
        jsig.setDigval(sig.getDigval());
        return jsig;
    }

    // payload type the transformation produces, cached in the destination
    private String getTransType(Connection db_conn) throws SQLException
    {
        // The search starts at index 1, so a leading dot is not taken as the schema separator.
        // E.g. "HR.TR1" gives schema HR and name TR1, while "TR1" uses the connection's user as
        // the schema.
        int dot = m_transformation.indexOf(".", 1);
        String schema = (dot == -1) ? ((OracleConnection) db_conn).getUserName()
                                    : m_transformation.substring(0, dot);
        String name = (dot == -1) ? m_transformation : m_transformation.substring(dot + 1);
        Hashtable cache = m_dest.getTransTable();
        // Looked up in the destination's table, so consumers on the same destination object share
        // the results. Keys keep the case written in the transformation, while the database call
        // gets upper case.
        String to_type = (String) cache.get(schema + "." + name);

        if (to_type == null)
        {
            OracleCallableStatement pstmt = (OracleCallableStatement)
                db_conn.prepareCall("begin dbms_aqjms.aq$_get_trans_type(?, ?, ?, ?); end;");
            try
            {
                pstmt.setString(1, schema.toUpperCase());
                pstmt.setString(2, name.toUpperCase());
                pstmt.registerOutParameter(3, Types.VARCHAR);
                pstmt.registerOutParameter(4, Types.VARCHAR);
                pstmt.execute();
                to_type = pstmt.getString(4);
                cache.put(schema + "." + name, to_type);
            }
            finally
            {
                // Closed in finally, even when execute fails.
                pstmt.close();
            }
        }
        return to_type;
    }

    // ------------------------------------------------------------------
    // Provider extensions
    // ------------------------------------------------------------------

    void setDurable(boolean durable)
    {
        m_durable = durable;
    }

    /**
     * The next dequeue starts again from the first message (after a
     * commit or rollback).
     */
    void restart()
    {
        m_navigation = 1;
    }

    public void setNavigationMode(int mode) throws JMSException
    {
        checkClosed("setNavigationMode");
        // Takes effect on the next dequeue and stays until it is set to 0; restart does not clear
        // it.
        m_forcedNav = mode;
    }

    public String getTransformation()
    {
        return m_transformation;
    }

    public void setTransformation(String transformation)
    {
        // out_type is recomputed on every dequeue, so a change applies to the next one.
        m_transformation = transformation;
    }

    public void setXmlReceive(boolean xml_receive)
    {
        m_xmlReceive = xml_receive;
    }

    /**
     * Removes the messages with the given ids ("ID:hex"), which a locked
     * browser has seen, then commits unless in a transaction.
     */
    void purgeSeen(Hashtable msg_ids, int pload_kind) throws JMSException
    {
        checkClosed("purgeSeen");
        lockDeq("purgeSeen", -1L, true);
        try
        {
            Enumeration e = msg_ids.elements();
            while (e.hasMoreElements())
            {
                String id = (String) e.nextElement();
                // The hex after "ID:" is parsed with a leading 1 so that leading zero bytes
                // survive. E.g. "ID:00AB" becomes 0x100AB, bytes {01, 00, AB}, and dropping the
                // first byte leaves {00, AB}.
                byte[] b = new BigInteger("1" + id.substring(3), 16).toByteArray();
                // Each targeted removal searches from the first message, since an earlier dequeue
                // has moved the position.
                m_navigation = 1;
                dequeue(4, 0, Arrays.copyOfRange(b, 1, b.length));
            }
            // The next browse starts again from the first message. The commit follows only outside
            // a transaction.
            m_navigation = 1;
            if (!m_sess.isInTransaction(true))
                m_sess.forceCommit();
        }
        finally
        {
            unlockDeq("purgeSeen", true);
        }
    }

    // ------------------------------------------------------------------
    // Close (AQjmsObject)
    // ------------------------------------------------------------------

    // wakes up a dequeue blocked in the database
    protected void markClosed()
    {
        // Read once into a local, since dequeue's finally can clear the field at any moment. A
        // failed cancel is only traced.
        OracleCallableStatement stmt = m_busyStmt;
        if (stmt != null)
        {
            try
            {
                // The blocked execute then fails with an SQLException, and dequeue turns that into
                // null when the consumer reads as closed.
                stmt.cancel();
            }
            catch (Exception e)
            {
                AQjmsOracleDebug.traceEx(4, "AQjmsConsumer.markClosed", e);
            }
        }
    }

    protected void localClose() throws JMSException
    {
        m_sess.removeConsumer(this);
        m_dest.removeConsForTempDest();
        // Only durable subscribers counted by a compliant session are deactivated, under the
        // connection's client id.
        if (m_inSubsMap && m_durable)
            AQjmsClientSubscriberMap.deactivateClientSubscriber(
                    m_sess.getJmsConnection().getClientIDForce(), m_consName);
        AQjmsOracleDebug.trace(4, "AQjmsConsumer.localClose", "closed " + getID());
    }
}
