/*
 * Exercises the queue-table and queue administration calls of one shared session. Each test
 * creates objects under its own names, reads their properties back and checks them. It then drops
 * or unschedules them and asserts the error code the next lookup or call fails with, using
 * AQTestSupport.error, which returns 0 when nothing is thrown.
 */
package oracle.AQ;

import static oracle.AQ.AQTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Queue tables, queues, privileges and propagation schedules.
 */
public class AQAdminTest
{
  static AQOracleSession sess;

  @BeforeClass
  public static void open() throws Exception
  {
    // One session on the AQADM database is opened once and used by every test.
    sess = session(connect("AQADM"));
  }

  @Test
  public void queueTableCreateGetAlterDrop() throws Exception
  {
    AQQueueTableProperty prop = new AQQueueTableProperty("RAW");
    prop.setMultiConsumer(true);
    prop.setComment("first");
    sess.createQueueTable("scott", "adm_qt", prop);

    AQOracleQueueTable qt =
      (AQOracleQueueTable) sess.getQueueTable("scott", "adm_qt");
    assertTrue(qt.isMulticonsumerEnabled());
    assertEquals("RAW", qt.getProperty().getPayloadType());
    qt.alter("second");
    assertEquals("second", qt.getProperty().getComment());
    // Drops the table; a later getQueueTable on the same name then fails with 173.
    qt.drop(true);
    assertEquals(173, error(() -> sess.getQueueTable("scott", "adm_qt")));
  }

  @Test
  public void queueCreateGetAlterStartStopDrop() throws Exception
  {
    AQOracleQueueTable qt = (AQOracleQueueTable) sess.createQueueTable(
      "scott", "adm_q_qt", new AQQueueTableProperty("RAW"));
    AQQueueProperty prop = new AQQueueProperty();
    prop.setMaxRetries(3);
    // INFINITE retention is read back as -1.0 by getRetentionTime below.
    prop.setRetentionTime(AQQueueProperty.INFINITE);
    prop.setComment("orders");
    AQOracleQueue q = (AQOracleQueue) qt.createQueue("adm_q", prop);
    assertEquals("adm_q_qt", q.getQueueTableName());
    assertFalse(q.isMultiConsumer());

    AQOracleQueue got = (AQOracleQueue) sess.getQueue("scott", "adm_q");
    assertEquals("SCOTT.ADM_Q", got.getCompleteName().toUpperCase());
    // The RAW queue reports payload type 2.
    assertEquals(2, got.getPayloadType());
    assertEquals(3, got.getProperty().getMaxRetries());
    assertEquals(-1.0, got.getProperty().getRetentionTime(), 0.0);
    assertEquals("orders", got.getProperty().getComment());

    // Altering with a property that sets only the maximum retries changes that value from 3 to 5.
    AQQueueProperty alt = new AQQueueProperty();
    alt.setMaxRetries(5);
    got.alterQueue(alt);
    assertEquals(5, got.getProperty().getMaxRetries());

    got.start();
    got.stop(true);
    got.drop();
    // Once the queue is dropped, getQueue fails with 190.
    assertEquals(190, error(() -> sess.getQueue("scott", "adm_q")));
  }

  @Test
  public void qualifiedNamesAreRefused() throws Exception
  {
    // A null schema with a dotted name is refused rather than split: 178 for a queue and 179 for a
    // queue table.
    assertEquals(178, error(() -> sess.getQueue(null, "scott.q")));
    assertEquals(179, error(() -> sess.getQueueTable(null, "scott.qt")));
  }

  @Test
  public void queueAndSystemPrivileges() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "adm_priv", "RAW", false);
    q.grantQueuePrivilege("ENQUEUE", "bob", true);
    q.revokeQueuePrivilege("ENQUEUE", "bob");
    AQOracleAdmin.grantSystemPrivilege(sess, "DEQUEUE_ANY", "bob", false);
    AQOracleAdmin.revokeSystemPrivilege(sess, "DEQUEUE_ANY", "bob");
    // An unknown privilege name fails with 24047.
    assertEquals(24047, error(() -> q.grantQueuePrivilege("NOSUCH", "bob")));
  }

  @Test
  public void propagationSchedules() throws Exception
  {
    // Propagation schedules need a multi-consumer queue, hence true here.
    AQOracleQueue q = startedQueue(sess, "adm_prop", "RAW", true);
    q.schedulePropagation("remote_db", null, new Double(60), null, null);
    q.alterPropagationSchedule("remote_db", new Double(120), null, new Double(5));
    q.disablePropagationSchedule("remote_db");
    q.enablePropagationSchedule("remote_db");
    q.unschedulePropagation("remote_db");
    // After unscheduling, a second unschedule of the same destination fails with 24042.
    assertEquals(24042, error(() -> q.unschedulePropagation("remote_db")));
  }
}
