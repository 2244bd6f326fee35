/*
 * Turns a parsed AQ XML request tree into request objects for send, publish, push, receive,
 * register, sequence-number, queue-type, commit and rollback. generateAQxmlDocument walks the
 * top-level elements and calls a process method for each one. Those methods use the option
 * builders and genMessageList, which goes through i_genMessage into the header, payload, property
 * and signature handlers. Every dispatch upper-cases an element's local name, ignores its
 * namespace, looks up an integer code in the static elementHashtable and switches on that code;
 * most handlers skip unknown names and report known but misplaced ones as error 401. The instance
 * field msg_type is read from the first message_payload child before a message set is parsed, and
 * it decides which message class every handler builds or casts to, so it must be set first and it
 * carries over from one request to the next.
 */
package oracle.AQ.xml;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.JMSException;

import oracle.AQ.AQOracleDebug;
import oracle.AQ.AQSignature;
import oracle.jms.AQjmsAgent;
import oracle.jms.AQjmsBytesMessage;
import oracle.jms.AQjmsMapMessage;
import oracle.jms.AQjmsMessage;
import oracle.jms.AQjmsObjectMessage;
import oracle.jms.AQjmsSignature;
import oracle.jms.AQjmsTextMessage;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// This class extracts info from the incoming DOM tree and 
// creates objects of AQxml classes

class AQxmlConverter {
	Document doc;
	/**
	 * Payload kind of the request being parsed, shared by every message-building method. It is -1
	 * until getMessageType sets it; then 0 means text, 1 bytes, 2 map, 3 object, 4 ADT (any
	 * unrecognised payload element) and 5 raw. It is set once per send, publish or push element
	 * and reused for every message in that element's set, and nothing here resets it afterwards.
	 */
	int msg_type = -1;
	/**
	 * Bounds the loop in printMessageList, so it must stay at or below the length of the array
	 * passed there.
	 */
	int message_count = 0;

	/**
	 * Constructor
	 */
	AQxmlConverter() {
	}
	
	/**
	 * Gets a char (single hex digit) and returns its int value.
	 * Any other character gives 48.
	 */
	private static int convertCharToInt(char char_val)
	{
		// Upper- and lower-case hex letters both map to 10-15. The fallback 48 is 0x30, so a stray
		// character becomes 0 under both masks used by convertHexStringToByte: 0x30 & 0x0F is 0,
		// and (0x30 << 4) & 0xF0 is 0x300 & 0xF0, also 0.
		switch(char_val)
		{
			case '0': return 0;
			case '1': return 1;
			case '2': return 2;
			case '3': return 3;
			case '4': return 4;
			case '5': return 5;
			case '6': return 6;
			case '7': return 7;
			case '8': return 8;
			case '9': return 9;
			case 'A': case 'a': return 10;
			case 'B': case 'b': return 11;
			case 'C': case 'c': return 12;
			case 'D': case 'd': return 13;
			case 'E': case 'e': return 14;
			case 'F': case 'f': return 15;
			default: return 48;
		}
	}
	
	/**
	 * Gets a String object (assuming it is Hexadecimal) and converts it to bytes,
	 * two hex digits per byte, high nibble first.
	 */
	static byte[] convertHexStringToByte(String refString)
	{
		// The output holds half as many bytes as the input has characters, and each pass reads
		// charAt(i+1), so the string must have an even number of digits. An empty string gives an
		// empty array.
		byte[] byteArray = new byte[refString.length()/2];
		int i, intVal;
		Integer newInt;
		for(i=0; i < refString.length(); i+=2)
		{
			// High nibble: the digit is shifted left four and masked with 0xF0, so byteValue
			// places it in the upper half. For "3F", '3' gives 3 and then 0x30.
			intVal = convertCharToInt(refString.charAt(i));
			newInt = new Integer(0xf0 & (intVal << 4));
			byteArray[i/2] = (newInt.byteValue());
			// The low nibble is ORed into the same slot. For "3F", 'F' gives 15, so the byte is
			// 0x30 | 0x0F = 0x3F (63). "FF" gives 0xFF, which Java stores as the byte -1.
			intVal = convertCharToInt(refString.charAt(i+1));
			newInt = new Integer(0x0f & intVal);
			byteArray[i/2] |= (newInt.byteValue());
		}
		return byteArray;
	}
	
	/**
	 * Hash table for XML elements. We are using a generic approach to parsing
	 * so using this here:
	 */
	static Hashtable elementHashtable;
	/**
	 * fill the hash table with the known element names
	 */
	static
	{
		// Runs once when the class loads, before any instance parses, so getNextAQElement and the
		// lookup_type checks can always read a filled table.
		initElementHashtable();
	}
	
