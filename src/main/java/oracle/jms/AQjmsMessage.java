package oracle.jms;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.util.RepConversion;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;

/**
 * AQjmsMessage class is the superclass of all Oracle JMS messages.
 * It holds the header fields and the message properties shared by
 * the JMS message types. Whether the message carries a JMS body is
 * recorded in the field m_isjmsbody.
 */
public class AQjmsMessage implements Message
{

    static final Class m_boolClass   = new Boolean(false).getClass();
    static final Class m_byteClass   = new Byte((byte)0).getClass();
    static final Class m_shortClass  = new Short((short)0).getClass();
    static final Class m_intClass    = new Integer(0).getClass();
    static final Class m_longClass   = new Long((long)0).getClass();
    static final Class m_floatClass  = new Float((float)0).getClass();
    static final Class m_doubleClass = new Double((double)0).getClass();
    static final Class m_strClass    = new String(" ").getClass();

    static Hashtable m_systemProperties;
    static HashSet m_settableSystemProperties;

    // header fields
    AQjmsMessageHeaderExt        header_ext;
    AQjmsMessageID		 message_id;
    long			 enqueue_time;
    String			 corr_id;
    Destination			 msg_dest;
    int				        del_mode;
    boolean			      redelivered;
    long			       expiration;
    int				         priority;
    Hashtable		msg_properties;

    // other fields
    int access_mode;			// message body access mode
    boolean prop_read_only;		// are properties read only
    long recv_time;			// time that message was received
    int msg_state;			// state of this message
    String       excp_queue;       // exception queue
    int msg_delay;		// delay
    byte[] orig_msg_id;		// original message id

    AQjmsAgent sender_id;

    int attempts; // number of dequeue attempts on this message

    AQjmsSignature m_signature;
    AQjmsSession             session;	// my session

    // Are we only a header or have a payload too.
    boolean m_hdrOnly;

    // true if the message carries a JMS body
    boolean m_isjmsbody;

    // Are we a JMS compliant queue
    boolean compliant;

    private static final String JMS_REPLY_TO = "JMSReplyTo";

    /**
     * Static to set up the system properties type table.
     */
    static {
        initSystemPropertyTypeTable();
    }

    /**
     * Copy constructor!
     * @param  inmsg  The input message.
     */
    AQjmsMessage(AQjmsMessage inmsg) {
        this(inmsg.session, inmsg.m_isjmsbody);
        header_ext    = inmsg.header_ext;
        message_id    = inmsg.message_id;
        enqueue_time  = inmsg.enqueue_time;
        corr_id       = inmsg.corr_id;
        msg_dest      = inmsg.msg_dest;
        del_mode      = inmsg.del_mode;
        redelivered   = inmsg.redelivered;
        expiration    = inmsg.expiration;
        priority      = inmsg.priority;
        msg_properties= inmsg.msg_properties;

        // other fields
        access_mode   = inmsg.access_mode;
        prop_read_only= inmsg.prop_read_only;
        recv_time     = inmsg.recv_time;
        msg_state     = inmsg.msg_state;
        excp_queue    = inmsg.excp_queue;
        msg_delay     = inmsg.msg_delay;
        orig_msg_id   = inmsg.orig_msg_id;

        sender_id     = inmsg.sender_id;

        attempts      = inmsg.attempts;

        m_signature    = inmsg.m_signature;

        m_hdrOnly = inmsg.m_hdrOnly;
    }

    /**
     * Protected (package access) constructor for message.
     * @param  session  the owning session.
     * @param jmsbody - true if we'll carry a JMS payload (body).
     */
    AQjmsMessage(AQjmsSession session, boolean jmsbody) {
        this.session = session;
        init(jmsbody);
    }

    /**
     * Protected (package access) constructor for message.
     * @param jmsbody - true if we'll carry a JMS payload (body).
     */
    AQjmsMessage(boolean jmsbody) {
        init(jmsbody);
    }

    /**
     * Converts a byte array to a hexadecimal string
     * representation.
     * @param b A byte array to be converted
     * @return string A String
     */

    static String ByteArraytoString(byte[] b) {
        StringBuffer buf = new StringBuffer();

        if (b != null) {
            int n = b.length;
            int v;
            for (int i=0; i<n; i++) {
                v = b[i] & 0xff;
                if (v < 16)
                    buf.append(new StringBuffer("0").append
                               (Integer.toHexString(v)).toString());
                else
                    buf.append(Integer.toHexString(v));
            }
        } else
            buf.append("");

        return buf.toString();
    }

    /**
     * This method acknowledges a message.
     * Calling this method for a client acknowledged message commits the
     * database the session is using.
     */
    public void acknowledge() throws JMSException {
        Connection db_conn = null;

        if (session.getAcknowledgeMode() == 2) {
            db_conn = session.getDBConnection();
            try {
                db_conn.commit();
            } catch (SQLException sql_ex) {
                throw new AQjmsException(sql_ex);
            }
        }
    }

    void checkPropertyName(String name) throws JMSException {
        if (name == null || name.equals(""))
            throw new IllegalArgumentException("Property name can not be null or empty string");

        if (name.length() > 100)
            AQjmsError.throwEx(148);
    }

    /**
     * Checks that the string values of the properties JMSXAppID,
     * JMSXUserID, JMSXGroupID and JMSXType do not exceed 100 characters
     * in length, and the values of all others do not exceed 2000.
     * @param name The name of the proerty
     * @param value The value of the property
     * @exception JMSException - if the value is too long.
     */
    void checkPropertyValue(String name, String value) throws JMSException {
	if (value != null) {
	    if (name.equalsIgnoreCase("JMSXAppID") ||
		name.equalsIgnoreCase("JMSXUserID") ||
		name.equalsIgnoreCase("JMSXGroupID") ||
		name.equalsIgnoreCase("JMSXType"))
		{
		    if (value.length() > 100)
			AQjmsError.throwEx(165);
		}
	    else if (value.length() > 2000)
		AQjmsError.throwEx(165);
	}
    }

    /**
     * Clearing the body is not supported on this class; always throws.
     */
    public void clearBody() throws JMSException {
        AQjmsError.throwEx(103);
    }

    /**
     * This method is used to clear out message properties.
     */
    public void clearProperties() throws JMSException {
        if (msg_properties != null)
            msg_properties.clear();

        if (header_ext != null) {
             try {
                 header_ext.setReplyto(null);
             } catch (Exception ex) {}

             try {
                 header_ext.setType(null);
             } catch (Exception ex) {}

             try {
                 header_ext.setUserid(null);
             } catch (Exception ex) {}

             try {
                 header_ext.setAppid(null);
             } catch (Exception ex) {}

             try {
                 header_ext.setGroupid(null);
             } catch (Exception ex) {}

             try {
                 header_ext.setGroupseq(null);
             } catch (Exception ex) {}

             try {
                 header_ext.setProperties(null);
             } catch (Exception ex) {
                 AQjmsOracleDebug.traceEx(3,
                     "AQjmsMessage.clearProperties", ex);
             }
         }

        // initialize other fields
        redelivered = false;
        msg_dest = null;
        expiration = 0;
        priority = (m_isjmsbody && compliant) ? 4 : 1;
        
	corr_id = "";
        message_id = new AQjmsMessageID();
        del_mode = 2;
        recv_time = 0;
        excp_queue = null;
        msg_delay = 0;
        orig_msg_id = null;
        m_signature = null;
        setPropReadOnly(false); // can change properties from now on
    }

    /**
     * Shared object implementation overides this.
     */
    protected void closeContainer() {
    }

