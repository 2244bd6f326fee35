/*
 * Converts between DOM documents wrapped in an Envelope/Header/Body envelope and arrays of
 * AQxmlDocument objects, and builds and caches the XML schema for that format. On input,
 * generateAQxmlDocument walks the document element's children, classifies each by upper-cased
 * local name through the static envelopeHashtable, and hands a Body's children to AQxmlConverter.
 * On output, generateDOMDocument builds an Envelope holding one Body and fills it through
 * genFaultXml for AQxmlFault objects or through AQxmlGenerator for all others. The doc field must
 * be set before the no-argument parse runs, and schema_loc before the first getSchemaObject call.
 */
package oracle.AQ.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDBuilder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;

/**
 * AQxmlIdapConverter is a converter class that parses the IDAP DOM document and 
 * generates the AQxml documents. It also loads &  manages the schema_object.
 */
class AQxmlIdapConverter extends AQxmlGenConverter
{

   // document node - root node
   org.w3c.dom.Document     doc;
   
   // schema location URL
   String                   schema_loc;
   
   // java object of the schema
   Object                   schema_obj;

   // hash table of idap elements
   static Hashtable         envelopeHashtable;

   /**
    * Fills the shared lookup table once, when the class is initialized, so every instance can
    * classify envelope elements without building it again.
    */
   static
   {
      initEnvelopeHashtable();
   }

   /**
    * Default constructor
    */
   AQxmlIdapConverter()
   {
      // Chains to the document constructor with no document, so doc stays null until setDocument
      // or generateAQxmlDocument(Document) supplies one; the entry trace still runs.
      this(null);
   }

   /**
    * 
    * AQxmlIdapConverter constructor
    * 
    * @param doc org.w3c.dom.Document
    */
   AQxmlIdapConverter(org.w3c.dom.Document doc)
   {
      // trace entry
      AQxmlDebug.trace(4, "AQxmlIdapConverter.constructor", "Entry");

      this.doc = doc;
      // No schema location and no built schema yet, so getSchemaObject falls back to the bundled
      // aqxml.xsd resource unless setSchemaLocation is called first.
      schema_loc = null;
      schema_obj = null;
   }

   /**
    * 
    * Create a clone of the AQxmlGenConverter object
    * 
    * @return AQxmlGenConverter
    * @throws AQxmlException
    */
   synchronized public AQxmlGenConverter cloneConverter()
      throws AQxmlException
   {
      AQxmlIdapConverter cl_conv = null;

      // The clone gets no document of its own, but it gets the same schema location and the same
      // schema reference. A schema built before cloning is therefore reused by the clone, while a
      // clone made before any build builds its own on first use. Holding the same lock as
      // getSchemaObject means a clone is never taken while a build on this instance is in
      // progress.
      cl_conv = new AQxmlIdapConverter();
      cl_conv.schema_loc = this.schema_loc;
      cl_conv.schema_obj = this.schema_obj;
      return (AQxmlGenConverter) cl_conv;
   }

