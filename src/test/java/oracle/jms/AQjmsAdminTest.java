/*
 * Runs against a local JMSA1 database as scott, sharing one started connection and one session
 * across all tests, opened once before them and closed after. The ADT test defines SCOTT.PERSON
 * and moves Person objects through a queue and a topic, choosing payloads with selectors and
 * factories. The other tests drive destination lifecycle, privileges, propagation schedules and
 * agents through the session and destination, checking failures through error() from
 * JmsTestSupport.
 */
package oracle.jms;

import static oracle.jms.JmsTestSupport.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

import oracle.AQ.AQOracleQueue;
import oracle.AQ.AQOracleSession;
import oracle.jdbc.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** ADT messages, and destination, privilege, propagation and agent administration. */
public class AQjmsAdminTest
{
  /**
   * Shared by every test; opened in open() and closed in close().
   */
  private static javax.jms.Connection conn;
  private static AQjmsSession sess;

  /* SCOTT.PERSON (name, age) as both payload interfaces, its own factory for both */
  static class Person implements ORAData, ORADataFactory, CustomDatum, CustomDatumFactory
  {
    /**
     * Type codes for the two attributes, in the same order as the values set in the two-argument
     * constructor.
     */
    static final int[] TYPES = { 12, 2 };
    MutableStruct s = new MutableStruct(new Object[2], TYPES, new ORADataFactory[2]);

    Person()
    {
    }

    /**
     * Attribute 0 takes the name and attribute 1 takes the age, as a BigDecimal.
     */
    Person(String name, int age) throws SQLException
    {
      s.setAttribute(0, name);
      s.setAttribute(1, BigDecimal.valueOf(age));
    }

    /**
     * Ignores its own state and type and returns a new Person backed by the received STRUCT, so
     * one Person instance can serve as the factory for every message.
     */
    public Person create(Datum d, int type) throws SQLException
    {
      Person p = new Person();
      p.s = new MutableStruct((STRUCT) d, TYPES, new ORADataFactory[2]);
      return p;
    }

    public Datum toDatum(Connection c) throws SQLException
    {
      return s.toDatum(c, "SCOTT.PERSON");
    }

    public Datum toDatum(OracleConnection c) throws SQLException
    {
      // The cast selects the Connection overload; without it this call would resolve to itself and
      // recurse.
      return toDatum((Connection) c);
    }

    String name() throws SQLException
    {
      return (String) s.getAttribute(0);
    }
  }

  @BeforeClass
  public static void open() throws Exception
  {
    conn = AQjmsFactory.getConnectionFactory("localhost", "JMSA1", 1521, "thin")
      .createConnection("scott", "tiger");
    sess = (AQjmsSession) conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
    // Started here because consumers on a stopped connection receive nothing, as
    // AQjmsConnectionTest shows.
    conn.start();
  }

  @AfterClass
  public static void close() throws Exception
  {
    conn.close();
  }

  @Test
  public void adtMessagesCarryORADataAndCustomDatum() throws Exception
  {
    sess.getDBConnection().createStatement().execute(
      "create type scott.person as object (name varchar2(30), age number)");
    final Queue q = destination(sess, "adt_q", "SCOTT.PERSON", false);
    AQjmsAdtMessage ora = sess.createORAMessage(new Person("ann", 30));
    ora.setJMSCorrelationID("p1");
    sess.createProducer(q).send(ora);
    sess.createProducer(q).send(sess.createAdtMessage(new Person("bob", 40)));

    // Without a payload factory, receiving from this ADT queue is expected to give error 137.
    assertEquals("137", error(() -> sess.createReceiver(q).receiveNoWait()));
    // The selector matches only bob (40) among the two sends, so this receiver takes bob and
    // leaves ann.
    MessageConsumer byAge = sess.createReceiver(q, "tab.user_data.age > 35", (CustomDatumFactory) new Person());
    assertEquals("bob", ((Person) ((AQjmsAdtMessage) byAge.receiveNoWait()).getAdtPayload()).name());
    // With a null selector this receiver gets ann, the only message left, and her correlation id
    // comes back with her.
    MessageConsumer r = sess.createReceiver(q, null, (ORADataFactory) (d, ty) -> new Person().create(d, ty));
    AQjmsAdtMessage got = (AQjmsAdtMessage) r.receiveNoWait();
    assertEquals("ann", ((Person) got.getORAPayload()).name());
    assertEquals("p1", got.getJMSCorrelationID());
    // A received message is expected to refuse a new payload with error 163.
    assertEquals("163", error(() -> got.setORAPayload(new Person("eve", 60))));
    // An ADT message can also be created empty and given its payload afterwards; eve (60) passes
    // the age selector.
    AdtMessage empty = sess.createAdtMessage();
    empty.setAdtPayload(new Person("eve", 60));
    sess.createProducer(q).send(empty);
    assertEquals("eve", ((Person) ((AQjmsAdtMessage) byAge.receiveNoWait()).getAdtPayload()).name());

    Topic t = destination(sess, "adt_t", "SCOTT.PERSON", true);
    TopicSubscriber old = sess.createDurableSubscriber(t, "old", "tab.user_data.age > 35", false,
                                                        (ORADataFactory) (d, ty) -> new Person().create(d, ty));
    // A second durable subscriber, closed at once, stays registered on the topic.
    sess.createDurableSubscriber(t, "all").close();
    sess.createProducer(t).send(sess.createORAMessage(new Person("cid", 20)));
    sess.createProducer(t).send(sess.createORAMessage(new Person("dan", 50)));
    // Only dan (50) passes "age > 35"; cid (20) is filtered out, so the next receive is null.
    assertEquals("dan", ((Person) ((AQjmsAdtMessage) old.receiveNoWait()).getORAPayload()).name());
    assertNull(old.receiveNoWait());
  }