    /**
     * Convert the input hashtable of message properties to a AQjmsPropertyList.
     * @param msg_props The hashtable that contains Value objects,
     * indexed by Name. Property Names are strings, and Values are
     * of type AQjmsPropDatum (contains a java type and a
     * String or NUMBER value).
     * @return AQjmsPropertyList - The AQjmsPropertyList object.
     * @exception JMSException - Internal error possibly due to a database
     * error.
     */
    static AQjmsPropertyList convertHashtableToPropertyList(Hashtable msg_props)
	  throws JMSException {

	int num_props = 0;
	int i = 0;
	Enumeration value_enum = null;
	Enumeration name_enum = null;
	String    curr_name = null;
        AQjmsPropDatum curr_value = null;
        Object d_value = null;

	num_props = msg_props.size();

        AQjmsOracleDebug.println("Num props " + num_props);
	AQjmsProperty[] properties = new AQjmsProperty[num_props];

        name_enum = msg_props.keys();
        value_enum = msg_props.elements();

	AQjmsOracleDebug.trace(4,
	    "AQjmsMessage.convertHashtableToPropertyList", "entry");

	try {
            // convert hashtable to PropertyList
            i = 0;
            while (name_enum.hasMoreElements())
              {
                curr_name = (String )name_enum.nextElement();
                curr_value = (AQjmsPropDatum) value_enum.nextElement();
                d_value = curr_value.getValue();


                properties[i] = new AQjmsProperty();
                AQjmsOracleDebug.println("Property: " + i);
                AQjmsOracleDebug.println("Name: " + curr_name
		    + "  Type: " + curr_value.getType());

                if (d_value instanceof String)
                  {
                    properties[i].setName(curr_name);
                    properties[i].setType(new Integer(100));
                    properties[i].setStrValue((String )d_value);
                    properties[i].setNumValue(null);
                    properties[i].setJavaType(new Integer(curr_value.getType()));

                    AQjmsOracleDebug.println("Name: " + curr_name
                                             + "  Value: " + (String )d_value
					     + "  Str Type: "
					     + curr_value.getType());
                  }
                else if (d_value instanceof NUMBER)
                  {
                    properties[i].setName(curr_name);
                    properties[i].setType(new Integer(200));
                    properties[i].setStrValue(null);
                    properties[i].setNumValue(((Datum )d_value).bigDecimalValue());
                    properties[i].setJavaType(new Integer(curr_value.getType()));

                    AQjmsOracleDebug.println("Name: " + curr_name
                                             + "  Value: " + ((Datum )d_value).bigDecimalValue()
					     + "  Num Type: "
					     + curr_value.getType());                 }
                else
                  {
                    // Error
                    AQjmsOracleDebug.trace(1,
		        "AQjmsMessage.convertHashtableToPropertyList",
			"Internal error - invalid datum value");

                    AQjmsError.throwEx(122);
                  }

                i++;
              }
          }
        catch (SQLException sql_ex)
          {
            AQjmsOracleDebug.traceEx(3,
	      "AQjmsMessage.convertHashtableToPropertyList", sql_ex);
            throw new AQjmsException(sql_ex);
	  }

        AQjmsPropertyList prop_list = new AQjmsPropertyList(properties);

	AQjmsOracleDebug.trace(4,
	     "AQjmsMessage.convertHashtableToPropertyList", "exit");
        return prop_list;
    }

    /**
     * Convert the input AQjmsPropertyList to a Hashtable.
     * @param prop_list The AQjmsPropertyList object to be
     * converted.
     * @return Hashtable - The hashtable of Value objects, indexed by
     * Name. Property Names are strings, and Values are of type
     * AQjmsPropDatum (contains a java type and a String or NUMBER
     * value).
     * @exception JMSException - Internal error possibly due to a database
     * error.
     */
    static Hashtable convertPropertyListToHashtable(AQjmsPropertyList prop_list)
	  throws JMSException {

	int num_props = 0;
	int i = 0;
	Enumeration value_enum = null;
	Enumeration name_enum = null;
	String    curr_name = null;
        AQjmsPropDatum curr_value = null;
        Datum d_value = null;
        String s_value = null;
        int java_type = 0;

	AQjmsOracleDebug.trace(4,
	     "AQjmsMessage.convertPropertyListToHashtable", "entry");

	Hashtable msg_props;

	try {
	    num_props = prop_list.length();
	    msg_props = new Hashtable();
	    AQjmsOracleDebug.trace(4,
		"AQjmsMessage.convertPropertyListToHashtable",
		"num_props: " + num_props);
	    AQjmsProperty[] properties = new AQjmsProperty[num_props];
	    for (i = 0; i < num_props; i++) {
		properties[i] = prop_list.getElement(i);
		curr_name = properties[i].getName();
		Integer type = properties[i].getType();
		java_type = properties[i].getJavaType();
		
		if (type.intValue() == 100)	{
		    s_value = properties[i].getStrValue();
		    curr_value = new AQjmsPropDatum(java_type, s_value);
		}
		else if (type.intValue() == 200) {
		    d_value = new NUMBER(properties[i].getNumValue());
		    curr_value = new AQjmsPropDatum(java_type, d_value);
		} else	{
		    // Error
		    AQjmsOracleDebug.trace(1,
			"AQjmsMessage.converPropertyListToHashtable",
			"Internal error - invalid datum value");
		    
		    AQjmsError.throwEx(122);
		}
		// add to hashtable
		msg_props.put(curr_name, curr_value);
	    }
	} catch (SQLException sql_ex) {
	    AQjmsOracleDebug.traceEx(3,
                "AQjmsMessage.convertPropertyListToHashtable", sql_ex);
	    throw new AQjmsException(sql_ex);
	}
	AQjmsOracleDebug.trace(4,
	     "AQjmsMessage.convertPropertyListToHashtable", "exit");
    	return msg_props;
    }

    private static AQjmsDestination deserializeDest(String buf)
	throws JMSException {

      if (buf == null) {
	  return null;
      }
      ByteArrayInputStream bi = new ByteArrayInputStream(buf.getBytes());
      AQjmsDestination ret = null;
      boolean sec_flag = false;

      try {
	Properties p = new Properties();
	p.load(bi);
	AQjmsDestinationProperty prop = new AQjmsDestinationProperty();
	prop.setQueueType(Integer.parseInt(p.getProperty("property.queue_type")));
	prop.setMaxRetries(Integer.parseInt(p.getProperty("property.max_retries")));
	prop.setRetryInterval((new Double(p.getProperty("property.retry_interval"))).doubleValue());
	prop.setRetentionTime((new Double(p.getProperty("property.retention_time"))).doubleValue());
	prop.setComment(p.getProperty("property.comment"));

	int type = Integer.parseInt(p.getProperty("type"));
	String owner = p.getProperty("owner");
	String name = p.getProperty("name");
	String table = p.getProperty("table");
	int pload_type = Integer.parseInt(p.getProperty("pload_type"));
	String adt_type = p.getProperty("adt_type");
	String sec = p.getProperty("secure");
	if (sec.equalsIgnoreCase("true")) {
	  sec_flag = true;
	}
	ret = new AQjmsDestination(owner, name, type, pload_type, adt_type, prop, table, sec_flag);
      } catch (Exception e) {
	AQjmsError.throwEx(147);
      } finally {
	try {
	  if (bi != null) {
	    bi.close();
	  }
	} catch (Exception e) {}
      }
      return ret;
    }

    /**
     * This method gets the count of dequeue attempts recorded for
     * this message.
     * @return number of delivery attempts that have occured
     * for this message
     */
    public int getAttempts() throws JMSException {
        return attempts;
    }

    /**
     * This method is used to retrieve a specified boolean property in
     * the message.
     * @param  name  the name of the property whose value is sought
     * @return the value of the boolean property
     * @exception JMSException if any internal error occurs
     * @exception NullPointerException if a system property has no value
     * @exception MessageFormatException If data conversion between Java types
     * is not valid or data conversion fails.
     */
    public boolean getBooleanProperty(String name)
	  throws JMSException {
        AQjmsPropDatum prop_datum = null;
        Object value = null;

        if (name == null)
            AQjmsError.throwEx(139);

        try {
	    Class cl = (Class)m_systemProperties.get(name);
	    if (cl != null)
		{
		    value = getSystemProperty(name);
		    if (value != null)
			{
			    if (cl == m_strClass)
				{
				    String str = (String )value;
				    return (Boolean.valueOf(str)).booleanValue();
				}
			}
		} else {
		    prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		    if (prop_datum == null)
			return false;

		    value = prop_datum.getValue();
		    int type = prop_datum.getType();
		    
		    switch (type)
			{
			case 20:
			    {
				int val = ((Datum )value).intValue();
				return (val != 0);
			    }
			case 27:
			    {
				String str = (String )value;
				return (Boolean.valueOf(str)).booleanValue();
			    }
			}
		}
	}
	catch (SQLException sq_ex)
	    {
		throw new AQjmsMessageFormatException(sq_ex);
	    }
	catch(Exception e)
	    {
		AQjmsError.throwMsgFormatEx(117, e.getMessage());
	    }

        if (value != null)
            AQjmsError.throwMsgFormatEx(117, null);

        throw new NullPointerException();
    }

    /**
     * This method is used to retrieve a specified byte property in
     * the message.
     * @param  name  the name of the property whose value is sought
     * @return the value of the byte property
     * @exception JMSException if any internal error occurs
     * @exception NumberFormatException if property value can not be converted
     * to byte.
     * @exception MessageFormatException If data conversion between Java types
     * is not valid or data conversion fails.
     */
    public byte getByteProperty(String name)
	  throws JMSException {
        AQjmsPropDatum prop_datum = null;
        Object value = null;

        if (name == null)
            AQjmsError.throwEx(139);

        try {
	    Class cl = (Class)m_systemProperties.get(name);
	    if (cl != null)
		{
		    value = getSystemProperty(name);
		    if (value != null)
			{
			    if (cl == m_strClass)
				{
				    String str = (String )value;
				    return Byte.parseByte(str);
				}
			}
		} else {
		    prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		    if (prop_datum == null)
			throw new NumberFormatException("getByteProperty() -> null");

		    value = prop_datum.getValue();
		    int type = prop_datum.getType();

		    switch (type)
			{
			case 21:
			    {
				int val = ((Datum )value).intValue();
				return (byte)val;
			    }
			case 27:
			    {
				String str = (String )value;
				return Byte.parseByte(str);
			    }
			}
		}
	} catch (SQLException sq_ex) {
	    throw new AQjmsMessageFormatException(sq_ex);
	} catch (NumberFormatException e) {
	    throw e;
	} catch(Exception e) {
	    AQjmsError.throwMsgFormatEx(117, e.getMessage());
	}

        if (value != null)
            AQjmsError.throwMsgFormatEx(117, null);

        throw new NullPointerException();
    }