   /**
    * 
    * Generate the AQxml fault document
    * 
    * @param org.w3c.dom.Document doc
    * @param AQxmlFault aqxml_doc
    * @param org.w3c.dom.Node idap_body_node
    * @param AQxmlGenerator aqgen
    * @throws AQxmlException
    */
   void genFaultXml(org.w3c.dom.Document doc, AQxmlFault aqxml_doc,
                    org.w3c.dom.Node idap_body_node, AQxmlGenerator aqgen)
      throws AQxmlException
   {
      // Appends a Fault element to the given Body, holding faultcode, faultstring and detail
      // children in that order, and fills detail through AQxmlGenerator.genStatusResponseXml from
      // the fault's status response. The doc parameter hides the doc field, so all new nodes come
      // from the response document, which must be the parser's XMLDocument or the casts fail.
      AQxmlDebug.trace(4, "AQxmlIdapConverter.genFaultXml", "entry");

      org.w3c.dom.Element fault_elem = null;

      org.w3c.dom.Text fc_text = null;
      org.w3c.dom.Node fc_node = null;
      org.w3c.dom.Text fs_text = null;
      org.w3c.dom.Node fs_node = null;
      org.w3c.dom.Node detail_node = null;

      // The Fault element is built directly as an XMLElement in the envelope namespace, and the
      // explicit xmlns attribute gives it its own default namespace declaration when it is
      // serialized.
      org.w3c.dom.Node node = new oracle.xml.parser.v2.XMLElement("Fault", "",
                                                                  "http://ns.oracle.com/AQ/schemas/envelope");

      // Add namespace to fault element
      ((oracle.xml.parser.v2.XMLElement) node).setAttributeNS("http://www.w3.org/2000/xmlns/",
                                                              "xmlns",
                                                              "http://ns.oracle.com/AQ/schemas/envelope");

      // A null body is reported through throwAQEx with code 401; the check has to come before
      // appendChild, which would otherwise fail with a NullPointerException.
      if (idap_body_node == null)
         AQxmlError.throwAQEx(401, "Idap Body Node: Null");
      // add fault element to body element
      idap_body_node.appendChild(node);

      // faultcode element
      fc_node = ((oracle.xml.parser.v2.XMLDocument) doc).createElementNS("http://ns.oracle.com/AQ/schemas/envelope",
                                                                         "faultcode");
      // add faultcode to fault element
      node.appendChild(fc_node);
      // set fault code
      fc_text = doc.createTextNode(String.valueOf(aqxml_doc.getFaultCode()));
      // String.valueOf turns the fault code into its text form for the text node.
      fc_node.appendChild(fc_text);

      // faultstring element
      fs_node = ((oracle.xml.parser.v2.XMLDocument) doc).createElementNS("http://ns.oracle.com/AQ/schemas/envelope",
                                                                         "faultstring");
      // add faultstring to fault element
      node.appendChild(fs_node);
      // set fault string
      fs_text = doc.createTextNode(aqxml_doc.getFaultString());
      fs_node.appendChild(fs_text);

      // detail element
      detail_node = ((oracle.xml.parser.v2.XMLDocument) doc).createElementNS("http://ns.oracle.com/AQ/schemas/envelope",
                                                                             "detail");

      // add detail node to fault
      node.appendChild(detail_node);

      // call aqxml gen status response
      aqgen.genStatusResponseXml(doc, aqxml_doc.getStatusResponse(),
                                 detail_node);

      AQxmlDebug.trace(4, "AQxmlIdapConverter.genFaultXml", "exit");
   }

