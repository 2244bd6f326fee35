/* Stand-in for the vendor's XML parser class oracle.xml.parser.schema.XSDNode: a schema component
 * (an Apache Xerces schema-model object). */
package oracle.xml.parser.schema;

import org.apache.xerces.xs.XSObject;

public class XSDNode {

    private final XSObject obj;

    XSDNode(XSObject obj) {
        this.obj = obj;
    }

    public String getName() {
        return obj.getName();
    }
}
