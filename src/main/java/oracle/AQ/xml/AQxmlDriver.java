/*
 * Turns an incoming XML document into AQxmlDocument objects and turns response objects back into a
 * DOM, keeping the parser, the last parsed document and its root namespace as instance state
 * between calls. parseDocument must run first: it parses from a StringReader or from a servlet
 * request and records doc and doc_ns. That namespace then picks the AQxmlGenConverter from the
 * service context for generateAQxmlDocument and generateDOMDocument. Failures are traced and
 * surface as AQxmlException, with I/O and parser exceptions linked inside.
 */
package oracle.AQ.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.servlet.http.HttpServletRequest;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The class AQxmlDriver parses the XML document in the given request
 */

class AQxmlDriver
{
   /**
    * Created lazily on the first parse and then reused, so its entity resolver and settings carry
    * over to later parses on this instance.
    */
   DOMParser parser                 = null;
   Document                     doc = null;
   /**
    * Namespace of the parsed root element; once set it is used as is, and generateAQxmlDocument
    * only derives it from doc when it is still null.
    */
   String                       doc_ns = null;

  /**
    * Converts the given DOM document into AQxmlDocument objects using the
    * converter for the document namespace
    */

   AQxmlDocument[]   generateAQxmlDocument(Document dom_doc,
                                                     AQxmlServContext serv_ctx)
                                                   throws AQxmlException
   {
     NodeList root_nl = null; 
     Node root_node =  null;
     AQxmlDocument[] aqxml_docs  = null;
     AQxmlGenConverter doc_conv = null;

     AQxmlDebug.trace(4,"AQxmlDriver.generateAQxmlDocument", "Entry");

     if (dom_doc == null)
     {
          AQxmlError.throwAQEx(AQxmlError.INTERNAL_ERROR,
                               "dom_doc cannot be null");
     }

     try 
     {
     // Without a prior parse both doc and doc_ns are null, so the call fails with INTERNAL_ERROR
     // instead of guessing a converter.
     if (doc_ns == null )
     {
        if (doc != null)
        {
            // getElementsByTagName with "*" lists elements in document order, so item 0 is the
            // root element whose namespace selects the converter.
            root_nl = doc.getElementsByTagName("*");
            root_node = root_nl.item(0);
            doc_ns = ((XMLElement)root_node).getNamespace();
        }
        else
        {
            AQxmlError.throwAQEx(AQxmlError.INTERNAL_ERROR,
                                 "doc and doc_ns cannot be null");
        }
     }
     
     // The service context maps the namespace to a converter, and that converter does the actual
     // mapping of dom_doc into AQxmlDocument objects.
     doc_conv = serv_ctx.getConverter(doc_ns);
     aqxml_docs = doc_conv.generateAQxmlDocument(dom_doc);
     return aqxml_docs;
   }
     catch (AQxmlException aq_ex)
     {
          AQxmlDebug.traceEx(3,"AQxmlDriver.generateAQxmlDocument", aq_ex);
          throw aq_ex;
     }
   }

   void generateDOMDocument(AQxmlDocument[] retDocs,
                                          Document responseDoc,
                                          AQxmlServContext serv_ctx)
                                    throws IOException,AQxmlException
   {
        AQxmlGenConverter doc_conv = null;

        AQxmlDebug.trace(4,"AQxmlDriver.generateDOMDocument", "Entry");

        try 
        {
        if (doc_ns == null )
        {
              AQxmlDebug.trace(4,"AQxmlDriver.generateDOMDocument",
                     "document namespace is null - using IDAP");
              // With no parsed document to take a namespace from, the response is written with the
              // IDAP envelope converter.
              doc_ns = "http://ns.oracle.com/AQ/schemas/envelope";
        }
        
        if ( serv_ctx == null )
        {
           AQxmlError.throwAQEx(AQxmlError.INTERNAL_ERROR,
                     "servlet context is null");
        }
        doc_conv = serv_ctx.getConverter(doc_ns);
        if (doc_conv == null )
        {
           AQxmlError.throwAQEx(AQxmlError.INTERNAL_ERROR,
                     "document convertor is null");
        }
        doc_conv.generateDOMDocument(responseDoc,retDocs);
        // In debug mode the finished response is printed to the shared debug writer.
        if ( AQxmlDebug.DEBUG == true )
          ((XMLDocument)responseDoc).print(AQxmlDebug.getPrintWriter());
        return ;
      }
      catch (IOException io_ex)
      {
           AQxmlDebug.traceEx(3,"AQxmlDriver.GenerateDOMDocument-ioex", io_ex);
           throw io_ex;
      }
      catch (AQxmlException aq_ex )
      { 
          AQxmlDebug.traceEx(3,"AQxmlDriver.generateDOMDocument", aq_ex);
          throw aq_ex;
      }
   }
       
   Document getDocument()
   {
      AQxmlDebug.trace(4,"AQxmlDriver.getDocument", "Entry");
      return doc;
   }

   /**
    * Parses a document given as a string reader
    */

   public Document  parseDocument(StringReader  sreader,
                                                AQxmlServContext serv_ctx)
                                          throws AQxmlException
   {
      AQxmlDebug.trace(4,"AQxmlDriver.parseDocument", "Entry - sreader");
      return parseDocument(null,sreader,serv_ctx);
   }

   /**
    * Parses the document posted in the given request
    */

