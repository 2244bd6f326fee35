/*
 * Static logging and tracing helper shared by the package, where every method writes through one
 * shared PrintWriter that starts wrapped around System.out and is replaced by setLogStream. Two
 * independent switches gate output: print and println write only while DEBUG is on, while trace,
 * traceErr and traceEx write when the clamped TRACE_LEVEL is at least the level passed in,
 * whatever DEBUG holds. Each write is flushed at once because the writer is built without
 * auto-flush.
 */
package oracle.AQ.xml;

import java.io.OutputStream;
import java.io.PrintWriter;

public class AQxmlDebug
{
    static OutputStream logstream       = System.out;
    static PrintWriter  pstream         = new PrintWriter(logstream);
    static boolean      DEBUG           = false;
    /**
     * Kept within 0 to 5 by setTraceLevel; at 0, trace calls made with level 1 or above print
     * nothing.
     */
    private static int  TRACE_LEVEL     = 0;
 
    public static final int AQ_ORA_TR1 = 1; 
    public static final int AQ_ORA_TR2 = 2; 
    public static final int AQ_ORA_TR3 = 3; 
    public static final int AQ_ORA_TR4 = 4; 
    public static final int AQ_ORA_TR5 = 5; 

    private AQxmlDebug () {
    }

    static public OutputStream getLogStream()  
    {
        return logstream;
    }

    static public PrintWriter getPrintWriter() 
    {
        return pstream;
    }
    
    public static int getTraceLevel()
    {
        return TRACE_LEVEL;
    }

   /**
    * Output string to log.
    */
    static void print(String message)
    {
        if ( DEBUG == true)
        {
            pstream.print(message);
            pstream.flush();
        }
    }

   /**
    * Output string to log and add a newline character.
    */
    static void println (String message)
    {   if ( DEBUG == true)
        {
            pstream.println(Thread.currentThread().getName() + "  " + message);
            pstream.flush();
        }
    }

   /**
    * Set Debug mode .
    */
    public static void setDebug (boolean val)
    {
        DEBUG = val;
    }
        
   /**
    * Set output log stream
    */
    static public void setLogStream(OutputStream output_stream)
    {
        // Both the stream and the writer are replaced, so later writes from every method go to the
        // new stream; the old writer is neither flushed nor closed here.
        logstream = output_stream;
        pstream   = new PrintWriter( logstream );
    }

   /**
    * Set trace level for oracle.AQ.xml package trace.
    */
    public static void setTraceLevel (int level)
    {
        // Out-of-range levels are clamped rather than rejected: 9 becomes 5 and -2 becomes 0.
        if ( level > 5)
            TRACE_LEVEL = 5;
        else if (level < 0 )
            TRACE_LEVEL = 0;
        else 
            TRACE_LEVEL = level;
    }

    static void trace (int trace_level, String component,  String message)
    {
        if ( TRACE_LEVEL >= trace_level )
        {
            pstream.println(Thread.currentThread().getName() + "  " +
                           component + ":  " + message);
            pstream.flush();
        }
    }

    static void traceErr (int trace_level,  String message, Error err)
    {
        if ( TRACE_LEVEL >= trace_level )
        {
            pstream.println(Thread.currentThread().getName() + "  " +
                           message + ": " +
                           "Error: " + err);
            // Stack traces are added only at the top level 5, so lower levels give a single line
            // per error; a null error or exception still prints its line, showing null.
            if ( TRACE_LEVEL >= 5 && err != null )
                err.printStackTrace(pstream);
            pstream.flush();
        }
    }

    static void traceEx (int trace_level,  String message, Exception ex)
    {
        if ( TRACE_LEVEL >= trace_level )
        {
            pstream.println(Thread.currentThread().getName() + "  " +
                           message + ": " +
                           "Exception: " + ex);
            if ( TRACE_LEVEL >= 5 && ex != null )
                ex.printStackTrace(pstream);
            pstream.flush();
        }
    }
}
