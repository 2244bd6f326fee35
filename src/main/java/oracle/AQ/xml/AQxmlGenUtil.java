/*
 * Turns dequeued JMS messages (text, bytes, map and object) into elements of a DOM document, all
 * in one fixed XML namespace. Each genXmlJms*Message entry point first calls msg_genXml, which
 * appends the message element with its number, header and optional signature. It then adds a
 * message_payload wrapper holding the JMS properties, the user properties and a type-specific
 * payload element, in that order. Every element is created through the parser's XMLDocument, so
 * the Document passed in must be that class. Getter failures are traced or ignored rather than
 * thrown, which yields partial elements instead of an aborted document.
 */
package oracle.AQ.xml;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.JMSException;

import oracle.AQ.AQSignature;
import oracle.jms.AQjmsAgent;
import oracle.jms.AQjmsBytesMessage;
import oracle.jms.AQjmsMapMessage;
import oracle.jms.AQjmsMessage;
import oracle.jms.AQjmsObjectMessage;
import oracle.jms.AQjmsSignature;
import oracle.jms.AQjmsTextMessage;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Stateless holder of static helpers; every method appends children to the node it is given and
 * keeps no state between calls.
 */
public class AQxmlGenUtil 
{

  /**
   * Appends up to three children under node, in the order agent_name, address, protocol, for a
   * sender or reply-to agent. Each field has its own try block, so an SQLException from one getter
   * skips only that element.
   */
  public static void genXml(AQjmsAgent ag, Document doc, org.w3c.dom.Node node)
  {
    org.w3c.dom.Node name_node = null;
    Text             name_text = null;
    org.w3c.dom.Node addr_node = null;
    Text             addr_text = null;
    org.w3c.dom.Node prot_node = null;
    Text             prot_text = null;

    AQxmlDebug.trace(4, "AQxmlGenUtil: genXml(jmsagent)", " entry");

    try {
      if (ag.getName() != null)
      {
        name_text = doc.createTextNode(ag.getName());
        // The text node is created first but attached only after the element joins the tree; the
        // resulting structure is the same either way.
        name_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "agent_name");
        node.appendChild(name_node);
        
        name_node.appendChild(name_text);

       AQxmlDebug.trace(5, "AQxmlGenUtil: genXml(jmsagent)", "agtname: " + ag.getName());
      }
    }
    catch (SQLException s) 
    { 
    }

    try {
      if (ag.getAddress() != null)
      {
        addr_text = doc.createTextNode(ag.getAddress());
        addr_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access" , "address");
        node.appendChild(addr_node);
        
        addr_node.appendChild(addr_text);

       AQxmlDebug.trace(5, "AQxmlGenUtil: genXml(jmsagent)", "agtaddr: " + ag.getAddress());
      }
    }
    catch (SQLException s) 
    { 
    }