   /**
    * Generate the AQxmlDocument[] objects based on the DOM document 
    * passed to converter from IDAP envelope
    * 
    * @exception AQxmlException thrown for any errors encountered
    * @return AQxmlDocument[] array of parsed AQxmlDocument objects
    */
   AQxmlDocument[] generateAQxmlDocument()
      throws AQxmlException
   {
      NodeList root_cnl = null;
      Node n = null;
      Integer xmlElement = null;
      NodeList cnl = null;
      AQxmlConverter conv = null;
      AQxmlDocument[] retDocs = null;

      // Converts only a Body child, whose child nodes go to a new AQxmlConverter; Envelope and
      // Header children are passed over, and names not in the table are only traced. Each Body
      // replaces retDocs, so with several Body children the last one's documents are returned, and
      // with no Body the result is null.
      AQxmlDebug.trace(4, "AQxmlIdapConverter.generateAQxmlDocument",
                       "Entry");

      if (doc == null)
      {
         AQxmlDebug.trace(4, "AQxmlIdapConverter.generateAQxmlDocument",
                          "Null doc");
      }

      // Get  the RootNodeList
      root_cnl = getRootNodeList();

      try
      {
         AQxmlDebug.trace(5, "AQxmlIdapConverter.generateAQxmlDocument",
                          "NL: " + (root_cnl.getLength()));

         for (int i = 0; i < root_cnl.getLength(); i++)
         {
            // Get node n which corresponds to Body Element of Envelope 
            n = root_cnl.item(i);

            // only element children are envelope parts
            if (n.getNodeType() != Node.ELEMENT_NODE)
               continue;

            // Get the xmlElement corresponding to the node
            xmlElement = getNextIdapElement(n);

            // if xml element is null
            if (xmlElement == null)
            {
               AQxmlDebug.trace(4,
                                "AQxmlIdapConverter.generateAQxmlDocument",
                                "Null Element");
            } else // xml element is not null
            {
               switch (xmlElement.intValue())
               {
                  case 1020:
                     AQxmlDebug.trace(5,
                                      "AQxmlIdapConverter.generateAQxmlDocument",
                                      "ENVELOPE");
                     break;
                  // For example, a child with local name "Body" is upper-cased to "BODY", maps to
                  // 1000 in the table and takes this branch.
                  case 1000:
                     // Get the child nodelist of body element
                     cnl = n.getChildNodes();
                     // Instantiate the AQxmlConverter
                     conv = new AQxmlConverter();
                     // Generate the AQxml documents
                     retDocs = conv.generateAQxmlDocument(cnl);
                     break;
                  // Header content is not converted; it is skipped without error.
                  case 1010:
                     break;
                  default:
                     AQxmlError.throwAQEx(422, 
                             n.getNodeName());
                     break;
               }
            }
         }
      } catch (AQxmlException aqxml_ex)
      {
         // Trace exception
         AQxmlDebug.traceEx(3,
                            "AQxmlIdapConverter.generateAQxmlDocument-aqxml_ex",
                            aqxml_ex);
         // The exception is traced at level 3 and rethrown unchanged, so callers receive the same
         // AQxmlException.
         throw aqxml_ex;
      }
      return retDocs;
   }

   /**
    * 
    * Generates the array of AQxmlDocument objects from a given input 
    * document representing an IDAP envelope.
    * 
    * @param dom_doc org.w3c.dom.Document
    * @return AQxmlDocument[]
    * @throws AQxmlException
    */
   public AQxmlDocument[] generateAQxmlDocument(org.w3c.dom.Document dom_doc)
      throws AQxmlException
   {
      // set doc
      doc = dom_doc;

      // The document stays in the doc field after this call, so a later no-argument call or
      // getRootNodeList works on it again.
      return generateAQxmlDocument();
   }

