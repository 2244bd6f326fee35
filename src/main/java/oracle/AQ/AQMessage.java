package oracle.AQ;

/**
 * A message: its id, its properties and its payload (RAW or object).
 */
public interface AQMessage
{
  byte[] getMessageId();

  AQMessageProperty getMessageProperty();

  void setMessageProperty(AQMessageProperty property) throws AQException;

  /* The RAW payload, or null when the message holds an object payload */
  AQRawPayload getRawPayload() throws AQException;

  /* The object payload, or null when the message holds a RAW payload */
  AQObjectPayload getObjectPayload() throws AQException;
}
