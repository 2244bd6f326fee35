/*
 * Checks how the enqueue visibility and the connection transaction decide what a second connection
 * on the same database sees. Two connections share one queue. Commits and rollbacks on either side
 * are followed by no-wait dequeues on the other, and the attempt count of a rolled-back dequeue is
 * checked.
 */
package oracle.AQ;

import static oracle.AQ.AQTestSupport.*;
import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.Test;

/**
 * The caller's connection decides with commit and rollback what a second
 * connection sees; immediate visibility does not wait for them.
 */
public class AQTransactionTest
{
  static void send(AQOracleQueue q, String text, int visibility)
    throws AQException
  {
    AQMessage m = q.createMessage();
    m.getRawPayload().setStream(text.getBytes(), text.length());
    q.enqueue(new AQEnqueueOption(visibility, null, null), m);
  }

  @Test
  public void commitAndRollbackAcrossTwoConnections() throws Exception
  {
    Connection c1 = connect("AQTX");
    Connection c2 = connect("AQTX");
    AQOracleQueue q1 = startedQueue(session(c1), "tx_q", "RAW", false);
    AQOracleQueue q2 = (AQOracleQueue) session(c2).getQueue("scott", "tx_q");

    send(q1, "m1", 2);
    // With visibility 2 the message stays hidden from the second connection until the first
    // commits.
    assertEquals(25228, error(() -> q2.dequeue(noWait())));
    c1.commit();
    assertEquals("m1", new String(q2.dequeue(noWait()).getRawPayload().getBytes()));
    // Rolling back the second connection's dequeue puts the message back, and its attempt count
    // becomes 1.
    c2.rollback();
    AQMessage again = q1.dequeue(noWait());
    assertEquals(1, again.getMessageProperty().getAttempts());
    c1.commit();
    assertEquals(25228, error(() -> q2.dequeue(noWait())));

    send(q1, "m2", 1);
    // With visibility 1 the enqueue is not part of the transaction, so the rollback leaves the
    // message for the second connection.
    c1.rollback();
    assertEquals("m2", new String(q2.dequeue(noWait()).getRawPayload().getBytes()));
  }
}
