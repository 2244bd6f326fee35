/* Stand-in for the vendor's XML parser class oracle.xml.parser.schema.XMLSchema: a built schema, held as
 * an Apache Xerces grammar pool (one grammar per target namespace) that XMLParser validates against. */
package oracle.xml.parser.schema;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;

public class XMLSchema extends XMLGrammarPoolImpl {

    XMLSchema() {
    }

    /** Nothing left to prepare: the grammars are complete once built. */
    public void buildSchemaPathTable() {
    }

    /** The schema document of this target namespace ("" for none), or null. */
    public XMLSchemaNode getSchemaByTargetNS(String ns) {
        for (Grammar g : retrieveInitialGrammarSet(XMLGrammarDescription.XML_SCHEMA)) {
            String tns = ((SchemaGrammar) g).getTargetNamespace();
            if (tns == null ? ns == null || ns.length() == 0 : tns.equals(ns))
                return new XMLSchemaNode((SchemaGrammar) g);
        }
        return null;
    }
}
