/* Stand-in for the vendor's XML parser class oracle.xml.parser.schema.XMLSchemaNode: the schema of one
 * target namespace, over Apache Xerces' schema model. */
package oracle.xml.parser.schema;

import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSNamespaceItem;

public class XMLSchemaNode {

    private final XSNamespaceItem item;

    XMLSchemaNode(XSNamespaceItem item) {
        this.item = item;
    }

    /** The top-level element declarations, or null if there are none. */
    public XSDNode[] getElementSet() {
        XSNamedMap m = item.getComponents(XSConstants.ELEMENT_DECLARATION);
        if (m.getLength() == 0)
            return null;
        XSDNode[] set = new XSDNode[m.getLength()];
        for (int i = 0; i < set.length; i++)
            set[i] = new XSDNode(m.item(i));
        return set;
    }
}
