/*
 * Builds XML request envelopes for commit, rollback, sequence-number and queue-type-info
 * operations, and decodes XML responses into values handed back through arrays where only index 0
 * is written. Each request method creates a request object and passes it to generateDOMDocument,
 * which picks a gen*Xml method by runtime class; all of these go through genClientRequestXml to
 * add the request element. The document is then printed into req[0]. Each decode method calls
 * decode, which runs the shared static parser and converter, then acts on the first fault or
 * matching response. Most exceptions are caught and dropped, so callers must pre-fill the output
 * arrays.
 */
package oracle.AQ.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleDriver;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AQxmlUtil
{
  /**
   * Error-type codes written into err_typ[0] by the decode methods; the methods here only assign
   * ORA_ERROR, AQXML_ERROR, XML_PARSE_ERROR and IO_ERROR.
   */
  static int ORA_ERROR = 1;
  static int QUEUE_TYPE_MISMATCH = 2;
  static int AQXML_ERROR = 3;
  static int AQJMS_ERROR = 4;
  static int XML_PARSE_ERROR = 5;
  static int HTTP_FAIL = 6;
  static int IO_ERROR = 7;

  static String cookie = null;
  static HttpURLConnection urlConn = null;

  /**
   * One parser and one converter are created in the static initializer and reused by every decode
   * call. decode reads the parser's result with getDocument right after parse, so that pair
   * depends on the parser's current state.
   */
  static DOMParser domP = null;
  static AQxmlIdapRespConverter idapAdap = null;
  static FileOutputStream mylogstrm = null;
  static {
    // Whitespace-only text is not kept, so indentation does not become DOM nodes. The resolver
    // answers every external entity or DTD reference with an empty reader, so systemId is never
    // opened.
    domP = new DOMParser();
    ((XMLParser)domP).setPreserveWhitespace(false);
    ((XMLParser)domP).setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
      }
    });
    idapAdap = new AQxmlIdapRespConverter();
    // A failure to open the log stream is ignored and leaves mylogstrm null.
    try {
      mylogstrm = new FileOutputStream("/tmp/servletout.log");
    }
    catch(Exception e) {
    }
  }

  /**
   * Stores the serialized commit envelope in req[0]. On AQxmlException or IOException, req[0]
   * keeps whatever the caller put there.
   */
  public static void commitRequest(String req[])
  {
    AQxmlCommitRequest com_req = null;
    XMLDocument xml_doc = new XMLDocument();
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    File fhdl = null;

    try
    {
      AQxmlDebug.println("commitRequest:Enter");
      com_req = new AQxmlCommitRequest();

      // The commit element has no children, so the envelope is just Envelope, Body and an empty
      // AQXmlCommit.
      generateDOMDocument(xml_doc, com_req);

      xml_doc.print(pw);
      req[0] = sw.toString();

      AQxmlDebug.println("commitRequest:Exit");
    }
    catch (AQxmlException ex) {
    }
    catch (IOException ex) {
    }
  }

  /**
   * Parses the response text and converts the DOM into request-library document objects. Parse,
   * I/O and conversion errors go to the caller.
   */
  static AQxmlDocument[] decode(String response) throws
		XMLParseException, IOException, SAXException, AQxmlException
  {
    StringReader data_stream = null;
    XMLDocument doc = null;
    AQxmlDocument retDoc[] = null;

    AQxmlDebug.println("decodeSequenceNumResp:Exit");
    data_stream = new StringReader(response);

    domP.parse(data_stream);
    doc = domP.getDocument();

    idapAdap.setDocument(doc);
    // Callers walk the array only up to its first null entry, so trailing null slots are
    // tolerated.
    retDoc = idapAdap.generateAQxmlDocument();

    return(retDoc);
  }

  /**
   * Sets status[0], err_code[0] and err_msg[0] from the first fault or commit response in the
   * reply. Status 0 clears the error fields. A reply with neither type leaves all outputs
   * untouched.
   */
  public static void decodeCommitResp(String response, int status[],
				      int err_typ[], int err_code[],
				      String err_msg[])
  {
    AQxmlDocument resps[] = null;
    AQxmlFault fault_resp = null;
    AQxmlCommitResponse com_resp = null;

    try
    {
      AQxmlDebug.println("decodeCommitResp:Enter");
      resps = decode(response);

      // Stops at the array end or at the first null entry. Entries of any other type are skipped
      // by the continue.
      for(int i = 0; (i < resps.length) && (resps[i] != null); i++)
      {
        if (resps[i] instanceof AQxmlFault) {
          fault_resp = (AQxmlFault)resps[i];
          status[0] = fault_resp.getStatusResponse().getStatusCode();
        } else if (resps[i] instanceof AQxmlCommitResponse) {
          com_resp = (AQxmlCommitResponse)resps[i];
          status[0] = com_resp.getStatusResponse().getStatusCode();
        } else {
          continue;
        }

        // A nonzero status takes the error code and message from the matched response.
        if (status[0] != 0) {
          err_code[0] = (fault_resp != null) ? fault_resp.getStatusResponse().getErrorCode() : com_resp.getStatusResponse().getErrorCode();
          err_msg[0] = (fault_resp != null) ? fault_resp.getStatusResponse().getErrorMessage() : com_resp.getStatusResponse().getErrorMessage();
        } else {
          err_code[0] = 0;
          err_msg[0] = null;
        }
        // Only the first fault or commit response is used; any later ones are ignored.
        break;
      }
    }
    catch (AQxmlException ex) { err_typ[0] = AQXML_ERROR; }
    catch (SAXException ex) { err_typ[0] = XML_PARSE_ERROR; }
    catch (IOException ex) { err_typ[0] = IO_ERROR; }

    AQxmlDebug.println("decodeCommitResp:Exit");
  }

  /**
   * Sets status[0], err_typ[0], err_code[0] and err_msg[0] from the reply. It also fills mids[0]
   * with an ARRAY of the message ids from every successful push response, collected in order.
   */
  public static void decodePushResp(String response, ARRAY mids[],
			      int status[], int err_typ[],
			      int err_code[], String err_msg[])
  {
    OracleDriver ora_drv = null;
    Connection db_conn = null;
    AQxmlDocument resps[] = null;
    AQxmlPushResponse push_resp = null;
    AQxmlFault fault_resp = null;
    String mid_arr[] = null;
    String mid_arrs[][] = null;
    ArrayDescriptor ads = null;
    int cnt = 0;

    AQxmlDebug.println("decodePushResp:Enter");

    try {
      // The ARRAY descriptor for SYS.AQ$_MIDARRAY needs a connection, obtained here from the
      // driver's default connection. An SQLException is traced at level 3, and decoding still goes
      // on with ads and db_conn left as they are.
      ora_drv = new OracleDriver();
      db_conn = ora_drv.defaultConnection();
      ads = ArrayDescriptor.createDescriptor("SYS.AQ$_MIDARRAY", db_conn);
    }
    catch (SQLException ex) {
      AQxmlDebug.traceEx(3, "AQxmlUtil.decodePushResp", ex);
    }

    try {
      resps = decode(response);
      // There is one row per response slot, so ids from several push responses can be gathered and
      // then flattened.
      mid_arrs = new String[resps.length][];

      for(int j = 0; (j < resps.length) && (resps[j] != null); j++)
      {
        if (resps[j] instanceof AQxmlFault) {
          fault_resp = (AQxmlFault)resps[j];
          status[0] = fault_resp.getStatusResponse().getStatusCode();
        } else if (resps[j] instanceof AQxmlPushResponse) {
          push_resp = (AQxmlPushResponse)resps[j];
          status[0] = push_resp.getStatusResponse().getStatusCode();
        } else {
          continue;
        }

        // On a nonzero status, mids[0] is built from mid_arr at that moment. That is the id array
        // of the last successful push response, or null if there was none, and the loop stops.
        if (status[0] != 0) {
          AQxmlDebug.println("decodePushResp:Error");
	  err_typ[0] = AQXML_ERROR;
          err_code[0] = (fault_resp != null) ? fault_resp.getStatusResponse().getErrorCode() : push_resp.getStatusResponse().getErrorCode();
          err_msg[0] = (fault_resp != null) ? fault_resp.getStatusResponse().getErrorMessage() : push_resp.getStatusResponse().getErrorMessage();
          mids[0] = new ARRAY(ads, db_conn, (Object)mid_arr);

          break;
        } else {
          AQxmlDebug.println("decodePushResp:Success");
          err_code[0] = 0;
	  err_typ[0] = 0;
          err_msg[0] = "NO ERROR";

          // cnt keeps a running total of ids across all responses. For example, responses with 2
          // and 3 ids leave cnt at 5.
          mid_arr = new String[push_resp.getMsgidCount()];
          mid_arrs[j] = mid_arr;

          for(int i = 0; (i < push_resp.getMsgidCount()); i++)
          {
              mid_arr[i] = push_resp.getMessageId(i);
              cnt++;
          }
        }
      }

  	// Flattens the rows into one array of size cnt. For example, rows {a,b} and {c,d,e} give
  	// {a,b,c,d,e}. Rows that were never filled are skipped, and the inner loop
  	// stops at the first null id.
  	mid_arr = new String[cnt];
  	int k = 0;
  	for(int i = 0; (i < mid_arrs.length); i++)
      {
        for(int j = 0; (mid_arrs[i] != null) && (j < mid_arrs[i].length) && (mid_arrs[i][j] != null);
	    j++)
	{
          mid_arr[k++] = mid_arrs[i][j];
	}
      }

      // Wraps the flattened ids as a SYS.AQ$_MIDARRAY collection for the caller.
      mids[0] = new ARRAY(ads, db_conn, (Object)mid_arr);
    }
    catch(AQxmlException ex) {
      AQxmlDebug.println("decodePushResp:Exp1");
      err_typ[0] = AQXML_ERROR;
    }
    catch (XMLParseException ex) {
      err_typ[0] = XML_PARSE_ERROR;
    }
    catch(SAXException ex) {
      err_typ[0] = XML_PARSE_ERROR;
    }
    catch(IOException ex) {
      err_typ[0] = IO_ERROR;
    }
    catch(SQLException ex) {
      err_typ[0] = ORA_ERROR;
    }

    AQxmlDebug.println("decodePushResp:Exit");
  }

  /**
   * On a zero status, fills rc[0], toid[0], version[0] and tds[0] from the first type-info
   * response. On a nonzero status, it fills the error fields from the fault. Parse and conversion
   * errors are dropped silently.
   */
  public static void decodeQtypeResp(String response, byte toid[][],
		     int version[], byte tds[][], int rc[], int status[],
  	  	     int err_typ[], int err_code[], String err_msg[])
  {
    AQxmlDocument resps[] = null;
    AQxmlTypeInfoResponse qtyp_resp = null;
    AQxmlFault fault_resp = null;

    try
    {
      AQxmlDebug.println("decodeRollbackResp:Enter");
      resps = decode(response);

      for(int i = 0; (i < resps.length) && (resps[i] != null); i++)
      {
        if (resps[i] instanceof AQxmlFault) {
          fault_resp = (AQxmlFault)resps[i];
          status[0] = fault_resp.getStatusResponse().getStatusCode();
        } else if (resps[i] instanceof AQxmlTypeInfoResponse) {
          qtyp_resp = (AQxmlTypeInfoResponse)resps[i];
          status[0] = qtyp_resp.getStatusResponse().getStatusCode();
        } else {
          continue;
        }

        if (status[0] != 0) {
	  err_typ[0] = AQXML_ERROR;
          err_code[0] = (fault_resp != null) ? fault_resp.getStatusResponse().getErrorCode() : qtyp_resp.getStatusResponse().getErrorCode();
          err_msg[0] = (fault_resp != null) ? fault_resp.getStatusResponse().getErrorMessage() : qtyp_resp.getStatusResponse().getErrorMessage();
        } else {
          err_code[0] = 0;
          err_msg[0] = null;

	  Integer int_obj = new Integer(qtyp_resp.getReturnCode());
	  rc[0] = int_obj.intValue();

          // The type id and type descriptor arrive as hex text and are turned into byte arrays by
          // AQxmlRespConverter.convertHexStringToByte.
          toid[0] = AQxmlRespConverter.convertHexStringToByte(
			qtyp_resp.getTypeId());
	  int_obj = new Integer(qtyp_resp.getVersion());
	  version[0] = int_obj.intValue();

	  tds[0] = AQxmlRespConverter.convertHexStringToByte(
			qtyp_resp.getTypeDescriptor());
        }

        break;
      }
    }
    catch (AQxmlException ex) { err_typ[0] = AQXML_ERROR; }
    catch (SAXException ex) { err_typ[0] = XML_PARSE_ERROR; }
    catch (IOException ex) { err_typ[0] = IO_ERROR; }

    AQxmlDebug.println("decodeQueueTypeResp:Exit");
  }

  /**
   * Follows the same first-match pattern as decodeCommitResp, but accepts rollback responses:
   * status 0 clears err_code[0] and err_msg[0], and a nonzero status copies them from the fault.
   */
  public static void decodeRollbackResp(String response, int status[],
				      int err_typ[], int err_code[],
				      String err_msg[])
  {
    AQxmlDocument resps[] = null;
    AQxmlRollbackResponse roll_resp = null;
    AQxmlFault fault_resp = null;

    try
    {
      AQxmlDebug.println("decodeRollbackResp:Enter");
      resps = decode(response);

      for(int i = 0; (i < resps.length) && (resps[i] != null); i++)
      {
        if (resps[i] instanceof AQxmlFault) {
          fault_resp = (AQxmlFault)resps[i];
          status[0] = fault_resp.getStatusResponse().getStatusCode();
        } else if (resps[i] instanceof AQxmlRollbackResponse) {
          roll_resp = (AQxmlRollbackResponse)resps[i];
          status[0] = roll_resp.getStatusResponse().getStatusCode();
        } else {
          continue;
        }

        if (status[0] != 0) {
          err_code[0] = (fault_resp != null) ? fault_resp.getStatusResponse().getErrorCode() : roll_resp.getStatusResponse().getErrorCode();
          err_msg[0] = (fault_resp != null) ? fault_resp.getStatusResponse().getErrorMessage() : roll_resp.getStatusResponse().getErrorMessage();
        } else {
          err_code[0] = 0;
          err_msg[0] = null;
        }

        break;
      }
    }
    catch (AQxmlException ex) { err_typ[0] = AQXML_ERROR; }
    catch (SAXException ex) { err_typ[0] = XML_PARSE_ERROR; }
    catch (IOException ex) { err_typ[0] = IO_ERROR; }

    AQxmlDebug.println("decodeRollbackResp:Exit");
  }

  /**
   * On success, writes the first sequence-number response's value into seqnum[0]. Otherwise it
   * writes the fault's code and message, with err_typ[0] set to AQXML_ERROR.
   */
  public static void decodeSeqnumResp(String response, long seqnum[],
		    int status[], int err_typ[], int err_code[],
		    String err_msg[])
  {
    AQxmlSequenceNumResponse seq_resp = null;
    AQxmlDocument resps[] = null;
    AQxmlFault fault_resp = null;

    try
    {
      AQxmlDebug.println("decodeSeqnumResp:Enter");
      resps = decode(response);

      for(int i = 0; (i < resps.length) && (resps[i] != null); i++)
      {
        if (resps[i] instanceof AQxmlFault) {
          fault_resp = (AQxmlFault)resps[i];
          status[0] = fault_resp.getStatusResponse().getStatusCode();
        } else if (resps[i] instanceof AQxmlSequenceNumResponse) {
          seq_resp = (AQxmlSequenceNumResponse)resps[i];
          status[0] = seq_resp.getStatusResponse().getStatusCode();
        } else {
          continue;
        }

        if (status[0] != 0) {
	  err_typ[0] = AQXML_ERROR;
          err_code[0] = (fault_resp != null) ? fault_resp.getStatusResponse().getErrorCode() : seq_resp.getStatusResponse().getErrorCode();
          err_msg[0] = (fault_resp != null) ? fault_resp.getStatusResponse().getErrorMessage() : seq_resp.getStatusResponse().getErrorMessage();
        } else {
          err_code[0] = 0;
          err_msg[0] = null;

	  // Boxes the sequence number and unboxes it straight into seqnum[0].
	  Long long_obj = new Long(seq_resp.getSequenceNumber());
	  seqnum[0] = long_obj.longValue();
        }

        break;
      }
    }
    catch (AQxmlException ex) { err_typ[0] = AQXML_ERROR; }
    catch (SAXException ex) { err_typ[0] = XML_PARSE_ERROR; }
    catch (IOException ex) { err_typ[0] = IO_ERROR; }

    AQxmlDebug.println("decodeSequenceNumResp:Exit");
  }

  /**
   * Appends an empty AQXmlCommit element in the access namespace as the last child of node. The
   * seq-num and type-info builders call it after all their other children.
   */
  static void genAutoCommitXml(Document doc, Node node)
  {
    Node com_node = null;

    com_node = ((XMLDocument)doc).createElementNS(
					"http://ns.oracle.com/AQ/schemas/access",
					"AQXmlCommit");
    node.appendChild(com_node);
  }

  /**
   * The request must already have tag_name set, which each gen*Xml caller does through setTagName.
   * A null tag or a null body node raises error 401. The new element declares the access namespace
   * as its default and is appended to the body.
   */
  static void genClientRequestXml(Document doc,
                           AQxmlClientRequest aqxml_doc, Node idap_body_node)
                throws AQxmlException
  {
    Element elem = null;
    AQxmlDebug.trace(4, "AQxmlUtil.genClientRequestXml", "entry");

    if (aqxml_doc.tag_name == null)
     AQxmlError.throwAQEx(401, "Tag name: null");

    XMLElement xElement = new XMLElement(aqxml_doc.tag_name, "",
                           "http://ns.oracle.com/AQ/schemas/access");
    xElement.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns",
                           "http://ns.oracle.com/AQ/schemas/access");

    if (idap_body_node == null)
     AQxmlError.throwAQEx(401, "Idap Body Node: Null");

    // generateDOMDocument hands over a Body with no children, so this element becomes the body's
    // first child. The seq-num and type-info builders fetch it back with getFirstChild.
    idap_body_node.appendChild((Node)xElement);
    AQxmlDebug.trace(4, "AQxmlUtil.genClientRequestXml", "exit");
  }

  /**
   * A commit request carries no data, so setting the tag and appending the bare element is the
   * whole job.
   */
  static void genCommitRequestXml(Document doc,
                           AQxmlCommitRequest aqxml_doc, Node idap_body_node)
                throws AQxmlException
  {
    AQxmlDebug.trace(4, "AQxmlUtil.genCommitRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlCommit");
    genClientRequestXml(doc, aqxml_doc, idap_body_node);
    AQxmlDebug.trace(4, "AQxmlUtil.genCommitRequestXml", "exit");
  }

  /**
   * This matches the commit builder, but uses the AQXmlRollback tag.
   */
  static void genRollbackRequestXml(Document doc,
                             AQxmlRollbackRequest aqxml_doc, Node idap_body_node)
                throws AQxmlException
  {
    AQxmlDebug.trace(4, "AQxmlUtil.genRollbackRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlRollback");
    genClientRequestXml(doc, aqxml_doc, idap_body_node);

    AQxmlDebug.trace(4, "AQxmlUtil.genRollbackRequestXml", "exit");
  }

  /**
   * Adds children under the request element in a fixed order: destination, database_link and
   * source_qid. AQXmlCommit follows only when auto-commit is on.
   */
  static void genSequenceNumRequestXml(Document doc,AQxmlSequenceNumRequest aqxml_doc, Node idap_body_node)
                		       throws AQxmlException
  {

    Element com_elem = null;

    AQxmlDebug.trace(4, "AQxmlUtil.genSequenceNumRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlSequenceNumber");
    genClientRequestXml(doc, aqxml_doc, idap_body_node);

    // add the destination
    Node seqNumNode = idap_body_node.getFirstChild();
    // The destination text comes from getDestination. The database link text is added the same
    // way.
    Node queueNode = ((XMLDocument)doc).createElementNS(
                           "http://ns.oracle.com/AQ/schemas/access",
			   "destination");
    seqNumNode.appendChild(queueNode);
    Node queueTextNode = doc.createTextNode(aqxml_doc.getDestination());
    queueNode.appendChild(queueTextNode);

    // add database link
    Node dbNode = ((XMLDocument)doc).createElementNS(
                           "http://ns.oracle.com/AQ/schemas/access",
			   "database_link");
    seqNumNode.appendChild(dbNode);
    Node dbTextNode = doc.createTextNode(aqxml_doc.getDatabaseLink());
    dbNode.appendChild(dbTextNode);



    // add the source qid
    Node qidNode = ((XMLDocument)doc).createElementNS(
                           "http://ns.oracle.com/AQ/schemas/access",
			   "source_qid");
    seqNumNode.appendChild(qidNode);

    String qid = aqxml_doc.getQid();

    // String.valueOf on a null qid gives the text "null", so the element is never empty.
    Node qidTextNode = doc.createTextNode(String.valueOf(qid));
    qidNode.appendChild(qidTextNode);

    if (aqxml_doc.getAutoCommit()) {
      // add auto commmit
      genAutoCommitXml(doc, seqNumNode);
    }

    AQxmlDebug.trace(4, "AQxmlUtil.genSequenceNumRequestXml", "exit");
  }

  /**
   * Under the AQXmlQueueTypeInfo element, adds a destination taken from getQueue, then AQXmlCommit
   * if auto-commit is on.
   */
  static void genTypeInfoRequestXml(Document doc, AQxmlTypeInfoRequest aqxml_doc,
                                                  Node idap_body_node)
                throws AQxmlException
  {
    Element com_elem = null;

    AQxmlDebug.trace(4, "AQxmlUtil.genTypeInfoRequestXml", "entry");
    aqxml_doc.setTagName("AQXmlQueueTypeInfo");
    genClientRequestXml(doc, aqxml_doc, idap_body_node);

    // add the destination
    Node queueTypeReqNode = idap_body_node.getFirstChild();
    Node destinationNode = ((XMLDocument)doc).createElementNS(
                           "http://ns.oracle.com/AQ/schemas/access",
			   "destination");
    queueTypeReqNode.appendChild(destinationNode);
    Node destTextNode = doc.createTextNode(aqxml_doc.getQueue());
    destinationNode.appendChild(destTextNode);

    if (aqxml_doc.getAutoCommit()) {
      // add auto commmit
      genAutoCommitXml(doc, queueTypeReqNode);
    }

    AQxmlDebug.trace(4, "AQxmlUtil.genTypeInfoRequestXml", "exit");
  }

  /**
   * Builds the XML 1.0 document as an Envelope root in the envelope namespace, with a Body child
   * in the access namespace, and then adds the request element. Any request class not listed here
   * is only traced at level 3. The document keeps an empty Body and no exception is thrown.
   */
  public static void generateDOMDocument(Document response_doc,
                                         AQxmlDocument aqxml_doc)
                 throws AQxmlException
  {
    Element root_elem = null;
    Node body_node = null;
    Node root_node = null;

    AQxmlDebug.trace(4, "AQxmlUtil.generateDOMDocument", "Entry");

    ((XMLDocument)response_doc).setVersion("1.0");

    // attach the root
    root_elem = ((XMLDocument)response_doc).createElementNS(
                                        "http://ns.oracle.com/AQ/schemas/envelope",
				        "Envelope");
    ((XMLElement)root_elem).setAttributeNS("http://www.w3.org/2000/xmlns/",
                                           "xmlns",
                                           "http://ns.oracle.com/AQ/schemas/envelope");
    response_doc.appendChild(root_elem);
    // getDocumentElement returns the Envelope just appended, so Body is placed directly under it.
    root_node = response_doc.getDocumentElement();

    // attach the body
    body_node = ((XMLDocument)response_doc).createElementNS(
                                             "http://ns.oracle.com/AQ/schemas/access",
                                             "Body");
    root_node.appendChild(body_node);

    // serialize top level element
    if (aqxml_doc instanceof AQxmlCommitRequest)
      genCommitRequestXml(response_doc, (AQxmlCommitRequest)aqxml_doc,
			      body_node);
    else if (aqxml_doc instanceof AQxmlRollbackRequest)
      genRollbackRequestXml(response_doc, (AQxmlRollbackRequest)aqxml_doc,
			      body_node);
    else if (aqxml_doc instanceof AQxmlSequenceNumRequest)
      genSequenceNumRequestXml(response_doc, (AQxmlSequenceNumRequest) aqxml_doc,
			      body_node);
    else if (aqxml_doc instanceof AQxmlTypeInfoRequest)
      genTypeInfoRequestXml(response_doc, (AQxmlTypeInfoRequest) aqxml_doc,
                                                                 body_node);
    else
      AQxmlDebug.trace(3, "AQxmlUtil.generateDOMDocument",
			   "Invalid class: " + aqxml_doc.getClass().getName());
  }

  /**
   * Builds a queue-type-info request for remqueue with auto-commit on, so the element ends with
   * AQXmlCommit, and stores the text in req[0]. On error, req[0] is left unchanged.
   */
  public static void getTypeInfo(String remqueue, String req[])
  {
    AQxmlTypeInfoRequest typ_req = null;
    XMLDocument xml_doc = new XMLDocument();
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    File fhdl = null;

    try
    {
      AQxmlDebug.println("getTypeInfo:Enter");
      typ_req = new AQxmlTypeInfoRequest(remqueue);

      typ_req.setAutoCommit(true);
      generateDOMDocument(xml_doc, typ_req);
      xml_doc.print(pw);
      req[0] = sw.toString();

      AQxmlDebug.println("getTypeInfo:Exit");
    }
    catch (AQxmlException ex) {
    }
    catch (IOException ex) {
    }
  }

  /**
   * Stores the serialized rollback envelope in req[0]. An AQxmlException or IOException leaves
   * req[0] unchanged.
   */
  public static void rollbackRequest(String req[])
  {
    AQxmlRollbackRequest roll_req = null;
    XMLDocument xml_doc = new XMLDocument();
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    File fhdl = null;

    try
    {
      AQxmlDebug.println("rollbackRequest:Enter");
      roll_req = new AQxmlRollbackRequest();

      generateDOMDocument(xml_doc, roll_req);

      xml_doc.print(pw);
      req[0] = sw.toString();

      AQxmlDebug.println("rollbackRequest:Exit");
    }
    catch (AQxmlException ex) {
    }
    catch (IOException ex) {
    }

  }

  /**
   * The int qid is passed to the request as decimal text; for example, 42 becomes "42" inside
   * source_qid. Auto-commit is always on, so the request carries AQXmlCommit after source_qid.
   */
  public static void seqNumRequest(String dblink, String queue,
		    	    int qid, String req[])
  {
    AQxmlSequenceNumRequest seq_req = null;
    XMLDocument xml_doc = new XMLDocument();
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    File fhdl = null;

    try
    {
      AQxmlDebug.println("seqNumRequest:Enter");
      seq_req = new AQxmlSequenceNumRequest(dblink, queue,
	String.valueOf(qid));

      seq_req.setAutoCommit(true);
      generateDOMDocument(xml_doc, seq_req);

      xml_doc.print(pw);
      req[0] = sw.toString();

      AQxmlDebug.println("seqNumRequest:Exit");
    }
    catch (AQxmlException ex) {
    }
    catch (IOException ex) {
    }
  }
}
