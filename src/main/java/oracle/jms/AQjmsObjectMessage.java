/*
 * Carries a JMS object payload between Java and an AQ queue. The body is held either as a
 * deserialized Serializable in serial_obj or as raw serialized bytes in bytes_data. It is written
 * into one of two database structs, the object-message container or the generic container. On send
 * the body is serialized and placed inline as RAW when it is at most 2000 bytes, or in a BLOB when
 * larger: the populate methods use a temporary BLOB, while write_lob writes into the BLOB already
 * stored in the queue table row. Received containers go the other way through
 * readObjectMessageContainer, and closeContainer frees the temporary BLOBs recorded in fields.
 */
package oracle.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * AQjmsObjectMessage implements the JMS ObjectMessage class.<br>
 * It inherits the generic JMS Message and adds object payload.<br>
 *
 */
public class AQjmsObjectMessage extends AQjmsMessage implements ObjectMessage {
  
    /**
     * Struct for SYS.AQ$_JMS_OBJECT_MESSAGE; getMessageCont hands it to the base class, and the
     * populate and read methods fill or read its length, RAW and BLOB attributes.
     */
    AQjmsObjectMessage_C obj_msg_cont;
    /**
     * Generic container filled by populateGenMessageContainer; the container-based and byte-based
     * constructors do not set it, so it can be null until that method runs.
     */
    AQjmsGenMessage_C gen_msg_cont;

    /**
     * Deserialized body; every write path uses it only when bytes_data is null.
     */
    Serializable serial_obj;
    /**
     * Raw serialized bytes, set on XML-mode receive or through setBytesData; when non-null they
     * are written unchanged and serial_obj is ignored.
     */
    byte[] bytes_data;
    /**
     * Temporary BLOB made by populateMessageContainer for large bodies, kept so closeContainer can
     * free it.
     */
    BLOB bytes_lob = null;  
    /**
     * Temporary BLOB made by populateGenMessageContainer, freed separately by closeContainer.
     */
    BLOB gen_bytes_lob = null;
  
    /**
     * Constructor 
     * Calls to the corresponding constructor of the base class.
     */ 
    public AQjmsObjectMessage() throws JMSException
    {
      super(true);
      serial_obj = null;
      try
      {
        obj_msg_cont = new AQjmsObjectMessage_C();
        // Both containers are pointed at the base class's header_ext before any body exists.
        obj_msg_cont.setHeader(super.header_ext);
        
        gen_msg_cont = new AQjmsGenMessage_C();
        gen_msg_cont.setHeader(super.header_ext);
        bytes_data = null;
      }
      catch (SQLException sql_ex)
      {
        AQjmsOracleDebug.traceEx(3, "Constructor", sql_ex);
        throw new AQjmsException(sql_ex);
      }
    }

    /**
     * Constructor 
     * Calls to the corresponding constructor of the base class.
     */ 
    AQjmsObjectMessage(AQjmsSession session) throws JMSException
    {
      super(session, true);      
      serial_obj = null;
      try
      {
        obj_msg_cont = new AQjmsObjectMessage_C();
        obj_msg_cont.setHeader(super.header_ext);        
        
        gen_msg_cont = new AQjmsGenMessage_C();
        gen_msg_cont.setHeader(super.header_ext);
        
        bytes_data = null;
      }
      catch (SQLException sql_ex)
      {
        AQjmsOracleDebug.traceEx(3, "Constructor", sql_ex);
        throw new AQjmsException(sql_ex);
      }
    }


