/* Stand-in for the vendor's XML parser type oracle.xml.parser.v2.XMLNode: the common type of the
 * DOM nodes below (Apache Xerces nodes), which print themselves as XML. */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.w3c.dom.Node;

public interface XMLNode extends Node {

    /** Writes this node (a whole document or a subtree) as UTF-8 XML with its declaration, then flushes. */
    default void print(PrintWriter out) throws IOException {
        XMLDocument.write(this, out, null);
    }

    default void print(OutputStream out) throws IOException {
        XMLDocument.write(this, null, out);
    }
}
