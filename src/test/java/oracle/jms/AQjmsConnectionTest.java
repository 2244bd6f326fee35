/*
 * Opens JMS connections to the local JMSC1 database in several ways: host, SID and driver; JDBC
 * URL with properties; an OracleDataSource; an OCI pool; and a wrapped JDBC connection. Each test
 * builds and closes its own connections. The tests check credential fallback, delivery across
 * start, stop and close, the one-time client id, metadata, and an exception listener that reports
 * a lost JDBC connection.
 */
package oracle.jms;

import static oracle.jms.JmsTestSupport.*;
import static org.junit.Assert.*;

import java.sql.DriverManager;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.Session;
import javax.jms.TopicConnection;

import oracle.jdbc.pool.OracleDataSource;

import org.junit.Test;

/** Connection factories of every source, start, stop and close, client id, metadata, exception listener. */
public class AQjmsConnectionTest
{
  /**
   * Shared by the URL, data source and DriverManager paths, so each one reaches the same database
   * as the host/SID factories.
   */
  private static final String URL = "jdbc:oracle:thin:@localhost:1521:JMSC1";

  @Test
  public void factoriesFromHostUrlAndDataSourceReachOneDatabase() throws Exception
  {
    Connection byHost = AQjmsFactory.getConnectionFactory("localhost", "JMSC1", 1521, "thin")
      .createConnection("scott", "tiger");
    Session s = byHost.createSession(false, Session.AUTO_ACKNOWLEDGE);
    // fac_q, set up on the first connection, lets every other connection path prove it reached the
    // same schema.
    destination(s, "fac_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);

    Properties info = new Properties();
    info.put("user", "scott");
    info.put("password", "tiger");
    QueueConnection byUrl = AQjmsFactory.getQueueConnectionFactory(URL, info).createQueueConnection();
    assertEquals("FAC_Q", byUrl.createQueueSession(false, Session.AUTO_ACKNOWLEDGE)
                 .createQueue("scott.fac_q").getQueueName().toUpperCase());

    OracleDataSource ds = new OracleDataSource();
    ds.setURL(URL);
    ds.setUser("scott");
    ds.setPassword("tiger");
    TopicConnection byDs = AQjmsFactory.getTopicConnectionFactory(ds).createTopicConnection();
    assertNotNull(((AQjmsSession) byDs.createTopicSession(false, Session.AUTO_ACKNOWLEDGE))
                  .getQueue("scott", "fac_q"));
    // An unusable URL fails only when a connection is created; the data source's error is carried
    // as the linked exception.
    ds.setURL("jdbc:oracle:thin:@nowhere");
    try {
      AQjmsFactory.getTopicConnectionFactory(ds).createTopicConnection();
      fail();
    }
    catch (JMSException e) {
      assertEquals("Invalid URL specified: jdbc:oracle:thin:@nowhere", e.getLinkedException().getMessage());
    }

    QueueConnection byOci = AQjmsFactory.getQueueConnectionFactory("localhost", "JMSC1", 1521, "oci8")
      .createQueueConnection("scott", "tiger");
    byOci.createQueueSession(false, Session.AUTO_ACKNOWLEDGE).createQueue("scott.fac_q");
    // Builds a topic connection over the OCI pool of the open oci8 connection, so the pool user
    // closes before its owner.
    TopicConnection byPool = AQjmsTopicConnectionFactory.createTopicConnection(
      ((AQjmsConnection) byOci).getOCIConnectionPool());
    assertNotNull(((AQjmsSession) byPool.createTopicSession(false, Session.AUTO_ACKNOWLEDGE))
                  .getQueue("scott", "fac_q"));
    byPool.close();
    byOci.close();

    // A driver name other than thin or oci8 is expected to give error 135 when the factory is
    // asked for.
    assertEquals("135", error(
        () -> AQjmsFactory.getConnectionFactory("localhost", "JMSC1", 1521, "odbc")));
    byHost.close();
    byUrl.close();
    byDs.close();
  }

  @Test
  public void aNullUserOrPasswordLeavesTheFactorysOwn() throws Exception
  {
    Properties info = new Properties();
    info.put("user", "scott");
    info.put("password", "tiger");
    // Each call passes a null user or password; the credentials in info fill the gap, so each
    // connection opens.
    AQjmsFactory.getConnectionFactory(URL, info).createConnection("scott", null).close();
    AQjmsFactory.getQueueConnectionFactory(URL, info).createQueueConnection("scott", null).close();
    AQjmsFactory.getTopicConnectionFactory(URL, info).createTopicConnection(null, "tiger").close();
    AQjmsFactory.getXAQueueConnectionFactory(URL, info).createXAQueueConnection(null, "tiger").close();
    // With no properties and no credentials, connection creation is expected to give error 232.
    assertEquals("232", error(() -> AQjmsFactory.getConnectionFactory(URL, null).createConnection()));
  }

  @Test
  public void stoppedConnectionDeliversNothingAndClosedRefusesAll() throws Exception
  {
    Connection c = AQjmsFactory.getConnectionFactory(URL, new Properties()).createConnection("scott", "tiger");
    final Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
    Queue q = destination(s, "stop_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);
    s.createProducer(q).send(s.createTextMessage("waiting"));
    MessageConsumer r = s.createConsumer(q);
    // The connection is not started yet, so the waiting message is not delivered within 500 ms.
    assertNull(r.receive(500));
    c.start();
    assertNotNull(r.receive(500));
    c.stop();
    assertNull(r.receiveNoWait());
    c.close();
    // A second close must not throw.
    c.close();
    // After close, the connection, session and consumer give errors 114, 131 and 115 respectively.
    assertEquals("114", error(() -> c.createSession(false, Session.AUTO_ACKNOWLEDGE)));
    assertEquals("131", error(() -> s.createTextMessage()));
    assertEquals("115", error(() -> r.receiveNoWait()));
  }

  @Test
  public void clientIdOnlyBeforeUseAndMetadata() throws Exception
  {
    final Connection c = AQjmsFactory.getConnectionFactory("localhost", "JMSC1", 1521, "thin")
      .createConnection("scott", "tiger");
    c.setClientID("client-1");
    assertEquals("client-1", c.getClientID());
    // Once set, the client id cannot be changed; a second set is expected to give error 240.
    assertEquals("240", error(() -> c.setClientID("client-2")));
    assertEquals("1.1", c.getMetaData().getJMSVersion());
    assertTrue(Collections.list(c.getMetaData().getJMSXPropertyNames()).contains("JMSXDeliveryCount"));
    c.close();
  }

  @Test
  public void wrappedJdbcConnectionIsLentOnceAndItsLossIsReported() throws Exception
  {
    DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
    java.sql.Connection jdbc = DriverManager.getConnection(URL, "scott", "tiger");
    final QueueConnection c = AQjmsQueueConnectionFactory.createQueueConnection(jdbc);
    c.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    // The wrapped JDBC connection serves one session only; a second session is expected to give
    // error 106.
    assertEquals("106", error(() -> c.createQueueSession(false, Session.AUTO_ACKNOWLEDGE)));

    // Capacity 1 is enough, since the test waits for a single report.
    final BlockingQueue<JMSException> lost = new ArrayBlockingQueue<JMSException>(1);
    c.setExceptionListener(new ExceptionListener() {
        public void onException(JMSException e)
        {
          lost.add(e);
        }
      });
    ((AQjmsConnection) c).setPingPeriod(100);
    c.start();
    // While the JDBC connection is alive, no report arrives within 500 ms.
    assertNull(lost.poll(500, TimeUnit.MILLISECONDS));
    jdbc.close();
    // Closing the JDBC connection underneath must be reported to the listener within 10 seconds.
    assertNotNull(lost.poll(10, TimeUnit.SECONDS));
    c.setExceptionListener(e -> lost.add(e));
    c.close();
  }
}