	/**
	 * Creates a URL object from a String name
	 */
	static URL createURL(String fileName)
	{
		// The string is tried as an absolute URL first. Only a MalformedURLException sends it down
		// the file-path branch.
		URL url = null;
		try
		{
			url = new URL(fileName);
		}
		catch(MalformedURLException e)
		{
				File f = new File(fileName);
				try
				{
					String path = f.getAbsolutePath();
					String fs = System.getProperty("file.separator");
					if (fs.length() == 1) {
					  char sep = fs.charAt(0);
					  if (sep != '/') 
					    path = path.replace(sep, '/');
					  if (path.charAt(0) != '/') 
					    path = '/' + path;
					}
					path = "file://" + path;
					url = new URL(path);
				}
				catch(MalformedURLException e1)
				{
					AQxmlDebug.traceEx(5, "AQxmlConverter.createURL", e1);
					System.exit(0);
				}
		}
		return url;
	}
	/**
	 * generate consumer option
	 */
	AQxmlConsumerOption genConsumerOption( NodeList nl)
			throws AQxmlException
	{
		// Builds an AQxmlConsumerOption from the children of a consumer-options element. The
		// object is created only in the DESTINATION case and every other case calls a setter on
		// it, so DESTINATION must be the first recognised child. Children whose local name is not
		// in elementHashtable are skipped, and any other known name is reported as 401.
		Node n = null;
		Integer xmlElement = null;
		String destination = null;
		String dest_owner = null;
		String dest_name = null;
		String consumer_name = null;
		int dequeue_mode = 0;
		String deq_mode_str = null;
		int navig_mode = 0;
		String navig_mode_str = null;
		int wait_time = 0;
		String selector = null;
		int batch_size = 1;
		String cnsmr_txfm = null;
		NodeList cnl = null;
		String visib = null;
		AQxmlConsumerOption consumerOption = null;
		AQxmlDebug.trace(4, "AQxmlConverter.genConsumerOption","entry");
		printUtil("genConsumerOption");
		AQxmlDebug.trace(5, "AQxmlConverter.genConsumerOption","NL: "+nl.getLength());
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);
			if(xmlElement == null)
			{
				AQxmlDebug.trace(4, "AQxmlConverter.genConsumerOption", "Null Element");
				continue;
			}
			switch(xmlElement.intValue())
			{
				case 60: // DESTINATION
					destination = getTextNodeValue(n);
					AQxmlDebug.trace(5, "AQxmlConverter.genConsumerOption", "Destination: "+destination);
					String lk_type = null;
					Integer lk_code;
					// A missing lookup_type attribute means a database lookup
					try{
						// getAttributeValue dereferences the Attr it finds, so an absent
						// lookup_type surfaces as a NullPointerException, which the catch turns
						// into 660. A present value is upper-cased before lookup, so "ldap" and
						// "LDAP" both give 670.
						lk_type = getAttributeValue(n, "lookup_type");
						lk_code = (Integer)elementHashtable.get(lk_type.toUpperCase());
					}catch(NullPointerException npe)
					{
						lk_code = new Integer(660);
					}
					if(lk_code.intValue() == 660)
					{
						// For a database destination the text is split at the first dot into owner
						// and queue name. "owner1.q1" gives "owner1" and "q1", and "a.b.c" gives
						// "a" and "b.c"; text without a dot gets a null owner.
						int pos = destination.indexOf(".");
				
						if(pos != -1)
						{
							String owner = destination.substring(0, pos);
							String q_name = destination.substring(pos+1);
							consumerOption = new AQxmlConsumerOption(owner, q_name);
						}
						else
						{
							consumerOption = new AQxmlConsumerOption(null, destination);
						}
					}else
					{
						// Any other known lookup code, such as 670 for LDAP, keeps the whole text
						// as one name for the single-argument constructor.
						AQxmlDebug.trace(5, "AQxmlConverter.genConsumerOption", "LDAP: Destination:"+destination);
						consumerOption = new AQxmlConsumerOption(destination);
					}
					break;
				case 55: // VISIBILITY
					visib = getTextNodeValue(n);
					AQxmlDebug.trace(5, "AQxmlConverter.genConsumerOption", "Visibility: "+visib);
					// IMMEDIATE maps to 1 and ON_COMMIT to 2, ignoring case. Any other text leaves
					// the option's visibility untouched.
					if(visib.equalsIgnoreCase("IMMEDIATE"))
						consumerOption.setVisibility(1);
					else if(visib.equalsIgnoreCase("ON_COMMIT"))
						consumerOption.setVisibility(2);
					break;
				case 120: // CONSUMER_NAME
					consumer_name = getTextNodeValue(n);
					AQxmlDebug.trace(5, "AQxmlConverter.genConsumerOption", "Consumer Name: "+consumer_name);
					consumerOption.setConsumerName(consumer_name);
					break;
				case 125: // DEQUEUE_MODE
					deq_mode_str = getTextNodeValue(n);
					// Mode names are matched ignoring case: BROWSE is 1, LOCKED 2, REMOVE 3,
					// REMOVE_NODATA 4 and GET_SIGNATURE 5. An unrecognised name keeps the earlier
					// value (0 the first time), and that value is still passed to setDequeueMode.
					if (deq_mode_str.equalsIgnoreCase("BROWSE"))
						dequeue_mode = 1;
					else if (deq_mode_str.equalsIgnoreCase("LOCKED"))
						dequeue_mode = 2;
					else if (deq_mode_str.equalsIgnoreCase("REMOVE"))
						dequeue_mode = 3;
					else if (deq_mode_str.equalsIgnoreCase("REMOVE_NODATA"))
						dequeue_mode = 4;
					else if (deq_mode_str.equalsIgnoreCase("GET_SIGNATURE"))
						dequeue_mode = 5;
					AQxmlDebug.trace(5, "AQxmlConverter.genConsumerOption", "Dequeue Mode: "+dequeue_mode);	
					consumerOption.setDequeueMode(dequeue_mode);
					break;
				case 127: // NAVIGATION_MODE
					navig_mode_str = getTextNodeValue(n); 
					// FIRST_MESSAGE gives 1, NEXT_TRANSACTION 2 and NEXT_MESSAGE 3. An unknown
					// name keeps the earlier value, as with dequeue mode.
					if (navig_mode_str.equalsIgnoreCase("FIRST_MESSAGE"))
						navig_mode = 1;
					else if (navig_mode_str.equalsIgnoreCase("NEXT_MESSAGE"))
						navig_mode = 3;	
					else if (navig_mode_str.equalsIgnoreCase("NEXT_TRANSACTION"))
						navig_mode = 2;
					AQxmlDebug.trace(5, "AQxmlConverter.genConsumerOption", "Navigation: "+navig_mode);
					consumerOption.setNavigationMode(navig_mode);
					break;
				case 130: // WAIT_TIME
					String wt_time = getTextNodeValue(n);
					// The text is trimmed before parsing, so " 30 " reads as 30. Non-numeric text
					// raises NumberFormatException, which generateAQxmlDocument reports as 404.
					wait_time = Integer.parseInt(wt_time.trim());
					AQxmlDebug.trace(5, "AQxmlConverter.genConsumerOption", "Wait Time: "+wait_time);
					consumerOption.setWaitTime(wait_time);
					break;
				case 140: // SELECTOR
					// The selector children (message id, correlation, condition) are applied
					// directly to the option already built, so this case also needs DESTINATION
					// before it.
					cnl = n.getChildNodes();
					AQxmlDebug.trace(5, "AQxmlConverter.genConsumerOption", "Selector");
					processSelector(cnl, consumerOption);
					break;
				case 210: // BATCH_SIZE
					String b_size = getTextNodeValue(n);
					batch_size = Integer.parseInt(b_size.trim());
					AQxmlDebug.trace(5, "AQxmlConverter.genConsumerOption", "Batch Size: "+batch_size);
					consumerOption.setBatchSize(batch_size);
					break;
				case 1041: // SIGNATURE
					NodeList cnlsig = null;
					// The signature children are parsed into a new AQxmlSignature, and
					// setMessageSignature attaches it to this option.
					cnlsig = n.getChildNodes();
					setMessageSignature(cnlsig, consumerOption);
					break;
				case 2040: // TRANSFORMATION
					cnsmr_txfm = getTextNodeValue(n);
					consumerOption.setTransformation(cnsmr_txfm);
					break;
				default:
					AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
			}

		}
		AQxmlDebug.trace(5, "AQxmlConverter.genConsumerOption","Return Consumer Option");
		return consumerOption;
	}

	
	/**
	 * Generate a message list
	 */
	Vector genMessageList(NodeList nl)
			throws AQxmlException
	{
		// Builds one message per MESSAGE child, in document order, through i_genMessage.
		// MESSAGE_COUNT is accepted and ignored, so the list size comes only from the MESSAGE
		// elements. msg_type must already be set. An empty set yields an empty Vector, not null.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		Vector xml_msg_list = null;
		printUtil("genMessageList");
		AQxmlDebug.trace(4, "AQxmlConverter.genMessageList", "entry");
		AQxmlDebug.trace(5, "AQxmlConverter.genMessageList","NL: "+nl.getLength());
		xml_msg_list = new Vector();
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);

			if(xmlElement == null)
			{
				AQxmlDebug.trace(4, "AQxmlConverter.genMessageList", "Null Element");
				continue;
			}

			switch(xmlElement.intValue())
			{
				case 360: // MESSAGE
					cnl = n.getChildNodes();
					i_genMessage(cnl, xml_msg_list);
					break;
				case 790: // MESSAGE_COUNT
					break;
				default:
					AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
					break;
				}
		}
		return xml_msg_list;
	}
	
	/**
	 * generate producer option
	 */
	AQxmlProducerOption genProducerOption( NodeList nl)
			throws AQxmlException
	{
		// Works like genConsumerOption. The AQxmlProducerOption exists only after DESTINATION, so
		// that element must come first, and each later child sets one field. Unknown local names
		// are skipped; known but unexpected ones give 401.
		Node n = null;
		Integer xmlElement = null;
		String destination = null;
		String dest_owner = null;
		String dest_name = null;
		int msg_priority = 0;
		int msg_expiration = 0;
		int seq_number = 0;
		String db_link = null;
		int source_qid = 0;
		String prod_txfm = null;
		NodeList rl_cnl = null;
		AQxmlProducerOption prodOption = null;
		String visib = null;
		printUtil("genProducerOption");
		AQxmlDebug.trace(4, "AQxmlConverter.genProducerOption","entry");
		AQxmlDebug.trace(5, "AQxmlConverter.genProducerOption","NL: "+nl.getLength());
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);
			
			if(xmlElement == null)
			{
				AQxmlDebug.trace(4, "AQxmlConverter.genProducerOption", "Null Element");
				continue;
			}

			switch(xmlElement.intValue())
			{
				case 60: // DESTINATION
					destination = getTextNodeValue(n);
					AQxmlDebug.trace(5, "AQxmlConverter.genProducerOption", "Destination: "+destination);
					String lk_type = null;
					Integer lk_code;
					// A missing lookup_type attribute means a database lookup
					try{
						// Same lookup_type rule as for consumer options: a missing attribute ends
						// up as code 660, and a present one is upper-cased and looked up in
						// elementHashtable.
						lk_type = getAttributeValue(n, "lookup_type");
						lk_code = (Integer)elementHashtable.get(lk_type.toUpperCase());
					}catch(NullPointerException npe)
					{
						lk_code = new Integer(660);
					}
					if(lk_code.intValue() == 660)
					{
						// Owner and queue name are split at the first dot, as for consumer
						// options; without a dot the owner is null.
						int pos = destination.indexOf(".");
				
						if(pos != -1)
						{
							String owner = destination.substring(0, pos);
							String q_name = destination.substring(pos+1);
							prodOption = new AQxmlProducerOption(owner, q_name);
						}
						else
						{
							prodOption = new AQxmlProducerOption(null, destination);
						}
					}else
					{
						AQxmlDebug.trace(5, "AQxmlConverter.genProducerOption", "LDAP: Destination:"+destination);
						prodOption = new AQxmlProducerOption(destination);
					}
					break;
				case 55: // VISIBILITY
					visib = getTextNodeValue(n);
					AQxmlDebug.trace(5, "AQxmlConverter.genProducerOption", "Visibility: "+visib);
					if(visib.equalsIgnoreCase("IMMEDIATE"))
						prodOption.setVisibility(1);
					else if(visib.equalsIgnoreCase("ON_COMMIT"))
						prodOption.setVisibility(2);
					break;
				case 270: // SEQUENCE_NUMBER
					String snum = getTextNodeValue(n);
					// Sequence number and source queue id are read as trimmed ints. Non-numeric
					// text raises NumberFormatException.
					seq_number = Integer.parseInt(snum.trim());
					AQxmlDebug.trace(5, "AQxmlConverter.genProducerOption", "Seq Number: "+seq_number);
					prodOption.setSequenceNumber(seq_number);
					break;
				case 2030: // DATABASE_LINK
					db_link = getTextNodeValue(n);
					AQxmlDebug.trace(5, "AQxmlConverter.genProducerOption", "DB Link: "+db_link);
					prodOption.setDbLink(db_link);
					break;
				case 900: // SOURCE_QID
					String sqid = getTextNodeValue(n);
					source_qid = Integer.parseInt(sqid.trim());
					AQxmlDebug.trace(5, "AQxmlConverter.genProducerOption", "Source QID: "+source_qid);
					prodOption.setSourceQid(source_qid);
					break;
				case 2040: // TRANSFORMATION
					prod_txfm = getTextNodeValue(n);
					AQxmlDebug.trace(5, "AQxmlConverter.genProducerOption", "Transformation:"+prod_txfm);
					prodOption.setTransformation(prod_txfm);
					break;
				default: 
					AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
			}

		}
		return prodOption;
	}
	
    /**
     * Generates recipient list
     */
    Vector genRcptList(NodeList nl, int msg_type)
    		throws AQxmlException
    {
		// Each RECIPIENT child becomes one AQxmlAgent through parseAgentParams, appended in order;
		// duplicates are kept. Any other known tag gives 401, and an element with no recipients
		// yields an empty Vector.
		Node n = null;
		Integer xmlElement = null;
		Vector rl_vector = null;
		NodeList rcpt_nl = null;
		Object rl_agent = null;
		printUtil("genRcptList");
		AQxmlDebug.trace(4, "AQxmlConverter.genRcptList", "entry");
		rl_vector = new Vector();
		
		AQxmlDebug.trace(5, "genRcptList", " NL: "+nl.getLength());
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);

			if(xmlElement == null)
			{
				AQxmlDebug.trace(4, "AQxmlConverter.genRcptList", "Null Element");
				continue;
			}

			switch(xmlElement.intValue())
			{
				case 100: // RECIPIENT
					rcpt_nl = n.getChildNodes();
					rl_agent = parseAgentParams(rcpt_nl);
					rl_vector.addElement(rl_agent);
					break;
				default: 
					AQxmlError.throwAQEx(401, "Invalid tag name: "+n.getNodeName());
					break;
			}
		}
		return rl_vector;
	}
    
	/**
	 * Generate register option
	 */
	AQxmlRegisterOption genRegisterOption( NodeList nl)
		throws AQxmlException
			{
				// DESTINATION creates the register option, and CONSUMER_NAME and NOTIFY_URL then
				// set fields on it, so DESTINATION must come first. The database path uses the
				// four-argument constructor with the last two arguments null; the LDAP path uses
				// the three-argument one.
				Node n = null;
				Integer xmlElement = null;
				String destination = null;
				String consumer_name = null;
				String notify_url = null;
				AQxmlRegisterOption reg_option = null;
				printUtil("genRegisterOption");
				AQxmlDebug.trace(4, "AQxmlConverter.genRegisterOption","entry");
				AQxmlDebug.trace(5, "AQxmlConverter.genRegisterOption","NL: "+nl.getLength());
				for(int i = 0; i < nl.getLength(); i++)
				{
					n = nl.item(i);
					xmlElement = getNextAQElement(n);
			
					if(xmlElement == null)
					{
						AQxmlDebug.trace(4, "AQxmlConverter.genRegisterOption", "Null Element");
						continue;
					}

					switch(xmlElement.intValue())
					{
						case 60: // DESTINATION
							destination = getTextNodeValue(n);
							AQxmlDebug.trace(5, "AQxmlConverter.genRegisterOption", "Destination: "+destination);
							
							String lk_type = null;
							Integer lk_code;
							// A missing lookup_type attribute means a database lookup
							try{
								lk_type = getAttributeValue(n, "lookup_type");
								lk_code = (Integer)elementHashtable.get(lk_type.toUpperCase());
							}catch(NullPointerException npe)
							{
								lk_code = new Integer(660);
							}
							if(lk_code.intValue() == 660)
							{
								// Owner and queue name are split at the first dot; with no dot the
								// owner is null and the whole text is the queue name.
								int pos = destination.indexOf(".");
				
								if(pos != -1)
								{
									String owner = destination.substring(0, pos);
									String q_name = destination.substring(pos+1);
									reg_option = new AQxmlRegisterOption(owner, q_name, null, null);
								}
								else
								{
							
									reg_option = new AQxmlRegisterOption(null, destination, null, null);
								}
							}else
							{
								AQxmlDebug.trace(5, "AQxmlConverter.setOracleJmsProperties", "LDAP: Destination:"+destination);
								reg_option = new AQxmlRegisterOption(destination, null, null);
							}
							break;
						case 120: // CONSUMER_NAME
							consumer_name = getTextNodeValue(n);
							AQxmlDebug.trace(5, "AQxmlConverter.genRegisterOption", "Consumer Name: "+consumer_name);
							reg_option.setConsumerName(consumer_name);
							break;
						case 190: // NOTIFY_URL
							notify_url = getTextNodeValue(n);
							AQxmlDebug.trace(5, "AQxmlConverter.genRegisterOption","Notify Url: "+notify_url);
							reg_option.setUrl(notify_url);
							break;
						default: 
							AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
							break;
					}
				}
				return reg_option;
	}
	
	/**
	 * generate AQxml document from DOM tree
	 */
	AQxmlDocument[] generateAQxmlDocument(NodeList nl)
			throws AQxmlException
	{
		// Each child of nl is one operation. The array is sized to nl's length but is filled from
		// index 0 only by operations that produce a document, so skipped names and
		// AQXMLNOTIFICATION leave trailing nulls. For example, children AQXMLSEND,
		// AQXMLNOTIFICATION, AQXMLCOMMIT give an array of length 3: send at 0, commit at 1 and
		// null at 2.
		Node n = null;
		Integer xmlElement = null;
		AQxmlDocument[] retDocs = null;
		String local_name = null;
		String namespace = null;
		NodeList cnl = null;
		int j = 0;
		printUtil("generateAQxmlDocument");
		AQxmlDebug.trace(4, "AQxmlConverter.generateAQxmlDocument","entry");
		try
		{
			AQxmlDebug.trace(5, "AQxmlConverter.generateAQxmlDocument","NL: "+nl.getLength());
			retDocs = new AQxmlDocument[nl.getLength()];
			for(int i = 0; i < nl.getLength(); i++)
			{
				n = nl.item(i);
				xmlElement = getNextAQElement(n);
				printNodeNSInfo(n);
				if(xmlElement == null)
				{
					AQxmlDebug.trace(4, "AQxmlConverter.generateAQxmlDocument", "Null Element");
					continue;
				}
				
				switch(xmlElement.intValue())
				{
					case 300: // AQXMLNOTIFICATION
						break;
					case 620: // AQXMLSEND
						// msg_type is read from the payload before the children are parsed,
						// because the message builders reached from processSend pick the message
						// class from it.
						msg_type = getMessageType(n);
						cnl = n.getChildNodes();
						retDocs[j] = processSend(cnl, 1);
						j++;
						break;
					case 640: // AQXMLPUBLISH
						msg_type = getMessageType(n);
						cnl = n.getChildNodes();
						// Publish shares processSend; the flag 2 makes it build a publish request
						// instead of a send request.
						retDocs[j] = processSend(cnl, 2);
						j++;
						break;
					case 630: // AQXMLRECEIVE
						// Receive does not set msg_type, so the field keeps whatever an earlier
						// operation, in this call or an earlier one, left in it.
						cnl = n.getChildNodes();
						retDocs[j] = processReceive(cnl); 
						j++;
						break;
					case 290: // AQXMLPUSH
						msg_type = getMessageType(n);
						cnl = n.getChildNodes();
						retDocs[j] =  processPush(cnl);
						j++;
						break;
					case 650: // AQXMLREGISTER
						cnl = n.getChildNodes();
						retDocs[j] =  processRegister(cnl);
						j++;
						break;
					case 310: // AQXMLSEQUENCENUMBER
						cnl = n.getChildNodes();
						retDocs[j] = processSequenceNumReq(cnl);
						j++;
						break;
					case 311: // AQXMLQUEUETYPEINFO
						cnl = n.getChildNodes();
						retDocs[j] = processQueueTypeReq(cnl);
						j++;
						break;
					case 680: // AQXMLCOMMIT
						// Commit and rollback have no children to read; only the element code is
						// passed.
						retDocs[j] = processCommitOrRollback(680);
						j++;
						break;
					case 690: // AQXMLROLLBACK
						retDocs[j] = processCommitOrRollback(690);
						j++;
						break;
					default: 
						AQxmlError.throwAQEx(401, "Invalid Idap Tag: "+n.getNodeName());
				}
			}
			return retDocs;
		}//end try
		catch(AQxmlException aqxml_ex)
		{
			// An AQxmlException is rethrown unchanged, so codes such as 401 set deeper keep their
			// meaning. Any other exception, including NumberFormatException from integer fields
			// and ClassCastException from the XMLElement casts, is reported as 404.
			throw aqxml_ex;
		}
		catch(Exception ex)
		{
			AQxmlDebug.traceEx(3, "AQxmlConverter.generateAQxmlDocument-ex", ex);
			AQxmlError.throwAQEx(404, ex);
		}
		return retDocs;
	}
	
	/**
	 * gets the attribute value of the given node
	 */
	String getAttributeValue(Node n, String attributename)
	{
		// n must be an XMLElement. When the attribute is absent, getAttributeNode returns null and
		// the trace line throws NullPointerException; the DESTINATION parsers treat that exception
		// as "no lookup_type".
		XMLElement e = (XMLElement)n;
		Attr attribute = e.getAttributeNode(attributename);
		AQxmlDebug.trace(5, "AQxmlConverter.getAttributeValue","Attribute Name : "+ attribute.getName());
		AQxmlDebug.trace(5, "AQxmlConverter.getAttributeValue","Attribute Value: "+ attribute.getValue());
		return attribute.getValue();
	}
	
	/**
	 * 	Gets the message type. For this we need to parse the request node to 
	 * get the local name of the payload node.
	 */
	 int getMessageType(Node n) throws AQxmlException
	{
		// Searches every descendant of the request for message_payload elements in the AQ access
		// namespace and uses only the first one found. The payload kind is the local name of that
		// element's first child, which must be an element because it is cast to XMLElement. A
		// request without message_payload gives 401.
		NodeList cnl = null;
		NodeList msg_type_cnl = null;
		Node msg_node = null;
		String msg_node_name = null;
		String msg_node_local_name = null;
		cnl = ((XMLElement)n).getElementsByTagName("message_payload","http://ns.oracle.com/AQ/schemas/access");
		if(cnl.item(0) == null)
			AQxmlError.throwAQEx(401, "Invalid message type");
		msg_type_cnl = cnl.item(0).getChildNodes();
		msg_node = msg_type_cnl.item(0);
		msg_node_name = msg_node.getNodeName();
		msg_node_local_name = ((XMLElement)msg_node).getLocalName();
		int ret_msg_type;
		AQxmlDebug.trace(4, "AQxmlConverter.getMessageType", "Node Name: "+msg_node_name+" Local Name: "+msg_node_local_name);
		// Names are compared ignoring case: JMS_TEXT_MESSAGE gives 0, JMS_BYTES_MESSAGE 1,
		// JMS_MAP_MESSAGE 2, JMS_OBJECT_MESSAGE 3, RAW 5 and anything else 4, which is an ADT
		// body. These numbers equal the codes the same names have in elementHashtable, and
		// setMessagePayload relies on that match.
		if(msg_node_local_name.equalsIgnoreCase("JMS_TEXT_MESSAGE"))
			ret_msg_type = 0;
		else if(msg_node_local_name.equalsIgnoreCase("JMS_MAP_MESSAGE"))
			ret_msg_type = 2;
		else if (msg_node_local_name.equalsIgnoreCase("JMS_BYTES_MESSAGE"))
			ret_msg_type =  1;
		else if(msg_node_local_name.equalsIgnoreCase("JMS_OBJECT_MESSAGE"))
			ret_msg_type = 3;
		else if(msg_node_local_name.equalsIgnoreCase("RAW"))
			 ret_msg_type = 5;
		else
			ret_msg_type = 4;
		AQxmlDebug.trace(4, "AQxmlConverter.getMessageType", "Message Type: "+ret_msg_type);
		return ret_msg_type;

	}
	
	/**
	 * Given a node returns the code of its AQ element. If there is no AQ element corresponding to that node
	 * null is returned. We use this because of the structure in AQ/XML document/schema. If this
	 * assumption breaks down then we would have to use Namespaces.
	 */
	Integer getNextAQElement(Node n)
		throws AQxmlException
	{
		// The namespace is read only for tracing. Matching uses the upper-cased local name alone,
		// so a Destination or DESTINATION element in any namespace gives 60. Null means the name
		// is not in the table; most callers skip such children, and the signature parsers map them
		// to -1. Each node passed here must be an XMLElement because of the cast.
		Integer xmlElement = null;
		String nodename = null;
		String local_name = null;
		String namespace = null;
		nodename = n.getNodeName();
		local_name = ((XMLElement)n).getLocalName();
		namespace = ((XMLElement)n).getNamespace();
		AQxmlDebug.trace(5, "AQxmlConverter.genNextAQElement", "Full Node name: "+namespace+" "+local_name);
		AQxmlDebug.trace(5, "AQxmlConverter.genNextAQElement", " finding :"+local_name.toUpperCase());
		xmlElement = (Integer)elementHashtable.get(local_name.toUpperCase());
		AQxmlDebug.trace(5, "AQxmlConverter.genNextAQElement", "XML ELEMENT: "+xmlElement);
		return xmlElement;
	}
	
	/**
	 * Gets the node list which has the corresponding node tag name.
	 */
	NodeList getNodeList(NodeList nl, String node_name) throws AQxmlException
	{
		// Scans nl from the start for the first element whose local name matches node_name,
		// ignoring case, and returns that element's children. The loop stops at the last index,
		// and the check after it tells a match apart from reaching the end. nl must hold at least
		// one element, because item(0) is cast and read before any length check. No match gives
		// 401.
		Node n = null;
		String n_name = null;
		NodeList ret_nl = null;
		int i = 0;
		String n_local_name = null;
		AQxmlDebug.trace(5, "AQxmlConverter.getNodeList","NL: "+nl.getLength());
		n = nl.item(i);
		n_local_name = ((XMLElement)n).getLocalName();
		while(!n_local_name.equalsIgnoreCase(node_name) && (i + 1) < nl.getLength())
		{
			i++;
			n = nl.item(i);
			n_local_name = ((XMLElement)n).getLocalName();
		}
		if(n_local_name.equalsIgnoreCase(node_name))
		{
			ret_nl = n.getChildNodes();
		}
		else
		{
			AQxmlDebug.trace(4, "AQxmlConverter.getNodeList", "Error: node is not "+node_name);
			AQxmlError.throwAQEx(401, node_name+ " Node not found");
		}
		return ret_nl;
	}
	
	/**
	 * Gets the text value of the given node. If there is none you get null
	 */
	String getTextNodeValue(Node n)
	{
		// Returns the value of the node's last child, so a text-only element such as one holding
		// abc returns "abc". A null node or an element with no children gives null. If the last
		// child is itself an element, DOM gives null for its value.
		String str = null;
		if(n != null)
		{
			Node ln = n.getLastChild();
			if (ln != null)
			{
				str = ln.getNodeValue();
				AQxmlDebug.trace(5, "AQxmlConverter.getTextNodeValue-1", "Value: "+str);
			}
			else
			{
				str = null;
				AQxmlDebug.trace(5, "AQxmlConverter.getTextNodeValue-2", "Value: "+str);
			}
		}
		else
		{
			str = null;
			AQxmlDebug.trace(5, "AQxmlConverter.getTextNodeValue-3", "Value: "+str);
		}
		return str;
	}
	
	/**
	 * generate message from DOM tree. This is the internal methods which checks the msg_type and 
	 * sets the payload
	 */
	void i_genMessage(NodeList nl, Vector xml_msg_list)
			throws AQxmlException
	{
		// The message class is picked from msg_type first, so the header, payload and signature
		// handlers below all receive the same wrapper. Types 0-3 wrap a new AQ JMS message, 4 an
		// ADT message that holds a DOM body, and 5 a raw byte message.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		AQxmlMessage xml_msg = null;
		printUtil("i_genMessage");
		AQxmlDebug.trace(4, "AQxmlConverter.i_genMessage", "entry");
		try{
			if(msg_type == -1)
				AQxmlError.throwAQEx(401, "message type not set");
			switch(msg_type)
			{
				case 0: // JMS_TEXT_MESSAGE
					AQxmlDebug.trace(5, "AQxmlConverter.i_genMessage", "Instantiated JMS Text Message");
					xml_msg = new AQxmlJmsTextMessage(new AQjmsTextMessage());
					break;
				case 1: // JMS_BYTES_MESSAGE
					AQxmlDebug.trace(5, "AQxmlConverter.i_genMessage", "Instantiated JMS Bytes Message");
					xml_msg = new AQxmlJmsBytesMessage(new AQjmsBytesMessage());
					break;
				case 2: // JMS_MAP_MESSAGE
					AQxmlDebug.trace(5, "AQxmlConverter.i_genMessage", "Instantiated JMS Map Message");
					xml_msg = new AQxmlJmsMapMessage(new AQjmsMapMessage());
					break;
				case 3: // JMS_OBJECT_MESSAGE
					AQxmlDebug.trace(5, "AQxmlConverter.i_genMessage", "Instantiated JMS Object Message");
					xml_msg = new AQxmlJmsObjectMessage(new AQjmsObjectMessage());
					break;
				case 4: // XML ADT message
					AQxmlDebug.trace(5, "AQxmlConverter.i_genMessage", "Instantiated Xml Adt Message");
					xml_msg = new AQxmlAdtMessage();
					break;
				case 5: // RAW
					AQxmlDebug.trace(5, "AQxmlConverter.i_genMessage", "Instantiated Raw Message");
					xml_msg = new AQxmlRawMessage();
					break;
				default:
					AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
					break;
			}
			AQxmlDebug.trace(5, "AQxmlConverter.i_genMessage", "NL: "+nl.getLength());
			for(int i = 0; i < nl.getLength(); i++)
			{
				n = nl.item(i);
				xmlElement = getNextAQElement(n);
				
				if(xmlElement == null)
				{
					AQxmlDebug.trace(4, "AQxmlConverter.i_genMessage", "Null Element");
					continue;
				}

				// Children may come in any order, and MESSAGE_NUMBER is accepted and ignored. The
				// wrapper is appended only after every child has been handled; a JMSException from
				// a JMS setter is reported as 406.
				switch(xmlElement.intValue())
				{
					case 380: // MESSAGE_HEADER
						cnl = n.getChildNodes();
						setMessageHeader(cnl, xml_msg);
						break;
					case 280: // MESSAGE_NUMBER
						break;
					case 610: // MESSAGE_PAYLOAD
						cnl = n.getChildNodes();
						setMessagePayload(cnl, xml_msg);
						break;
					case 1041: // SIGNATURE
						cnl = n.getChildNodes();
						setMessageSignature(cnl, xml_msg);
						break;
					default:
						AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
				}
			}
			xml_msg_list.addElement(xml_msg);

		}//end try
		catch(JMSException jms_ex)
		{
			AQxmlDebug.traceEx(3, "AQxmlConverter.i_genMessage",jms_ex);
			AQxmlError.throwAQEx(406, jms_ex);
		}
	}
	
	/**
	 * internal method to set the payload of the message
	 */
	void i_setMessagePayload(NodeList nl, AQxmlMessage xml_msg)
			throws AQxmlException
	{
		// Handles the children of a typed JMS wrapper element inside message_payload. MAP_DATA and
		// USER_PROPERTIES both go to setUserOrMapProperties, where the child tag (ITEM or
		// PROPERTY) decides between a map entry and a message property. ADT type 4 is rejected,
		// but only once a recognised child is reached.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		printUtil("i_setMessagePayload");
		AQxmlDebug.trace(4, "AQxmlConverter.i_setMessagePayload", "entry");
		AQxmlDebug.trace(5, "AQxmlConverter.i_setMessagePayload","NL: "+nl.getLength());
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);
			if(xmlElement == null)
			{
				AQxmlDebug.trace(4, "AQxmlConverter.i_setMessagePayload", "Null Element");
				continue;
			}
			if(msg_type == 4)
			{
				AQxmlError.throwAQEx(401, "Invalid message type");
			}
			switch(xmlElement.intValue())
			{
				case 700: // TEXT_DATA
					setTextData(n, xml_msg);
					break;
				case 710: // MAP_DATA
					cnl = n.getChildNodes();
					setUserOrMapProperties(cnl, xml_msg);
					break;
				// Bytes data and serialized-object data share one handler; it uses msg_type to
				// choose between writeBytes and setBytesData.
				case 720: // BYTES_DATA
					setBytesData(n, xml_msg);
					break;
				case 730: // SER_OBJECT_DATA
					setBytesData(n, xml_msg);
					break;
				case 740: // ORACLE_JMS_PROPERTIES
					cnl = n.getChildNodes();
					setOracleJmsProperties(cnl, xml_msg);
					break;
				case 570: // USER_PROPERTIES
					cnl = n.getChildNodes();
					setUserOrMapProperties(cnl, xml_msg);
					break;
				default:
					AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
					break;
			}
		}
	}
	
	/**
	 * internal method to set Message Signature
	 */
	void i_setMessageSignReference(NodeList nl, AQxmlSignature sign)
			throws AQxmlException
	{
		// Reads a reference element: the Algorithm attribute of DigestMethod and the hex text of
		// DigestValue, decoded two digits per byte. Unknown children are only traced, unlike the
		// 401 errors most other parsers raise.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		printUtil("i_setMessageSignReference");
		AQOracleDebug.trace(5, "AQxmlConverter.i_setMessageSignReference" , "entry");
		AQOracleDebug.trace(5, "i_setMessageSignReference", "NL: "+nl.getLength());
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);
			if(xmlElement == null)
				xmlElement = new Integer(-1);
			
			switch(xmlElement.intValue())
			{
			    case 1046: // DIGESTMETHOD
					String algoval = getAttributeValue(n, "Algorithm");
					sign.setDigalgo(algoval);
					break;

				case 1047: // DIGESTVALUE
					String bytes_payload = getTextNodeValue(n);
					byte[] bdata=null;
					bdata = convertHexStringToByte(bytes_payload);
					sign.setDigval(bdata);
					break;

				default: 
					AQOracleDebug.trace(5, "i_setMessageSignReference: Unprocessed xml tag: ",n.getNodeName()); 
					break;
			}
		}
	}
	
	/**
	 * internal method to set Message Signature
	 */
	void i_setMessageSignReference(NodeList nl, AQjmsSignature sign)
			throws AQxmlException
	{
		// Same walk as the AQxmlSignature overload, but each setter goes through AQSignature and
		// may throw SQLException, which is reported as 410. The cast requires AQjmsSignature to be
		// an AQSignature.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		printUtil("i_setMessageSignReference");
		AQOracleDebug.trace(5, "AQxmlConverter.i_setMessageSignReference", "entry");
		AQOracleDebug.trace(5, "i_setMessageSignReference", "NL: "+nl.getLength());
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);
			if(xmlElement == null)
				xmlElement = new Integer(-1);
			
			switch(xmlElement.intValue())
			{
			    case 1046: // DIGESTMETHOD
					String algoval = getAttributeValue(n, "Algorithm");
					try{
						((AQSignature)sign).setDigalgo(algoval);
					}catch(SQLException sql_ex)
					{
						AQxmlDebug.traceEx(3, "AQxmlConverter.setMessageSignature", sql_ex);
						AQxmlError.throwAQEx(410, sql_ex);
					}
					break;

				case 1047: // DIGESTVALUE
					String bytes_payload = getTextNodeValue(n);
					byte[] bdata=null;
					bdata = convertHexStringToByte(bytes_payload);
					try{
						((AQSignature)sign).setDigval(bdata);
					}catch(SQLException sql_ex)
					{
						AQxmlDebug.traceEx(3, "AQxmlConverter.setMessageSignature", sql_ex);
						AQxmlError.throwAQEx(410, sql_ex);
					}
					break;

				default: 
					AQOracleDebug.trace(5, "i_setMessageSignReference: Unprocessed xml tag: ",n.getNodeName()); 
					break;
			}
		}
	}
	
	/**
	 * internal method to set Message Signature
	 */
	void i_setMessageSignedInfo(NodeList nl, AQxmlSignature sign)
			throws AQxmlException
	{
		// Reads the signed-info element: CanonicalizationMethod and SignatureMethod each give an
		// Algorithm attribute, and Reference goes to i_setMessageSignReference for the digest.
		// Child order does not matter; a repeated child overwrites the earlier value.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		printUtil("i_setMessageSignedInfo");
		AQOracleDebug.trace(5, "AQxmlConverter.i_setMessageSignedInfo", "entry");
		AQOracleDebug.trace(5, "i_setMessageSignedInfo", "NL: "+nl.getLength());
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);
			if(xmlElement == null)
				xmlElement = new Integer(-1);
			
			switch(xmlElement.intValue())
			{
				case 1043: // CANONICALIZATIONMETHOD
					String algoval = getAttributeValue(n, "Algorithm");
					sign.setCanalgo(algoval);
					break;

				case 1045: // REFERENCE
					cnl = n.getChildNodes();
					i_setMessageSignReference(cnl, sign);
					break;

				case 1044: // signature method
					// algoval was declared in the CANONICALIZATIONMETHOD case; a switch body is
					// one scope, so this case reassigns the same variable.
					algoval = getAttributeValue(n, "Algorithm");
					sign.setSigalgo(algoval);
					break;

				default: 
					AQOracleDebug.trace(5, "i_setMessageSignedInfo:Unprocessed xml tag: ",n.getNodeName()); 
					break;
			}
		}
	}
	
	/**
	 * internal method to set Message Signature
	 */
	void i_setMessageSignedInfo(NodeList nl, AQjmsSignature sign)
			throws AQxmlException
	{
		// Same walk for the JMS signature kind; each setter's SQLException is reported as 410.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		printUtil("i_setMessageSignedInfo");
		AQOracleDebug.trace(5, "AQxmlConverter.i_setMessageSignedInfo", "entry");
		AQOracleDebug.trace(5, "i_setMessageSignedInfo", "NL: "+nl.getLength());
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);
			if(xmlElement == null)
				xmlElement = new Integer(-1);
			
			switch(xmlElement.intValue())
			{
				case 1043: // CANONICALIZATIONMETHOD
					String algoval = getAttributeValue(n, "Algorithm");
					try{
						((AQSignature)sign).setCanalgo(algoval);					
					}catch(SQLException sql_ex)
					{
						AQxmlDebug.traceEx(3, "AQxmlConverter.setMessageSignature", sql_ex);
						AQxmlError.throwAQEx(410, sql_ex);
					}
					break;

				case 1045: // REFERENCE
					cnl = n.getChildNodes();
					i_setMessageSignReference(cnl, sign);
					break;

				case 1044: // signature method
					algoval = getAttributeValue(n, "Algorithm");
					try{
						((AQSignature)sign).setSigalgo(algoval);						
					}catch(SQLException sql_ex)
					{
						AQxmlDebug.traceEx(3, "AQxmlConverter.setMessageSignature", sql_ex);
						AQxmlError.throwAQEx(410, sql_ex);
					}
					break;

				default: 
					AQOracleDebug.trace(5, "i_setMessageSignedInfo:Unprocessed xml tag: ",n.getNodeName()); 
					break;
			}
		}
	}
	
	/**
	 * sets user or map properties
	 */
	void i_setUserOrMapProperties(NodeList nl, AQxmlMessage xml_msg, boolean called_from_user_prop)
				throws AQxmlException
	{
		// Walks the children of one PROPERTY or ITEM element. NAME only records nv_name, and each
		// typed value is stored under the most recent name, so NAME must come before its value.
		// The flag picks message-property setters (true) or map-message setters (false); the map
		// path casts to AQjmsMapMessage, so ITEM entries need a map message.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		String nv_name = null;
		String nv_string_value = null;
		Integer nv_int_value = null;
		long nv_long_value = 0;
		Double nv_double_value = null;
		Boolean nv_bool_value = null;
		Float nv_float_value = null;
		Short nv_short_value = null;
		Byte nv_byte_value = null;
		AQjmsMessage msg = null;
		printUtil("i_setUserOrMapProperties");
		AQxmlDebug.trace(4, "AQxmlConverter.i_setUserOrMapProperties", "entry");
		
		// Only JMS wrappers have property storage, so ADT and raw messages are rejected with 401
		// before any child is read.
		if(xml_msg instanceof AQxmlJmsMessage)
			msg = (AQjmsMessage)((AQxmlJmsMessage)xml_msg).getJmsMessage();
		else
			AQxmlError.throwAQEx(401, "Invalid Message type");
		try
		{
			AQxmlDebug.trace(5, "AQxmlConsumer.i_setUserOrMapProperties", "NL: "+nl.getLength());
			for(int i = 0; i < nl.getLength(); i++)
			{
				n = nl.item(i);
				xmlElement = getNextAQElement(n);
		
				if(xmlElement == null)
				{
					AQxmlDebug.trace(5, "AQxmlConsumer.i_setUserOrMapProperties", "Null element");
					continue;
				}
				switch(xmlElement.intValue())
				{
					case 590: // NAME
						nv_name = getTextNodeValue(n);
						AQxmlDebug.trace(5, "AQxmlConsumer.i_setUserOrMapProperties", "name: "+nv_name);
						break;
					case 600: // INT_VALUE
						nv_string_value = getTextNodeValue(n);
						AQxmlDebug.trace(5, "AQxmlConsumer.i_setUserOrMapProperties", "int_value: "+nv_string_value);
						// Numeric values go through the wrapper constructors, which do not trim,
						// so " 5" raises NumberFormatException. On the generateAQxmlDocument path
						// that becomes 404.
						nv_int_value = new Integer(nv_string_value);
						if(called_from_user_prop)
						{
							msg.setObjectProperty(nv_name, nv_int_value);
						}
						else
						{
							((AQjmsMapMessage)msg).setObject(nv_name, nv_int_value);
						}
						break;
					case 601: // LONG_VALUE
						nv_string_value = getTextNodeValue(n);
						// Long is the only value kind stored through a typed setter
						// (setLongProperty or setLong) instead of as an object.
						nv_long_value = Long.parseLong(nv_string_value);
						AQxmlDebug.trace(5, "AQxmlConsumer.i_setUserOrMapProperties", "long_value: "+nv_long_value);
						if(called_from_user_prop)
						{
							msg.setLongProperty(nv_name, nv_long_value);
						}
						else
						{
							((AQjmsMapMessage)msg).setLong(nv_name, nv_long_value);
						}
						break;
					case 602: // DOUBLE_VALUE
						nv_string_value = getTextNodeValue(n);
						AQxmlDebug.trace(5, "AQxmlConsumer.i_setUserOrMapProperties", "double_value: "+nv_string_value);
						nv_double_value = new Double(nv_string_value);
						if(called_from_user_prop)
						{
							msg.setObjectProperty(nv_name, nv_double_value);
						}
						else
						{
							((AQjmsMapMessage)msg).setObject(nv_name, nv_double_value);
						}
						break;
					case 603: // BOOLEAN_VALUE
						nv_string_value = getTextNodeValue(n);
						AQxmlDebug.trace(5, "AQxmlConsumer.i_setUserOrMapProperties", "boolean_value: "+nv_string_value);
						// Boolean(String) is true only for "true" in any case. Any other text,
						// including "1" or "yes", stores false without failing.
						nv_bool_value = new Boolean(nv_string_value);
						if(called_from_user_prop)
						{
							msg.setObjectProperty(nv_name, nv_bool_value);
						}
						else
						{
							((AQjmsMapMessage)msg).setObject(nv_name, nv_bool_value);
						}
						break;
					case 604: // FLOAT_VALUE
						nv_string_value = getTextNodeValue(n);
						AQxmlDebug.trace(5, "AQxmlConsumer.i_setUserOrMapProperties", "float_value: "+nv_string_value);
						nv_float_value = new Float(nv_string_value);
						if(called_from_user_prop)
						{
							msg.setObjectProperty(nv_name, nv_float_value);
						}
						else
						{
							((AQjmsMapMessage)msg).setObject(nv_name, nv_float_value);
						}
						break;
					case 605: // STRING_VALUE
						// String values are stored as given; an empty element passes null.
						nv_string_value = getTextNodeValue(n);
						AQxmlDebug.trace(5, "AQxmlConsumer.i_setUserOrMapProperties", "str_value: "+nv_string_value);
						if(called_from_user_prop)
						{
							msg.setObjectProperty(nv_name, nv_string_value);
						}
						else
						{
							((AQjmsMapMessage)msg).setObject(nv_name, nv_string_value);
						}
						break;
					case 606: // SHORT_VALUE
						nv_string_value = getTextNodeValue(n);
						AQxmlDebug.trace(5, "AQxmlConsumer.i_setUserOrMapProperties", "short_value: "+nv_string_value);
						nv_short_value = new Short(nv_string_value);
						if(called_from_user_prop)
						{
							msg.setObjectProperty(nv_name, nv_short_value);
						}
						else
						{
							((AQjmsMapMessage)msg).setObject(nv_name, nv_short_value);
						}
						break;
					case 607: // BYTE_VALUE
						nv_string_value = getTextNodeValue(n);
						AQxmlDebug.trace(5, "AQxmlConsumer.i_setUserOrMapProperties", "byte_value: "+nv_string_value);
						nv_byte_value = new Byte(nv_string_value);
						if(called_from_user_prop)
						{
							msg.setObjectProperty(nv_name, nv_byte_value);
						}
						else
						{
							((AQjmsMapMessage)msg).setObject(nv_name, nv_byte_value);
						}
						break;
					default:
						AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
						break;
				}
			}
		}catch(JMSException jms_ex)
		{
			AQxmlDebug.traceEx(5, "AQxmlConsumer.i_setUserOrMapProperties", jms_ex);	
			AQxmlError.throwAQEx(406, jms_ex);
		}
	}
	
	/* 
	 * initialize the hash table . Here the string below is the node name of all nodes 
	 * that are interest to us while parsing.
	 */
	private static void initElementHashtable()
	{
		// Keys are upper-case because getNextAQElement upper-cases local names before lookup. The
		// switch statements compare against these numbers, so changing a code means changing every
		// matching case. Codes 0-3 and 5 double as msg_type values, and 660 and 670 are the
		// DATABASE and LDAP results of the lookup_type check.
		AQxmlDebug.trace(5, " AQxmlConverter.initElementHashtable", "initing hash table");
		elementHashtable = new Hashtable();
		elementHashtable.put("PUSH_OPTIONS", new Integer(215));
		elementHashtable.put("AQXMLQUEUETYPEINFO", new Integer(311));
		elementHashtable.put("AQXMLDOCUMENT", new Integer(10));
		elementHashtable.put("SERVER_PROP_OPERATION", new Integer(15));
		elementHashtable.put("CLIENT_OPERATION", new Integer(20));
		elementHashtable.put("TXID", new Integer(30));
		elementHashtable.put("SERVER_OPERATION", new Integer(40));
		elementHashtable.put("PRODUCER_OPTIONS", new Integer(50));
		elementHashtable.put("VISIBILITY", new Integer(55));
		elementHashtable.put("DESTINATION", new Integer(60));
		elementHashtable.put("PRIORITY", new Integer(70));
		elementHashtable.put("EXPIRATION", new Integer(80));
		elementHashtable.put("RECIPIENT_LIST", new Integer(90));
		elementHashtable.put("RECIPIENT", new Integer(100));
		elementHashtable.put("CONSUMER_OPTIONS", new Integer(110));
		elementHashtable.put("CONSUMER_NAME", new Integer(120));
		elementHashtable.put("WAIT_TIME", new Integer(130));
		elementHashtable.put("SELECTOR", new Integer(140));
		elementHashtable.put("MESSAGE_ID", new Integer(150));
		elementHashtable.put("CONDITION", new Integer(170));
		elementHashtable.put("DEQUEUE_MODE", new Integer(125));
		elementHashtable.put("NAVIGATION_MODE", new Integer(127));
		elementHashtable.put("REGISTER_OPTIONS", new Integer(180));
		elementHashtable.put("NOTIFY_URL", new Integer(190));
		elementHashtable.put("QOS", new Integer(200));
		elementHashtable.put("BATCH_SIZE", new Integer(210));
		elementHashtable.put("STATUS_RESPONSE", new Integer(220));
		elementHashtable.put("ACKNOWLEDGE", new Integer(230));
		elementHashtable.put("STATUS_CODE", new Integer(240));
		elementHashtable.put("ERROR_MESSAGE", new Integer(250));
		elementHashtable.put("SEQUENCE_INFO", new Integer(260));
		elementHashtable.put("SEQUENCE_NUMBER", new Integer(270));
		elementHashtable.put("MESSAGE_NUMBER", new Integer(280));
		elementHashtable.put("AQXMLPUSH", new Integer(290));
		elementHashtable.put("AQXMLNOTIFICATION", new Integer(300));
		// AQXMLSEQUENCENUMBER is 310 and AQXMLQUEUETYPEINFO is 311; both are case labels in
		// generateAQxmlDocument, so they must stay distinct from every other top-level code.
		elementHashtable.put("AQXMLSEQUENCENUMBER", new Integer(310));
		elementHashtable.put("SEND_RESULT", new Integer(320));
		elementHashtable.put("PUBLISH_RESULT", new Integer(330));
		elementHashtable.put("RECEIVE_RESULT", new Integer(340));
		elementHashtable.put("MESSAGE_SET", new Integer(350));
		elementHashtable.put("MESSAGE", new Integer(360));
		elementHashtable.put("MESSAGE_HEADER", new Integer(380));
		elementHashtable.put("TIMESTAMP", new Integer(390));
		elementHashtable.put("CORRELATION", new Integer(400));
		elementHashtable.put("REPLY_TO", new Integer(410));
		elementHashtable.put("TYPE", new Integer(420));
		elementHashtable.put("MESSAGE_PROPERTIES", new Integer(430));
		elementHashtable.put("SYSTEM_PROPERTIES", new Integer(440));
		elementHashtable.put("DELIVERY_COUNT", new Integer(450));
		elementHashtable.put("MESSAGE_STATE", new Integer(460));
		elementHashtable.put("SENDER_ID", new Integer(470));
		elementHashtable.put("EXCEPTION_QUEUE", new Integer(480));
		elementHashtable.put("DELAY", new Integer(490));
		elementHashtable.put("USERID", new Integer(500));
		elementHashtable.put("APPID", new Integer(510));
		elementHashtable.put("GROUPID", new Integer(520));
		elementHashtable.put("GROUP_SEQUENCE", new Integer(530));
		elementHashtable.put("RECV_TIMESTAMP", new Integer(560));
		elementHashtable.put("USER_PROPERTIES", new Integer(570));
		elementHashtable.put("PROPERTY", new Integer(580));
		elementHashtable.put("NAME", new Integer(590));
		elementHashtable.put("INT_VALUE", new Integer(600));
		elementHashtable.put("LONG_VALUE", new Integer(601));
		elementHashtable.put("DOUBLE_VALUE", new Integer(602));
		elementHashtable.put("BOOLEAN_VALUE", new Integer(603));
		elementHashtable.put("FLOAT_VALUE", new Integer(604));
		elementHashtable.put("SHORT_VALUE", new Integer(606));
		elementHashtable.put("BYTE_VALUE", new Integer(607));
		elementHashtable.put("STRING_VALUE", new Integer(605));
		elementHashtable.put("MESSAGE_PAYLOAD", new Integer(610));
		elementHashtable.put("AQXMLSEND", new Integer(620));
		elementHashtable.put("AQXMLRECEIVE", new Integer(630));
		elementHashtable.put("AQXMLPUBLISH", new Integer(640));
		elementHashtable.put("AQXMLREGISTER", new Integer(650));
		elementHashtable.put("DATABASE",new Integer(660));
		elementHashtable.put("LDAP", new Integer(670));
		elementHashtable.put("AQXMLCOMMIT", new Integer(680));
		elementHashtable.put("AQXMLROLLBACK", new Integer(690));
		elementHashtable.put("TEXT_DATA", new Integer(700));
		elementHashtable.put("MAP_DATA", new Integer(710));
		elementHashtable.put("BYTES_DATA", new Integer(720));
		elementHashtable.put("SER_OBJECT_DATA", new Integer(730));
		elementHashtable.put("ORACLE_JMS_PROPERTIES", new Integer(740));
		elementHashtable.put("PROPERTY_TYPE", new Integer(750));
		elementHashtable.put("DELIVERY_MODE", new Integer(760));
		elementHashtable.put("NUMBER", new Integer(770));
		elementHashtable.put("STRING", new Integer(780));
		elementHashtable.put("MESSAGE_COUNT", new Integer(790));
		elementHashtable.put("JMS_TEXT_MESSAGE", new Integer(0));
		elementHashtable.put("JMS_BYTES_MESSAGE", new Integer(1));
		elementHashtable.put("JMS_MAP_MESSAGE", new Integer(2));
		elementHashtable.put("JMS_OBJECT_MESSAGE", new Integer(3));
		elementHashtable.put("ITEM", new Integer(840));
		elementHashtable.put("ITEM_TYPE", new Integer(850));
		elementHashtable.put("AGENT_ALIAS", new Integer(855));
		elementHashtable.put("AGENT_NAME", new Integer(860));
		elementHashtable.put("ADDRESS", new Integer(870));
		elementHashtable.put("PROTOCOL", new Integer(880));
		elementHashtable.put("DBLINK", new Integer(890));
		elementHashtable.put("DATABASE_LINK", new Integer(2030));
		elementHashtable.put("SOURCE_QID", new Integer(900));
		elementHashtable.put("QID", new Integer(2020));
		elementHashtable.put("SIGNATURE", new Integer(1041));
		elementHashtable.put("SIGNEDINFO", new Integer(1042));
		elementHashtable.put("CANONICALIZATIONMETHOD", new Integer(1043));
		elementHashtable.put("SIGNATUREMETHOD", new Integer(1044));
		elementHashtable.put("REFERENCE", new Integer(1045));
		elementHashtable.put("DIGESTMETHOD", new Integer(1046));
		elementHashtable.put("DIGESTVALUE", new Integer(1047));
		elementHashtable.put("SIGNATUREVALUE", new Integer(1048));
		elementHashtable.put("RAW", new Integer(5));
		elementHashtable.put("TRANSFORMATION", new Integer(2040)); 
	}
	
	/**
	 * Checks if the given namespace is the oracle flavour of 
	 * AQ/XML namespace
	 */
	boolean isAQNamespace(String ns)
	{
		// Compares the namespace against the AQ access namespace string, ignoring case. ns must be
		// non-null because equalsIgnoreCase is called on it.
		AQxmlDebug.trace(5, "AQxmlConverter.isAQNamespace", "NS: "+ns);
		boolean flag;
		if(ns.equalsIgnoreCase("http://ns.oracle.com/AQ/schemas/access"))
			flag = true;
		else
			flag = false;
		return flag;
	}
	
	/**
	 * Checks if the given namepsace is the oracle flavout of
	 * IDAP or DSML namespace
	 */
	boolean isIdapNamespace(String ns)
	{
		// Same test against the envelope namespace string; ns must also be non-null here.
		AQxmlDebug.trace(5, "AQxmlConverter.isIdapNamespace", "NS: "+ns);
		boolean flag;
		if(ns.equalsIgnoreCase("http://ns.oracle.com/AQ/schemas/envelope"))
			flag = true;
		else
			flag = false;
		return flag;
	}
	
	/**
	 * parse the agent parameters
	 */
	AQxmlAgent parseAgentParams(NodeList nl)
		throws AQxmlException
	{
		// Collects name, alias, address and protocol from an agent element's children; a repeated
		// tag overwrites the earlier value. Protocol is parsed as a trimmed int and stays 0 when
		// absent.
		Node n = null;
		Integer xmlElement = null;
		String agent_name = null;
		String agent_address = null;
		String agent_protocol = null;
		String agent_alias = null;
		AQxmlAgent ret_agent = null;
		int agt_prot = 0;
		printUtil("parseAgentParams");
		AQxmlDebug.trace(5, "AQxmlConverter.parseAgentParams", "entry");
		AQxmlDebug.trace(5, "parseAgentParams", " NL: "+nl.getLength());
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);

			if(xmlElement == null)
			{
				AQxmlDebug.trace(4, "AQxmlConverter.parseAgentParams", "Null Element");
				continue;
			}
			switch(xmlElement.intValue())
			{
				case 860: // AGENT_NAME
					agent_name = getTextNodeValue(n);
					AQxmlDebug.trace(5, "AQxmlConverter.parseAgentParams", "Name: "+agent_name);
					break;
				case 855: // AGENT_ALIAS
					agent_alias = getTextNodeValue(n);
					AQxmlDebug.trace(5, "AQxmlConverter.parseAgentParams","LDAP alias:"+agent_alias);
					break;
				case 870: // ADDRESS
					agent_address = getTextNodeValue(n);
					AQxmlDebug.trace(5, "AQxmlConverter.parseAgentParams", "Address: "+agent_address);
					break;
				case 880: // PROTOCOL
					agent_protocol = getTextNodeValue(n);
					AQxmlDebug.trace(5, "AQxmlConverter.parseAgentParams", "Protocol: "+agent_protocol);
					agt_prot = Integer.parseInt(agent_protocol.trim());
					break;
				default:
					AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
					
			}// end switch
		} //end for
		// An alias, when present, wins: the alias-only constructor is used and name, address and
		// protocol are dropped. Otherwise all three go to the three-argument constructor, where
		// any of them may be null or 0.
		if(agent_alias == null)
		{
			ret_agent = new AQxmlAgent(agent_name, agent_address, agt_prot);
		}
		else
		{
			ret_agent = new AQxmlAgent(agent_alias);
		}
		return ret_agent;
	}
	
	
	/**
	 * prints the header information
	 */
	 void printHeader(AQjmsMessage msg)
	{
		// Logs header fields and a few message properties at trace level 5. SQLException from the
		// sender id and JMSException from the getters are traced and not rethrown.
		if(msg == null)
			AQxmlDebug.trace(5, "AQxmlConverter.printHeader", "Message is NULL");
		AQjmsAgent agent = new AQjmsAgent();
		try
		{
			AQxmlDebug.trace(5, " ", "Message Id     : "+msg.getJMSMessageID());
			AQxmlDebug.trace(5, " ", "Correlation Id : "+ msg.getJMSCorrelationID());
			AQxmlDebug.trace(5, " ", "Expiration     : "+ msg.getJMSExpiration());
			AQxmlDebug.trace(5, " ", "Priority       : "+ msg.getJMSPriority());
			// The agent built above is replaced by the sender id; the sender lines print only when
			// one is set.
			agent = msg.getSenderID();
			if(agent != null)
			{
				AQxmlDebug.trace(5, " ", "SenderId Name      : "+ agent.getName());
				AQxmlDebug.trace(5, " ", "SenderId Address   : "+ agent.getAddress());
				AQxmlDebug.trace(5, " ", "SenderId Protocol  : "+ agent.getProtocol());
			}
			AQxmlDebug.trace(5, " ", "Exception Queue    : "+ msg.getStringProperty("JMS_OracleExcpQ"));
			AQxmlDebug.trace(5, " ", "Delay              : "+ msg.getStringProperty("JMS_OracleDelay"));
			AQxmlDebug.trace(5, " ", "Msg State          : "+ msg.getStringProperty("JMSXState"));
			
		}catch(SQLException sql_ex)
			{
				AQxmlDebug.traceEx(3,"AQxmlConverter.printHeader1", sql_ex);
			}
			catch(JMSException jms_ex)
			{
				AQxmlDebug.traceEx(3,"AQxmlConverter.printHeader2", jms_ex);
			}
	}
	 
	 /**
	  * prints the message
	  */
	   void printMessage(AQjmsMessage msg)
	  {
	   	// Prints the header first and then the payload; printPayload casts to a text message, so
	   	// msg must be one.
	   	printHeader(msg);
	  	printPayload(msg);
	  }
	  
	  /**
	  * prints message list
	  */
	   void printMessageList(AQjmsMessage[] msgList)
	  {
	  	// Walks indexes 0 to message_count-1 rather than msgList.length. Text messages get full
	  	// printing, map messages get a one-line note, and other kinds print only the banner lines.
	  	int i = 0;
	  	for(i = 0; i < message_count; i++)
	  	{
	  		AQxmlDebug.trace(5," ","-------------------------------------------------");
	  		AQxmlDebug.trace(5, " ", "Printing Message : "+ i);
	  		if(msgList[i] instanceof AQjmsTextMessage)
	  		{
	  			AQxmlDebug.trace(5," ","Message number "+i+" is a JMS Text Message");
	  			AQxmlDebug.trace(5," ","-------------------------------------------------");
	  			printMessage(msgList[i]);
	  		}
	  		else if(msgList[i] instanceof AQjmsMapMessage)
	  		{
	  			AQxmlDebug.trace(5, " ","Message number "+i+" is a JMS Map Message");
	  		}
	  	}
	  }
	  
	  /**
	  * prints namespace and local name information
	  */
	  void printNodeNSInfo(Node n)
	  {
	  	// Logs the name parts of one element. generateAQxmlDocument calls it for every top-level
	  	// child, so those children must be XMLElements.
	  	AQxmlDebug.trace(5, "AQxmlConverter.printNodeNSInfo", "Expanded Name: "+((XMLElement)n).getExpandedName());
	  	AQxmlDebug.trace(5, "AQxmlConverter.printNodeNSInfo", "Local Name: "+((XMLElement)n).getLocalName());
	  	AQxmlDebug.trace(5, "AQxmlConverter.printNodeNSInfo", "Namespace: "+((XMLElement)n).getNamespace());
	  	AQxmlDebug.trace(5, "AQxmlConverter.printNodeNSInfo", "Prefix: "+((XMLElement)n).getPrefix());
	  	AQxmlDebug.trace(5, "AQxmlConverter.printNodeNSInfo", "Qualified NS: "+((XMLElement)n).getQualifiedName());
	  }
	  
	  /**
	  * prints the message payload
	  */
	   void printPayload(AQjmsMessage msg)
	  {
	  	// The last line casts to AQjmsTextMessage, so msg must be a text message; a
	  	// ClassCastException is not caught here, while a JMSException from any getter is traced
	  	// and not rethrown.
	  	try{
		  	AQxmlDebug.trace(5, " ", "Type               : "+ msg.getJMSType());
			AQxmlDebug.trace(5, " ", "UserID             : "+ msg.getStringProperty("JMSXUserId"));
			AQxmlDebug.trace(5, " ", "AppID              : "+ msg.getStringProperty("JMSXAppId"));
			AQxmlDebug.trace(5, " ", "GroupID            : "+ msg.getStringProperty("JMSXGroupId"));
			AQxmlDebug.trace(5, " ", "GroupSeq           : "+ msg.getStringProperty("JMSXGroupSeq"));
			AQxmlDebug.trace(5, " ", "Payload text data  : "+ ((AQjmsTextMessage)msg).getText());
	  	}
		catch(JMSException jms_ex)
		{
			AQxmlDebug.traceEx(3,"AQxmlConverter.printPayload", jms_ex);
		}
	  }
	  
	  /**
	  * prints message utility
	  */
	   void printUtil(String function_name)
	  {
	  	// Writes a framed banner with the given name at trace level 5; most parsing methods call
	  	// it on entry to mark sections in the trace.
	  	AQxmlDebug.trace(5, " ", " ");
	  	AQxmlDebug.trace(5, " ", " ");
	  	AQxmlDebug.trace(5, " ", "------------------------------------------------");
	  	AQxmlDebug.trace(5, " ", "         "+ function_name+ "             ");
	  	AQxmlDebug.trace(5, " ", "------------------------------------------------");
	  	AQxmlDebug.trace(5, " ", " ");
	  	
	  }
	  
	  /**
	   * process a commit or a rollback request
	   */
	  AQxmlDocument processCommitOrRollback(int request)
	  						throws AQxmlException
	  {
	  	// Only 680 gives a commit request; any other value, not just 690, gives a rollback
	  	// request.
	  	AQxmlDocument ret_doc;
	  	if(request == 680)
	  		ret_doc = new AQxmlCommitRequest();
	  	else
	  		ret_doc = new AQxmlRollbackRequest();
	  	return ret_doc;
	  }

	  /**
	   * process a push request
	   */
	  AQxmlDocument processPush(NodeList root_cnl)
						  throws AQxmlException
	  {
		  // PUSH_OPTIONS go through the producer-option parser, MESSAGE_SET goes through
		  // genMessageList, and an AQXMLCOMMIT child turns on auto-commit. A missing options or
		  // message-set element leaves a null argument to the request constructor. msg_type must
		  // already be set by the caller before the message set is parsed.
		  AQxmlDocument ret_doc = null;
		  AQxmlProducerOption prod_option = null;
		  NodeList push_cnl = null;
		  NodeList msg_cnl = null;
		  NodeList com_cnl = null;
		  Node n = null;
		  Integer xmlElement = null;
		  boolean auto_commit = false;
		  Vector xml_msg_list = null;
		  printUtil("processPush");
		  AQxmlDebug.trace(4, "AQxmlConverter.processPush", "entry");
		  for(int i = 0; i < root_cnl.getLength(); i++)
		  {
		  	n = root_cnl.item(i);
		  	xmlElement = getNextAQElement(n);

		  	if(xmlElement == null)
		  	{
		  		AQxmlDebug.trace(4, "AQxmlConverter.processPush", "Null Element");
		  		continue;
			}
			
		  	switch(xmlElement.intValue())
		  	{
		  		case 215: // PUSH_OPTIONS
		  			AQxmlDebug.trace(4, "AQxmlConverter.processPush", "Push Options");
		  			push_cnl = n.getChildNodes();
					prod_option = genProducerOption(push_cnl);
			   		break;
		  		case 350: // MESSAGE_SET
		  			msg_cnl = n.getChildNodes();
		  			xml_msg_list = genMessageList(msg_cnl);
					break;
		  		case 680: // AQXMLCOMMIT
		  			auto_commit = true;
					break;
		  		default:
		  			AQxmlError.throwAQEx(401, "Invalid Idap Tag: "+n.getNodeName());
			}// end switch
		} //end for
		ret_doc = new AQxmlPushRequest(prod_option, xml_msg_list);
		if(auto_commit)
			((AQxmlPushRequest)ret_doc).setAutoCommit(true);
		return ret_doc;
	}
		  
		  /**
		   * Process a queue type info request
		   */
		  AQxmlDocument processQueueTypeReq(NodeList root_cnl)
		  						  throws AQxmlException
		  {
		  	// Accepts only DESTINATION and AQXMLCOMMIT. The queue name is the value of the
		  	// destination element's first child, its text, so DESTINATION must be present and
		  	// non-empty when the request is built.
		  	AQxmlDocument ret_doc = null;
		  	NodeList destination_cnl = null;
		  	Node n = null;
		  	Integer xmlElement = null;
		  	boolean auto_commit = false;
		  	printUtil("processQueueTypeReq");
		  	AQOracleDebug.trace(4, "AQxmlConverter.processQueueTypeReq", "entry");
		  	for(int i = 0; i < root_cnl.getLength(); i++)
		  	{
		  		n = root_cnl.item(i);
		  		xmlElement = getNextAQElement(n);

		  		if(xmlElement == null)
		  		{
		  			AQxmlDebug.trace(4, "AQxmlConverter.processQueueTypeReq", "Null Element");
					continue;
		  		}
				
		  		switch(xmlElement.intValue())
		  		{
		  			case 60: // DESTINATION
		  				destination_cnl = n.getChildNodes();
		  				break;
		  			case 680: // AQXMLCOMMIT
		  				auto_commit = true;
		  				break;
		  			default:
		  				AQxmlError.throwAQEx(401, "Invalid Idap Tag: "+n.getNodeName());
		  		}// end switch
		  	} // end for
		  	ret_doc = new AQxmlTypeInfoRequest(destination_cnl.item(0).getNodeValue());
		  	if(auto_commit)
		  		((AQxmlTypeInfoRequest)ret_doc).setAutoCommit(true);
		  	return ret_doc;
		  }
		  /**
		   * process a receive request
		   */
		  AQxmlDocument processReceive(NodeList root_cnl)
		  					  throws AQxmlException
		  {
		  	// Builds a receive request from CONSUMER_OPTIONS and an optional AQXMLCOMMIT flag. A
		  	// repeated CONSUMER_OPTIONS replaces the earlier one, and with none the request gets
		  	// null.
		  	AQxmlDocument retDoc = null;
		  	AQxmlConsumerOption consumerOption = null;
		  	NodeList consumerCnl = null;
		  	NodeList comCnl = null;
		  	Node n = null;
		  	Integer xmlElement = null;
		  	boolean auto_commit = false;
		  	printUtil("processReceive");
		  	AQxmlDebug.trace(4, "AQxmlConverter.processReceive", "entry");
		  	for(int i = 0; i < root_cnl.getLength(); i++)
		  	{
		  		n = root_cnl.item(i);
		  		xmlElement = getNextAQElement(n);

		  		if(xmlElement == null)
		  		{
		  			AQxmlDebug.trace(4, "AQxmlConverter.generateAQxmlDocument", "Null Element");
					continue;
			
		  		}
				
		  		switch(xmlElement.intValue())
		  		{
		  			case 110: // CONSUMER_OPTIONS
		  				consumerCnl = n.getChildNodes();
		  				consumerOption = genConsumerOption(consumerCnl);
		  				break;
		  			case 680: // AQXMLCOMMIT
		  				auto_commit = true;
		  				break;
		  			default:
		  				AQxmlError.throwAQEx(401, "Invalid Idap Tag: "+n.getNodeName());			
		  		}// end switch
		  	}// end for
		  	retDoc = new AQxmlReceiveRequest(consumerOption);
		  	if(auto_commit)
		  		((AQxmlReceiveRequest)retDoc).setAutoCommit(true);
		  	return retDoc;
		  }
		  /**
		   * process a register request
		   */
		  AQxmlDocument processRegister(NodeList nl)
		  					  throws AQxmlException
		  {
		  	// Same pattern as processReceive, using REGISTER_OPTIONS and the auto-commit flag;
		  	// with no register options the request gets null.
		  	AQxmlDocument ret_doc = null;
		  	AQxmlRegisterOption reg_option = null;
		  	NodeList regCnl = null;
		  	NodeList comCnl = null;
		  	Node n = null;
		  	Integer xmlElement = null;
		  	boolean auto_commit = false;
		  	AQxmlDebug.trace(4, "AQxmlConverter.processReceive", "entry");
		  	for(int i = 0; i < nl.getLength(); i++)
		  	{
		  		n = nl.item(i);
		  		xmlElement = getNextAQElement(n);

		  		if(xmlElement == null)
		  		{
		  			AQxmlDebug.trace(4, "AQxmlConverter.generateAQxmlDocument", "Null Element");
					continue;
			
		  		}
				
		  		switch(xmlElement.intValue())
		  		{
		  			case 180: // REGISTER_OPTIONS
		  				regCnl = n.getChildNodes();
		  				reg_option = genRegisterOption(regCnl);
		  				break;
		  			case 680: // AQXMLCOMMIT
		  				auto_commit = true;
		  				break;
		  			default:
		  				AQxmlError.throwAQEx(401, "Invalid Idap Tag: "+n.getNodeName());			
		  		}	// end switch
		  	}
		  	ret_doc = new AQxmlRegisterRequest(reg_option);
		  	if(auto_commit)
		  		((AQxmlRegisterRequest)ret_doc).setAutoCommit(true);
		  	return ret_doc;
		  }
		  
		  /**
		   * process the selector nodes
		   */
		  void processSelector(NodeList nl, AQxmlConsumerOption cons_opt)
		  		throws AQxmlException
		  {
		  	Node n = null;
		  	NodeList cnl = null;
		  	Integer xmlElement = null;
		  	String msgid = null;
		  	printUtil("genMessageList");
			AQxmlDebug.trace(4, "AQxmlConverter.processSelector", "entry");
			AQxmlDebug.trace(5, "AQxmlConverter.processSelector","NL: "+nl.getLength());
			// CORRELATION and CONDITION are passed through as text, while MESSAGE_ID is decoded
			// from hex into bytes. Any other known tag gives 401.
			for(int i = 0; i < nl.getLength(); i++)
			{
				n = nl.item(i);
				xmlElement = getNextAQElement(n);

				if(xmlElement == null)
				{
					AQxmlDebug.trace(4, "AQxmlConverter.genMessageList", "Null Element");
					continue;
				}

				switch(xmlElement.intValue())
				{
					case 150: // MESSAGE_ID
						msgid = getTextNodeValue(n);
						// An optional "ID:" prefix is removed before decoding: "ID:0A1B" becomes
						// "0A1B" and then the bytes 0x0A, 0x1B.
						if(msgid.startsWith("ID:"))
							msgid = msgid.substring(3);
						cons_opt.setMessageId(convertHexStringToByte(msgid));
						break;
					case 400: // CORRELATION
						cons_opt.setCorrelation(getTextNodeValue(n));
						break;
					case 170: // CONDITION
						cons_opt.setCondition(getTextNodeValue(n));
						break;
					default:
						AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
						break;
					}
			}
	}	
		  /**
		   * process a send request
		   */
		  AQxmlDocument processSend(NodeList root_cnl, int dest_type)
		  				  throws AQxmlException
		  {
		  	// Shared by send and publish. Producer options and the message set are parsed
		  	// independently, so their order in the request does not matter, but msg_type must have
		  	// been set by the caller. Any other known child name gives 401.
		  	AQxmlDocument retDoc = null;
		  	AQxmlProducerOption prodOption = null;
		  	NodeList prodCnl = null;
		  	NodeList msgCnl = null;
		  	Node prodNode = null;
		  	Node msgNode = null;
		  	String prodNodeName = null;
		  	String msgNodeName = null;
		  	NodeList comCnl = null;
		  	Node n = null;
		  	Integer xmlElement = null;
		  	boolean auto_commit = false;
		  	Vector xml_msg_list = null;
		  	printUtil("processSend");
		  	AQxmlDebug.trace(4, "AQxmlConverter.processSend", "entry");
		  	for(int i = 0; i < root_cnl.getLength(); i++)
		  	{
		  		n = root_cnl.item(i);
		  		xmlElement = getNextAQElement(n);

		  		if(xmlElement == null)
		  		{
		  			AQxmlDebug.trace(4, "AQxmlConverter.generateAQxmlDocument", "Null Element");
					continue;
			
		  		}
				
		  		switch(xmlElement.intValue())
		  		{
		  			case 50: // PRODUCER_OPTIONS
		  				prodCnl = n.getChildNodes();
		  				prodOption = genProducerOption(prodCnl);
		  				break;
		  			case 350: // MESSAGE_SET
		  				msgCnl = n.getChildNodes();
		  				xml_msg_list = genMessageList(msgCnl);
		  				break;
		  			case 680: // AQXMLCOMMIT
		  				auto_commit = true;
						break;	
	  				default:
	  					AQxmlError.throwAQEx(401, "Invalid Idap Tag: "+n.getNodeName());
					} //end switch
	  		} // end for

		  	// dest_type 1 is a queue send, anything else a topic publish
		  	if(dest_type == 1)
		  		retDoc = new AQxmlSendRequest(prodOption, xml_msg_list);
		  	else
				 retDoc = new AQxmlPublishRequest(prodOption, xml_msg_list);
			// The cast requires both AQxmlSendRequest and AQxmlPublishRequest to be
			// AQxmlEnqueueRequest objects. Auto-commit stays off unless an AQXMLCOMMIT child was
			// seen.
			if(auto_commit)
			{
				((AQxmlEnqueueRequest)retDoc).setAutoCommit(true);
			}
			return retDoc;
		  }
		  
		  /**
		   * process a sequence number request
		   */
		  AQxmlDocument processSequenceNumReq(NodeList root_cnl)
		  							throws AQxmlException
		  {
		  	// Collects the child lists of DESTINATION, DATABASE_LINK and SOURCE_QID. The first
		  	// child of each, its text, goes to the request in the order link, destination, queue
		  	// id. All three elements must be present with text, because each is read without a
		  	// null check.
		  	AQxmlDocument ret_doc = null;
		  	NodeList destination_cnl = null;
		  	NodeList dblink_cnl = null;
		  	NodeList qid_cnl = null;
		  	Node n = null;
		  	Integer xmlElement = null;
		  	boolean auto_commit = false;
		  	printUtil("processSequenceNumReq");
		  	AQxmlDebug.trace(4, "AQxmlConverter.processSequenceNumReq", "entry");
		  	for(int i = 0; i < root_cnl.getLength(); i++)
		  	{
		  		n = root_cnl.item(i);
		  		xmlElement = getNextAQElement(n);

		  		if(xmlElement == null)
		  		{
		  			AQxmlDebug.trace(4, "AQxmlConverter.generateAQxmlDocument", "Null Element");
					continue;		  			
		  		}
				
		  		switch(xmlElement.intValue())
		  		{
		  			case 60: // DESTINATION
		  				destination_cnl = n.getChildNodes();
		  				break;
		  			case 2030: // DATABASE_LINK
		  				dblink_cnl = n.getChildNodes();
		  				break;
		  			case 900: // SOURCE_QID
		  				qid_cnl = n.getChildNodes();
		  				break;
		  			case 680: // AQXMLCOMMIT
		  				auto_commit = true;
		  				break;
		  			default:
		  				AQxmlError.throwAQEx(401, "Invalid Idap Tag: "+n.getNodeName());
		  		}// end switch
		  	}//end for
		  	ret_doc = new AQxmlSequenceNumRequest(dblink_cnl.item(0).getNodeValue(),
		  			destination_cnl.item(0).getNodeValue(), qid_cnl.item(0).getNodeValue());
		  	if(auto_commit)
		  		((AQxmlSequenceNumRequest)ret_doc).setAutoCommit(true);
		  	return ret_doc;
		  } // end processSequenceNumReq()
		  
		  /**
		   * set adt payload
		   */
		  void setAdtPayload(Node n, AQxmlMessage xml_msg)
		  				  throws AQxmlException
		  {
		  	((AQxmlAdtMessage)xml_msg).setBodyNode(n);
		  }
		  
		/**
		 * Given a non typed body node it sets the bytes corresponding to the
		 * byte payload node. e.g. If the node has Hex-Binary as the payload
		 * then this function fills in the byte array portion of the AQxmlJmsMessage
		 * with appropriate equivalent bytes. it uses convertHexStringToByte to 
		 * first convert and then fills. The msg_type is already set 
		 */
		void setBytesData(Node n, AQxmlMessage xml_msg)
					  		throws AQxmlException
		{
			// The element text is decoded as hex, two digits per byte, so "0A1B" gives two bytes.
			// The target is chosen by msg_type, not by the wrapper class: 1 writes to a bytes
			// message, 3 sets object data, and any other value treats xml_msg as raw. The element
			// must contain text, because the decoder needs a non-null string.
			byte[] bdata = null;
			Object o = null;
			printUtil("setBytesData");
			AQxmlDebug.trace(5, "AQxmlConverter.setBytesPayload", "entry");
			AQxmlDebug.trace(5, "AQxmlConverter.setBytesPayload","msg_type: "+msg_type);
			String bytes_payload = getTextNodeValue(n);
			
			try{
				bdata = AQxmlConverter.convertHexStringToByte(bytes_payload);
				AQxmlDebug.trace(5, "AQxmlConverter.setBytesPayload","bdata len: "+bdata.length);
				
				// writeBytes appends, so a second BYTES_DATA in the same message adds to the body
				// instead of replacing it.
				if(msg_type == 1)
				{
					AQxmlDebug.trace(5, "AQxmlConverter.setBytesPayload","Bytes message");
					if(xml_msg instanceof AQxmlJmsBytesMessage)
						o = (AQjmsBytesMessage)((AQxmlJmsBytesMessage)xml_msg).getJmsMessage();
					else
						AQxmlError.throwAQEx(401, "Invalid Msg type");
					((AQjmsBytesMessage)o).writeBytes(bdata);
			
				}
				else if(msg_type == 3)
				{
					AQxmlDebug.trace(5, "AQxmlConverter.setBytesPayload","Object message");
					if(xml_msg instanceof  AQxmlJmsObjectMessage)
						o = (AQjmsObjectMessage)((AQxmlJmsObjectMessage)xml_msg).getJmsMessage();
					else
						AQxmlError.throwAQEx(401, "Invalid Msg type");
					((AQjmsObjectMessage)o).setBytesData(bdata);
				}
				else
				{
					AQxmlDebug.trace(5, "AQxmlConverter.setBytesPayload","Raw message");
					((AQxmlRawMessage)xml_msg).setBytes(bdata);
				}
			}
			catch(JMSException jms_ex)
			{
				AQxmlDebug.traceEx(3, "AQxmlConverter.setBytesData", jms_ex);
				AQxmlError.throwAQEx(406, jms_ex);
			}
		}
		
		/**
		 * Given a node list and message it parses and sets the message header
		 */
		void setMessageHeader(NodeList nl, AQxmlMessage xml_msg) throws AQxmlException
	{
		// ADT and raw messages (types 4 and 5) get a new AQxmlMessageHeader that holds every
		// field. JMS messages write most fields to the JMS message itself and keep recipients and
		// sender in a wrapper header, reusing an existing one if present. The header is stored on
		// the wrapper only after all children are processed.
		Node n = null;
		Integer xmlElement = null;
		NodeList rl_cnl = null; // for parsing recipient list
		int rl_size = 0;
		AQjmsMessage msg = null;
		AQxmlMessageHeader adt_msg_header = null;
		boolean pr_set = false; // If priority is set explicitly
		printUtil("setMessageHeader");
		AQxmlDebug.trace(5, "AQxmlConverter.setMessageHeader", "entry");
		if((msg_type == 4) || (msg_type == 5))
		{// Adt or raw - construct header
			AQxmlDebug.trace(5, "AQxmlConverter.setMessageHeader", "Constructing Adt Msg Header ");
			adt_msg_header = new AQxmlMessageHeader();
		}
		else
		{
			if(xml_msg instanceof AQxmlJmsMessage)
			{
				msg = (AQjmsMessage)((AQxmlJmsMessage)xml_msg).getJmsMessage();
				adt_msg_header = ((AQxmlJmsMessage)xml_msg).getHeader();
				if(adt_msg_header == null)
				{
					adt_msg_header = new AQxmlMessageHeader();
				}
			}
			else
				AQxmlError.throwAQEx(401, "Invalid Msg type");
		}
		try
		{
			AQxmlDebug.trace(5, "setMessageHeader", " NL: "+nl.getLength());
			for(int i = 0; i < nl.getLength(); i++)
			{
				n = nl.item(i);
				xmlElement = getNextAQElement(n);
			
				if(xmlElement == null)
				{
					AQxmlDebug.trace(4, "AQxmlConverter.setMessageHeader", "Null Element");
					continue;			
				}
			
				switch(xmlElement.intValue())
				{
					// MESSAGE_ID, DELIVERY_MODE, DELIVERY_COUNT and MESSAGE_STATE are accepted but
					// leave the message unchanged.
					case 150: // MESSAGE_ID
						AQxmlDebug.trace(5, "AQxmlConverter.setMessageHeader", "Message Id");
						break;
					case 400: // CORRELATION
						String msg_correlation = getTextNodeValue(n);
						if(msg_correlation != null)
						{
							AQxmlDebug.trace(5, "AQxmlConverter.setMessageHeader", "Correlation: "+msg_correlation);
							if((msg_type == 4) || (msg_type == 5))
								adt_msg_header.setCorrelationID(msg_correlation);
							else
								msg.setJMSCorrelationID(msg_correlation);
						}
						break;
					case 70: // PRIORITY
						String msg_priority = getTextNodeValue(n);
						// Empty elements are skipped for correlation, priority, expiration,
						// exception queue and delay, so the existing values stay in place.
						if(msg_priority != null)
						{
							int priority = Integer.parseInt(msg_priority.trim());
							AQxmlDebug.trace(5, "AQxmlConverter.setMessageHeader", "Priority: "+priority);
							if((msg_type == 4) || (msg_type == 5))
								adt_msg_header.setPriority(priority);
							else
								msg.setJMSPriority(priority);
							// Records that the request set the priority, so the default applied
							// after the loop does not overwrite it.
							pr_set = true;
						}
						break;
					case 760: // DELIVERY_MODE
						break;
					case 80: // EXPIRATION
						String msg_expiration = getTextNodeValue(n);
						if(msg_expiration != null)
						{
							int exp = Integer.parseInt(msg_expiration.trim());
							AQxmlDebug.trace(5, "AQxmlConverter.setMessageHeader", "Expiration: "+exp);				
							if((msg_type == 4) || (msg_type == 5))
								adt_msg_header.setExpiration(exp);
							else
								msg.setJMSExpiration(exp);						
						}
						break;
					case 90: // RECIPIENT_LIST
						AQxmlDebug.trace(5, "AQxmlConverter.setMessageHeader", "Recipient List");
						rl_cnl = n.getChildNodes();
						// Recipients are copied from the Vector into an AQxmlAgent array in
						// document order. For JMS messages the array goes to the header the
						// wrapper holds now, read through getHeader.
						Vector rcpt_list_v = genRcptList(rl_cnl, msg_type);
						rl_size = rcpt_list_v.size();
						AQxmlAgent[] rcpt_list = new AQxmlAgent[rl_size];
						for(int j = 0; j < rl_size; j++)
						{
							rcpt_list[j] = (AQxmlAgent)rcpt_list_v.elementAt(j);
						}
						if((msg_type == 4) || (msg_type == 5))
							adt_msg_header.setRecipientList(rcpt_list);
						else
							xml_msg.getHeader().setRecipientList(rcpt_list);
						break;
					case 470: // SENDER_ID
						NodeList sndr_cnl = null;
						AQxmlAgent xml_sender = null;
						sndr_cnl = n.getChildNodes();
						xml_sender = parseAgentParams(sndr_cnl);
						// The sender id is stored in adt_msg_header for every message type, JMS
						// included.
						adt_msg_header.setSenderId(xml_sender);
						break;
					case 480: // EXCEPTION_QUEUE
						String msg_excep_queue = getTextNodeValue(n);
						if(msg_excep_queue != null)
						{
							AQxmlDebug.trace(5,"AQxmlConverter.setMessageHeader", "Exception Queue: "+msg_excep_queue);
							// For JMS messages the exception queue and delay become the
							// JMS_OracleExcpQ string property and the JMS_OracleDelay int
							// property, the same names printHeader reads back.
							if((msg_type == 4) || (msg_type == 5))
								adt_msg_header.setExceptionQueue(msg_excep_queue);
							else
								msg.setStringProperty("JMS_OracleExcpQ", msg_excep_queue);
						}
						break;
					case 490: // DELAY
						String msg_delay = getTextNodeValue(n);
						if(msg_delay != null)
						{
							int delay = Integer.parseInt(msg_delay.trim());
							AQxmlDebug.trace(5, "AQxmlConverter.setMessageHeader", "Delay: "+delay);
							if((msg_type == 4) || (msg_type == 5))
								adt_msg_header.setDelay(delay);
							else
								msg.setIntProperty("JMS_OracleDelay", delay);
						}
						break;
					case 450: // DELIVERY_COUNT
						AQxmlDebug.trace(5, "AQxmlConverter.setMessageHeader", "Delivery count");
						break;
					case 460: // MESSAGE_STATE
						AQxmlDebug.trace(5, "AQxmlConverter.setMessageHeader", "Message State");
						break;
					default: 
						AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
						break;
				}// end switch
			}// end for
			// A JMS message with no PRIORITY child gets priority 1; ADT and raw messages keep
			// whatever their header holds.
			if(pr_set != true &&
				msg_type != 4 && 
				msg_type != 5 &&
				msg != null)
			{
				msg.setJMSPriority(1);
			}
			xml_msg.setHeader(adt_msg_header);
		}//end try
		catch(JMSException jms_ex)
		{
			AQxmlDebug.traceEx(3, "AQxmlConverter.setMessageHeader",jms_ex);
			AQxmlError.throwAQEx(406, jms_ex);
		}
	}
		
	/**
	 * sets message payload
	 */
	void setMessagePayload(NodeList nl, AQxmlMessage xml_msg)
			throws AQxmlException
	{
		// For ADT payloads (msg_type 4) the first child of message_payload is stored unparsed as
		// the body, and nothing else is read. Otherwise each child must be a typed wrapper with
		// code 0-3, whose children go to i_setMessagePayload, or RAW, whose text is hex-decoded.
		// Unknown names count as -1 and give 401.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		printUtil("setMessagePayload");
		AQxmlDebug.trace(4, "AQxmlConverter.setMessagePayload", "entry");
		AQxmlDebug.trace(5, "setMessagePayload","NL: "+nl.getLength());
		if(msg_type == 4)
		{
			setAdtPayload(nl.item(0), xml_msg);
			return;
		}
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);
			// While msg_type is still -1, an unrecognised child is reported as "message type not
			// set" instead of as an invalid tag.
			if((xmlElement == null) && (msg_type == -1))
				AQxmlError.throwAQEx(401, "message type not set");
			switch(xmlElement == null ? -1 : xmlElement.intValue())
			{
				case 0: // JMS_TEXT_MESSAGE
		  		case 1: // JMS_BYTES_MESSAGE
		  		case 2: // JMS_MAP_MESSAGE
		  		case 3: // JMS_OBJECT_MESSAGE
		  			cnl = n.getChildNodes();
					i_setMessagePayload(cnl, xml_msg);
					break;
				case 5: // RAW
					setBytesData(n, xml_msg);
					break;
				default:
					if(msg_type != 4)
						AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
					break;
			}
		}
	}
	
	/**
	 * sets message signature
	 */
	void setMessageSignature(NodeList nl, AQxmlConsumerOption consumerOption)
			throws AQxmlException
	{
		// The consumer option always gets an AQxmlSignature, never the JMS kind, whatever msg_type
		// holds.
		AQxmlSignature sign = new AQxmlSignature();
		printUtil("setMessageSignature");
		AQOracleDebug.trace(5, "AQxmlConverter.setMessageSignature", "entry");
		AQOracleDebug.trace(5, "setMessageSignature","NL: "+nl.getLength());
		setMessageSignature(nl, sign);
		consumerOption.setSignature(sign);
	}
	
	/**
	 * sets message signature
	 */
	void setMessageSignature(NodeList nl, AQxmlMessage xml_msg)
			throws AQxmlException
	{
		// msg_type decides the signature class. ADT and raw messages carry an AQxmlSignature on
		// the wrapper, while JMS messages get an AQjmsSignature set on the underlying JMS message;
		// that branch casts xml_msg to AQxmlJmsMessage.
		printUtil("setMessageSignature");
		AQOracleDebug.trace(5, "AQxmlConverter.setMessageSignature", "entry");
		AQOracleDebug.trace(5, "setMessageSignature","NL: "+nl.getLength());
		if((msg_type == 4) || (msg_type == 5))
		{// Adt or raw - construct signature
			AQOracleDebug.trace(5, "AQxmlConverter.setMessageSignature", "Constructing Adt Msg Signature ");
			AQxmlSignature sign = new AQxmlSignature();
			setMessageSignature(nl, sign);
			xml_msg.setSignature(sign);
		}
		else
		{	
			AQOracleDebug.trace(5, "AQxmlConverter.setMessageSignature", "Constructing Jms Msg Signature ");
			AQjmsSignature sign = new AQjmsSignature();
			AQjmsMessage msg = (AQjmsMessage)((AQxmlJmsMessage)xml_msg).getJmsMessage();			
			setMessageSignature(nl, sign);
			msg.setSignature(sign);
		}
	}
	
	/**
	 * sets message signature
	 */
	void setMessageSignature(NodeList nl, AQxmlSignature sign)
			throws AQxmlException
	{
		// Top level of a signature: SIGNEDINFO is walked for the algorithms and the digest, and
		// SIGNATUREVALUE is hex-decoded into the signature bytes. Other children are only traced,
		// so unexpected elements inside a signature do not stop parsing.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);
			if(xmlElement == null)
				xmlElement = new Integer(-1);
			
			switch(xmlElement.intValue())
			{
				case 1042: // SIGNEDINFO
					cnl = n.getChildNodes();
					i_setMessageSignedInfo(cnl, sign);
					break;
				case 1048: // SIGNATUREVALUE
					String bytes_payload = getTextNodeValue(n);
					byte[] bdata=null;
					bdata = convertHexStringToByte(bytes_payload);
					sign.setSignature(bdata);		
					break;
				default: 
					AQOracleDebug.trace(5, "setMessageSignature: Unprocessed xml tag: ",n.getNodeName()); 
					break;
			}
		}
	}
	
	/**
	 * sets message signature
	 */
	void setMessageSignature(NodeList nl, AQjmsSignature sign)
			throws AQxmlException
	{
		// Same walk for the JMS signature kind; setSignature goes through AQSignature, and its
		// SQLException is reported as 410.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);
			if(xmlElement == null)
				xmlElement = new Integer(-1);
			
			switch(xmlElement.intValue())
			{
				case 1042: // SIGNEDINFO
					cnl = n.getChildNodes();
					i_setMessageSignedInfo(cnl, sign);
					break;
				case 1048: // SIGNATUREVALUE
					String bytes_payload = getTextNodeValue(n);
					byte[] bdata=null;
					bdata = convertHexStringToByte(bytes_payload);
					try{
						((AQSignature)sign).setSignature(bdata);	
					}catch(SQLException sql_ex)
					{
						AQxmlDebug.traceEx(3, "AQxmlConverter.setMessageSignature", sql_ex);
						AQxmlError.throwAQEx(410, sql_ex);
					}
					break;
				default: 
					AQOracleDebug.trace(5, "setMessageSignature: Unprocessed xml tag: ",n.getNodeName()); 
					break;
			}
		}
	}
		  
	/**
	 * sets the oracle jms stuff
	 */
	void setOracleJmsProperties(NodeList nl, AQxmlMessage xml_msg)
							throws AQxmlException
	{
		// Accepts only JMS wrappers. APPID and GROUPID become the JMSXAppID and JMSXGroupID string
		// properties, and GROUP_SEQUENCE becomes the int property JMSXGroupSeq after trimming.
		// TIMESTAMP, TYPE, RECV_TIMESTAMP and USERID are accepted and ignored.
		Node n = null;
		Integer xmlElement = null;
		String app_id = null;
		String group_id = null;
		String group_seq = null;
		AQjmsMessage msg = null;
		AQxmlMessagePropertyList msgProp = new AQxmlMessagePropertyList();
		if(xml_msg instanceof AQxmlJmsMessage)
			msg = (AQjmsMessage)((AQxmlJmsMessage)xml_msg).getJmsMessage();
		else
			AQxmlError.throwAQEx(401, "Invalid Msg type");
		printUtil("setOracleJmsProperties");
		AQxmlDebug.trace(4, "AQxmlConverter.setOracleJmsProperties", "entry");
		try{
			AQxmlDebug.trace(5, "AQxmlConverter.setOracleJmsProperties", "NL: "+nl.getLength());
			for(int i = 0; i < nl.getLength(); i++)
			{
				n = nl.item(i);
				xmlElement = getNextAQElement(n);
				if(xmlElement == null)
				{
					AQxmlDebug.trace(4, "AQxmlConverter.setOracleJmsProperties", "Null Element");
					continue;
				}
				switch(xmlElement.intValue())
				{
					case 410: // REPLY_TO
						NodeList rt_cnl = null;
						AQxmlAgent reply_agent = null;
						rt_cnl = n.getChildNodes();
						AQxmlDebug.trace(5, "AQxmlConverter.setOracleJmsProperties", "Setting Reply to");
						AQxmlDebug.trace(5, "AQxmlConverter.setOracleJmsProperties", "DATABASE: Reply to");
						// REPLY_TO is parsed as an agent. The property list holding it is attached
						// to the wrapper only here, so a message without REPLY_TO gets no property
						// list from this method.
						reply_agent = parseAgentParams(rt_cnl);
						msgProp.setReplyTo(reply_agent);
						((AQxmlJmsMessage)xml_msg).setPropertyList(msgProp);
						break;
					case 390: // TIMESTAMP
						AQxmlDebug.trace(5, "AQxmlConverter.setOracleJmsProperties", "TimeStamp");
						break;
					case 420: // TYPE
						AQxmlDebug.trace(5, "AQxmlConverter.setOracleJmsProperties", "Type");
						break;
					case 560: // RECV_TIMESTAMP
						AQxmlDebug.trace(5, "AQxmlConverter.setOracleJmsProperties", "RecvTimeStamp");
						break;
					case 500: // USERID
						AQxmlDebug.trace(5, "AQxmlConverter.setOracleJmsProperties", "Userid");
						break;
					case 510: // APPID
						app_id = getTextNodeValue(n);
						if(app_id != null)
						{
							AQxmlDebug.trace(5, "AQxmlConverter.setOracleJmsProperties", "Appid: "+app_id);
							msg.setStringProperty("JMSXAppID", app_id);
						}
						break;
					case 520: // GROUPID
						group_id = getTextNodeValue(n);
						if(group_id !=null)
						{
							AQxmlDebug.trace(5, "AQxmlConverter.setOracleJmsProperties", "Group id: "+group_id);
							msg.setStringProperty("JMSXGroupID", group_id);
						}
						break;
					case 530: // GROUP_SEQUENCE
						group_seq = getTextNodeValue(n);
						if(group_seq != null)
						{
							AQxmlDebug.trace(5, "AQxmlConverter.setOracleJmsProperties", "Group Sequence: "+group_seq);
							msg.setIntProperty("JMSXGroupSeq", Integer.parseInt(group_seq.trim()));
						}
						break;
					default: 
						AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
						break;
				}
			}
		}// end try
		catch(JMSException jms_ex)
		{
			AQxmlDebug.traceEx(3,"AQxmlConverter.setOracleJmsProperties", jms_ex);
			AQxmlError.throwAQEx(406,jms_ex);
		}
	}
	
	/**
	 * sets the text data as payload
	 */
	void setTextData(Node n, AQxmlMessage xml_msg)
				throws AQxmlException
	{
		// Only text wrappers are accepted; others give 401. The body comes from the element's last
		// child, so an empty TEXT_DATA sets a null body, and a JMSException from setText is
		// reported as 406.
		AQjmsTextMessage message = null;
		printUtil("setTextData");
		AQxmlDebug.trace(5, "AQxmlConverter.setTextPayload", "entry");
		if(xml_msg instanceof AQxmlJmsTextMessage)
			message = (AQjmsTextMessage)((AQxmlJmsTextMessage)xml_msg).getJmsMessage();
		else
			AQxmlError.throwAQEx(401, "Invalid Msg type");
		String text_payload = getTextNodeValue(n);
		try{
			message.setText(text_payload);
		}
		catch(JMSException jms_ex)
		{
			AQxmlDebug.traceEx(3, "AQxmlConverter.setTextData", jms_ex);
			AQxmlError.throwAQEx(406, jms_ex);
		}
	}
	
	/**
	 * sets user or map properties
	 */
	void setUserOrMapProperties(NodeList nl, AQxmlMessage msg)
				throws AQxmlException
	{
		// Each child is dispatched by its tag, not by message type: ITEM entries go to the map
		// setters and PROPERTY entries to message properties. i_setUserOrMapProperties handles
		// each one with its own name and value pairing.
		Node n = null;
		NodeList cnl = null;
		Integer xmlElement = null;
		String value_type = null;
		printUtil("setUserOrMapProperties");
		AQxmlDebug.trace(4, "AQxmlConverter.setUserOrMapProperties", "entry");
		AQxmlDebug.trace(5, "AQxmlConverter.setUserOrMapProperties", "NL: "+nl.getLength());
		for(int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			xmlElement = getNextAQElement(n);
			if(xmlElement == null)
			{
				AQxmlDebug.trace(4, "AQxmlConverter.setUserOrMapProperties", "Null Element");
				continue;
			}
			switch(xmlElement.intValue())
			{
				case 840: // ITEM
					cnl = n.getChildNodes();
					i_setUserOrMapProperties(cnl, msg, false);
					break;
				case 580: // PROPERTY
					cnl = n.getChildNodes();
					i_setUserOrMapProperties(cnl, msg, true);
					break;
				default:
					AQxmlError.throwAQEx(401, "Invalid xml tag: "+n.getNodeName());
					break;
			}
		}
	}
	 
}// end class
