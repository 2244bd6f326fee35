package oracle.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.MapMessage;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * An object used for sending a message that contains a map of
   name-value
   pairs.
 */

public class AQjmsMapMessage extends AQjmsMessage implements MapMessage {
  //mapItemHash is the Map, which stores the name-value pairs of this MapMessage       
  private HashMap mapItemHash;
  AQjmsMapMessage_C map_msg_cont;
  AQjmsGenMessage_C gen_msg_cont;

  BLOB bytes_lob = null;
  BLOB gen_bytes_lob = null;

  //Classes that may appear in a serialized map payload
  private static final Set MAP_PAYLOAD_CLASSES = new HashSet(Arrays.asList(
    new String[] {
      "java.util.HashMap", "java.util.Hashtable",
      "java.lang.Boolean", "java.lang.Byte", "java.lang.Short",
      "java.lang.Character", "java.lang.Integer", "java.lang.Long",
      "java.lang.Float", "java.lang.Double", "java.lang.Number",
      "java.lang.String", "[B"
    }));

public AQjmsMapMessage() throws JMSException
{
  super(true);
  try
  {
    map_msg_cont = new AQjmsMapMessage_C();
    map_msg_cont.setHeader(super.header_ext);
    gen_msg_cont = new AQjmsGenMessage_C();
    gen_msg_cont.setHeader(super.header_ext);
    mapItemHash = new HashMap();
    super.access_mode = 2;
  }
  catch (SQLException sql_ex)
  {
    throw new AQjmsException(sql_ex);
  }
}

  /**
   * Constructor used while sending the message
   *
   */
  AQjmsMapMessage(AQjmsSession session) throws JMSException
  {
    super(session, true);
    try
    {
      map_msg_cont = new AQjmsMapMessage_C();
      map_msg_cont.setHeader(super.header_ext);
      gen_msg_cont = new AQjmsGenMessage_C();
      gen_msg_cont.setHeader(super.header_ext);
      mapItemHash = new HashMap();
      super.access_mode = 2;
    }
    catch (SQLException sql_ex)
    {
      throw new AQjmsException(sql_ex);
    }
  }
  
  /**
   * Constructor used while receiving AQ Objects
   * 
   * @param msg_cont
   * @throws JMSException
   */
  AQjmsMapMessage(AQjmsSession session, AQjmsGenMessage_C msg_cont)
  throws JMSException
  {
    super(session, true);
    try
    {
      //Populate the message container, which will be used only in readMapMessageContainer
      map_msg_cont = new AQjmsMapMessage_C();
      map_msg_cont.setHeader(msg_cont.getHeader());
      map_msg_cont.setBytesLen(msg_cont.getBytesLen());
      map_msg_cont.setBytesRaw(msg_cont.getBytesRaw());
      map_msg_cont.setBytesLob(msg_cont.getBytesLob());
      super.header_ext = msg_cont.getHeader();
      gen_msg_cont = msg_cont;
      mapItemHash = readMapMessageContainer();
      super.access_mode = 0;
    }
    catch (SQLException sql_ex)
    {
      throw new AQjmsException(sql_ex);
    }
  }
  
  /**
   * Constructor used while receiving AQ Objects, if receive type is
   *    AQjmsMapMessage_C.getFactory
   *
   * @param session A Session object
   * @param msg_cont the message container object to construct an
   *    AQjmsMapMessage object
   */
  AQjmsMapMessage(AQjmsSession session, AQjmsMapMessage_C msg_cont)
  throws JMSException
  {
    super(session, true);
    try
    {
      map_msg_cont = msg_cont;
      super.header_ext = msg_cont.getHeader();
      gen_msg_cont = new AQjmsGenMessage_C();
      gen_msg_cont.setHeader(msg_cont.getHeader());
      gen_msg_cont.setBytesLen(msg_cont.getBytesLen());
      gen_msg_cont.setBytesRaw(msg_cont.getBytesRaw());
      gen_msg_cont.setBytesLob(msg_cont.getBytesLob());

      //Populate this AQjmsMapMessage object with the message container
      mapItemHash = readMapMessageContainer();
      super.access_mode = 0;
    }
    catch (SQLException sql_ex)
    {
      throw new AQjmsException(sql_ex);
    }
  }
  