    /**
     *  Constructor
     *  Builds the message from a generic AQ$_JMS_MESSAGE container.
     */ 
    AQjmsObjectMessage(AQjmsSession session, AQjmsGenMessage_C msg_cont)
                                        throws JMSException
    {
      super(session, true);
      serial_obj = null;
      
      try
      {
        // Length, RAW and BLOB are copied from the generic container into a fresh object container
        // so readObjectMessageContainer can decode both kinds through one path; the generic
        // container itself is not kept.
        obj_msg_cont = new AQjmsObjectMessage_C();
        obj_msg_cont.setHeader(msg_cont.getHeader());
        obj_msg_cont.setBytesLen(msg_cont.getBytesLen());
        obj_msg_cont.setBytesRaw(msg_cont.getBytesRaw());
        obj_msg_cont.setBytesLob(msg_cont.getBytesLob());
        // header_ext is replaced by the received header, so the message's header comes from the
        // incoming container.
        super.header_ext = msg_cont.getHeader();

        // Deserializes at once, so a body whose class cannot be resolved fails the constructor.
        readObjectMessageContainer(false);
        bytes_data = null;
      }
      catch (SQLException sql_ex)
      {
        AQjmsOracleDebug.traceEx(3, "Constructor w/container", sql_ex);
        throw new AQjmsException(sql_ex);
      }
    }

    /**
     *  Constructor
     *  Builds the message from an AQ$_JMS_OBJECT_MESSAGE container.
     */ 
    AQjmsObjectMessage(AQjmsSession session, AQjmsObjectMessage_C msg_cont)
                                                        throws JMSException
    {
      super(session, true);
      serial_obj = null;
      
      try
      {
        // The given container is kept by reference, so later populate calls write into the same
        // struct the caller passed in.
        obj_msg_cont = msg_cont; 
        super.header_ext = msg_cont.getHeader();
        readObjectMessageContainer(false);
        bytes_data = null;
      }
      catch (SQLException sql_ex)
      {
        AQjmsOracleDebug.traceEx(3, "Constructor w/container", sql_ex);
        throw new AQjmsException(sql_ex);
      }
    } 
    

    /**
     * Constructor from an object message container; with xml_receive the
     * raw bytes are kept instead of being deserialized.
     */
    AQjmsObjectMessage(AQjmsSession session, AQjmsObjectMessage_C msg_cont,
                                     boolean xml_receive) throws JMSException
    {
      super(session, true);
      serial_obj = null;
      
      try
      {
        obj_msg_cont = msg_cont; 
        bytes_data = null;
        super.header_ext = msg_cont.getHeader();
        // With xml_receive true the body stays as raw bytes and serial_obj stays null; otherwise
        // it is deserialized here.
        readObjectMessageContainer(xml_receive);        
      }
      catch (SQLException sql_ex)
      {
        AQjmsOracleDebug.traceEx(3, "Constructor w/container: xml_receive: " + xml_receive, sql_ex);
        throw new AQjmsException(sql_ex);
      }
    }

    /**
     * Constructor from raw bytes; with xml_recv the bytes are kept as they are
     */
    AQjmsObjectMessage(AQjmsSession session, byte[] bdata, boolean xml_recv) 
      throws JMSException
    {
      // Neither container is created here; the bytes are either kept unchanged or deserialized
      // immediately, so a bad stream fails the constructor.
      super(session, true);

      if (xml_recv)
        bytes_data = bdata;
      else
        serial_obj = convertByteArrayToSerializable(bdata);
    }


    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
     * inside an expression.
     */
    static Class classForName(String className){
      try{
      return Class.forName(className);
      }catch(java.lang.ClassNotFoundException ex){
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
      }
    }
    
    /**
     * Lazily cached by convertByteArrayToSerializable and used only to reach this class's loader
     * as a fallback.
     */
    static Class objectMessageClass;    
  
    /**
     * clearBody() clears out the message body.<br>
     *
     * Keeps just the header and properties intact.  Always sets the
     * body to writeonly mode.<br>
     */
    public void clearBody() throws JMSException
    {
      // Dropping both body fields and the temporary LOBs leaves nothing of the old payload for the
      // next populate call.
      serial_obj = null;
      bytes_data = null;
      setAccessMode(2);
      setPropReadOnly(false);
      closeContainer();
    }
    
