/*
 * Carries a numeric database or AQ error code with the JMS message, stored both as the
 * JMSException error-code string and as err_code. Constructors wrap a message and code, a
 * SQLException or an AQException; each printStackTrace variant prints getAllStackTracesString,
 * which appends the linked exception's trace after a [Linked-exception] label when
 * AQjmsConstants.printLinkedException() allows.
 */
package oracle.jms;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class AQjmsException extends javax.jms.JMSException
{
    int err_code;

    AQjmsException(String message, int ora_error_code) 
    {
      super(message, Integer.toString(ora_error_code));
      this.err_code = ora_error_code;
    }

    AQjmsException(String message, int ora_error_code, Exception linked_ex) 
    {
      super(message, Integer.toString(ora_error_code));
      this.err_code = ora_error_code;
      this.setLinkedException(linked_ex);

    }
    AQjmsException(java.sql.SQLException linked_ex) 
    {
      super(linked_ex.getMessage(), 
	    Integer.toString(linked_ex.getErrorCode()));
      this.err_code = linked_ex.getErrorCode();
      this.setLinkedException(linked_ex);

    }
    /**
     * Links the AQException's next exception, not the AQException itself, so its message and code
     * are copied but its own trace is not in the linked output.
     */
    AQjmsException(oracle.AQ.AQException aq_ex) 
    {
      super(aq_ex.getMessage(), Integer.toString(aq_ex.getErrorCode()));
      this.err_code = aq_ex.getErrorCode();
      this.setLinkedException(aq_ex.getNextException());
    }
    public String getAllStackTracesString()
    {
        StringWriter s = new StringWriter();
        PrintWriter pw = new PrintWriter(s);
        super.printStackTrace(pw);
        
        // With this switch off, or with no linked exception, only this exception's own trace is
        // returned.
        if (AQjmsConstants.printLinkedException())
        {     
	Exception linkedEx = this.getLinkedException();
          if (null != linkedEx)
            {
	    pw.println();
	    pw.println(getLinkString());
	    linkedEx.printStackTrace(pw);
            }
        } 
        return s.toString();
    }
    public int getErrorNumber() { return err_code; }
    /**
      *  label printed before the linked exception's stack trace
      */
    public String getLinkString() { return "[Linked-exception]"; }
    /**
      *  prints this stack trace and, if enabled, that of the linked exception
      */
    public void printStackTrace()
    {
        System.err.println(getAllStackTracesString());
    }
    public void printStackTrace(PrintStream s)
    {
        s.println(getAllStackTracesString());
    }
    public void printStackTrace(PrintWriter s)
    {
        s.println(getAllStackTracesString());
    }
}
