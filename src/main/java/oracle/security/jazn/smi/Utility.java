package oracle.security.jazn.smi;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XMLSchemaNode;
import oracle.xml.parser.schema.XSDNode;
import oracle.xml.parser.v2.XMLDocument;

/**
 * Contains utility used throughout this package.
 */
class Utility {

  /**
   * This method just return the string representation with basePath appended
   * to path if path is a relative path. <p>
   *
   * @param basePath the context to resolve the relative path
   * @param path either an absolute or relative path
   * @return the string representation of absolute path
   */
  static String absolutePath(String basePath, String path) {
    File file = new File(path);
    if (file.isAbsolute()) {
      return path;
    }
    else {
      return basePath + path;
    }
  }

  /**
   * Extract xml document root name for given xml document.
   *
   * @param doc input xml document
   * @return the extracted root name with "ns:" prefix stripped
   */
  static String extractRootName(XMLDocument doc) {
    String tmp = doc.getDocumentElement().getNodeName();
    tmp = tmp.substring(tmp.indexOf(new String(":")) + 1);

    return tmp;
  }

  /**
   * Extract xml document root name for given xml schema.
   *
   * @param xmlSchema input xml schema
   * @return the extracted root name
   */
  static String extractRootName(XMLSchema xmlSchema) {
    XMLSchemaNode rootNode = xmlSchema.getSchemaByTargetNS("");
    if (null == rootNode) {
      return null;
    }

    XSDNode[] rootNodes = rootNode.getElementSet();
    if (null == rootNodes) {
      return null;
    }

    return rootNodes[0].getName();
  }

  static URL createURL(String urlString) throws MalformedURLException {
    URL url = null;
    try {
      // general handling
      url = new URL(urlString);
    }
    catch (MalformedURLException mufURLExc) {
      // file name handling
      String absPath = (new File(urlString)).getAbsolutePath();

      String fileSep = System.getProperty("file.separator");

      if (fileSep.length() == 1) {
        char fileSepInChar = fileSep.charAt(0);
        if (fileSepInChar != '/') {
        // use UNIX path delimeter
          absPath = absPath.replace(fileSepInChar, '/');
        }
        if (absPath.charAt(0) != '/') {
        // prepend '/'
          absPath = '/' + absPath;
        }
      }

      String protocol = "file";
      String spec = protocol + "://" + absPath;

      url = new URL(spec);
    }

    return url;
  }

}