  /**
   * Constructor used while receiving AQ Objects
   */
  AQjmsMapMessage(AQjmsSession session, byte[] bdata) throws JMSException
  {
    super(session, true);
    
    //Read the message stream and store the provider-specific map into hashmap
    mapItemHash = convertByteArrayToHashMap(bdata);
    super.access_mode = 0;
    return;
  }
  
  /**
   * Check the validity of the map name
   * 
   * @param name
   */
  private void checkMapName(String name)
  {
    // The name retrieved is checked as per JMS spec.
    if(name == null || name.equals(""))
       throw new IllegalArgumentException("Illegal attempt to set null or empty name in MapMessage.");
  }
  
  public void clearBody() throws JMSException
  {
    //Clear the message body
    mapItemHash.clear();

    //Change the access mode to write-only and reset write protection to false.
    setAccessMode(2);
    setPropReadOnly(false);
    closeContainer();
    
  }
    
  /**
   * This clears the properties from the message.  The properties are
   * associated with the header, so this method simply forwards the call
   * to the super class, but it also clears the container header.
   *
   * @exception JMSException an error occurred accessing the database.
   */
  public void clearProperties() throws JMSException
  {
    super.clearProperties();

    try
    {
      if (map_msg_cont != null) 
        map_msg_cont.setHeader(super.header_ext);
    }
    catch (SQLException sql_ex)
    {
      throw new AQjmsException(sql_ex);
    }
  }
  
  protected void closeContainer()
  {
    if (bytes_lob != null) 
    {
      try
      {
        bytes_lob.freeTemporary();
      }
      catch (SQLException se)
      {
        AQjmsOracleDebug.traceEx(
                1,
                "AQjmsBytesMessage.closeContainer (LOB Leak!!)",
                se);            
      }
    }
    bytes_lob = null;
    if (gen_bytes_lob != null)
      try { gen_bytes_lob.freeTemporary(); } catch (SQLException se) {
        AQjmsOracleDebug.traceEx(1, "AQjmsMapMessage.closeContainer (LOB Leak!!)", se); }
    gen_bytes_lob = null;
  }


  /**************************************************************************
   Some utility functions
  ***************************************************************************/
  /**
   * Method to convert a byte array to HashMap, used internally only
   *
   *@param in_byte_array
   *@exception JMSException couldn't unmarshal the data correctly.
   */
  static HashMap convertByteArrayToHashMap(byte[] in_byte_array)
  throws JMSException
  {
    HashMap hashMap;
    AQjmsOracleDebug.trace(
      4,
      "AQjmsMapMessage.convertByteArrayToHashMap",
      "entry");
    try
    {
      ByteArrayInputStream baistream = new ByteArrayInputStream(in_byte_array);
      ObjectInputStream oistream = new ObjectInputStream(baistream)
      {
        protected Class resolveClass(ObjectStreamClass desc)
        throws IOException, ClassNotFoundException
        {
          if (!MAP_PAYLOAD_CLASSES.contains(desc.getName()))
            throw new InvalidClassException(desc.getName(),
                                            "class not permitted in map message");
          return super.resolveClass(desc);
        }

        protected Class resolveProxyClass(String[] interfaces)
        throws IOException, ClassNotFoundException
        {
          throw new InvalidClassException("proxy",
                                          "class not permitted in map message");
        }
      };
      Object mapObject = oistream.readObject();

      if (mapObject instanceof Hashtable)
      {
        hashMap = new HashMap((Map)mapObject);
      }
      else
      {
        hashMap = (HashMap)mapObject;
      }
    }
    catch (ClassNotFoundException cnf_exp)
    {
      AQjmsOracleDebug.traceEx(
        3,
        "AQjmsMapMessage.convertByteArrayToHashMap CNF",
        cnf_exp);
      AQjmsError.throwEx(109,
                         cnf_exp.getMessage()); 
      return null;
    }
    catch (InvalidClassException ic_exp)
    {
      AQjmsOracleDebug.traceEx(
        3,
        "AQjmsMapMessage.convertByteArrayToHashMap ICE",
        ic_exp);
      AQjmsError.throwEx(156,
                         ic_exp.getMessage()); 
      return null;
    } 
    catch (IOException io_exp)
    {
      AQjmsOracleDebug.traceEx(
        3,
        "AQjmsMapMessage.convertByteArrayToHashMap IO",
        io_exp);
      AQjmsError.throwEx(157,
                         io_exp.getMessage()); 
      return null;
    }
    AQjmsOracleDebug.trace(
      4,
      "AQjmsMapMessage.convertByteArrayToHashMap",
      "exit");
    return hashMap;
  }

