/*
 * Checked exception carrying a numeric AQxml or JMS error code and an optional linked exception
 * reachable through getNextException.
 */
package oracle.AQ.xml;

public class AQxmlException extends Exception {

    int error_code;
    private Exception next_ex;

    protected AQxmlException()
    {
        super();
        error_code = 0;
        next_ex = null;
    }

    protected AQxmlException(int err_code, String message)
    {
        // A newline is appended to each message given here, so getMessage ends with it.
        super(message + "\n");
        error_code = err_code;
        next_ex = null;
    }

    protected AQxmlException(int err_code, String message, Exception exc)
    {
        super(message + "\n");
        error_code = err_code;
        next_ex = exc;
    }

    public int getErrorCode()
    {
        return error_code;
    }

    public Exception getNextException()
    {
        return next_ex;
    }

    protected void setNextException(Exception exc)
    {
        next_ex = exc;
    }

}
