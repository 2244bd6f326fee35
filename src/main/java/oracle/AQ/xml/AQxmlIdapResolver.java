/*
 * Supplies entities during AQxmlIdapConverter's default schema build by loading each system ID as
 * a class resource; the first argument is only traced.
 */
package oracle.AQ.xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class AQxmlIdapResolver implements EntityResolver
{
    public InputSource resolveEntity(String targetNS, String systemId)
                                                    throws SAXException,
                                                           IOException
    {
        org.xml.sax.InputSource mySource = null;

        AQxmlDebug.trace(4,
                         "AQxmlIdapResolver.resolveEntity",
                         "resolving target NS " + targetNS +
                         " System ID: " + systemId);
        // A relative system ID resolves against this class's package, and the system ID is also
        // kept on the returned source.
        InputStream istream = getClass().getResourceAsStream(systemId);
        mySource = new InputSource(istream);
        mySource.setSystemId(systemId);

        return mySource;
    }

}