    try {
      // A protocol of 0 is treated as unset, so no protocol element is written; any other value is
      // written as its decimal string, e.g. 1 gives "1".
      if (ag.getProtocol() != 0)
      {
        prot_text = doc.createTextNode(String.valueOf(ag.getProtocol()));
        prot_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "protocol");
        node.appendChild(prot_node);
        
        prot_node.appendChild(prot_text);

     AQxmlDebug.trace(5, "AQxmlGenUtil: genXml(jmsagent)", "agtprot: " + ag.getProtocol());
      }
    }
    catch (SQLException s) 
    { 
    }

  }



  /**
   * Writes the bytes body as a bytes_data element holding the hex string from
   * AQxmlRawMessage.bArray2String. A null body produces no element at all, so the
   * jms_bytes_message element then has only property children.
   */
  static void genXmlBytesPayload(AQjmsBytesMessage msg, Document doc, org.w3c.dom.Node node)
  {
    org.w3c.dom.Node bytesDataNode = null;
    org.w3c.dom.Node bytesData = null;
    String hexString = null;

   AQxmlDebug.trace(4, "AQxmlGenUtil: genXmlBytesPayload", " entry");

    if (msg.getBytesData() != null)
    {
      bytesDataNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "bytes_data");
      node.appendChild(bytesDataNode);
 
      // hexadecimal representation of byte array
      hexString = AQxmlRawMessage.bArray2String(msg.getBytesData() );
      bytesData = doc.createTextNode(hexString);
      bytesDataNode.appendChild(bytesData);
     
    }
  }


  /**
   * The message is passed as Object and cast to both AQjmsMessage and AQjmsBytesMessage, so any
   * other message type fails with ClassCastException.
   */
  static void genXmlJmsBytesMessage(Object msg, Document doc, org.w3c.dom.Node node, int msg_number)
  {
    org.w3c.dom.Node payloadNode = null;
    org.w3c.dom.Node bytesMessageNode = null;
    org.w3c.dom.Node bytesMessageText = null;
    org.w3c.dom.Node msgNode = null;

    AQxmlDebug.trace(4, "AQxmlGenUtil: genXmlJmsBytesMessage:", " entry");

    // msg_genXml has already appended message_number, message_header and any SIGNATURE, so the
    // payload element added next comes after them.
    msgNode = msg_genXml((AQjmsMessage)msg, doc, node, msg_number);
      
    payloadNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "message_payload");

    msgNode.appendChild(payloadNode);

    bytesMessageNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "jms_bytes_message");
    payloadNode.appendChild(bytesMessageNode);

    // This call order fixes the child order inside jms_bytes_message: oracle_jms_properties, then
    // user_properties (if any), then bytes_data.
    gen_xml_oracle_jms_properties((AQjmsMessage)msg, doc, bytesMessageNode);    
    gen_xml_user_properties((AQjmsMessage)msg, doc, bytesMessageNode);
    genXmlBytesPayload((AQjmsBytesMessage)msg, doc, bytesMessageNode);

}


  /**
   * Same layout as the bytes case, but with a jms_map_message element whose last child is
   * map_data; msg must be an AQjmsMapMessage.
   */
  static void genXmlJmsMapMessage(Object msg, Document doc, org.w3c.dom.Node node, int msg_number)
  {
     org.w3c.dom.Node payload_node = null;
     org.w3c.dom.Node map_message_node = null;
     org.w3c.dom.Node map_message_text = null;
     org.w3c.dom.Node msgNode= null;

     AQxmlDebug.trace(5, "genXmlJmsMapMessage", "entry");

     msgNode = msg_genXml((AQjmsMessage)msg, doc, node, msg_number);

      payload_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "message_payload");
      msgNode.appendChild(payload_node);

      map_message_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "jms_map_message");
      payload_node.appendChild(map_message_node);
      // Properties come before the map data so the child order matches the other message types.
      gen_xml_oracle_jms_properties((AQjmsMessage)msg, doc, map_message_node);
      gen_xml_user_properties((AQjmsMessage)msg, doc, map_message_node);
      genXmlMapPayload((AQjmsMapMessage)msg, doc, map_message_node);
  }


  /**
   * Same layout with jms_object_message; the serialized object bytes are written last as
   * ser_object_data.
   */
  static void genXmlJmsObjectMessage(Object msg, Document doc, org.w3c.dom.Node node, int msg_number)
  {
    org.w3c.dom.Node payloadNode = null;
    org.w3c.dom.Node objectMessageNode = null;
    org.w3c.dom.Node objectMessageText = null;
    org.w3c.dom.Node msgNode = null;

    AQxmlDebug.trace(4, "AQxmlGenUtil: genXmlJmsObjectMessage:", " entry");

    msgNode = msg_genXml((AQjmsMessage)msg, doc, node, msg_number);
      
    payloadNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "message_payload");

    msgNode.appendChild(payloadNode);

    objectMessageNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "jms_object_message");
    payloadNode.appendChild(objectMessageNode);

    gen_xml_oracle_jms_properties((AQjmsMessage)msg, doc, objectMessageNode);    
    gen_xml_user_properties((AQjmsMessage)msg, doc, objectMessageNode);
    genXmlObjectPayload((AQjmsObjectMessage)msg, doc, objectMessageNode);

  }


  /**
   * Same layout with jms_text_message; the body goes last as text_data.
   */
  static void genXmlJmsTextMessage(Object msg, Document doc, org.w3c.dom.Node node, int msg_number)
  {
    org.w3c.dom.Node payloadNode = null;
    org.w3c.dom.Node textMessageNode = null;
    org.w3c.dom.Node textMessageText = null;
    org.w3c.dom.Node msgNode = null;

    AQxmlDebug.trace(4, "AQxmlGenUtil: genXmlJmsTextMessage", "entry");
  
    msgNode = msg_genXml((AQjmsMessage)msg, doc, node, msg_number);
  
    payloadNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "message_payload");

    msgNode.appendChild(payloadNode);

    textMessageNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "jms_text_message");
    payloadNode.appendChild(textMessageNode);

    gen_xml_oracle_jms_properties((AQjmsMessage)msg, doc, textMessageNode);    
    gen_xml_user_properties((AQjmsMessage)msg, doc, textMessageNode);

    genXmlTextPayload((AQjmsTextMessage)msg, doc, textMessageNode);

  }


  // generate XML for the payload of a JMS Map Message
  static void genXmlMapPayload(AQjmsMapMessage msg, Document doc, org.w3c.dom.Node node)
  {
    org.w3c.dom.Node map_data_node = null;
    Enumeration      enumeration   = null;
    org.w3c.dom.Node item_node     = null;
    org.w3c.dom.Node name_node     = null;
    org.w3c.dom.Node name_text     = null;
    org.w3c.dom.Node value_node    = null;
    org.w3c.dom.Node value_text    = null;
    Object           value         = null;
    String           value_attr    = null;
    String           name;


   AQxmlDebug.trace(4, "AQxmlGenUtil: genXmlMapPayload", " entry");
 
    // map_data is appended before any names are read, so an empty map still yields an empty
    // map_data element.
    map_data_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "map_data");
    node.appendChild(map_data_node);

    try 
    {
      enumeration = msg.getMapNames();
    }
    catch (JMSException jms_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlGenUtil: genXmlMapPayload-ex1:", jms_ex);
    }

    // Each map entry becomes item > name plus one typed value element; the order follows
    // getMapNames.
    while (enumeration.hasMoreElements())
    {
      item_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "item");
      map_data_node.appendChild(item_node);

      name_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "name");
      item_node.appendChild(name_node);
      name = (String)enumeration.nextElement();
      name_text = doc.createTextNode(name);
      name_node.appendChild(name_text);
      
      try
      {
        value  = msg.getObject(name);
      }
      catch (JMSException jms_ex)
      {
        AQxmlDebug.traceEx(3, "AQxmlGenUtil: genXmlMapPayload-ex2", jms_ex);
      }

      // The value element is reset on every entry so a later type check cannot reuse the previous
      // entry's element.
      value_node = null;
      // The JMS map type picks the element name. For example, an entry "count" holding Integer 5
      // becomes item > name "count" plus int_value "5". A type not listed here, such as a byte
      // array, leaves the item with only its name.
      if (value instanceof String)    
        value_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "string_value");
      else if (value instanceof Integer)
        value_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "int_value");
      else if (value instanceof Long)
        value_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "long_value");
      else if (value instanceof Double)
        value_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "double_value");
      else if (value instanceof Boolean)
        value_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "boolean_value");
      else if (value instanceof Float)
        value_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "float_value");
      else if (value instanceof Short)
        value_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "short_value");
      else if (value instanceof Byte)
        value_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "byte_value");
      // no value has been specified. treat as though an empty string has been set.
      else if (value == null)
        value_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "string_value");
      // A null value gets an empty string_value element with no text; the null check on the next
      // condition keeps toString from running on null.
      if (value_node != null)
        item_node.appendChild(value_node);
      if (value != null && value_node != null)
      {
        value_text = doc.createTextNode(value.toString());
        value_node.appendChild(value_text);
      }

    }
  
  }



  /**
   * Writes the object body as ser_object_data holding the hex string of the serialized bytes. A
   * null byte array writes no element.
   */
  static void genXmlObjectPayload(AQjmsObjectMessage msg, Document doc, org.w3c.dom.Node node)
  {
    org.w3c.dom.Node objectDataNode = null;
    org.w3c.dom.Node objectData = null;
    String hexString = null;

    AQxmlDebug.trace(4, "AQxmlGenUtil: genXmlObjectPayload", " entry"); 

    if (msg.getBytesData() != null)
    {
     
      // Traces the byte count at level 4 before encoding, so the payload size appears in the
      // trace.
      AQxmlDebug.trace(4, "AQxmlGenUtil: genXmlObjectPayload", "bytes len: " + msg.getBytesData().length);

      objectDataNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "ser_object_data");
      node.appendChild(objectDataNode);

      // hexadecimal representation of byte array
      hexString =  AQxmlRawMessage.bArray2String(msg.getBytesData());
      objectData = doc.createTextNode(hexString);
      objectDataNode.appendChild(objectData);
     
    }
  }


  static void genXmlTextPayload(AQjmsTextMessage msg, Document doc, org.w3c.dom.Node node)
  {
    org.w3c.dom.Node textDataNode = null;
    org.w3c.dom.Node textDataText = null;

    AQxmlDebug.trace(4, "AQxmlGenUtil: genXmlTextPayload", "entry");

    // text_data is attached before getText is called. If getText throws, the exception is only
    // traced and an empty text_data element stays in the tree.
    try {
      textDataNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "text_data");
      node.appendChild(textDataNode);

      textDataText = doc.createTextNode(msg.getText());
      textDataNode.appendChild(textDataText);
    }
    catch (JMSException jms_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlGenUtil:genxmlTextPayload", jms_ex);
    }
  }


  /**
   * Builds message_header under node from the JMS header fields and a few properties. A single try
   * covers all fields, so a JMSException stops at that field and keeps the elements already
   * appended.
   */
  static void gen_xml_message_header(AQjmsMessage msg, Document doc, org.w3c.dom.Node node)
  {
    org.w3c.dom.Node msgHeaderNode               = null;
    org.w3c.dom.Node msgIdNode                   = null;
    org.w3c.dom.Node msgIdText                   = null;
    org.w3c.dom.Node corridNode                  = null;
    org.w3c.dom.Node corridText                  = null;
    org.w3c.dom.Node expNode                     = null;
    org.w3c.dom.Node expText                     = null;
    org.w3c.dom.Node delayNode                   = null;
    org.w3c.dom.Node delayText                   = null;
    org.w3c.dom.Node priorityNode                = null;
    org.w3c.dom.Node priorityText                = null;
    org.w3c.dom.Node delCountNode                = null;
    org.w3c.dom.Node delCountText                = null;
    org.w3c.dom.Node recptListNode               = null;
    org.w3c.dom.Node recptListText               = null;
    org.w3c.dom.Node msgStateNode                = null;
    org.w3c.dom.Node msgStateText                = null;
    org.w3c.dom.Node senderIdNode                = null;
    org.w3c.dom.Node senderIdText                = null;
    org.w3c.dom.Node excepQNode                  = null;
    org.w3c.dom.Node excepQText                  = null;
    AQjmsAgent        sender_id_agent            = null;
    String            msg_id                     = null;
    String            corr_id                    = null;
    String            exp                        = null;
    String            delay                      = null;
    String            priority                   = null;
    String            msg_state                  = null;
    String            sender_id                  = null;
    String            exception_queue            = null;

  
   AQxmlDebug.trace(4, "AQxmlGenUtil: gen_xml_message_header", " entry");

    msgHeaderNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "message_header");
    node.appendChild(msgHeaderNode);

    try
    {
      msg_id = msg.getJMSMessageID();

      if (msg_id != null)
      {
        msgIdNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "message_id");
        msgHeaderNode.appendChild(msgIdNode);
        // substring(3) drops the three-character prefix of the JMS message ID; JMS IDs start with
        // "ID:", so "ID:ABC" is written as "ABC".
        msgIdText = doc.createTextNode(msg_id.substring(3) );
        msgIdNode.appendChild(msgIdText);
      }
  
      corr_id = msg.getJMSCorrelationID();

      if (corr_id != null)
      {
        corridNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "correlation");
        msgHeaderNode.appendChild(corridNode);
        corridText = doc.createTextNode(corr_id);
        corridNode.appendChild(corridText);
      }

      // An expiration of 0 means the message never expires and is written as -1. Otherwise the
      // absolute expiry minus the send timestamp gives a relative span; for example, a timestamp
      // of 1000 and an expiration of 61000 give "60000".
      if (msg.getJMSExpiration() == 0)
        exp = String.valueOf(-1);
      else 
        exp= String.valueOf(msg.getJMSExpiration() -  msg.getJMSTimestamp());

      // exp is assigned a string on both branches, so the expiration element is always written.
      if (exp != null)
      {
        expNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "expiration");
        msgHeaderNode.appendChild(expNode);
        expText = doc.createTextNode(exp);
        expNode.appendChild(expText);
      }

      // delay as held in the message's delay property
      delay = String.valueOf(msg.getStringProperty("JMS_OracleDelay") );
      // Because String.valueOf never returns null, this test always passes and a delay element is
      // always written.
      if (delay != null)
      {
        delayNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "delay");
        msgHeaderNode.appendChild(delayNode);
        delayText = doc.createTextNode(delay );
        delayNode.appendChild(delayText);
      }

      // Priority is always written, as the decimal form of the int.
      priority = String.valueOf(msg.getJMSPriority() );
      priorityNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "priority");
      msgHeaderNode.appendChild(priorityNode);
      priorityText = doc.createTextNode(priority);
      priorityNode.appendChild(priorityText);
   
      // The state comes from a message property rather than a header getter, and it is written
      // only when that property is present.
      msg_state = msg.getStringProperty("JMSXState");
      if (msg_state != null)
      {
        msgStateNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "message_state");
        msgHeaderNode.appendChild(msgStateNode);
        msgStateText = doc.createTextNode(msg_state);
        msgStateNode.appendChild(msgStateText);
      }

      sender_id_agent = msg.getSenderID();

      if (sender_id_agent != null)
      {
        senderIdNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "sender_id");
        msgHeaderNode.appendChild(senderIdNode);
        // The sender agent's fields are nested inside sender_id by the same genXml used for
        // reply_to.
        genXml(sender_id_agent, doc, senderIdNode);
      }
  
      exception_queue = msg.getStringProperty("JMS_OracleExcpQ");
      if (exception_queue != null)
      {
        excepQNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "exception_queue");
        msgHeaderNode.appendChild(excepQNode);
        excepQText = doc.createTextNode(exception_queue);
        excepQNode.appendChild(excepQText);
      }
    }
    catch (JMSException jms_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlGenUtil.gen_xml_message_header exception: ", jms_ex);
    }
   
  }


  /**
   * Writes a SIGNATURE element mirroring the signature's algorithms and values; nothing is written
   * when sign is null. The sign argument is cast to AQSignature, so it must be one.
   */
  static void gen_xml_message_signature(AQjmsSignature sign, Document doc, org.w3c.dom.Node node) 
  {
    org.w3c.dom.Node msgHeaderNode = null;
    org.w3c.dom.Node SignInfoNode = null;
    org.w3c.dom.Node CanalgoNode = null;
    org.w3c.dom.Node SigalgoNode = null;
    org.w3c.dom.Node ReferenceNode = null;
    org.w3c.dom.Node DigalgoNode = null;
    org.w3c.dom.Node DigvalNode = null;
    org.w3c.dom.Node SigvalNode = null;
    org.w3c.dom.Node rawData = null;
    String            canalgo                    = null;
    String            sigalgo                    = null;
    String            digalgo                    = null;
    String            hexString                  = null;
    byte[]            digval                     = null;
    byte[]            sigval                     = null;

    if(sign ==null)
    {
       return;
    }
    msgHeaderNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "SIGNATURE");
    node.appendChild(msgHeaderNode);

    try
    {
      // These flags make SIGNEDINFO and REFERENCE lazy. Whichever field comes first and is
      // non-null creates them, and later fields reuse them. If every field is null, SIGNATURE
      // stays empty.
      boolean siginfo = false;
      boolean refinfo = false;
      canalgo = ((AQSignature)sign).getCanalgo();
      if(canalgo != null)
      {
        siginfo = true;
        SignInfoNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "SIGNEDINFO");
        msgHeaderNode.appendChild(SignInfoNode);
        CanalgoNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "CANONICALIZATIONMETHOD");
	((Element)CanalgoNode).setAttribute("algorithm", canalgo);
        SignInfoNode.appendChild(CanalgoNode);
      }

      sigalgo = ((AQSignature)sign).getSigalgo();
      if(sigalgo != null)
      {
        if(!siginfo)
        {
          SignInfoNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "SIGNEDINFO");
          msgHeaderNode.appendChild(SignInfoNode);
          siginfo = true;
        }
        SigalgoNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "SIGNATUREMETHOD");
	((Element)SigalgoNode).setAttribute("algorithm", sigalgo);
        SignInfoNode.appendChild(SigalgoNode);
      }

      digalgo = ((AQSignature)sign).getDigalgo();
      if(digalgo != null)
      {
        if(!siginfo)
        {
          SignInfoNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "SIGNEDINFO");
          msgHeaderNode.appendChild(SignInfoNode);
          siginfo = true;
        }
        // REFERENCE sits under SIGNEDINFO and holds the digest method and value. If only the
        // digest value exists, the digval branch creates REFERENCE.
        ReferenceNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "REFERENCE");
        SignInfoNode.appendChild(ReferenceNode);
        refinfo = true;
        DigalgoNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "DIGESTMETHOD");
	((Element)DigalgoNode).setAttribute("algorithm", digalgo);
        ReferenceNode.appendChild(DigalgoNode);
      }

      digval = ((AQSignature)sign).getDigval();
      if(digval != null)
      {
        if(!siginfo)
        {
          SignInfoNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "SIGNEDINFO");
          msgHeaderNode.appendChild(SignInfoNode);
          siginfo = true;
        }
        if(!refinfo)
        {
          ReferenceNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "REFERENCE");
          SignInfoNode.appendChild(ReferenceNode);
          refinfo = true;
        }
        DigvalNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "DIGESTVALUE");
        ReferenceNode.appendChild(DigvalNode);
	// hexadecimal representation of the digest value
	hexString = AQxmlRawMessage.bArray2String(digval);
	rawData = doc.createTextNode(hexString);
	DigvalNode.appendChild(rawData);
      }

      sigval = ((AQSignature)sign).getSignature();
      // SIGNATUREVALUE is a direct child of SIGNATURE, beside SIGNEDINFO, not inside it, and it
      // does not set either flag.
      if(sigval !=null)
      {
        SigvalNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "SIGNATUREVALUE");
        msgHeaderNode.appendChild(SigvalNode);
        // hexadecimal representation of the signature value
	hexString = AQxmlRawMessage.bArray2String(sigval);
	rawData = doc.createTextNode(hexString);
	SigvalNode.appendChild(rawData);
      }
    }
    catch (SQLException jms_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlGenUtil.gen_xml_message_signature-ex1", jms_ex);
    }
  }


  /**
   * Writes oracle_jms_properties with type, reply_to, userid, appid, groupid, group_sequence,
   * timestamp and recv_timestamp, each only when present except timestamp. A JMSException ends the
   * block early and keeps the elements already appended.
   */
  static void gen_xml_oracle_jms_properties(AQjmsMessage msg, Document doc, org.w3c.dom.Node node)
  {
    org.w3c.dom.Node oracleJmsPropNode    = null;
    org.w3c.dom.Node msgTypeNode          = null;
    org.w3c.dom.Node msgTypeText          = null;
    org.w3c.dom.Node replyToNode          = null;
    org.w3c.dom.Node userIdNode           = null;
    org.w3c.dom.Node userIdText           = null;
    org.w3c.dom.Node appIdNode            = null;
    org.w3c.dom.Node appIdText            = null;
    org.w3c.dom.Node groupIdNode          = null;
    org.w3c.dom.Node groupIdText          = null;
    org.w3c.dom.Node groupSeqNode         = null;
    org.w3c.dom.Node groupSeqText         = null;
    org.w3c.dom.Node timestampNode        = null;
    org.w3c.dom.Node timestampText        = null;
    org.w3c.dom.Node recvTimeStampNode    = null;
    org.w3c.dom.Node recvTimeStampText    = null;
    AQjmsAgent        replyToAgent        = null;
    String            replyToAgentString  = null;
    String            jms_type            = null;
    String            user_id             = null;
    String            app_id              = null;
    String            group_id            = null;
    String            group_seq           = null;
    String            timestamp           = null;
    String            recvTimeStamp       = null;
    SimpleDateFormat  formatter           = null;
    Date              tstamp              = null;


    AQxmlDebug.trace(4, "AQxmlGenUtil: gen_xml_oracle_jms_properties", "entry"); 
    
    oracleJmsPropNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "oracle_jms_properties");
    node.appendChild(oracleJmsPropNode);

    try
    {
      jms_type = msg.getJMSType();
      if (jms_type != null)
      {
        msgTypeNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "type");
        oracleJmsPropNode.appendChild(msgTypeNode);
        msgTypeText = doc.createTextNode(jms_type);
        msgTypeNode.appendChild(msgTypeText);
      }

      // The reply-to destination is cast to AQjmsAgent, so a destination of any other kind raises
      // ClassCastException, which this catch does not handle.
      replyToAgent = (AQjmsAgent) msg.getJMSReplyTo();
      if (replyToAgent != null)
      {
        try 
        {
          // An agent whose name is a single space and whose address is null counts as empty and
          // produces no reply_to element.
          if ((replyToAgent.getName() != null && !replyToAgent.getName().equals(" ")) || (replyToAgent.getAddress() != null) )
          {
            replyToNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "reply_to");
            oracleJmsPropNode.appendChild(replyToNode);
            genXml(replyToAgent, doc, replyToNode);
          }
        }
        catch (SQLException sql_ex)
        {
          AQxmlDebug.traceEx(3, "AQxmlGenUtil: gen_xml_oracle_jms_properties - sql_ex", sql_ex);
        }       
      }

      user_id = msg.getStringProperty("JMSXUserID");
      if (user_id != null)
      {
        userIdNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "userid");
        oracleJmsPropNode.appendChild(userIdNode);

        userIdText = doc.createTextNode(user_id);
        userIdNode.appendChild(userIdText);
      }

      app_id = msg.getStringProperty("JMSXAppID");
      if (app_id != null)
      {
        appIdNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "appid");
        oracleJmsPropNode.appendChild(appIdNode);

        appIdText = doc.createTextNode(app_id);
        appIdNode.appendChild(appIdText);

      }

      group_id = msg.getStringProperty("JMSXGroupID");
      if (group_id != null)
      {
        groupIdNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "groupid");
        oracleJmsPropNode.appendChild(groupIdNode);

        groupIdText = doc.createTextNode(group_id);
        groupIdNode.appendChild(groupIdText);

      }

      group_seq = msg.getStringProperty("JMSXGroupSeq");
      if (group_seq != null)
      {
        groupSeqNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "group_sequence");
        oracleJmsPropNode.appendChild(groupSeqNode);

        groupSeqText = doc.createTextNode(group_seq);
        groupSeqNode.appendChild(groupSeqText);

      }

      // The same formatter is used for both timestamps. It formats in the JVM's default time zone,
      // so the text depends on where the code runs.
      formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

      AQxmlDebug.println("JMS timestamp: " + msg.getJMSTimestamp());
      tstamp = new Date(msg.getJMSTimestamp());
      timestamp = formatter.format(tstamp);

      // SimpleDateFormat.format never returns null, so a timestamp element is always written; a
      // JMS timestamp of 0 is shown as the epoch in the local zone.
      if (timestamp != null)
      {
        timestampNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "timestamp");
        oracleJmsPropNode.appendChild(timestampNode);

        timestampText = doc.createTextNode(timestamp);
        timestampNode.appendChild(timestampText);

      }

      recvTimeStamp =  msg.getStringProperty("JMSXRecvTimestamp");
      // The property is first read as a string only to test for its presence, then read again as a
      // long (milliseconds) to build the Date.
      if (recvTimeStamp != null) 
      {
        AQxmlDebug.println("JMS recv timestamp: " + msg.getLongProperty("JMSXRecvTimestamp"));
        tstamp = new Date(msg.getLongProperty("JMSXRecvTimestamp"));
        recvTimeStamp = formatter.format(tstamp);

        recvTimeStampNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "recv_timestamp");
        oracleJmsPropNode.appendChild(recvTimeStampNode);

        recvTimeStampText = doc.createTextNode(recvTimeStamp);
        recvTimeStampNode.appendChild(recvTimeStampText);

      }
    }
    catch (JMSException jms_ex)
    { 
      AQxmlDebug.println("JMS Exception in oracle jms properties");
      AQxmlDebug.traceEx(3, "AQxmlGenUtil: gen_xml_oracle_jms_properties", jms_ex);
    }
  }


  /**
   * Writes each user property as property > name plus one typed value element. The user_properties
   * wrapper is created only when the first name arrives, so a message with no user properties gets
   * no wrapper.
   */
  static void gen_xml_user_properties(AQjmsMessage msg, Document doc, org.w3c.dom.Node node) 
  {
    org.w3c.dom.Node userPropNode = null;
    org.w3c.dom.Node propNode = null;
    org.w3c.dom.Node propAttr = null;
    org.w3c.dom.Node nameNode = null;
    org.w3c.dom.Node nameText = null;
    org.w3c.dom.Node valueNode = null;
    org.w3c.dom.Node valueText = null;
    Enumeration enumeration = null;
    Object value = null;
    String value_attr = null;
    String name = null;
    Hashtable msg_properties = null;

    AQxmlDebug.trace(4, "AQxmlGenUtil: gen_xml_user_properties", "entry");
       
    try
    {
    enumeration = msg.getUserPropertyNames();

    while (enumeration.hasMoreElements() )
    {
      // Creating the wrapper lazily keeps an empty user_properties element out of the output.
      if (userPropNode == null)
      {
        userPropNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "user_properties");
        node.appendChild(userPropNode);
      }

      // property name
      propNode =((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "property");
      userPropNode.appendChild(propNode); 
      nameNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "name");
      propNode.appendChild(nameNode);
      
      name = (String)enumeration.nextElement();
  
      nameText = doc.createTextNode(name);
      nameNode.appendChild(nameText);

      // The Java type of the property value picks the element name. For example, a property
      // "region" set to "west" becomes name "region" and string_value "west"; a null value gets an
      // empty string_value element.
      value = msg.getObjectProperty(name);

      if (value != null)
      {
        if (value instanceof String)
          valueNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "string_value");
        else if (value instanceof Integer)
          valueNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "int_value");
        else if (value instanceof Long)
          valueNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "long_value");
        else if (value instanceof Double)
          valueNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "double_value");
        else if (value instanceof Boolean)
          valueNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "boolean_value");
        else if (value instanceof Float)
          valueNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "float_value");
        else if (value instanceof Short)
          valueNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "short_value");
        else if (value instanceof Byte)
          valueNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "byte_value");
        propNode.appendChild(valueNode);
        valueText = doc.createTextNode(value.toString());
        valueNode.appendChild(valueText);
      }
      // no value has been specified. treat as though an empty string has been set.
      else 
      {
        valueNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "string_value");
        propNode.appendChild(valueNode);
      }
    }
    }
    catch (JMSException jms_ex)
    {
     // A JMSException stops the loop, so properties after the failing one are missing while
     // earlier ones remain.
     AQxmlDebug.traceEx(3, "AQxmlGenUtil: gen_xml_user_properties", jms_ex);
    }
  }


  // generate the message element with its number, header and signature
  static org.w3c.dom.Node msg_genXml(AQjmsMessage msg, Document doc, org.w3c.dom.Node node, int msg_number) 
  {
    org.w3c.dom.Node messageNode = null;
    org.w3c.dom.Node messageNumberNode = null;
    org.w3c.dom.Node messageNumberText = null;

   AQxmlDebug.trace(4, "AQxmlGenUtil: msg_genXml", "entry");

    // root element of the message
    messageNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "message");
    // The message element is appended to node before it is filled, so its children appear in the
    // order message_number, message_header, then SIGNATURE if present.
    node.appendChild(messageNode);

    messageNumberNode = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "message_number");
    messageNode.appendChild(messageNumberNode );

    // msg_number is the caller's counter written as decimal text; this method does not check or
    // change it.
    messageNumberText = doc.createTextNode(String.valueOf(msg_number));
    messageNumberNode.appendChild(messageNumberText);

    // message header
    gen_xml_message_header(msg, doc, messageNode);

    gen_xml_message_signature(msg.getSignature(), doc, messageNode);

    // The message element is returned so the caller can append message_payload after the header
    // and signature.
    return messageNode;
  }
}
