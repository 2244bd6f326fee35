/*
 * Wraps the consumer options for a receive request; a null option is rejected with code 427 before
 * anything is stored.
 */
package oracle.AQ.xml;

/** Used to create Receive Request. */
public class AQxmlReceiveRequest extends AQxmlClientRequest
{
	AQxmlConsumerOption consumer_opt;
	public AQxmlReceiveRequest(AQxmlConsumerOption consumer_option)
		throws AQxmlException
	{
		if( consumer_option == null )
			AQxmlError.throwAQEx(427);

		this.consumer_opt = consumer_option;
	}
	public AQxmlConsumerOption getConsumerOption()
	{
		return consumer_opt;
	}
}