 /**
  * Method to convert a HashMap to a byte array, used internally only
  */
  static byte[] convertHashMapToByteArray(HashMap mapItemHash)
  throws JMSException
  {
    AQjmsOracleDebug.trace(
      4,
      "AQjmsMapMessage.convertHashMapToByteArray",
      "entry");
    ObjectOutputStream oostream;
    try
    {
      ByteArrayOutputStream baostream = new ByteArrayOutputStream();
      oostream = new ObjectOutputStream(baostream);
      oostream.writeObject(mapItemHash);
      AQjmsOracleDebug.trace(
        4,
        "AQjmsMapMessage.convertHashMapToByteArray",
        "exit");
      return baostream.toByteArray();
    }
    catch (IOException io_exp)
    {
      AQjmsOracleDebug.traceEx(
        3,
        "AQjmsMapMessage.convertHashMapToByteArray IO",
        io_exp);
      AQjmsError.throwEx(157,
                         io_exp.getMessage()); 
      return null;
    }
  }

  public boolean getBoolean(String name) throws JMSException
  {
    Object obj = mapItemHash.get(name); //Retrieve the item value specified by name

    //A missing item is reported as an error
    if(obj == null)
      AQjmsError.throwEx(164);
    else
    {
      try
      {
        //getBoolean supports conversion from boolean, 
        //or its String representation
        if(obj instanceof Boolean)
          return ((Boolean) obj).booleanValue();
        else if(obj instanceof String)
          return new Boolean((String) obj).booleanValue();
      }
      catch (Exception e)
      {
        AQjmsError.throwMsgFormatEx(117,
                                    e.getMessage());
      }
    }
    AQjmsError.throwMsgFormatEx(117,
                                 null);
    return false;
  }

  public byte getByte(String name) throws JMSException
  {
    Object obj = mapItemHash.get(name);  //Retrieve the item value specified by name

    if(obj == null)
      AQjmsError.throwEx(164);
    else
    {
      try
      {
        //getByte supports the conversion of byte, or its String representation
        if(obj instanceof Byte)
	  return ((Byte)obj).byteValue();
        else if(obj instanceof String)
	  return Byte.parseByte((String) obj);
      }
      //Throw NumberFormatExcpetion as per the JMS specification
      catch (NumberFormatException nfe)
      {
        throw nfe;
      }
      catch (Exception e)
      {
        AQjmsError.throwMsgFormatEx(117,
                                    e.getMessage());
      }
    }
    AQjmsError.throwMsgFormatEx(117,
                                 null);
    return 0;
  }

  public byte[] getBytes(String name) throws JMSException
  {
    Object obj = mapItemHash.get(name);   //Retrieve the item value specified by name

    if(obj != null)
    {
      try
      {
        return (byte[]) obj;
      }
      catch (Exception e)
      {
        AQjmsError.throwMsgFormatEx(117,
                                    e.getMessage());
        AQjmsError.throwMsgFormatEx(117,
                                     null);
        return null;
      }
    }   
    //According to the JMS specification, a null value is returned by 
    //getBytes if the value does not exist
    return null;
  }
  
  public char getChar(String name) throws JMSException
  {
    Object obj = mapItemHash.get(name); //Retrieve the item value specified by name

    if(obj == null)
      throw new NullPointerException(AQjmsError.getMessage(164));
    else
    {
      try
      {
        //getChar supports only conversion of char
	if(obj instanceof Character)
          return ((Character) obj).charValue();
      }
      catch (Exception e)
      {
        AQjmsError.throwMsgFormatEx(117,
                                    e.getMessage());
      }
    }
    AQjmsError.throwMsgFormatEx(117,
                                 null);
    return 0;
  }

