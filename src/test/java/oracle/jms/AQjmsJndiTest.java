/*
 * Exercises JNDI support against an in-memory LDAP server that is started once for the class, and
 * against a database listener on localhost. startDirectory creates the base entry and the
 * connections container, then fills the shared env table. Every directory test passes env to the
 * registration calls and to InitialDirContext. The tests rebuild factories from their References,
 * register factories through a JDBC connection and through the directory, bind a real queue with
 * AQ attributes and send through the looked-up copy, and turn an agent entry into an AQjmsAgent.
 */
package oracle.jms;

import static oracle.jms.JmsTestSupport.*;
import static org.junit.Assert.*;

import java.net.InetAddress;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.Referenceable;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** JNDI: references of factories and destinations, factory registration in the database and in a directory. */
public class AQjmsJndiTest
{
  /**
   * Root suffix of the in-memory server; every entry the tests create or look up lies under it.
   */
  private static final String BASE = "dc=example,dc=com";
  /**
   * Container the directory lookups below are built on, as cn=<name>,CONNS, so it has to exist
   * before any factory is registered into the directory.
   */
  private static final String CONNS = "cn=oracledbconnections," + BASE;
  private static InMemoryDirectoryServer ldap;
  /**
   * Filled once in startDirectory and only read afterwards, so the directory tests all talk to the
   * same server.
   */
  private static Hashtable<String, String> env = new Hashtable<String, String>();

