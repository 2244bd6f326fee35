/*
 * Defines, as public static final String constants, the element names, attribute names, fixed
 * option values and namespace strings of an XML message vocabulary. Every field is a compile-time
 * constant, so Java copies each value into any class that reads it, and changing a value requires
 * recompiling those classes as well. The private constructor means no instance is ever created, so
 * the class serves only as a shared namespace for these values.
 */
package oracle.AQ.xml;

public class AQxmlAccessTags
{
	/**
	 * Element names for the payload kinds a message can carry: four JMS kinds, then ADT and raw,
	 * plus the bare raw tag.
	 */
	public static final String JMS_TEXT_MESSAGE	 	= "jms_text_message";
	public static final String JMS_BYTES_MESSAGE 	= "jms_bytes_message";
	public static final String JMS_MAP_MESSAGE 		= "jms_map_message";
	public static final String JMS_OBJECT_MESSAGE 	= "jms_object_message";
	public static final String ADT_MESSAGE 			= "adt_message";
	public static final String RAW_MESSAGE 			= "raw_message";
	public static final String RAW 					= "raw";
	/**
	 * Tags inside the producer options block: the destination and an optional recipient list made
	 * of recipient entries.
	 */
	public static final String PRODUCER_OPTIONS 	= "producer_options";
	public static final String DESTINATION 			= "destination";
	public static final String RECIPIENT_LIST 		= "recipient_list";
	public static final String RECIPIENT 			= "recipient";
	/**
	 * Tags inside the consumer options block. DEQUEUE_MODE, NAVIGATION_MODE and VISIBILITY take
	 * the upper-case option values defined at the end of the class.
	 */
	public static final String CONSUMER_OPTIONS	 	= "consumer_options";
	public static final String CONSUMER_NAME		= "consumer_name";
	public static final String DEQUEUE_MODE 		= "dequeue_mode";
	public static final String NAVIGATION_MODE 		= "navigation_mode";
	public static final String WAIT_TIME 			= "wait_time";
	public static final String SELECTOR 			= "selector";
	public static final String MESSAGE_ID 			= "message_id";
	public static final String CONDITION 			= "condition";
	public static final String BATCH_SIZE 			= "batch_size";
	public static final String VISIBILITY 			= "visibility";
	/**
	 * Registration options carry a notify URL element; the value strings here are tag names only.
	 */
	public static final String REGISTER_OPTIONS 	= "register_options";
	public static final String NOTIFY_URL 	        = "notify_url";
	/**
	 * Tags of a status response, which pairs a numeric code with an error message and error code.
	 */
	public static final String STATUS_RESPONSE 		= "status_response";
	public static final String ACKNOWLEDGE 			= "acknowledge";
	public static final String STATUS_CODE 			= "status_code";
	public static final String ERROR_MESSAGE 		= "error_message";
	public static final String ERROR_CODE 			= "error_code";
	public static final String SEQUENCE_NUMBER 		= "sequence_number";
	public static final String MESSAGE_NUMBER 		= "message_number";
	/**
	 * XML names are case-sensitive, so mixed-case root names such as this one must be matched
	 * exactly as written, unlike the lower-case child tags.
	 */
	public static final String AQXMLNOTIFICATION 	= "AQXmlNotification";
	public static final String MESSAGE_SET 			= "message_set";
	public static final String MESSAGE 				= "message";
	/**
	 * Header fields of a single message, grouped under the message header element inside a message
	 * set.
	 */
	public static final String MESSAGE_HEADER 		= "message_header";
	public static final String CORRELATION 			= "correlation";
	public static final String REPLY_TO				= "reply_to";
	public static final String TYPE					= "type";
	public static final String PRIORITY				= "priority";
	public static final String DELAY				= "delay";
	public static final String EXPIRATION			= "expiration";
	public static final String DELIVERY_COUNT		= "delivery_count";
	public static final String MESSAGE_STATE		= "message_state";
	public static final String SENDER_ID			= "sender_id";
	public static final String EXCEPTION_QUEUE		= "exception_queue";
	/**
	 * JMS-specific header properties nested under their own element, separate from user properties
	 * below.
	 */
	public static final String ORACLE_JMS_PROPERTIES= "oracle_jms_properties";
	public static final String USERID				= "userid";
	public static final String APPID				= "appid";
	public static final String GROUPID	 			= "groupid";
	public static final String GROUP_SEQUENCE	 	= "group_sequence";
	public static final String RECV_TIMESTAMP	 	= "recv_timestamp";
	public static final String TIMESTAMP	 	= "timestamp";
	/**
	 * A user property is a name plus exactly one typed value element; the value tag chosen tells
	 * the reader which Java type to parse.
	 */
	public static final String USER_PROPERTIES	 	= "user_properties";
	public static final String PROPERTY 			= "property";
	public static final String NAME 				= "name";
	public static final String STRING_VALUE 		= "string_value";
	public static final String INT_VALUE 			= "int_value";
	public static final String LONG_VALUE 			= "long_value";
	public static final String DOUBLE_VALUE 		= "double_value";
	public static final String BOOLEAN_VALUE 		= "boolean_value";
	public static final String FLOAT_VALUE 			= "float_value";
	public static final String SHORT_VALUE 			= "short_value";
	public static final String BYTE_VALUE 			= "byte_value";
	public static final String MESSAGE_PAYLOAD 		= "message_payload";
	/**
	 * Root element names of the request kinds, all mixed case.
	 */
	public static final String AQXMLSEND 			= "AQXmlSend";
	public static final String AQXMLRECEIVE 		= "AQXmlReceive";
	public static final String AQXMLPUBLISH 		= "AQXmlPublish";
	public static final String AQXMLPUSH 			= "AQXmlPush";
	public static final String AQXMLREGISTER 		= "AQXmlRegister";
	public static final String AQXMLCOMMIT 			= "AQXmlCommit";
	public static final String AQXMLROLLBACK 		= "AQXmlRollback";
	public static final String AQXMLSEQUENCE_NUMBER = "AQXmlSequenceNumber";
	public static final String AQXMLQUEUETYPEINFO 	= "AQXmlQueueTypeInfo";
	/**
	 * Upper-case values, unlike the surrounding tag names, so they must be compared with this
	 * exact case.
	 */
	public static final String DATABASE 			= "DATABASE";
	public static final String LDAP 				= "LDAP";
	/**
	 * Root element names of the responses. Each is its own literal and none is built from its
	 * request name, so renaming a request constant leaves its response constant unchanged.
	 */
	public static final String AQXMLSENDRESPONSE 	= "AQXmlSendResponse";
	public static final String AQXMLRECEIVERESPONSE = "AQXmlReceiveResponse";	
	public static final String AQXMLPUBLISHRESPONSE = "AQXmlPublishResponse";
	public static final String AQXMLPUSHRESPONSE    = "AQXmlPushResponse";
	public static final String AQXMLREGISTERRESPONSE= "AQXmlRegisterResponse";
	public static final String AQXMLCOMMITRESPONSE  = "AQXmlCommitResponse";
	public static final String AQXMLROLLBACKRESPONSE= "AQXmlRollbackResponse";
	public static final String AQXMLSEQUENCENUMBERRESPONSE = "AQXmlSequenceNumberResponse";
	public static final String AQXMLQUEUETYPERESPONSE= "AQXmlQueueTypeResponse";
	/**
	 * Result elements returned inside the matching response roots.
	 */
	public static final String SEQUENCE_NUM_RESULT	= "sequence_num_result";
	public static final String SEND_RESULT			= "send_result";
	public static final String PUBLISH_RESULT		= "publish_result";
	public static final String RECEIVE_RESULT		= "receive_result";
	public static final String PUSH_RESULT			= "push_result";
	public static final String QUEUE_TYPE_RESULT	= "queue_type_result";
	/**
	 * Body elements for the text, map, bytes and serialized object payload kinds.
	 */
	public static final String TEXT_DATA			= "text_data";
	public static final String MAP_DATA 			= "map_data";
	public static final String BYTES_DATA 			= "bytes_data";
	public static final String SER_OBJECT_DATA 		= "ser_object_data";
	/**
	 * Upper-case values, like DATABASE and LDAP, rather than lower-case tag names.
	 */
	public static final String PROPERTY_TYPE		= "PROPERTY_TYPE";
	public static final String NUMBER				= "NUMBER";
	public static final String STRING				= "STRING";
	/**
	 * Agent tags: name, address and protocol match the three fields of AQxmlAgent.
	 */
	public static final String MESSAGE_COUNT		= "message_count";
	public static final String ITEM					= "item";
	public static final String AGENT_NAME			= "agent_name";
	public static final String ADDRESS				= "address";
	public static final String PROTOCOL				= "protocol";
	public static final String SOURCE_QID			= "source_qid";
	public static final String DATABASE_LINK		= "database_link";
	/**
	 * SOAP envelope element names, which start with a capital letter, unlike the access tags.
	 */
	public static final String BODY 				= "Body";
	public static final String HEADER 				= "Header";
	public static final String ENVELOPE 			= "Envelope";
	/**
	 * These hold short labels, not URIs; the namespace URIs they pair with are defined next.
	 */
	public static final String AQ_NS 				= "AQ_NS";
	public static final String IDAP_NS 				= "IDAP_NS";
	/**
	 * Namespace matching in XML compares URI strings exactly, so any change in spelling, case or
	 * trailing slash makes elements fall outside these namespaces.
	 */
	public static final String AQ_NAMESPACE 		= "http://ns.oracle.com/AQ/schemas/access";
	public static final String IDAP_NAMESPACE 		= "http://ns.oracle.com/AQ/schemas/envelope";
	public static final String SOAP_NAMESPACE 		= "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * Child elements of a SOAP fault; the two fault-code tags are lower case while Fault itself is
	 * capitalised.
	 */
	public static final String FAULT 				= "Fault";
	public static final String FAULTCODE 			= "faultcode";
	public static final String FAULTSTRING 			= "faultstring";
	public static final String DETAIL 			    = "detail";
	/**
	 * Each fault has an upper-case code constant and a separate human-readable string; updating
	 * one does not update the other.
	 */
	public static final String SERVER_FAULT 		= "SERVER_FAULT";
	public static final String CLIENT_FAULT 		= "CLIENT_FAULT";
	public static final String SERVER_FAULT_STR 	= "Server Fault";
	public static final String CLIENT_FAULT_STR 	= "Client Fault";
	/**
	 * XML signature element names. The three values ending in Algorithm join an element name and
	 * an attribute name with a space, and an XML name cannot contain a space, so they cannot be
	 * used as a single tag name.
	 */
	public static final String SIGNATURE            = "Signature";
	public static final String SIGN_SIGNED_INFO		= "SignedInfo";
	public static final String SIGN_CANONICAL_ALGO  = "CanonicalizationMethod Algorithm";
	public static final String SIGN_SIGNATURE_ALGO  = "SignatureMethod Algorithm";
	public static final String SIGN_REFERENCE       = "Reference";
	public static final String SIGN_DIGEST_ALGO     = "DigestMethod Algorithm";
	public static final String SIGN_DIGEST_VALUE    = "DigestValue";
	public static final String SIGN_SIGNATURE_VAL   = "SignatureValue";
	/**
	 * Lower-case tags used when describing a queue's type information.
	 */
	public static final String TRANSFORMATION		= "transformation";
	public static final String VERSION				= "version";
	public static final String TYPEID				= "typeid";
	public static final String RETURNCODE			= "returncode";
	public static final String TYPEDESCRIPTOR		= "typedescriptor";

	/**
	 * Values for the visibility option.
	 */
	public static final String IMMEDIATE      		= "IMMEDIATE";
	public static final String ON_COMMIT	    	= "ON_COMMIT";
	/**
	 * Values for the dequeue mode option.
	 */
	public static final String BROWSE				= "BROWSE";
	public static final String LOCKED				= "LOCKED";
	public static final String REMOVE				= "REMOVE";
	public static final String REMOVE_NODATA		= "REMOVE_NODATA";
	public static final String GET_SIGNATURE		= "GET_SIGNATURE";
	/**
	 * Values for the navigation mode option.
	 */
	public static final String FIRST_MESSAGE		= "FIRST_MESSAGE";
	public static final String NEXT_MESSAGE			= "NEXT_MESSAGE";
	public static final String NEXT_TRANSACTION		= "NEXT_TRANSACTION";
	
	/**
	 * Private so the class cannot be instantiated from outside; all members are static.
	 */
	private AQxmlAccessTags()
	{
		//Do nothing
	}
		
}
