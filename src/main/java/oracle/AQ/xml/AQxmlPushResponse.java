/*
 * Push response that passes the destination straight to the enqueue-response constructor.
 */
package oracle.AQ.xml;

public class AQxmlPushResponse extends AQxmlEnqueueResponse
{
	public AQxmlPushResponse(String dest)
		throws AQxmlException
	{
		super(dest);
	}
}
