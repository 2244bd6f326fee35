/*
 * Adds JMS data to the base XML message: a property list, a DOM node for the JMS payload and a
 * payload type tag. getJmsMessage returns null here, and the map, object and text message classes
 * override it to return the JMS object they wrap.
 */
package oracle.AQ.xml;

import org.w3c.dom.Node;

public abstract class AQxmlJmsMessage extends AQxmlMessage
{
  AQxmlMessagePropertyList props;
  Node                     jms_payload_node;
  String                   payload_type;

  AQxmlJmsMessage()
  {
  }

  AQxmlJmsMessage(AQxmlMessageHeader m_header, 
		  AQxmlMessagePropertyList plist) 
    throws AQxmlException
  {
    super(m_header);
    props = plist;
  }

  Object getJmsMessage()
  {
    return(null);
  }

  Node getJmsPayloadNode()
  {
    return(jms_payload_node);
  }
  
  public AQxmlMessagePropertyList getPropertyList()
  {
    return props;
  }


  void setJmsPayloadNode(Node m_node)
  {
    jms_payload_node = m_node;
  }

  void setPayloadTypeTag(String type_tag)
  {
    payload_type = type_tag;
  }

  public void setPropertyList(AQxmlMessagePropertyList prop_list)
  {
    props = prop_list;
  }
}