   /**
    * 
    * Generate a idap envelope document representing the input object
    * - AQxmlDocument support. 
    * 
    * @param response_doc org.w3c.dom.Document
    * @param aqxml_doc AQxmlDocument
    * @throws AQxmlException
    */
   public void generateDOMDocument(org.w3c.dom.Document response_doc,
                                   AQxmlDocument aqxml_doc)
      throws AQxmlException
   {
      org.w3c.dom.Element root_elem = null;
      org.w3c.dom.Node body_node = null;
      org.w3c.dom.Node root_node = null;
      AQxmlGenerator aqgen = null;

      // Builds the response skeleton, an Envelope and then a Body in the envelope namespace, with
      // an explicit xmlns attribute so the namespace is declared on output. The Envelope is
      // appended before getDocumentElement is read, so that call returns it. response_doc must be
      // the parser's XMLDocument for the casts, and it must be empty, since DOM allows only one
      // document element.
      AQxmlDebug.trace(4, "AQxmlIdapConverter.generateDOMDocument",
                       "entry");

      // set Version
      ((oracle.xml.parser.v2.XMLDocument) response_doc).setVersion("1.0");

      // Envelope Element creation
      root_elem = ((oracle.xml.parser.v2.XMLDocument) response_doc).createElementNS("http://ns.oracle.com/AQ/schemas/envelope",
                                                                                    "Envelope");
      // set Envelope default namespace
      ((oracle.xml.parser.v2.XMLElement) root_elem).setAttributeNS("http://www.w3.org/2000/xmlns/",
                                                                   "xmlns",
                                                                   "http://ns.oracle.com/AQ/schemas/envelope");

      // add envelope element to response document
      response_doc.appendChild(root_elem);

      // Get document root node
      root_node = response_doc.getDocumentElement();

      // Body Element creation
      body_node = ((oracle.xml.parser.v2.XMLDocument) response_doc).createElementNS("http://ns.oracle.com/AQ/schemas/envelope",
                                                                                    "Body");
      // Add body element to envelope
      root_node.appendChild(body_node);

      // instantiate aqgen
      aqgen = new AQxmlGenerator();

      // In case of a Fault
      if (aqxml_doc instanceof AQxmlFault)
      {
         // Fault objects need the Fault/faultcode/faultstring/detail layout rather than the
         // generator's regular output, so the type is checked before delegating.
         genFaultXml(response_doc, (AQxmlFault) aqxml_doc, body_node, aqgen);
      } else
      {
         // generate the non fault dom document
         aqgen.generateDOMDocument(response_doc, aqxml_doc, body_node);
      }

      AQxmlDebug.trace(4, "AQxmlIdapConverter.generateDOMDocument",
                       "exit");
   }

   /**
    * 
    * Generate a idap envelope document representing the input object
    * - AQxmlDocument[] support.
    * 
    * @param response_doc org.w3c.dom.Document
    * @param aqxml_docs AQxmlDocument[]
    * @throws AQxmlException
    */
   public void generateDOMDocument(org.w3c.dom.Document response_doc,
                                   AQxmlDocument[] aqxml_docs)
      throws AQxmlException
   {
      org.w3c.dom.Element root_elem = null;
      org.w3c.dom.Node body_node = null;
      org.w3c.dom.Node root_node = null;
      AQxmlGenerator aqgen = null;

      // Builds the same skeleton as the single-document form, but every document in the array is
      // written into the one shared Body, in array order.
      AQxmlDebug.trace(4,
                       "AQxmlIdapConverter.generateDOMDocument", "entry");

      // set Version
      ((oracle.xml.parser.v2.XMLDocument) response_doc).setVersion("1.0");

      // Envelope Element creation
      root_elem = ((oracle.xml.parser.v2.XMLDocument) response_doc).createElementNS("http://ns.oracle.com/AQ/schemas/envelope",
                                                                                    "Envelope");
      // set Envelope default namespace
      ((oracle.xml.parser.v2.XMLElement) root_elem).setAttributeNS("http://www.w3.org/2000/xmlns/",
                                                                   "xmlns",
                                                                   "http://ns.oracle.com/AQ/schemas/envelope");

      // add envelope element to response document
      response_doc.appendChild(root_elem);

      // Get document root node
      root_node = response_doc.getDocumentElement();

      // Body Element creation
      body_node = ((oracle.xml.parser.v2.XMLDocument) response_doc).createElementNS("http://ns.oracle.com/AQ/schemas/envelope",
                                                                                    "Body");
      // Add body element to envelope
      root_node.appendChild(body_node);

      // instantiate aqgen
      aqgen = new AQxmlGenerator();

      // The loop ends at the array's end or at the first null entry, whichever comes first; for
      // [a, null, b] only a is written, and an empty array leaves an empty Body.
      for (int i = 0; ((i < aqxml_docs.length) && (aqxml_docs[i] != null)); i++)
      {
         // In case of a Fault
         if (aqxml_docs[i] instanceof AQxmlFault)
         {
            genFaultXml(response_doc, (AQxmlFault) aqxml_docs[i], body_node,
                        aqgen);
         } else
         {
            // generate the non fault dom document
            aqgen.generateDOMDocument(response_doc, aqxml_docs[i], body_node);
         }
      }

      AQxmlDebug.trace(4, "AQxmlIdapConverter.generateDOMDocument",
                       "exit");

   }

