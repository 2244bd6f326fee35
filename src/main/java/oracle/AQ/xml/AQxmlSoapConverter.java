/*
 * Converts between SOAP envelope DOM documents and AQxmlDocument objects in both directions.
 * Inbound, generateAQxmlDocument(Document) stores the document and takes the children of its root
 * element. It classifies each element child by upper-cased local name through the static
 * envelopeHashtable, and passes only a Body's children to AQxmlConverter. Outbound, both
 * generateDOMDocument overloads build an Envelope holding a Body, then fill it with genFaultXml
 * for AQxmlFault entries or with AQxmlGenerator for everything else. The XML schema is built
 * lazily and cached in schema_obj, which setSchemaLocation clears and cloneConverter shares with
 * its copy.
 */
package oracle.AQ.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDBuilder;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;

/**
The AQxmlSoapConverter is the SOAP envelope implementation
of AQxmlGenConverter.
@see oracle.AQ.xml.AQxmlGenConverter
*/


// ----------------------------------------------------------------------------


class AQxmlSoapConverter extends AQxmlGenConverter {

 // Private static variables
 //-------------------------
 static Hashtable envelopeHashtable = null;

 //=================== Contructor =======================//
 //======================================================//
 AQxmlSoapConverter() {
     // Starts with no document, so setDocument or generateAQxmlDocument(Document) must supply one
     // before the no-argument generateAQxmlDocument runs, because getRootNodeList reads doc
     // directly.
     this(null);
 }

 AQxmlSoapConverter(Document doc) {

      AQxmlDebug.trace(4,
                       "AQxmlSoapConverter.constructor",
                       "Entry");
      
      // Field initializers run before this body, so this assignment is the value doc ends up with.
      this.doc = doc;
     
      // With no location and no built schema, the first getSchemaObject call builds the packaged
      // default schema.
      this.schema_loc = null;
      this.schema_obj = null;
 }

 /** 
 @see AQxmlGenConverter#cloneConverter */
 public synchronized AQxmlGenConverter cloneConverter() throws AQxmlException {
     AQxmlSoapConverter cl_conv = null;
     // The copy gets no document of its own, but it shares the same location and the same
     // already-built schema reference, so a built schema is not rebuilt for the clone.
     cl_conv = new  AQxmlSoapConverter();
     cl_conv.schema_loc = this.schema_loc;
     cl_conv.schema_obj = this.schema_obj;
     return cl_conv;
 }

 /**
 Appends a SOAP Fault element for the given fault to the SOAP body. */
 void genFaultXml(Document doc, 
                  AQxmlFault aqxml_doc, 
                  Node soap_body_node,
                  AQxmlGenerator aqgen ) 
                  throws AQxmlException {

      AQxmlDebug.trace(4, "AQxmlSoapConverter.genFaultXml", "entry");

      /* Temp variables */
      Element fault_elem = null;
      Text fc_text = null;
      Node fc_node = null;
      Text fs_text = null;
      Node fs_node = null;
      Node detail_node = null;
      Node node = null;
        
      // The Fault element is created directly in the SOAP envelope namespace and given an explicit
      // default namespace declaration, so it is written without a prefix.
      node = new oracle.xml.parser.v2.XMLElement("Fault", "", "http://schemas.xmlsoap.org/soap/envelope/");
      ((oracle.xml.parser.v2.XMLElement)node).setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", "http://schemas.xmlsoap.org/soap/envelope/");

     // A null body raises error 401 before anything is appended.
     if (soap_body_node == null)
        AQxmlError.throwAQEx(401, "Soap Body Node: Null");

     soap_body_node.appendChild(node);

      /* faultcode */
      fc_node = ((XMLDocument) doc).createElementNS("http://schemas.xmlsoap.org/soap/envelope/", 
                                     "faultcode");
      node.appendChild(fc_node);
      // The fault code is written as text through String.valueOf; faultcode, faultstring and
      // detail are appended in that order inside Fault.
      fc_text = doc.createTextNode(String.valueOf(aqxml_doc.getFaultCode()));
      fc_node.appendChild(fc_text);

      /* faultstring */
      fs_node = ((XMLDocument) doc).createElementNS("http://schemas.xmlsoap.org/soap/envelope/", 
                                     "faultstring");
      node.appendChild(fs_node);
      fs_text = doc.createTextNode(aqxml_doc.getFaultString());
      fs_node.appendChild(fs_text);

      /* detail elem */
      detail_node = ((XMLDocument) doc).createElementNS("http://schemas.xmlsoap.org/soap/envelope/", 
                                     "detail");
      // The detail element is attached first, and then the status response is generated as its
      // content.
      node.appendChild(detail_node);


      /* Status detail block */
      aqgen.genStatusResponseXml(doc, aqxml_doc.getStatusResponse(), 
                                 detail_node);
 

      AQxmlDebug.trace(4, "AQxmlSoapConverter.genFaultXml", "exit");
 }

