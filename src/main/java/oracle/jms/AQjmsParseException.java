/*
 * A JMS exception that keeps an Oracle error number both as its JMS error code string and as the
 * int field err_code. All three printStackTrace overloads print one combined string built by
 * getAllStackTracesString.
 */
package oracle.jms;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.jms.JMSException;

public class AQjmsParseException extends JMSException
{
  int err_code;

  AQjmsParseException(String reason, int ora_error_code)
  {
    // The number also becomes the JMS error code text; for example 942 gives "942".
    super(reason, Integer.toString(ora_error_code));
    this.err_code = ora_error_code;
  }
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public String getAllStackTracesString()
   {
     StringWriter s = new StringWriter();
     PrintWriter pw = new PrintWriter(s);
     /* print the basic stack trace */
     super.printStackTrace(pw);
     /* print linked exception, if any and if enabled */
     if (AQjmsConstants.printLinkedException())
     {
       Exception linkedEx = getLinkedException();

       if (linkedEx != null)
       {
         pw.println();
         pw.println(getLinkString());
         linkedEx.printStackTrace(pw);
       }
     }
     return (s.toString());
   }
   // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
   public String getLinkString()
   {
     return "[Linked-exception]";
   }
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public void printStackTrace()
   {
      System.err.println(getAllStackTracesString());
   }
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public void printStackTrace(PrintStream s)
   {
     s.println(getAllStackTracesString());
   }
   // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
   public void printStackTrace(PrintWriter s)
   {
     s.println(getAllStackTracesString());
   }
}
