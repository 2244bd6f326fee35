package oracle.jms;

import javax.jms.JMSException;
import javax.jms.Message;

import oracle.sql.CustomDatum;
import oracle.sql.ORAData;

/**
 * A message whose payload is a database object type other than the JMS
 * ones. The payload is either a CustomDatum or an ORAData value; setting
 * one clears the other.
 */
public interface AdtMessage extends Message
{
    CustomDatum getAdtPayload() throws JMSException;

    void setAdtPayload(CustomDatum payload) throws JMSException;

    ORAData getORAPayload() throws JMSException;

    void setORAPayload(ORAData payload) throws JMSException;
}
