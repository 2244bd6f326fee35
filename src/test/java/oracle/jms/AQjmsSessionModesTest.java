/*
 * Tests message listeners, transacted and client-acknowledge sessions, and temporary destinations
 * over one started connection. An auto-acknowledge session named auto is shared by every test.
 * queue creates each test's single-consumer text queue through auto, and send builds a new
 * producer on whatever session it is given, so the message belongs to that session. Because
 * onMessage runs on another thread, listener results go through a BlockingQueue, and the test
 * thread polls it for up to 10 seconds.
 */
package oracle.jms;

import static oracle.jms.JmsTestSupport.*;
import static org.junit.Assert.*;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Message listeners, transacted and client-acknowledge sessions, temporary destinations. */
public class AQjmsSessionModesTest
{
  private static ConnectionFactory cf;
  private static Connection conn;
  private static Session auto;

  @BeforeClass
  public static void open() throws Exception
  {
    cf = AQjmsFactory.getConnectionFactory("localhost", "JMSS1", 1521, "thin");
    conn = cf.createConnection("scott", "tiger");
    auto = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
    conn.start();
  }

  @AfterClass
  public static void close() throws Exception
  {
    conn.close();
  }

  private static Queue queue(String name) throws Exception
  {
    return destination(auto, name, "SYS.AQ$_JMS_TEXT_MESSAGE", false);
  }

  private static void send(Session s, Queue q, String text) throws Exception
  {
    // The producer and message come from s, so on a transacted session the send becomes part of
    // that transaction.
    s.createProducer(q).send(s.createTextMessage(text));
  }

  @Test
  public void consumerListenerRedeliveryRemovalAndStop() throws Exception
  {
    Queue q = queue("lis_q");
    BlockingQueue<String> got = new ArrayBlockingQueue<String>(10);
    final MessageConsumer c = auto.createConsumer(q);
    // A one-element array lets the lambda count its calls.
    final int[] calls = { 0 };
    c.setMessageListener(m -> {
        try {
          got.add(text(m) + " " + m.getJMSRedelivered());
        }
        catch (Exception e) {
          got.add(e.toString());
        }
        // The first call records the message and then throws; the next poll expects the same
        // message again with redelivered true.
        if (++calls[0] == 1)
          throw new RuntimeException("the first delivery fails");
      });
    // While a listener is set, a synchronous receive fails with 107.
    assertEquals("107", error(() -> c.receiveNoWait()));
    send(auto, q, "heard");
    assertEquals("heard false", got.poll(10, TimeUnit.SECONDS));
    assertEquals("heard true", got.poll(10, TimeUnit.SECONDS));
    got.clear();
    // Removing the listener makes synchronous receive work again, and got staying empty shows the
    // old listener did not see kept.
    c.setMessageListener(null);
    send(auto, q, "kept");
    assertEquals("kept", text(c.receive(5000)));
    assertTrue(got.isEmpty());
    // Set when the slow listener returns; it stays 0 until then.
    final long[] left = { 0 };
    c.setMessageListener(m -> {
        got.add("in");
        try {
          Thread.sleep(500);
        }
        catch (InterruptedException e) {
        }
        left[0] = System.currentTimeMillis();
      });
    send(auto, q, "slow");
    assertEquals("in", got.poll(10, TimeUnit.SECONDS));
    // stop is called while onMessage sleeps for 500 ms. If stop waits for it, left is already set
    // when stop returns, so it is read before the connection restarts.
    conn.stop();
    boolean waited = left[0] != 0;
    conn.start();
    c.setMessageListener(null);
    assertTrue("stop waits for the onMessage in progress", waited);
  }

  @Test
  public void sessionListenerServesItsConsumers() throws Exception
  {
    Queue q = queue("slis_q");
    Session s = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
    // The consumer exists before the session listener is set; afterwards, creating another
    // consumer fails with 107.
    s.createConsumer(q);
    BlockingQueue<String> got = new ArrayBlockingQueue<String>(10);
    s.setMessageListener(m -> {
        try {
          got.add(text(m));
        }
        catch (Exception e) {
          got.add(e.toString());
        }
      });
    send(auto, q, "to session");
    assertEquals("to session", got.poll(10, TimeUnit.SECONDS));
    assertEquals("107", error(() -> s.createConsumer(q)));
    s.close();
  }

