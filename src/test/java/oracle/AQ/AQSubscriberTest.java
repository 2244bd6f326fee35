/*
 * Covers multi-consumer RAW queues: adding, altering and removing subscribers with rules,
 * per-consumer dequeue, recipient lists that bypass subscribers, and listen across two queues. The
 * send helper puts a priority and an optional recipient list on each message. The receive helper
 * dequeues without waiting for a named consumer, so a consumer with nothing due fails with 25228.
 */
package oracle.AQ;

import static oracle.AQ.AQTestSupport.*;
import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Multi-consumer queues: subscribers, recipient lists and listen.
 */
public class AQSubscriberTest
{
  /**
   * Kept so that listenReturnsTheAgentWithAMessage can commit between the send and the listen.
   */
  static Connection conn;
  static AQOracleSession sess;

  @BeforeClass
  public static void open() throws Exception
  {
    conn = connect("AQSUB");
    sess = session(conn);
  }

  static void send(AQOracleQueue q, String text, int priority,
                   Vector recipients) throws AQException
  {
    AQMessage m = q.createMessage();
    m.getRawPayload().setStream(text.getBytes(), text.length());
    m.getMessageProperty().setPriority(priority);
    // A null list leaves delivery to the subscribers; a non-empty list addresses only its agents.
    m.getMessageProperty().setRecipientList(recipients);
    q.enqueue(new AQEnqueueOption(2, null, null), m);
  }

  static String receive(AQOracleQueue q, String consumer) throws AQException
  {
    AQDequeueOption opt = noWait();
    opt.setConsumerName(consumer);
    return new String(q.dequeue(opt).getRawPayload().getBytes());
  }

  @Test
  public void addListRemoveSubscribers() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "sub_adm", "RAW", true);
    // A queue with no subscribers returns null, not an empty array.
    assertNull(q.getSubscribers());
    q.addSubscriber(new AQAgent("ALICE", null, 0), null);
    q.addSubscriber(new AQAgent("BOB", null, 0), "priority < 3");
    AQAgent[] subs = q.getSubscribers();
    assertEquals(2, subs.length);
    // Subscribers come back in the order added; names are compared upper-cased so the stored case
    // does not matter.
    assertEquals("ALICE", subs[0].getName().toUpperCase());

    q.removeSubscriber(new AQAgent("ALICE", null, 0));
    assertEquals(1, q.getSubscribers().length);
    // Removing a subscriber that is already gone fails with 24035.
    assertEquals(24035, error(() -> q.removeSubscriber(new AQAgent("ALICE", null, 0))));
  }

  @Test
  public void deliveryToEachSubscriberByItsAlteredRule() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "sub_dlv", "RAW", true);
    q.addSubscriber(new AQAgent("ALICE", null, 0), null);
    q.addSubscriber(new AQAgent("BOB", null, 0), "priority > 3");
    // The altered rule replaces the first one, so this subscriber receives only the priority-1
    // message, and the second receive finds nothing.
    q.alterSubscriber(new AQAgent("BOB", null, 0), "priority < 3");
    send(q, "urgent", 1, null);
    send(q, "normal", 5, null);

    assertEquals("urgent", receive(q, "ALICE"));
    assertEquals("normal", receive(q, "ALICE"));
    assertEquals("urgent", receive(q, "BOB"));
    assertEquals(25228, error(() -> receive(q, "BOB")));
  }

  @Test
  public void malformedRuleIsRefusedWhenSubscribing() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "sub_bad", "RAW", true);
    q.addSubscriber(new AQAgent("ALICE", null, 0), "priority < 3");
    // A malformed rule fails with 936, both when adding and when altering; the failed alter leaves
    // the earlier rule in force, as the receive below shows.
    assertEquals(936, error(() -> q.addSubscriber(new AQAgent("BOB", null, 0), "priority >")));
    assertEquals(936, error(() -> q.alterSubscriber(new AQAgent("ALICE", null, 0), "priority >")));
    send(q, "urgent", 1, null);
    assertEquals("urgent", receive(q, "ALICE"));
  }

  @Test
  public void recipientListOverridesSubscribers() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "sub_rcp", "RAW", true);
    q.addSubscriber(new AQAgent("ALICE", null, 0), null);
    Vector recipients = new Vector();
    recipients.addElement(new AQAgent("CAROL", null, 0));
    send(q, "for carol", 1, recipients);

    // The subscriber gets nothing, because the recipient list replaced the subscribers for this
    // message.
    assertEquals(25228, error(() -> receive(q, "ALICE")));
    AQDequeueOption opt = noWait();
    opt.setConsumerName("CAROL");
    // The listed recipient is not a subscriber, and the message is read with propDequeue; its
    // recipient list comes back with the message.
    AQMessage m = q.propDequeue(opt);
    assertEquals("for carol", new String(m.getRawPayload().getBytes()));
    AQAgent rcp = (AQAgent) m.getMessageProperty().getRecipientList().elementAt(0);
    assertEquals("CAROL", rcp.getName().toUpperCase());
  }

  @Test
  public void listenReturnsTheAgentWithAMessage() throws Exception
  {
    AQOracleQueue q1 = startedQueue(sess, "sub_l1", "RAW", true);
    AQOracleQueue q2 = startedQueue(sess, "sub_l2", "RAW", true);
    q1.addSubscriber(new AQAgent("ALICE", null, 0), null);
    q2.addSubscriber(new AQAgent("ALICE", null, 0), null);
    // Each agent pairs the same consumer name with the queue it listens on; the address of the
    // agent listen returns identifies the queue.
    AQAgent[] agents = { new AQAgent("ALICE", "SCOTT.SUB_L1", 0),
                         new AQAgent("ALICE", "SCOTT.SUB_L2", 0) };
    // With nothing queued, a listen with wait 0 fails with 25254.
    assertEquals(25254, error(() -> sess.listen(agents, 0)));

    send(q2, "ready", 1, null);
    conn.commit();
    // Waiting up to 1, listen returns the agent of the second queue, the only one holding a
    // message.
    AQAgent ready = sess.listen(agents, 1);
    assertEquals("SCOTT.SUB_L2", ready.getAddress().toUpperCase());
    assertEquals("ALICE", ready.getName().toUpperCase());
  }
}