   /**
    * 
    * Gets the xml namespace for this converter.
    * 
    * @return String
    */
   public String getNamespace()
   {
      // This is the same namespace used for the Envelope, Body and Fault elements this class
      // builds.
      return "http://ns.oracle.com/AQ/schemas/envelope";
   }

   /**
    * 
    * Finds the next IDAP element in the DOM 
    * 
    * @param n org.w3c.dom.Node
    * @throws AQxmlException
    * @return Integer
    */
   Integer getNextIdapElement(org.w3c.dom.Node n)
      throws AQxmlException
   {
      Integer xmlElement = null;
      String nodename = null;
      String local_name = null;
      String namespace = null;

      // Looks the node up by its local name, ignoring any prefix and upper-cased to match the
      // table's keys. For example, "env:Header" has local name "Header", which becomes "HEADER"
      // and returns 1010, and "body" matches just as "Body" does. A name not in the table returns
      // null.
      nodename = n.getNodeName();
      AQxmlDebug.trace(5, "AQxmlIdapConverter.genNextIdapElement",
                       "Node name: " + nodename);

      local_name = ((oracle.xml.parser.v2.XMLElement) n).getLocalName();
      AQxmlDebug.trace(5, "AQxmlIdapConverter.genNextIdapElement",
                       "Node Local Name: " + local_name);

      // Get Idap Element Corresponding to the node
      xmlElement = (Integer) envelopeHashtable.get(local_name.toUpperCase());
      // Trace Idap Element 
      AQxmlDebug.trace(5, "AQxmlIdapConverter.genProducerOption",
                       "XML ELEMENT: " + xmlElement);

      return xmlElement;
   }

   /**
    * 
    * Returns the NodeLst of the input message Root Node
    * 
    * @return NodeList
    */
   NodeList getRootNodeList()
   {
      NodeList root_nl = null;
      Node root_node = null;
      String nodename = null;
      NodeList root_cnl = null;

      // root node list
      root_nl = doc.getElementsByTagName("*");

      // Root node
      root_node = root_nl.item(0);

      nodename = root_node.getNodeName();
      AQxmlDebug.trace(5, "AQxmlIdapConverter.getRootNodeList",
                       "Root Node name: " + nodename);

      // child nodelist of the root node
      root_cnl = root_node.getChildNodes();

      return root_cnl;
   }

   /**
    * 
    * Gets the schema location URL.
    * 
    * @return String
    */
   public String getSchemaLocation()
   {
      // Returns null until setSchemaLocation is called; while it is null, getSchemaObject builds
      // from the bundled schema resource.
      return schema_loc;
   }

