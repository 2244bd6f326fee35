/* Stand-in for the vendor's XML parser class oracle.xml.parser.v2.XMLDocument: an Apache Xerces
 * document whose factory methods make XMLElement and XMLText nodes; Xerces' DOM parser creates it by
 * class name, so parsed documents are built of these nodes too. */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.xerces.dom.CoreDOMImplementationImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSException;
import org.w3c.dom.ls.LSOutput;

public class XMLDocument extends DocumentImpl implements XMLNode {

    public XMLDocument() {
    }

    public Element createElementNS(String ns, String qname) throws DOMException {
        return new XMLElement(this, ns, qname);
    }

    /** The form Xerces' parser calls. */
    public Element createElementNS(String ns, String qname, String localName) throws DOMException {
        return new XMLElement(this, ns, qname);
    }

    public Text createTextNode(String data) {
        return new XMLText(this, data);
    }

    /** Serializes a node to the writer or the stream (UTF-8, namespace declarations fixed up) and flushes. */
    static void write(Node node, Writer w, OutputStream os) throws IOException {
        DOMImplementationLS ls = (DOMImplementationLS) CoreDOMImplementationImpl.getDOMImplementation();
        LSOutput out = ls.createLSOutput();
        out.setEncoding("UTF-8");
        out.setCharacterStream(w);
        out.setByteStream(os);
        try {
            ls.createLSSerializer().write(node, out);
        } catch (LSException e) {
            throw new IOException(e.getMessage(), e);
        }
        if (w != null)
            w.flush();
        else
            os.flush();
    }
}
