/*
 * Point-to-point tests that share one queue connection and one AQjmsSession, opened and started
 * once for the class and closed after it. Each test first creates its own queue with a distinct
 * name through destination, so that one test's leftovers are not read by another. Most reads use
 * receiveNoWait, which returns null once nothing is available, so a trailing assertNull proves the
 * queue was drained. The tests cover administration errors, round trips of each message kind with
 * their headers, large bodies, the three receive forms, priority and expiry, selectors, and
 * browsers, including a locked browser that purges what it saw.
 */
package oracle.jms;

import static oracle.jms.JmsTestSupport.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Point to point: administration, every message kind, receive forms, priority, expiry, selectors, browsers. */
public class AQjmsQueueTest
{
  private static QueueConnection conn;
  /**
   * Held as AQjmsSession to reach vendor methods such as getQueue, getQueueTable and createQueue
   * with a queue table.
   */
  private static AQjmsSession sess;

  @BeforeClass
  public static void open() throws Exception
  {
    conn = AQjmsFactory.getQueueConnectionFactory("localhost", "JMSQ1", 1521, "thin")
      .createQueueConnection("scott", "tiger");
    sess = (AQjmsSession) conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    // The connection must be started for consumers to get anything; while it is stopped each
    // receiveNoWait would return null.
    conn.start();
  }

  @AfterClass
  public static void close() throws Exception
  {
    conn.close();
  }

