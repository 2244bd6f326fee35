package oracle.AQ.xml;

import org.w3c.dom.Node;

// Class to represent the header and body of a raw message
public class AQxmlRawMessage extends AQxmlMessage
{
	byte[] raw_data;
	Node   raw_node;

	AQxmlRawMessage()
	{
	}

	/*
	constructors for AQXMLRawMessage
	*/
	public AQxmlRawMessage(AQxmlMessageHeader header, byte[] raw_data)
		throws AQxmlException
	{
		super(header);
		this.raw_data = raw_data;
	}

	static String bArray2String(byte[] array)
	{
		StringBuffer result = new StringBuffer(array.length*2);
		for(int i = 0; i < array.length; i++)
		{
			result.append((char)nibbleToHex( (byte)((array[i] & 0xF0) >> 4) ));
			result.append((char)nibbleToHex( (byte)(array[i] & 0x0F) ));
		}
		return result.toString();
	}
	Node getBodyNode()
	{
		return raw_node;
	}

	/** getBytes returns the raw payload as a byte array.
	 */
	public byte[] getBytes()
	{
		return this.raw_data;
	}
	static byte nibbleToHex(byte nibble)
	{
		nibble = (byte)(nibble & 0x0F);
		return (byte)((nibble < 10)? (nibble+48): (nibble-10+65));
	}
	void setBodyNode(Node body)
	{
		raw_node = body;
	}
	public void setBytes(byte[] raw_data)
	{
		this.raw_data = raw_data;
	}
}