  public double getDouble(String name) throws JMSException
  {
    Object obj = mapItemHash.get(name); //Retrieve the item value specified by name

    if(obj == null)
      AQjmsError.throwEx(164);
    else
    {
      try
      {
        //getDouble supports the conversion of float, double, or its String representation
	if(obj instanceof Float)
          return (double) ((Float) obj).floatValue();
        else if(obj instanceof Double)
          return ((Double) obj).doubleValue();
        else if(obj instanceof String)
          return new Double((String) obj).doubleValue();
      }
      //Throw NumberFormatExcpetion as per the JMS specification
      catch (NumberFormatException nfe)
      {
        throw nfe;
      }
      catch (Exception e)
      {
        AQjmsError.throwMsgFormatEx(117,
                                    e.getMessage());
      }
    }
    AQjmsError.throwMsgFormatEx(117,
                                 null);
    return 0;
  }

  public float getFloat(String name) throws JMSException
  {
    Object obj = mapItemHash.get(name); //Retrieve the item value specified by name

    if(obj == null)
      AQjmsError.throwEx(164);
    else
    {
      try
      {
        //getFloat supports the conversion of float, or its String representation
	if(obj instanceof Float)
          return ((Float) obj).floatValue();
        else if(obj instanceof String)
	  return new Float((String) obj).floatValue();
      }
      //Throw NumberFormatExcpetion as per the JMS specification
      catch (NumberFormatException nfe)
      {
        throw nfe;
      }
      catch (Exception e)
      {
       AQjmsError.throwMsgFormatEx(117,
                                   e.getMessage());
      }
    }
    AQjmsError.throwMsgFormatEx(117,
                                 null);
    return 0;
  }
  
  AQjmsGenMessage_C getGenMessageCont()
  {
    return gen_msg_cont;
  }
  
  //Serialized form of the map as byte[]
  byte[] getHashTable()throws JMSException
  {
    return convertHashMapToByteArray(mapItemHash);
  }
  
  public int getInt(String name) throws JMSException
  {
    Object obj = mapItemHash.get(name); //Retrieve the item value specified by name

    if(obj == null)
      AQjmsError.throwEx(164);
    else
    {
      try
      {
        //getInt supports the conversion of byte, short, int, or its String 
	//representation
        if(obj instanceof Byte)
	  return (int) ((Byte) obj).byteValue();
	else if(obj instanceof Short)
          return (int) ((Short) obj).shortValue();
        else if(obj instanceof Integer)
          return ((Integer) obj).intValue();
        else if(obj instanceof String)
          return new Integer((String) obj).intValue();
      }
      //Throw NumberFormatExcpetion as per the JMS specification
      catch (NumberFormatException nfe)
      {
        throw nfe;
      }
      catch (Exception e)
      {
        AQjmsError.throwMsgFormatEx(117,
                                    e.getMessage());
      }
    }
    AQjmsError.throwMsgFormatEx(117,
                                 null);
    return 0;
  }

  public long getLong(String name) throws JMSException
  {
    Object obj = mapItemHash.get(name);  //Retrieve the item value specified by name

    if(obj == null)
      AQjmsError.throwEx(164);
    else
    {
      try
      {
        //getLong supports the conversion of byte, short, int, long,
        //or its String representation
	if(obj instanceof Byte)
	  return (long) ((Byte) obj).byteValue();
	else if(obj instanceof Short)
          return (long) ((Short) obj).shortValue();
        else if(obj instanceof Integer)
          return (long) ((Integer) obj).intValue();
        else if(obj instanceof Long)
          return ((Long) obj).longValue();
        else if(obj instanceof String)
          return new Long((String) obj).longValue();
      }
      //Throw NumberFormatExcpetion as per the JMS specification
      catch (NumberFormatException nfe)
      {
        throw nfe;
      }
      catch (Exception e)
      {
        AQjmsError.throwMsgFormatEx(117,
                                    e.getMessage());
      }
    }
    AQjmsError.throwMsgFormatEx(117,
                                 null);
    return 0;
  }

  public Enumeration getMapNames() throws JMSException
  {
    return Collections.enumeration(mapItemHash.keySet());
  }
  
  protected ORAData getMessageCont()
  {
    return map_msg_cont;
  }

