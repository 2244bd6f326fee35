/* Stand-in for the vendor's XML parser class oracle.xml.parser.schema.XSDBuilder: builds an XMLSchema
 * with Apache Xerces' schema loader; imports and includes go through the SAX entity resolver set here. */
package oracle.xml.parser.schema;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Preparses the schema with Xerces into a new XMLSchema grammar pool, then locks and returns the
 * pool. Warnings are ignored, and errors or fatal errors are thrown from the handler as Xerces'
 * XMLParseException. When a SAX resolver is set, it receives each import or include, and its
 * InputSource is copied into a Xerces input source.
 */
public class XSDBuilder {

    private EntityResolver resolver;

    public XSDBuilder() {
    }

    /** Called with (target namespace, schema location as written) for each import or include. */
    public void setEntityResolver(EntityResolver resolver) {
        this.resolver = resolver;
    }

    public Object build(URL url) throws IOException {
        return build(new XMLInputSource(null, url.toExternalForm(), null));
    }

    public Object build(InputStream in, URL base) throws IOException {
        if (in == null)
            throw new IOException("no schema stream");
        return build(new XMLInputSource(null, base == null ? null : base.toExternalForm(), null, in, null));
    }

    /** Loads the schema and the schemas it imports into a locked grammar pool; any schema error throws. */
    private Object build(XMLInputSource in) throws IOException {
        XMLGrammarPreparser pp = new XMLGrammarPreparser();
        pp.registerPreparser(XMLGrammarDescription.XML_SCHEMA, null);
        XMLSchema schema = new XMLSchema();
        pp.setGrammarPool(schema);
        pp.setErrorHandler(new XMLErrorHandler() {
            public void warning(String domain, String key, XMLParseException e) {
            }
            public void error(String domain, String key, XMLParseException e) {
                throw e;
            }
            public void fatalError(String domain, String key, XMLParseException e) {
                throw e;
            }
        });
        if (resolver != null)
            pp.setEntityResolver(new XMLEntityResolver() {
                public XMLInputSource resolveEntity(XMLResourceIdentifier id) throws IOException {
                    InputSource s;
                    try {
                        s = resolver.resolveEntity(id.getNamespace(), id.getLiteralSystemId());
                    } catch (SAXException e) {
                        throw new XNIException(e);
                    }
                    if (s == null)
                        return null;
                    XMLInputSource x = new XMLInputSource(s.getPublicId(), s.getSystemId(), id.getBaseSystemId());
                    x.setByteStream(s.getByteStream());
                    x.setCharacterStream(s.getCharacterStream());
                    x.setEncoding(s.getEncoding());
                    return x;
                }
            });
        pp.preparseGrammar(XMLGrammarDescription.XML_SCHEMA, in);
        schema.lockPool();
        return schema;
    }
}