 /**
 Converts the current document into AQxmlDocument objects. */
 AQxmlDocument[] generateAQxmlDocument()  throws AQxmlException {
      
      /* Temp variables */
      NodeList root_cnl = null;
      Node n = null;
      Integer xmlElement = null;
      NodeList cnl = null;
      AQxmlConverter conv = null;
      AQxmlDocument[] retDocs = null;
    
      AQxmlDebug.trace(4, "AQxmlSoapConverter.generateAQxmlDocument", "Entry");

      // Convert into AQxmlDocument objects
      if (doc == null)
       AQxmlDebug.trace(4, 
                        "AQxmlSoapConverter.generateAQxmlDocument", 
                        "Null doc");
    

       // The root's child list also contains text and whitespace nodes, which is why the loop
       // below skips anything that is not an element.
       root_cnl = this.getRootNodeList();

       try {

  
        AQxmlDebug.trace(5,                                                        "AQxmlSoapConverter.generateAQxmlDocument",                                                        "NL: " + root_cnl.getLength());
        // Only the last Body seen sets retDocs, so with two Body elements the first result is
        // replaced, and with no Body the method returns null.
        for (int i=0; i<root_cnl.getLength(); i++) {
            n = root_cnl.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE)
              continue;
            // An element whose local name is not in envelopeHashtable yields null and is only
            // traced and skipped.
            xmlElement = this.getNextSoapElement(n);
            if (xmlElement == null) {
              AQxmlDebug.trace(4, 
                               "AQxmlSoapConverter.generateAQxmlDocument", 
                               "Null Element");
            } else {
              switch(xmlElement.intValue()) {
                // Each Body is converted by a fresh AQxmlConverter working on the Body's child
                // nodes.
                case 1000: // Body
                  cnl = n.getChildNodes();
                  conv = new AQxmlConverter();
                  retDocs = conv.generateAQxmlDocument(cnl);
                  break;
                // Header content is accepted but not processed.
                case 1010: // Header
                  break;
                case 1020: // Envelope
                  AQxmlDebug.trace(5, 
                                   "AQxmlSoapConverter.generateAQxmlDocument", 
                                   "ENVELOPE");
                  break;
                default:
                  AQxmlError.throwAQEx(422, 
                                       n.getNodeName()); 
                }  // switch
            } // end-if
        }  // end-for
       } catch(AQxmlException aqxml_ex) {
         // The exception is traced at level 3 and rethrown unchanged to the caller.
         AQxmlDebug.traceEx(3, 
                            "AQxmlSoapConverter.generateAQxmlDocument-aqxml_ex", 
                             aqxml_ex);
          throw aqxml_ex;
       }