    public void clearProperties() throws JMSException 
    {
      // After the base class clears properties, the object container is set to header_ext again so
      // it holds the message's current header; the null check covers messages built from raw
      // bytes, which have no container.
      super.clearProperties();
      AQjmsOracleDebug.println("ObjectMessage.clearprop-1");

      try
      {
        if (obj_msg_cont != null)
          obj_msg_cont.setHeader(super.header_ext);
      }
      catch (SQLException sql_ex)
      { 
        AQjmsOracleDebug.println("Message.clearprop-ex-2" + sql_ex);
        throw new AQjmsException(sql_ex);
      }
    }  

    /**
     * Free up the temporary LOB created for the payload
     */
    protected void closeContainer() 
    {
      // Each temporary LOB is freed independently and its field cleared even when freeing fails,
      // so a second call does nothing; failures are only traced.
      if (bytes_lob != null)
        try {
          bytes_lob.freeTemporary();
        } catch (SQLException se) {
          AQjmsOracleDebug.traceEx(1, "AQjmsBytesMessage.closeContainer (LOB Leak!!)", se);
        }
      bytes_lob = null;
      if (gen_bytes_lob != null)
        try { gen_bytes_lob.freeTemporary(); } catch (SQLException se) {
          AQjmsOracleDebug.traceEx(1, "AQjmsObjectMessage.closeContainer (LOB Leak!!)", se); }
      gen_bytes_lob = null;
    }
    
    
    /**
     * Help routine to convert an in-memory byte[] array to a
     * JMS Serializable Object
     */
    static Serializable convertByteArrayToSerializable(byte[] in_byte_array) 
                                                       throws JMSException
    {

      AQjmsOracleDebug.trace(4, "AQjmsObjectMessage.convertByteArrayToSerializable",
                             "entry");
      Serializable s_obj;
  
      try
      {
        // Deserializes with AQjmsObjectInputStream and an explicitly chosen class loader.
        ByteArrayInputStream baistream = new ByteArrayInputStream(in_byte_array);
        ClassLoader suitableLoader; 
        
       /* 
        * Resolve classes with the thread context class loader,
        * falling back to the loader of this class.
        */
        AQjmsOracleDebug.trace(4, "AQjmsObjectMessage.convertByteArrayToSerializable",
                               "Before deserializing object using new class loader object input stream");
  
        // The thread context loader is preferred; only when it is null is this class's own loader
        // used, with the Class object loaded once and cached.
        suitableLoader = AQjmsReflect.threadReflect.getThreadContextClassLoader();
        if (suitableLoader == null)
        {
           suitableLoader = (objectMessageClass != null? objectMessageClass:
                            (objectMessageClass = 
                             classForName("oracle.jms.AQjmsObjectMessage"))).getClassLoader();
        }
  
        AQjmsObjectInputStream oistream = new AQjmsObjectInputStream(baistream, suitableLoader);
  
        s_obj = (Serializable) oistream.readObject(); 
  
        AQjmsOracleDebug.trace(4, "AQjmsObjectMessage.convertByteArrayToSerializable",
                      "After deserializing object using new class loader object input stream");
        AQjmsOracleDebug.trace(4,
          "AQjmsObjectMessage.convertByteArrayToSerializable", "exit");
        return s_obj; 
      }
      catch (ClassNotFoundException cnf_exp)
      {
        AQjmsError.throwEx(109, cnf_exp.getMessage()); 
      } 
      catch (InvalidClassException ic_exp)
      {
        AQjmsError.throwEx(109, ic_exp.getMessage()); 
      }
      catch (IOException io_exp)
      {
        AQjmsOracleDebug.traceEx(3, "AQjmsObjectMessage.ioexp-2", io_exp);
        AQjmsError.throwEx(157, io_exp.getMessage()); 
      }
  
      return null;
    } 
  
  
    /**
     * Help routine to convert a JMS Serializable Object to a byte[] array
     */
    static byte[] convertSerializableToByteArray(Serializable s_obj) 
                                                throws JMSException
    {
      AQjmsOracleDebug.trace(4, "AQjmsObjectMessage.convertSerializableToByteArray", "entry");
  
      try
      {
        // A null object still serializes, as a null reference, so an empty body is written as a
        // short non-empty byte array that reads back as null.
        ByteArrayOutputStream baostream = new ByteArrayOutputStream();
        ObjectOutputStream oostream = new ObjectOutputStream(baostream);
        oostream.writeObject(s_obj);  
        AQjmsOracleDebug.trace(4, "AQjmsObjectMessage.convertSerializableToByteArray", "exit");
        return baostream.toByteArray(); 
      }
      catch (IOException io_exp)
      {
        AQjmsOracleDebug.traceEx(3, "AQjmsObjectMessage.ioexp-1", io_exp);
        AQjmsError.throwEx(157, io_exp.getMessage()); 
      }
      return null; 
    } 
    