    /**
     * Get the message delay for this message.
     */
    int getDelay() {
        return msg_delay;
    }

    /**
     * This method is used to retrieve a specified double property in
     * the message.
     * @param  name  the name of the property whose value is sought
     * @return the value of the double property
     * @exception JMSException if any internal error occurs
     * @exception NullPointerException if the property has no value
     * @exception MessageFormatException If data conversion between Java types
     * is not valid or data conversion fails.
     */
    public double getDoubleProperty(String name)
	  throws JMSException {
        AQjmsPropDatum prop_datum = null;
        Object value = null;

        if (name == null)
            AQjmsError.throwEx(139);

        try {
	    Class cl = (Class)m_systemProperties.get(name);
	    if (cl != null)
		{
		    value = getSystemProperty(name);
		    if (value != null)
			{
			    if (cl == m_strClass)
				{
				    String str = (String )value;
				    return (new Double(str)).doubleValue();
				}
			}
		}
	    else
		{
		    prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		    if (prop_datum != null)
			{
			    value = prop_datum.getValue();
			    int type = prop_datum.getType();
			    
			    switch (type)
				{
				case 25:
				    return ((Datum )value).floatValue();
				case 26:
				    return ((Datum )value).doubleValue();
				case 27:
				    {
					String str = (String )value;
					return (new Double(str)).doubleValue();
				    }
				}
			}
		}
	} catch (SQLException sq_ex) {
	    throw new AQjmsMessageFormatException(sq_ex);
	}
	catch(Exception e)	{
	    AQjmsError.throwMsgFormatEx(117, e.getMessage());
	}

        if (value != null)
            AQjmsError.throwMsgFormatEx(117, null);

        throw new NullPointerException();
    }

    /**
     * Return this message's enqueue time.
     */
    long getEnqueueTime() {
        return enqueue_time;
    }

    /**
     * Get this message's exception queue.
     */
    String getExceptionQueue() {
        return excp_queue;
    }

    /**
     * This method is used to retrieve a specified float property in
     * the message.
     * @param  name  the name of the property whose value is sought
     * @return the value of the float property
     * @exception JMSException if any internal error occurs
     * @exception MessageFormatException If data conversion between Java types
     * is not valid or data conversion fails.
     */
    public float getFloatProperty(String name)
	  throws JMSException {
        AQjmsPropDatum prop_datum = null;
        Object value = null;

        if (name == null)
            AQjmsError.throwEx(139);

        try {
	    Class cl = (Class)m_systemProperties.get(name);

	    if (cl != null)
		{
		    value = getSystemProperty(name);
		    if (value != null)
			{
			    if (cl == m_strClass)
				{
				    String str = (String )value;
				    return (new Float(str)).floatValue();
				}
			}
		}
	    else
		{
		    prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		    if (prop_datum != null)
			{
			    value = prop_datum.getValue();
			    int type = prop_datum.getType();
			    
			    switch (type)
				{
				case 25:
				    return ((Datum )value).floatValue();
				case 27:
				    {
					String str = (String )value;
					return (new Float(str)).floatValue();
				    }
				}
			}
		}
	}
	catch (SQLException sq_ex)
	    {
		throw new AQjmsMessageFormatException(sq_ex);
	    }
	catch(Exception e)
	    {
		AQjmsError.throwMsgFormatEx(117, e.getMessage());
	    }

        if (value != null)
            AQjmsError.throwMsgFormatEx(117, null);

        throw new NullPointerException();
    }

    /**
     * This method is used to retrieve a specified int property in
     * the message.
     * @param  name  the name of the property whose value is sought
     * @return the value of the int property
     * @exception JMSException if any internal error occurs
     * @exception NumberFormatException if property value can not be converted
     * to an int.
     * @exception MessageFormatException If data conversion between Java types
     * is not valid or data conversion fails.
     */
    public int getIntProperty(String name) throws JMSException {
        AQjmsPropDatum prop_datum = null;
        Object value = null;

        if (name == null)
            AQjmsError.throwEx(139);

        try {
	    Class cl = (Class)m_systemProperties.get(name);
	    if (cl != null)
		{
		    value = getSystemProperty(name);
		    if (value != null)
			{
			    if (cl == m_strClass)
				{
				    String str = (String )value;
				    return Integer.parseInt(str);
				}
			    else
				return ((Datum )value).intValue();
			}
		}
	    else
		{
		    prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		    if (prop_datum == null)
			throw new NumberFormatException("getIntProperty() -> null");
		
		    value = prop_datum.getValue();
		    int type = prop_datum.getType();
		    
		    switch (type)
			{
			case 21:
			case 22:
			case 23:
			    return ((Datum )value).intValue();
			case 27:
			    {
				String str = (String )value;
				return Integer.parseInt(str);
			    }
			}
		}
	} catch (SQLException sq_ex) {
	    throw new AQjmsMessageFormatException(sq_ex);
	} catch (NumberFormatException e) {
	    throw e;
	} catch(Exception e) {
	    AQjmsError.throwMsgFormatEx(117, e.getMessage());
	}

        if (value != null)
            AQjmsError.throwMsgFormatEx(117, null);

        throw new NullPointerException();
    }

    /**
     * This method is used to ruturn the correlation ID value that was
     * set for a message.
     * @return the correlation ID of a message as a String
     */
    public String getJMSCorrelationID()
	throws JMSException {
        return corr_id;
    }

    /**
     * This method is used to return the correlation ID as an array of bytes
     * for a message.
     * @return the correlation ID of a message as an array of bytes
     */
    public byte[] getJMSCorrelationIDAsBytes()
	throws JMSException {
        return (corr_id == null) ? null : corr_id.getBytes();
    }

    /**
     * This method is used to return the delivery mode for this message.
     * @return the delivery mode for this message
     */
    public int getJMSDeliveryMode()
	throws JMSException {
        return del_mode;
    }

    /**
     * This method is used to return the destination for this message.
     * @return the destination for this message.
     */
    public Destination getJMSDestination()
	throws JMSException {
        return msg_dest;
    }

    /**
     * This method is used to get the message expiration time.
     * @return the time the message expires. 0 if no expiration
     */
    public long getJMSExpiration()
	throws JMSException {
        return expiration;
    }

    /**
     * This method is used to get the JMS message ID.
     * @return the message ID as a string
     */
    public String getJMSMessageID()
	throws JMSException {
        return message_id.getJMSMessageID();
    }

    /**
     * This method is used to get the JMS message ID in bytes.
     * @return the message ID as a byte array
     */
    public byte[] getJMSMessageIDAsBytes()
	throws JMSException {
        return message_id.getJMSMessageIDAsBytes();
    }

    /**
     * This method is used to get the JMS message priority level.
     * @return the message priority
     */
    public int getJMSPriority()
	throws JMSException {
        return priority;
    }

    /**
     * This method is used to find out if the message is being
     * redelivered or not.
     * @return indication of any message delivery
     */
    public boolean getJMSRedelivered()
	throws JMSException {
        return redelivered;
    }

    /**
     * This method is used to retrieve the Destination that replies to
     * this message should be sent to.
     * @return the reply-to destination, or null if none is set
     */
    public Destination getJMSReplyTo()
	throws JMSException {

        Destination ret = null;

        try {
            ret = header_ext.getReplyto();
            if (ret != null)
            {
		String n = ((AQjmsAgent)ret).getName();
		if (n != null && n.equalsIgnoreCase(JMS_REPLY_TO))
                    ret = deserializeDest(((AQjmsAgent)ret).getAddress());
                if (ret instanceof AQjmsAgent)
		{
		    String a = ((AQjmsAgent)ret).getAddress();
		    if (((n == null) ||
			 (n.equals("") || n.equals(" "))) && (a == null || a.equals("")))
			ret = null;
		}
            }
        } catch (SQLException sql_ex) {
            throw new AQjmsException(sql_ex);
        }

        return ret;
    }

