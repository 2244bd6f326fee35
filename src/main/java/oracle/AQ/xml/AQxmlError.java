/*
 * Maps numeric error codes to formatted messages and throws them as AQxmlException. Codes below
 * 400 are looked up in the oracle.jms.AQjmsMessages bundle and codes from 400 up in
 * oracle.AQ.xml.AQxmlMessages, each bundle loaded on first use and kept in a static field. The
 * throwAQEx overloads differ only in how many message arguments they pass and whether they link an
 * exception, and each of them always throws.
 */
package oracle.AQ.xml;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

public class AQxmlError { 

  private SimpleDateFormat printdateformat;
  private SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
  private static ResourceBundle bundle;
  private static ResourceBundle xml_bundle;


  /**AQxml-specific error codes.
   */
  public static final int START_AQXML_ERROR         = 400;
  /**
   * Codes from here on go to the AQxml bundle; START_AQXML_ERROR shares the value 400 with
   * DEST_NAME_NULL.
   */
  public static final int DEST_NAME_NULL            = 400;
  public static final int INTERNAL_ERROR            = 401;
  public static final int CLASS_NOT_FOUND           = 402;
  public static final int IO_EXCEPTION              = 403;
  public static final int XMLPARSE_EXCEPTION        = 404;
  public static final int SAX_EXCEPTION             = 405;
  public static final int JMS_EXCEPTION             = 406;
  public static final int INVALID_OPERATION         = 407;
  public static final int CONVERSION_FAILED         = 408;
  public static final int NO_SUCH_ELEMENT           = 409;
  public static final int SQL_EXCEPTION             = 410;
  public static final int INVALID_BODY              = 411;
  public static final int BYTE_CONV_FAILED          = 412;
  public static final int AUTOCOM_NOT_ALLOWED       = 413;
  public static final int DEST_OWNER_NULL           = 414;
  public static final int INVALID_VISIBILITY        = 415;
  public static final int INVALID_DEQ_MODE          = 416;
  public static final int INVALID_NAVIG_MODE        = 417;
  public static final int INVALID_WAIT_TIME         = 418;
  public static final int INVALID_POOL_DS           = 419;
  public static final int INVALID_CACHE_SIZE        = 420;
  public static final int INVALID_CACHE_SCHEME      = 421;
  public static final int INVALID_TAG               = 422;
  public static final int INVALID_VALUE             = 423;
  public static final int INVALID_MSG_HEADER        = 424;
  public static final int PROP_NAME_NULL            = 425;
  public static final int INVALID_PROPERTY          = 426;
  public static final int INVALID_CONSUMER          = 427;
  public static final int MESSAGE_NULL              = 428;
  public static final int REGISTER_OPTION_NULL      = 429;
  public static final int DBLINK_NULL              = 430;
  public static final int SEQ_NUM_NULL              = 431;
  public static final int STATUS_NULL       = 432;
  public static final int USER_NOT_AUTHENTICATED    = 433;
  public static final int INVALID_DATA_SRC          = 434;
  public static final int INVALID_SCHEMA_LOC        = 435;
  public static final int AQ_EXCEPTION     = 436;
  public static final int INVALID_DESTINATION       = 437;
  public static final int AGENT_NOT_MAPPED          = 438;
  public static final int INVALID_SCHEMA            = 439;
  public static final int MULTI_DB_USER             = 440;
  public static final int NULL_VALUE                = 441;
  public static final int NAMEADDRESS_NULL          = 442;
  public static final int IMMED_VISIB_NOT_ALLOWED   = 443;
  public static final int FEATURE_NOT_SUPPORTED     = 444;
  public static final int DEST_ALIAS_NULL           = 445;
  public static final int AGENT_ALIAS_NULL          = 446;
  public static final int NAMING_EXCEPTION          = 447;
    public static final int INVALID_CONTENT_TYPE      = 448; 


  public AQxmlError() {
     printdateformat = new SimpleDateFormat("EE MMM dd HH:mm:ss.SSS zz yyyy  ");
  }

