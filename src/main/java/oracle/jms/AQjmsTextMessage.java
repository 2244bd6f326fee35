package oracle.jms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.jms.JMSException;
import javax.jms.TextMessage;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.util.RepConversion;
import oracle.sql.CLOB;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * Extension of a <CODE>Message</CODE> object.
 */  
public class AQjmsTextMessage extends AQjmsMessage implements TextMessage
{
  String text_data;
  AQjmsTextMessage_C text_msg_cont;
  AQjmsGenMessage_C  gen_msg_cont;
  private CLOB text_lob = null;
  private CLOB gen_text_lob = null;

  /**
   * Creates an empty text message.
   */
  public AQjmsTextMessage() throws JMSException
  {
    super(true);

    text_data = null;
    try
    {
      text_msg_cont = new AQjmsTextMessage_C();
      text_msg_cont.setHeader(super.header_ext);
      gen_msg_cont = new AQjmsGenMessage_C();
      gen_msg_cont.setHeader(super.header_ext);
    }
    catch(SQLException sql_ex)
    {
      throw new AQjmsException(sql_ex);
    }
    
  }

  /**
   * Assigns a provider to a Java instance
   *
   * @param session AQjmsSession which acts as this message's provider.
   */
  AQjmsTextMessage(AQjmsSession session) throws JMSException
  {
    super(session, true);

    text_data = null;

    try
    {
      text_msg_cont = new AQjmsTextMessage_C();
      text_msg_cont.setHeader(super.header_ext);
      gen_msg_cont = new AQjmsGenMessage_C();
      gen_msg_cont.setHeader(super.header_ext);
    }
    catch(SQLException sql_ex)
    {
      throw new AQjmsException(sql_ex);
    }
  }

  /**
   * Creates the AQjmsTextMessage object
   * from the AQjmsGenMessage_C object read from the db.
   */ 
  AQjmsTextMessage(AQjmsSession session, AQjmsGenMessage_C msg_cont)
  throws JMSException
  {
    super(session, true);

    text_data = null;

    try
    {
      text_msg_cont = new AQjmsTextMessage_C();
      text_msg_cont.setHeader(msg_cont.getHeader());
      text_msg_cont.setTextLen(msg_cont.getTextLen());
      text_msg_cont.setTextVc(msg_cont.getTextVc());
      text_msg_cont.setTextLob(msg_cont.getTextLob());
      super.header_ext = msg_cont.getHeader();

      gen_msg_cont = msg_cont;

      // Convert lob data to string data
      readTextMessageContainer();
    }
    catch(SQLException sql_ex)
    {
      throw new AQjmsException(sql_ex);
    }
  }

  /**
   * Creates the AQjmsTextMessage object
   * from the AQjmsTextMessage_C object read from the db.
   */ 
  AQjmsTextMessage(AQjmsSession session, AQjmsTextMessage_C msg_cont, OracleConnection db_conn) 
  throws JMSException
  {
    super(session, true);

    text_data = null;

    try
    {
      text_msg_cont = msg_cont;
      super.header_ext = msg_cont.getHeader();
      // Convert lob data to string data
      readTextMessageContainer();

      gen_msg_cont = new AQjmsGenMessage_C();
      gen_msg_cont.setHeader(text_msg_cont.getHeader());
      gen_msg_cont.setTextLen(text_msg_cont.getTextLen());
      gen_msg_cont.setTextVc(text_msg_cont.getTextVc());
      gen_msg_cont.setTextLob(text_msg_cont.getTextLob());
    }
    catch(SQLException sql_ex)
    {
      throw new AQjmsException(sql_ex);
    }
  }


  /**
   * Clears out the message body. You can still reuse the message's header and
   * properties.
   */
  @Override
  public void clearBody() throws JMSException
  {
    if (isHeaderOnly())
    {
      return; 
    }

    text_data = null;
    setAccessMode(2);
    setPropReadOnly(false);
    closeContainer();
    return;
  }