    public byte[] getBytesData() 
    {
      // Non-null only when the raw bytes were kept; after normal deserialization it is null.
      return bytes_data; 
    }

    /**
     * Returns the generic message container.
     */
    AQjmsGenMessage_C getGenMessageCont()
    {
      return gen_msg_cont;
    }


    /**
     * Help routine for AQjmsMessage to get the payload/message container
     */
    protected ORAData getMessageCont() 
    {
      return obj_msg_cont; 
    }

    /**
     * Get the <code>Serializable</code> object contained in this Message.
     * @return  The serializable object contained in this Message.
     */
    public Serializable getObject() throws JMSException
    {
      return serial_obj;
    }
 
    /**
     * Used internally. The method marshalls the user object into the 
     * byte array  
     */
    byte[] getSerialObject() throws JMSException
    {
      Serializable s = getObject(); 
      // Raw bytes take precedence over the object, as in the populate methods, so an XML-mode body
      // is sent back exactly as received.
      if (bytes_data != null)
        return bytes_data;
      return convertSerializableToByteArray(s);
    }
  

    /**
     * Fills the generic message container with the header and the
     * serialized payload.
     */
    void populateGenMessageContainer(OracleConnection db_conn)
                                                     throws JMSException
    {
      // This local shadows the field; the temporary LOB is recorded in gen_bytes_lob instead,
      // which is the field closeContainer frees for this container.
      BLOB bytes_lob = null;
      int bytes_len = 0;
      byte[] b_data = null;
      int write_len = 0;
      Integer messageType = null;
      
      try
      {
        if (gen_msg_cont == null)   // received messages may have none
          gen_msg_cont = new AQjmsGenMessage_C();
        gen_msg_cont.setHeader(super.header_ext);

        /*
         * Set the message type code
         */
        messageType = new Integer(4);
        gen_msg_cont.setMessageType(messageType);
 
        if (bytes_data == null)
          b_data = convertSerializableToByteArray(serial_obj); 
        else
          b_data = bytes_data;

        bytes_len = b_data.length; 
        gen_msg_cont.setBytesLen(new Integer(bytes_len));
        // Example: a 1500-byte body goes inline as RAW with a null LOB; a 5000-byte body gets a
        // null RAW and a temporary BLOB, and bytes_len is recorded either way so the reader knows
        // which attribute to use.
        if (bytes_len > 2000)
        {
          gen_msg_cont.setBytesRaw(null);
          bytes_lob = BLOB.createTemporary(db_conn, false, 10);
          // LOB offsets are 1-based, so position 1 writes from the start.
          write_len = bytes_lob.putBytes(1, b_data);

          gen_msg_cont.setBytesLob(bytes_lob);
          gen_bytes_lob = bytes_lob;
        }
        else
        {
          gen_msg_cont.setBytesRaw(b_data);
          gen_msg_cont.setBytesLob(null);
        }
      }
      catch (SQLException sql_ex)
      {
        throw new AQjmsException(sql_ex);
      } 
    }