       return retDocs;
}



  /**
  @see AQxmlGenConverter#generateAQxmlDocument(Document doc)  */
  public AQxmlDocument[] generateAQxmlDocument(Document dom_doc)
                           throws AQxmlException {
             // The argument replaces the stored document, so later no-argument calls work on this
             // one.
             doc = dom_doc;
             return generateAQxmlDocument();
  }
 

  /**
  @see AQxmlGenConverter#generateDOMDocument(Document response_doc, 
                                             AQxmlDocument aqxml_doc) */ 
  public void generateDOMDocument(Document response_doc, 
                                  AQxmlDocument aqxml_doc)
                               throws AQxmlException {
      /* temp variables */
      Element root_elem = null;
      Node body_node = null;
      Node root_node = null;
      AQxmlGenerator aqgen = null;

     AQxmlDebug.trace(4, 
                      "AQxmlSoapConverter.generateDOMDocument", 
                      "entry");

    // Generate the DOM response Envelope Level
    //-----------------------------------------

    // Set the XML version
    // -------------------- 
    ((XMLDocument) response_doc).setVersion("1.0");

    // Envelope & its namespace
    // ---------------------
    root_elem = ((XMLDocument) response_doc).createElementNS("http://schemas.xmlsoap.org/soap/envelope/", 
                                             "Envelope");

    ((XMLElement) root_elem).setAttributeNS("http://www.w3.org/2000/xmlns/", 
                                            "xmlns",
                                            "http://schemas.xmlsoap.org/soap/envelope/");
    // DOM allows a single document element, so response_doc must not already have a root;
    // getDocumentElement then returns the Envelope just added.
    response_doc.appendChild(root_elem);
    root_node = response_doc.getDocumentElement();

    // Body Element 
    // --------------
    body_node = ((XMLDocument) response_doc).
                     createElementNS("http://schemas.xmlsoap.org/soap/envelope/", 
                     "Body");
    // Body is placed directly under Envelope, and no Header is generated.
    root_node.appendChild(body_node);


     // Generate the actual body
     // -------------------------
     aqgen = new AQxmlGenerator(); 
     // Fault documents become a SOAP Fault inside Body, while any other document is written into
     // Body by AQxmlGenerator.
     if (aqxml_doc instanceof AQxmlFault) {
       genFaultXml(response_doc, (AQxmlFault) aqxml_doc, body_node, aqgen);
     } else {
       aqgen.generateDOMDocument(response_doc, aqxml_doc, body_node);
     }
 
     AQxmlDebug.trace(4, 
                      "AQxmlSoapConverter.generateDOMDocument", 
                      "exit");
 
}



  /**
  @see AQxmlGenConverter#generateDOMDocument(Document response_doc, 
                                             AQxmlDocument aqxml_docs[]) */ 
  public void generateDOMDocument(Document response_doc, 
                                  AQxmlDocument aqxml_docs[])
                               throws AQxmlException {
      /* temp variables */
      Element root_elem = null;
      Node body_node = null;
      Node root_node = null;
      AQxmlGenerator aqgen = null;

     AQxmlDebug.trace(4, 
                      "AQxmlSoapConverter.generateDOMDocument", 
                      "entry");

    // Generate the DOM response Envelope Level
    //-----------------------------------------

    // Set the XML version
    // -------------------- 
    ((XMLDocument) response_doc).setVersion("1.0");

    // Envelope & its namespace
    // ---------------------
    root_elem = ((XMLDocument) response_doc).createElementNS("http://schemas.xmlsoap.org/soap/envelope/", 
                                             "Envelope");

    ((XMLElement) root_elem).setAttributeNS("http://www.w3.org/2000/xmlns/", 
                                            "xmlns",
                                            "http://schemas.xmlsoap.org/soap/envelope/");
    // Builds the same Envelope and Body structure as the single-document overload.
    response_doc.appendChild(root_elem);
    root_node = response_doc.getDocumentElement();

    // Body Element 
    // --------------
    body_node = ((XMLDocument) response_doc).
                     createElementNS("http://schemas.xmlsoap.org/soap/envelope/", 
                     "Body");
    root_node.appendChild(body_node);


     // Generate the actual body, stopping at the first null entry
     // -------------------------
     aqgen = new AQxmlGenerator(); 
     // All entries are appended to the one Body in array order, and the loop ends at the first
     // null. For example, [a, null, b] writes only a.
     for (int i=0;  ((i <  aqxml_docs.length) &&  (aqxml_docs[i] != null)); 
          i++) {
        if (aqxml_docs[i] instanceof AQxmlFault) {
          genFaultXml(response_doc, (AQxmlFault) aqxml_docs[i], body_node, aqgen);
        } else {
          aqgen.generateDOMDocument(response_doc, aqxml_docs[i], body_node);
        }
     }
 
     AQxmlDebug.trace(4, 
                      "AQxmlSoapConverter.generateDOMDocument", 
                      "exit");
 
}


  /**
  @see AQxmlGenConverter#getNamespace() */
  public String getNamespace() {
     // This SOAP 1.1 envelope namespace URI is the same one used for every element this class
     // creates.
     return "http://schemas.xmlsoap.org/soap/envelope/";
  }

 /**
 Maps the local name of a SOAP element to its element code, or null if unknown. */
 Integer getNextSoapElement(Node n)  throws AQxmlException {
      Integer xmlElement = null;
      /* Temp variables */
      String nodename = null;
      String local_name = null;
      String namespace = null;

      nodename = n.getNodeName();
      AQxmlDebug.trace(5, "AQxmlSoapConverter.genNextSoapElement", "Node name: " + nodename);

      // The cast assumes an element node, which generateAQxmlDocument guarantees by skipping other
      // node types. The local name drops any prefix, so "SOAP-ENV:Body" gives "Body".
      local_name = ((oracle.xml.parser.v2.XMLElement) n).getLocalName();
      AQxmlDebug.trace(5, "AQxmlSoapConverter.genNextSoapElement", "Node Local Name: " + local_name);

      // Upper-casing makes the lookup case-insensitive, so "body" and "Body" both map to "BODY"
      // and then to 1000. Only the local name decides the result.
      xmlElement =  (Integer) envelopeHashtable.get(local_name.toUpperCase());
      AQxmlDebug.trace(5, "AQxmlSoapConverter.genProducerOption", "XML ELEMENT: " + xmlElement);

      return xmlElement;
 }


 /**
 Returns the child nodes of the document's root element. */
 NodeList getRootNodeList() {
      NodeList root_nl = null;
      Node root_node = null;
      String nodename = null;
      NodeList root_cnl = null;
      
      // Get the root node of the document
      // ----------------------------------
      root_nl = this.doc.getElementsByTagName("*");
      // getElementsByTagName("*") lists elements in document order, so item(0) is the document
      // element.
      root_node =  root_nl.item(0);

      nodename = root_node.getNodeName();

      AQxmlDebug.trace(5, "AQxmlSoapConverter.getRootNodeList", "Root Node name: " + nodename);

      // Get the child nodes
      // -------------------
      root_cnl = root_node.getChildNodes();
         
      return root_cnl;
}

 /**
 @see AQxmlGenConverter#getSchemaLocation */
 public String getSchemaLocation() {
	return this.schema_loc;
 }

 /**
 @see AQxmlGenConverter#getSchemaObject */
 public synchronized Object getSchemaObject() throws AQxmlException {
     XSDBuilder bd = null;		 
     URL sch_url = null;
     Object curr_sch_obj = null;
     EntityResolver rs = null; 
     InputStream istream = null;

     AQxmlDebug.trace(4, "AQxmlSoapConverter.createSchemaBuilder", "entry");

     // The method is synchronized on this instance, so concurrent callers on one converter return
     // the same cached schema instead of building it twice.
     if (this.schema_obj != null) {
         AQxmlDebug.trace(4, 
                          "AQxmlSoapConverter.createSchemaBuilder", 
                          "exit returning current sch_obj=" + this.schema_obj);
         return this.schema_obj;
     }
     
     try {
       bd = new XSDBuilder();
      
       /** Use the given schema location, o.w. use the default **/
       if (this.schema_loc != null) {
          AQxmlDebug.trace(4, 
                           "AQxmlSoapConverter.createSchemaBuilder", "schema loc: " + schema_loc);

          // An explicit location is turned into a URL by AQxmlConverter.createURL; a malformed
          // location ends in error 435 through the catch below.
          sch_url = AQxmlConverter.createURL(this.schema_loc);
          curr_sch_obj = bd.build(sch_url);
          ((XMLSchema) curr_sch_obj).buildSchemaPathTable();
          AQxmlDebug.trace(4, 
                           "AQxmlSoapConverter.createSchemaBuilder", 
                           "build with url successful");
       } else {

          // Use a custom resolver for loading imports
          rs = new AQxmlSoapResolver();
          bd.setEntityResolver(rs);

          // Create an InputStream to the default schema
          // (packaged with the classes).
          istream = this.getClass().getResourceAsStream("aqxml.xsd");
       
          // The aqxml.xsd resource is looked up relative to this class's package and built from
          // the stream; buildSchemaPathTable then runs on the result.
          curr_sch_obj = bd.build(istream, null);
          ((XMLSchema) curr_sch_obj).buildSchemaPathTable();
          AQxmlDebug.trace(4, "AQxmlSoapConverter.createSchemaBuilder", "default build successful");
     }
    } catch (MalformedURLException mf_ex) {
        AQxmlDebug.traceEx(3, 
                           "AQxmlSoapConverter.createSchemaBuilder-mf-ex", 
                           mf_ex);
        // A malformed URL maps to error 435, and any other failure, including failures from
        // buildSchemaPathTable, maps to error 439.
        AQxmlError.throwAQEx(435, mf_ex);
    } catch (Exception ex) {
        AQxmlDebug.traceEx(3, "AQxmlSoapConverter.createSchemaBuilder-ex", ex);
        AQxmlError.throwAQEx(439, ex);
    } finally {
        // Only the default branch opens a stream. It is closed in every outcome, and errors raised
        // while closing are ignored.
        if (istream != null) {
          try {
            istream.close();
          } catch (IOException io_ex) {
          }
        }
    }
 
    AQxmlDebug.trace(4, "AQxmlSoapConverter.createSchemaBuilder", "exit returning new sch_obj="+ curr_sch_obj);
    // The schema is cached only when the build path completes, so a failed build is attempted
    // again on the next call.
    this.schema_obj = curr_sch_obj;
    return this.schema_obj;
  }


 //=================== Private/Protected methods ==========================//
 //========================================================================//


