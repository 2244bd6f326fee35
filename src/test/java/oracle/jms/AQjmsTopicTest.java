/*
 * Publish-and-subscribe tests that share one topic connection, with its client ID set, and one
 * AQjmsSession. topic creates each test's multi-consumer text queue, which serves as the topic.
 * publish sets the int property n that the selectors use and sends through a new publisher. Some
 * tests open a second connection to show what a subscription keeps across connections or to see
 * which connection published. receiveNoWait returning null marks a subscription as drained.
 */
package oracle.jms;

import static oracle.jms.JmsTestSupport.*;
import static org.junit.Assert.*;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Publish and subscribe: durable, selecting, noLocal and non-durable subscribers, receivers by name, browsers. */
public class AQjmsTopicTest
{
  private static TopicConnectionFactory tcf;
  private static TopicConnection conn;
  private static AQjmsSession sess;

  @BeforeClass
  public static void open() throws Exception
  {
    tcf = AQjmsFactory.getTopicConnectionFactory("localhost", "JMST1", 1521, "thin");
    conn = tcf.createTopicConnection("scott", "tiger");
    // The client ID is set before any session is created, as JMS requires, and before any durable
    // subscriber exists.
    conn.setClientID("topic-test");
    sess = (AQjmsSession) conn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
    conn.start();
  }

  @AfterClass
  public static void close() throws Exception
  {
    conn.close();
  }

  private static Topic topic(String name) throws Exception
  {
    return destination(sess, name, "SYS.AQ$_JMS_TEXT_MESSAGE", true);
  }

  private static void publish(Topic t, String text, int n) throws Exception
  {
    TextMessage m = sess.createTextMessage(text);
    m.setIntProperty("n", n);
    sess.createPublisher(t).publish(m);
  }