  /**
   * Clears the object's properties, and put the message in both read/write
   * mode.
   *
   * @exception JMSException
   *              if a JMS error occurs.
   */
  @Override
  public void clearProperties() throws JMSException
  {
    super.clearProperties();

    // Also reset the header in the message container
    try
    {
      if (text_msg_cont != null)
        text_msg_cont.setHeader(super.header_ext);
    }
    catch(SQLException sql_ex)
    {
      throw new AQjmsException(sql_ex);
    }
  }


  /**
   * For lob operations
   */
  @Override
  protected void closeContainer()
  {
    // Explicitly free the temporary lobs.
    try
    {
      if (text_lob != null)
      {
        AQjmsOracleDebug.trace(1, "AQjmsTextMessage.closeContainer", 
                               "Freeing text LOB"+text_lob + ", len: "+(text_lob.length()));
        text_lob.freeTemporary();
        AQjmsOracleDebug.trace(1, "AQjmsTextMessage.closeContainer", 
                               "Freeing text LOB 2"+text_lob);
        if (text_msg_cont.getTextLob() != null)
          text_msg_cont.getTextLob().freeTemporary();
      }

    }
    catch(SQLException se)
    {
      AQjmsOracleDebug.traceEx(1, "AQjmsTextMessage.closeContainer (LOB Leak!!)",se);
    }
    text_lob = null;
    if (gen_text_lob != null)
      try { gen_text_lob.freeTemporary(); } catch (SQLException se) {
        AQjmsOracleDebug.traceEx(1, "AQjmsTextMessage.closeContainer (LOB Leak!!)", se); }
    gen_text_lob = null;
  }

  /**
   * Returns the generic message container.
   */ 
  AQjmsGenMessage_C getGenMessageCont()
  {
    return(gen_msg_cont);
  }


  /**
   * Returns the text message container.
   */ 
  @Override
  protected ORAData getMessageCont()
  {
    return(text_msg_cont);
  }

  /**
   * Returns the text message in this object.
   *
   * @exception JMSException
   *              this is never thrown
   */
  @Override
  public String getText() throws JMSException
  {
    if (isHeaderOnly())
      return(null);

    return text_data;
  }

  /**
   * Populate the generic message container from the text string.
   *
   * @exception JMSException
   */
  void populateGenMessageContainer(OracleConnection db_conn) throws JMSException
  {
    CLOB text_lob = null;
    int text_len = 0;
    String str_data = null;
    int slen = 0;
    int write_len = 0;
    Integer messageType = null;

    AQjmsOracleDebug.trace(4, 
      "AQjmsTextMessage.populateGenMessageContainer","entry");
    try
    {
      gen_msg_cont.setHeader(super.header_ext);
      messageType = new Integer(0);
      gen_msg_cont.setMessageType(messageType);
      str_data = text_data;
      if (str_data != null)
        text_len = str_data.length();
      AQjmsOracleDebug.trace(5,
        "AQjmsTextMessage.populateGenMessageContainer", "text_len: "+text_len);
      if (text_len > 4000)
      {
	gen_msg_cont.setTextLen(new Integer(text_len));
	gen_msg_cont.setTextVc(null);
        // Create the Lob and set the string as the data
        text_lob = CLOB.createTemporary(db_conn, false, CLOB.DURATION_SESSION); 
        write_len = (int)text_lob.putString(1, str_data);
	gen_msg_cont.setTextLob(text_lob);
        gen_text_lob = text_lob;
      }
      else
      {
	gen_msg_cont.setTextLen(new Integer(text_len));
	gen_msg_cont.setTextVc(str_data);
	gen_msg_cont.setTextLob(null);
      }
    }
    catch(SQLException sql_ex)
    {
      throw new AQjmsException(sql_ex);
    }

    AQjmsOracleDebug.trace(4,
      "AQjmsTextMessage.populateMessageContainer", "exit");
  }