   /**
    * 
    * Return the aqxml schema object for this converter. The schema is 
    * built once and then cached.
    * 
    * @throws AQxmlException
    * @return Object
    */
   synchronized public Object getSchemaObject()
      throws AQxmlException
   {
      XSDBuilder bd = null;
      URL sch_url = null;
      Object curr_sch_obj = null;
      EntityResolver rs = null;
      InputStream istream = null;

      // Returns the cached schema when one exists. Otherwise it builds one with XSDBuilder, from
      // schema_loc when that is set or from the bundled aqxml.xsd resource otherwise, and stores
      // it in schema_obj. Synchronization makes concurrent callers on one instance wait for a
      // single build instead of each building. setSchemaLocation resets schema_obj.
      AQxmlDebug.trace(4, "AQxmlIdapConverter.createSchemaBuilder",
                       "entry");

      // If schema is not null return the schema_object
      if (schema_obj != null)
      {
         AQxmlDebug.trace(4, "AQxmlIdapConverter.createSchemaBuilder",
                          "exit returning current sch_obj=" + schema_obj);
         return schema_obj;
      }

      try
      {
         // Instantiate a schema builder
         bd = new XSDBuilder();

         // Check if schema location is not null
         if (schema_loc != null)
         {
            // A configured location goes through AQxmlConverter.createURL and is built from that
            // URL; the result is cast to XMLSchema so its path table is built before it is cached.
            AQxmlDebug.trace(4,
                             "AQxmlIdapConverter.createSchemaBuilder",
                             "schema loc: " + schema_loc);

            // Create URL object
            sch_url = AQxmlConverter.createURL(schema_loc);

            // build schema from schema URL
            curr_sch_obj = bd.build(sch_url);

            // build the schema path table
            ((XMLSchema) curr_sch_obj).buildSchemaPathTable();

            AQxmlDebug.trace(4,
                             "AQxmlIdapConverter.createSchemaBuilder",
                             "build with url successful");
         } else
         {
            // default build from the bundled schema resource
            rs = new AQxmlIdapResolver();
            // The resolver makes entities referenced while building the bundled schema load as
            // class resources through AQxmlIdapResolver.
            bd.setEntityResolver(rs);
            // The resource name is relative, so it is looked up in this class's package on the
            // class path.
            istream = getClass().getResourceAsStream("aqxml.xsd");

            curr_sch_obj = bd.build(istream, null);

            // build the schema path table
            ((XMLSchema) curr_sch_obj).buildSchemaPathTable();
            AQxmlDebug.trace(4,
                             "AQxmlIdapConverter.createSchemaBuilder",
                             "default build successful");
         }
      } catch (MalformedURLException mf_ex)
      {
         // MalformedURLException has to be caught before the general Exception clause, which Java
         // would otherwise reject as unreachable. It maps to code 435, while every other build
         // failure, including a ClassCastException from the XMLSchema cast, maps to 439.
         AQxmlDebug.traceEx(3,
                            "AQxmlIdapConverter.createSchemaBuilder-mf-ex",
                            mf_ex);
         AQxmlError.throwAQEx(435, mf_ex);
      } catch (Exception ex)
      {
         AQxmlDebug.traceEx(3,
                            "AQxmlIdapConverter.createSchemaBuilder-ex", ex);
         AQxmlError.throwAQEx(439, ex);
      } finally
      {
         if (istream != null)
         {
            try
            {
               istream.close();
            } catch (IOException io_ex)
            {
            }
         }
      }

      AQxmlDebug.trace(4, "AQxmlIdapConverter.createSchemaBuilder",
                       "exit returning new sch_obj=" + curr_sch_obj);

      // schema_obj is written only here, under the lock, so callers see either null or a finished
      // schema.
      schema_obj = curr_sch_obj;

      return schema_obj;
   }

   /**
    * 
    * Initializes the IDAP Envelope Hashtable - maps idap elements
    * to integers
    */
   private static void initEnvelopeHashtable()
   {
      // Keys are stored upper-case so any local name can be matched after upper-casing; the values
      // are the codes that the switch in generateAQxmlDocument branches on.
      envelopeHashtable = new Hashtable();
      envelopeHashtable.put("BODY",
                            new Integer(1000));
      envelopeHashtable.put("HEADER",
                            new Integer(1010));
      envelopeHashtable.put("ENVELOPE",
                            new Integer(1020));

   }

   /**
    * 
    * Set the document of the AQxmlIdapConverter
    * 
    * @param document org.w3c.dom.Document
    */
   void setDocument(org.w3c.dom.Document document)
   {
      // Replaces the document that the no-argument generateAQxmlDocument and getRootNodeList read;
      // the schema settings are left untouched.
      this.doc = document;
   }

   /**
    * 
    * Set the schema location URL.
    * 
    * @param schema_location String
    * @throws AQxmlException
    */
   public void setSchemaLocation(String schema_location)
      throws AQxmlException
   {
      // set schema location
      this.schema_loc = schema_location;
      this.schema_obj = null;
   }
}
