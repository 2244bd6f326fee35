package oracle.AQ;

/**
 * Exception raised by the queue API. It carries the error code, the text
 * (formatted by AQUtil as "JMS-code: text", or the database's own text),
 * and the exception that caused it, if any.
 */
public class AQException extends Exception
{
  int error_code;
  private Exception next_ex;

  public AQException(int error_code, String message)
  {
    super(message);
    this.error_code = error_code;
    next_ex = null;
  }

  public AQException(int error_code, String message, Exception next)
  {
    super(message);
    this.error_code = error_code;
    next_ex = next;
  }

  public int getErrorCode()
  {
    return error_code;
  }

  public Exception getNextException()
  {
    return next_ex;
  }
}