    /**
     * This method is used to get the message timestamp.
     * @return the message timestamp
     */
    public long getJMSTimestamp() throws JMSException {

	long   timestamp;
	Object timeObj;

	if (((timeObj = getObjectProperty("JMS_OracleTimestamp")) != null) &&
	    (timeObj instanceof Long)) {
	    timestamp = ((Long)timeObj).longValue();
	    AQjmsOracleDebug.trace(5,
		"AQjmsMessage.getJMSTimestamp",
		"JMSTimestamp from property:" + timestamp);
	} else {
	    timestamp = getEnqueueTime();
	    AQjmsOracleDebug.trace(5,
		"AQjmsMessage.getJMSTimestamp",
		"JMSTimestamp from AQ enqueue_time:" + timestamp);
	}

	return timestamp;
    }

    /**
     * This method is used to get the message type identifier supplied by a
     * client when the message was sent.
     * @return the message type as a String
     */
    public String getJMSType()
	throws JMSException {
	try {
	    return header_ext.getType();
        } catch (SQLException sql_ex) {
            throw new AQjmsException(sql_ex);
        }
    }

    /**
     * This method is used to retrieve a specified long property in
     * the message.
     * @param  name  the name of the property whose value is sought
     * @return the value of the long property
     * @exception JMSException if any internal error occurs
     * @exception NumberFormatException if property value can not be converted
     * to a long.
     * @exception MessageFormatException If data conversion between Java types
     * is not valid or data conversion fails.
     */
    public long getLongProperty(String name)
	  throws JMSException {
        AQjmsPropDatum prop_datum = null;
        Object value = null;

        if (name == null)
            AQjmsError.throwEx(139);

        try {
	    Class cl = (Class)m_systemProperties.get(name);
	    if (cl != null)
		{
		    value = getSystemProperty(name);
		    if (value != null && cl == m_strClass)
			{
			    String str = (String )value;
			    return Long.parseLong(str);
			}
		    if (cl == m_intClass)
			return ((Datum )value).intValue();
		    if (cl == m_longClass)
			return ((Datum )value).longValue();
		} else {
		    prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		    if (prop_datum == null)
			throw new NumberFormatException("getLongProperty() -> null");

		    value = prop_datum.getValue();
		    int type = prop_datum.getType();
		    
		    switch (type)
			{
			case 21:
			case 22:
			case 23:
			    return ((Datum )value).intValue();
			case 24:
			    return ((Datum )value).longValue();
			case 27:
			    {
				String str = (String )value;
				return Long.parseLong(str);
			    }
			}
		}
	} catch (SQLException sq_ex) {
	    throw new AQjmsMessageFormatException(sq_ex);
	} catch (NumberFormatException e) {
	    throw e;
	} catch(Exception e) {
	    AQjmsError.throwMsgFormatEx(117, e.getMessage());
	}

        if (value != null)
            AQjmsError.throwMsgFormatEx(117, null);

        throw new NullPointerException();
    }

    /**
     * Shared object implementation overides this.
     */
    protected ORAData getMessageCont() {
        return null;
    }

    /**
     * Get AQ message header extension for this msg.
     */
    AQjmsMessageHeaderExt getMessageHeaderExt() {
        return header_ext;
    }

    /**
     * Return this msg's state.
     */
    int getMsgState() {
        return msg_state;
    }

    /**
     * Return this msg's state in string form.
     */
    String getMsgStateAsString() {
        if (msg_state == 0)
            return "READY";
        else if (msg_state == 1)
            return "WAITING";
        else if (msg_state == 2)
            return "PROCESSED";
        else
            return "EXPIRED";
    }

    /**
     * This method is used to retrieve a specified Object property in
     * the message.
     * <p>Note that if the property does not exist then null will
     * be returned.
     * @param  name  the name of the property whose value is sought
     * @return the value of Object property or null if not set
     * @exception JMSException if any internal error occurs
     * @exception MessageFormatException If data conversion between Java types
     * is not valid or data conversion fails.
     */
    public Object getObjectProperty(String name) throws JMSException {
        AQjmsPropDatum prop_datum = null;
        Object value = null;

	if (name == null)
            AQjmsError.throwEx(139);

        try {
	    Class cl = (Class)m_systemProperties.get(name);
	    if (cl != null)
		{
		    if (cl == m_strClass)
			{
			    value = getSystemProperty(name);
			    if (value != null)
				return value;
			}

		    if (cl == m_intClass)
			{
			    value = getSystemProperty(name);
			    if (value != null)
				return new Integer(((Datum)value).intValue());
			}

		    if (cl == m_longClass)
			{
			    value = getSystemProperty(name);
			    if (value != null)
				return new Long(((Datum)value).longValue());
			}
		} else {
		    prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		    if (prop_datum != null)
			{
			    value = prop_datum.getValue();
			    int type = prop_datum.getType();
			    
			    switch (type)
				{
				case 20:
				    {
					int val = ((Datum )value).intValue();
					return new Boolean(val > 0);
				    }
				case 21:
				    {
					int val = ((Datum )value).intValue();
					return new Byte((byte)val);
				    }
				case 22:
				    {
					int val = ((Datum )value).intValue();
					return new Short((short)val);
				    }
				case 23:
				    {
					int val = ((Datum )value).intValue();
					return new Integer(val);
				    }
				case 24:
				    {
					long val = ((Datum )value).longValue();
					return new Long(val);
				    }
				case 25:
				    {
					float val = ((Datum )value).floatValue();
					return new Float(val);
				    }
				case 26:
				    {
					double val = ((Datum )value).doubleValue();
					return new Double(val);
				    }
				case 27:
				    return value;
				}
			}
		}
	}
	catch (SQLException sq_ex)
	    {
		throw new AQjmsMessageFormatException(sq_ex);
	    }
	catch(Exception e)
	    {
		AQjmsError.throwMsgFormatEx(117, e.getMessage());
	    }

        if (value != null)
            AQjmsError.throwMsgFormatEx(117, null);

        return null;
    }

    /**
     * Return the hashtable of name/value property pairs.
     */
    Hashtable getPropertiesHashtable() {
        return msg_properties;
    }

    /**
     * Return an enumeration of all the property names, both SYSTEM
     * and USER defined.
     * @return an enumeration of all the names of message properties
     * @exception JMSException if any internal error occurs
     */
    public synchronized Enumeration getPropertyNames() throws JMSException {
        // also load all the built-in properties
        Vector properties = new Vector(msg_properties.size() + m_systemProperties.size());

	Enumeration enumeration = m_systemProperties.keys();

	while (enumeration.hasMoreElements()) {
	    String propName = (String) enumeration.nextElement();
	    try {
		if (!compliant || getSystemProperty(propName) != null) {
		    properties.addElement(propName);
		}
	    } catch (SQLException sqe) {
		// unexpected
		AQjmsOracleDebug.traceEx(2,
		   "AQjmsMessage.getPropertyNames", sqe);
		AQjmsError.throwEx(122, sqe);
	    }
	}

	// load all user properties
	enumeration = msg_properties.keys();
	while (enumeration.hasMoreElements()) {
	    String propName = (String) enumeration.nextElement();
	    if (!m_systemProperties.containsKey(propName))
		properties.addElement(propName);
	}

	return properties.elements();
    }

    /**
     * This method is used to retrieve the sender identity of the
     * message.
     * @return the sender identity
     * @exception JMSException if any internal error occurs
     */
    public AQjmsAgent getSenderID() throws JMSException {
        return sender_id;
    }

    /**
     * This method is used to retrieve a specified short property in
     * the message.
     * @param  name  the name of the property whose value is sought
     * @return the value of the short property
     * @exception JMSException if any internal error occurs
     * @exception NumberFormatException if property value can not be converted
     * to a short.
     * @exception MessageFormatException If data conversion between Java types
     * is not valid or data conversion fails.
     */
    public short getShortProperty(String name) throws JMSException {
        AQjmsPropDatum prop_datum = null;
        Object value = null;

        if (name == null)
            AQjmsError.throwEx(139);

        try {
	    Class cl = (Class)m_systemProperties.get(name);
	    if (cl != null)
		{
		    value = getSystemProperty(name);
		    if (value != null)
			{
			    if (cl == m_strClass)
				{
				    String str = (String )value;
				    return Short.parseShort(str);
				}
			}
		} else {
		    prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		    if (prop_datum == null)
			throw new NumberFormatException("getShortProperty() -> null");

		    value = prop_datum.getValue();
		    int type = prop_datum.getType();
		    
		    switch (type)
			{
			case 21:
			case 22:
			    {
				int val = ((Datum )value).intValue();
				return (short)val;
			    }
			case 27:
			    {
				String str = (String )value;
				return Short.parseShort(str);
			    }
			}
		}
	} catch (SQLException sq_ex) {
	    throw new AQjmsMessageFormatException(sq_ex);
	} catch (NumberFormatException e) {
	    throw e;
	} catch(Exception e)	{
	    AQjmsError.throwMsgFormatEx(117, e.getMessage());
	}

        if (value != null)
            AQjmsError.throwMsgFormatEx(117, null);

        throw new NullPointerException();
    }

    /**
     * Returns the signature associated with this message.
     *
     * @return the signature object
     */
    public AQjmsSignature getSignature() {
        return m_signature;
    }