    /**
     * Fill in information into the payload blob
     * @param db_conn : the connection used to create blob
     * @param usetemplob : if set a temporary blob is set, otherwise the blob is left unchanged
     */
    protected void populateMessageContainer(OracleConnection db_conn,
                                                 boolean usetemplob)
                                                    throws JMSException
    {
    int bytes_len = 0;
    byte[] b_data = null; 
    
    try
    {
      // The header is set on every populate so the struct holds the current header_ext.
      obj_msg_cont.setHeader(super.header_ext);
      if (bytes_data == null)
        b_data = convertSerializableToByteArray(serial_obj); 
      else
        b_data = bytes_data;

      bytes_len = b_data.length; 
      obj_msg_cont.setBytesLen(new Integer(bytes_len));
      if (bytes_len > 2000)
      {
        obj_msg_cont.setBytesRaw(null);
        // Without usetemplob the BLOB attribute keeps whatever it held and no bytes are written
        // here; write_lob is the method that puts large bodies into the BLOB of a stored row.
        if (usetemplob) {
          // Stored in the field rather than a local so closeContainer can free it.
          bytes_lob = BLOB.createTemporary(db_conn, false, 10);
          bytes_lob.putBytes(1, b_data);
          obj_msg_cont.setBytesLob(bytes_lob);
        }
      }
      else
      {
        obj_msg_cont.setBytesRaw(b_data);
        obj_msg_cont.setBytesLob(null);
      }          
    }
    catch (SQLException sql_ex)
      {
        throw new AQjmsException(sql_ex);
      }        
    }

    /**
     * Reverses the populate methods: bytes_len chooses the BLOB or the RAW attribute, then
     * xml_receive decides whether the bytes are deserialized into serial_obj or kept in
     * bytes_data, and the other field is cleared.
     */
    void readObjectMessageContainer(boolean xml_receive) throws JMSException
    {
      BLOB bytes_lob = null;
      int bytes_len = 0;
      byte[] b_data = null; 

      AQjmsOracleDebug.trace(4, "AQjmsObjectMessage.readObjectMessageContainer", "entry");

      try
      {
        bytes_len = obj_msg_cont.getBytesLen(); 
        AQjmsOracleDebug.trace(5, "AQjmsObjectMessage.readObjectMessageContainer", 
                                                "- bytes_len: "+bytes_len);
        if (bytes_len > 2000)
        {
          bytes_lob = obj_msg_cont.getBytesLob();
          if (bytes_lob != null) {
            // Reads exactly bytes_len bytes from offset 1, so the stored length must match what
            // the writer recorded.
            b_data = bytes_lob.getBytes(1, bytes_len);
          }
        }
        else
          b_data = obj_msg_cont.getBytesRaw();
        if (!xml_receive)
        { 
          serial_obj = convertByteArrayToSerializable(b_data);
          bytes_data = null;
        }
        else
        {
          bytes_data = b_data;
          serial_obj = null;
        }
      }
      catch (SQLException sql_ex)
        {
          throw new AQjmsException(sql_ex);
        }          
      AQjmsOracleDebug.trace(4, "AQjmsObjectMessage.readObjectMessageContainer",
                             "exit");
    }

    public void setBytesData(byte[] payload) 
    {
      // No read-only check and no validation; because every write path prefers bytes_data, these
      // bytes are sent instead of any object set earlier.
      bytes_data =  payload;
    }

    /**
    * Set the <code>Serializable</code> object contained in this Message.
    * The passed object is marshalled as a Serializable object.
    *
    * @param object  The Serializable object of this Message.
    * 
    * @exception JMSException If the body is read-only, the object is not
    *            serializable, or any other type of failure
    */
    public void setObject(Serializable object) throws JMSException
    {
      Integer len = null;

      // Serializing then deserializing stores an independent copy, so later changes to the
      // caller's object do not alter the message, and a non-serializable member fails here with
      // error 157. A null argument fails the instanceof test and is rejected with error 161.
      if (isBodyReadOnly())
        AQjmsError.throwMsgNotWriteableEx(163);
      else if (object instanceof Serializable)
        serial_obj = convertByteArrayToSerializable(
                         convertSerializableToByteArray(object));
      else
        AQjmsError.throwMsgFormatEx(
          161, "invalid object type");

    }


