/*
 * Declares the callbacks beforeAQOperation and afterAQOperation, each receiving the HTTP request
 * and response with an AQxmlCallbackContext carrying the parsed request, database connection and
 * response settings.
 */
package oracle.AQ.xml;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AQxmlCallback {

    public void afterAQOperation(HttpServletRequest  req, 
                                 HttpServletResponse res, 
                                 AQxmlCallbackContext cb_ctx);

    public void beforeAQOperation(HttpServletRequest  req, 
                                  HttpServletResponse res, 
                                  AQxmlCallbackContext cb_ctx); 

}
