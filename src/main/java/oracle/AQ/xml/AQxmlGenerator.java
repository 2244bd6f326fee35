package oracle.AQ.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Declares no fields, so one instance can serve any number of documents. All state passed between
 * steps lives in the DOM tree and in the message and request objects: the tag name set by
 * setTagName, payload_node, the cached body node and the JMS payload node. Most methods write
 * children in a fixed order and append each new element before filling it with text.
 */
class AQxmlGenerator {

  // Converts a Serializable java object to byte array

  static byte [] convertSerializableToByteArray(Serializable s_obj)
  throws AQxmlException{
    // Writes s_obj with standard Java serialization into an in-memory buffer and returns the bytes
    // collected there. Any IOException is traced at level 3 and turned into AQ error 403 carrying
    // only the exception's message. NotSerializableException, raised when s_obj or something it
    // references cannot be serialized, is one such exception.
    ByteArrayOutputStream baostream = null;
    ObjectOutputStream oostream = null;
    AQxmlDebug.trace(4, 
      "AQxmlGenerator.convertSerializableToByteArray", "entry");
    try{
      baostream = new ByteArrayOutputStream();
      oostream = new ObjectOutputStream(baostream);
      oostream.writeObject(s_obj);
      AQxmlDebug.trace(4, 
        "AQxmlGenerator.convertSerializableToByteArray", "exit");
      return baostream.toByteArray();
    }
    catch(IOException io_exp){
      AQxmlDebug.traceEx(3, 
        "AQxmlGenerator.convertSerializableToByteArray-ioexp-1", io_exp);
      AQxmlError.throwAQEx(403, io_exp.getMessage());
    }
    // Reached only if throwAQEx returns instead of throwing; in that case the caller receives null
    // rather than a byte array.
    return null; 
  }

  /**
   * Writes an object-typed message. genMessageXml must run first because it creates the
   * message_payload element and stores it in adt_msg.payload_node, which the rest of this method
   * reads. The payload content then comes from one of three sources, chosen by the cached body
   * node. With nothing cached, the body string is parsed. A cached node named _AQ_ADT_BODY,
   * compared ignoring case, contributes only its first child. Any other cached node is copied as a
   * whole. Every copy is made with importNode so that nodes from another document can be appended
   * here.
   */
  void genAdtMessageXml(Document doc, AQxmlAdtMessage adt_msg, Node node,
   int msg_number) throws AQxmlException{
    Node xml_payload_text = null;
    Text body_text = null;
    Document tmpdoc = null;
    StringReader data_stream = null;
    DOMParser parser = null;
    Node tmp_node = null;
    Node body_node = null;
    Node payload_node = null;

    AQxmlDebug.trace(4, "AQxmlGenerator.genAdtMessageXml",
                     "entry");
    genMessageXml(doc, adt_msg, node, msg_number);
    payload_node = adt_msg.payload_node;
    AQxmlDebug.trace(5, "AQxmlGenerator.genAdtMessageXml",
                     "Body: " + adt_msg.getBody());
    body_node = adt_msg.getBodyNode();
    // First use for this message: no DOM exists yet for the body, so the string body is parsed
    // into a separate document. The result is cached on the message, so a later call for the same
    // message takes one of the import branches below instead of parsing again.
    if(body_node == null)
    {
      AQxmlDebug.trace(5, "AQxmlGenerator.genAdtMessageXml","body_node==null");
      try
      {
        parser = new DOMParser();
        // DTD validation is turned off while schema validation mode is switched on. Whitespace is
        // not preserved, so indentation in the body string does not add whitespace-only text nodes
        // to the payload.
        parser.setValidationMode(false);
        parser.setSchemaValidationMode(true);
        parser.setPreserveWhitespace(false);

        String body = adt_msg.getBody();
        // An XML declaration is put in front so the parser receives a complete document. The body
        // text is expected to contain one root element, which becomes the document element
        // imported below.
        body = "<?xml version = '1.0'?>\n" + body;
        data_stream = new StringReader(body);
        parser.parse(data_stream);
        tmpdoc = parser.getDocument();
      }
      catch(IOException io_ex)
      {
        // Each failure class maps to its own AQ error code, and the original exception is wrapped:
        // I/O problems give 403, XMLParseException gives 404, and other SAX errors give 405. Every
        // failure is traced at level 3 first.
        AQxmlDebug.traceEx(3, "AQxmlGenerator.genAdtMessageXml", io_ex);
        AQxmlError.throwAQEx(403, io_ex);
      }
      catch(XMLParseException p_ex)
      {
        AQxmlDebug.traceEx(3,"AQxmlGenerator.genAdtMessageXml", p_ex);
        AQxmlError.throwAQEx(404, p_ex);
      }
      catch(SAXException sax_ex)
      {
        AQxmlDebug.traceEx(3,"AQxmlGenerator.genAdtMessageXml", sax_ex);
        AQxmlError.throwAQEx(405, sax_ex);
      }
      // The parsed root element and all its descendants are imported into the document that owns
      // the payload element. Appending tmpdoc's own node directly would mix nodes from two
      // documents, which DOM does not allow. The imported copy, not the parsed original, is what
      // setBodyNode caches.
      XMLDocument node_doc = null;
      node_doc = (XMLDocument)payload_node.getOwnerDocument();
      body_node = node_doc.importNode(tmpdoc.getDocumentElement(), true);
      payload_node.appendChild(body_node);
      adt_msg.setBodyNode(body_node);
    }
    else if(body_node.getNodeName().equalsIgnoreCase("_AQ_ADT_BODY"))
    {
      // A node with this name acts as a wrapper. Only its first child is imported into the
      // payload, so any further siblings inside the wrapper are not written. A wrapper with no
      // children raises 401 before anything is appended.
      AQxmlDebug.trace(5, "AQxmlGenerator.genAdtMessageXml","node==_AQ_ADT_BODY");
      Node clone_node = null;
      if(body_node.getFirstChild() == null)
        AQxmlError.throwAQEx(401, "First Child is Null");
      XMLDocument payload_doc = null;
      payload_doc = (XMLDocument)payload_node.getOwnerDocument();
      clone_node = payload_doc.importNode(body_node.getFirstChild(), true);
      payload_node.appendChild(clone_node);
    }
    else
    {
      // Any other cached node is imported deeply, the node itself included, so its whole subtree
      // appears as a child of message_payload.
      AQxmlDebug.trace(5, "AQxmlGenerator.genAdtMessageXml", 
        "body_node != _AQ_ADT_BODY");
      Node clone_node = null;
      XMLDocument payload_doc = null;

      payload_doc = (XMLDocument)payload_node.getOwnerDocument();
      clone_node = payload_doc.importNode(body_node, true);
      payload_node.appendChild(clone_node);
    }
    AQxmlDebug.trace(4, "AQxmlGenerator.genAdtMessageXml", 
                     "exit");
  }

  /**
   * Appends an agent's fields as children of node in a fixed order: agent_name, address, protocol.
   * Each field is optional. A null string is skipped, and a protocol of 0 counts as unset, so an
   * agent with a name and protocol 0 yields only agent_name. A protocol such as 7 is written as
   * the decimal text 7. The caller supplies the wrapping element, such as sender_id or reply_to;
   * this method adds none of its own.
   */
  void genAgentXml(Document doc, AQxmlAgent agt, Node node) 
           throws AQxmlException
  {
    Node name_node = null;
    Text name_text = null;
    Node addr_node = null;
    Text addr_text = null;
    Node prot_node = null;
    Text prot_text = null;

    AQxmlDebug.trace(4, "AQxmlGenerator.genAgentXml", "entry");
    if (agt.getName() != null)
    {
      name_node = ((XMLDocument)doc).createElementNS(
        "http://ns.oracle.com/AQ/schemas/access", "agent_name");
      node.appendChild(name_node);
      name_text = doc.createTextNode(agt.getName());
      name_node.appendChild(name_text);
    }
    if (agt.getAddress() != null)
    {
      addr_node = ((XMLDocument)doc).createElementNS(
        "http://ns.oracle.com/AQ/schemas/access", "address");
      node.appendChild(addr_node);
      addr_text = doc.createTextNode(agt.getAddress());
      addr_node.appendChild(addr_text);
    }
    if (agt.getProtocol() != 0)
    {
      prot_node = ((XMLDocument)doc).createElementNS(
        "http://ns.oracle.com/AQ/schemas/access", "protocol");
      node.appendChild(prot_node);
      prot_text = doc.createTextNode(String.valueOf(agt.getProtocol()));
      prot_node.appendChild(prot_text);
    }
    AQxmlDebug.trace(4, "AQxmlGenerator.genAgentXml", "exit");
  }