    /**
     * Writes a body larger than 2000 bytes into the BLOB already held by the queue table row with
     * the given message id; for 2000 bytes or fewer it only serializes and does not query the
     * database.
     */
    protected void write_lob ( Connection db_conn, String q_table,
       byte[] msg_id, boolean gen_pload, boolean is_anydata_dest )
       throws JMSException
    {
      BLOB bytes_lob = null;
      int bytes_len = 0;
      byte[] b_data = null;
      int b_len = 0;

      ORADataFactory payload_fact;

      OracleCallableStatement blob_stmt = null;
      ResultSet rset = null;

      AQjmsGenMessage_C gen_msg_c;
      AQjmsObjectMessage_C obj_msg_c;

      AQjmsOracleDebug.trace(4, "AQjmsObjectMessage.write_blob", "entry");

      try
      {
        if (bytes_data == null)
          b_data = convertSerializableToByteArray(serial_obj);
        else
          b_data = bytes_data;

        bytes_len = b_data.length; 

        // A null table name is raised as error 122 before any SQL is built from it.
        if (q_table == null)
        {
          AQjmsOracleDebug.trace(1, "AQjmsObjectMessage.write_blob", "Internal error - qtable is null");             AQjmsError.throwEx(122,"qtable is null");
        }

        AQjmsOracleDebug.trace(5, "AQjmsObjectMessage.write_blob", "- bytes_len: "+bytes_len);             
        if (bytes_len > 2000)
        {

          // The factory must match the struct type stored in the table, generic or object, for
          // getORAData to build the right container.
          if (gen_pload)
            payload_fact = AQjmsGenMessage_C.getFactory();
          else
            payload_fact = AQjmsObjectMessage_C.getFactory();
          
          AQjmsOracleDebug.trace(5, "AQjmsObjectMessage.write_blob", "is_anydata_dest: "+is_anydata_dest);        
          // For ANYDATA destinations the BLOB is extracted in SQL by a dbms_aqin function;
          // otherwise the whole struct is read and its BLOB attribute used.
          if(is_anydata_dest)
            blob_stmt = (OracleCallableStatement)db_conn.prepareCall(
                  "SELECT dbms_aqin.aq$_getblob_from_jmsanydata(user_data) FROM "+q_table + 
                  " where msgid = ?");
          else
            blob_stmt = ( OracleCallableStatement ) db_conn.prepareCall(
                   "SELECT user_data FROM "+q_table + 
                   " where msgid = ?"); 


          blob_stmt.setBytes ( 1, msg_id );
          rset = blob_stmt.executeQuery();
          if ( rset.next() )
          {  
            if(is_anydata_dest)
              bytes_lob = ((OracleResultSet)rset).getBLOB( 1 );
            else
            {
              if (gen_pload)
              {
                gen_msg_c = ((AQjmsGenMessage_C)((OracleResultSet)rset).getORAData( 1, payload_fact ));
                bytes_lob = gen_msg_c.getBytesLob();
              } 
              else
              { 
                obj_msg_c = ((AQjmsObjectMessage_C)((OracleResultSet)rset).getORAData( 1, payload_fact ));
                bytes_lob = obj_msg_c.getBytesLob();
              } 
            }
          } 
          // No matching row and a null BLOB attribute end the same way: the result set and
          // statement are closed and error 122 is raised.
          if (bytes_lob == null)
          {
            try{rset.close();}catch(Exception e){}
            try{blob_stmt.close();}catch(Exception e){}
            AQjmsError.throwEx(122,"blob is null");
          } 
          // Overwrites the stored LOB from offset 1 with the serialized body.
          b_len = bytes_lob.putBytes(1,b_data);
          try{blob_stmt.close();}catch(Exception e){}
        }
      } catch ( SQLException sql_ex ) {
        // On any SQL failure the statement is closed before the exception is wrapped as
        // AQjmsException.
        try{blob_stmt.close();}catch(Exception e){}
        throw new AQjmsException(sql_ex); 
      }
      AQjmsOracleDebug.trace(4, "AQjmsObjectMessage.write_blob", "exit");
   }
}