    /**
     * This method is used to retrieve a specified String property in
     * the message.
     * <p>Note that if the property does not exist then null will
     * be returned.
     * @param  name  the name of the property whose value is sought
     * @return the value of the String property or null if not set
     * @exception JMSException if any internal error occurs
     * @exception MessageFormatException If data conversion between Java types
     * is not valid or data conversion fails.
     */
    public String getStringProperty(String name) throws JMSException {
        AQjmsPropDatum prop_datum = null;
        Object value = null;

        if (name == null)
            AQjmsError.throwEx(139);

        try {
	    Class cl = (Class)m_systemProperties.get(name);
	    if (cl != null)
		{
		    value = getSystemProperty(name);
		    if (value != null)
			{
			    if (cl == m_strClass)
				{
				    return (String )value;
				}
			    return ((Datum )value).stringValue();
			}
		} else {
		    prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		    if (prop_datum != null)
			{
			    value = prop_datum.getValue();
			    int type = prop_datum.getType();
			    
			    switch (type)
				{
				case 20:
				    {
					int val = ((Datum )value).intValue();
					if (val > 0)
					    return "true";
					else
					    return "false";
				    }
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				    return ((Datum)value).stringValue();
				default:
				    return (String )value;
				}
			}
		}
        }
	catch (SQLException sq_ex)
            {
                throw new AQjmsMessageFormatException(sq_ex);
            }
	catch(Exception e)	{
	    AQjmsError.throwMsgFormatEx(117, e.getMessage());
	}

        if (value != null)
            AQjmsError.throwMsgFormatEx(117, null);

        return null;
    }

    /**
     * Get the value of this system property.
     */
    Object getSystemProperty(String name) throws SQLException {

        Object prop_value = null;
	String str_value;
	int    num_value;
	AQjmsPropDatum prop_datum;

	try {
	    if (!m_systemProperties.containsKey(name))
		return null;

	    if (name.equals("JMSXUserID")) {
		prop_value = header_ext.getUserid();
	    }
	    else if (name.equals("JMSXAppID")) {
		prop_value = header_ext.getAppid();
	    }
	    else if (name.equals("JMSXDeliveryCount")) {
		num_value = attempts + 1;
		return new NUMBER(num_value);
	    }
	    else if (name.equals("JMSXGroupID")) {
		prop_value = header_ext.getGroupid();
	    }
	    else if (name.equals("JMSXGroupSeq")) {
		if (header_ext.getGroupseq() == null) {
		    return null;
		}

		num_value = header_ext.getGroupseq().intValue();
		prop_value = new NUMBER(num_value);
	    }
	    else if (name.equals("JMSXProducerTXID")) {
		return null;
	    }
	    else if (name.equals("JMSXConsumerTXID")) {
		return null;
	    }
	    else if (name.equals("JMSXRecvTimestamp")) {
		prop_value = new NUMBER(recv_time);
	    }
	    else if (name.equals("JMSXState")) {
		prop_value = new NUMBER(msg_state);
	    }
	    else if (name.equals("JMS_OracleExcpQ")) {
		prop_value = excp_queue;
	    }
	    else if (name.equals("JMS_OracleDelay")) {
		prop_value = new NUMBER(msg_delay);
	    }
	    else if (name.equals("JMS_OracleOriginalMessageID")) {
		if (orig_msg_id == null)
		    prop_value = null;
		else
		    prop_value = new StringBuffer("ID:").
				append(RepConversion.bArray2String(orig_msg_id)).
				   toString();
	    }
	    else if (name.equals("JMS_OracleHeaderOnly")) {
		prop_value = msg_properties.get(name) != null ? "yes" : null;
	    }
	    else if (name.equals("JMS_OracleConnectionID")) {
		prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		prop_value = prop_datum != null ? prop_datum.getValue() : null;
	    }
	    else if (name.equals("JMS_OracleDeliveryMode")) {
		prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		prop_value = prop_datum != null ? prop_datum.getStringValue() : null;
	    }
	    else if (name.equals("JMS_OracleTimestamp")) {
		prop_datum = ((AQjmsPropDatum)msg_properties.get(name));
		prop_value = prop_datum != null ? prop_datum.getDatumValue(): null;
	    }
	    else {
		return null;
	    }

	} catch (SQLException sql_ex) {
	    AQjmsOracleDebug.traceEx(3,
		"AQjmsMessage.getSystemProperty-sqlex", sql_ex);
	    throw sql_ex;
	}

        return prop_value;
    }

    /**
     * This method is used to retrieve the names of all user defined
     * properties for a message, leaving out names that start with
     * "JMSX" or "JMS_Oracle".
     * @return an enumeration of the names of user defined message properties
     * @exception JMSException if any internal error occurs
     */
    public synchronized Enumeration getUserPropertyNames()
	throws JMSException {

	Vector properties = new Vector(msg_properties.size());

	Enumeration enumeration = msg_properties.keys();
	while (enumeration.hasMoreElements()) {
	    String key = (String)enumeration.nextElement();
	    if (!isSystemProperty(key)) 
		properties.addElement(key);
	}

        return properties.elements();
    }

    private void init(boolean jmsbody) {

        message_id = new AQjmsMessageID();
        enqueue_time = 0;
        msg_dest = null;
        del_mode = 2;
        corr_id = "";
        redelivered = false;
        expiration = 0;


	compliant = (session == null) ? AQjmsConstants.IS_COMPLIANT :
					session.getCompliant();

	priority = (jmsbody && compliant) ? 4 : 1;

	msg_properties = new Hashtable();
        access_mode = 2;
        prop_read_only = false;
        recv_time = 0;
        excp_queue = null;
        msg_delay = 0;
        orig_msg_id = null;
        m_signature = null;

	m_hdrOnly = false;
	m_isjmsbody = jmsbody;

        // fields we are storing to the extension type
        header_ext = new AQjmsMessageHeaderExt();
    }

    /**
     * Load up the system properties.
     */
    private static void initSystemPropertyTypeTable()
	{
	    m_systemProperties = new Hashtable();
            m_systemProperties.put("JMSXAppID", m_strClass);             /* AQ property - string */
            m_systemProperties.put("JMSXUserID", m_strClass);            /* AQ property - string */
            m_systemProperties.put("JMSXRecvTimestamp",m_longClass);       /* AQ property - long */
            m_systemProperties.put("JMSXState", m_intClass);               /* AQ property - integer */
            m_systemProperties.put("JMSXDeliveryCount", m_intClass);       /* AQ property - integer */
            m_systemProperties.put("JMSXGroupID", m_strClass);            /* AQ property - string */
            m_systemProperties.put("JMSXGroupSeq", m_intClass);           /* AQ property - integer */
            m_systemProperties.put("JMS_OracleExcpQ", m_strClass);           /* AQ property - string */
            m_systemProperties.put("JMS_OracleDelay", m_longClass);            /* AQ property - long */
            m_systemProperties.put("JMS_OracleOriginalMessageID", m_strClass); /* AQ property - string */
            m_systemProperties.put("JMS_OracleHeaderOnly", m_strClass);        /* AQ property - string */
            m_systemProperties.put("JMS_OracleDeliveryMode", m_strClass);      /* AQ property - string */
	    m_systemProperties.put("JMS_OracleConnectionID", m_strClass);    /* AQ property - string */
            m_systemProperties.put("JMS_OracleTimestamp", m_longClass);      /* AQ property - long */

	    m_settableSystemProperties = new HashSet();
            m_settableSystemProperties.add("JMSXGroupID");            /* Settable AQ properties */
            m_settableSystemProperties.add("JMSXGroupSeq");           /* Settable AQ properties */
	}

    void insertPropertyIntoTable(Hashtable table, String name, AQjmsPropDatum value)
	throws JMSException
	{
	    if (table.size() < 100)
		table.put(name, value);
	    else
		AQjmsError.throwEx(132);
	}

    /**
     * Return true if this message supports read only access mode.
     */
    boolean isBodyReadOnly() {
        if (access_mode == 0)
            return true;
        else
            return false;
    }

    /**
     * Return true if this message supports read/write access mode.
     */
    boolean isBodyReadWrite() {
        if (access_mode == 2)
            return true;
        else
            return false;
    }

    /**
     * Return true if this message supports write only access mode.
     */
    boolean isBodyWriteOnly() {
        if (access_mode == 1)
            return true;
        else
            return false;
    }

    /**
     * Are we only a header message?
     */
    boolean isHeaderOnly() {
	return m_hdrOnly;
    }

    boolean isJMSBody() {
        return m_isjmsbody;
    }

    /**
     * Return true if this message's properties are readonly.
     */
    boolean isPropReadOnly() {
        return prop_read_only;
    }

    static boolean isSettableSystemProperty(String name) {
	if (m_settableSystemProperties.contains(name))
	    return true;
	else
	    return false;
    }

    /**
     * Return true if the name starts with "JMSX" or "JMS_Oracle".
     */

