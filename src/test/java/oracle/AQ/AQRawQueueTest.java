package oracle.AQ;

import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Enqueue and dequeue of RAW payloads with their options.
 */
public class AQRawQueueTest
{
  static Connection conn;
  static AQOracleSession sess;

  @BeforeClass
  public static void open() throws Exception
  {
    conn = AQTestSupport.connect("AQRAW");
    sess = AQTestSupport.session(conn);
  }

  static byte[] send(AQOracleQueue q, String text, int priority, String corr,
                     int delay, long expiration) throws AQException
  {
    AQMessage m = q.createMessage();
    m.getRawPayload().setStream(text.getBytes(), text.length());
    AQMessageProperty p = m.getMessageProperty();
    p.setPriority(priority);
    p.setCorrelation(corr);
    p.setDelay(delay);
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
    AQOracleQueue q = AQTestSupport.startedQueue(sess, "raw_prio", "RAW", false);
    long before = System.currentTimeMillis() / 1000 * 1000;
    send(q, "low", 5, "c-low", 0, -1);
    byte[] id = send(q, "high", 1, "c-high", 0, -1);

    AQMessage m = q.dequeue(AQTestSupport.noWait());
    assertEquals("high", text(m));
    assertArrayEquals(id, m.getMessageId());
    AQMessageProperty p = m.getMessageProperty();
    assertEquals("c-high", p.getCorrelation());
    assertEquals(1, p.getPriority());
    assertEquals(-1, p.getExpiration());
    assertTrue(p.getEnqueueTime().getTime() >= before);
    assertTrue(p.getEnqueueTime().getTime() <= System.currentTimeMillis());
    assertEquals("low", text(q.dequeue(AQTestSupport.noWait())));
  }

  @Test
  public void correlationAndMessageId() throws Exception
  {
    AQOracleQueue q = AQTestSupport.startedQueue(sess, "raw_sel", "RAW", false);
    send(q, "a", 1, "A", 0, -1);
    byte[] id_b = send(q, "b", 1, "B", 0, -1);
    send(q, "c", 1, "C", 0, -1);

    AQDequeueOption opt = AQTestSupport.noWait();
    opt.setCorrelation("C");
    assertEquals("c", text(q.dequeue(opt)));
    opt = AQTestSupport.noWait();
    opt.setMessageId(id_b);
    assertEquals("b", text(q.dequeue(opt)));
    assertEquals("a", text(q.dequeue(AQTestSupport.noWait())));
  }

  @Test
  public void delayAndExpiration() throws Exception
  {
    AQOracleQueue q = AQTestSupport.startedQueue(sess, "raw_time", "RAW", false);
    send(q, "later", 1, null, 1, -1);
    send(q, "short", 2, null, 0, 1);

    AQDequeueOption browse = AQTestSupport.noWait();
    browse.setDequeueMode(1);
    assertEquals("short", text(q.dequeue(browse)));
    Thread.sleep(2100);
    assertEquals("later", text(q.dequeue(AQTestSupport.noWait())));
    assertEquals(25228, AQTestSupport.dequeueError(q, AQTestSupport.noWait()));
  }

  @Test
  public void browseThenRemoveAndCondition() throws Exception
  {
    AQOracleQueue q = AQTestSupport.startedQueue(sess, "raw_brw", "RAW", false);
    send(q, "three", 3, null, 0, -1);
    send(q, "seven", 7, null, 0, -1);

    AQDequeueOption opt = AQTestSupport.noWait();
    opt.setDequeueMode(1);
    opt.setCondition("priority > 5");
    AQMessage seen = q.dequeue(opt);
    assertEquals("seven", text(seen));

    opt = AQTestSupport.noWait();
    opt.setMessageId(seen.getMessageId());
    assertEquals("seven", text(q.dequeue(opt)));
    assertEquals("three", text(q.dequeue(AQTestSupport.noWait())));
  }

  @Test
  public void waitWithNothingThereTimesOut() throws Exception
  {
    AQOracleQueue q = AQTestSupport.startedQueue(sess, "raw_wait", "RAW", false);
    AQDequeueOption opt = new AQDequeueOption();
    opt.setWaitTime(1);
    long start = System.currentTimeMillis();
    assertEquals(25228, AQTestSupport.dequeueError(q, opt));
    assertTrue(System.currentTimeMillis() - start >= 900);
  }

  @Test
  public void payloadAndOptionRules() throws Exception
  {
    AQOracleQueue q = AQTestSupport.startedQueue(sess, "raw_rules", "RAW", false);
    try {
      q.dequeue(AQTestSupport.noWait(), oracle.sql.STRUCT.class);
      fail();
    }
    catch (AQException e) { assertEquals(177, e.getErrorCode()); }
    try {
      q.enqueue(null, q.createMessage());
      fail();
    }
    catch (AQException e) { assertEquals(176, e.getErrorCode()); }
  }
}