  public Object getObject(String name) throws JMSException
  {
    //Retrieve the item value specified by name
    return mapItemHash.get(name);
  }

  public short getShort(String name) throws JMSException
  {
    Object obj = mapItemHash.get(name); //Retrieve the item value specified by name

    if(obj == null)
      AQjmsError.throwEx(164);
    else
    {
      try
      {
        //getShort supports the conversion of byte, short, or its String representation
	if(obj instanceof Byte)
          return (short) ((Byte) obj).byteValue();
        else if(obj instanceof Short)
          return ((Short) obj).shortValue();
        else if(obj instanceof String)
          return new Short((String) obj).shortValue();
      }
      //Throw NumberFormatExcpetion as per the JMS specification
      catch (NumberFormatException nfe)
      {
        throw nfe;
      }
      catch (Exception e)
      {
        AQjmsError.throwMsgFormatEx(117,
				    e.getMessage());
      }
    }
    AQjmsError.throwMsgFormatEx(117,
                                 null);
    return 0;
  }

  public String getString(String name) throws JMSException
  {
    Object obj = mapItemHash.get(name);   //Retrieve the item value specified by name

    if(obj != null)
    {
      try
      {
        if(obj instanceof Integer || obj instanceof Character ||
           obj instanceof Long    || obj instanceof Float ||
           obj instanceof Short   || obj instanceof Byte ||
           obj instanceof Double  || obj instanceof String ||
           obj instanceof Boolean)
          return obj.toString();
      }
      catch (Exception e)
      {
        AQjmsError.throwMsgFormatEx(117,
				    e.getMessage());
      }
      AQjmsError.throwMsgFormatEx(117,
				  null);
    }
    return null;
  }

  public boolean itemExists(String name) throws JMSException
  {
    //Check whether the item specified by name exists or not
    return mapItemHash.containsKey( (Object) name);
  }

  /*
   ***************************************************************************
                   Message Container Management Methods
   ***************************************************************************/
  /**
    * Use for generic tunneling only.
    *
    * For Generic, we're relying on a different factory, so we
    * need to call the "GenMessage_C" setters instead of the Map
    * setters.
    */
  void populateGenMessageContainer(OracleConnection db_conn) throws JMSException
  {

    BLOB bytes_lob=null;
    int bytes_len =0;
    byte[] b_data = null;
    int write_len = 0;
    Integer messageType = null;
    AQjmsOracleDebug.trace(
      4,
      "AQjmsMapMessage.populateGenMessageContainer",
      "entry");

    try
    {
      gen_msg_cont.setHeader(super.header_ext);
      messageType = new Integer(3);
      gen_msg_cont.setMessageType(messageType);
      b_data        = convertHashMapToByteArray(mapItemHash);
      bytes_len     = b_data.length;
      AQjmsOracleDebug.trace(
        5,
        "AQjmsMapMessage.populateGenMessageContainer",
        " bytes_len " + bytes_len);
      gen_msg_cont.setBytesLen(new Integer(bytes_len));

      if (bytes_len > 2000)
      {
        gen_msg_cont.setBytesRaw(null);
        bytes_lob = BLOB.createTemporary(db_conn, false, 10);
        gen_bytes_lob = bytes_lob;

        write_len = bytes_lob.putBytes(1, b_data);
        gen_msg_cont.setBytesLob(bytes_lob);
      }
      else
      {
        gen_msg_cont.setBytesRaw(b_data);
        gen_msg_cont.setBytesLob(null);
      }
    }
    catch (SQLException sql_ex)
    {
      AQjmsOracleDebug.traceEx(3,
                               "AQjmsMapMessage.populateGenMessageContainer",
                               sql_ex);
      throw new AQjmsException(sql_ex);
    }

    AQjmsOracleDebug.trace(
      4,
      "AQjmsMapMessage.populateGenMessageContainer",
      "exit");
  }

