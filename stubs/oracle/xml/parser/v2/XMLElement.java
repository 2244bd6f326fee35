/* Stand-in for the vendor's XML parser class oracle.xml.parser.v2.XMLElement: an Apache Xerces
 * namespace-aware element, made by XMLDocument.createElementNS (also while parsing) or free-standing. */
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLElement extends ElementNSImpl implements XMLNode {

    XMLElement(CoreDocumentImpl owner, String ns, String qname) {
        super(owner, ns, qname);
    }

    /** An element of its own scratch document; the node it is appended to adopts it. */
    public XMLElement(String name, String prefix, String ns) {
        this(new XMLDocument(), ns, prefix == null || prefix.length() == 0 ? name : prefix + ":" + name);
    }

    /** Adopts a child of another document before inserting it (appendChild comes here too). */
    public Node insertBefore(Node child, Node ref) throws DOMException {
        if (child != null && child.getOwnerDocument() != getOwnerDocument())
            getOwnerDocument().adoptNode(child);
        return super.insertBefore(child, ref);
    }

    public String getNamespace() {
        return getNamespaceURI();
    }

    /** The namespace and local name, as {namespace}local. */
    public String getExpandedName() {
        String ns = getNamespaceURI();
        return ns == null ? getLocalName() : "{" + ns + "}" + getLocalName();
    }

    public String getQualifiedName() {
        return getNodeName();
    }

    /** Descendant elements with this local name in this namespace, in document order. */
    public NodeList getElementsByTagName(String localName, String ns) {
        return getElementsByTagNameNS(ns, localName);
    }
}
