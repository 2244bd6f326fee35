/*
 * A JMS MessageFormatException that keeps an Oracle error code and can wrap a SQLException as its
 * linked exception. Each printStackTrace overload writes the text built by
 * getAllStackTracesString. That text is this exception's trace, followed by the linked exception's
 * trace when the printLinkedException setting is on and a linked exception exists.
 */
package oracle.jms;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

import javax.jms.JMSException;
import javax.jms.MessageFormatException;

public class AQjmsMessageFormatException extends MessageFormatException
{
  /**
   * Numeric copy of the code that is also passed to the superclass as the string error code.
   */
  int err_code;

  AQjmsMessageFormatException(String reason, int ora_error_code)
  {
    // The numeric code becomes the JMS error code string, so 1234 becomes "1234".
    super(reason, Integer.toString(ora_error_code));

    err_code = ora_error_code;
  }

  AQjmsMessageFormatException(SQLException linked_ex)
  {
    // The message and vendor error code come from the SQLException, which is then kept as the
    // linked exception.
    super(linked_ex.getMessage(),
	  Integer.toString(linked_ex.getErrorCode()));

    err_code = linked_ex.getErrorCode();

    ((JMSException) this).setLinkedException(linked_ex);
  }

  public String getAllStackTracesString()
  {
    StringWriter  stringWriter = new StringWriter();
    PrintWriter   pw           = new PrintWriter(stringWriter);

    super.printStackTrace(pw);

    // When the setting is off, the linked exception is left out even if one is set.
    if (AQjmsConstants.printLinkedException() == true)
    {
      Exception linkedEx;
      
      linkedEx = ((JMSException) this).getLinkedException();

      if (linkedEx != null)
      {
        pw.println();
        pw.println(getLinkString());
        linkedEx.printStackTrace(pw);
      }
    }

    return stringWriter.toString();
  }

  public String getLinkString()
  {
    return "[Linked-exception]";
  }

  /**
   * All three printStackTrace overloads write the combined trace text, so the linked exception is
   * printed along with this one.
   */
  public void printStackTrace()
  {
    System.err.println(getAllStackTracesString());
  }

  public void printStackTrace(PrintStream s)
  {
    s.println(getAllStackTracesString());
  }

  public void printStackTrace(PrintWriter w)
  {
    w.println(getAllStackTracesString());
  }
}
