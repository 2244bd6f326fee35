/*
 * Carries a Serializable object as a JMS object message payload, either wrapping an existing JMS
 * object message or built from a header, property list and object. The static
 * convertSerializableToByteArray turns any serializable object into bytes with standard Java
 * serialization and reads no instance state.
 */
package oracle.AQ.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AQxmlJmsObjectMessage extends AQxmlJmsMessage 
{
  Object           jms_message;
  Serializable     serial_obj;

  /**
   * A null argument raises 401; the header is a fresh default one and serial_obj stays null until
   * setObject is called.
   */
  AQxmlJmsObjectMessage(Object jms_object_message) throws AQxmlException
  {
    if(jms_object_message == null)
      AQxmlError.throwAQEx(401, "jms_object_message cannot be null");
   
    header         = new AQxmlMessageHeader();
    jms_message  = jms_object_message;
  }

  public AQxmlJmsObjectMessage(AQxmlMessageHeader m_header, 
			       AQxmlMessagePropertyList plist,
			       Serializable obj) throws AQxmlException
  {
    super(m_header, plist);
    serial_obj = obj;
  }

  /**
   * Writes the object into an in-memory byte stream; an IOException, including
   * NotSerializableException when the object graph holds a member that is not serializable, is
   * traced and raised as 403.
   */
  static byte[] convertSerializableToByteArray(Serializable s_obj) throws AQxmlException
  {
    ByteArrayOutputStream   baostream = null;
    ObjectOutputStream      oostream  = null;
    
    AQxmlDebug.trace(4, "AQxmlJmsObjectMessage.convertSerializableToByteArray",
		     "entry");

    try
    {
      baostream = new ByteArrayOutputStream();
      oostream  = new ObjectOutputStream(baostream);
	      
      oostream.writeObject(s_obj);

      AQxmlDebug.trace(4, "AQxmlJmsObjectMessage.convertSerializableToByteArray", 
		       "exit");
      return(baostream.toByteArray());
    }
    catch(IOException io_exp)
    {
      AQxmlDebug.traceEx(3, "AQjmsObjectMessage.ioexp-1", io_exp);
      AQxmlError.throwAQEx(403, io_exp.getMessage());
    }
    return null;
  }

  Object getJmsMessage()
  {
    return jms_message;
  }

  public Serializable getObject()
  {
    return serial_obj;
  }

  public void setObject(Serializable object)
  {
    serial_obj = object;
  }
}
