package oracle.jms;

import javax.jms.Message;

/**
 * Decides how long a message listener's worker sleeps between two dequeue
 * attempts.
 */
public interface DispatchScheduler
{
    /** Result of one attempt; null when nothing was received. */
    void feedData(Message msg);

    /**
     * A failed attempt: type 1 for a lock or receive failure, 2 when
     * onMessage threw.
     */
    void feedException(int exceptionType, Exception e);

    /** Milliseconds to sleep before the next attempt; 0 goes on at once. */
    long getNextSleepTime();
}
