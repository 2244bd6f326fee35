/*
 * Carries a String body as a JMS text message payload, either wrapping an existing JMS text
 * message, which gets a fresh default header and a null body, or built from a header, property
 * list and text.
 */
package oracle.AQ.xml;

public class AQxmlJmsTextMessage extends AQxmlJmsMessage 
{
  Object jms_message;
  String body;

  AQxmlJmsTextMessage(Object jms_text_message) throws AQxmlException
  {
    if(jms_text_message == null)
      AQxmlError.throwAQEx(401, "jms_text_message cannot be null");

    header        = new AQxmlMessageHeader();
    jms_message = jms_text_message;
  }


  public AQxmlJmsTextMessage(AQxmlMessageHeader m_header, 
			     AQxmlMessagePropertyList plist, 
			     String m_text) 
    throws AQxmlException
  {
    super(m_header, plist);
    body = m_text;
  }

  Object getJmsMessage()
  {
    return jms_message;
  }
  
  public String getText()
  {
    return body;
  }

  public void setText(String m_text)
  {
    body = m_text;
  }
}