  /**
   * Populate the message container from the text string.
   *
   * @param db_conn JDBC connection for accessing lobs in the db.
   * @param usetemplob - should a temporary lob be created when the message is enqueued?
   * @exception JMSException
   * @exception SQLException
   */
  protected void populateMessageContainer(OracleConnection db_conn, boolean usetemplob) throws JMSException,
      SQLException
  {
    int text_len = 0;
    String str_data = null;
    int write_len = 0;

    AQjmsOracleDebug.trace(4, 
      "AQjmsTextMessage.populateMessageContainer","entry");

    text_msg_cont.setHeader(super.header_ext);
    str_data = text_data;
    if (str_data != null)
      text_len = str_data.length();
    AQjmsOracleDebug.trace(5,
      "AQjmsTextMessage.populateMessageContainer", "text_len: "+text_len);

    if (text_len > 4000)
    {
      text_msg_cont.setTextLen(new Integer(text_len));
      text_msg_cont.setTextVc(null);

      if (usetemplob)
      {
        long starttime = System.currentTimeMillis();
        text_lob = CLOB.createTemporary(db_conn, false, CLOB.DURATION_SESSION); 
        long endtime = System.currentTimeMillis();
        AQjmsOracleDebug.trace(1,
           "AQjmsTextMessage.populateMessageContainer", 
            "Created temp CLOB: "+text_lob + ", Time: "+(endtime-starttime)+" msecs");

        starttime = System.currentTimeMillis();
        write_len = (int)text_lob.putString(1, str_data);
        endtime = System.currentTimeMillis();
        AQjmsOracleDebug.trace(1,
           "AQjmsTextMessage.populateMessageContainer",
            "Wrote: "+write_len+" bytes to clob, Time: "+(endtime-starttime)+" msecs");
        text_msg_cont.setTextLob(text_lob);
      }
    }
    else
    {
      text_msg_cont.setTextLen(new Integer(text_len));
      text_msg_cont.setTextVc(str_data);
      text_msg_cont.setTextLob(null);
    }

    AQjmsOracleDebug.trace(4, 
       "AQjmsTextMessage.populateMessageContainer", "exit");
  }
 
  /**
   * Read the text string from the message container.
   */ 
  void readTextMessageContainer() throws JMSException
  {
    CLOB text_lob = null;
    int text_len = 0;
    String str_data = null;
    int slen = 0;

    AQjmsOracleDebug.trace(4, 
      "AQjmsTextMessage.readTextMessageContainer","entry");
    try
    {
      text_len = text_msg_cont.getTextLen();
      AQjmsOracleDebug.trace(5,
        "AQjmsTextMessage.readTextMessageContainer", "text_len: "+text_len);
      if (text_len > 4000)
      {
	text_lob = text_msg_cont.getTextLob();
	if (text_lob != null)
	{
		str_data = text_lob.getSubString(1, text_len);
	}
        text_data = str_data;
      }
      else
      {
        str_data = text_msg_cont.getTextVc();
        text_data = str_data;
      }
    }
    catch(SQLException sql_ex)
    {
      AQjmsOracleDebug.traceEx(3,
        "AQjmsTextMessage.readTextMessageContainer",sql_ex);
      throw new AQjmsException(sql_ex);
    }

    AQjmsOracleDebug.trace(4, 
       "AQjmsTextMessage.readTextMessageContainer", "exit");
  }

  /**
   * Sets the string containing this message's data. It is important to note
   * that the contents of the object are not copied; the object is set to
   * reference the supplied object.
   *
   * @param string
   *            the String containing the message's data
   * @exception JMSException
   *              if the JMS provider fails to send due to some internal error.
   * @exception MessageNotWriteableException
   *                if message in read-only mode.
   */
  public void setText(String string) throws JMSException
  {
    if (isHeaderOnly())
    {
      return;
    }

    Integer len = null;

    if (isBodyReadOnly())
      AQjmsError.throwMsgNotWriteableEx(163);
    else
    {
      text_data = string;
    }
  }

