package oracle.jms;

import javax.jms.JMSException;

import oracle.sql.CustomDatum;
import oracle.sql.ORAData;

/**
 * AQjmsAdtMessage implements AdtMessage: a message whose payload is a
 * database object of a type other than the JMS ones. It has no JMS header
 * object, so only the queue message properties (priority, delay,
 * expiration, correlation, exception queue, sender, recipients) travel
 * with it.
 */
public class AQjmsAdtMessage extends AQjmsMessage implements AdtMessage
{
    private CustomDatum m_adtPayload;
    private ORAData     m_oraPayload;

    AQjmsAdtMessage(CustomDatum payload) throws JMSException
    {
        super(false);
        m_adtPayload = payload;
    }

    AQjmsAdtMessage(ORAData payload) throws JMSException
    {
        super(false);
        m_oraPayload = payload;
    }

    public CustomDatum getAdtPayload() throws JMSException
    {
        return m_adtPayload;
    }

    public void setAdtPayload(CustomDatum payload) throws JMSException
    {
        if (isBodyReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);
        m_adtPayload = payload;
        m_oraPayload = null;
    }

    public ORAData getORAPayload() throws JMSException
    {
        return m_oraPayload;
    }

    public void setORAPayload(ORAData payload) throws JMSException
    {
        if (isBodyReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);
        m_oraPayload = payload;
        m_adtPayload = null;
    }

    /**
     * Removes the payload and makes it writeable.
     */
    public void clearBody() throws JMSException
    {
        m_adtPayload = null;
        m_oraPayload = null;
        setAccessMode(2);
    }
}
