package oracle.AQ;

import java.io.PrintWriter;
import java.util.Date;

/**
 * Debugging and trace output of the queue API, written to System.out.
 * Traces are written when their trace level is not higher than the
 * current trace level (0, the default, disables them); from level 4 on
 * they carry a timestamp, from level 5 on exceptions print their stack.
 */
public class AQOracleDebug
{
  /* Boolean variable indicating whether debugging is on or not */
  public static boolean DEBUG = false;
  private static int TRACE_LEVEL = 0;
  static PrintWriter pstream = new PrintWriter(System.out);

  private AQOracleDebug()
  {
  }

  /**
   * Sets the debug mode. The default value is false: no debugging (outputs)
   */
  public static void setDebug(boolean val)
  {
    DEBUG = val;
  }

  /**
   * Sets the trace level, kept within 0 and 5.
   */
  public static void setTraceLevel(int level)
  {
    if (level > 5)
      TRACE_LEVEL = 5;
    else if (level < 0)
      TRACE_LEVEL = 0;
    else
      TRACE_LEVEL = level;
  }

  /**
   * Prints a line to the log stream when debugging is on.
   */
  static void println(String message)
  {
    if (DEBUG)
    {
      pstream.println(Thread.currentThread().getName() + "  " + message);
      pstream.flush();
    }
  }

  /**
   * Prints a trace line.
   * @param trace_level  The trace level for this trace
   * @param component    The program unit which performed this operation
   * @param message      Message to be printed.
   */
  public static void trace(int trace_level, String component, String message)
  {
    if (TRACE_LEVEL < trace_level)
      return;

    if (TRACE_LEVEL >= 4)
      pstream.println(Thread.currentThread().getName() +
        " [" + new Date(System.currentTimeMillis()).toString() + "] " +
        component + ":  " + message);
    else
      pstream.println(Thread.currentThread().getName() + "  " + component +
        ":  " + message);

    pstream.flush();
  }

  /**
   * Prints an exception trace line.
   * @param trace_level  The trace level for this trace
   * @param message      Extra trace info to be printed
   * @param ex           The Exception object
   */
  static void traceEx(int trace_level, String message, Exception ex)
  {
    if (TRACE_LEVEL < trace_level)
      return;

    trace(trace_level, message, "Exception: " + ex);

    if ((TRACE_LEVEL >= 5) && (ex != null))
      ex.printStackTrace(pstream);

    pstream.flush();
  }
}
