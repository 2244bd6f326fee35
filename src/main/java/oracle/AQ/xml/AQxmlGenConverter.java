/*
 * Converter contract for one document namespace, turning a parsed DOM into AQxmlDocument objects
 * and writing responses back into a DOM. The default schema methods return null, which leaves
 * schema validation off when parsing.
 */
package oracle.AQ.xml;

import org.w3c.dom.Document;

public abstract class AQxmlGenConverter
{
    abstract String getNamespace ();
    String getSchemaLocation ()
    {
	return null;
    }
    Object getSchemaObject( ) throws AQxmlException
    {
	return null;
    }

    abstract AQxmlDocument[] generateAQxmlDocument( Document dom_doc)
	throws AQxmlException;
    abstract void generateDOMDocument(Document responseDoc, AQxmlDocument[] retDocs)
	throws AQxmlException;
    abstract void generateDOMDocument(Document responseDoc, AQxmlDocument retDoc)
	throws AQxmlException;
    abstract AQxmlGenConverter cloneConverter()
        throws AQxmlException;
}
