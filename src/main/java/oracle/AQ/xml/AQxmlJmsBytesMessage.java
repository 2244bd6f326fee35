/*
 * Holds a JMS bytes message in one of two forms: a native JMS message object wrapped with a new
 * default AQxmlMessageHeader, or a header, property list and byte body passed in separately.
 * getBytes and setBytes work only on the byte body, and getJmsMessage returns only the wrapped
 * object.
 */
package oracle.AQ.xml;

/**
 * AQxmlJmsBytesMessage represents a XML document MESSAGE object 
 * for JMS representing a JMS BytesMessage
 */
public class AQxmlJmsBytesMessage extends AQxmlJmsMessage
{
   // JMS bytes data
   byte[]   bytes_data;
   // jms message object
   Object   jms_message;

   /**
    * 
    * AQxmlJmsBytesMessage constructor - accepts a jms message object as input
    * 
    * @param jms_bytes_message  java object representing the native JMS bytes 
    *    message
    * @exception AQxmlException will be  thrown for all errors.
    */
   AQxmlJmsBytesMessage(Object jms_bytes_message)
      throws AQxmlException
   {
      // A null message is reported with code 401. In this form bytes_data stays null, so getBytes
      // returns null.
      if (jms_bytes_message == null)
         AQxmlError.throwAQEx(401,
                          "jms_bytes_message cannot be null");

      header = new AQxmlMessageHeader();
      jms_message = jms_bytes_message;
   }

   /**
    * 
    * AQxmlJmsBytesMessage constructor - accepts the header, properties and 
    * body as separate objects
    * 
    * @param header AQxmlMessageHeader message header object
    * @param props  AQxmlMessagePropertyList 
    * @param body   byte[] message data
    * @exception AQxmlException will be  thrown for all errors.
    */
   public AQxmlJmsBytesMessage(AQxmlMessageHeader header, 
                               AQxmlMessagePropertyList props, byte[] body)
      throws AQxmlException
   {
      super(header, props);
      bytes_data = body;
   }

   /**
    * 
    * Get the message body as a byte[]
    * 
    * @return byte[] the byte[] representing the message data.
    */
   public byte[] getBytes()
   {
      return bytes_data;
   }

   /**
    * 
    * Get the native JMS message object
    * @return java.lang.Object returns the JMS message object
    */
   Object getJmsMessage()
   {
      return jms_message;
   }

   /**
    * 
    * Set the BYTES MESSAGE body of the message
    * 
    * @param data byte[] message data
    */
   public void setBytes(byte[] data)
   {
      // The array reference is stored as given, not copied, so later changes to the caller's array
      // show through getBytes.
      bytes_data = data;
   }
}
