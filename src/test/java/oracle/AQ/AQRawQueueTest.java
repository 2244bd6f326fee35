/*
 * Enqueues RAW payloads with message properties and enqueue options, then checks the dequeue
 * order, the headers and the dequeue options. Each test gets its own started queue, sorted by
 * priority then enqueue time by AQTestSupport.startedQueue. Dequeues use noWait, so an empty queue
 * fails at once with 25228 instead of blocking.
 */
package oracle.AQ;

import static oracle.AQ.AQTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Enqueue and dequeue of RAW payloads with their options.
 */
public class AQRawQueueTest
{
  static AQOracleSession sess;

  @BeforeClass
  public static void open() throws Exception
  {
    sess = session(connect("AQRAW"));
  }

  /**
   * Returns the message id enqueue hands back, so tests can position or select messages by it.
   */
  static byte[] send(AQOracleQueue q, String text, int priority, String corr,
                     int delay, long expiration) throws AQException
  {
    AQMessage m = q.createMessage();
    // The length passed is the character count; it matches the byte count only because the texts
    // used here are single-byte.
    m.getRawPayload().setStream(text.getBytes(), text.length());
    AQMessageProperty p = m.getMessageProperty();
    p.setPriority(priority);
    p.setCorrelation(corr);
    p.setDelay(delay);
    // An expiration of -1 is read back as -1 and leaves the message in the queue; a positive value
    // limits its life in seconds (see delayAndExpiration).
    p.setExpiration(expiration);
    return q.enqueue(new AQEnqueueOption(2, null, null), m);
  }

  static String text(AQMessage m) throws AQException
  {
    return new String(m.getRawPayload().getBytes());
  }

  @Test
  public void priorityOrderAndHeader() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "raw_prio", "RAW", false);
    long before = System.currentTimeMillis();
    send(q, "low", 5, "c-low", 0, -1);
    // Priority 1 is dequeued before priority 5 even though it was enqueued later, because the
    // queue sorts by PRIORITY first.
    byte[] id = send(q, "high", 1, "c-high", 0, -1);

    AQMessage m = q.dequeue(noWait());
    assertEquals("high", text(m));
    assertArrayEquals(id, m.getMessageId());
    AQMessageProperty p = m.getMessageProperty();
    assertEquals("c-high", p.getCorrelation());
    assertEquals(1, p.getPriority());
    assertEquals(-1, p.getExpiration());
    // The enqueue time must lie between the clock before the sends and now.
    assertTrue(p.getEnqueueTime().getTime() >= before);
    assertTrue(p.getEnqueueTime().getTime() <= System.currentTimeMillis());
    assertEquals("low", text(q.dequeue(noWait())));
  }

  @Test
  public void sequenceDeviationTopAndBefore() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "raw_dev", "RAW", false);
    send(q, "a", 1, null, 0, -1);
    byte[] b = send(q, "b", 1, null, 0, -1);
    AQMessage top = q.createMessage();
    top.getRawPayload().setStream("top".getBytes(), 3);
    // Sequence deviation 3 puts this message ahead of everything already queued.
    q.enqueue(new AQEnqueueOption(2, null, 3), top);
    AQMessage before = q.createMessage();
    before.getRawPayload().setStream("before-b".getBytes(), 8);
    // Deviation 2 with the id of message b puts this message just before b, giving the order top,
    // a, before-b, b.
    q.enqueue(new AQEnqueueOption(2, b, 2), before);

    for (String t : new String[] { "top", "a", "before-b", "b" })
      assertEquals(t, text(q.dequeue(noWait())));
  }

  @Test
  public void removeWithoutDataGivesAnEmptyPayload() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "raw_nodata", "RAW", false);
    send(q, "gone", 1, null, 0, -1);
    AQDequeueOption opt = noWait();
    // Dequeue mode 4 removes the message without returning its payload, so the text is empty and
    // the queue is left empty.
    opt.setDequeueMode(4);
    assertEquals("", text(q.dequeue(opt)));
    assertEquals(25228, error(() -> q.dequeue(noWait())));
  }

  @Test
  public void delayAndExpiration() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "raw_time", "RAW", false);
    // The first message gets a delay of 1 and no expiration; the second gets no delay and an
    // expiration of 1.
    send(q, "later", 1, null, 1, -1);
    send(q, "short", 2, null, 0, 1);

    AQDequeueOption browse = noWait();
    browse.setDequeueMode(1);
    // Browse mode 1 leaves messages in place; only the second message is seen because the first is
    // still delayed.
    assertEquals("short", text(q.dequeue(browse)));
    // After 2.1 s the delay has passed and the second message has expired, so only the first
    // message remains.
    Thread.sleep(2100);
    assertEquals("later", text(q.dequeue(noWait())));
    assertEquals(25228, error(() -> q.dequeue(noWait())));
  }

  @Test
  public void correlationConditionAndBrowseThenRemoveById() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "raw_sel", "RAW", false);
    send(q, "three", 3, null, 0, -1);
    send(q, "five", 5, "C", 0, -1);
    send(q, "seven", 7, null, 0, -1);

    AQDequeueOption opt = noWait();
    // A correlation match picks the middle message regardless of the priority order.
    opt.setCorrelation("C");
    assertEquals("five", text(q.dequeue(opt)));
    opt = noWait();
    opt.setDequeueMode(1);
    // Browse with a condition finds the priority-7 message without removing it.
    opt.setCondition("priority > 5");
    AQMessage seen = q.dequeue(opt);
    assertEquals("seven", text(seen));

    opt = noWait();
    // A dequeue by message id removes exactly the browsed message, leaving the priority-3 one.
    opt.setMessageId(seen.getMessageId());
    assertEquals("seven", text(q.dequeue(opt)));
    assertEquals("three", text(q.dequeue(noWait())));
  }

  @Test
  public void waitWithNothingThereTimesOut() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "raw_wait", "RAW", false);
    AQDequeueOption opt = new AQDequeueOption();
    opt.setWaitTime(1);
    long start = System.currentTimeMillis();
    assertEquals(25228, error(() -> q.dequeue(opt)));
    // The 900 ms bound accepts a timeout slightly under the 1 s wait because of clock granularity.
    assertTrue(System.currentTimeMillis() - start >= 900);
  }

  @Test
  public void payloadAndOptionRules() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "raw_rules", "RAW", false);
    // A RAW queue refuses a payload class (177), and enqueue refuses a null option (176).
    assertEquals(177, error(() -> q.dequeue(noWait(), oracle.sql.STRUCT.class)));
    assertEquals(176, error(() -> q.enqueue(null, q.createMessage())));
  }
}
