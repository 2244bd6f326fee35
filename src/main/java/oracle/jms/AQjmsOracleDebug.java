package oracle.jms;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;

import oracle.AQ.AQOracleDebug;

/**
 * Debugging and trace output for AQ JMS.
 * Traces are written when their trace level is not higher than the
 * current trace level (0, the default, disables them), or for level
 * AQ_ORA_TR6 when synchronous debugging is enabled.
 * The higher the level, the more detailed the traces get.
 */
public class  AQjmsOracleDebug
{

  static OutputStream logstream;
  static PrintWriter pstream;
  /* Boolean variable indicating whether debugging is on or not */
  public static boolean DEBUG = false;
  private static int TRACE_LEVEL = Integer.getInteger("oracle.jms.traceLevel", 0).intValue();

  /**
   * Trace level 1
   */
  public final static int AQ_ORA_TR1 = 1;

  /**
   * Trace level 2
   */
  public final static int AQ_ORA_TR2 = 2;

  /**
   * Trace level 3
   */
  public final static int AQ_ORA_TR3 = 3;

  /**
   * Trace level 4, from which traces also carry a timestamp
   */
  public final static int AQ_ORA_TR4 = 4;

  /**
   * Trace level 5, from which stack traces are printed too
   */
  public final static int AQ_ORA_TR5 = 5;

  /**
   * Trace level 6, the highest level
   */
  public final static int AQ_ORA_TR6 = 6;

  private AQjmsOracleDebug()
  {
  }

  static
  {
    String tracefile= null;

    try 
    {
      tracefile = System.getProperty("oracle.jms.traceFile");

      if(tracefile != null)
        logstream = new FileOutputStream(tracefile);
      else
        logstream = System.out;
    }
    catch (Exception ex)
    {
      logstream = System.out;
    }

    pstream = new PrintWriter(logstream);

  }

  public static OutputStream getLogStream()
  {
    return logstream;
  }

  public static int getTraceLevel()
  {
    return TRACE_LEVEL;
  }
  /**
   * Prints to the log stream when debugging is on.
   * @param message Message to be printed.
   */
  static void print(String message)
  {
    if(DEBUG) 
    {
       pstream.print(message);
       pstream.flush();
    } 
  }

  /**
   * Prints a line to the log stream when debugging is on.
   * @param message Message to be printed.
   */
  static void println(String message)
  {
    if(DEBUG) 
    {
       pstream.println(Thread.currentThread().getName() + "  " + message);
       pstream.flush();   
    } 
  }

  /**
   * Sets the debug mode. The default value is false: no debugging (outputs)
   *
   * @param   val  true if we want debug mode on, false otw
   */
  public static void setDebug(boolean val)
  {
    DEBUG = val;
    AQOracleDebug.setDebug(val);
  }

  /**
   * Sets the log stream to be used for debugging.
   *
   * @param   output_stream  The output stream to be used for logging.
   */
  public static void setLogStream(OutputStream output_stream)
  {
    logstream = output_stream;
    pstream = new PrintWriter(logstream);

  }


  /**
   * Sets the trace level of the debugging traces, kept within
   * 0 and AQjmsOracleDebug.AQ_ORA_TR6.
   *
   * The higher the level, the more detailed the traces get.
   * The given level is also passed on to AQOracleDebug.
   *
   * @param   level  the trace level to be used 
   */
  public static void setTraceLevel(int level)
  {
    // The last trace level
    if(level > AQjmsOracleDebug.AQ_ORA_TR6)
    {
      TRACE_LEVEL = 6; 
    }
    else if(level < 0)
    {
      TRACE_LEVEL = 0; 
    }
    else
    {
      TRACE_LEVEL = level; 
    }

    AQOracleDebug.setTraceLevel(level); 

  }

  /**
   * Prints jms log or log stream.
   * @param trace_level  The trace level for this trace 
   * @param component    The program unit which performed this operation
   * @param message      Message to be printed.
   */
  static void trace(int trace_level, String component, String message)
  {
    if(TRACE_LEVEL < trace_level)
    {
      if ((trace_level != AQjmsOracleDebug.AQ_ORA_TR6) || (!AQjmsConstants.syncDebug()))
        return ;
    }

    if(TRACE_LEVEL >= AQjmsOracleDebug.AQ_ORA_TR4)
          pstream.println(Thread.currentThread().getName() + 
          " [" + new Date(System.currentTimeMillis()).toString() + "] " + component  + ":  " + 
          message);
    else
          pstream.println(Thread.currentThread().getName() + "  " + component  + ":  " + 
          message);

    pstream.flush();
  }
  /**
   * Prints jms log or log stream.
   * @param trace_level  The trace level for this trace 
   * @param message      Extra trace info to be printed
   * @param err          The Error object
   */
  static void traceErr(int trace_level, String message, Error err)
  {

    if(TRACE_LEVEL < trace_level)
    {
      if ((trace_level != AQjmsOracleDebug.AQ_ORA_TR6) || (!AQjmsConstants.syncDebug()))
        return ;
    }

    if(TRACE_LEVEL >= AQjmsOracleDebug.AQ_ORA_TR4)
          pstream.println(Thread.currentThread().getName() + 
          " [" + new Date(System.currentTimeMillis()).toString() + "] " + message +
          ": Error: " +  err);     
    else
          pstream.println(Thread.currentThread().getName() + "  " +
          message + ": Error: " + err);     

    if((TRACE_LEVEL >= AQjmsOracleDebug.AQ_ORA_TR5 ) && (err != null))
       err.printStackTrace(pstream);

    pstream.flush();  
  }
  /**
   * Prints jms log or log stream.
   * @param trace_level  The trace level for this trace 
   * @param message      Extra trace info to be printed
   * @param ex           The Exception object
   */
  static void traceEx(int trace_level, String message, Exception ex)
  {

    if(TRACE_LEVEL < trace_level)
    {
      if ((trace_level != AQjmsOracleDebug.AQ_ORA_TR6) || (!AQjmsConstants.syncDebug()))
        return ;
    }

    if(TRACE_LEVEL >= AQjmsOracleDebug.AQ_ORA_TR4)
          pstream.println(Thread.currentThread().getName() + 
          " [" + new Date(System.currentTimeMillis()).toString() + "] " + message +
          ": Exception: " +  ex);     
    else
          pstream.println(Thread.currentThread().getName() + "  " +
          message + ": Exception: " + ex);     

    if((TRACE_LEVEL >= AQjmsOracleDebug.AQ_ORA_TR5 ) && (ex != null))
       ex.printStackTrace(pstream);

    pstream.flush();  
  }
}