  static String getJmsMessage(String key, Object[] args)
  {
      String ret_str = null;

      // The bundle lookup sits outside the try, so a missing bundle propagates instead of getting
      // the fallback text below.
      if ( bundle == null )
         bundle = ResourceBundle.getBundle( "oracle.jms.AQjmsMessages");

        try
        {
            // With no arguments, two empty strings are supplied so placeholders {0} and {1} in the
            // pattern format as empty text.
            if ( args == null )
            {
                args = new String[2];
                args[0] = "";
                args[1] = "";
            }

            ret_str = MessageFormat.format
			         (bundle.getString( key ), args );
             // The key is put in front of the text, so key 300 yields JMS-300: followed by the
             // formatted pattern.
             ret_str = new StringBuffer("JMS-").append(key)
			         .append(": ").append(ret_str).toString();

        }
        catch ( Exception ex )
        {
            // A key missing from the bundle, or a pattern that fails to format, yields a text
            // naming the key instead of an exception.
            AQxmlDebug.traceEx(5,"AQxmlError.getMessage", ex);
             ret_str = new StringBuffer("Message [")
			        .append(key ).append("] not found in 'AQjmsMessages'.").toString();
        }
        return ret_str;
   }

    static String getMessage(int error_num, Object[] args)
    {
        // Example: 406 is not below 400, so it goes to getXmlMessage with "406", while 399 goes to
        // getJmsMessage with "399".
        if (error_num < START_AQXML_ERROR)
            return getJmsMessage(Integer.toString(error_num), args);
        else
            return getXmlMessage(Integer.toString(error_num), args);
    }

    static String getXmlMessage(String key, Object[] args)
    {
        String ret_str = null;

        if ( xml_bundle == null )
            xml_bundle = ResourceBundle.getBundle( "oracle.AQ.xml.AQxmlMessages");

        try
        {
        if ( args == null )
        {
                args = new String[2];
                args[0] = "";
                args[1] = "";
        }

        // Formatted exactly as in getJmsMessage, including the same JMS- prefix on the key.
        ret_str = MessageFormat.format
                        (xml_bundle.getString( key ), args );
            ret_str = new StringBuffer("JMS-")
                      .append( key ).append( ": " ).append( ret_str ).toString();

        }
        catch ( Exception ex )
        {
             AQxmlDebug.traceEx(5,"AQxmlError.getMessage", ex);
             ret_str = new StringBuffer("Message [")
                      .append(key).append("] not found in 'AQjmsMessages'.").toString();
        }
        return ret_str;
    }

   public static void throwAQEx(int aq_error_code)
                 throws AQxmlException
   {
       String msg = null;

       // No arguments are passed, so any placeholders in the message format as empty strings.
       msg = getMessage(aq_error_code, null);
       throw new AQxmlException(aq_error_code, msg);
   }

   /**
    * The given exception is stored as the AQxmlException's next exception, reachable through
    * getNextException.
    */
   public static void throwAQEx(int aq_error_code, Exception linked_ex)
                 throws AQxmlException
   {
       String msg = null;

       msg = getMessage(aq_error_code, null);
       throw new AQxmlException(aq_error_code, msg, linked_ex);
   }

   public static void throwAQEx(int aq_error_code, String arg1)
                 throws AQxmlException
   {
       String msg = null;
       String args[] = new String[1];

       // A null argument is replaced by an empty string, so the message never shows the word null
       // in its place.
       if ( arg1 == null )
           args[0] = "";
       else
           args[0] = arg1;

       msg = getMessage(aq_error_code, args);
       throw new AQxmlException(aq_error_code, msg);
   }

   public static void throwAQEx(int aq_error_code, String arg1, Exception linked_ex)
                 throws AQxmlException
   {
       String msg = null;
       String args[] = new String[1];

       if ( arg1 == null )
           args[0] = "";
       else
           args[0] = arg1;

       msg = getMessage(aq_error_code, args);
       throw new AQxmlException(aq_error_code, msg, linked_ex);
   }

   /**
    * Two-argument form; each null argument becomes an empty string, filling {0} and {1}.
    */
   static void throwAQEx(int aq_error_code, String arg1, String arg2, Exception linked_ex)
                 throws AQxmlException
   {
       String msg = null;
       String args[] = new String[2];

       if ( arg1 == null )
           args[0] = "";
       else
           args[0] = arg1;

       if ( arg2 == null )
           args[1] = "";
       else
           args[1] = arg2;

       msg = getMessage(aq_error_code, args);
       throw new AQxmlException(aq_error_code, msg, linked_ex);
   }

   /**
    * Wraps the reason, SQL state and vendor code in a new SQLException and throws it linked under
    * SQL_EXCEPTION.
    */
   static void throwXMLEx (String reason, String sqlstate, int vendorcode) throws AQxmlException
   {
       SQLException sql_ex =
           new SQLException(reason, sqlstate, vendorcode);

       AQxmlError.throwAQEx(AQxmlError.SQL_EXCEPTION, sql_ex);
   }

}
