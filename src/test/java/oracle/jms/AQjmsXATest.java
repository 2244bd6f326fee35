/*
 * Exercises the AQ JMS XA factories against the JMSX1 database on localhost, and uses a second,
 * plain connection to check what each outcome of a global transaction makes visible. open() builds
 * one non-transacted auto-acknowledge connection and session, then creates and starts the
 * single-consumer text queue xa_q through them; the tests share that queue. Tests open their own
 * XA connections and drive branches through the XAResource with Xids from xid(n). Every test uses
 * a different n (1 to 5), so no branch id is reused across tests.
 */
package oracle.jms;

import static oracle.jms.JmsTestSupport.*;
import static org.junit.Assert.*;

import java.util.Properties;

import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.XAConnection;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.jdbc.xa.OracleXid;
import oracle.jdbc.xa.client.OracleXADataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** XA connection factories and sessions; what a global transaction's outcome lets another connection see. */
public class AQjmsXATest
{
  private static final String URL = "jdbc:oracle:thin:@localhost:1521:JMSX1";
  private static QueueConnection plain;
  /**
   * Auto-acknowledge session outside any global transaction: receiveNoWait on it returns only what
   * has been committed elsewhere, which is how the tests observe a branch's outcome.
   */
  private static QueueSession other;
  private static Queue q;