  @Test
  public void transactedSessionCommitsAndRollsBack() throws Exception
  {
    Queue q = queue("tx_q");
    final Session tx = conn.createSession(true, Session.SESSION_TRANSACTED);
    MessageConsumer plain = auto.createConsumer(q);
    send(tx, q, "pending");
    // An uncommitted send is invisible to another session, and the rollback then discards it, so
    // after the commit the queue holds only sent.
    assertNull(plain.receiveNoWait());
    tx.rollback();
    send(tx, q, "sent");
    tx.commit();
    MessageConsumer c = tx.createConsumer(q);
    assertEquals("sent", text(c.receiveNoWait()));
    // Rolling back a receive puts the message back, marked redelivered; the commit after it
    // removes the message for good, so plain finds nothing.
    tx.rollback();
    Message again = c.receiveNoWait();
    assertEquals("sent", text(again));
    assertTrue(again.getJMSRedelivered());
    tx.commit();
    assertNull(plain.receiveNoWait());
    // commit and rollback on a non-transacted session fail with 227 and 228, recover on a
    // transacted one with 238, and acknowledge mode 7 with 118.
    assertEquals("227", error(() -> auto.commit()));
    assertEquals("228", error(() -> auto.rollback()));
    assertEquals("238", error(() -> tx.recover()));
    assertEquals("118", error(() -> conn.createSession(false, 7)));
    // Closing without commit discards the send, so plain still finds nothing.
    send(tx, q, "closed before commit");
    tx.close();
    assertNull(plain.receiveNoWait());
  }

  @Test
  public void clientAcknowledgeAndRecover() throws Exception
  {
    Queue q = queue("ack_q");
    Session ack = conn.createSession(false, Session.CLIENT_ACKNOWLEDGE);
    MessageConsumer c = ack.createConsumer(q);
    send(auto, q, "one");
    send(auto, q, "two");
    assertEquals("one", text(c.receiveNoWait()));
    // recover gives back every unacknowledged message, so one arrives again marked redelivered.
    ack.recover();
    Message one = c.receiveNoWait();
    assertEquals("one", text(one));
    assertTrue(one.getJMSRedelivered());
    Message two = c.receiveNoWait();
    // Acknowledging one also covers two, which this session had received too, so the recover that
    // follows has nothing to give back.
    one.acknowledge();
    ack.recover();
    assertNull(c.receiveNoWait());
    assertEquals("two", text(two));
    ack.close();
  }

  @Test
  public void clientAcknowledgeSendLeavesReceivesUnacknowledged() throws Exception
  {
    Queue q = queue("acks_q");
    Queue r = queue("ackr_q");
    Session ack = conn.createSession(false, Session.CLIENT_ACKNOWLEDGE);
    MessageConsumer c = ack.createConsumer(q);
    send(auto, q, "f1");
    send(auto, q, "f2");
    assertEquals("f1", text(c.receiveNoWait()));
    // 5000 copies of r. Sending from the client-acknowledge session must not acknowledge f1, so
    // recover still returns f1 redelivered, followed by f2.
    String big = new String(new char[5000]).replace('\0', 'r');
    send(ack, r, big);
    assertEquals(big, text(auto.createConsumer(r).receiveNoWait()));
    ack.recover();
    Message f1 = c.receiveNoWait();
    assertEquals("f1", text(f1));
    assertTrue(f1.getJMSRedelivered());
    assertEquals("f2", text(c.receiveNoWait()));
    ack.close();
  }

  @Test
  public void temporaryDestinationsLiveWithTheirConsumers() throws Exception
  {
    TemporaryQueue tq = auto.createTemporaryQueue();
    MessageConsumer c = auto.createConsumer(tq);
    send(auto, tq, "temp");
    assertEquals("temp", text(c.receiveNoWait()));
    // Deleting fails with 241 while a consumer is open, and succeeds once the consumer is closed.
    assertEquals("241", error(() -> tq.delete()));
    c.close();
    tq.delete();

    TemporaryTopic tt = auto.createTemporaryTopic();
    MessageConsumer sub = auto.createConsumer(tt);
    MessageProducer p = auto.createProducer(tt);
    p.send(auto.createTextMessage("temp topic"));
    assertEquals("temp topic", text(sub.receiveNoWait()));
    sub.close();
    tt.delete();

    Connection other = cf.createConnection("scott", "tiger");
    final Session os = other.createSession(false, Session.AUTO_ACKNOWLEDGE);
    final TemporaryQueue mine = auto.createTemporaryQueue();
    // Another connection cannot consume from this connection's temporary queue (107), but it can
    // find such a queue by name while its owner is open; once the owner closes, the name gives
    // 190.
    assertEquals("107", error(() -> os.createConsumer(mine)));
    final String theirs = os.createTemporaryQueue().getQueueName();
    assertNotNull(auto.createQueue(theirs));
    other.close();
    assertEquals("190", error(() -> auto.createQueue(theirs)));

    // a closing connection holds its lock while it waits for the table of temporaries, so a delete
    // in another thread, which holds that table, must not need the connection's lock
    final Connection owner = cf.createConnection("scott", "tiger");
    final TemporaryQueue raced = owner.createSession(false, Session.AUTO_ACKNOWLEDGE).createTemporaryQueue();
    Thread deleter = new Thread(() -> { try { raced.delete(); } catch (JMSException e) { } });
    // The test thread holds owner's monitor while the deleter runs. If delete tried to take it,
    // join would time out and isAlive would stay true.
    synchronized (owner)
    {
      deleter.start();
      deleter.join(10000);
      assertFalse(deleter.isAlive());
    }
    owner.close();
    assertEquals("190", error(() -> auto.createQueue(raced.getQueueName())));
  }
}