  @Test
  public void administrationMakesAndFindsQueues() throws Exception
  {
    destination(sess, "adm_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);
    // Upper-cased so the check holds whatever case the name comes back in.
    assertEquals("ADM_Q", sess.getQueue("scott", "adm_q").getQueueName().toUpperCase());
    // A name with no queue behind it fails with 190, and opening a single-consumer queue as a
    // topic fails with 234.
    assertEquals("190", error(() -> sess.createQueue("scott.no_such_q")));
    assertEquals("234", error(() -> sess.createTopic("scott.adm_q")));
    // a queue cannot live in a multi-consumer queue table
    destination(sess, "adm_t", "SYS.AQ$_JMS_TEXT_MESSAGE", true);
    // The table of the multi-consumer adm_t is looked up as adm_t_qt, and creating a queue in it
    // fails with 144.
    assertEquals("144", error(() -> sess.createQueue(
        sess.getQueueTable("scott", "adm_t_qt"), "adm_q2", new AQjmsDestinationProperty())));
  }

  @Test
  public void everyMessageKindComesBackAsSent() throws Exception
  {
    // The generic payload type lets text, bytes, map, object, stream and header-only messages
    // share one queue.
    Queue q = destination(sess, "kinds_q", "SYS.AQ$_JMS_MESSAGE", false);
    QueueSender sender = sess.createSender(q);
    QueueReceiver receiver = sess.createReceiver(q);

    TextMessage text = sess.createTextMessage("hello");
    // Properties of every primitive kind, correlation ID, type, group ID and sequence, and
    // reply-to are each checked again on the received copy.
    text.setStringProperty("colour", "red");
    text.setIntProperty("size", 7);
    text.setBooleanProperty("big", true);
    text.setShortProperty("short", (short) 3);
    text.setLongProperty("long", 1L << 40);
    text.setDoubleProperty("double", 0.25);
    text.setJMSCorrelationID("corr-1");
    text.setJMSType("greeting");
    text.setStringProperty("JMSXGroupID", "g1");
    text.setIntProperty("JMSXGroupSeq", 2);
    text.setJMSReplyTo(q);
    sender.send(text);
    BytesMessage bytes = sess.createBytesMessage();
    bytes.writeInt(42);
    bytes.writeUTF("bytes");
    // Non-persistent with priority 4 and no time to live; the received copy must report
    // non-persistent too.
    sender.send(bytes, DeliveryMode.NON_PERSISTENT, 4, 0);
    MapMessage map = sess.createMapMessage();
    map.setString("k", "v");
    map.setDouble("d", 1.5);
    sender.send(map);
    HashMap<String, Integer> obj = new HashMap<String, Integer>();
    obj.put("one", 1);
    sender.send(sess.createObjectMessage(obj));
    StreamMessage stream = sess.createStreamMessage();
    stream.writeLong(9L);
    stream.writeString("s");
    sender.send(stream);
    // A message with no body; on receipt it carries JMS_OracleHeaderOnly set to yes.
    Message header = sess.createMessage();
    header.setStringProperty("only", "header");
    sender.send(header);

    // Messages come back in send order, since none sets a priority other than the default 4.
    TextMessage t = (TextMessage) receiver.receiveNoWait();
    assertEquals("hello", t.getText());
    assertEquals("red", t.getStringProperty("colour"));
    assertEquals(7, t.getIntProperty("size"));
    assertTrue(t.getBooleanProperty("big"));
    assertEquals(3, t.getShortProperty("short"));
    assertEquals(1L << 40, t.getLongProperty("long"));
    assertEquals(0.25, t.getDoubleProperty("double"), 0);
    ArrayList<Object> names = Collections.list(t.getPropertyNames());
    // Property names must not repeat; the list and a set built from it have to be the same size.
    assertEquals(names.size(), new HashSet<Object>(names).size());
    assertEquals("greeting", t.getJMSType());
    assertEquals("g1", t.getStringProperty("JMSXGroupID"));
    assertEquals(2, t.getIntProperty("JMSXGroupSeq"));
    // JMSXUserID is filled in from the connected user, never set by the sender.
    assertEquals("SCOTT", t.getStringProperty("JMSXUserID").toUpperCase());
    assertEquals(q.toString(), t.getJMSReplyTo().toString());
    // send stamps the message ID and timestamp onto the sender's object, and the received copy
    // must carry the same values.
    assertEquals(text.getJMSMessageID(), t.getJMSMessageID());
    // The default send is persistent, and the default time to live of 0 shows up as expiration 0
    // two checks below.
    assertEquals(DeliveryMode.PERSISTENT, t.getJMSDeliveryMode());
    assertEquals("corr-1", t.getJMSCorrelationID());
    assertEquals(text.getJMSTimestamp(), t.getJMSTimestamp());
    assertEquals(q.toString(), t.getJMSDestination().toString());
    assertEquals(0, t.getJMSExpiration());
    assertFalse(t.getJMSRedelivered());
    // The first delivery counts as 1.
    assertEquals(1, t.getIntProperty("JMSXDeliveryCount"));
    final BytesMessage b = (BytesMessage) receiver.receiveNoWait();
    assertEquals(42, b.readInt());
    assertEquals(DeliveryMode.NON_PERSISTENT, b.getJMSDeliveryMode());
    // A received bytes message is read-only: both writing the body and setting a property fail
    // with 163, and reading still goes on where it stopped, so readUTF returns the string that
    // followed the int.
    assertEquals("163", error(() -> b.writeInt(1)));
    assertEquals("163", error(() -> b.setIntProperty("late", 1)));
    assertEquals("bytes", b.readUTF());
    MapMessage m = (MapMessage) receiver.receiveNoWait();
    assertEquals("v", m.getString("k"));
    assertEquals(1.5, m.getDouble("d"), 0);
    ObjectMessage o = (ObjectMessage) receiver.receiveNoWait();
    assertEquals(obj, o.getObject());
    // The received object message is sent again unchanged. It joins the queue behind the six
    // already there, so it comes back after the header-only message.
    sender.send(o);
    // The bytes set first are dropped by clearBody, so setObject leaves only the string, which is
    // checked last.
    AQjmsObjectMessage cleared = (AQjmsObjectMessage) sess.createObjectMessage();
    cleared.setBytesData(new byte[] {1});
    cleared.clearBody();
    cleared.setObject("new");
    sender.send(cleared);
    StreamMessage s = (StreamMessage) receiver.receiveNoWait();
    assertEquals(9L, s.readLong());
    assertEquals("s", s.readString());
    Message h = receiver.receiveNoWait();
    assertEquals("yes", h.getStringProperty("JMS_OracleHeaderOnly"));
    assertEquals("header", h.getStringProperty("only"));
    assertEquals(obj, ((ObjectMessage) receiver.receiveNoWait()).getObject());
    assertEquals("new", ((ObjectMessage) receiver.receiveNoWait()).getObject());
    // Six messages plus the two resends have all been read, so the queue is now empty.
    assertNull(receiver.receiveNoWait());
  }

  @Test
  public void largeBodiesTravelInLobs() throws Exception
  {
    char[] chars = new char[5000];
    Arrays.fill(chars, 'x');
    byte[] raw = new byte[3000];
    Arrays.fill(raw, (byte) 7);
    // The type builds the payload type and queue name: TEXT gives SYS.AQ$_JMS_TEXT_MESSAGE on
    // bigTEXT_q, BYTES gives SYS.AQ$_JMS_BYTES_MESSAGE on bigBYTES_q, and the empty type drops the
    // separator, giving SYS.AQ$_JMS_MESSAGE on big_q.
    for (String type : new String[] { "TEXT", "BYTES", "" }) {
      Queue q = destination(sess, "big" + type + "_q", "SYS.AQ$_JMS_" + type + (type.isEmpty() ? "" : "_") + "MESSAGE", false);
      QueueSender sender = sess.createSender(q);
      QueueReceiver receiver = sess.createReceiver(q);
      // Text is sent to the text and generic queues, bytes to the bytes and generic queues.
      if (!type.equals("BYTES")) {
        sender.send(sess.createTextMessage(new String(chars)));
        assertEquals(new String(chars), ((TextMessage) receiver.receiveNoWait()).getText());
      }
      if (!type.equals("TEXT")) {
        BytesMessage b = sess.createBytesMessage();
        b.writeBytes(raw);
        sender.send(b);
        // The buffer is larger than the body, so readBytes returns the real length, 3000, and only
        // that much is compared.
        byte[] got = new byte[4000];
        assertEquals(3000, ((BytesMessage) receiver.receiveNoWait()).readBytes(got));
        assertArrayEquals(raw, Arrays.copyOf(got, 3000));
      }
    }
  }

  @Test
  public void receiveWaitsForeverForATimeOrNotAtAll() throws Exception
  {
    final Queue q = destination(sess, "wait_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);
    final MessageConsumer receiver = sess.createConsumer(q);
    long t0 = System.currentTimeMillis();
    // With the queue empty, receive(1000) has to time out and return null; 900 instead of 1000
    // leaves slack for clock granularity.
    assertNull(receiver.receive(1000));
    assertTrue(System.currentTimeMillis() - t0 >= 900);
    // The producer sends from a second session on the same connection 300 ms later, so receive()
    // with no timeout must block until then.
    Thread producer = new Thread(() -> {
        try {
          Thread.sleep(300);
          QueueSession other = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
          other.createSender(q).send(other.createTextMessage("late"));
          other.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      });
    producer.start();
    assertEquals("late", ((TextMessage) receiver.receive()).getText());
    producer.join();
    // Closing the consumer from another thread while receive() blocks must make it return null
    // instead of hanging.
    Thread closer = new Thread(() -> {
        try {
          Thread.sleep(300);
          receiver.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      });
    closer.start();
    assertNull(receiver.receive());
    closer.join();
  }

  @Test
  public void priorityOrdersAndTimeToLiveExpires() throws Exception
  {
    Queue q = destination(sess, "prio_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);
    QueueSender sender = sess.createSender(q);
    TextMessage low = sess.createTextMessage("low");
    // Priority 1 with a 60 s time to live; then priority 8 through a producer with no destination,
    // which is named at send; then priority 9 with a 1 s time to live.
    sender.send(low, DeliveryMode.PERSISTENT, 1, 60000);
    sess.createProducer(null).send(q, sess.createTextMessage("high"), DeliveryMode.PERSISTENT, 8, 0);
    sender.send(sess.createTextMessage("gone"), DeliveryMode.PERSISTENT, 9, 1000);
    // 2100 ms outlives the 1000 ms time to live, so gone expires and is never received despite
    // having the highest priority.
    Thread.sleep(2100);
    QueueReceiver receiver = sess.createReceiver(q);
    Message first = receiver.receiveNoWait();
    // high comes before low although it was sent later, because 8 outranks 1.
    assertEquals("high", ((TextMessage) first).getText());
    assertEquals(8, first.getJMSPriority());
    Message second = receiver.receiveNoWait();
    assertEquals("low", ((TextMessage) second).getText());
    long late = second.getJMSExpiration() - low.getJMSExpiration();   // from the enqueue time, just after the send
    assertTrue(late >= 0 && late < 1000);
    // The sender's object gets expiration equal to its timestamp plus the 60000 ms time to live.
    assertEquals(low.getJMSTimestamp() + 60000, low.getJMSExpiration());
    assertNull(receiver.receiveNoWait());
  }

  @Test
  public void receiverWithSelectorTakesOnlyMatches() throws Exception
  {
    Queue q = destination(sess, "sel_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);
    QueueSender sender = sess.createSender(q);
    TextMessage[] sent = new TextMessage[3];
    // The three messages are m1 with n=1, type a, odd, red; m2 with n=2, type b, not odd, no
    // colour; and m3 with n=3, type a, odd, blue. A fourth, uncorrelated message has no properties
    // at all.
    for (int i = 1; i <= 3; i++) {
      TextMessage m = sent[i - 1] = sess.createTextMessage("m" + i);
      m.setIntProperty("n", i);
      m.setJMSCorrelationID("c" + i);
      m.setJMSType(i == 2 ? "b" : "a");
      m.setBooleanProperty("odd", i != 2);
      if (i != 2)
        m.setStringProperty("colour", i == 1 ? "red" : "blue");
      sender.send(m);
    }
    sender.send(sess.createTextMessage("uncorrelated"));
    String[][] cases = { { "colour LIKE 'r%'", "m1" }, { "JMSType = 'b'", "m2" },
      { "n BETWEEN 2 AND 3 AND colour IS NOT NULL", "m3" }, { "JMSType NOT IN ('a', 'c')", "m2" },
      { "JMSMessageID = '" + sent[2].getJMSMessageID() + "'", "m3" }, { "n * 2 - 1 = 1 AND odd = TRUE", "m1" } };
    // Each selector runs in a fresh browser, which leaves messages in place, and must match
    // exactly one; for example n * 2 - 1 = 1 holds only for n=1, so it gives m1.
    for (String[] c : cases) {
      Enumeration e = sess.createBrowser(q, c[0]).getEnumeration();
      assertEquals(c[0], c[1], ((TextMessage) e.nextElement()).getText());
      assertFalse(c[0], e.hasMoreElements());
    }
    // n > 1 matches m2 and m3, and excluding c3 leaves m2. The receiver removes it, so the second
    // call finds nothing.
    QueueReceiver r = sess.createReceiver(q, "n > 1 AND JMSCorrelationID <> 'c3'");
    assertEquals("m2", ((TextMessage) r.receiveNoWait()).getText());
    assertNull(r.receiveNoWait());
    // Only the uncorrelated message lacks a correlation ID, and its bytes form is null as well.
    Message none = sess.createReceiver(q, "JMSCorrelationID IS NULL").receiveNoWait();
    assertEquals("uncorrelated", ((TextMessage) none).getText());
    assertNull(none.getJMSCorrelationIDAsBytes());
    // A malformed selector is rejected with 159 when the receiver is created.
    assertEquals("159", error(() -> sess.createReceiver(q, "n >")));
  }

  @Test
  public void browsersLookAndLockedBrowserPurgesSeen() throws Exception
  {
    Queue q = destination(sess, "brw_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);
    QueueSender sender = sess.createSender(q);
    for (int i = 1; i <= 3; i++) {
      TextMessage m = sess.createTextMessage("m" + i);
      m.setIntProperty("n", i);
      sender.send(m);
    }
    // A plain browser sees all three and removes none.
    assertEquals(3, count(sess.createBrowser(q).getEnumeration()));
    final QueueBrowser plain = sess.createBrowser(q);
    // purgeSeen on a browser that was not created locked fails with 124.
    assertEquals("124", error(() -> ((AQjmsQueueBrowser) plain).purgeSeen()));

    // The true argument makes the browser locked. Its selector n < 3 sees m1 and m2, purgeSeen
    // removes them, and only m3 is left for the receiver.
    QueueBrowser locked = sess.createBrowser(q, "n < 3", true);
    assertEquals(2, count(locked.getEnumeration()));
    ((AQjmsQueueBrowser) locked).purgeSeen();
    QueueReceiver r = sess.createReceiver(q);
    assertEquals("m3", ((TextMessage) r.receiveNoWait()).getText());
    assertNull(r.receiveNoWait());
  }
}
