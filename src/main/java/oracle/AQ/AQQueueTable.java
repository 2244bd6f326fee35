/*
 * Describes a queue table: its owner, its name and a secure flag.
 */
package oracle.AQ;

/**
 * A queue table.
 */
public interface AQQueueTable
{
  String getOwner() throws AQException;

  String getName() throws AQException;

  boolean isSecure();
}
