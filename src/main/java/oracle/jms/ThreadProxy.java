package oracle.jms;

/**
 * Starts the thread that runs a message listener's worker, for callers
 * that own their threads.
 */
public interface ThreadProxy
{
    /**
     * Run the worker; returns the thread that runs it, or null when the
     * thread is held elsewhere.
     */
    Thread launch(Runnable worker) throws Exception;
}