  void genAutoCommitXml(Document doc, Node node)
  {
    // Adds an empty AQXmlCommit element to a request root. Callers do this only when the request's
    // auto-commit flag is set, and only after all the request's other children, so the marker is
    // the root's last child. The same name is the root tag of a standalone commit request in
    // genCommitRequestXml.
    Node com_node = null;
    com_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", 
                                                  "AQXmlCommit");
    node.appendChild(com_node);
  }

  /**
   * Creates the root element for any client request, named from aqxml_doc.tag_name. The specific
   * request builder must set that name with setTagName first; a null name raises 401. The element
   * is built directly as an XMLElement with an empty prefix and carries an explicit xmlns
   * attribute for the access namespace, so the default namespace is declared on the root itself.
   * It is appended to idap_body_node and returned so the caller can add the request's content
   * beneath it.
   */
  Node genClientRequestXml(Document doc, AQxmlClientRequest aqxml_doc, 
                           Node idap_body_node)
    throws AQxmlException
  {
    Element elem = null;
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genClientRequestXml", "entry");
    if (aqxml_doc.tag_name == null)
      AQxmlError.throwAQEx(401, "Tag name: null");
    elem = new XMLElement(aqxml_doc.tag_name, "", "http://ns.oracle.com/AQ/schemas/access");
    elem.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", 
                        "http://ns.oracle.com/AQ/schemas/access");
    // The body node is checked only after the element has been built. A null body node raises 401
    // and the new element is never attached.
    if (idap_body_node == null)
      AQxmlError.throwAQEx(401, "Idap Body Node: Null");
    idap_body_node.appendChild(elem);
    AQxmlDebug.trace(4, "AQxmlGenerator.genClientRequestXml",
                     "exit");
    return elem;
  }

  /**
   * A commit request has no content: it is just an empty AQXmlCommit root under the body node.
   * setTagName must come before genClientRequestXml, because that method reads tag_name. The tag
   * also stays set on aqxml_doc afterwards.
   */
  void genCommitRequestXml(Document doc, AQxmlCommitRequest aqxml_doc, 
                           Node idap_body_node)
    throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genCommitRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlCommit");         
    genClientRequestXml(doc, aqxml_doc, idap_body_node);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genCommitRequestXml", "exit");
  }

  /**
   * A commit response carries only the status_response that genServerResponseXml always adds,
   * under an AQXmlCommitResponse root.
   */
  void genCommitResponseXml(Document doc, AQxmlCommitResponse aqxml_doc, 
                            Node idap_body_node)
    throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genCommitResponseXml", "entry");
    aqxml_doc.setTagName("AQXmlCommitResponse");         
    genServerResponseXml(doc, aqxml_doc, idap_body_node);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genCommitResponseXml", "exit");
  }

  /**
   * Sends one message to the writer for its payload kind by testing its runtime class in a fixed
   * order: object-typed, raw, JMS text, bytes, object, then map. The first test that matches wins,
   * so the order decides the outcome for any class that passes more than one test. Any other class
   * raises 401 with the class name in the message. Each writer adds one complete message element
   * under node, numbered msg_number.
   */
  void genCompleteMessageXml(Document doc, AQxmlMessage message, Node node, 
                             int msg_number)
       throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genCompleteMessageXml", "entry");
    if(message instanceof AQxmlAdtMessage)
    {
      genAdtMessageXml(doc, (AQxmlAdtMessage)message, node,msg_number);
    }
    else if(message instanceof AQxmlRawMessage)
    {
      genRawMessageXml(doc, (AQxmlRawMessage)message, node, msg_number);
    }
    else if (message instanceof AQxmlJmsTextMessage)
    {
      genJmsTextMessageXml(doc, (AQxmlJmsTextMessage)message, node, msg_number);
    }
    else if (message instanceof AQxmlJmsBytesMessage)
    {
      genJmsBytesMessageXml(doc, (AQxmlJmsBytesMessage)message, node , msg_number);
    }
    else if (message instanceof AQxmlJmsObjectMessage)
    {
      genJmsObjectMessageXml(doc, (AQxmlJmsObjectMessage)message, node, msg_number);
    }
    else if (message instanceof AQxmlJmsMapMessage)
    {
      genJmsMapMessageXml(doc, (AQxmlJmsMapMessage)message, node, msg_number);
    }
    else
      AQxmlError.throwAQEx(401, "invalid message type: " +
                           message.getClass().getName());
                           
    AQxmlDebug.trace(4, "AQxmlGenerator.genCompleteMessageXml",
                     "exit");
  }

  /**
   * Writes a consumer_options element under node, describing how messages are to be received. Its
   * children come in this order: destination (always), consumer_name (if non-null), wait_time (if
   * nonzero), selector (if a message id, condition or correlation is set), batch_size (always),
   * visibility (unless 2), dequeue_mode and navigation_mode (each unless 3), and transformation
   * (if non-null).
   */
  void genConsumerOptionXml(Document doc, AQxmlConsumerOption cons_opt, 
                            Node node)
                throws AQxmlException
  {
    Node body_node = null;
    NodeList nl = null;
    Node root_node = null;
    Node dest_node = null;
    Text dest_text = null;
    Node cons_node = null;
    Text cons_text = null;
    Node wait_node = null;
    Text wait_text = null;
    Node condition_node = null;
    Text condition_text = null;
    Node corr_node = null;
    Text corr_text = null;
    Node msgid_node = null;
    Text msgid_text = null;
    Node batch_node = null;
    Text batch_text = null;
    Node visi_node = null;
    Text visi_text = null;
    Node deq_mode_node = null;
    Text deq_mode_text = null;
    Node navig_node = null;
    Text navig_text = null; 
    Node co_root = null;
    Node selector_node = null;
    Node trans_node = null;
    Text trans_text = null;
    String condition = null;
    String corr = null;
    byte[] msgid = null;
    int visib = 0;
   
    AQxmlDebug.trace(4, "AQxmlGenerator.genConsumerOptionXml",
                     "entry");
    // consumer_options is created before node is checked, but nothing is appended until node is
    // known to be non-null. A null node raises 401.
    co_root = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", 
                                                 "consumer_options");
    if(node == null)
      AQxmlError.throwAQEx(401, 
                           "Idap Body Node cannot be null");
    node.appendChild(co_root);

    dest_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", 
                                                   "destination");
    co_root.appendChild(dest_node);
    dest_text = doc.createTextNode(cons_opt.getCompleteName());
    dest_node.appendChild(dest_text);

    if (cons_opt.getConsumerName() != null)
    {
      cons_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", 
                                                     "consumer_name");
      co_root.appendChild(cons_node);
      cons_text = doc.createTextNode(cons_opt.getConsumerName());
      cons_node.appendChild(cons_text);
    }

    // A wait time of 0 counts as unset and is left out, so a consumer that sets 0 gets no
    // wait_time element. Any other value, negative ones included, is written as decimal text.
    if (cons_opt.getWaitTime() != 0) 
    {
      wait_node = ((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", 
                                                     "wait_time");
      co_root.appendChild(wait_node);
      wait_text = doc.createTextNode(String.valueOf(cons_opt.getWaitTime()));
      wait_node.appendChild(wait_text);
    }

    condition = cons_opt.getCondition();
    corr = cons_opt.getCorrelation();
    msgid = cons_opt.getMessageId();

    // Only one selector child is written, chosen in priority order: message_id, then condition,
    // then correlation. For example, a consumer with both a condition and a correlation set gets a
    // selector containing only the condition; with a message id also set, only message_id.
    if ((condition != null) || (msgid != null) || (corr != null))
    {
      selector_node = ((XMLDocument)doc).createElementNS(
                        "http://ns.oracle.com/AQ/schemas/access", "selector");
      co_root.appendChild(selector_node);

      if (msgid != null)
      {
        msgid_node = ((XMLDocument)doc).createElementNS(
                       "http://ns.oracle.com/AQ/schemas/access", "message_id");
        selector_node.appendChild(msgid_node);
        // The message id bytes become text through AQxmlRawMessage.bArray2String, the same
        // conversion used for raw payloads and bytes-message data.
        msgid_text = doc.createTextNode(AQxmlRawMessage.bArray2String(msgid));
        msgid_node.appendChild(msgid_text);
      }
      else if (condition != null)
      {
        condition_node = (Node)((XMLDocument)doc).createElementNS(
                           "http://ns.oracle.com/AQ/schemas/access", "condition");
        selector_node.appendChild(condition_node);
        condition_text = doc.createTextNode(condition);
        condition_node.appendChild(condition_text);
      }
      else if (corr != null)
      {
        corr_node = (Node)((XMLDocument)doc).createElementNS(
                      "http://ns.oracle.com/AQ/schemas/access", "correlation");
        selector_node.appendChild(corr_node);
        corr_text = doc.createTextNode(corr);
        corr_node.appendChild(corr_text);
      }
      else
        AQxmlError.throwAQEx(401, "Invalid selector condition");
    }
   
    // batch_size is written unconditionally, so a value of 0 still appears as an element with the
    // text 0.
    batch_node = (Node)((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access","batch_size");
    co_root.appendChild(batch_node);
    batch_text = doc.createTextNode(String.valueOf(cons_opt.getBatchSize()));
    batch_node.appendChild(batch_text);

    // Visibility 2 is not written at all. Value 1 is written as the text IMMEDIATE.
    visib = cons_opt.getVisibility();
    if (visib != 2)
    {
      visi_node = (Node)((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "visibility");
      co_root.appendChild(visi_node);
      if (visib == 1)
        visi_text = doc.createTextNode("IMMEDIATE");
      else if (visib == 2)
        visi_text = doc.createTextNode("ON_COMMIT");
      visi_node.appendChild(visi_text);
    }

    // Dequeue mode 3 is not written. Modes 1, 2, 4 and 5 are written as BROWSE, LOCKED,
    // REMOVE_NODATA and GET_SIGNATURE respectively.
    int deq_mode = cons_opt.getDequeueMode();
    if (deq_mode != 3)
    {
      deq_mode_node = (Node)((XMLDocument) doc).createElementNS(
                        "http://ns.oracle.com/AQ/schemas/access", "dequeue_mode");
      co_root.appendChild(deq_mode_node);
      if (deq_mode == 1)
        deq_mode_text = doc.createTextNode("BROWSE");
      else if (deq_mode == 2)
        deq_mode_text = doc.createTextNode("LOCKED");
      else if (deq_mode == 3)
        deq_mode_text = doc.createTextNode("REMOVE");
      else if (deq_mode == 4)
        deq_mode_text = doc.createTextNode("REMOVE_NODATA");
      else if (deq_mode == 5)
        deq_mode_text = doc.createTextNode("GET_SIGNATURE");
      deq_mode_node.appendChild(deq_mode_text);
    }

    // Navigation mode 3 is not written. Mode 1 is written as FIRST_MESSAGE and mode 2 as
    // NEXT_TRANSACTION. The test for 2 is a separate if rather than an else-if, but the values are
    // distinct, so at most one branch sets the text.
    int navig_mode = cons_opt.getNavigationMode();
    if (navig_mode != 3)
    {
      navig_node = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", "navigation_mode");
      co_root.appendChild(navig_node);
      if(navig_mode == 1)
        navig_text = doc.createTextNode("FIRST_MESSAGE");
      else if(navig_mode == 3)
        navig_text = doc.createTextNode("NEXT_MESSAGE");
      if(navig_mode == 2)
        navig_text = doc.createTextNode("NEXT_TRANSACTION");
      navig_node.appendChild(navig_text);
    }
 
    // The consumer's transformation name, when present, is written as plain text and is always the
    // last child of consumer_options.
    String cnsmr_txfm = cons_opt.getTransformation();
    if (cnsmr_txfm != null)
    {
      trans_node = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", "transformation");
      co_root.appendChild(trans_node);
      trans_text = doc.createTextNode(cnsmr_txfm);
      trans_node.appendChild(trans_text);
    }
    AQxmlDebug.trace(4, "AQxmlGenerator.genConsumerOptionXml",
                     "exit");
  }

  /**
   * Builds the common content of send and publish requests; the caller sets the root tag first
   * (AQXmlSend or AQXmlPublish). Under the root come producer_options, then a message_set that
   * starts with message_count and then holds each message in vector order, then an AQXmlCommit
   * marker if auto-commit is on. Message numbers start at 1: a set of three messages gives
   * message_count 3 and message_number values 1, 2 and 3.
   */
  void genEnqueueRequestXml(Document doc, AQxmlEnqueueRequest aqxml_doc, 
                            Node idap_body_node)
         throws AQxmlException
  {
    Node er_root_node = null;
    Node mset_node = null;
    Node mcount_node = null;
    Text mcount_text = null;
    int num = 0;
    NodeList nl = null;

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genEnqueueRequestXml", "entry");
    er_root_node = genClientRequestXml(doc, (AQxmlClientRequest)aqxml_doc, 
                                       idap_body_node);

    genProducerOptionXml(doc, aqxml_doc.prod_opt, er_root_node);

    mset_node = (Node)((XMLDocument)doc).createElementNS(
      "http://ns.oracle.com/AQ/schemas/access", "message_set");
    er_root_node.appendChild(mset_node);

    mcount_node = (Node)((XMLDocument)doc).createElementNS(
      "http://ns.oracle.com/AQ/schemas/access", "message_count");
    mset_node.appendChild(mcount_node);

    // The count is taken from the vector's size once, before any message is written. The loop then
    // generates exactly that many entries.
    num = aqxml_doc.xml_msg_set.size();
    mcount_text = doc.createTextNode(String.valueOf(num));
    mcount_node.appendChild(mcount_text);   

    for (int i = 0; i < num; i ++)
    {
      genCompleteMessageXml(doc, (AQxmlMessage)aqxml_doc.xml_msg_set.elementAt(i),
                         mset_node, i+1);
    }

    if(aqxml_doc.getAutoCommit())
      genAutoCommitXml(doc, er_root_node);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genEnqueueRequestXml", "exit");
  }

  /**
   * Builds the common content of send, publish and push responses. The root comes from
   * genServerResponseXml, so status_response is its first child. The root's tag name, compared
   * ignoring case, picks the result element: AQXmlSendResponse gives send_result,
   * AQXmlPublishResponse gives publish_result and AQXmlPushResponse gives push_result. Any other
   * tag raises 401. The result holds a destination followed by one message_id per entry in
   * msg_idVector.
   */
  void genEnqueueResponseXml(Document doc, AQxmlEnqueueResponse aqxml_doc, 
                             Node idap_body_node)
                           throws AQxmlException
  {
    Node er_root_node = null;
    Node sendRespNode = null;
    Node destNode = null;
    Text destText = null;
    Node[] msgIdElement = null;
    Text[] msgIdString = null;
    String sub_tag_name = null;

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genEnqueueResponseXml", "entry");
    er_root_node = genServerResponseXml(doc, aqxml_doc, idap_body_node);

    if (aqxml_doc.tag_name.equalsIgnoreCase("aqxmlsendresponse"))
      sub_tag_name = "send_result";
    else if (aqxml_doc.tag_name.equalsIgnoreCase("aqxmlpublishresponse"))  
      sub_tag_name = "publish_result";
    else if (aqxml_doc.tag_name.equalsIgnoreCase("aqxmlpushresponse"))
      sub_tag_name = "push_result";
    else
      AQxmlError.throwAQEx(401, 
                           "Invalid tag:" + aqxml_doc.tag_name);

    sendRespNode = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", sub_tag_name);
    er_root_node.appendChild(sendRespNode);

    destNode = (Node)((XMLDocument)doc).createElementNS(
                 "http://ns.oracle.com/AQ/schemas/access", "destination");
    sendRespNode.appendChild(destNode);
    destNode.appendChild((XMLText)doc.createTextNode(aqxml_doc.getDestination()));
          
    // The two arrays are sized from msg_idVector and hold each message_id element and its text at
    // the index of the id they came from. The elements follow the vector's index order.
    XMLNode[] msgIdElement_t = new XMLNode[aqxml_doc.msg_idVector.size()];
    msgIdElement = (Node[])msgIdElement_t;

    XMLText[] msgIdString_t  = new XMLText[aqxml_doc.msg_idVector.size()];
    msgIdString = (Text[])msgIdString_t;

    for (int i=0;i<aqxml_doc.msg_idVector.size();i++)
    {
      msgIdElement[i] = ((XMLDocument)doc).createElementNS(
                          "http://ns.oracle.com/AQ/schemas/access", "message_id");
      sendRespNode.appendChild(msgIdElement[i]);
      msgIdString[i] = doc.createTextNode(aqxml_doc.getMessageId(i));
      msgIdElement[i].appendChild(msgIdString[i]);
    }
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genEnqueueResponseXml", "exit");
  }

  /**
   * Handles two formats. When the wrapper holds a JMS message object, AQxmlGenUtil builds the
   * whole message element from that object. Otherwise the message is built here from the wrapper's
   * own fields: genJmsMessageXml writes the envelope, the jms_bytes_message element and any
   * property lists, and bytes_data is appended after them. A null byte array leaves bytes_data
   * empty rather than omitted.
   */
  void genJmsBytesMessageXml(Document doc, AQxmlJmsBytesMessage jms_bytes_msg,
                             Node node, int msg_number)
        throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genJmsBytesMessageXml", "entry");
    if (jms_bytes_msg.getJmsMessage() != null)
    {
      AQxmlDebug.trace(5, "AQxmlGenerator.genJmsBytesMessageXml", "jms format");
      AQxmlGenUtil.genXmlJmsBytesMessage(jms_bytes_msg.getJmsMessage(), doc, node, msg_number);
    }
    else
    {
      AQxmlDebug.trace(5, "AQxmlGenerator.genJmsBytesMessageXml", "aqxml format");
      Node byte_node = null;
      String hexString = null;
      Text byte_text = null;
     
      // Must run before getJmsPayloadNode on the next line, because genJmsMessageXml is what
      // records the jms_bytes_message element through setJmsPayloadNode.
      genJmsMessageXml(doc, jms_bytes_msg, node, "jms_bytes_message", msg_number);
      Node jms_payload_node = jms_bytes_msg.getJmsPayloadNode();
      if(jms_payload_node == null)
        AQxmlError.throwAQEx(401, "jms_payload_node:null");
      byte_node = (Node)((XMLDocument)doc).createElementNS(
                    "http://ns.oracle.com/AQ/schemas/access", "bytes_data");
      jms_payload_node.appendChild(byte_node);
      byte[] bytes_data = jms_bytes_msg.getBytes();
      if(bytes_data != null)
      {
        hexString = AQxmlRawMessage.bArray2String(bytes_data);
        byte_text = doc.createTextNode(hexString);
        byte_node.appendChild(byte_text);
      }
    }
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genJmsBytesMessageXml", "exit");
  }

  /**
   * The test here is the reverse of the other JMS writers: the AQ XML form is built in this method
   * when no JMS message object is present, and AQxmlGenUtil is used otherwise. In the AQ XML form,
   * each map entry becomes an item holding a name and a typed value element. The value's tag
   * follows its Java class: String, Integer, Long, Double, Boolean, Float, Short and Byte map to
   * string_value, int_value, long_value, double_value, boolean_value, float_value, short_value and
   * byte_value.
   */
  void genJmsMapMessageXml(Document doc, AQxmlJmsMapMessage jms_map_msg, 
                           Node node, int msg_number)
        throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genJmsMapMessageXml", "entry");
    if (jms_map_msg.getJmsMessage() == null)
    {
      AQxmlDebug.trace(5, "AQxmlGenerator.genJmsMapMessageXml", "aqxml format");
      Node map_node = null;
      Node item_node = null;
      Enumeration enumeration = null;
      Object key = null;
      Object value = null;
      Node name_node = null;
      Text name_text = null;
      Node value_node = null;
      Text value_text = null;

      genJmsMessageXml(doc, jms_map_msg, node, "jms_map_message", msg_number);
      Node jms_payload_node = jms_map_msg.getJmsPayloadNode();
      if(jms_payload_node == null)
        AQxmlError.throwAQEx(401, "jms_payload_node:null");

      map_node = (Node)((XMLDocument)doc).createElementNS(
                 "http://ns.oracle.com/AQ/schemas/access", "map_data");
      jms_payload_node.appendChild(map_node);

      // Items are written in whatever order keys() yields. The item and name elements are appended
      // before the value's type is checked, so an unsupported value type raises 423 after a
      // partial item is already in the tree.
      enumeration = jms_map_msg.mapItemHash.keys();
      while(enumeration.hasMoreElements())
      {
        item_node = (Node)((XMLDocument)doc).createElementNS(
                    "http://ns.oracle.com/AQ/schemas/access", "item");
        map_node.appendChild(item_node);
        key = enumeration.nextElement();
        value = jms_map_msg.mapItemHash.get(key);

        name_node = (Node)((XMLDocument)doc).createElementNS(
                    "http://ns.oracle.com/AQ/schemas/access", "name");
        item_node.appendChild(name_node);
        name_text = doc.createTextNode(key.toString());
        name_node.appendChild(name_text);
        if (value instanceof String)
        {
          value_node = (Node)((XMLDocument)doc).createElementNS(
                       "http://ns.oracle.com/AQ/schemas/access", "string_value");
        }
        else if (value instanceof java.lang.Integer)
        {
          value_node = (Node)((XMLDocument)doc).createElementNS(
                       "http://ns.oracle.com/AQ/schemas/access", "int_value");
        }
        else if (value instanceof java.lang.Long)
        {
          value_node = (Node)((XMLDocument)doc).createElementNS(
                       "http://ns.oracle.com/AQ/schemas/access", "long_value");
        }
        else if (value instanceof java.lang.Double)
        {
           value_node = (Node)((XMLDocument)doc).createElementNS(
                        "http://ns.oracle.com/AQ/schemas/access", "double_value");
        }
        else if (value instanceof Boolean)
        {
           value_node = (Node)((XMLDocument)doc).createElementNS(
                        "http://ns.oracle.com/AQ/schemas/access", "boolean_value");
        }
        else if (value instanceof java.lang.Float)
        {
           value_node = (Node)((XMLDocument)doc).createElementNS(
                        "http://ns.oracle.com/AQ/schemas/access", "float_value");
        }
        else if (value instanceof java.lang.Short)
        {
           value_node = (Node)((XMLDocument)doc).createElementNS(
                        "http://ns.oracle.com/AQ/schemas/access", "short_value");
        }
        else if (value instanceof java.lang.Byte)
        {
           value_node = (Node)((XMLDocument)doc).createElementNS(
                        "http://ns.oracle.com/AQ/schemas/access", "byte_value");
        }
        else
           AQxmlError.throwAQEx(423); 

        item_node.appendChild(value_node);
          
        // The value text is the value's toString. An Integer 42 gives 42 inside int_value, and
        // Boolean true gives true inside boolean_value.
        value_text = doc.createTextNode(value.toString());
        value_node.appendChild(value_text);
      }
    }
    else
    {
      AQxmlDebug.trace(5, "AQxmlGenerator.genJmsMapMessageXml", "jms format");
      AQxmlGenUtil.genXmlJmsMapMessage(jms_map_msg.getJmsMessage(), doc, node, msg_number);
    }
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genJmsMapMessageXml", "exit");
  }

  /**
   * Builds the common part of an AQ XML JMS message. genMessageXml writes the envelope, then an
   * element named payload_type is added inside message_payload. That element is stored with
   * setJmsPayloadNode so the calling writer can fetch it and append its data element. Property
   * lists, if any, are written into it here first, so they always come before the data. A null
   * payload_type raises 401, but only after the envelope has already been appended.
   */
  void genJmsMessageXml(Document doc, AQxmlJmsMessage jms_msg, Node node, 
                        String payload_type, int msg_number)
       throws AQxmlException
  {
    Node msg_node = null;
    Node msg_num_node = null;
    Node msg_num_text = null;
    Node msg_pay_node = null;
    Node msg_ptype_node = null;
    Node payload_node = null;

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genJmsMessageXml", "entry");
    genMessageXml(doc, jms_msg, node, msg_number);
    payload_node = jms_msg.payload_node;

    if(payload_type == null)
      AQxmlError.throwAQEx(401, "payload_type: null");
   
    msg_ptype_node = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", payload_type);
    payload_node.appendChild(msg_ptype_node);

    jms_msg.setJmsPayloadNode(msg_ptype_node);
    AQxmlMessagePropertyList props = jms_msg.getPropertyList();
    if (props != null)
      genMessagePropertyListXml(doc, props, msg_ptype_node);
    AQxmlDebug.trace(4, "AQxmlGenerator.genJmsMessageXml", 
                     "exit");
  }

  /**
   * Object messages in AQ XML form carry the payload in ser_object_data. The Serializable is first
   * turned into bytes by AQxmlJmsObjectMessage.convertSerializableToByteArray and then into text
   * by bArray2String. A null object leaves ser_object_data empty. When a JMS message object is
   * present, AQxmlGenUtil builds the message from it instead.
   */
  void genJmsObjectMessageXml(Document doc, AQxmlJmsObjectMessage jms_obj_msg, 
                              Node node, int msg_number)
        throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genJmsObjectMessageXml", "entry");
    if(jms_obj_msg.getJmsMessage() != null)
    {
      AQxmlDebug.trace(5, "AQxmlGenerator.genJmsObjectMessageXml", 
        "jms format");
      AQxmlGenUtil.genXmlJmsObjectMessage(jms_obj_msg.getJmsMessage(), doc, 
                                          node, msg_number);
    }
    else
    {
      AQxmlDebug.trace(5, "AQxmlGenerator.genJmsObjectMessageXml", 
        "aqxml format");
      Node obj_node = null;
      String hexString = null;
      Text obj_text = null;
      byte[] ser_bytes = null;

      genJmsMessageXml(doc, jms_obj_msg, node, "jms_object_message", msg_number);
      Node jms_payload_node = jms_obj_msg.getJmsPayloadNode();
      if(jms_payload_node == null)
        AQxmlError.throwAQEx(401, "jms_payload_node:null");
      obj_node = (Node)((XMLDocument)doc).createElementNS(
                 "http://ns.oracle.com/AQ/schemas/access", "ser_object_data");
      jms_payload_node.appendChild(obj_node);
      Serializable serial_obj = jms_obj_msg.getObject();
      if(serial_obj != null)
      {
        ser_bytes = AQxmlJmsObjectMessage.convertSerializableToByteArray(serial_obj);
        AQxmlDebug.trace(5, "AQxmlJmsObjectMessage.genXml",
          "ser_bytes - len=" + ser_bytes.length);
        hexString = AQxmlRawMessage.bArray2String(ser_bytes);
        obj_text = doc.createTextNode(hexString);
        obj_node.appendChild(obj_text);
      }
    }
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genJmsObjectMessageXml", "exit");
  }

  /**
   * Text messages in AQ XML form put the text into text_data as a DOM text node. Characters such
   * as < and & are therefore carried as text, unlike an object-typed body, which is parsed as
   * markup. A null text leaves text_data empty. When a JMS message object is present, AQxmlGenUtil
   * builds the message instead.
   */
  void genJmsTextMessageXml(Document doc, AQxmlJmsTextMessage jms_text_msg, 
                            Node node, int msg_number)
                          throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genJmsTextMessageXml", "entry");
    if(jms_text_msg.getJmsMessage() != null)
    {
      AQxmlDebug.trace(5, 
        "AQxmlGenerator.genJmsTextMessageXml", "jms format");
      AQxmlGenUtil.genXmlJmsTextMessage(jms_text_msg.getJmsMessage(), doc, node, 
                                        msg_number);
    }
    else
    {
      AQxmlDebug.trace(5, 
        "AQxmlGenerator.genJmsTextMessageXml", "aqxml format");
      Node text_node = null;
      Text body_text = null;

      genJmsMessageXml(doc, jms_text_msg, node, "jms_text_message", msg_number);
      Node jms_payload_node = jms_text_msg.getJmsPayloadNode();
      if(jms_payload_node == null)
        AQxmlError.throwAQEx(401, "jms_payload_node:null");
      text_node = (Node)((XMLDocument)doc).createElementNS(
                         "http://ns.oracle.com/AQ/schemas/access", "text_data");
      jms_payload_node.appendChild(text_node);
 
      if(jms_text_msg.getText() != null)
      {
        body_text = doc.createTextNode(jms_text_msg.getText());
        text_node.appendChild(body_text);
      }
    }
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genJmsTextMessageXml", "exit");
  }

  /**
   * Writes message_header under node, with children in a fixed order. message_id and correlation
   * come first, each only if non-null. delay, expiration, priority and delivery_count follow,
   * always written as decimal numbers. Then come sender_id (if set), recipient_list (if the array
   * is non-null), message_state (always) and exception_queue (if non-null).
   */
  void genMessageHeaderXml(Document doc, AQxmlMessageHeader msg_hdr, Node node)
       throws AQxmlException
  {
    Node msg_header_node = null;
    Node msg_id_node  = null;
    Text msg_id_text = null;
    Node corrid_node = null;
    Text corrid_text = null;
    Node exp_node  = null;
    Text exp_text = null;
    Node delay_node = null;
    Text delay_text = null;
    Node priority_node = null;
    Text priority_text = null;
    Node del_count_node = null;
    Text del_count_text = null;
    Node recpt_list_node = null;
    Text recpt_list_text = null;
    Node msg_state_node = null;
    Text msg_state_text = null;
    Node sender_id_node = null;
    Node excep_q_node = null;
    Text excep_q_text = null;
    Node rcpt_list_head = null;
    Node rcpt = null;
    Node agent_name = null;
    Node agent_address = null;
    Node agent_protocol = null;
    Text agent_name_text = null;
    Text agent_address_text = null;
    Text agent_protocol_text = null;
    Node sender_name = null;
    Text sender_name_text = null;
    Node sender_address = null;
    Text sender_addr_text = null;
    Node sender_protocol = null;
    Text sender_proto_text = null;
    String exp_str = null;
    String delay_str = null;
    String prty_str = null;
    String msg_state = null;
    String  exception_queue = null;
    String del_cnt = null;
    AQxmlAgent recp_list[] = null;

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genMessageHeaderXml", "entry");
    msg_header_node = (Node)((XMLDocument)doc).createElementNS(
                       "http://ns.oracle.com/AQ/schemas/access", "message_header");
    node.appendChild(msg_header_node);

    if (msg_hdr.getMessageID() != null)
    {
      msg_id_node = (Node)((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "message_id");
      msg_header_node.appendChild(msg_id_node);
      msg_id_text = doc.createTextNode(msg_hdr.getMessageID());
      msg_id_node.appendChild(msg_id_text);
    }
    if (msg_hdr.getCorrelationID() != null)
    {
      corrid_node = (Node)((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "correlation");
      msg_header_node.appendChild(corrid_node);
      corrid_text = doc.createTextNode(msg_hdr.getCorrelationID());
      corrid_node.appendChild(corrid_text);
    }
    // The numeric fields are written even when they are zero, so delay 0 and priority 0 still
    // appear as elements with the text 0. The optional string fields above, by contrast, are left
    // out when null.
    delay_node = (Node)((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "delay");
    msg_header_node.appendChild(delay_node);
    delay_str = String.valueOf(msg_hdr.getDelay());
    delay_text = doc.createTextNode(delay_str);
    delay_node.appendChild(delay_text);

    exp_node = (Node)((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "expiration");
    msg_header_node.appendChild(exp_node);
    exp_str = String.valueOf(msg_hdr.getExpiration());
    exp_text = doc.createTextNode(exp_str);
    exp_node.appendChild(exp_text);

    priority_node = (Node)((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", "priority");
    msg_header_node.appendChild(priority_node);
    prty_str = String.valueOf(msg_hdr.getPriority());
    priority_text = doc.createTextNode(prty_str);
    priority_node.appendChild(priority_text);

    del_count_node = (Node)((XMLDocument)doc).createElementNS(
                      "http://ns.oracle.com/AQ/schemas/access", "delivery_count");
    msg_header_node.appendChild(del_count_node);
    del_cnt = String.valueOf(msg_hdr.getDeliveryCount());
    del_count_text = doc.createTextNode(del_cnt);
    del_count_node.appendChild(del_count_text);

    if (msg_hdr.getSenderId() != null)
    {
       // The sender goes through genAgentXml inside a sender_id wrapper, so the same rules apply:
       // null strings are skipped and protocol 0 is left out.
       sender_id_node = (Node)((XMLDocument)doc).createElementNS(
                          "http://ns.oracle.com/AQ/schemas/access", "sender_id");
       msg_header_node.appendChild(sender_id_node);
       genAgentXml(doc, msg_hdr.getSenderId(), sender_id_node);
    }

    // Recipients are written inline with the same rules as genAgentXml, except that each
    // recipient's children are built before the recipient is attached to the list. A non-null but
    // empty array still produces an empty recipient_list element.
    recp_list = msg_hdr.getRecipientList();
    if (recp_list != null)
    { 
      rcpt_list_head = ((XMLDocument)doc).createElementNS(
                         "http://ns.oracle.com/AQ/schemas/access", "recipient_list");
      msg_header_node.appendChild(rcpt_list_head);

      for (int i=0; i < recp_list.length; i++)
      {
        rcpt =((XMLDocument)doc).createElementNS("http://ns.oracle.com/AQ/schemas/access", 
                                                 "recipient");
        if(recp_list[i].getName() != null)
        {
          agent_name = ((XMLDocument)doc).createElementNS(
                         "http://ns.oracle.com/AQ/schemas/access", "agent_name");
          agent_name_text = doc.createTextNode(recp_list[i].getName());
          agent_name.appendChild(agent_name_text);
          rcpt.appendChild(agent_name);
        }
        if(recp_list[i].getAddress() != null)
        { 
          agent_address = ((XMLDocument)doc).createElementNS(
                            "http://ns.oracle.com/AQ/schemas/access", "address");
          agent_address_text = doc.createTextNode(recp_list[i].getAddress());
          agent_address.appendChild(agent_address_text);
          rcpt.appendChild(agent_address);
        }
        if(recp_list[i].getProtocol() != 0)
        {
          agent_protocol = ((XMLDocument)doc).createElementNS(
                             "http://ns.oracle.com/AQ/schemas/access", "protocol");
          agent_protocol_text =  doc.createTextNode(String.valueOf(
                                   recp_list[i].getProtocol()));
          agent_protocol.appendChild(agent_protocol_text);
          rcpt.appendChild(agent_protocol);
        }
        rcpt_list_head.appendChild(rcpt);
      }
    }
    msg_state_node = (Node)((XMLDocument)doc).createElementNS(
                       "http://ns.oracle.com/AQ/schemas/access", "message_state");
    msg_header_node.appendChild(msg_state_node);
    // The state is written as its numeric value, not as a name.
    msg_state = String.valueOf(msg_hdr.getState());
    msg_state_text = doc.createTextNode(msg_state);
    msg_state_node.appendChild(msg_state_text);

    if(msg_hdr.getExceptionQueue() != null)
    {
      excep_q_node = ((XMLDocument)doc).createElementNS(
                       "http://ns.oracle.com/AQ/schemas/access", "exception_queue");
      msg_header_node.appendChild(excep_q_node);
      excep_q_text = doc.createTextNode(msg_hdr.getExceptionQueue());
      excep_q_node.appendChild(excep_q_text);
    }
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genMessageHeaderXml", "exit");
  }

  /**
   * Appends two sibling elements to node. oracle_jms_properties holds the optional fixed JMS
   * fields in this order: type, reply_to, userid, appid, groupid, group_sequence, recv_timestamp.
   * user_properties holds one property element per user-defined entry. Both siblings are always
   * written, even when everything inside them is absent.
   */
  void genMessagePropertyListXml(Document doc, 
                                 AQxmlMessagePropertyList prop_list, Node node)
    throws AQxmlException
  {
    Node oracle_jms_prop_node = null;
    Node user_prop_node = null;
    Enumeration enumeration = null;
    Object key = null;
    Object value = null;
    Node name_node = null;
    Text name_text = null;
    Node value_node = null;
    Text value_text = null;
    Node prop_node = null;
    
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genMessagePropertyListXml", "entry");
    oracle_jms_prop_node = (Node)((XMLDocument)doc).createElementNS(
                             "http://ns.oracle.com/AQ/schemas/access", "oracle_jms_properties");
    node.appendChild(oracle_jms_prop_node);

    String m_type = prop_list.getMessageType();
    if (m_type != null)
    { 
      Node m_type_node = null;
      Text m_type_text = null;

      m_type_node = (Node)((XMLDocument)doc).createElementNS(
                    "http://ns.oracle.com/AQ/schemas/access", "type");
      oracle_jms_prop_node.appendChild(m_type_node);
      m_type_text = doc.createTextNode(m_type);
      m_type_node.appendChild(m_type_text);
    }

    if (prop_list.getReplyTo() != null)
    {
      Node reply_to_node = null;
      Text reply_to_text = null;

      reply_to_node = (Node)((XMLDocument)doc).createElementNS(
                       "http://ns.oracle.com/AQ/schemas/access", "reply_to");
      oracle_jms_prop_node.appendChild(reply_to_node);
      // reply_to wraps an agent written by genAgentXml, so its name, address and protocol follow
      // that method's skip rules.
      genAgentXml(doc, prop_list.getReplyTo(), reply_to_node);
    }

    String userid = prop_list.getUserId();
    if (userid != null)
    {
       Node userid_node = null;
       Text userid_text = null;

       userid_node = (Node)((XMLDocument)doc).createElementNS(
                      "http://ns.oracle.com/AQ/schemas/access", "userid");
       oracle_jms_prop_node.appendChild(userid_node);
       userid_text = doc.createTextNode(userid);
       userid_node.appendChild(userid_text);
    }
 
    String appid = prop_list.getAppId();
    if (appid != null)
    {
       Node appid_node = null;
       Text appid_text = null;

       appid_node = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", "appid");
       oracle_jms_prop_node.appendChild(appid_node);
       appid_text = doc.createTextNode(appid);
       appid_node.appendChild(appid_text);
    }
 
    if (prop_list.getGroupId() != null)
    {
       Node groupid_node = null;
       Text groupid_text = null;

       groupid_node = (Node)((XMLDocument)doc).createElementNS(
                   "http://ns.oracle.com/AQ/schemas/access", "groupid");
       oracle_jms_prop_node.appendChild(groupid_node);
       groupid_text = doc.createTextNode(prop_list.getGroupId());
       groupid_node.appendChild(groupid_text);
    }
    // A group sequence of 0 counts as unset and is left out; any other value is written in
    // decimal.
    int groupseq = prop_list.getGroupSeq();
    if (groupseq != 0)
    {
       Node groupseq_node = null;
       Text groupseq_text = null;

       groupseq_node = (Node)((XMLDocument)doc).createElementNS(
                   "http://ns.oracle.com/AQ/schemas/access", "group_sequence");
       oracle_jms_prop_node.appendChild(groupseq_node);
       groupseq_text = doc.createTextNode(String.valueOf(groupseq));
       groupseq_node.appendChild(groupseq_text);
    }

    // The receive time is read straight from the recv_time field. It is formatted with the pattern
    // MM/dd/yyyy HH:mm:ss: two-digit month and day, four-digit year, then a 24-hour clock.
    // SimpleDateFormat uses the JVM's default time zone for this. A new formatter is made on each
    // call.
    if (prop_list.recv_time != null)
    {
      Node recv_time_node = null;
      Text recv_time_text = null;
      String recv_time_str = null;

      SimpleDateFormat formatter = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");

      recv_time_node = (Node)((XMLDocument)doc).createElementNS(
                         "http://ns.oracle.com/AQ/schemas/access", "recv_timestamp");
      oracle_jms_prop_node.appendChild(recv_time_node);
      recv_time_str = formatter.format(prop_list.recv_time);
      recv_time_text = doc.createTextNode(recv_time_str);
      recv_time_node.appendChild(recv_time_text);
    }

    user_prop_node = (Node)((XMLDocument)doc).createElementNS(
                      "http://ns.oracle.com/AQ/schemas/access", "user_properties");
    node.appendChild(user_prop_node);
    // Each user property becomes a property element holding a name and a typed value. The accepted
    // value types are String, Integer, Long, Double, Boolean, Float and Short. Unlike map items,
    // Byte is not accepted here: it and any other type raise 401, after the property and name
    // elements have already been appended.
    enumeration = prop_list.user_properties.keys();

    while(enumeration.hasMoreElements())
    {
      prop_node = (Node)((XMLDocument)doc).createElementNS(
                  "http://ns.oracle.com/AQ/schemas/access", "property");
      user_prop_node.appendChild(prop_node);
      key = enumeration.nextElement();
      value = prop_list.user_properties.get(key);
      name_node = (Node)((XMLDocument)doc).createElementNS(
                  "http://ns.oracle.com/AQ/schemas/access", "name");
      prop_node.appendChild(name_node);
      name_text = doc.createTextNode(key.toString());
      name_node.appendChild(name_text);
      if (value instanceof java.lang.String)
      {
        value_node = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", "string_value");
      }   
      else if (value instanceof java.lang.Integer)
      {  
        value_node = (Node)((XMLDocument)doc).createElementNS(
                   "http://ns.oracle.com/AQ/schemas/access", "int_value"); 
      }
      else if (value instanceof java.lang.Long)
      {
        value_node = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", "long_value");
      }
      else if (value instanceof Double)
      {
        value_node = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", "double_value");
      }
      else if (value instanceof Boolean)
      { 
        value_node = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", "boolean_value");
      }
      else if (value instanceof Float)
      {
        value_node = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", "float_value");
      }
      else if (value instanceof Short)
      {
        value_node = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", "short_value");
      }
      else
        AQxmlError.throwAQEx(401, "invalid value");

      prop_node.appendChild(value_node);
      value_text = doc.createTextNode(value.toString());
      value_node.appendChild(value_text);
    }
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genMessagePropertyListXml", "exit");
  }

  /**
   * Writes the envelope shared by every message kind: a message element under n holding
   * message_number, then message_header, then an empty message_payload. The payload element is
   * stored in message.payload_node. That field is how genAdtMessageXml, genRawMessageXml and
   * genJmsMessageXml find where to put their content, so each of them calls this method first.
   */
  void genMessageXml(Document doc, AQxmlMessage message, Node n, int msg_number)
       throws AQxmlException
  {
    Node msg_node = null;
    Node msg_num_node = null;
    Node msg_num_text = null;
    Node msg_payload_node = null;

    AQxmlDebug.trace(4, "AQxmlGenerator.genMessageXml",
                     "entry");
    msg_node = (Node)((XMLDocument)doc).createElementNS(
               "http://ns.oracle.com/AQ/schemas/access", "message");
    n.appendChild(msg_node);
    msg_num_node = (Node)((XMLDocument)doc).createElementNS(
               "http://ns.oracle.com/AQ/schemas/access", "message_number");
    msg_node.appendChild(msg_num_node);
    msg_num_text = doc.createTextNode(String.valueOf(msg_number));
    msg_num_node.appendChild(msg_num_text);

    genMessageHeaderXml(doc, message.getHeader(), msg_node);
    msg_payload_node = (Node)((XMLDocument)doc).createElementNS(
                          "http://ns.oracle.com/AQ/schemas/access", "message_payload");
    msg_node.appendChild(msg_payload_node);
    message.payload_node = msg_payload_node;
    AQxmlDebug.trace(4, "AQxmlGenerator.genMessageXml",
                     "exit");
  }

  /**
   * Writes producer_options with destination (always), visibility (unless 2, with 1 written as
   * IMMEDIATE) and transformation (if non-null). This method declares no checked exception and
   * checks neither node nor prod_opt for null.
   */
  void genProducerOptionXml(Document doc, AQxmlProducerOption prod_opt, 
                            Node node)
  {
    Node po_root = null;
    Node dest_node = null;
    Text dest_text = null;
    Node prty_node = null;
    Text prty_text = null;
    Node expr_node = null;
    Text expr_text = null;
    Node visi_node = null;
    Text visi_text = null;
    Node trans_node = null;
    Text trans_text = null;
    int m_visibility = 0;

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genProducerOptionXml", "entry");
    po_root = (Node)((XMLDocument)doc).createElementNS(
                "http://ns.oracle.com/AQ/schemas/access", "producer_options");
    node.appendChild(po_root);
    dest_node = (Node)((XMLDocument)doc).createElementNS(
                "http://ns.oracle.com/AQ/schemas/access", "destination");
    po_root.appendChild(dest_node);
    dest_text = doc.createTextNode(prod_opt.getCompleteDestName());
    dest_node.appendChild(dest_text);

    m_visibility = prod_opt.getVisibility();
    if (m_visibility != 2)
    {
      visi_node = (Node)((XMLDocument)doc).createElementNS(
                   "http://ns.oracle.com/AQ/schemas/access", "visibility");
      po_root.appendChild(visi_node);
      if (m_visibility == 1)
        visi_text = doc.createTextNode("IMMEDIATE");
      else if (m_visibility == 2)
        visi_text = doc.createTextNode("ON_COMMIT");
      visi_node.appendChild(visi_text);
    }

    if (prod_opt.getTransformation() != null)
    {
      trans_node = (Node)((XMLDocument)doc).createElementNS(
                    "http://ns.oracle.com/AQ/schemas/access", "transformation");
      po_root.appendChild(trans_node);
      trans_text = doc.createTextNode(prod_opt.getTransformation());
      trans_node.appendChild(trans_text);
    }
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genProducerOptionXml", "exit");
  }

  /**
   * Publish requests share the enqueue layout and differ only in the root tag. The tag is set here
   * to AQXmlPublish before genEnqueueRequestXml reads it, and it stays set on aqxml_doc
   * afterwards.
   */
  void genPublishRequestXml(Document doc, AQxmlPublishRequest aqxml_doc, 
                            Node idap_body_node)
    throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genPublishRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlPublish");         
    genEnqueueRequestXml(doc, aqxml_doc, idap_body_node);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genPublishRequestXml", "exit");
  }

  /**
   * The tag set here, AQXmlPublishResponse, is what makes genEnqueueResponseXml choose
   * publish_result as the result element.
   */
  void genPublishResponseXml(Document doc, AQxmlPublishResponse aqxml_doc, 
                             Node idap_body_node)
    throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genPublishResponseXml", "entry");
    aqxml_doc.setTagName("AQXmlPublishResponse");         
    genEnqueueResponseXml(doc, aqxml_doc, idap_body_node);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genPublishResponseXml", "exit");
  } 

  void genPushRequestXml(Document doc, AQxmlPushRequest aqxml_doc, 
                         Node idap_body_node)
    throws AQxmlException
  {
    AQxmlError.throwAQEx(401, 
                         "not implemented yet...");
  }

  /**
   * The tag set here, AQXmlPushResponse, is what makes genEnqueueResponseXml choose push_result as
   * the result element.
   */
  void genPushResponseXml(Document doc, AQxmlPushResponse aqxml_doc, 
                          Node idap_body_node)
    throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genPushResponseXml", "entry");
    aqxml_doc.setTagName("AQXmlPushResponse");         
    genEnqueueResponseXml(doc, aqxml_doc, idap_body_node);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genPushResponseXml", "exit");
  } 

  /**
   * Raw messages carry their bytes in a raw element inside message_payload, converted to text by
   * bArray2String. A null byte array leaves raw empty. genMessageXml must run first to create
   * message_payload; if payload_node is still null afterwards, 401 is raised.
   */
  void genRawMessageXml(Document doc, AQxmlRawMessage raw_msg, Node node, 
                        int msg_number)
                       throws AQxmlException
  {
    Node rawDataNode = null;
    Node rawData  = null;
    String hexString  = null;
    Node payload_node = null;

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRawMessageXml", "entry");
    genMessageXml(doc, raw_msg, node, msg_number);
    payload_node = raw_msg.payload_node;
    if(payload_node == null)
      AQxmlError.throwAQEx(401, "payload_node:null");
    rawDataNode = (Node)((XMLDocument)doc).createElementNS(
                  "http://ns.oracle.com/AQ/schemas/access", "raw");
    payload_node.appendChild(rawDataNode);
    byte[] raw_data = raw_msg.getBytes();
    if(raw_data != null)
    {
      hexString = AQxmlRawMessage.bArray2String(raw_data);    
      rawData = doc.createTextNode(hexString);
      rawDataNode.appendChild(rawData);
    }
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRawMessageXml", "exit");
  }

  /**
   * A receive request is the AQXmlReceive root followed by consumer_options and, if auto-commit is
   * on, a trailing AQXmlCommit marker.
   */
  void genReceiveRequestXml(Document doc, AQxmlReceiveRequest aqxml_doc, 
                            Node idap_body_node)
         throws AQxmlException
  {
    Node recv_node = null;
    AQxmlDebug.trace(4, 
                     "AQxmlConverter.genReceiveRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlReceive");         
    recv_node = genClientRequestXml(doc, aqxml_doc, idap_body_node); 
    genConsumerOptionXml(doc, aqxml_doc.getConsumerOption(), 
                         recv_node);
    if (aqxml_doc.getAutoCommit())
      genAutoCommitXml(doc, recv_node);
    AQxmlDebug.trace(4, 
                     "AQxmlConverter.genReceiveRequestXml", "exit");
  }

  /**
   * A receive response's receive_result holds a destination, then a message_set with message_count
   * and each message from msgVector, numbered from 1. For example, two messages give count 2 with
   * message_number 1 and 2. Zero messages still yield a message_set with count 0. status_response
   * comes first under the root, added by genServerResponseXml.
   */
  void genReceiveResponseXml(Document doc, AQxmlReceiveResponse aqxml_doc, 
                             Node idap_body_node)
            throws AQxmlException
  {
    Node rr_root_node = null;
    Node receiveRespNode = null;
    Node destNode = null;
    Node destText = null;
    Node messageSetNode = null;
    Node messageCountNode = null;
    Node messageCountText = null;
    AQxmlMessage message = null;
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genReceiveResponseXml", "entry");
    aqxml_doc.setTagName("AQXmlReceiveResponse");
    rr_root_node = genServerResponseXml(doc, aqxml_doc, idap_body_node);
    receiveRespNode = (Node)((XMLDocument)doc).createElementNS(
                        "http://ns.oracle.com/AQ/schemas/access", "receive_result");
    rr_root_node.appendChild(receiveRespNode);
  
    destNode = (Node)((XMLDocument)doc).createElementNS(
      "http://ns.oracle.com/AQ/schemas/access", "destination");
    receiveRespNode.appendChild(destNode);
    destText = doc.createTextNode(aqxml_doc.getDestination());
    destNode.appendChild(destText);
  
    messageSetNode = (Node)((XMLDocument)doc).createElementNS(
      "http://ns.oracle.com/AQ/schemas/access", "message_set");
    receiveRespNode.appendChild(messageSetNode);
  
    messageCountNode = (Node)((XMLDocument)doc).createElementNS(
      "http://ns.oracle.com/AQ/schemas/access", "message_count");
    messageSetNode.appendChild(messageCountNode);
  
    messageCountText = doc.createTextNode(
      String.valueOf(aqxml_doc.msgVector.size()));
    messageCountNode.appendChild(messageCountText);
  
    for (int i=0; i < aqxml_doc.msgVector.size(); i++)
    {
      message = aqxml_doc.getMessage(i);
      genCompleteMessageXml(doc, message, messageSetNode, i+1);
    }  
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genReceiveResponseXml", "exit");
  }

  /**
   * Writes register_options with destination (always), consumer_name (if non-null) and notify_url
   * (required). A null or empty URL raises 441. By that point register_options, destination and
   * any consumer_name have already been added to the tree.
   */
  void genRegisterOptionXml(Document doc, AQxmlRegisterOption reg_opt, 
                            Node node)
    throws AQxmlException
  {
    Node reg_node = null;
    Node dest_node = null;
    Text dest_text = null;
    Node cons_node = null;
    Text cons_text = null;
    Node ntfy_node = null;
    Text ntfy_text = null;
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRegisterOptionXml", "entry");
    reg_node = (Node)((XMLDocument)doc).createElementNS(
                 "http://ns.oracle.com/AQ/schemas/access", "register_options");
    node.appendChild(reg_node);
    dest_node = (Node)((XMLDocument)doc).createElementNS(
                 "http://ns.oracle.com/AQ/schemas/access", "destination");
    reg_node.appendChild(dest_node);
    dest_text = doc.createTextNode(reg_opt.getCompleteDestName());
    dest_node.appendChild(dest_text);

    if (reg_opt.getConsumerName() != null)
    {
      cons_node = (Node)((XMLDocument)doc).createElementNS(
        "http://ns.oracle.com/AQ/schemas/access", "consumer_name");
      reg_node.appendChild(cons_node);
      cons_text = doc.createTextNode(reg_opt.getConsumerName());
      cons_node.appendChild(cons_text);
    }

    String register_url = reg_opt.getUrl();

    if ((register_url == null) || (register_url.equals("")))
      AQxmlError.throwAQEx(441, "url");
 
    ntfy_node = (Node)((XMLDocument)doc).createElementNS(
                 "http://ns.oracle.com/AQ/schemas/access", "notify_url");
    reg_node.appendChild(ntfy_node);
    ntfy_text = doc.createTextNode(register_url);
    ntfy_node.appendChild(ntfy_text);   
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRegisterOptionXml", "exit");
  }

  /**
   * A register request is the AQXmlRegister root followed by register_options and, if auto-commit
   * is on, a trailing AQXmlCommit marker.
   */
  void genRegisterRequestXml(Document doc, AQxmlRegisterRequest aqxml_doc, 
                             Node idap_body_node)
                  throws AQxmlException
  {
    Node reg_node = null;
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRegisterRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlRegister");         
    reg_node = genClientRequestXml(doc, aqxml_doc, idap_body_node); 
    genRegisterOptionXml(doc, aqxml_doc.getRegisterOption(), 
                         reg_node);

    if(aqxml_doc.getAutoCommit())
     genAutoCommitXml(doc, reg_node);

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRegisterRequestXml", "exit");
  }

  /**
   * A register response carries only the status_response that genServerResponseXml adds, under an
   * AQXmlRegisterResponse root.
   */
  void genRegisterResponseXml(Document doc, AQxmlRegisterResponse aqxml_doc, 
                              Node idap_body_node)
    throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRegisterResponseXml", "entry");
    aqxml_doc.setTagName("AQXmlRegisterResponse");         
    genServerResponseXml(doc, aqxml_doc, idap_body_node);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRegisterResponseXml", "exit");
  }

  /**
   * A rollback request, like a commit request, is just an empty root element, here named
   * AQXmlRollback.
   */
  void genRollbackRequestXml(Document doc, AQxmlRollbackRequest aqxml_doc, 
                            Node idap_body_node)
    throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRollbackRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlRollback");         
    genClientRequestXml(doc, aqxml_doc, idap_body_node);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRollbackRequestXml", "exit");
  }

  /**
   * A rollback response carries only the status_response, under an AQXmlRollbackResponse root.
   */
  void genRollbackResponseXml(Document doc, AQxmlRollbackResponse aqxml_doc, 
                               Node idap_body_node)
    throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRollbackResponseXml", "entry");
    aqxml_doc.setTagName("AQXmlRollbackResponse");         
    genServerResponseXml(doc, aqxml_doc, idap_body_node);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genRollbackResponseXml", "exit");
  }

  /**
   * Send requests share the enqueue layout; only the root tag AQXmlSend differs. It is set before
   * genEnqueueRequestXml reads it.
   */
  void genSendRequestXml(Document doc, AQxmlSendRequest aqxml_doc, 
                         Node idap_body_node)
    throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genSendRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlSend");         
    genEnqueueRequestXml(doc, aqxml_doc, idap_body_node);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genSendRequestXml", "exit");
  }

  /**
   * The tag set here, AQXmlSendResponse, is what makes genEnqueueResponseXml choose send_result as
   * the result element.
   */
  void genSendResponseXml(Document doc, AQxmlSendResponse aqxml_doc, 
                          Node idap_body_node)
         throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genSendResponseXml", "entry");
    aqxml_doc.setTagName("AQXmlSendResponse");         
    genEnqueueResponseXml(doc, aqxml_doc, idap_body_node);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genSendResponseXml", "exit");
  }

  /**
   * A sequence-number request writes destination, database_link and source_qid under the
   * AQXmlSequenceNumber root, always in that order, then an AQXmlCommit marker if auto-commit is
   * on. The qid goes through String.valueOf, so a null qid becomes the four-character text null.
   */
  void genSequenceNumRequestXml(Document doc, 
                                AQxmlSequenceNumRequest aqxml_doc, 
                                Node idap_body_node)
                               throws AQxmlException
  {
    Element com_elem = null;
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genSequenceNumRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlSequenceNumber");         

    Node seqNumNode = genClientRequestXml(doc, aqxml_doc, idap_body_node);

    Node queueNode = (Node)((XMLDocument)doc).createElementNS(
                       "http://ns.oracle.com/AQ/schemas/access", "destination");
    seqNumNode.appendChild(queueNode);
    Node queueTextNode = doc.createTextNode(aqxml_doc.getDestination());
    queueNode.appendChild(queueTextNode);

    Node dbNode = (Node)((XMLDocument)doc).createElementNS(
                   "http://ns.oracle.com/AQ/schemas/access", "database_link");
    seqNumNode.appendChild(dbNode);
    Node dbTextNode = doc.createTextNode(aqxml_doc.getDatabaseLink());
    dbNode.appendChild(dbTextNode);

    Node qidNode = (Node)((XMLDocument)doc).createElementNS(
                    "http://ns.oracle.com/AQ/schemas/access", "source_qid");
    seqNumNode.appendChild(qidNode);
    String qid = aqxml_doc.getQid();
    Node qidTextNode = doc.createTextNode(String.valueOf(qid));
    qidNode.appendChild(qidTextNode);

    if (aqxml_doc.getAutoCommit())
      genAutoCommitXml(doc, seqNumNode);

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genSequenceNumRequestXml", "exit");
  }

  /**
   * The response's sequence_num_result holds source_qid, database_link and sequence_number, in
   * that order. It echoes no destination, unlike the request, and it follows the status_response
   * that genServerResponseXml puts first.
   */
  void genSequenceNumResponseXml(Document doc, 
                                 AQxmlSequenceNumResponse aqxml_doc, 
                                 Node idap_body_node)
                                throws AQxmlException
  {
    Node sn_root_node = null;
    Node destNode = null;
    Node destText = null;
    Node dblinkNode = null;
    Node dblinkText = null;
    Node srcQidNode = null;
    Node srcQidText = null;
    Node respNode = null;
    Node sequenceNode = null;
    Node sequenceText = null;

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genSequenceNumResponseXml", "entry");
    aqxml_doc.setTagName("AQXmlSequenceNumberResponse");

    sn_root_node = genServerResponseXml(doc, aqxml_doc, idap_body_node);

    respNode = (Node)((XMLDocument)doc).createElementNS(
                 "http://ns.oracle.com/AQ/schemas/access", "sequence_num_result");
    sn_root_node.appendChild(respNode);

    srcQidNode = (Node)((XMLDocument)doc).createElementNS(
                   "http://ns.oracle.com/AQ/schemas/access", "source_qid");
    respNode.appendChild(srcQidNode);
    srcQidText = doc.createTextNode(aqxml_doc.getSourceQid());
    srcQidNode.appendChild(srcQidText);

    dblinkNode = (Node)((XMLDocument)doc).createElementNS(
                  "http://ns.oracle.com/AQ/schemas/access", "database_link");
    respNode.appendChild(dblinkNode);
    dblinkText = doc.createTextNode(aqxml_doc.getDatabaseLink());
    dblinkNode.appendChild(dblinkText);

    sequenceNode = (Node)((XMLDocument)doc).createElementNS(
                     "http://ns.oracle.com/AQ/schemas/access", "sequence_number");
    respNode.appendChild(sequenceNode);
    sequenceText = doc.createTextNode(aqxml_doc.getSequenceNumber());
    sequenceNode.appendChild(sequenceText);

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genSequenceNumResponseXml", "exit");
  }

  /**
   * Works like genClientRequestXml: it checks the tag, builds an XMLElement with an explicit xmlns
   * declaration, checks the body node and attaches the root. It also writes status_response as the
   * root's first child. Every response therefore carries its status before any result element the
   * caller adds to the returned root.
   */
  Node genServerResponseXml(Document doc, AQxmlServerResponse aqxml_doc, 
                             Node idap_body_node)
                           throws AQxmlException
  {
    Element  elem = null;
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genServerResponseXml", "entry");
    if(aqxml_doc.tag_name == null)
      AQxmlError.throwAQEx(401, "Tag name: null");
    elem = new XMLElement(aqxml_doc.tag_name, "", "http://ns.oracle.com/AQ/schemas/access");
    elem.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", 
                        "http://ns.oracle.com/AQ/schemas/access");
    if(idap_body_node == null)
      AQxmlError.throwAQEx(401, "Idap Body Node: Null");
    idap_body_node.appendChild(elem);

    genStatusResponseXml(doc, aqxml_doc.getStatusResponse(), elem);
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genServerResponseXml", "exit");
    return elem;
  }

  /**
   * status_code is always written in decimal. When it is nonzero, error_code follows, and
   * error_message too if the message is non-null. For example, status 0 yields only status_code,
   * while a nonzero status with a null message yields status_code and error_code.
   */
  void genStatusResponseXml(Document doc, AQxmlStatusResponse stat_resp, 
                            Node node)
    throws AQxmlException
  {
    Node statusRespNode = null;
    Node statusCodeNode  = null;
    Text statusCodeText  = null;
    Node errorCodeNode  = null;
    Text errorCodeText  = null;
    Node errorMessageNode = null; 
    Text errorMessageText = null;
    String err_msg = null;

    AQxmlDebug.trace(5, 
                     "AQxmlGenerator.genStatusResponseXml", "entry ");

    statusRespNode = (Node)((XMLDocument)doc).createElementNS(
                       "http://ns.oracle.com/AQ/schemas/access", "status_response");
    node.appendChild(statusRespNode);

    statusCodeNode = (Node)((XMLDocument)doc).createElementNS(
                      "http://ns.oracle.com/AQ/schemas/access","status_code");
    statusRespNode.appendChild(statusCodeNode);
    statusCodeText = doc.createTextNode(
                       Integer.toString(stat_resp.getStatusCode()));
    statusCodeNode.appendChild(statusCodeText);

    if (stat_resp.getStatusCode()!=0)
    {
      errorCodeNode = (Node)((XMLDocument)doc).createElementNS(
                        "http://ns.oracle.com/AQ/schemas/access","error_code");
      statusRespNode.appendChild(errorCodeNode);
      errorCodeText = doc.createTextNode(
                        Integer.toString(stat_resp.getErrorCode()));
      errorCodeNode.appendChild(errorCodeText);
      err_msg = stat_resp.getErrorMessage();
      if(err_msg != null)
      {
        errorMessageNode = (Node)((XMLDocument)doc).createElementNS(
                             "http://ns.oracle.com/AQ/schemas/access","error_message");
        statusRespNode.appendChild(errorMessageNode);
        errorMessageText = doc.createTextNode(err_msg);
        errorMessageNode.appendChild(errorMessageText);
      }
    }
    AQxmlDebug.trace(5, 
                     "AQxmlGenerator.genStatusResponseXml", "exit");
  }

  /**
   * A queue-type request writes a single destination naming the queue under the AQXmlQueueTypeInfo
   * root, then an AQXmlCommit marker if auto-commit is on.
   */
  void genTypeInfoRequestXml(Document doc, AQxmlTypeInfoRequest aqxml_doc, 
                             Node idap_body_node)
                            throws AQxmlException
  {
    Element com_elem = null;
    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genTypeInfoRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlQueueTypeInfo");         

    Node queueTypeReqNode = genClientRequestXml(doc, aqxml_doc,
                                                idap_body_node);

    Node destinationNode = (Node)((XMLDocument)doc).createElementNS(
                        "http://ns.oracle.com/AQ/schemas/access", "destination");
    queueTypeReqNode.appendChild(destinationNode);
    Node destTextNode  = doc.createTextNode(aqxml_doc.getQueue());
    destinationNode.appendChild(destTextNode);

    if(aqxml_doc.getAutoCommit())
      genAutoCommitXml(doc, queueTypeReqNode);

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genTypeInfoRequestXml", "exit");
  }

  /**
   * The response's queue_type_result holds destination, returncode, version, typedescriptor and
   * typeid, in that order. Each is written unconditionally, as text taken from the matching
   * getter. It follows the status_response that genServerResponseXml puts first under the
   * AQXmlQueueTypeResponse root.
   */
  void genTypeInfoResponseXml(Document doc, 
                              AQxmlTypeInfoResponse aqxml_doc, 
                              Node idap_body_node)
                             throws AQxmlException
  {
    Node sn_root_node = null;
    Node destNode = null;
    Node destText = null;
    Node respNode = null;
    Node rcNode = null;
    Node rcText = null;
    Node toidNode = null;
    Node toidText = null;
    Node versionNode = null;
    Node versionText = null;
    Node typedesNode = null;
    Node typedesText = null;

    AQxmlDebug.trace(4, 
                     "AQxmlGenerator.genTypeInfoResponseXml", "entry");
    aqxml_doc.setTagName("AQXmlQueueTypeResponse");

    sn_root_node = genServerResponseXml(doc, aqxml_doc, idap_body_node);

    respNode = (Node)((XMLDocument)doc).createElementNS(
                 "http://ns.oracle.com/AQ/schemas/access", "queue_type_result");
    sn_root_node.appendChild(respNode);
    AQxmlDebug.trace(5, "AQxmlGenerator.genTypeInfoResponseXml", "setting destination");
    destNode = (Node)((XMLDocument)doc).createElementNS(
                  "http://ns.oracle.com/AQ/schemas/access", "destination");
    respNode.appendChild(destNode);
    destText = doc.createTextNode(aqxml_doc.getDestination());
    destNode.appendChild(destText);

    AQxmlDebug.trace(5, "AQxmlGenerator.genTypeInfoResponseXml", "setting return code");
    rcNode = (Node)((XMLDocument)doc).createElementNS(
                "http://ns.oracle.com/AQ/schemas/access", "returncode");
    respNode.appendChild(rcNode);
    rcText = doc.createTextNode(aqxml_doc.getReturnCode());
    rcNode.appendChild(rcText);

    AQxmlDebug.trace(5, "AQxmlGenerator.genTypeInfoResponseXml", "setting version");
    versionNode = (Node)((XMLDocument)doc).createElementNS(
                   "http://ns.oracle.com/AQ/schemas/access", "version");
    respNode.appendChild(versionNode);
    versionText = doc.createTextNode(aqxml_doc.getVersion());
    versionNode.appendChild(versionText);

    AQxmlDebug.trace(5, "AQxmlGenerator.genTypeInfoResponseXml", "setting typedescriptor");
    typedesNode = (Node)((XMLDocument)doc).createElementNS(
                   "http://ns.oracle.com/AQ/schemas/access", "typedescriptor");
    respNode.appendChild(typedesNode);
    typedesText = doc.createTextNode(aqxml_doc.getTypeDescriptor());
    typedesNode.appendChild(typedesText);

    AQxmlDebug.trace(5, "AQxmlGenerator.genTypeInfoResponseXml", "setting typeid");
    toidNode = (Node)((XMLDocument)doc).createElementNS(
                 "http://ns.oracle.com/AQ/schemas/access", "typeid");
    if(toidNode == null)
      AQxmlDebug.trace(5, "AQxmlGenerator.genTypeInfoResponseXml", "typeid null");
    respNode.appendChild(toidNode);
    toidText = doc.createTextNode(aqxml_doc.getTypeId());
    toidNode.appendChild(toidText);
  }
    
   /**
    * Entry point: chooses a builder in two levels. The first level separates client requests from
    * server responses. The second tests subclasses in a fixed order: within requests, enqueue
    * types come first (publish, then send, then push); within responses, commit is tested before
    * the enqueue types (publish, then push, then send). A document that is a request or response
    * but matches none of the inner tests adds nothing and raises no error. One that is neither
    * raises 401 with its class name. response_doc serves as the element factory for everything
    * written.
    */
   void generateDOMDocument(Document response_doc, AQxmlDocument aqxml_doc, 
                            Node body_node)
         throws AQxmlException 
   {
     Node idap_body_node = null;

     AQxmlDebug.trace(4, 
                      "AQxmlGenerator.generateDOMDocument", "entry");
     idap_body_node = body_node;
     if(aqxml_doc instanceof AQxmlClientRequest)
     {
       if ( aqxml_doc instanceof AQxmlEnqueueRequest )
       {  
         if (aqxml_doc instanceof AQxmlPublishRequest)
         {
           genPublishRequestXml(response_doc, 
                                (AQxmlPublishRequest)aqxml_doc,
                                idap_body_node);
         }
         else if (aqxml_doc instanceof AQxmlSendRequest)
         {
           genSendRequestXml(response_doc, (AQxmlSendRequest)aqxml_doc,
                                idap_body_node);
         }
         else if (aqxml_doc instanceof AQxmlPushRequest)
         {
           genPushRequestXml(response_doc, (AQxmlPushRequest)aqxml_doc,
                                idap_body_node);
         }
       }  
       else if ( aqxml_doc instanceof AQxmlReceiveRequest )
       {
         genReceiveRequestXml(response_doc, (AQxmlReceiveRequest)aqxml_doc,
                                idap_body_node);
       }  
       else if ( aqxml_doc instanceof AQxmlRegisterRequest )
       {
         genRegisterRequestXml(response_doc, (AQxmlRegisterRequest)aqxml_doc,
                                idap_body_node);
       }  
       else if ( aqxml_doc instanceof AQxmlCommitRequest )
       {
         genCommitRequestXml(response_doc, (AQxmlCommitRequest)aqxml_doc,
                                idap_body_node);
       }
       else if ( aqxml_doc instanceof AQxmlRollbackRequest )
       {
         genRollbackRequestXml(response_doc, (AQxmlRollbackRequest)aqxml_doc,
                                idap_body_node);
       }
       else if ( aqxml_doc instanceof AQxmlSequenceNumRequest )
       {
         genSequenceNumRequestXml(response_doc, 
                                  (AQxmlSequenceNumRequest)aqxml_doc, 
                                  idap_body_node);
       }
       else if ( aqxml_doc instanceof AQxmlTypeInfoRequest )
       {
         genTypeInfoRequestXml(response_doc, (AQxmlTypeInfoRequest)aqxml_doc,
                                idap_body_node);
       }
     }
     else if (aqxml_doc instanceof AQxmlServerResponse)
     {
       if ( aqxml_doc instanceof AQxmlCommitResponse )
       {
         genCommitResponseXml(response_doc, (AQxmlCommitResponse)aqxml_doc,
                                idap_body_node);
       }  
       else if ( aqxml_doc instanceof AQxmlEnqueueResponse )
       {
         if (aqxml_doc instanceof AQxmlPublishResponse)
         {
           genPublishResponseXml(response_doc, (AQxmlPublishResponse)aqxml_doc,
                                idap_body_node);
         }
         else if (aqxml_doc instanceof AQxmlPushResponse)
         {
           genPushResponseXml(response_doc, (AQxmlPushResponse)aqxml_doc,
                                idap_body_node);
         }
         else if (aqxml_doc instanceof AQxmlSendResponse)
         {
           genSendResponseXml(response_doc, (AQxmlSendResponse)aqxml_doc,
                                idap_body_node);
         }
       }  
       else if ( aqxml_doc instanceof AQxmlReceiveResponse )
       {
         genReceiveResponseXml(response_doc, (AQxmlReceiveResponse)aqxml_doc,
                                idap_body_node);
       }  
       else if ( aqxml_doc instanceof AQxmlRegisterResponse )
       {
         genRegisterResponseXml(response_doc, (AQxmlRegisterResponse)aqxml_doc,
                                idap_body_node);
       }  
       else if (aqxml_doc instanceof AQxmlRollbackResponse)
       {
         genRollbackResponseXml(response_doc, (AQxmlRollbackResponse)aqxml_doc,
                                idap_body_node);
       }

       else if ( aqxml_doc instanceof AQxmlSequenceNumResponse )
       { 
         genSequenceNumResponseXml(response_doc, 
                                   (AQxmlSequenceNumResponse)aqxml_doc, 
                                   idap_body_node);
       }  

       else if ( aqxml_doc instanceof AQxmlTypeInfoResponse )
       { 
         genTypeInfoResponseXml(response_doc, (AQxmlTypeInfoResponse)aqxml_doc, 
                                idap_body_node);
       }  
     }
     else
     {
       // Traced at level 3 before raising 401, so the rejected class name appears in the trace as
       // well as in the error.
       AQxmlDebug.trace(3, "AQxmlGenerator.generateDOMDocument",
                        "Invalid class: " + aqxml_doc.getClass().getName());
       AQxmlError.throwAQEx(401, "Invalid class: " + 
                            aqxml_doc.getClass().getName());
     }
     AQxmlDebug.trace(4, 
                      "AQxmlGenerator.generateDOMDocument", "exit");
   }
}
