/*
 * Builds a push request, handing producer options and messages, as a Vector or an array, straight
 * to the enqueue-request constructor.
 */
package oracle.AQ.xml;

import java.util.Vector;

public class AQxmlPushRequest extends AQxmlEnqueueRequest
{
	AQxmlPushRequest(AQxmlProducerOption prod_option, Vector message_list)
		throws AQxmlException
	{
		super(prod_option, message_list);
	}
	public AQxmlPushRequest(AQxmlProducerOption prod_option, AQxmlMessage[] message_list)
		throws AQxmlException
	{
		super(prod_option, message_list);
	}
}
