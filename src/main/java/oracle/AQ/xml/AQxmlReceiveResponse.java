/*
 * Collects the messages received from one destination in the order setMessage adds them; the
 * destination name is required (code 400).
 */
package oracle.AQ.xml;

import java.util.Vector;

public class AQxmlReceiveResponse extends AQxmlServerResponse
{
	String	destination;
	int		dest_type;
	Vector	msgVector;

	public
		AQxmlReceiveResponse(String dest)
			throws AQxmlException
	{
		if( dest == null )
			AQxmlError.throwAQEx(400);

		destination = dest;
		msgVector = new Vector();
	}
	public String getDestination()
	{
		return destination;
	}
	int getDestinationType()
	{
		return this.dest_type;
	}
	public
		AQxmlMessage getMessage(int pos)
	{
		// Positions start at 0; an index past the end makes Vector throw
		// ArrayIndexOutOfBoundsException.
		return (AQxmlMessage)msgVector.elementAt(pos);
	}
	void setDestination(String dest)
	{
		destination = dest;
	}
	void setDestinationType(int destination_type)
	{
		dest_type = destination_type;
	}
	void setMessage(Object msg)
		throws AQxmlException
	{
		// A null message is refused with code 428 rather than stored.
		if( msg == null )
			AQxmlError.throwAQEx(428);

		msgVector.addElement(msg);
	}
}
