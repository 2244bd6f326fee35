package oracle.AQ.xml;

import java.sql.Connection;

import org.w3c.dom.Document;

public class AQxmlCallbackContext {
    Document parsedDoc = null;
    AQxmlDocument respDoc = null;
    Connection db_conn = null;
    boolean ovrflag = false;
    String xsl_proc_instr = null;

    /**
     *  @param s_doc  the XML document corresponding to the request
     *  @param conn   a database connection.  This is either the result
     *                of a subscription to the Oracle AQ DB Connection 
     *                manager, or a new connection established by the 
     *                servlet
     * 
     *  @param xsl_pinstr is the xsl stylesheet PI to be included in the
     *         AQxmlServerResponse that is sent back to the client
     */

    public AQxmlCallbackContext(Document s_doc, Connection conn, 
                                String xsl_pinstr) { 
        parsedDoc = s_doc;
        db_conn = conn;
        xsl_proc_instr = xsl_pinstr;
    }

    /** 
     *  Returns the db connection that was set in the oracle.AQ.xml.
     *  AQxmlCallbackContext object. It is either the result of 
     *  a subscription to the Oracle AQ DB Connection manager, 
     *  or a new connection established by the servlet
     * 
     *  @return java.sql.Connection
     */

    public Connection getDBConnection() {
        return db_conn;
    }

    /*
     *  Returns the OverrideAQResponseFlag, which indicates whether
     *  the response of the AQ servlet is overridden
     *
     *  @return boolean
     */

    public boolean getOverrideAQResponseFlag() {
        return ovrflag;
    }



    /**  Returns the XML response document
     *
     *   @return AQxmlDocument 
     */

    public AQxmlDocument getServerResponseDoc() {
        return respDoc;
    }

    /**  
     *   Returns the xsl stylesheet PI that is included in 
     *   the AQxmlServerResponse sent back to the client
     *
     *   @return String 
     */

    public String getStyleSheetProcessingInstr() throws AQxmlException {
        return xsl_proc_instr;
    }

    /**
     *  Returns the parsed XML request document corresponding to 
     *  the client request. 
     * 
     *  @return org.w3c.dom.Document
     *
     */

    public Document parseRequestStream() {
        return parsedDoc;
    }


    /**
     *  Sets the db connection being used to opearate on Oracle AQ.
     *  The AQxmlCallbackContext by default has the db connection
     *  provided by the servlets DB Connectoin manager subscription,
     *  however, the application can override this connection by
     *  using this method.
     *
     *  @param conn is the connection that is to be used by the
     *         servlet to operate on Oracle AQ.
     * 
     */
 
    public void setDBConnection(Connection conn) {
        db_conn = conn;
    }

    /**
     *  Sets the flag indicating whether the response that is sent
     *  to the client by the AQ servlet is overridden
     * 
     *  @param value is the new value of the flag
     */

    public void setOverrideAQResponseFlag(boolean value) {
        ovrflag = value;
    }

    /**
     *  Sets the response document being sent to the client for a 
     *  given client transaction.
     *
     *  @param r_doc is the response document being set by
     *         the servlet
     */
 

    void setServerResponseDoc(AQxmlDocument r_doc) {
        respDoc = r_doc;
    }

    /**
     *  Sets the xsl stylesheet processing instruction to be 
     *  associated with the response that is returned to
     *  the client.This sets the processing instruction for 
     * the outbound document.
     *
     *  @param type is the type of the stylesheet language to be
     *            used.
     * 
     *  @param href is the pointer to the location of the style
     *              sheet which should be applied on the response
     *              server response document.
     *
     */

    public void setStyleSheet(String type, String href) throws AQxmlException {

        if (type == null) AQxmlError.throwAQEx(441, "type");
        if (href == null) AQxmlError.throwAQEx(441, "href");

        AQxmlDebug.trace(5, "AQxmlCallbackContext.setStyleSheet",
                         "type: " + type + " href: " + href);

        String proc_instr = "type=\"" + type + "\" href=\"" + href + "\"";

        xsl_proc_instr = proc_instr;

        AQxmlDebug.trace(5, "AQxmlCallbackContext.setStyleSheet",
                         "proc_instr: " + proc_instr);

    }

    /**
     *  Sets the xsl stylesheet processing instruction to be 
     *  associated with the response that is returned to
     *  the client. Allows the entire PI to be set.
     *  
     *  @param proc_instr is the xsl stylesheet processing
     *         instruction string in the form 
     *        <type> <href>
     *        for example
     *        type="text/xsl" href="http://stylesheets.example/station1.xsl"
     *
     */

    public void setStyleSheetProcessingInstr(String proc_instr) 
        throws AQxmlException {
        
        xsl_proc_instr = proc_instr;
        AQxmlDebug.trace(5, "AQxmlCallbackContext.setStyleSheetProcessingInstr",
                         "proc_instr: " + proc_instr);

    }


}