  @Test
  public void topicsAreMadeAndFound() throws Exception
  {
    topic("made_t");
    assertEquals("MADE_T", sess.createTopic("scott.made_t").getTopicName().toUpperCase());
    assertEquals("190", error(() -> sess.createTopic("scott.no_such_t")));
    // A connection made by a topic factory refuses a queue session with 107.
    assertEquals("107", error(() -> ((AQjmsConnection) conn).createQueueSession(false, Session.AUTO_ACKNOWLEDGE)));
    destination(sess, "single_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);
    // The single-consumer table single_q_qt cannot hold a topic, 142.
    assertEquals("142", error(() -> sess.createTopic(
        sess.getQueueTable("scott", "single_q_qt"), "t2", new AQjmsDestinationProperty())));
  }

  @Test
  public void durableSubscriberIsKeptFetchedAndUnsubscribed() throws Exception
  {
    final Topic t = topic("dur_t");
    TopicSubscriber sub = sess.createDurableSubscriber(t, "dur1");
    // A second active durable subscriber with the same name fails with 230.
    assertEquals("230", error(() -> sess.createDurableSubscriber(t, "dur1")));
    sub.close();
    // Published after the subscriber closed; the durable subscription still keeps the message.
    publish(t, "kept", 1);
    TopicConnection later = tcf.createTopicConnection("scott", "tiger");
    later.setClientID("topic-test-later");
    final AQjmsSession ls = (AQjmsSession) later.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
    later.start();
    // A connection with a different client ID reaches the subscription by topic and name and gets
    // the kept message.
    sub = ls.getDurableSubscriber(t, "dur1");
    assertEquals("kept", text(sub.receiveNoWait()));
    sub.close();
    // Unsubscribing an unknown name fails with 235.
    assertEquals("235", error(() -> ls.unsubscribe("nosuch")));
    ls.unsubscribe(t, "dur1");
    later.close();
    // With its only subscription removed, publishing to the topic fails.
    assertNotNull(error(() -> publish(t, "nobody", 1)));
  }

  @Test
  public void subscriberSelectorFilters() throws Exception
  {
    Topic t = topic("sel_t");
    TopicSubscriber sub = sess.createDurableSubscriber(t, "sel1", "n = 2 OR JMSPriority > 6", false);
    // all1 takes every message, so each publish below has at least one subscription that accepts
    // it.
    sess.createDurableSubscriber(t, "all1").close();
    publish(t, "one", 1);
    publish(t, "two", 2);
    TextMessage urgent = sess.createTextMessage("urgent");
    sess.createPublisher(t).publish(urgent, DeliveryMode.PERSISTENT, 8, 0);
    // urgent, with priority 8, matches through JMSPriority > 6 and comes first although it was
    // published last; one matches neither term.
    assertEquals("urgent", text(sub.receiveNoWait()));
    assertEquals("two", text(sub.receiveNoWait()));
    assertNull(sub.receiveNoWait());
    sub.close();
    // Creating sel1 again with a new selector replaces the old one, so only n = 1 gets through
    // now.
    sub = sess.createDurableSubscriber(t, "sel1", "n = 1", false);
    publish(t, "one again", 1);
    publish(t, "two again", 2);
    assertEquals("one again", text(sub.receiveNoWait()));
    assertNull(sub.receiveNoWait());
  }

  @Test
  public void nonCompliantConnectionKeepsQueuePriorities() throws Exception
  {
    // With the extra false argument, the asserts expect priority 2 to be delivered before 7 and
    // reported as 2, unlike the order checked in subscriberSelectorFilters.
    TopicConnection old = AQjmsFactory.getTopicConnectionFactory("localhost", "JMST1", 1521, "thin", false)
      .createTopicConnection("scott", "tiger");
    TopicSession os = old.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
    Topic t = topic("old_t");
    TopicSubscriber sub = os.createDurableSubscriber(t, "old1");
    TopicPublisher p = os.createPublisher(t);
    p.publish(os.createTextMessage("seven"), DeliveryMode.PERSISTENT, 7, 0);
    p.publish(os.createTextMessage("two"), DeliveryMode.PERSISTENT, 2, 0);
    // The connection starts only after both publishes, so the messages are already waiting.
    old.start();
    Message m = sub.receiveNoWait();
    assertEquals("two", text(m));
    assertEquals(2, m.getJMSPriority());
    assertEquals("seven", text(sub.receiveNoWait()));
    sub.close();
    os.unsubscribe("old1");
    old.close();
  }

  @Test
  public void noLocalSubscriberSkipsOwnConnection() throws Exception
  {
    Topic t = topic("local_t");
    // The true noLocal flag skips messages from this connection; all2 gives the local publish a
    // subscriber even though sub skips it.
    TopicSubscriber sub = sess.createSubscriber(t, null, true);
    sess.createDurableSubscriber(t, "all2").close();
    TopicConnection other = tcf.createTopicConnection("scott", "tiger");
    TopicSession os = other.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
    os.createPublisher(t).publish(os.createTextMessage("remote"));
    publish(t, "local", 1);
    other.close();
    assertEquals("remote", text(sub.receiveNoWait()));
    assertNull(sub.receiveNoWait());
  }

  @Test
  public void nonDurableSubscriberEndsWithItsConsumer() throws Exception
  {
    final Topic t = topic("nd_t");
    // A non-durable subscription ends when its consumer closes, and one made in another session
    // ends when that session closes; each time, the next publish fails.
    TopicSubscriber sub = sess.createSubscriber(t);
    publish(t, "live", 1);
    assertEquals("live", text(sub.receive(1000)));
    sub.close();
    assertNotNull(error(() -> publish(t, "after", 1)));
    TopicSession other = conn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
    other.createSubscriber(t);
    publish(t, "to other", 1);
    other.close();
    assertNotNull(error(() -> publish(t, "after session", 1)));
  }

  @Test
  public void publishToRecipientsReachesOnlyThemByName() throws Exception
  {
    Topic t = topic("rcp_t");
    sess.createDurableSubscriber(t, "ignored").close();
    // Publishing with a recipient list reaches only r1 and r2, by name, and never the durable
    // subscriber ignored.
    AQjmsAgent[] to = { new AQjmsAgent("r1", null), new AQjmsAgent("r2", null) };
    ((AQjmsTopicPublisher) sess.createPublisher(t)).publish(
        sess.createTextMessage("addressed"), to, DeliveryMode.PERSISTENT, 4, 0);
    AQjmsTopicReceiver r1 = sess.createTopicReceiver(t, "r1", null);
    assertEquals("addressed", text(r1.receiveNoWait()));
    // With priority 4, the JMSPriority > 4 receiver finds nothing and takes nothing, so the = 4
    // receiver still gets the message.
    assertNull(sess.createTopicReceiver(t, "r2", "JMSPriority > 4").receiveNoWait());
    assertEquals("addressed", text(sess.createTopicReceiver(t, "r2", "JMSPriority = 4").receiveNoWait()));
    assertNull(sess.createDurableSubscriber(t, "ignored").receiveNoWait());
  }

  @Test
  public void remoteSubscriberGetsItsCopyUntilUnsubscribed() throws Exception
  {
    final Topic t = topic("rem_t");
    final AQjmsAgent remote = new AQjmsAgent("far", "scott.far_q@elsewhere", 0);
    // The remote agent has an address and protocol 0, and its subscription only takes messages
    // where n = 1.
    sess.createRemoteSubscriber(t, remote, "n = 1");
    publish(t, "one", 1);
    // A browser named after the remote agent sees the copy kept for it.
    TopicBrowser copies = sess.createBrowser(t, "far");
    assertEquals("one", text((Message) copies.getEnumeration().nextElement()));
    sess.unsubscribe(t, remote);
    // Unsubscribing the same agent twice fails, and a remote subscriber with no address is refused
    // with 197.
    assertNotNull(error(() -> sess.unsubscribe(t, remote)));
    assertEquals("197", error(() -> sess.createRemoteSubscriber(t, new AQjmsAgent("near", null, 0), null)));
  }

  @Test
  public void topicBrowserLooksAndLockedOnePurgesSeen() throws Exception
  {
    Topic t = topic("brw_t");
    TopicSubscriber sub = sess.createDurableSubscriber(t, "brw");
    publish(t, "one", 1);
    publish(t, "two", 2);
    // A browser does not consume, so both messages are seen.
    assertEquals(2, count(sess.createBrowser(t, "brw").getEnumeration()));
    // The locked browser with n = 1 sees only one; purgeSeen removes it, a closed browser's
    // purgeSeen fails with 115, and the subscriber then gets only two.
    TopicBrowser locked = sess.createBrowser(t, "brw", "n = 1", true);
    assertEquals(1, count(locked.getEnumeration()));
    locked.purgeSeen();
    locked.close();
    assertEquals("115", error(() -> locked.purgeSeen()));
    assertEquals("two", text(sub.receiveNoWait()));
    assertNull(sub.receiveNoWait());
  }
}
