package oracle.AQ.xml;

import java.io.InputStream;

/**  A custom resolver required for resolving schema
     imports across multiple locations */

class AQxmlSoapResolver implements org.xml.sax.EntityResolver {


 public org.xml.sax.InputSource
 resolveEntity(String targetNS, String systemId)
               throws org.xml.sax.SAXException, java.io.IOException  {

     org.xml.sax.InputSource mySource = null; 

     AQxmlDebug.trace(4, "AQxmlSoapResolver.resolveEntity", "resolving target NS " + targetNS + " System ID: " + systemId);

     // Load the imported schema as a resource named by the system id
     InputStream istream = this.getClass().getResourceAsStream(systemId);
       
     mySource = new org.xml.sax.InputSource(istream); 
     mySource.setSystemId(systemId);
     return mySource;
 }

}