  /*
   * Populate the LOB data into the lob and
   * use this while enqueuing. 
   */
  protected void write_lob(Connection db_conn, String q_table, 
                           byte[] msg_id, boolean gen_pload,
                           boolean is_anydata_dest)
  throws JMSException
  {
    CLOB text_lob = null;
    int text_len = 0;
    String str_data = null;
    long slen = 0;
    OracleCallableStatement lob_stmt = null;
    ResultSet  rset = null;
    int num_loops=0;
    int lc_size=0;
    int pos=0;
    String buf=null;


    try
    {
      str_data = text_data;
      if (str_data != null)
        text_len = str_data.length();

      AQjmsOracleDebug.trace(5,
        "AQjmsTextMessage.write_clob", "text_len: "+text_len);

      if (q_table == null)
      {
        AQjmsOracleDebug.trace(1, 
          "AQjmsTextMessage.write_lob", "Internal error - qtable is null");
        AQjmsError.throwEx(122,"qtable is null");
      }

      if (text_len > 4000)
      {
        ORADataFactory payload_fact;

        if (gen_pload)
          payload_fact = AQjmsGenMessage_C.getFactory();
        else
          payload_fact = AQjmsTextMessage_C.getFactory();

        AQjmsOracleDebug.trace(4,
          "AQjmsTextMessage.write_lob","msg_id: "+RepConversion.bArray2String(msg_id));
        AQjmsOracleDebug.trace(5,
          "AQjmsTextMessage.write_lob","is_anydata_dest: "+is_anydata_dest);

        if(is_anydata_dest)
          lob_stmt = (OracleCallableStatement) (db_conn.prepareCall(
                                    "SELECT dbms_aqin.aq$_getclob_from_jmsanydata(user_data) FROM "+
                                    q_table +" where msgid = ?"));  
        else
          lob_stmt = (OracleCallableStatement) (db_conn.prepareCall(
                                    "SELECT user_data FROM "+
                                    q_table +" where msgid = ?"));  

        lob_stmt.setBytes(1, msg_id);
        rset = lob_stmt.executeQuery();

        if (rset.next())
        {
          AQjmsOracleDebug.trace(4, 
                                 "AQjmsTextMessage.write_lob","found the msg");
          if (is_anydata_dest)
          {
            text_lob = (CLOB)(((OracleResultSet)rset).getCLOB(1)); 
          }
          else if (gen_pload)
          {
            AQjmsGenMessage_C gen_msg_c = 
               (AQjmsGenMessage_C)(((OracleResultSet)rset).getORAData(1, payload_fact));

            text_lob = gen_msg_c.getTextLob();
          }
          else 
          {
            AQjmsTextMessage_C text_msg_c = 
                (AQjmsTextMessage_C)(((OracleResultSet)rset).getORAData(1, payload_fact));
            text_lob = text_msg_c.getTextLob();
          }
        }
        if (text_lob == null)
        {
          AQjmsOracleDebug.trace(1,
            "AQjmsTextMessage.write_lob", "Internal error - text_lob is null");
          try { lob_stmt.close(); } catch(Exception e){}
          AQjmsError.throwEx(122,"text_lob is null");
        }

        slen = text_lob.putString(1, str_data);
        try { lob_stmt.close(); } catch(Exception e){}
      }
    }
    catch(SQLException sql_ex)
    {
      try { lob_stmt.close(); } catch(Exception e){}
      AQjmsOracleDebug.traceEx(3, 
                               "AQjmsTextMessage.write_lob",sql_ex);
      throw new AQjmsException(sql_ex);
    }
    AQjmsOracleDebug.trace(4, 
                           "AQjmsTextMessage.write_lob", "exit");
  }

} /* class AQjmsTextMessage */
