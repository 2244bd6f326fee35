package oracle.AQ.xml;

import org.w3c.dom.Node;

/**
 * The AQxmlDocument class represents a parsed XML document in the 
 * AQXML package, such as an operation request, an operation response
 * or an {@link AQxmlFault}.
 */

public abstract class AQxmlDocument {

  protected Node idap_body_node = null;
}
