/* Stand-in for the vendor's XML parser class oracle.xml.parser.v2.XMLText: an Apache Xerces text node,
 * made by XMLDocument.createTextNode (also while parsing). */
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.TextImpl;

public class XMLText extends TextImpl implements XMLNode {

    XMLText(CoreDocumentImpl owner, String data) {
        super(owner, data);
    }
}
