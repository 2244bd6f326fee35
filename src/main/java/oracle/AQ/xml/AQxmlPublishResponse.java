/*
 * Publish response that passes the destination straight to the enqueue-response constructor.
 */
package oracle.AQ.xml;

public class AQxmlPublishResponse extends AQxmlEnqueueResponse
{
	public AQxmlPublishResponse(String dest)
		throws AQxmlException
	{
		super(dest);
	}
}