  @Test
  public void destinationStartStopAlterDrop() throws Exception
  {
    final AQjmsDestination q = destination(sess, "life_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);
    // After this stop a send must fail, and after the start below it must succeed.
    q.stop(sess, true, false, true);
    assertNotNull(error(() -> sess.createProducer(q).send(sess.createTextMessage("x"))));
    q.start(sess, true, true);
    sess.createProducer(q).send(sess.createTextMessage("x"));

    AQjmsDestinationProperty prop = new AQjmsDestinationProperty();
    prop.setMaxRetries(2);
    q.alter(sess, prop);
    // Reads the queue back through the AQ API to confirm that alter changed max retries to 2.
    AQOracleQueue aqq = (AQOracleQueue) new AQOracleSession(sess.getDBConnection()).getQueue("scott", "life_q");
    assertEquals(2, aqq.getProperty().getMaxRetries());

    q.stop(sess, true, true, true);
    q.drop(sess);
    // Once dropped, looking the queue up again is expected to give error 190.
    assertEquals("190", error(() -> sess.createQueue("scott.life_q")));
  }

  @Test
  public void privilegesAreGrantedAndRevoked() throws Exception
  {
    final AQjmsDestination q = destination(sess, "priv_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);
    q.grantQueuePrivilege(sess, "ENQUEUE", "bob", true);
    q.revokeQueuePrivilege(sess, "ENQUEUE", "bob");
    sess.grantSystemPrivilege("DEQUEUE_ANY", "bob", false);
    sess.revokeSystemPrivilege("DEQUEUE_ANY", "bob");
    // An unknown privilege name must be rejected.
    assertNotNull(error(() -> q.grantQueuePrivilege(sess, "NOSUCH", "bob", false)));
  }

  @Test
  public void propagationSchedulesOnATopic() throws Exception
  {
    final AQjmsDestination t = destination(sess, "prop_t", "SYS.AQ$_JMS_TEXT_MESSAGE", true);
    t.schedulePropagation(sess, "remote_db", null, new Double(60), null, null);
    t.alterPropagationSchedule(sess, "remote_db", new Double(120), null, new Double(5));
    t.disablePropagationSchedule(sess, "remote_db");
    t.enablePropagationSchedule(sess, "remote_db");
    t.unschedulePropagation(sess, "remote_db");
    // The schedule was already removed, so a second unschedule must fail.
    assertNotNull(error(() -> t.unschedulePropagation(sess, "remote_db")));
  }

  @Test
  public void agentsAndTheirDatabaseAccess() throws Exception
  {
    sess.createAQAgent("agent1", true, false, null);
    sess.alterAQAgent("agent1", false, true, null);
    sess.enableDBAccess("agent1", "scott");
    sess.disableDBAccess("agent1", "scott");
    AQjmsAgent a = new AQjmsAgent("agent1", "scott.some_q", 0);
    sess.bindAgent(a, null);
    sess.unbindAgent(a);
    sess.dropAQAgent("agent1");
    // The agent is already dropped, so dropping it again must fail.
    assertNotNull(error(() -> sess.dropAQAgent("agent1")));
    // A null agent name is expected to give error 229.
    assertEquals("229", error(() -> sess.enableDBAccess(null, "scott")));
  }
}
