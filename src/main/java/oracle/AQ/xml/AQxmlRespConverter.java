/*
 * Turns the nodes of a parsed XML response into AQxmlDocument objects. Each element is identified
 * by upper-casing its local name and looking it up in a static table of integer codes, filled once
 * when the class loads. generateAQxmlDocument picks the document type from the top-level code and
 * hands the children to processResponse. processResponse reads the status block and uses its code
 * to decide whether to descend into the push, sequence-number or queue-type result handlers; fault
 * elements fill an AQxmlFault instead. The other methods handle hex-to-byte conversion, node
 * lookup and tracing.
 */
package oracle.AQ.xml;

import java.util.Hashtable;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class 
AQxmlRespConverter 
{

    Document doc;

    
    int msg_type = -1;

    /**
     * Maps upper-case local element names to the codes used by every switch below. It is shared by
     * all instances and written only by initElementHashtable.
     */
    static Hashtable elementHashtable;

    static {
      // Fills the table once when the class loads, before any instance can look up a name.
      initElementHashtable();
    }

    /**
     * Maps one hexadecimal digit, in either case, to its value 0 to 15 for convertHexStringToByte.
     */
    private 
    static int convertCharToInt(char charVal)
    {
        switch (charVal)
        {
          case '0' : return 0;
          case '1' : return 1;
          case '2' : return 2;
          case '3' : return 3;
          case '4' : return 4;
          case '5' : return 5;
          case '6' : return 6;
          case '7' : return 7;
          case '8' : return 8;
          case '9' : return 9;
          case 'a' : case 'A' : return 10;
          case 'b' : case 'B' : return 11;
          case 'c' : case 'C' : return 12;
          case 'd' : case 'D' : return 13;
          case 'e' : case 'E' : return 14;
          case 'f' : case 'F' : return 15;

          default : return '0';
        }//switch

        
    } // convertCharToInt


    /**
     * Packs each pair of hex digits into one byte, high digit first. For "1F", the first digit
     * gives 0x10 and the second ORs in 0x0F for 0x1F. For "FF", 0xF0 | 0x0F is stored as the
     * signed byte -1. The string needs an even length, since with an odd one the second charAt
     * reads past the end.
     */
    public static byte[] 
    convertHexStringToByte(String refString)
    {
  
      Integer newInt;
      byte[] byteArray = new byte[refString.length()/2];

      for (int i=0; i< refString.length(); i+=2)
      {
        int intVal = convertCharToInt(refString.charAt(i));
        newInt = new Integer((intVal << 4) & 0xF0);
        byteArray[i/2] = newInt.byteValue();

        intVal = convertCharToInt(refString.charAt(i+1));
        newInt = new Integer(intVal & 0x0F);
        byteArray[i/2] |= newInt.byteValue();
      }

      return byteArray;
    }

    /**
     * Each node in nl should be a top-level response element; the result holds one filled document
     * per recognized node, in input order.
     */
    public 
    AQxmlDocument[] 
    generateAQxmlDocument(NodeList nl)
    throws AQxmlException
    {
      Node n = null;
      Integer xmlElement = null;
      AQxmlDocument[] retDocs = null;
      String local_name = null;
      String namespace = null;
      NodeList cnl = null;
      int j=0;

      printUtil("generateAQxmlDocument");
      AQxmlDebug.trace(4, "AQxmlRespConverter.generateAQxmlDocument", "Entry");
      AQxmlDebug.trace(5, "AQxmlRespConverter.generateAQxmlDocument", 
                       (new StringBuffer("NL: ").append(nl.getLength())).toString());
       


      // The array is sized for every input node, but j only advances on a match, so skipped nodes
      // leave null slots at the end of the returned array.
      retDocs = new AQxmlDocument[nl.getLength()];


      for ( int i=0; i<nl.getLength(); i++) {
        n = nl.item(i);

        xmlElement = getNextAQElement(n);


        // A name missing from the table yields null and the node is skipped without error. A name
        // that is in the table but has no case below throws 401 instead.
        if (xmlElement == null) {
          AQxmlDebug.trace(4, "AQxmlRespConverter.generateAQxmlDocument", "Null Element");
          continue;
        }
        else
        {              
          AQxmlDebug.trace(4, "AQxmlRespConverter.generateAQxmlDocument", "NOT Null Element");
          // The Integer code is unboxed for the switch. Each case builds the matching empty
          // document, lets processResponse fill it from the node's children, then advances j.
          switch (xmlElement)  {
           case 312: {
		      retDocs[j] = new AQxmlPushResponse(null);
              cnl = n.getChildNodes();
              processResponse(cnl, retDocs[j]);
              j++;
              break;
            }
            case 313: {
		      retDocs[j] = new AQxmlCommitResponse();
		      cnl = n.getChildNodes();
              processResponse(cnl, retDocs[j]);
		      j++;
              break;
            }
            case 314: {
		      retDocs[j] = new AQxmlRollbackResponse();
		      cnl = n.getChildNodes();
              processResponse(cnl, retDocs[j]);
		      j++;
              break;
            }
            case 315: {
		      retDocs[j] = new AQxmlSequenceNumResponse();
		      cnl = n.getChildNodes();
              processResponse(cnl, retDocs[j]);
		      j++;
              break;
            }
            case 316: {
              AQxmlDebug.trace(5, "AQxmlRespConverter.generateAQDocument",
                               "queuetyperesponse");
		      retDocs[j] = new AQxmlTypeInfoResponse();
		      cnl = n.getChildNodes();
              processResponse(cnl, retDocs[j]);
		      j++;
              break;
            }
            case 2040: {
              AQxmlDebug.trace(5, "AQxmlRespConverter.generateAQDocument",
                               "Fault");
              // The fault starts with a status response holding code 0 and the text NO ERROR;
              // processResponse may then fill it from the fault code, fault string and detail
              // children.
              retDocs[j] = new AQxmlFault(0, null, 
                                          new AQxmlStatusResponse(
         		                              0, 0,
                               		          "NO ERROR"));
		      cnl = n.getChildNodes();
              processResponse(cnl, retDocs[j]);
		      j++;
              break;
            }
            default: {                                               
              AQxmlError.throwAQEx(401, new StringBuffer("Invalid Idap Tag: ").
                                   append(n.getNodeName()).toString());
            }

          } // switch end
        }
      } // for end

      return retDocs;
    }

    String
    getAttributeValue(Node n, 
                      String attributename)
    {
      // The node must be an XMLElement that carries the attribute, because the attribute's name
      // and value are read for tracing without a null check.
      XMLElement e = (XMLElement) n;
      Attr attribute = e.getAttributeNode(attributename );

      AQxmlDebug.trace(5, "AQxmlRespConverter.getAttributeValue", 
                       (new StringBuffer("Attribute Name : ").append(attribute.getName())).toString());
      AQxmlDebug.trace(5, "AQxmlRespConverter.getAttributeValue", 
                       (new StringBuffer("Attribute Value: ").append(attribute.getValue())).toString());

      return attribute.getValue();

    }  // getAttributeValue ends
   


    Integer getNextAQElement(Node n) throws AQxmlException {
      Integer xmlElement = null;
      String nodename = null;
      String local_name = null;
      String namespace = null;

      nodename = n.getNodeName();

      // Only the local name decides the code. The namespace is fetched just for tracing, so
      // elements with the same local name in any namespace map to the same code.
      local_name = ((XMLElement)n).getLocalName();
      namespace = ((XMLElement)n).getNamespace();
 
      AQxmlDebug.trace(5, "AQxmlRespConverter.genNextAQElement", 
                       (new StringBuffer("Full Node name: ").append(namespace).append(" ").append(local_name)).toString());

      // Upper-casing makes the lookup case-insensitive, so both push_result and PUSH_RESULT give
      // 1050; names not in the table give null.
      xmlElement = (Integer)elementHashtable.get(local_name.toUpperCase());    
      AQxmlDebug.trace(5, "AQxmlRespConverter.genNextAQElement", 
                       (new StringBuffer("XML ELEMENT: ").append(xmlElement)).toString());
      return xmlElement;
    } // getNextAQElement ends

   NodeList
   getNodeList(NodeList nl, String node_name) 
   throws AQxmlException {
     Node n = null;
     String n_name = null;
     NodeList ret_nl = null;
     int i = 0;
     String n_local_name = null;

     AQxmlDebug.trace(5, "AQxmlRespConverter.getNodeList", 
                      (new StringBuffer("NL: ").append(nl.getLength())).toString());


     // Scans from the first item for an element whose local name matches node_name, ignoring case.
     // item returns null past the end of the list, and a null item or null local name ends the
     // loop.
     n = nl.item(i);

     n_local_name = (n == null) ? null : ((XMLElement)n).getLocalName();
     while (n_local_name != null && !(n_local_name.equalsIgnoreCase(node_name)))
     {
       i=i+1;
       n = nl.item(i);
       n_local_name = (n == null) ? null : ((XMLElement)n).getLocalName();
     }

     // On a match the children of that element are returned; otherwise error 401 is raised through
     // AQxmlError, naming the node that was sought.
     if (n_local_name!=null && n_local_name.equalsIgnoreCase(node_name))
       ret_nl = n.getChildNodes();
     else {
       AQxmlDebug.trace(4, "AQxmlRespConverter.getNodeList", 
                        (new StringBuffer("Error: node is not ").append(node_name)).toString());
    	 AQxmlError.throwAQEx(401, (new StringBuffer(String.valueOf(node_name)).append(" Node not found")).toString());
     }
     return ret_nl;
   }

   String 
   getTextNodeValue(Node n) {
     // Reads the last child, which must exist; for an element holding only text, this is its text
     // value.
     Node ln = n.getLastChild();
     return ln.getNodeValue();
   }


    /**
     * Keys must be upper case, since getNextAQElement upper-cases a name before the lookup. The
     * codes 312 to 316 and 2040 are the ones generateAQxmlDocument switches on; the others are
     * read by the processing methods or are only present in the table.
     */
    private static void initElementHashtable() {
        elementHashtable = new Hashtable();
    
        elementHashtable.put("AQXMLDOCUMENT", new Integer(10));

        elementHashtable.put("SERVER_PROP_OPERATION", new Integer(15));

        elementHashtable.put("CLIENT_OPERATION", new Integer(20));
   
        elementHashtable.put("SERVER_OPERATION", new Integer(40));

        elementHashtable.put("DESTINATION", new Integer(60)); 
       
        elementHashtable.put("STATUS_RESPONSE", new Integer(220)); 

        elementHashtable.put("ACKNOWLEDGE", new Integer(230)); 
       
        elementHashtable.put("STATUS_CODE", new Integer(240)); 
       
        elementHashtable.put("ERROR_MESSAGE", new Integer(250)); 
        
        elementHashtable.put("SEQUENCE_INFO", new Integer(260)); 
      
        elementHashtable.put("SEQUENCE_NUMBER", new Integer(270)); 

        elementHashtable.put("SEND_RESULT",   new Integer(320));
        elementHashtable.put("PUBLISH_RESULT",   new Integer(330));
        elementHashtable.put("RECEIVE_RESULT", new Integer(340));
        elementHashtable.put("AQXMLSEND", new Integer(620));
        elementHashtable.put("AQXMLRECEIVE", new Integer(630));
        elementHashtable.put("AQXMLPUBLISH", new Integer(640));
        elementHashtable.put("AQXMLREGISTER", new Integer(650));
        elementHashtable.put("DATABASE", new Integer(660));
        elementHashtable.put("AQXMLROLLBACK", new Integer(690));
        elementHashtable.put("DBLINK", new Integer(890));
        elementHashtable.put("SOURCE_QID", new Integer(900));

        elementHashtable.put("AQXMLPUSHRESPONSE", new Integer(312));
        elementHashtable.put("AQXMLCOMMITRESPONSE", new Integer(313));
        elementHashtable.put("AQXMLROLLBACKRESPONSE", new Integer(314));
        elementHashtable.put("AQXMLSEQUENCENUMBERRESPONSE", new Integer(315));
        elementHashtable.put("AQXMLQUEUETYPERESPONSE", new Integer(316));

        elementHashtable.put("QUEUE_TYPE_RESULT", new Integer(1070));
        elementHashtable.put("SEQUENCE_NUM_RESULT", new Integer(1060));
        elementHashtable.put("PUSH_RESULT", new Integer(1050));
        elementHashtable.put("VERSION", new Integer(2000));
        elementHashtable.put("RETURNCODE", new Integer(1080));
        elementHashtable.put("TYPEID", new Integer(1090));
        elementHashtable.put("TYPEDESCRIPTOR", new Integer(2010));

        elementHashtable.put("MESSAGE_ID", new Integer(150));

        elementHashtable.put("FAULT", new Integer(2040));
        elementHashtable.put("FAULTCODE", new Integer(2050));
        elementHashtable.put("FAULTSTRING", new Integer(2060));
        elementHashtable.put("DETAIL", new Integer(2070));

        elementHashtable.put("ERROR_CODE", new Integer(255));

    }

    boolean isAQNamespace(String ns) {
      AQxmlDebug.trace(5, "AQxmlRespConverter.isAQNamespace", 
                       (new StringBuffer("NS: ").append(ns)).toString());
      // Compares against the access-schema namespace, ignoring case; ns must not be null, since
      // equalsIgnoreCase is called on it.
      if (ns.equalsIgnoreCase("http://ns.oracle.com/AQ/schemas/access")) return true;
      return false;
    }

    boolean isIdapNamespace(String ns) {

      AQxmlDebug.trace(5, "AQxmlRespConverter.isIdapNamespace", 
                       (new StringBuffer("NS: ").append(ns)).toString());
      if (ns.equalsIgnoreCase("http://ns.oracle.com/AQ/schemas/envelope")) return true;
      return false;
    }

    void printNodeNSInfo(Node n) {
      AQxmlDebug.trace(5, "AQxmlRespConverter.printNodeNSInfo", 
                       (new StringBuffer("Expanded Name: ").append(((XMLElement)n).getExpandedName())).toString());
      AQxmlDebug.trace(5, "AQxmlRespConverter.printNodeNSInfo", 
                       (new StringBuffer("Local Name: ").append(((XMLElement)n).getLocalName())).toString());
      AQxmlDebug.trace(5, "AQxmlRespConverter.printNodeNSInfo", 
                       (new StringBuffer("Namespace: ").append(((XMLElement)n).getNamespace())).toString());
      AQxmlDebug.trace(5, "AQxmlRespConverter.printNodeNSInfo", 
                       (new StringBuffer("Prefix: ").append(((XMLElement)n).getPrefix())).toString());
      AQxmlDebug.trace(5, "AQxmlRespConverter.printNodeNSInfo", 
                       (new StringBuffer("Qualified NS: ").append(((XMLElement)n).getQualifiedName())).toString());
    }
    /**
     * Writes a banner with the function name at trace level 5, framed by blank and dashed lines.
     */
    public void printUtil(String function_name) {
     AQxmlDebug.trace(5, " ", " "); 
     AQxmlDebug.trace(5, " ", " "); 
     AQxmlDebug.trace(5, " ", "------------------------------------------------");
     AQxmlDebug.trace(5, " ", (new StringBuffer("         ").append(function_name).append("             ")).toString());
     AQxmlDebug.trace(5, " ", "------------------------------------------------");
     AQxmlDebug.trace(5, " ", " ");  
    }

    /**
     * Fills an AQxmlPushResponse from a push result's children. The first child of DESTINATION
     * becomes the destination and that of MESSAGE_ID the message id; other elements are ignored.
     * The caller must pass an AQxmlPushResponse, or the cast below fails.
     */
    void processPushResponse(NodeList nlist, AQxmlDocument server_response) {
     Integer xmlElement = null;
     Node n = null;
     Node n1 = null;
     AQxmlPushResponse pushR = (AQxmlPushResponse)server_response;

     // The try sits inside the loop, so an AQxmlException for one child skips only that child and
     // later children are still read.
     for (int i=0; i<nlist.getLength(); i++) {
        try {
          n = nlist.item(i);
          xmlElement = getNextAQElement(n);

          printNodeNSInfo(n);

          if (xmlElement == null) {
            AQxmlDebug.trace(4, "AQxmlRespConverter.generateAQxmlDocument", "Null Element");
            continue;
          }
          else
          {              
            switch (xmlElement)  {

              case 60 : {
                n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                pushR.setDestination(n1.getNodeValue());
                break;
              }

              case 150 : {
                n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                pushR.setMessageId(n1.getNodeValue());
                break;
              }
            }
          }
        }
		catch (AQxmlException aox) { continue;}
      }
    }
    /**
     * Copies the first-child text of RETURNCODE, VERSION, DESTINATION, TYPEID and TYPEDESCRIPTOR
     * into an AQxmlTypeInfoResponse, which the caller must pass. Unknown children are ignored, and
     * a failing child is skipped.
     */
    void processQueueTypeResponse(NodeList nlist, AQxmlDocument server_response) {
      AQxmlTypeInfoResponse typ_resp = (AQxmlTypeInfoResponse)server_response;
     Node n = null;

     for (int i=0; i<nlist.getLength(); i++) {
        try {
          n = nlist.item(i);
          Integer xmlElement = getNextAQElement(n);

          printNodeNSInfo(n);

          if (xmlElement == null) {
            AQxmlDebug.trace(4, "AQxmlRespConverter.generateAQxmlDocument", "Null Element");
            continue;
          }
          else
          {              
            switch (xmlElement)  {

              case 1080 : {
                Node n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                typ_resp.setReturnCode(n1.getNodeValue());
                break;
              }
              case 2000 : {
                Node n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                typ_resp.setVersion(n1.getNodeValue());
                break;
              }
              case 60 : {
                Node n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                typ_resp.setDestination(n1.getNodeValue());
                break;
              }
              case 1090 : {    
                Node n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                typ_resp.setTypeId(n1.getNodeValue());
                break;
              }
              case 2010 : {
                Node n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                typ_resp.setTypeDescriptor(n1.getNodeValue());
                break;
              }

            }
          }
        }
		catch (AQxmlException aox) { continue;}
      }
    }

    /**
     * Walks a response element's children. STATUS_RESPONSE sets status_code, and the result blocks
     * PUSH_RESULT, SEQUENCE_NUM_RESULT and QUEUE_TYPE_RESULT are handed on only while that code is
     * 0. With a status code of 1, a later result block is skipped. A result block placed before
     * any status is still read, because status_code starts at 0.
     */
    void processResponse(NodeList nlist, AQxmlDocument server_response) {
      int status_code=0;int i=0;
      Node n = null;
      Node n1 =null;
      Integer xmlElement = null;
      NodeList cnlist = null, nl = null;
      Integer fault_code = null;
      String fault_string = null;

     // Unlike the handlers below, one try covers the whole loop, so an AQxmlException stops
     // processing and returns with the document only partly filled.
     try {
      AQxmlDebug.trace(4, "AQxmlRespConverter.processResponse:", "enter");
      for (i=0; i<nlist.getLength(); i++) {
        n = nlist.item(i);
        xmlElement = getNextAQElement(n);

        printNodeNSInfo(n);

        if (xmlElement == null) {
          AQxmlDebug.trace(4, "AQxmlRespConverter.processResponse", "Null Element");
          continue;
        }
        else
        {              

          switch (xmlElement)  {
          case 220 :
           status_code = processStatusResponse(n.getChildNodes(), server_response);
          break;
          case 1050 :
            if (status_code == 0) {
              cnlist = n.getChildNodes();
              processPushResponse(cnlist, server_response);
            }
          break;
          case 1060 :
            if (status_code == 0) {
              cnlist = n.getChildNodes();
              processSequenceNumResponse(cnlist, server_response);
            }
          break;
          case 1070 :
            if (status_code == 0) {
              cnlist = n.getChildNodes();
              processQueueTypeResponse(cnlist, server_response);
            }
          break;
		  case 2050 :
            n1 = n.getFirstChild();
            // The fault code text is parsed as a decimal Integer; non-numeric text raises
            // NumberFormatException, which the catch below does not handle.
            fault_code = new Integer(n1.getNodeValue());
            ((AQxmlFault)server_response).setFaultCode(fault_code);
		  break;
		  case 2060 :
            n1 = n.getFirstChild();
            fault_string = n1.getNodeValue();
            ((AQxmlFault)server_response).setFaultString(fault_string);
		  break;
		  case 2070 :
            // The detail's first child holds the status elements. Its children go to
            // processStatusResponse, and the code returned then gates any result block that
            // follows.
            n1 = n.getFirstChild();
            status_code = processStatusResponse(n1.getChildNodes(), server_response);
          break;
           }
        }
      }
    }
    catch (AQxmlException aox) { return;}
    }


    /**
     * Copies DBLINK text into the database link and SEQUENCE_NUMBER text into the sequence number
     * of an AQxmlSequenceNumResponse. Other children are ignored, and a failing child is skipped.
     */
    void processSequenceNumResponse(NodeList nlist, AQxmlDocument server_response) {
      Integer xmlElement = null;
     AQxmlSequenceNumResponse seq_resp = (AQxmlSequenceNumResponse)server_response;
     for (int i=0; i<nlist.getLength(); i++) {
        try {
          Node n = nlist.item(i);
          xmlElement = getNextAQElement(n);

          printNodeNSInfo(n);

          if (xmlElement == null) {
            AQxmlDebug.trace(4, "AQxmlRespConverter.generateAQxmlDocument", "Null Element");
            continue;
          }
          else
          {              
            switch (xmlElement)  {
              case 890 : {
                Node n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                seq_resp.setDatabaseLink(n1.getNodeValue());
                break;
              }
              case 270 : {
                Node n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                seq_resp.setSequenceNumber(n1.getNodeValue());
                break;
              }
            }
          }
        }
		catch (AQxmlException aox) { continue;}
      }
    }

     /**
      * Reads a status block's children into the given document's status response and returns the
      * numeric status code, or 0 when no STATUS_CODE element is present. A fault's status response
      * is fetched through AQxmlFault; any other document must be an AQxmlServerResponse, or the
      * cast fails.
      */
     int processStatusResponse (NodeList nlist, AQxmlDocument server_response)
     {
      
      Node n = null;
      Node n1 =null;
      Integer status_code=null;
      Integer error_code=null;
      String acknowledge = null;
      int status=0;
      Integer xmlElement = null;
      AQxmlStatusResponse stat_resp = null;
      
      if ( server_response instanceof AQxmlFault )
        stat_resp = ((AQxmlFault)server_response).getStatusResponse();
      else
        stat_resp = ((AQxmlServerResponse)server_response).getStatusResponse();

     
      for (int i=0; i<nlist.getLength(); i++) {
        try {
          n = nlist.item(i);
          xmlElement = getNextAQElement(n);

          printNodeNSInfo(n);
          
          if (xmlElement == null) {
            AQxmlDebug.trace(4, "AQxmlRespConverter.generateAQxmlDocument", "Null Element");
            continue;
          }

          else
          {              
            switch (xmlElement)  {
              case 240 : {
                n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                // STATUS_CODE text such as "1" becomes 1, which is stored and returned. A later
                // STATUS_CODE overwrites an earlier one, and non-numeric text throws
                // NumberFormatException, which is not caught here or in processResponse.
                status_code = new Integer(n1.getNodeValue());
                status = status_code.intValue();
                stat_resp.setStatusCode(status);
                break;
              }
              case 230 : {
                n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                acknowledge = n1.getNodeValue();
                break;
              }
              case 255 : {
                n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                // ERROR_CODE is parsed the same way and stored as an Integer, while ERROR_MESSAGE
                // below is stored as its raw text.
                error_code = new Integer(n1.getNodeValue());
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                stat_resp.setErrorCode(error_code);
                break;
              }
              case 250 : {
                n1 = n.getFirstChild();
                AQxmlDebug.println(n1.getNodeName() + " = " + n1.getNodeValue() );
                stat_resp.setErrorMessage(n1.getNodeValue());
                break;
              }
            }
          }
        }
		catch (AQxmlException aox) { continue ;}
      }
     return status;
     } //processStatusResponse 

} // class
