/*
 * Holds the body of an ADT message in one of two independent forms, a String or a DOM Node, on top
 * of the header kept by AQxmlMessage. Setting one form never clears the other, and the public
 * getBody returns only the String form, so a body set from a Document is reachable only through
 * the package-private getBodyNode. Every setter rejects null by calling AQxmlError.throwAQEx with
 * code 411, while the constructors store whatever they are given.
 */
package oracle.AQ.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * class to represent an ADT message.

 * The methods defined are <code>getBody(), setBody()</code>.
 */
public class AQxmlAdtMessage extends AQxmlMessage
{
	/**
	 * String form of the body; stays null when the body was supplied as a Node or Document.
	 */
	String  body;
	/**
	 * DOM form of the body; stays null when the body was supplied as a String.
	 */
	Node    body_node;
	
	/**
	 * Leaves both body forms null; package-private so only classes in this package can create an
	 * empty message and fill it afterwards.
	 */
	AQxmlAdtMessage(){ }
	
	public	AQxmlAdtMessage(AQxmlMessageHeader header, String body) throws AQxmlException
	{
		super(header);
		// No null check here, unlike setBody, so a null body is accepted through this constructor.
		this.body=body;
	}
	
	AQxmlAdtMessage(AQxmlMessageHeader header, Node n) throws AQxmlException
	{
		super(header);
		body_node = n;
	}

	/**
	 * Getter method that returns the <code>body</code> property - String representation of the body element
	 * @return	String representation of the body element
	 */
	public String 	getBody()   		{ return body; }

	/**
	 * Getter method that returns the <code>body</code> property - Node representation of the body element
	 * @return	Node representation of the body element
	 */
	Node getBodyNode()   			    		
	{
		// Returns null whenever the body was given only as a String.
		return body_node;
	}

	/**
	 * Setter method that sets the <code>body</code> property - String representation of the body element
	 * @param	m_body - String representation of the body element.
	 * @exception AQxmlException, if <code>m_body</code> is null
	 */
	public void 	setBody(String m_body) throws AQxmlException   
	{ 
		// A null body is rejected instead of clearing the current one.
		if (m_body != null)
			body = m_body; 
		else
		{
			AQxmlError.throwAQEx(411);
		}
	}

	/**
	 * Setter method that sets the <code>body</code> property - Document is the input. It sets the body_node with the document element.
	 * @param	body_doc  Document representation of the body element.
	 * @exception AQxmlException, if <code>body_doc</code> is null
	 */
	public void 	setBody(Document body_doc) throws AQxmlException   
	{ 
		Node tmp_node=null;
		Document clone_doc=null;	

		if (body_doc != null)
		{
			// Keeps the document's live root element, not a copy, so later edits to body_doc are
			// visible through getBodyNode.
			body_node = body_doc.getDocumentElement(); 
		}
		else
		{
			AQxmlError.throwAQEx(411);
		}
	}

	/**
	 * Setter method that sets the <code>body</code> property - Node representation of the body element.
	 * For internal use only.
	 * @param	body Node representation of the body element.
	 * @exception AQxmlException, if <code>body</code> is null
	 */
	void setBodyNode(Node body) throws AQxmlException   
	{ 
		// Same null rule as the public setters, so the DOM form can only be replaced, never
		// cleared, after construction.
		if (body != null)
			body_node = body; 
		else
		{
			AQxmlError.throwAQEx(411);
		}
	}



}
