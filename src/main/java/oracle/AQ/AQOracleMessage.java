/*
 * Wraps one queue message: a payload of one of two kinds chosen by pload_type, its properties and
 * its id. Each constructor fills only the payload field of its kind, and the typed getters return
 * it only when pload_type matches, else null.
 */
package oracle.AQ;

/**
 * A message of a queue, built by AQOracleQueue.createMessage and
 * dequeue. Payload type 2 is RAW, 1 is OBJECT.
 */
public class AQOracleMessage implements AQMessage
{
  private int pload_type;
  private AQOracleRawPayload raw_payload;
  private AQOracleObjectPayload obj_payload;
  private AQMessageProperty property;
  /**
   * Null until setMessageId is called.
   */
  private byte[] msg_id;

  AQOracleMessage(int payload_type, AQOracleRawPayload payload,
                  AQMessageProperty prop)
  {
    pload_type = payload_type;
    raw_payload = payload;
    property = prop;
  }

  AQOracleMessage(int payload_type, AQOracleObjectPayload payload,
                  AQMessageProperty prop)
  {
    pload_type = payload_type;
    obj_payload = payload;
    property = prop;
  }

  public byte[] getMessageId()
  {
    return msg_id;
  }

  void setMessageId(byte[] id)
  {
    msg_id = id;
  }

  public AQMessageProperty getMessageProperty()
  {
    return property;
  }

  /**
   * Keeps the given object itself, so later changes the caller makes to it show in the message.
   */
  public void setMessageProperty(AQMessageProperty prop) throws AQException
  {
    property = prop;
  }

  public AQRawPayload getRawPayload() throws AQException
  {
    if (pload_type == 2)
      return raw_payload;
    return null;
  }

  public AQObjectPayload getObjectPayload() throws AQException
  {
    if (pload_type == 1)
      return obj_payload;
    return null;
  }
}
