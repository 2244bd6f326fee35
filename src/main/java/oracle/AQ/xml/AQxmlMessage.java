/*
 * Base for XML queue messages, holding the header, payload DOM node and signature that subclasses
 * and callers read and replace through the accessors.
 */
package oracle.AQ.xml;

import org.w3c.dom.Node;

/******************************************************************************
 *  Class  AQxmlMessage
 *  
 *  Abstract class representing a XML message structure.
 ******************************************************************************/
public abstract class AQxmlMessage
{
  AQxmlMessageHeader   header;
  Node                 payload_node;
  AQxmlSignature  signature;

  /**
   * Leaves every field null; the subclass constructors that use it assign a header themselves.
   */
  AQxmlMessage()
  {
    header          = null;
    payload_node      = null;
    signature = null;
  }

  /**
   * Only this constructor checks the header, raising 424 for null, whereas setHeader stores null
   * without a check.
   */
  public AQxmlMessage(AQxmlMessageHeader m_header) throws AQxmlException
  {
    if(m_header != null)
      header = m_header;
    else 
      AQxmlError.throwAQEx(424);

    payload_node      = null;
    signature         = null;
  }

  public AQxmlMessageHeader getHeader()
  {
    return header;
  }

  public AQxmlSignature getSignature()
  {
    return signature;
  }

  public void setHeader(AQxmlMessageHeader m_header) 
  {
    header = m_header;
  }

  public void setSignature(AQxmlSignature m_sign)
  {
    signature = m_sign;
  }
}
