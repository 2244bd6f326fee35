/*
 * Gives the package shared helpers: hex text for byte arrays, conversion between Date and a fixed
 * print format, and lookup of localized error text. The throwAQEx overloads turn that text into a
 * thrown AQException. The text comes from a resource bundle loaded once and cached in a static
 * field, with each error code used as the bundle key. The date methods need an instance, since the
 * print format is created in the constructor.
 */
package oracle.AQ;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * This is a utility class for Oracle AQ JMS
*/

public class AQUtil
{
   private SimpleDateFormat printdateformat; 
   public AQUtil()
   {
      printdateformat = new 
      SimpleDateFormat("EE MMM dd HH:mm:ss.SSS zz yyyy  ");
   }
   private SimpleDateFormat dateformat = 
   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   /**
    * Loaded on the first getMessage call and reused by every later call.
    */
   private static ResourceBundle bundle;

   /**
    * Utility to convert a byte array to readable string.
    */
   static String ByteArraytoString(byte[] b)
   {
      String str_rep;
      StringBuffer buf = new StringBuffer();

      if ( b != null )
      {
         int n = b.length;
         for (int i=0; i<n; i++)
         {
            // convert the byte to hex format
            int v = b[i] & 0xff;
            // Pads to two digits, so the output is twice the array length; byte 10 gives 0a, and
            // byte -1 masks to 255 and gives ff.
            if ( v < 16 )
               buf.append("0" + Integer.toHexString(v));
            else
               buf.append(Integer.toHexString(v));

         }
      }
      else
      {
         // A null array yields marker text instead of an exception.
         buf.append("<Null byte array!>");
      }

      str_rep = buf.toString();
      return str_rep;
   }

   /** converts a date to string form
   */
   String convertDateObjToPrintStr(Date sdate)
   {
      String string_date="";
      string_date = printdateformat.format(sdate);         
      return(string_date);
   }
    
   /** converts a string to date object
   */
   Date convertPrintStrToDateObj(String str_date)
   {
      Date sdate = null;
      try
      {
         // Text that does not match the print format is traced and null is returned, so callers
         // must check for null.
         sdate = printdateformat.parse(str_date);
      }
      catch(Exception ex)
      {
         AQOracleDebug.traceEx(4, 
         "AQUtil.converttoDateObj", ex );
      }
      return(sdate);
   }

   static String getMessage(String key, Object[] args)
   {
      String ret_str = null;

      if (bundle == null)
      {
         // getBundle is outside the try, so a missing bundle is not caught here.
         bundle = ResourceBundle.getBundle("oracle.jms.AQjmsMessages");
      }

      try
      {
         // Example: key 205 with bundle text T gives JMS-205: T. A missing key throws inside the
         // try, and the fallback text is returned, so callers always get a string.
         ret_str = MessageFormat.format(bundle.getString(key), args);
         ret_str = "JMS-" + key + ": " + ret_str;
      }
      catch (Exception e)
      {
         ret_str = "Message ["+ key + "] not found in 'AQjmsMessages'.";
      }

      return ret_str;
   }

   /**
    * Constructs a AQ exception and throws it.
    * @param aq_error_code the error code : found in AQjmsMessages as a number
    */
   public static void throwAQEx(int aq_error_code) throws AQException
   {
      String msg = null;
      msg = getMessage(Integer.toString(aq_error_code), null);
      // Always throws; the method never returns normally.
      throw new AQException(aq_error_code, msg);
   }

   /**
    * Constructs a AQ exception and throws it.
    * @param aq_error_code the error code : found in AQjmsMessages as a number
    * @param linked_ex linked exception
    */
   public static void throwAQEx(int aq_error_code, Exception linked_ex)
   throws AQException
   {
      String msg = null;
      msg = getMessage(Integer.toString(aq_error_code), null);
      throw new AQException(aq_error_code, msg, linked_ex);
   }

   /**
    * Constructs a AQ exception and throws it.
    * @param aq_error_code the error code : found in AQjmsMessages
    * @param arg1 a string argument
    */
   public static void throwAQEx(int aq_error_code, String arg1)
   throws AQException
   {
      String msg = null;
      String[] args = new String[1];

      // Null becomes an empty string, so the message placeholder shows nothing instead of the word
      // null.
      if (arg1 == null)
         args[0] = "";
      else
         args[0] = arg1;

      msg = getMessage(Integer.toString(aq_error_code), args);
      throw new AQException(aq_error_code, msg);
   }

   /**
    * Constructs a AQ exception and throws it.
    * @param aq_error_code the error code : found in AQjmsMessages
    * @param arg1 a string argument
    * @param linked_ex linked exception
    */
   public static void throwAQEx(int aq_error_code, String arg1, 
   Exception linked_ex) 
   throws AQException
   {
      String msg = null;
      String[] args = new String[1];

      if (arg1 == null)
         args[0] = "";
      else
         args[0] = arg1;

      msg = getMessage(Integer.toString(aq_error_code), args);
      throw new AQException(aq_error_code, msg, linked_ex);
   }
}