  /**
    * Serializes the HashMap into the map message container. Payloads
    * larger than 2000 bytes go to a temporary BLOB if usetemplob is set.
    */
  protected void populateMessageContainer(OracleConnection db_conn,
                                          boolean usetemplob)
  throws JMSException, SQLException
  {
    int bytes_len =0;
    byte[] b_data = null;

    AQjmsOracleDebug.trace(
      4,
      "AQjmsMapMessage.populateMapMessageContainer",
      "entry");

    map_msg_cont.setHeader(super.header_ext);

    b_data        = convertHashMapToByteArray(mapItemHash);
    bytes_len     = b_data.length;

    AQjmsOracleDebug.trace(
      5,
      "AQjmsMapMessage.populateMapMessageContainer",
      " bytes_len " + bytes_len);

    map_msg_cont.setBytesLen(new Integer(bytes_len));

    if (bytes_len > 2000)
    {
      map_msg_cont.setBytesRaw(null);

      if (usetemplob)
      {
        bytes_lob = BLOB.createTemporary(db_conn, false, 10);
        bytes_lob.putBytes(1, b_data);
        map_msg_cont.setBytesLob(bytes_lob);
      }
    }
    else
    {
      map_msg_cont.setBytesRaw(b_data);
      map_msg_cont.setBytesLob(null);
    }

    AQjmsOracleDebug.trace(
      4,
      "AQjmsMapMessage.populateMapMessageContainer",
      "exit");
  }

  /**
    * Reads the map back from the raw bytes or the BLOB held in the
    * map message container.
    */
  HashMap readMapMessageContainer() throws JMSException
  {
    BLOB bytes_lob        = null;
    int bytes_len         = 0;
    byte[] b_data         = null;
    AQjmsOracleDebug.trace(
      4,
      "AQjmsMapMessage.readMapMessageContainer",
      "entry");

    try
    {
      bytes_len         = map_msg_cont.getBytesLen();

      AQjmsOracleDebug.trace(
        5,
        "AQjmsMapMessage.readMapMessageContainer",
        "bytes_len: " + bytes_len);

      if (bytes_len > 2000)
      {
        bytes_lob = map_msg_cont.getBytesLob();
        if (bytes_lob != null)
        {
          b_data        = bytes_lob.getBytes(1, bytes_len);
        }
      }
      else 
      {
        b_data        = map_msg_cont.getBytesRaw();
      }

      AQjmsOracleDebug.trace(
        4,
        "AQjmsMapMessage.readMapMessageContainer",
        "exit");

      return convertByteArrayToHashMap(b_data);
    }
    catch (SQLException sql_ex)
    {
      AQjmsOracleDebug.traceEx(3,
                               "AQjmsMapMessage.readMapMessageContainer",
                               sql_ex);
      throw new AQjmsException(sql_ex);
    }
  }
  
  /*********************************************************************
   Following methods belong to interface MapMessage
   *********************************************************************/

  public void setBoolean(String name, boolean value) throws JMSException
  {
    //Reject writes while the message body is read-only
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    checkMapName(name);
    //Add the name-value pair into the map
    mapItemHash.put(name, new Boolean(value));
  }

  public void setByte(String name, byte value) throws JMSException
  {
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    checkMapName(name);
    mapItemHash.put(name, new Byte(value));
  }

  public void setBytes(String name, byte[] value) throws JMSException
  {
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    checkMapName(name);
    mapItemHash.put(name, value);
  }

  public void setBytes(String name, byte[] value, int offset, int length) throws JMSException
  {
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    byte[] newValue = new byte[length];
    System.arraycopy(value, offset, newValue, 0, length);
    checkMapName(name); 
    mapItemHash.put(name, newValue);
  }

  public void setChar(String name, char value) throws JMSException
  {
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    checkMapName(name);
    mapItemHash.put(name, new Character(value));
  }

  public void setDouble(String name, double value) throws JMSException
  {
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    checkMapName(name);
    mapItemHash.put(name, new Double(value));
  }

  public void setFloat(String name, float value) throws JMSException
  {
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    checkMapName(name);
    mapItemHash.put(name, new Float(value));
  }

  public void setInt(String name, int value) throws JMSException
  {
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    checkMapName(name);
    mapItemHash.put(name, new Integer(value));
  }

  public void setLong(String name, long value) throws JMSException
  {
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    checkMapName(name);
    mapItemHash.put(name, new Long(value));
  }