  @BeforeClass
  public static void startDirectory() throws Exception
  {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
    // A null schema turns off schema checking, so entries can carry attributes such as
    // orclDBAQObjName and orclDBAQGeneric without defining them first.
    config.setSchema(null);
    // Port 0 lets the server pick a free loopback port; the real port is read back with
    // getListenPort when the provider URL is built.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig(
        "loopback", InetAddress.getLoopbackAddress(), 0, null));
    ldap = new InMemoryDirectoryServer(config);
    // The base entry has to be added before its child, because an entry whose parent does not
    // exist cannot be added.
    ldap.add("dn: " + BASE, "objectClass: domain", "dc: example");
    ldap.add("dn: " + CONNS, "objectClass: top", "cn: oracledbconnections");
    ldap.startListening();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + ldap.getListenPort() + "/");
    // The same env reaches AQjmsFactory.registerConnectionFactory, so the base DN is handed to it
    // under this key.
    env.put("server_dn", BASE);
  }

  @AfterClass
  public static void stopDirectory()
  {
    // The true argument also closes client connections that are still open.
    ldap.shutDown(true);
  }

  @Test
  public void factoryReferencesTurnBackIntoFactories() throws Exception
  {
    // One factory of each of the six kinds, all for the same host, SID, port and driver, so only
    // the class differs between them.
    Object[] factories = {
      AQjmsFactory.getConnectionFactory("localhost", "JMSJ1", 1521, "thin"),
      AQjmsFactory.getQueueConnectionFactory("localhost", "JMSJ1", 1521, "thin"),
      AQjmsFactory.getTopicConnectionFactory("localhost", "JMSJ1", 1521, "thin"),
      AQjmsFactory.getXAConnectionFactory("localhost", "JMSJ1", 1521, "thin"),
      AQjmsFactory.getXAQueueConnectionFactory("localhost", "JMSJ1", 1521, "thin"),
      AQjmsFactory.getXATopicConnectionFactory("localhost", "JMSJ1", 1521, "thin") };
    // Each factory becomes a Reference and is rebuilt through getObjectInstance of a plain
    // AQjmsConnectionFactory, so that one object factory must return the right class for all six
    // kinds.
    for (Object f : factories)
      assertEquals(f.getClass(), new AQjmsConnectionFactory()
                   .getObjectInstance(((Referenceable) f).getReference(), null, null, null).getClass());
  }

  @Test
  public void registrationThroughTheDatabase() throws Exception
  {
    // Registers the driver explicitly so DriverManager can resolve the thin URL on the next line.
    DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
    final java.sql.Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:JMSJ1", "scott", "tiger");
    // Both registration forms are used, host and port here and a URL with Properties on the next
    // call, and each must return 0.
    assertEquals(0, AQjmsFactory.registerConnectionFactory(c, "db_qcf", "localhost", "JMSJ1", 1521, "thin", "queue"));
    assertEquals(0, AQjmsFactory.registerConnectionFactory(c, "db_tcf", "jdbc:oracle:thin:@localhost:1521:JMSJ1",
                                                           new Properties(), "topic"));
    assertEquals(0, AQjmsFactory.unregisterConnectionFactory(c, "db_qcf"));
    // Once the connection is closed, unregistering has to fail instead of returning a status.
    c.close();
    assertNotNull(error(() -> AQjmsFactory.unregisterConnectionFactory(c, "db_tcf")));
  }

  @Test
  public void registeredFactoriesAreLookedUpInTheDirectory() throws Exception
  {
    // One factory is registered by host and port, the other by URL with the user and password
    // stored in info.
    AQjmsFactory.registerConnectionFactory(env, "qcf", "localhost", "JMSJ1", 1521, "thin", "queue");
    Properties info = new Properties();
    info.put("user", "scott");
    info.put("password", "tiger");
    AQjmsFactory.registerConnectionFactory(env, "tcf", "jdbc:oracle:thin:@localhost:1521:JMSJ1", info, "topic");
    // Registering qcf a second time under the same name has to fail, with 205.
    assertEquals("205", error(() -> AQjmsFactory.registerConnectionFactory(
        env, "qcf", "localhost", "JMSJ1", 1521, "thin", "queue")));

    DirContext ctx = new InitialDirContext(env);
    QueueConnectionFactory qcf = (QueueConnectionFactory) ctx.lookup("cn=qcf," + CONNS);
    // The queue factory is given credentials at connect time, while the topic factory connects
    // without any, using the user and password registered with it in info.
    qcf.createQueueConnection("scott", "tiger").close();
    TopicConnectionFactory tcf = (TopicConnectionFactory) ctx.lookup("cn=tcf," + CONNS);
    tcf.createTopicConnection().close();

    // After both are unregistered the entry must be gone; the empty catch is the passing path, and
    // fail covers a lookup that still succeeds.
    AQjmsFactory.unregisterConnectionFactory(env, "qcf");
    AQjmsFactory.unregisterConnectionFactory(env, "tcf");
    try {
      ctx.lookup("cn=qcf," + CONNS);
      fail();
    }
    catch (NameNotFoundException e) {
    }
  }

  @Test
  public void boundDestinationIsLookedUpAndUsed() throws Exception
  {
    // A real queue is created first, so the directory entry bound later refers to something that
    // can be sent to.
    QueueConnection conn = AQjmsFactory.getQueueConnectionFactory("localhost", "JMSJ1", 1521, "thin")
      .createQueueConnection("scott", "tiger");
    QueueSession s = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    AQjmsDestination q = destination(s, "jndi_q", "SYS.AQ$_JMS_TEXT_MESSAGE", false);
    // Starting the connection is what lets the receiver at the end get the message.
    conn.start();

    DirContext ctx = new InitialDirContext(env);
    // The queue-table entry is created before the queue entry, because the queue's
    // orclDBAQPointerAttr holds this DN.
    String table = "cn=jndi_q_qt," + BASE;
    BasicAttributes ta = new BasicAttributes("objectClass", "top");
    ta.put("orclDBAQObjName", "JNDI_Q_QT");
    BasicAttribute tg = new BasicAttribute("orclDBAQGeneric", "payloadtype=SYS.AQ$_JMS_TEXT_MESSAGE");
    // orclDBAQGeneric is multi-valued, so the payload type and multiconsumers=false go on a single
    // attribute.
    tg.add("multiconsumers=false");
    ta.put(tg);
    ctx.createSubcontext(table, ta);
    BasicAttributes qa = new BasicAttributes("orclDBAQObjOwner", "SCOTT");
    qa.put("orclDBAQObjName", "JNDI_Q");
    qa.put("orclDBAQPointerAttr", table);
    qa.put("orclDBAQGeneric", "maxretries=5");
    // bind with attributes stores the queue object and the AQ attributes in the same entry.
    ctx.bind("cn=jndi_q," + BASE, q, qa);

    // The lookup must rebuild a queue destination. Sending through found and receiving through the
    // original q shows that both name the same database queue.
    AQjmsDestination found = (AQjmsDestination) ctx.lookup("cn=jndi_q," + BASE);
    assertTrue(found.isQueue());
    s.createSender(found).send(s.createTextMessage("via directory"));
    assertEquals("via directory", ((TextMessage) s.createReceiver(q).receiveNoWait()).getText());
    conn.close();
  }

  @Test
  public void agentEntryTurnsIntoAnAgent() throws Exception
  {
    // A javaNamingReference entry whose javaFactory is AQjmsSubscriberFactory, so the JNDI
    // provider calls that factory to build the looked-up object.
    BasicAttributes a = new BasicAttributes("objectClass", "javaNamingReference");
    a.put("javaClassName", "oracle.jms.AQjmsAgent");
    a.put("javaFactory", "oracle.jms.AQjmsSubscriberFactory");
    a.put("orclDBAQObjType", "agent");
    a.put("orclDBAQPointerAttr", "no certificate");
    DirContext ctx = new InitialDirContext(env);
    // The cn packs name, address and protocol separated by colons; the asserts trace
    // sub1:scott.far_q@db:0 to name sub1, address scott.far_q@db and protocol 0.
    ctx.createSubcontext("cn=sub1:scott.far_q@db:0," + BASE, a);
    AQjmsAgent agent = (AQjmsAgent) ctx.lookup("cn=sub1:scott.far_q@db:0," + BASE);
    assertEquals("sub1", agent.getName());
    assertEquals("scott.far_q@db", agent.getAddress());
    assertEquals(0, agent.getProtocol());
  }
}
