/* Stand-in for the vendor's XML parser class oracle.xml.parser.v2.XMLParser: parses with Apache Xerces'
 * DOM parser into an XMLDocument, optionally validating against a DTD or a schema built by
 * oracle.xml.parser.schema.XSDBuilder. */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;

import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Each parse first clears the previous document, then builds a Xerces DOM parser that makes
 * XMLDocument nodes without deferred expansion. The parser uses the set grammar pool only when
 * schema validation is on and the schema is a pool. Warnings are printed if enabled. The first
 * error is printed and thrown as XMLParseException, which leaves getDocument null. Whitespace-only
 * text is removed afterwards unless whitespace is preserved.
 */
public abstract class XMLParser {

    PrintWriter errorStream = new PrintWriter(System.err, true);
    boolean warnings = true;
    private boolean preserveWhitespace = true;
    private boolean dtdValidation;
    private boolean schemaValidation;
    private Object schema;
    private EntityResolver resolver;
    private XMLDocument doc;

    public void setPreserveWhitespace(boolean on) {
        preserveWhitespace = on;
    }

    public void setValidationMode(boolean on) {
        dtdValidation = on;
    }

    /** Schema validation takes place only while a schema is set (setXMLSchema). */
    public void setSchemaValidationMode(boolean on) {
        schemaValidation = on;
    }

    /** The schema, as XSDBuilder.build returns it (a pool of Xerces schema grammars). */
    public void setXMLSchema(Object schema) {
        this.schema = schema;
    }

    public void setEntityResolver(EntityResolver resolver) {
        this.resolver = resolver;
    }

    public void parse(Reader in) throws XMLParseException, SAXException, IOException {
        parse(new InputSource(in));
    }

    public void parse(InputStream in) throws XMLParseException, SAXException, IOException {
        parse(new InputSource(in));
    }

    public XMLDocument getDocument() {
        return doc;
    }

    private void parse(InputSource in) throws SAXException, IOException {
        doc = null;
        boolean xsd = schemaValidation && schema instanceof XMLGrammarPool;
        org.apache.xerces.parsers.DOMParser p = xsd
            ? new org.apache.xerces.parsers.DOMParser(new SymbolTable(), (XMLGrammarPool) schema)
            : new org.apache.xerces.parsers.DOMParser();
        p.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
        p.setProperty("http://apache.org/xml/properties/dom/document-class-name", XMLDocument.class.getName());
        p.setFeature("http://xml.org/sax/features/validation", dtdValidation || xsd);
        p.setFeature("http://apache.org/xml/features/validation/schema", xsd);
        if (resolver != null)
            p.setEntityResolver(resolver);
        p.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
                if (warnings)
                    report("Warning", e);
            }
            public void error(SAXParseException e) throws SAXException {
                report("Error", e);
                throw new XMLParseException(e);
            }
            public void fatalError(SAXParseException e) throws SAXException {
                report("Fatal error", e);
                throw new XMLParseException(e);
            }
        });
        p.parse(in);
        XMLDocument d = (XMLDocument) p.getDocument();
        if (!preserveWhitespace)
            dropWhitespace(d);
        doc = d;
    }

    private void report(String kind, SAXParseException e) {
        if (errorStream != null) {
            errorStream.println(kind + " at line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage());
            errorStream.flush();
        }
    }

    /** Removes the text nodes that hold only whitespace. */
    private static void dropWhitespace(Node n) {
        Node c = n.getFirstChild();
        while (c != null) {
            Node next = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().length() == 0)
                n.removeChild(c);
            else
                dropWhitespace(c);
            c = next;
        }
    }
}