    static boolean isSystemProperty(String name) {

	if (name == null)
	    return false;

	if (name.startsWith("JMSX") ||
	    name.startsWith("JMS_Oracle"))
	    return true;
	else
	    return false;
    }

    /**
     * Shared object implementation overides this.
     */
    protected void populateMessageContainer(OracleConnection db_conn,
        boolean templob) throws JMSException, SQLException {
    }

    /**
     * This method prints out the contents of the PropertyList.
     * For debug use.
     * @param properties
     * @exception JMSException - Internal error possibly due to a database
     * error.
     */
    static void printPropertyList(AQjmsProperty[] properties)
	  throws JMSException {

	int num_props = 0;
	int i = 0;
	Enumeration value_enum = null;
	Enumeration name_enum = null;
	String    curr_name = null;
        AQjmsPropDatum curr_value = null;
        Datum d_value = null;
        int java_type = 0;

        AQjmsOracleDebug.println("[PropertyList]");

	try {
	    num_props = properties.length;

	    for (i = 0; i < num_props; i++)
		{
		    curr_name = properties[i].getName();
		    Integer type = properties[i].getType();
		    AQjmsOracleDebug.print("Prop:" + i +
		        "  Type: " + type);

		    if (type.intValue() == 100)
			{
			    AQjmsOracleDebug.println("  StrVal: "
			        + properties[i].getStrValue());
			}
		    else if (type.intValue() == 200)
			{
			    AQjmsOracleDebug.println("  NumVal: "
			        + properties[i].getNumValue());
			}
		    else
			{
			    // Error
			    AQjmsOracleDebug.println(
				"Internal error - invalid datum value");

			    AQjmsError.throwEx(122);
			}

		    java_type = properties[i].getJavaType();
		}
	} catch (SQLException sql_ex) {
	    AQjmsOracleDebug.traceEx(3,
		"AQjmsMessage.convertPropertyListToHashtable", sql_ex);
	    throw new AQjmsException(sql_ex);
	}
    }

    public void printSystemProperties()
    {
        AQjmsOracleDebug.trace(5, "printSystemProperties",
          "SYSTEM PROPERTIES");

      try {
        if (propertyExists("JMSXAppID"))
            AQjmsOracleDebug.trace(5,
              "  JMSXAppID: ",
							 getStringProperty("JMSXAppID"));

        if (propertyExists("JMSXUserID"))
            AQjmsOracleDebug.trace(5,
              "  JMSXUserID: ",
                getStringProperty("JMSXUserID"));

        if (propertyExists("JMSXRecvTimestamp"))
            AQjmsOracleDebug.trace(5, "",
              "  JMSXRecvTimestamp: " + getLongProperty("JMSXRecvTimestamp"));

        if (propertyExists("JMSXState"))
            AQjmsOracleDebug.trace(5, "",
              "  JMSXState: " + getIntProperty("JMSXState"));

        if (propertyExists("JMSXDeliveryCount"))
            AQjmsOracleDebug.trace(5, "",
              "  JMSXDeliveryCount: " + getIntProperty("JMSXDeliveryCount"));

        if (propertyExists("JMSXGroupID"))
            AQjmsOracleDebug.trace(5,
              "  JMSXGroupID: ",getStringProperty("JMSXGroupID"));

        if (propertyExists("JMSXGroupSeq"))
            AQjmsOracleDebug.trace(5,
              "  JMSXGroupSeq: ",getStringProperty("JMSXGroupSeq"));

        if (propertyExists("JMS_OracleExcpQ"))
            AQjmsOracleDebug.trace(5,
              "  JMS_OracleExcpQ: ",getStringProperty("JMS_OracleExcpQ"));

        if (propertyExists("JMS_OracleDelay"))
            AQjmsOracleDebug.trace(5,"",
              "  JMS_OracleDelay: " + getLongProperty("JMS_OracleDelay"));

        if (propertyExists("JMS_OracleOriginalMessageID"))
            AQjmsOracleDebug.trace(5,
              "  JMS_OracleOriginalMessageID: ",
              getStringProperty("JMS_OracleOriginalMessageID"));

	if (propertyExists("JMS_OracleDeliveryMode"))
            AQjmsOracleDebug.trace(5,
              "  JMS_OracleDeliveryMode: ",
              getStringProperty("JMS_OracleDeliveryMode"));

	if (propertyExists("JMS_OracleConnectionID"))
            AQjmsOracleDebug.trace(5,
              "  JMS_OracleConnectionID: ",
              getStringProperty("JMS_OracleConnectionID"));

        if (propertyExists("JMS_OracleTimestamp"))
            AQjmsOracleDebug.trace(5,"",
              "  JMS_OracleTimestamp: " + getLongProperty("JMS_OracleTimestamp"));

      } catch (JMSException je) {
        AQjmsOracleDebug.trace(5, "PrintSystemPropertied",
			       "Caught JMSException " + je);
      }
    }

    /**
     * Does the specified property exist?
     */
    public boolean propertyExists(String name)
	throws JMSException {

	if (m_systemProperties.containsKey(name))
	{
	    try {
		return getSystemProperty(name) != null;
	    } catch (Exception e) {
		return false;
	    }
	}
	else
	{
	    return msg_properties.containsKey(name);
	}
    }

    /**
     * Serialize destination. For JMSReplyTo.
     */
    private static String serializeDest(AQjmsDestination dest)
	throws JMSException {

        StringWriter buf = new StringWriter();

	try {
	    buf.write("type=" + (dest.isQueue() ? 10 : 20) + "\n");
	    buf.write("owner=" + (dest.isQueue() ? dest.getQueueOwner() : dest.getTopicOwner())+ "\n");
	    buf.write("name=" + (dest.isQueue() ? dest.getQueueName() : dest.getTopicName()) + "\n");
	    buf.write("table=" + dest.getQueueTableName() + "\n");
	    buf.write("pload_type=" + dest.getPloadType() + "\n");
	    buf.write("adt_type=" + dest.getAdtType() + "\n");
	    if (dest.isSecure()) {
	      buf.write("secure=true\n");
	    } else {
	      buf.write("secure=false\n");
	    }
	    AQjmsDestinationProperty prop = dest.getProperty();
	    buf.write("property.queue_type=" + prop.getQueueType() + "\n");
	    buf.write("property.max_retries=" + prop.getMaxRetries() + "\n");
	    buf.write("property.retry_interval=" + prop.getRetryInterval() + "\n");
	    buf.write("property.retention_time=" + prop.getRetentionTime() + "\n");
	    buf.write("property.comment=" + prop.getComment() + "\n");
	    buf.flush();
	} catch (Exception e) {
	    AQjmsError.throwEx(147);
	}
        return buf.toString();
    }

    /**
     * This method sets the message access mode.
     * @param value must be read only (0), write only (1)
     * or read/write (2)
     * @exception JMSException if the mode is not valid
     */
    void setAccessMode(int value) throws JMSException {

        if (value == 0 ||
          value == 1 ||
          value == 2)
            access_mode = value;
        else
          AQjmsError.throwEx(152);
    }

    /**
     * Set the number of dequeue attempts for this message.
     */
    void setAttempts(int num_attempts) throws JMSException {
        attempts = num_attempts;
    }

    /**
     * This method is used to set a specified boolean property in
     * the message.
     * @param  name  the name of the property whose value is to be set
     * @param  value the boolean value of the property
     * @exception JMSException if any internal error occurs
     * @exception MessageNotWriteableException if the message is read-only
     * @exception IllegalArgumentException if an empty String is given for
     * name parameter
     */
    public void setBooleanProperty(String name, boolean value)
	  throws JMSException {
        if (isPropReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);

        checkPropertyName(name);
        try {
            Datum new_value = new NUMBER(value);
	    if (isSystemProperty(name))
	    {
		setSystemProperty(name, new_value);
	    }
	    else
	    {
		AQjmsPropDatum prop_datum = new AQjmsPropDatum(20,
		    new_value);

		insertPropertyIntoTable(msg_properties, name, prop_datum);
	    }
        } catch (SQLException sql_ex) {
            AQjmsError.throwEx(119, sql_ex);
        }
    }

    /**
     * This method is used to set a specified byte property in
     * the message.
     * @param  name  the name of the property whose value is to be set
     * @param  value the byte value of the property
     * @exception JMSException if any internal error occurs
     * @exception MessageNotWriteableException if the message is read-only
     * @exception IllegalArgumentException if an empty String is given for
     * name parameter
     */
    public void setByteProperty(String name, byte value)
	  throws JMSException {
        if (isPropReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);

        checkPropertyName(name);

        try {
            Datum new_value = new NUMBER(value);
	    if (isSystemProperty(name))
	    {
		setSystemProperty(name, new_value);
	    }
	    else
	    {
		AQjmsPropDatum prop_datum = new AQjmsPropDatum(21,
		    new_value);

		insertPropertyIntoTable(msg_properties, name, prop_datum);
	    }
        } catch (SQLException sql_ex) {
            AQjmsError.throwEx(119, sql_ex);
        }
    }

