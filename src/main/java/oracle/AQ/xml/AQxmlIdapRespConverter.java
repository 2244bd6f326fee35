/*
 * Parses an enveloped response document into AQxmlDocument objects along the same path as
 * AQxmlIdapConverter's parse. It takes the document element's children, classifies each by
 * upper-cased local name through its own static envelopeHashtable, and passes a Body's children to
 * AQxmlRespConverter. It has no schema handling and no output side, and it does not extend
 * AQxmlGenConverter. doc must be set, by the constructor or by setDocument, before
 * generateAQxmlDocument runs.
 */
package oracle.AQ.xml;

import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * AQxmlIdapRespConverter is a helper-converter class that parses the IDAP DOM document and 
 * generates the AQxml Response documents. This class is essentially a clone of AQxmlIdapConverter.
 */
class AQxmlIdapRespConverter
{
  /**
   * This is the document that generateAQxmlDocument parses; the default constructor leaves it
   * null.
   */
  org.w3c.dom.Document doc;
  
  /**
   * This table is shared by all instances and filled once by the static block. It is separate from
   * AQxmlIdapConverter's table, though it holds the same three entries.
   */
  static Hashtable envelopeHashtable;

  static
  {
    initEnvelopeHashtable();
  }


  
  /**
   * Default constructor
   */
  AQxmlIdapRespConverter()
  {
  }
  
  /**
   * 
   * AQxmlIdapRespConverter constructor
   * 
   * @param doc org.w3c.dom.Document
   */
  AQxmlIdapRespConverter(org.w3c.dom.Document doc)
  {
    // trace entry
    AQxmlDebug.trace(4, "AQxmlConverter.AQxmlConverter", "Entry");
    
    this.doc = doc;
  }
  
  /**
   * Generate the AQxmlDocument array objects based on the DOM document 
   * passed to converter from IDAP envelope
   * 
   * @exception AQxmlException thrown for any errors encountered
   * @return AQxmlDocument array of parsed AQxmlDocument objects
   */
  AQxmlDocument[] generateAQxmlDocument()
    throws AQxmlException
  {
    NodeList root_cnl = null;
    Node n = null;
    Integer xmlElement = null;
    NodeList cnl       = null;
    AQxmlRespConverter conv = null;
    AQxmlDocument[] retDoc = null;
    
    // Envelope and Header children are passed over, and unrecognized names are only traced. Each
    // Body replaces retDoc, so with several Body children the last one's documents are returned,
    // and with none the result is null.
    AQxmlDebug.trace(4, "AQxmlIdapConverter.generateAQxmlDocument", "Entry");
    
    if( doc == null )
    {
      AQxmlDebug.trace(4, "AQxmlIdapConverter.generateAQxmlDocument", "Null doc");
    }
    
    // Get  the RootNodeList
    root_cnl = getRootNodeList();
    
    try
    {
      AQxmlDebug.trace(5, "AQxmlIdapConverter.generateAQxmlDocument", 
                       "NL: " + (root_cnl.getLength()));
      
      for(int i =0; i < root_cnl.getLength(); i++)
      {
        // Get node n which corresponds to Body Element of Envelope 
        n = root_cnl.item(i);
        
        // Get the xmlElement corresponding to the node
        xmlElement = getNextIdapElement(n);
        
        // if xml element is null
        if(xmlElement == null )
        {
          AQxmlDebug.trace(4, "AQxmlConverter.generateAQxmlDocument", 
                           "Null Element");
        }
        else // xml element is not null
        {
          switch(  xmlElement.intValue())
          {
            case 1020:
              AQxmlDebug.trace(5, "AQxmlConverter.generateAQxmlDocument", "ENVELOPE");
              break;
            // Body content goes to AQxmlRespConverter, so the result holds response documents
            // rather than the request documents AQxmlIdapConverter produces.
            case 1000:
              // Get the child nodelist of body element
              cnl = n.getChildNodes();
              // Instantiate the AQxmlRespConverter
              conv = new  AQxmlRespConverter();
              // Generate the AQxml response documents
              retDoc = conv.generateAQxmlDocument(cnl);
              break;    
            case 1010:
              break;
            default:
              // Reports code 401 with the tag name in the message, where AQxmlIdapConverter uses
              // 422 with the bare name.
              AQxmlError.throwAQEx(401,
                  "Invalid Idap Tag: " + n.getNodeName());
              break;
          }
        } 
      }
    }
    catch(AQxmlException aqxml_ex)
    {
      // Trace exception
      AQxmlDebug.traceEx(3, "AQxmlIdapConverter.generateAQxmlDocument-aqxml_ex", aqxml_ex);
      throw aqxml_ex;
    }
    return retDoc;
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
    
    nodename = n.getNodeName();
    AQxmlDebug.trace(5, "AQxmlConverter.genNextIdapElement", 
                     "Node name: " + nodename);
    
    // The lookup uses the upper-cased local name, so "Body", "body" and "env:Body" all map to
    // 1000, and names not in the table give null.
    local_name = ((oracle.xml.parser.v2.XMLElement)n).getLocalName();
    AQxmlDebug.trace(5, "AQxmlConverter.genNextIdapElement", 
                     "Node Local Name: " + local_name);
    
    // Get Idap Element Corresponding to the node
    xmlElement = (Integer) envelopeHashtable.get(local_name.toUpperCase());
    // Trace Idap Element 
    AQxmlDebug.trace(5, "AQxmlConverter.genProducerOption", 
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
    root_nl   = doc.getElementsByTagName("*");

    // Root node
    root_node = root_nl.item(0);
    
    // item(0) of the all-elements list is the document element, because getElementsByTagName
    // returns elements in document order.
    nodename = root_node.getNodeName();
    AQxmlDebug.trace(5, "AQxmlConverter.getRootNodeList", 
                     "Root Node name: " + nodename);
    
    // child nodelist of the root node
    root_cnl = root_node.getChildNodes();
    
    return root_cnl;
  }

  /**
   * 
   * Initializes the IDAP Envelope Hashtable - maps idap elements
   * to integers
   */
  private static void initEnvelopeHashtable()
  {
    // Keys are stored upper-case to match the upper-cased lookups in getNextIdapElement.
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
   * Set the document of the AQxmlIdapRespConverter
   * 
   * @param document org.w3c.dom.Document
   */
  void setDocument(org.w3c.dom.Document document)
  {
    // Lets one instance parse several documents in turn, since generateAQxmlDocument always reads
    // the current value.
    this.doc = document;
  }
}
