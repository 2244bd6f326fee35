package oracle.AQ;

/**
 * A queue-API session on a database connection.
 */
public interface AQSession
{
  /* Releases the session's statements; the connection stays open */
  void close();

  AQQueue getQueue(String owner, String name) throws AQException;
}