  public void setObject(String name, Object value) throws JMSException
  {
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    checkMapName(name);
    if(value instanceof Integer ||
       value instanceof Character ||
       value instanceof Long || value instanceof Float || value instanceof Short ||
   	   value instanceof Byte || value instanceof Double || value instanceof String ||
   	   value instanceof byte[] || value instanceof Boolean)
      mapItemHash.put(name, value);
    else
      AQjmsError.throwMsgFormatEx(161,null);
  }

  public void setShort(String name, short value) throws JMSException
  {
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    checkMapName(name);
    mapItemHash.put(name, new Short(value));
  }

  public void setString(String name, String value) throws JMSException
  {
    if(isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    checkMapName(name);
    mapItemHash.put(name, value);
  }
  
    protected void write_lob(Connection db_conn, String q_table, byte[] msg_id,
                             boolean gen_pload, boolean is_anydata_dest)
    throws JMSException
    {
      BLOB bytes_lob=null;
      int bytes_len =0;
      byte[] b_data = null;
      int b_len = 0;

      OracleCallableStatement blob_stmt = null;
      ResultSet rset = null;

      AQjmsOracleDebug.trace(
        4,
        "AQjmsMapMessage.write_blob",
        "entry");

      try
      {
        b_data = convertHashMapToByteArray(mapItemHash);
        bytes_len = b_data.length; 

        if (q_table == null)
        {
          AQjmsOracleDebug.trace(
            1,
            "AQjmsMapMessage.write_blob",
            "Internal error - qtable is null");

          AQjmsError.throwEx(122,
                             new String("qtable is null"));
        }

        AQjmsOracleDebug.trace(5,
                               "AQjmsMapMessage.write_blob",
                               "bytes_len: " + bytes_len);

        if (bytes_len > 2000)
        {
          ORADataFactory payload_fact;
          if (gen_pload) 
            payload_fact = AQjmsGenMessage_C.getFactory();
          else
            payload_fact = AQjmsMapMessage_C.getFactory();
          AQjmsOracleDebug.trace(5,
             "AQjmsMapMessage.write_blob",
             "is_anydata_dest: "+is_anydata_dest);

/* The payload LOB is read from user_data directly, or extracted from
   the ANYDATA value when the destination stores ANYDATA.
*/
          if (is_anydata_dest)
          {  
             blob_stmt = (OracleCallableStatement)db_conn.prepareCall(
             "SELECT dbms_aqin.aq$_getblob_from_jmsanydata(user_data) FROM " +
                      q_table + " where msgid = ?");
          }
          else blob_stmt = (OracleCallableStatement)db_conn.prepareCall(
             "SELECT user_data FROM " + q_table + " where msgid = ?");
          blob_stmt.setBytes(1, msg_id);
          rset = blob_stmt.executeQuery();

          if (rset.next())
          {
            if (is_anydata_dest) bytes_lob = ((OracleResultSet)rset).getBLOB(1);
            else if (gen_pload)
            {
              AQjmsGenMessage_C gen_msg_c =
                        (AQjmsGenMessage_C)((OracleResultSet)rset).getORAData(1, payload_fact);
              bytes_lob = gen_msg_c.getBytesLob();
            }
            else
            {
              AQjmsMapMessage_C map_msg_c =
                        (AQjmsMapMessage_C)((OracleResultSet)rset).getORAData(1, payload_fact);
              bytes_lob = map_msg_c.getBytesLob();
            }
          }           

          if (bytes_lob == null)
          {
            AQjmsOracleDebug.trace(1,
                                   "AQjmsMapMessage.write_blob",
                                   "Internal error - bytes_blob is null");

            try {blob_stmt.close();} catch(Exception e) {}
            AQjmsError.throwEx(122,
                               new String("bytes_blob is null"));
          }
          b_len = bytes_lob.putBytes(1,b_data);
          try {blob_stmt.close();} catch(Exception e) {}
        }
      }
      catch (SQLException sql_ex)
      {
        try {blob_stmt.close();} catch(Exception e) {}
        AQjmsOracleDebug.traceEx(3,
                                 "AQjmsMapMessaeg.write_blob",
                                 sql_ex);
        throw new AQjmsException(sql_ex);
      }

      AQjmsOracleDebug.trace(
        4,
        "AQjmsMapMessage.write_blob",
        "exit");
    }  
}