    /**
     * Set the message delay in this message.
     */
    void setDelay(int delay) {
        msg_delay = delay;
    }

    /**
     * This method is used to set a specified double property in
     * the message.
     * @param  name  the name of the property whose value is to be set
     * @param  value the double value of the property
     * @exception JMSException if any internal error occurs
     * @exception MessageNotWriteableException if the message is read-only
     * @exception IllegalArgumentException if an empty String is given for
     * name parameter
     */
    public void setDoubleProperty(String name, double value)
	  throws JMSException {
        if (isPropReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);

        checkPropertyName(name);
        try {
            Datum new_value = new NUMBER(value);
	    if (isSystemProperty(name))
	    {
		setSystemProperty(name, new_value);
	    }
	    else
	    {
		AQjmsPropDatum prop_datum = new AQjmsPropDatum(26,
		    new_value);

		insertPropertyIntoTable(msg_properties, name, prop_datum);
	    }
        } catch (SQLException sql_ex) {
            AQjmsError.throwEx(119, sql_ex);
        }
    }

    /**
     * Set the enqueue time for this msg.
     */
    void setEnqueueTime(long timestamp) {
        enqueue_time = timestamp;
    }

    /**
     * Set the exception queue for this msg.
     */
    void setExceptionQueue(String excp_q) {
        excp_queue = excp_q;
    }

    /**
     * This method is used to set a specified float property in
     * the message.
     * @param  name  the name of the property whose value is to be set
     * @param  value the float value of the property
     * @exception JMSException if any internal error occurs
     * @exception MessageNotWriteableException if the message is read-only
     * @exception IllegalArgumentException if an empty String is given for
     * name parameter
     */
    public void setFloatProperty(String name, float value)
	  throws JMSException {
        if (isPropReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);

        checkPropertyName(name);
        try {
            Datum new_value = new NUMBER(value);
	    if (isSystemProperty(name))
	    {
		setSystemProperty(name, new_value);
	    }
	    else
	    {
		AQjmsPropDatum prop_datum = new AQjmsPropDatum(25,
		    new_value);

		insertPropertyIntoTable(msg_properties, name, prop_datum);
	    }
        } catch (SQLException sql_ex) {
            AQjmsError.throwEx(119, sql_ex);
        }
    }

    /**
     * Set this message's type to be a header only message.
     */
    void setHeaderOnly() {
	m_hdrOnly = true;
    }

    /**
     * This method is used to set a specified int property in
     * the message.
     * @param  name  the name of the property whose value is to be set
     * @param  value the int value of the property
     * @exception JMSException if any internal error occurs
     * @exception MessageNotWriteableException if the message is read-only
     * @exception IllegalArgumentException if an empty String is given for
     * name parameter
     */
    public void setIntProperty(String name, int value)
	  throws JMSException {
        if (isPropReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);

        checkPropertyName(name);
        try {
            Datum new_value = new NUMBER(value);
	    if (isSystemProperty(name))
	    {
		setSystemProperty(name, new_value);
	    }
	    else
	    {
		AQjmsOracleDebug.println("setIntProperty: Property: " +
		    name + " Value:  " + value);
		AQjmsPropDatum prop_datum = new AQjmsPropDatum(23,
		    new_value);

		insertPropertyIntoTable(msg_properties, name, prop_datum);
	    }
        } catch (SQLException sql_ex) {
            AQjmsError.throwEx(119, sql_ex);
        }
    }

    /**
     * This method is used by a client to set the correlation ID for
     * a message.
     * @param  correlationID the correlation ID of a message as a String
     */
    public void setJMSCorrelationID(String correlationID)
	  throws JMSException {
        corr_id = correlationID;
    }

    /**
     * This method is used by a client to set the correlation ID as an array of
     * bytes for a message.
     * @param  correlationID the correlation ID of a message as an array of bytes
     */
    public void setJMSCorrelationIDAsBytes(byte[] correlationID)
	 throws JMSException {
      corr_id = new String(correlationID);
    }

    /**
     * This method is used by a client to set the delivery mode for this
     * message.
     * @param  deliveryMode The delivery mode int for this message
     */
    public void setJMSDeliveryMode(int deliveryMode) throws JMSException {
        if (deliveryMode == DeliveryMode.PERSISTENT ||
          deliveryMode == DeliveryMode.NON_PERSISTENT)
            del_mode = deliveryMode;
        else
            AQjmsError.throwEx(101, Integer.toString(deliveryMode));
    }

    /**
     * This method is used by a client to set the destination for this message.
     * @param  destination The destination for this message
     */
    public void setJMSDestination(Destination destination)
	throws JMSException {
        msg_dest = destination;
    }

    /**
     * This method is used by a client to set the message expiration time.
     * @param  expiration The time the message expires. 0 if no expiration
     */
    public void setJMSExpiration(long expiration) throws JMSException {
        this.expiration = expiration;
    }

    /**
     * This method is used by a client to set the JMS message ID.
     * @param  id The message ID as a string
     */
    public void setJMSMessageID(String id) throws JMSException {
        message_id.setJMSMessageID(id);
    }

    /**
     * This method is used by a provider internally to set the JMS message ID.
     * @param  id The message ID as a byte array
     */
    void setJMSMessageID(byte[] id) throws JMSException {
        message_id.setJMSMessageID(id);
    }

    /**
     * This method is used by a client to set the JMS message priority level.
     * @param  priority The message priority
     */
    public void setJMSPriority(int priority) throws JMSException {
        this.priority = priority;
    }

    /**
     * This method is used by a client to indicate the message is
     * being redelivered.
     * @param  redelivered indication of any message redelivery
     */
    public void setJMSRedelivered(boolean redelivered) throws JMSException {
        this.redelivered = redelivered;
    }

    /**
     * This method is used to set the Destination that replies to this
     * message should be sent to.
     * @param  replyTo the destination to be replied to
     */
    public void setJMSReplyTo(Destination replyTo) throws JMSException {
        try {
	    if (replyTo instanceof AQjmsAgent) {
		String n = ((AQjmsAgent)replyTo).getName();
		if (n != null && n.equalsIgnoreCase(JMS_REPLY_TO))
                    AQjmsError.throwEx(147);
		header_ext.setReplyto((AQjmsAgent)replyTo);
	    }
	    else if (replyTo instanceof AQjmsDestination)
		header_ext.setReplyto(new AQjmsAgent(JMS_REPLY_TO, serializeDest((AQjmsDestination)replyTo)));
	    else
		AQjmsError.throwEx(147);
        } catch (SQLException sql_ex) {
            throw new AQjmsException(sql_ex);
        }
    }

    /**
     * This method is used by a client to set the message timestamp.
     * @param  timestamp The message timestamp
     */
    public void setJMSTimestamp(long timestamp) throws JMSException {

    	setLongProperty2("JMS_OracleTimestamp", timestamp);
        AQjmsOracleDebug.println("setJMSTimestamp. timestamp: " + timestamp);

    }

    /**
     * This method is used by a client to set the message type identifier
     * supplied by a client when the message was sent.
     * @param  type The message type
     */

    public void setJMSType(String type) throws JMSException {

	try {
	    header_ext.setType(type);
        } catch (SQLException sql_ex) {
            throw new AQjmsException(sql_ex);
        }

    }

    /**
     * This method is used to set a specified long property in
     * the message.
     * @param  name  the name of the property whose value is to be set
     * @param  value the long value of the property
     * @exception JMSException if any internal error occurs
     * @exception MessageNotWriteableException if the message is read-only
     * @exception IllegalArgumentException if an empty String is given for
     * name parameter
     */
    public void setLongProperty(String name, long value)
	  throws JMSException {
        if (isPropReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);
	setLongProperty2(name, value);
    }

    /**
     * This method is same as setLongProperty except that it does not
     * check whether the properties are read-only. It is used by
     * setJMSTimestamp to set JMS_OracleTimestamp.
     * @param  name  the name of the property whose value is to be set
     * @param  value the long value of the property
     * @exception JMSException if any internal error occurs
     * @exception IllegalArgumentException if an empty String is given for
     * name parameter
     */
    void setLongProperty2(String name, long value)
	  throws JMSException {

        checkPropertyName(name);
        try {
            Datum new_value = new NUMBER(value);
	    if (isSystemProperty(name))
	    {
		setSystemProperty(name, new_value);
	    }
	    else
	    {
		AQjmsPropDatum prop_datum = new AQjmsPropDatum(24,
		    new_value);

		insertPropertyIntoTable(msg_properties, name, prop_datum);
	    }
        } catch (SQLException sql_ex) {
            AQjmsError.throwEx(119, sql_ex);
        }
    }