  @BeforeClass
  public static void open() throws Exception
  {
    plain = AQjmsFactory.getQueueConnectionFactory("localhost", "JMSX1", 1521, "thin")
      .createQueueConnection("scott", "tiger");
    other = plain.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    // Creates queue table xa_q_qt (sorted by priority, then enqueue time) and queue xa_q, and
    // starts the queue for both enqueue and dequeue.
    q = destination(other, "xa_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);
    // A JMS connection delivers nothing until it is started, so without this every receiveNoWait
    // on other would return null.
    plain.start();
  }

  @AfterClass
  public static void close() throws Exception
  {
    plain.close();
  }

  /**
   * Format id 1, global id the single byte n, branch qualifier {1}: xid(4) and xid(5) differ only
   * in the global id, which is what the recover check compares.
   */
  private static Xid xid(int n)
  {
    return new OracleXid(1, new byte[] { (byte) n }, new byte[] { 1 });
  }

  /**
   * Covers three factory routes: URL with Properties, an OracleXADataSource, and host, SID, port
   * and driver.
   */
  @Test
  public void everyXaFactoryGivesXaSessions() throws Exception
  {
    Properties info = new Properties();
    info.put("user", "scott");
    info.put("password", "tiger");
    XAConnection c = AQjmsFactory.getXAConnectionFactory(URL, info).createXAConnection();
    assertNotNull(c.createXASession().getXAResource());
    OracleXADataSource ds = new OracleXADataSource();
    ds.setURL(URL);
    ds.setUser("scott");
    ds.setPassword("tiger");
    XATopicConnection t = AQjmsFactory.getXATopicConnectionFactory(ds).createXATopicConnection();
    assertNotNull(t.createXATopicSession().getTopicSession());
    final XAQueueConnection qc = AQjmsFactory.getXAQueueConnectionFactory("localhost", "JMSX1", 1521, "thin")
      .createXAQueueConnection("scott", "tiger");
    final XAQueueSession xs = qc.createXAQueueSession();
    // error() returns getErrorCode(), or the digits of a "JMS-<n>:" message prefix; commit and
    // rollback on an XA session must both fail with "239".
    assertEquals("239", error(() -> xs.commit()));
    assertEquals("239", error(() -> xs.rollback()));
    c.close();
    t.close();
    qc.close();
  }

  @Test
  public void preparedAndCommittedBranchBecomesVisible() throws Exception
  {
    XAQueueConnection c = AQjmsFactory.getXAQueueConnectionFactory("localhost", "JMSX1", 1521, "thin")
      .createXAQueueConnection("scott", "tiger");
    XAQueueSession xs = c.createXAQueueSession();
    XAResource xa = xs.getXAResource();
    xa.start(xid(1), XAResource.TMNOFLAGS);
    QueueSession s = xs.getQueueSession();
    s.createSender(q).send(s.createTextMessage("global"));
    // After end but before prepare and commit, the observer session must see nothing.
    xa.end(xid(1), XAResource.TMSUCCESS);
    MessageConsumer r = other.createConsumer(q);
    assertNull(r.receiveNoWait());
    // XA_OK rather than XA_RDONLY, because the branch did enqueue work.
    assertEquals(XAResource.XA_OK, xa.prepare(xid(1)));
    xa.commit(xid(1), false);
    assertEquals("global", text(r.receiveNoWait()));
    c.close();
  }

  @Test
  public void failedBranchIsRolledBackAndPreparedOneRecovered() throws Exception
  {
    XAQueueConnection c = AQjmsFactory.getXAQueueConnectionFactory("localhost", "JMSX1", 1521, "thin")
      .createXAQueueConnection("scott", "tiger");
    XAQueueSession xs = c.createXAQueueSession();
    XAResource xa = xs.getXAResource();
    QueueSession s = xs.getQueueSession();
    xa.start(xid(4), XAResource.TMNOFLAGS);
    s.createSender(q).send(s.createTextMessage("failed"));
    // TMFAIL marks branch 4 rollback-only while branch 5 on the same session still proceeds.
    xa.end(xid(4), XAResource.TMFAIL);
    xa.start(xid(5), XAResource.TMNOFLAGS);
    s.createSender(q).send(s.createTextMessage("prepared"));
    xa.end(xid(5), XAResource.TMSUCCESS);
    xa.prepare(xid(5));

    // Both scan flags in one call return every prepared branch at once; branch 4 was never
    // prepared, so only branch 5 may appear.
    Xid[] prepared = xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
    assertEquals(1, prepared.length);
    assertArrayEquals(new byte[] { 5 }, prepared[0].getGlobalTransactionId());
    try {
      // A one-phase commit of the failed branch must be refused with XA_RBROLLBACK rather than
      // succeed.
      xa.commit(xid(4), true);
      fail();
    }
    catch (XAException e) {
      assertEquals(XAException.XA_RBROLLBACK, e.errorCode);
    }
    // Commits through the Xid that recover returned, not through xid(5), so the recovered id must
    // be usable on its own.
    xa.commit(prepared[0], false);
    MessageConsumer r = other.createConsumer(q);
    assertEquals("prepared", text(r.receiveNoWait()));
    // The second null proves "failed" was never enqueued.
    assertNull(r.receiveNoWait());
    c.close();
  }

  @Test
  public void rolledBackBranchLeavesTheMessage() throws Exception
  {
    other.createSender(q).send(other.createTextMessage("stays"));
    XAQueueConnection c = AQjmsFactory.getXAQueueConnectionFactory("localhost", "JMSX1", 1521, "thin")
      .createXAQueueConnection("scott", "tiger");
    // Started here because this test receives on the XA connection itself.
    c.start();
    XAQueueSession xs = c.createXAQueueSession();
    XAResource xa = xs.getXAResource();
    xa.start(xid(2), XAResource.TMNOFLAGS);
    assertEquals("stays", text(xs.getQueueSession().createReceiver(q).receiveNoWait()));
    xa.end(xid(2), XAResource.TMSUCCESS);
    // Rolling back the branch undoes its dequeue, so the observer can still receive the same
    // message.
    xa.rollback(xid(2));
    assertEquals("stays", text(other.createConsumer(q).receiveNoWait()));
    c.close();
  }

  @Test
  public void emulatedXaLeavesCommitToTheGlobalTransaction() throws Exception
  {
    OracleXADataSource ds = new OracleXADataSource();
    ds.setURL(URL);
    ds.setUser("scott");
    // The JMS session wraps this XA connection's JDBC connection, so its sends join whatever
    // branch is active on jdbc's XAResource.
    javax.sql.XAConnection jdbc = ds.getXAConnection();
    // The property is set only around creating the connection and is cleared in finally, so it
    // cannot leak into later tests even if creation throws.
    System.setProperty("oracle.jms.useEmulatedXA", "true");
    QueueSession s;
    try {
      s = AQjmsQueueConnectionFactory.createQueueConnection(jdbc.getConnection())
        .createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    }
    finally {
      System.clearProperty("oracle.jms.useEmulatedXA");
    }
    XAResource xa = jdbc.getXAResource();
    xa.start(xid(3), XAResource.TMNOFLAGS);
    s.createSender(q).send(s.createTextMessage("in global"));
    MessageConsumer r = other.createConsumer(q);
    assertNull(r.receiveNoWait());
    xa.end(xid(3), XAResource.TMSUCCESS);
    // One-phase commit without a prepare.
    xa.commit(xid(3), true);
    assertEquals("in global", text(r.receiveNoWait()));
    // With no branch active, this send must be visible at once, without any commit call.
    s.createSender(q).send(s.createTextMessage("local"));
    assertEquals("local", text(r.receiveNoWait()));
    jdbc.close();
  }

  @Test
  public void xaConnectionsKeepTheirTemporaryDestinationsApart() throws Exception
  {
    XATopicConnectionFactory f = AQjmsFactory.getXATopicConnectionFactory("localhost", "JMSX1", 1521, "thin");
    XATopicConnection c1 = f.createXATopicConnection("scott", "tiger");
    XATopicConnection c2 = f.createXATopicConnection("scott", "tiger");
    Topic t1 = c1.createXATopicSession().getTopicSession().createTemporaryTopic();
    Topic t2 = c2.createXATopicSession().getTopicSession().createTemporaryTopic();
    assertNotEquals(t1.getTopicName(), t2.getTopicName());
    c1.close();
    c2.close();
  }
}
