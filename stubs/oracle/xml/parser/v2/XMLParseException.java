/* Stand-in for the vendor's XML parser class oracle.xml.parser.v2.XMLParseException: a parse or
 * validation error reported by Apache Xerces, with its position. */
package oracle.xml.parser.v2;

import org.xml.sax.SAXParseException;

public class XMLParseException extends SAXParseException {

    XMLParseException(SAXParseException e) {
        super(e.getMessage(), e.getPublicId(), e.getSystemId(), e.getLineNumber(), e.getColumnNumber(), e);
    }
}