    /**
     * Internally used to update the current message state.
     */
    void setMessageState(int state) throws JMSException {
        if (state == 0 ||
            state == 1 ||
            state == 2 ||
            state == 3)
            msg_state = state;
        else {
            AQjmsOracleDebug.trace(1,
		"AQjmsMessage.setMessageState",
		"Internal error - invalid message state, msg_state: " + state);
            AQjmsError.throwEx(122);
        }
    }

    /**
     * This method is used to set a specified object property in
     * the message.
     * @param  name  the name of the property whose value is to be set
     * @param  value the object value of the property
     * @exception JMSException if any internal error occurs
     * @exception MessageNotWriteableException if the message is read-only
     * @exception IllegalArgumentException if an empty String is given for
     * name parameter
     * @exception MessageFormatException if the property value is null or
     * not one of the Object types Boolean, Byte, Short, Integer, Long,
     * Float, Double and String.
     */
    public void setObjectProperty(String name, Object value)
	  throws JMSException {
        if (isPropReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);

        checkPropertyName(name);
	
	if (value == null)
            AQjmsError.throwMsgFormatEx(119, null);
        
        if (value instanceof Boolean) {
            setBooleanProperty(name, ((Boolean )value).booleanValue());
        } else if (value instanceof Byte) {
            setByteProperty(name, ((Byte )value).byteValue());
        } else if (value instanceof Short) {
            setShortProperty(name, ((Short )value).shortValue());
        } else if (value instanceof Integer) {
            setIntProperty(name, ((Integer )value).intValue());
        } else if (value instanceof Long) {
            setLongProperty(name, ((Long )value).longValue());
        } else if (value instanceof Float) {
            setFloatProperty(name, ((Float )value).floatValue());
        } else if (value instanceof Double) {
            setDoubleProperty(name, ((Double )value).doubleValue());
        } else if (value instanceof String) {
            setStringProperty(name, (String )value);
        } else {
            AQjmsError.throwMsgFormatEx(119, null);
        }
    }

    /**
     * Set the original msg id in this msg.  The original msg id is the
     * msg id of the original sender of this msg.
     */
    void setOriginalMessageId(byte[] id) throws JMSException {
        orig_msg_id = id;
    }

    /**
     * Make this msg's properties read only.
     */
    void setPropReadOnly(boolean value) {
        prop_read_only = value;
    }

    /**
     * Set the properties hashtable for this message.
     */
    void setPropertiesHashtable(Hashtable props) {
        msg_properties = props;
    }

    /**
     * Set the receive time for this msg.
     */
    void setReceiveTime(long receive_time) {
        recv_time = receive_time;
    }

    /**
     * This method is used to set the sender's identity. This
     * field is not part of the JMS Specification.
     * @param  sender the sender's identity
     * @exception JMSException if any internal error occurs
     */
    public void setSenderID(AQjmsAgent sender) throws JMSException {
        sender_id = sender;
    }

    /**
     * This method is used to set a specified short property in
     * the message.
     * @param  name  the name of the property whose value is to be set
     * @param  value the short value of the property
     * @exception JMSException if any internal error occurs
     * @exception MessageNotWriteableException if the message is read-only
     * @exception IllegalArgumentException if an empty String is given for
     * name parameter
     */
    public void setShortProperty(String name, short value)
	throws JMSException {
        if (isPropReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);

        checkPropertyName(name);
        try {
            Datum new_value = new NUMBER(value);
	    if (isSystemProperty(name))
	    {
		setSystemProperty(name, new_value);
	    }
	    else
	    {
		AQjmsPropDatum prop_datum = new AQjmsPropDatum(22,
		    new_value);

		insertPropertyIntoTable(msg_properties, name, prop_datum);
	    }
        } catch (SQLException sql_ex) {
            AQjmsError.throwEx(119, sql_ex);
        }
    }

    /**
     * Sets the signature associated with this message.
     *
     * @param signature the signature object to be associated with this message
     */
    public void setSignature(AQjmsSignature signature)  {
      m_signature = signature;
    }

    /**
     * This method is used to set a specified String property in
     * the message.
     * @param  name  the name of the property whose value is to be set
     * @param  value the String value of the property
     * @exception JMSException if any internal error occurs
     * @exception MessageNotWriteableException if the message is read-only
     * @exception IllegalArgumentException if an empty String is given for
     * name parameter
     */
    public void setStringProperty(String name, String value)
	 throws JMSException {
        if (isPropReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);
	setStringProperty2(name, value);
    }

    /**
     * This method is same as setStringProperty except that it does not
     * check whether the properties are read-only.
     * @param  name  the name of the property whose value is to be set
     * @param  value the String value of the property
     */
    void setStringProperty2(String name, String value)
	 throws JMSException {
        checkPropertyName(name);
	checkPropertyValue(name, value);
        try {
	    if (isSystemProperty(name))
	    {
		setSystemProperty(name, value);
	    }
	    else
	    {
		AQjmsPropDatum prop_datum =
		    new AQjmsPropDatum(27, value);

		insertPropertyIntoTable(msg_properties, name, prop_datum);
	    }
        } catch (SQLException sql_ex) {
            AQjmsError.throwEx(119, sql_ex);
        }
    }

    /**
     * Set a system property; read-only and unknown names are rejected.
     */
    void setSystemProperty(String name, Object value)
	throws JMSException, SQLException  {

	try {
	    if (!m_systemProperties.containsKey(name)) {
		AQjmsError.throwEx(140);
	    } else if (name.equals("JMSXUserID")) {
		AQjmsError.throwEx(110, name);
	    } else if (name.equals("JMSXAppID")) {
		if (value instanceof String)
		    header_ext.setAppid((String)value);
		else {
		    AQjmsError.throwEx(153);
		}
	    } else if (name.equals("JMSXDeliveryCount")) {
		AQjmsError.throwEx(110, name);
	    } else if (name.equals("JMSXGroupID")) {
		if (value instanceof String)
		    header_ext.setGroupid((String)value);
		else {
		    AQjmsError.throwEx(153);
		}
	    } else if (name.equals("JMSXGroupSeq")) {
		if (value instanceof NUMBER)
		    header_ext.setGroupseq(new Integer(((Datum)value).intValue()));
		else {
		    AQjmsError.throwEx(153);
		}
	    } else if (name.equals("JMSXProducerTXID")) {
		AQjmsError.throwEx(110);
	    } else if (name.equals("JMSXConsumerTXID")) {
		AQjmsError.throwEx(110);
	    } else if (name.equals("JMSXRecvTimestamp")) {
		AQjmsError.throwEx(110, name);
	    } else if (name.equals("JMSXState")) {
		AQjmsError.throwEx(110, name);
	    } else if (name.equals("JMS_OracleExcpQ")) {
		if (value instanceof String)
		    excp_queue = (String)value;
		else  {
		    AQjmsError.throwEx(153);
		}
	    } else if (name.equals("JMS_OracleDelay")) {
		if (value instanceof NUMBER)
		    msg_delay = ((Datum)value).intValue();
		else  {
		    AQjmsError.throwEx(153);
		}
	    } else if (name.equals("JMS_OracleOriginalMessageID")) {
		AQjmsError.throwEx(110, name);
	    } else if (name.equals("JMS_OracleHeaderOnly")) {
		AQjmsPropDatum prop_datum = new AQjmsPropDatum(27, "yes");
		insertPropertyIntoTable(msg_properties, name, prop_datum);
	    } else if (name.equals("JMS_OracleDeliveryMode")) {
		AQjmsPropDatum prop_datum = new AQjmsPropDatum(27, (String)value);
		insertPropertyIntoTable(msg_properties, name, prop_datum);
	    } else if (name.equals("JMS_OracleConnectionID")) {
		if (value instanceof String) {
		    AQjmsPropDatum prop_datum = new AQjmsPropDatum(27,
			(String)value);
		    insertPropertyIntoTable(msg_properties, name, prop_datum);
		} else  {
		    AQjmsError.throwEx(153);
		}
	    } else if (name.equals("JMS_OracleTimestamp")) {
		if (value instanceof NUMBER) {
		    AQjmsPropDatum prop_datum = new AQjmsPropDatum(24,
			(NUMBER)value);
		    insertPropertyIntoTable(msg_properties, name, prop_datum);
		} else {
		    AQjmsError.throwEx(153);
		}
	    } else {
		AQjmsError.throwEx(140);
	    }
	} catch (SQLException sql_ex) {
	    AQjmsOracleDebug.traceEx(3,
		"AQjmsMessage.setSystemProperty-sqlex", sql_ex);
	    throw sql_ex;
	}
    }

    /**
     * Return the corresponding JMS priority for this native AQ priority.
     * @param aqp Aq representation of message priority
     */
    public static int toJMSPriority(int aqp) {
        return (9 - aqp);
    }

    protected void write_lob(Connection db_conn, String q_table, byte[] msg_id,
        boolean gen_pload, boolean is_anydata_dest) throws JMSException {}
}