   public Document parseDocument(HttpServletRequest request, 
                                                  AQxmlServContext serv_ctx)
                                            throws AQxmlException
   {
      AQxmlDebug.trace(4,"AQxmlDriver.parseDocument", "Entry - request");
      return parseDocument(request, null,serv_ctx);
   }

   /**
    * Exactly one of request and sreader is expected, and the two-argument overloads pass null for
    * the other; passing both fails with INTERNAL_ERROR.
    */
   public Document parseDocument(HttpServletRequest request, StringReader  sreader,
                                  AQxmlServContext serv_ctx)
                                            throws AQxmlException
   {
     String payload = null;
     StringReader data_stream = null;
     InputStream input_stream = null;
     Object schema = null;
     AQxmlGenConverter doc_conv = null;
     NodeList root_nl = null; 
     Node root_node =  null;

     try 
     {
        AQxmlDebug.trace(4,"AQxmlDriver.parseDocument", "Entry");
        if (sreader != null && request != null)
        {
           AQxmlError.throwAQEx(AQxmlError.INTERNAL_ERROR,
                                "both sreader and request cannot be non-null");
        }

        if (parser == null)
        { 
            parser = new DOMParser(); 
            // External entities resolve to an empty reader, so DTDs or entities named in the input
            // are read as empty content rather than loaded from their system IDs.
            parser.setEntityResolver(new EntityResolver()
            {
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    return new InputSource(new StringReader(""));
                }
            });
        }

        /* Default to IDAP manager connection */
        doc_conv = serv_ctx.getConverter("http://ns.oracle.com/AQ/schemas/envelope");
        // The schema always comes from the IDAP envelope converter, whatever namespace the
        // document turns out to have; a null schema turns validation off below.
        schema = doc_conv.getSchemaObject();

        // (2) We output the parsing errors to an error stream
        parser.setErrorStream( AQxmlDebug.getPrintWriter());

        // (3) We show parser warnings
        parser.showWarnings(true);

        // (5) We don't keep ignorable white space
        ((XMLParser)parser).setPreserveWhitespace(false);

        AQxmlDebug.trace(3,"AQxmlDriver.parseDocument",
              "parser " + parser);
        if (schema != null)
        {
          AQxmlDebug.trace(4,"AQxmlDriver.parseDocument",
                "Schema found - validation enabled:" + schema);
          ((XMLParser)parser).setSchemaValidationMode(true);
          ((XMLParser)parser).setXMLSchema(schema);
        }
        else
        {
          AQxmlDebug.trace(4,"AQxmlDriver.parseDocument", "Schema not found");
          ((XMLParser)parser).setValidationMode(false);
        }

        if (sreader != null)
        {
           AQxmlDebug.trace(5,"AQxmlDriver.parseDocument", "sreader != null");
           ((XMLParser)parser).parse(sreader);
        }
        else
        {
        /* First we assume that the XML document was posed using an
         * HTML form. The document will be accessible from a parameter
         * called aqxmldoc.
         */

         payload = request.getParameter("aqxmldoc"); 

	 // Parses from a request are serialized on the schema object when there is one, or on this
	 // driver otherwise; the StringReader path above takes no such lock.
	 synchronized(schema != null ? schema : this)
	 {
	 // A form post carries the document in the aqxmldoc parameter; only when that parameter is
	 // absent is the raw request body read.
	 if (payload != null)
         {
              data_stream = new StringReader(payload); 
             ((XMLParser)parser).parse(data_stream);
         }
         else
         {
        /* If the document was posted directly to the servlet but
         * not as an "aqxmldoc" parameter, then the document will be available
         * from the InputStream directly.
         */
             AQxmlDebug.trace(5,"AQxmlDriver.constructor",
                  "req_type: " + request.getContentType());

             // The content type must equal text/xml ignoring case, so a value carrying parameters
             // such as text/xml; charset=UTF-8 does not match and raises INVALID_CONTENT_TYPE.
             if ( "text/xml".equalsIgnoreCase(request.getContentType()) )
             {
                 input_stream = request.getInputStream(); 
                 ((XMLParser)parser).parse(input_stream);
             }
             else    
                 AQxmlError.throwAQEx( AQxmlError.INVALID_CONTENT_TYPE );
         }
         }
        }
       
        // doc and doc_ns are overwritten on each successful parse, so converters chosen later
        // follow the most recent document.
        doc = ((XMLParser)parser).getDocument();
        root_nl = doc.getElementsByTagName("*");
        root_node = root_nl.item(0);
        doc_ns = ((XMLElement)root_node).getNamespace();

     }
       /* Parsing failures are rethrown as AQxmlException.
        */
     catch (IOException io_ex)
     {
         // Each failure is traced at level 3 and rethrown as an AQxmlException whose linked
         // exception is the original one.
         AQxmlDebug.traceEx(3,"AQxmlMessage.i_genXml", io_ex);
         AQxmlError.throwAQEx(AQxmlError.IO_EXCEPTION, io_ex);

     } 
     catch (XMLParseException p_ex)
     {
         AQxmlDebug.traceEx(3,"AQxmlMessage.i_genXml", p_ex);
         AQxmlError.throwAQEx(AQxmlError.XMLPARSE_EXCEPTION, p_ex);

     }
     catch (SAXException sax_ex)
     {
         AQxmlDebug.traceEx(3,"AQxmlMessage.i_genXml", sax_ex);
         AQxmlError.throwAQEx(AQxmlError.SAX_EXCEPTION, sax_ex);
     }

     // Reached only after a successful parse, since throwAQEx in each catch always throws.
     return doc;
   }

}