private static void initEnvelopeHashtable() {
     // The keys are upper-case to match the upper-cased local names from getNextSoapElement, and
     // the codes 1000, 1010 and 1020 match the switch cases in generateAQxmlDocument.
     envelopeHashtable = new Hashtable();
     envelopeHashtable.put("BODY", new Integer(1000));
     envelopeHashtable.put("HEADER", new Integer(1010));
     envelopeHashtable.put("ENVELOPE", new Integer(1020));
}

 /**
  * Replaces only the document and leaves the cached schema in place.
  */
 void setDocument(Document doc) {
   this.doc = doc;
 }
 
 /**
 @see AQxmlGenConverter#setSchemaLocation */
 public void setSchemaLocation(String schema_location) throws AQxmlException {
   // Clearing schema_obj makes the next getSchemaObject call rebuild from the new location, and a
   // null location selects the packaged default.
   this.schema_loc = schema_location;
   this.schema_obj = null;
 }


  //----------------------- static initializers -------------//
  static {
     // Runs when the class is loaded, so the table is filled before any instance looks up names.
     AQxmlSoapConverter.initEnvelopeHashtable();
  }

  //======================  Instance variables ===================//
  Document doc = null;
  /**
   * A null value means the packaged aqxml.xsd is used.
   */
  String schema_loc;
  /**
   * Holds the built XMLSchema, or null until getSchemaObject has built it.
   */
  Object schema_obj;
}
