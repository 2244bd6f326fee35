/*
 * Checks each send or publish call, fills the message's JMS header and Oracle properties, binds
 * them by position to one of the session's enqueue statements, and runs it under the session lock.
 * Every public send and publish overload funnels into one private send, which validates the
 * producer and arguments, takes the session lock and calls enqueue. Enqueue reads back the message
 * ID the database returns, may write a large body into the stored LOB, and commits when neither
 * IMMEDIATE nor a transaction applies. Overloads that omit delivery mode, priority or time to live
 * use the defaults kept in the producer's fields.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Topic;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

/**
 * Message producer, queue sender and topic publisher. Every send is one
 * call of the session's enqueue statement for the message's kind
 * (dbms_aqin.aq$_jms_enqueue_*_message, or aq$_enqueue_obj[_no_recpl] for
 * ADT messages), committed at once unless the session is in a transaction;
 * in a client-acknowledge session it is visible at once instead (IMMEDIATE,
 * a big body in a temporary LOB), so no commit acknowledges what it received.
 */
public class AQjmsProducer extends AQjmsObject
    implements AQjmsQueueSender, AQjmsTopicPublisher
{
    private AQjmsSession     m_sess;
    private AQjmsDestination m_dest;            // null for an unidentified producer
    private int              m_delMode = DeliveryMode.PERSISTENT;
    private int              m_priority;
    private long             m_ttl = 0;
    private boolean          m_disableMsgId = false;
    private boolean          m_disableTimestamp = false;
    private String           m_transformation = null;

    // type: 10 sender, 20 publisher, 30 producer
    AQjmsProducer(AQjmsSession session, AQjmsDestination dest, int type)
        throws JMSException
    {
        // The session is the parent node, and the attach call below registers the producer so that
        // closing the session closes it; attach throws if the session is already closed.
        super("Producer", session);
        m_sess = session;
        m_dest = dest;
        // A compliant session starts at the JMS default priority 4; otherwise the default is 1.
        // Compliant JMS-body sends invert the value when binding it.
        m_priority = session.getCompliant() ? Message.DEFAULT_PRIORITY : 1;
        session.attach(this);
    }

    // ------------------------------------------------------------------
    // JMS MessageProducer attributes
    // ------------------------------------------------------------------

    public void setDisableMessageID(boolean value) throws JMSException
    {
        checkClosed("setDisableMessageID");
        m_disableMsgId = value;
    }

    public boolean getDisableMessageID() throws JMSException
    {
        checkClosed("getDisableMessageID");
        return m_disableMsgId;
    }

    public void setDisableMessageTimestamp(boolean value) throws JMSException
    {
        checkClosed("setDisableMessageTimestamp");
        m_disableTimestamp = value;
    }

    public boolean getDisableMessageTimestamp() throws JMSException
    {
        checkClosed("getDisableMessageTimestamp");
        return m_disableTimestamp;
    }

    public void setDeliveryMode(int deliveryMode) throws JMSException
    {
        checkClosed("setDeliveryMode");
        // Only PERSISTENT and NON_PERSISTENT are accepted; any other value raises error 101 with
        // the rejected number as its argument.
        if (deliveryMode != DeliveryMode.PERSISTENT && deliveryMode != DeliveryMode.NON_PERSISTENT)
            AQjmsError.throwEx(101, Integer.toString(deliveryMode));
        m_delMode = deliveryMode;
    }

    public int getDeliveryMode() throws JMSException
    {
        checkClosed("getDeliveryMode");
        return m_delMode;
    }

    public void setPriority(int priority) throws JMSException
    {
        checkClosed("setPriority");
        // The value is not range-checked here; it is bound as given, or as 9 minus it in compliant
        // mode.
        m_priority = priority;
    }

    public int getPriority() throws JMSException
    {
        checkClosed("getPriority");
        return m_priority;
    }

    public void setTimeToLive(long timeToLive) throws JMSException
    {
        checkClosed("setTimeToLive");
        // Zero or a negative value means the message never expires (expiration 0, bind value -1).
        m_ttl = timeToLive;
    }

    public long getTimeToLive() throws JMSException
    {
        checkClosed("getTimeToLive");
        return m_ttl;
    }

    public Destination getDestination() throws JMSException
    {
        checkClosed("getDestination");
        return m_dest;
    }

    public Queue getQueue() throws JMSException
    {
        checkClosed("getQueue");
        // All three destination getters return the same field, which is null for an unidentified
        // producer.
        return m_dest;
    }

    public Topic getTopic() throws JMSException
    {
        checkClosed("getTopic");
        return m_dest;
    }

    public void setTransformation(String transformation) throws JMSException
    {
        checkClosed("setTransformation");
        // The transformation is bound as the last parameter only when the session is
        // 8.2-compatible.
        m_transformation = transformation;
    }

    // ------------------------------------------------------------------
    // send / publish
    // ------------------------------------------------------------------

    public void send(Message message) throws JMSException
    {
        // A false dest_given makes the private send use this producer's own destination.
        send(null, message, m_delMode, m_priority, m_ttl, null, false);
    }

    public void send(Message message, int deliveryMode, int priority, long timeToLive)
        throws JMSException
    {
        send(null, message, deliveryMode, priority, timeToLive, null, false);
    }

    public void send(Destination dest, Message message) throws JMSException
    {
        // A true dest_given is allowed only on an unidentified producer; a producer with its own
        // destination rejects it.
        send(dest, message, m_delMode, m_priority, m_ttl, null, true);
    }

    public void send(Destination dest, Message message, int deliveryMode,
                     int priority, long timeToLive) throws JMSException
    {
        send(dest, message, deliveryMode, priority, timeToLive, null, true);
    }

    public void send(Queue queue, Message message) throws JMSException
    {
        send(queue, message, m_delMode, m_priority, m_ttl, null, true);
    }

    public void send(Queue queue, Message message, int deliveryMode,
                     int priority, long timeToLive) throws JMSException
    {
        send(queue, message, deliveryMode, priority, timeToLive, null, true);
    }

    public void publish(Message message) throws JMSException
    {
        send(null, message, m_delMode, m_priority, m_ttl, null, false);
    }

    public void publish(Message message, int deliveryMode, int priority, long timeToLive)
        throws JMSException
    {
        send(null, message, deliveryMode, priority, timeToLive, null, false);
    }

    public void publish(Topic topic, Message message) throws JMSException
    {
        send(topic, message, m_delMode, m_priority, m_ttl, null, true);
    }

    public void publish(Topic topic, Message message, int deliveryMode,
                        int priority, long timeToLive) throws JMSException
    {
        send(topic, message, deliveryMode, priority, timeToLive, null, true);
    }

    /**
     * Publishes the message to the given recipients instead of the topic's
     * subscribers.
     */
    public void publish(Message message, AQjmsAgent[] recipients, int deliveryMode,
                        int priority, long timeToLive) throws JMSException
    {
        // A non-empty recipients array is bound as an explicit recipient list, and for ADT
        // messages it also selects the statement variant that accepts one.
        send(null, message, deliveryMode, priority, timeToLive, recipients, false);
    }

    private void send(Destination dest, Message message, int deliveryMode, int priority,
                      long timeToLive, AQjmsAgent[] recipients, boolean dest_given)
        throws JMSException
    {
        checkClosed("send");
        // This is an unchecked UnsupportedOperationException, not a JMSException.
        if (dest_given && m_dest != null)
            throw new UnsupportedOperationException(AQjmsError.getMessage(102));
        if (!dest_given)
            dest = m_dest;
        // This covers both an unidentified producer calling send(message) and an explicit null
        // destination.
        if (dest == null)
            throw new InvalidDestinationException(AQjmsError.getMessage(200));
        if (!(dest instanceof AQjmsDestination))
            AQjmsError.throwInvalidDestEx(127);
        if (message == null)
            AQjmsError.throwEx(133);
        if (!(message instanceof AQjmsMessage))
            AQjmsError.throwEx(195, "oracle.jms.AQjmsMessage");

        // The session lock, taken with -1 to wait without a timeout, keeps other threads off the
        // session's statements and database connection while this thread binds and executes one.
        if (!m_sess.lock("send", -1L))
            AQjmsError.throwEx(122);
        try
        {
            enqueue((AQjmsDestination) dest, (AQjmsMessage) message, deliveryMode,
                    priority, timeToLive, recipients);
        }
        finally
        {
            // The lock is released even when the enqueue throws.
            m_sess.unlock("send");
        }
    }

    private void enqueue(AQjmsDestination dest, AQjmsMessage msg, int deliveryMode,
                         int priority, long ttl, AQjmsAgent[] recipients)
        throws JMSException
    {
        Connection db_conn = m_sess.getDBConnection();
        OracleCallableStatement stmt = null;
        boolean adt = (msg instanceof AQjmsAdtMessage);
        boolean gen_pload = "SYS.AQ$_JMS_MESSAGE".equalsIgnoreCase(dest.getAdtType());
        boolean recpl = (recipients != null && recipients.length > 0);
        long now = System.currentTimeMillis();
        // Acknowledge mode 2 is CLIENT_ACKNOWLEDGE; outside a transaction such a session enqueues
        // with IMMEDIATE visibility and skips the final commit.
        boolean immediate = m_sess.getAcknowledgeMode() == 2 && !m_sess.isInTransaction(true);
        int idx;

        msg.setJMSDestination(dest);
        msg.setJMSDeliveryMode(deliveryMode);
        msg.setJMSPriority(priority);
        // Expiration is absolute milliseconds, e.g. ttl 5000 sent at now 1000 gives 6000; ttl 0
        // gives 0, meaning no expiry.
        msg.setJMSExpiration((ttl <= 0) ? 0 : now + ttl);
        try
        {
            // Only when isJMSBody() holds are the timestamp, the Oracle properties and the header
            // extension filled in.
            if (msg.isJMSBody())
            {
                // the properties receivers and the noLocal selector read
                if (!m_disableTimestamp)
                    msg.setJMSTimestamp(now);
                msg.setStringProperty2("JMS_OracleDeliveryMode",
                        (deliveryMode == DeliveryMode.PERSISTENT) ? "PERSISTENT" : "NON_PERSISTENT");
                String conn_id = m_sess.getJmsConnection().getConnectionID();
                if (conn_id != null)
                    msg.setStringProperty2("JMS_OracleConnectionID", conn_id);
                if (msg.isHeaderOnly())
                    msg.setStringProperty2("JMS_OracleHeaderOnly", "yes");
                msg.getMessageHeaderExt().setUserid(m_sess.getJmsConnection().getUserName());
                // The property list is built after the setStringProperty2 calls above, so the
                // delivery mode, connection ID and header-only flag are included in it.
                msg.getMessageHeaderExt().setProperties(
                        AQjmsMessage.convertHashtableToPropertyList(msg.getPropertiesHashtable()));
            }

            // ADT messages use one of two statements, depending on whether a recipient list is
            // bound.
            if (adt)
                stmt = recpl ? m_sess.getAdtStmt() : m_sess.getAdtNoRecplStmt();
            else
            {
                stmt = m_sess.getEnqueueStmt(msg);
                // The container is filled before it is bound at parameter 15; temporary LOBs are
                // used when the send is IMMEDIATE or the session asks for them.
                msg.populateMessageContainer((OracleConnection) db_conn, immediate || m_sess.toUseTempLobs());
            }

            AQjmsAgent sender = msg.getSenderID();
            stmt.setString(1, dest.getCompleteName());
            stmt.setString(2, (sender == null) ? null : sender.getName());
            stmt.setString(3, (sender == null) ? null : sender.getAddress());
            stmt.setInt(4, (sender == null) ? 0 : sender.getProtocol());
            if (msg.orig_msg_id == null)
                stmt.setNull(5, Types.BINARY);
            else
                stmt.setBytes(5, msg.orig_msg_id);
            stmt.setString(6, msg.getJMSCorrelationID());
            // 1 selects the IMMEDIATE visibility; 2 leaves the message to the commit at the end of
            // this method or of the transaction.
            stmt.setInt(7, immediate ? 1 : 2);
            // In compliant mode the 0 to 9 scale is inverted, e.g. JMS priority 9 is bound as 0
            // and the default 4 as 5.
            stmt.setInt(8, (m_sess.getCompliant() && msg.isJMSBody()) ? 9 - priority : priority);
            stmt.setInt(9, msg.getDelay());
            // Milliseconds are rounded up to whole seconds, e.g. 1500 gives (1500 + 999) / 1000 =
            // 2 and 1000 gives 1; no time to live is bound as -1.
            stmt.setLong(10, (ttl <= 0) ? -1 : (ttl + 999) / 1000);
            stmt.setNull(11, Types.BINARY);
            stmt.setNull(12, Types.NUMERIC);
            stmt.setString(13, msg.getExceptionQueue());
            stmt.setInt(14, 1);

            // The layouts differ: an ADT message has its payload at 15, its message-ID output at
            // 16 and recipients at 17 if any; a JMS message has its container at 15, recipients or
            // a typed null at 16, its ID output at 17 and an optional generic container at 18.
            if (adt)
            {
                AQjmsAdtMessage amsg = (AQjmsAdtMessage) msg;
                if (amsg.getAdtPayload() != null)
                    stmt.setCustomDatum(15, amsg.getAdtPayload());
                else
                    stmt.setORAData(15, amsg.getORAPayload());
                stmt.registerOutParameter(16, Types.BINARY);
                idx = 17;
                if (recpl)
                    stmt.setORAData(idx++, new AQjmsRecipients(recipients));
            }
            else
            {
                stmt.setORAData(15, msg.getMessageCont());
                if (recpl)
                    stmt.setORAData(16, new AQjmsRecipients(recipients));
                else
                    stmt.setNull(16, Types.ARRAY, "SYS.AQ$_RECIPIENTS");
                stmt.registerOutParameter(17, Types.BINARY);
                idx = 18;
                // The generic-container slot exists only when both compatibility flags hold; it
                // carries data only for a SYS.AQ$_JMS_MESSAGE destination and a typed null
                // otherwise.
                if (m_sess.is82compatible() && m_sess.genMsgCompatible())
                {
                    if (gen_pload)
                        stmt.setORAData(idx++, genMessageCont(msg, (OracleConnection) db_conn));
                    else
                        stmt.setNull(idx++, Types.STRUCT, "SYS.AQ$_JMS_MESSAGE");
                }
            }
            // Signature and transformation follow at the next free index, e.g. a JMS message with
            // the generic slot binds the signature at 19 and the transformation at 20, and an ADT
            // message without recipients binds them at 17 and 18.
            if (m_sess.is82compatible())
            {
                if (msg.getSignature() != null)
                    stmt.setORAData(idx++, msg.getSignature());
                else
                    stmt.setNull(idx++, Types.STRUCT, "SYS.AQ$_SIG_PROP");
                stmt.setString(idx, m_transformation);
            }

            stmt.execute();
            // The index matches the output parameter registered above: 16 for ADT, 17 for JMS
            // messages.
            byte[] msgid = stmt.getBytes(adt ? 16 : 17);
            msg.setJMSMessageID(msgid);
            AQjmsOracleDebug.trace(4, "AQjmsProducer.enqueue", "sent " + msg.getJMSMessageID()
                    + " to " + dest.getCompleteName());

            // a big body without a temporary LOB is written into the stored one
            if (!adt && !gen_pload && !immediate && !m_sess.toUseTempLobs())
                msg.write_lob(db_conn, dest.getCompleteTableName(), msgid, false,
                              "SYS.ANYDATA".equalsIgnoreCase(dest.getAdtType()));
        }
        catch (SQLException sql_ex)
        {
            // The session discards the statement before the SQLException is wrapped in an
            // AQjmsException.
            m_sess.destroyStmt(stmt);
            AQjmsOracleDebug.traceEx(3, "AQjmsProducer.enqueue", sql_ex);
            throw new AQjmsException(sql_ex);
        }
        finally
        {
            // The container is closed whether the enqueue succeeded or failed.
            msg.closeContainer();
        }

        // Outside a transaction a non-IMMEDIATE enqueue is committed here at once; an IMMEDIATE
        // enqueue needs no commit.
        if (!immediate && !m_sess.isInTransaction(true))
            m_sess.forceCommit();
    }

    // the generic container (SYS.AQ$_JMS_MESSAGE) of a JMS message
    private static AQjmsGenMessage_C genMessageCont(AQjmsMessage msg, OracleConnection db_conn)
        throws JMSException
    {
        // Each message type fills its own generic container from the connection before returning
        // it; any message that is not text, bytes, stream or map is handled as an object message.
        if (msg instanceof AQjmsTextMessage)
        {
            ((AQjmsTextMessage) msg).populateGenMessageContainer(db_conn);
            return ((AQjmsTextMessage) msg).getGenMessageCont();
        }
        if (msg instanceof AQjmsBytesMessage)
        {
            ((AQjmsBytesMessage) msg).populateGenMessageContainer(db_conn);
            return ((AQjmsBytesMessage) msg).getGenMessageCont();
        }
        if (msg instanceof AQjmsStreamMessage)
        {
            ((AQjmsStreamMessage) msg).populateGenMessageContainer(db_conn);
            return ((AQjmsStreamMessage) msg).getGenMessageCont();
        }
        if (msg instanceof AQjmsMapMessage)
        {
            ((AQjmsMapMessage) msg).populateGenMessageContainer(db_conn);
            return ((AQjmsMapMessage) msg).getGenMessageCont();
        }
        ((AQjmsObjectMessage) msg).populateGenMessageContainer(db_conn);
        return ((AQjmsObjectMessage) msg).getGenMessageCont();
    }
}
