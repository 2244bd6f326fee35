package oracle.AQ;

/**
 * A queue.
 */
public interface AQQueue
{
  /* Releases the queue's statements */
  void close();
}
