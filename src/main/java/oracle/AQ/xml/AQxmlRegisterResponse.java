/*
 * Server response for a registration; it adds nothing to its parent.
 */
package oracle.AQ.xml;

public class AQxmlRegisterResponse extends AQxmlServerResponse {
	
	public 
	AQxmlRegisterResponse() 
	throws AQxmlException
  {
		super();
	}
}
