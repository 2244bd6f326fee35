/* Stand-in for the vendor's XML parser class oracle.xml.parser.v2.DOMParser: the DOM parser of
 * XMLParser, with its diagnostics settings. */
package oracle.xml.parser.v2;

import java.io.PrintWriter;

public class DOMParser extends XMLParser {

    public DOMParser() {
    }

    /** Where warnings and errors are written. */
    public void setErrorStream(PrintWriter out) {
        errorStream = out;
    }

    public void showWarnings(boolean on) {
        warnings = on;
    }
}
