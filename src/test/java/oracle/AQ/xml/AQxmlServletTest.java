/*
 * Runs the XML servlet in an embedded Jetty on loopback with BASIC authentication, as deployed,
 * and drives it over HTTP the way a client would. The start method points the in-memory database
 * at its init script while the servlets open it, then restores the previous property. It mounts a
 * plain servlet and one with a user callback, and records the URL. Client keeps one HTTP session
 * through its cookie, so requests from the same Client share a transaction. The string helpers
 * build IDAP envelopes and requests, and all, one, assertOk and assertFault read the
 * namespace-agnostic response elements.
 */
package oracle.AQ.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;

import javax.jms.MapMessage;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.util.security.Password;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;

import oracle.AQ.AQOracleDriver;
import oracle.AQ.AQOracleQueue;
import oracle.AQ.AQOracleSession;
import oracle.AQ.AQQueueProperty;
import oracle.AQ.AQQueueTable;
import oracle.AQ.AQQueueTableProperty;
import oracle.jms.AQjmsQueueConnectionFactory;
import oracle.jms.AQjmsSession;

/**
 * The XML servlet in an embedded Jetty on loopback, started as deployed (web.xml's servlet,
 * BASIC authentication, the database stand-in set up by src/main/jetty/aqxml-init.sql); each job
 * is POSTed as a client would and read back from the response XML.
 */
public class AQxmlServletTest {
    /**
     * The IDAP envelope namespace; SOAP below is the other envelope namespace the servlet accepts.
     */
    static final String ENV = "http://ns.oracle.com/AQ/schemas/envelope";
    /**
     * The namespace every request element and its response elements use.
     */
    static final String ACC = "http://ns.oracle.com/AQ/schemas/access";
    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * Standalone commit and rollback requests, posted on their own or after another request in the
     * same Body.
     */
    static final String COMMIT = "<AQXmlCommit xmlns=\"" + ACC + "\"/>";
    static final String ROLLBACK = "<AQXmlRollback xmlns=\"" + ACC + "\"/>";
    static Server server;
    static String url;
    /**
     * Synchronized because the callback adds to it on a Jetty request thread while the test reads
     * it.
     */
    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void start() throws Exception {
        // setProperty returns the previous value, which is restored after start, or the property
        // is cleared when there was none.
        String script = System.setProperty("memdb.script", "src/main/jetty/aqxml-init.sql");
        // Port 0 lets the system choose a free port; the actual port is read back for the URL once
        // the server is started.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        // SESSIONS gives the HTTP sessions that Client's cookie keeps, and SECURITY creates the
        // security handler configured below.
        ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS | ServletContextHandler.SECURITY);
        ctx.addServlet(holder(new AQxmlStartServlet()), "/aqxml");
        // A second servlet instance with a user callback, mounted at /aqxmlcb so the plain
        // servlet's behaviour is unaffected.
        AQxmlStartServlet withCallback = new AQxmlStartServlet();
        withCallback.setUserCallback(new AQxmlCallback() {
            public void beforeAQOperation(HttpServletRequest req, HttpServletResponse res, AQxmlCallbackContext c) {
                calls.add("before " + c.parseRequestStream().getDocumentElement().getLocalName());
                // AQxmlException is wrapped because this callback method declares no checked
                // exception.
                try { c.setStyleSheet("text/xsl", "aq.xsl"); } catch (AQxmlException e) { throw new RuntimeException(e); }
            }
            public void afterAQOperation(HttpServletRequest req, HttpServletResponse res, AQxmlCallbackContext c) {
                calls.add("after " + c.getServerResponseDoc().getClass().getSimpleName());
            }
        });
        ctx.addServlet(holder(withCallback), "/aqxmlcb");
        UserStore users = new UserStore();
        // The user and role must match the credentials Client sends and the role the constraint
        // requires.
        users.addUser("aqxmlagent", new Password("welcome1"), new String[] {"aqagent"});
        HashLoginService login = new HashLoginService("aqxml");
        login.setUserStore(users);
        Constraint c = new Constraint(Constraint.__BASIC_AUTH, "aqagent");
        c.setAuthenticate(true);
        ConstraintMapping m = new ConstraintMapping();
        m.setConstraint(c);
        // The constraint covers every path, so each request needs BASIC authentication.
        m.setPathSpec("/*");
        ConstraintSecurityHandler sec = (ConstraintSecurityHandler) ctx.getSecurityHandler();
        sec.setLoginService(login);
        sec.setAuthenticator(new BasicAuthenticator());
        sec.addConstraintMapping(m);
        server.setHandler(ctx);
        // The script property must still be set here, because the servlets open the database
        // during start.
        server.start();                 // the servlets' init opens the database, running the script
        if (script == null) System.clearProperty("memdb.script"); else System.setProperty("memdb.script", script);
        url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/aqxml";
    }

    /**
     * Both servlets get the same database settings, so they work on the same queues.
     */
    static ServletHolder holder(AQxmlStartServlet s) {
        ServletHolder h = new ServletHolder(s);
        h.setInitParameter("db.user", "AQUSER");
        h.setInitParameter("db.password", "aquser");
        h.setInitParameter("db.sid", "AQXMLTEST");
        h.setInitParameter("db.host", "127.0.0.1");
        h.setInitParameter("db.port", "1521");
        return h;
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /** One HTTP session: the user's credentials and the session cookie. */
    static class Client {
        /**
         * Holds only the name=value part of the last Set-Cookie, resent with each later request to
         * stay in the same server session.
         */
        String cookie;
        final String path;
        Client() { this(url); }
        Client(String path) { this.path = path; }

        String http(String method, String body) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
            c.setRequestMethod(method);
            // Every request carries BASIC credentials for the user defined in start.
            c.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString("aqxmlagent:welcome1".getBytes(StandardCharsets.ISO_8859_1)));
            if (cookie != null) c.setRequestProperty("Cookie", cookie);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "text/xml");
                // The body is written as UTF-8 bytes.
                try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
            }
            String set = c.getHeaderField("Set-Cookie");
            if (set != null) cookie = set.split(";")[0];
            // Error statuses (400 and up) have their body on the error stream, so faults can still
            // be read and parsed.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
                // ISO-8859-1 maps each byte to one char, so parse can turn the text back into the
                // exact bytes received whatever encoding the XML declares.
                return b.toString("ISO-8859-1");
            }
        }

        /** POSTs the request elements in an IDAP envelope; returns the response document. */
        Document post(String... elements) throws Exception {
            return parse(http("POST", env(ENV, String.join("", elements))));
        }
    }

    static String env(String ns, String body) {
        return "<Envelope xmlns=\"" + ns + "\"><Body>" + body + "</Body></Envelope>";
    }

    /**
     * Namespace-aware parsing is required for the getElementsByTagNameNS lookups; a reply that is
     * not XML fails the test and shows the text.
     */
    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        try {
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new AssertionError("not XML: " + xml, e);
        }
    }

    /**
     * Builds an element with no namespace; inside req it inherits the access namespace declared on
     * the request element.
     */
    static String el(String tag, String... inner) {
        return "<" + tag + ">" + String.join("", inner) + "</" + tag + ">";
    }

    static String req(String tag, String... inner) {
        return "<" + tag + " xmlns=\"" + ACC + "\">" + String.join("", inner) + "</" + tag + ">";
    }

    /**
     * With commit set, an AQXmlCommit element inside the request makes it commit on its own.
     */
    static String send(String tag, String dest, String header, String payload, boolean commit) {
        return req(tag, el("producer_options", el("destination", dest)),
            el("message_set", msg(header, payload)), commit ? "<AQXmlCommit/>" : "");
    }

    /** A send or publish of several messages (each made by msg), committed. */
    static String sendAll(String tag, String dest, String... messages) {
        return req(tag, el("producer_options", el("destination", dest)), el("message_set", messages), "<AQXmlCommit/>");
    }

    static String msg(String header, String payload) {
        return el("message", el("message_header", header), el("message_payload", payload));
    }

    /**
     * A text message to JMS_TEXT_QUEUE with the given correlation, which later receives select by.
     */
    static String text(String corr, String body, boolean commit) {
        return send("AQXmlSend", "AQUSER.JMS_TEXT_QUEUE", el("correlation", corr),
            el("jms_text_message", el("text_data", body)), commit);
    }

    static String receive(String dest, String... options) {
        return req("AQXmlReceive", el("consumer_options", el("destination", dest), String.join("", options)));
    }

    static String byCorr(String corr) {
        return el("selector", el("correlation", corr));
    }

    /** Texts of all elements of that local name, in document order. */
    static List<String> all(Document d, String name) {
        List<String> r = new ArrayList<String>();
        // The wildcard namespace matches elements in any namespace or none, so callers need only
        // the local name.
        NodeList nl = d.getElementsByTagNameNS("*", name);
        for (int i = 0; i < nl.getLength(); i++) r.add(nl.item(i).getTextContent());
        return r;
    }

    static String one(Document d, String name) {
        List<String> r = all(d, name);
        // Returns null when no such element exists, so absent values compare unequal to any
        // expected text.
        return r.isEmpty() ? null : r.get(0);
    }

    static void assertOk(Document d) {
        // The serialized document is the failure message, so a failing status shows the whole
        // response.
        assertEquals(toString(d), "0", one(d, "status_code"));
    }

    static void assertFault(Document d, String code) {
        // A fault is recognized by the first child of Body being named Fault; the error code is
        // checked only when given.
        assertEquals(toString(d), "Fault", ((Element) d.getElementsByTagNameNS("*", "Body").item(0)).getFirstChild().getLocalName());
        if (code != null) assertEquals(toString(d), code, one(d, "error_code"));
    }

    static String toString(Document d) {
        return ((DOMImplementationLS) d.getImplementation()).createLSSerializer().writeToString(d);
    }

    @Test
    public void getPage() throws Exception {
        assertTrue(new Client().http("GET", null).contains("AQxmlServlet is working!"));
    }

    @Test
    public void sendsEachJmsMessageKindToItsQueue() throws Exception {
        ByteArrayOutputStream ser = new ByteArrayOutputStream();
        try (ObjectOutputStream o = new ObjectOutputStream(ser)) { o.writeObject("an object"); }
        // The serialized Java object is sent and compared as the hex text this helper produces.
        String serHex = AQxmlRawMessage.bArray2String(ser.toByteArray());
        String props = el("user_properties", el("property", el("name", "region"), el("string_value", "WEST")));
        // Each row: queue, payload element, the response element to read back, and its expected
        // text.
        String[][] kinds = {
            {"JMS_TEXT_QUEUE", el("jms_text_message", props, el("text_data", "a text")), "text_data", "a text"},
            {"JMS_BYTES_QUEUE", el("jms_bytes_message", el("bytes_data", "0A0B0C")), "bytes_data", "0A0B0C"},
            {"JMS_MAP_QUEUE", el("jms_map_message", el("map_data", el("item", el("name", "qty"), el("int_value", "3")))), "int_value", "3"},
            {"JMS_OBJECT_QUEUE", el("jms_object_message", el("ser_object_data", serHex)), "ser_object_data", serHex}};
        Client c = new Client();
        for (String[] k : kinds) {
            Document d = c.post(send("AQXmlSend", "AQUSER." + k[0], el("correlation", "KIND"), k[1], true));
            assertOk(d);
            assertEquals("AQUSER." + k[0], one(d, "destination"));
            assertEquals(1, all(d, "message_id").size());
            // The receive and a commit go in one Body, so the message is removed for good and
            // later kinds start from an empty queue.
            d = c.post(receive("AQUSER." + k[0], byCorr("KIND")), COMMIT);
            assertOk(d);
            assertEquals("1", one(d, "message_count"));
            // Compared upper-cased so hex digits returned in either case match.
            assertEquals(k[3].toUpperCase(), one(d, k[2]).toUpperCase());
        }
        // a send after a receive in one Body takes its payload kind from its own message
        Document d = c.post(receive("AQUSER.JMS_TEXT_QUEUE", byCorr("KIND")), text("KIND", "after a receive", true));
        // Statuses come back in request order: the receive, whose message was already taken in the
        // loop, gets -1, and the send after it still gets 0.
        assertEquals(Arrays.asList("-1", "0"), all(d, "status_code"));
    }

    @Test
    public void publishesToRecipientsAndToSubscribers() throws Exception {
        Client c = new Client();
        String corr = el("correlation", "PUB");
        // in one request: the second message has no recipients of its own
        assertOk(c.post(sendAll("AQXmlPublish", "AQUSER.JMS_TOPIC",
            msg(corr + el("recipient_list", el("recipient", el("agent_name", "RCPT"))), el("jms_text_message", el("text_data", "to RCPT"))),
            msg(corr, el("jms_text_message", el("text_data", "to subscribers"))))));
        // The first consumer gets only the message addressed to it, even with a batch of 5; the
        // message without a recipient list goes to the subscribers only.
        Document d = c.post(receive("AQUSER.JMS_TOPIC", el("consumer_name", "RCPT"), byCorr("PUB"), el("batch_size", "5")));
        assertEquals(Collections.singletonList("to RCPT"), all(d, "text_data"));
        d = c.post(receive("AQUSER.JMS_TOPIC", el("consumer_name", "SUB2"), byCorr("PUB"), el("batch_size", "5")));
        assertEquals(Collections.singletonList("to subscribers"), all(d, "text_data"));
        c.post(COMMIT);
    }

    @Test
    public void receivesWithSelectorsModesNavigationAndWait() throws Exception {
        Client c = new Client();
        List<String> ids = new ArrayList<String>();
        // Each send commits on its own and its message id is kept in send order.
        for (int i = 1; i <= 3; i++)
            ids.add(one(c.post(text("NAV-" + i, "m" + i, true)), "message_id"));
        String nav = el("selector", el("condition", "JMSCorrelationID LIKE 'NAV-%'"));
        // Browsing with NEXT_MESSAGE and a batch of 2 returns the first two NAV messages in send
        // order without removing them.
        Document d = c.post(receive("AQUSER.JMS_TEXT_QUEUE", el("dequeue_mode", "BROWSE"),
            el("navigation_mode", "NEXT_MESSAGE"), nav, el("batch_size", "2")));
        assertEquals("2", one(d, "message_count"));
        assertEquals(ids.subList(0, 2), all(d, "message_id"));
        // LOCKED keeps the message from other sessions until this transaction ends
        d = c.post(receive("AQUSER.JMS_TEXT_QUEUE", el("dequeue_mode", "LOCKED"), byCorr("NAV-1")));
        assertEquals(ids.get(0), one(d, "message_id"));
        Client other = new Client();
        // A second Client is a second session, so it cannot see the locked message.
        assertEquals("0", one(other.post(receive("AQUSER.JMS_TEXT_QUEUE", byCorr("NAV-1"))), "message_count"));
        // Rolling back releases the lock, so the locked message can be taken again.
        assertOk(c.post(ROLLBACK));
        d = other.post(receive("AQUSER.JMS_TEXT_QUEUE", el("selector", el("message_id", ids.get(1)))), COMMIT);
        assertEquals(Collections.singletonList("m2"), all(d, "text_data"));
        // The second message was removed by id above, so a removing receive of every NAV message
        // returns the first and third.
        d = other.post(receive("AQUSER.JMS_TEXT_QUEUE", el("dequeue_mode", "REMOVE"), nav, el("batch_size", "10")), COMMIT);
        assertEquals(Arrays.asList("m1", "m3"), all(d, "text_data"));
        long t0 = System.currentTimeMillis();
        d = other.post(receive("AQUSER.JMS_TEXT_QUEUE", el("wait_time", "1"), nav));
        // A 1 s wait on an empty match ends with status -1 and error 25228; the 900 ms bound
        // allows for clock granularity.
        assertTrue(System.currentTimeMillis() - t0 >= 900);
        assertEquals("-1", one(d, "status_code"));
        assertEquals("25228", one(d, "error_code"));
        // a waiting receive gets the message committed meanwhile
        FutureTask<Document> waiting = new FutureTask<Document>(
            () -> other.post(receive("AQUSER.JMS_TEXT_QUEUE", el("wait_time", "10"), byCorr("NAV-4")), COMMIT));
        new Thread(waiting).start();
        Thread.sleep(300);
        assertOk(c.post(text("NAV-4", "m4", true)));
        assertEquals("m4", one(waiting.get(), "text_data"));
    }

    @Test
    public void commitsAndRollsBackAcrossRequestsOfOneSession() throws Exception {
        Client a = new Client(), b = new Client();
        // The send without commit stays pending in this Client's server session across requests,
        // so the other Client sees nothing until the commit request.
        assertOk(a.post(text("TX-1", "t1", false)));
        assertEquals("0", one(b.post(receive("AQUSER.JMS_TEXT_QUEUE", byCorr("TX-1"))), "message_count"));
        assertOk(a.post(COMMIT));
        assertEquals("t1", one(b.post(receive("AQUSER.JMS_TEXT_QUEUE", byCorr("TX-1")), COMMIT), "text_data"));
        assertOk(a.post(text("TX-2", "t2", false)));
        // The rollback discards the pending send, so the other Client never receives the second
        // message.
        assertOk(a.post(ROLLBACK));
        assertEquals("0", one(b.post(receive("AQUSER.JMS_TEXT_QUEUE", byCorr("TX-2"))), "message_count"));
    }

    @Test
    public void sendsRawAndObjectPayloadsThroughTheQueueApi() throws Exception {
        Client c = new Client();
        // in one request: only the first message has a sender
        assertOk(c.post(sendAll("AQXmlSend", "AQUSER.RAW_QUEUE",
            msg(el("correlation", "R1") + el("sender_id", el("agent_name", "GATE_A")), el("raw", "CAFE01")),
            msg(el("correlation", "R2"), el("raw", "CAFE02")))));
        // The correlation selector R_ returns both messages, R1 and R2.
        Document d = c.post(receive("AQUSER.RAW_QUEUE", byCorr("R_"), el("batch_size", "2")), COMMIT);
        assertEquals(Arrays.asList("CAFE01", "CAFE02"), all(d, "raw"));
        assertEquals(Collections.singletonList("GATE_A"), all(d, "agent_name"));
        // An object payload is written as an element named after the type, with one child per
        // attribute.
        assertOk(c.post(send("AQXmlSend", "AQUSER.ORDER_QUEUE", el("correlation", "O"),
            el("ORDER_T", el("ID", "7"), el("ITEM", "pen")), true)));
        d = c.post(receive("AQUSER.ORDER_QUEUE", byCorr("O")), COMMIT);
        assertEquals("pen", one(d, "ITEM"));
        assertEquals("7", one(d, "ID"));
        // A correlation selector of R on the raw queue is answered with fault 436.
        assertFault(c.post(receive("AQUSER.RAW_QUEUE", byCorr("R"))), "436");
    }

    @Test
    public void registersForNotification() throws Exception {
        Client c = new Client();
        Document d = c.post(req("AQXmlRegister", el("register_options", el("destination", "AQUSER.JMS_TEXT_QUEUE"),
            el("notify_url", "http://127.0.0.1/notify")), COMMIT));
        assertOk(d);
        // The status is returned inside AQXmlRegisterResponse.
        assertEquals("AQXmlRegisterResponse", ((Element) d.getElementsByTagNameNS(ACC, "status_response").item(0).getParentNode()).getLocalName());
        // Registering for notification on the topic is answered with fault 427.
        assertFault(c.post(req("AQXmlRegister", el("register_options", el("destination", "AQUSER.JMS_TOPIC"),
            el("notify_url", "http://127.0.0.1/notify")))), "427");
    }

    @Test
    public void pushRecordsTheSequenceNumberThatUtilReadsBack() throws Exception {
        // the push is the first use of its queue, made here through the queue API
        DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
        // The push queue is created here through the queue API and committed before the push
        // request is sent.
        Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:AQXMLTEST", "AQUSER", "aquser");
        AQOracleSession s = (AQOracleSession) new AQOracleDriver().createAQSession(conn);
        AQQueueTable t = s.createQueueTable("AQUSER", "PUSH_QT", new AQQueueTableProperty("SYS.AQ$_JMS_TEXT_MESSAGE"));
        ((AQOracleQueue) s.createQueue(t, "PUSH_QUEUE", new AQQueueProperty())).start();
        conn.commit();
        conn.close();
        Client c = new Client();
        // Pushes one text message with sequence number 5, database link and source queue id 42;
        // the sequence-number request below asks for these same values.
        Document d = c.post(req("AQXmlPush", el("push_options", el("destination", "AQUSER.PUSH_QUEUE"),
            el("sequence_number", "5"), el("database_link", "REMOTE.DB"), el("source_qid", "42")),
            el("message_set", el("message", el("message_header", el("correlation", "PUSH")),
                el("message_payload", el("jms_text_message", el("text_data", "pushed"))))), COMMIT));
        assertOk(d);
        assertEquals(1, all(d, "message_id").size());
        String[] r = new String[1];
        // seqNumRequest writes the request XML into r[0], which is posted as is.
        AQxmlUtil.seqNumRequest("REMOTE.DB", "AQUSER.PUSH_QUEUE", 42, r);
        String resp = c.http("POST", r[0]);
        d = parse(resp);
        assertEquals("42", one(d, "source_qid"));
        assertEquals("REMOTE.DB", one(d, "database_link"));
        long[] seq = new long[1];
        // Status starts at -9, so reading 0 proves decodeSeqnumResp wrote it.
        int[] status = {-9}, typ = new int[1], code = new int[1];
        AQxmlUtil.decodeSeqnumResp(resp, seq, status, typ, code, new String[1]);
        assertEquals(0, status[0]);
        // The sequence number recorded by the push, 5, is the one read back.
        assertEquals(5, seq[0]);
        assertEquals("pushed", one(c.post(receive("AQUSER.PUSH_QUEUE", byCorr("PUSH")), COMMIT), "text_data"));
    }

    @Test
    public void utilBuildsRequestsAndDecodesResponses() throws Exception {
        Client c = new Client();
        String[] r = new String[1];
        // getTypeInfo builds the request in r[0]; the decoded response must give status 0, rc 0
        // and a 16-byte toid.
        AQxmlUtil.getTypeInfo("AQUSER.ORDER_QUEUE", r);
        String resp = c.http("POST", r[0]);
        byte[][] toid = new byte[1][], tds = new byte[1][];
        int[] version = new int[1], rc = {-9}, status = {-9}, typ = new int[1], code = new int[1];
        String[] msg = new String[1];
        AQxmlUtil.decodeQtypeResp(resp, toid, version, tds, rc, status, typ, code, msg);
        assertEquals(resp, 0, status[0]);
        assertEquals(0, rc[0]);
        assertEquals(16, toid[0].length);
        assertEquals("AQUSER.ORDER_QUEUE", one(parse(resp), "destination"));
        // An uncommitted send that the rollback request then discards.
        c.post(text("UTIL", "u", false));
        AQxmlUtil.rollbackRequest(r);
        AQxmlUtil.decodeRollbackResp(c.http("POST", r[0]), status, typ, code, msg);
        assertEquals(0, status[0]);
        AQxmlUtil.commitRequest(r);
        // Reset to -9 so the assertion sees the value decoded from the commit response and not the
        // rollback's 0.
        status[0] = -9;
        AQxmlUtil.decodeCommitResp(c.http("POST", r[0]), status, typ, code, msg);
        // The commit after the rollback is answered with status -1 and code 401, and the discarded
        // message is never received.
        assertEquals(-1, status[0]);
        assertEquals(401, code[0]);
        assertEquals("0", one(c.post(receive("AQUSER.JMS_TEXT_QUEUE", byCorr("UTIL"))), "message_count"));
    }

    @Test
    public void receivesAMapMessageWithABytesItem() throws Exception {
        DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
        QueueConnection qc = AQjmsQueueConnectionFactory.createQueueConnection(
            DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:AQXMLTEST", "AQUSER", "aquser"));
        // A transacted JMS session, so the map message reaches the queue only at qs.commit.
        QueueSession qs = qc.createQueueSession(true, 0);
        MapMessage m = qs.createMapMessage();
        m.setBytes("blob", new byte[] {1, 2});
        m.setInt("qty", 3);
        m.setJMSCorrelationID("MAPB");
        qs.createSender(((AQjmsSession) qs).getQueue("AQUSER", "JMS_MAP_QUEUE")).send(m);
        qs.commit();
        qc.close();
        Document d = new Client().post(receive("AQUSER.JMS_MAP_QUEUE", byCorr("MAPB")), COMMIT);
        // Map items come back by name in the order set, the bytes item first.
        assertEquals(Arrays.asList("blob", "qty"), all(d, "name"));
        assertEquals("3", one(d, "int_value"));
    }

    @Test
    public void receiveAndPageGiveTimesOnATwentyFourHourClock() throws Exception {
        TimeZone home = TimeZone.getDefault();
        // a zone where it is now two in the afternoon
        int offset = (int) ((14 + 24 - System.currentTimeMillis() / 3600000 % 24) % 24);
        // %+03d formats the offset with a sign and two digits, as in GMT+11:00 or GMT-06:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        try {
            Client c = new Client();
            assertOk(c.post(text("CLOCK", "now", true)));
            String sent = one(c.post(receive("AQUSER.JMS_TEXT_QUEUE", byCorr("CLOCK")), COMMIT), "timestamp");
            String page = c.http("GET", null);
            // The time on the page starts 10 characters after working! (the word plus two spaces)
            // and ends at the first <br>.
            String shown = page.substring(page.indexOf("working!  ") + 10, page.indexOf("<br>"));
            for (String time : new String[] {sent, shown}) {
                // Parsing with HH rejects nothing but reads the hour as 24-hour; at 14:00 a
                // 12-hour clock would print 02 and the result would be 12 hours off, failing the
                // 60 s bound.
                long at = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(time).getTime();
                assertTrue(time, Math.abs(System.currentTimeMillis() - at) < 60000);
            }
        } finally {
            // The default zone is restored even when an assertion fails, so other tests run in the
            // usual zone.
            TimeZone.setDefault(home);
        }
    }

    @Test
    public void acceptsCommentsSignaturesAndRawMessagesWithoutAHeader() throws Exception {
        Client c = new Client();
        // An XML comment before Body is accepted under both envelope namespaces.
        for (String ns : new String[] {ENV, SOAP})
            assertOk(parse(c.http("POST", "<Envelope xmlns=\"" + ns + "\"><!-- c --><Body>" + text("CMT", "c", true) + "</Body></Envelope>")));
        // A signature element placed after the message payload must be accepted without changing
        // the send's result.
        String sig = el("Signature", el("SignedInfo", "<CanonicalizationMethod Algorithm=\"c\"/><SignatureMethod Algorithm=\"s\"/>",
            el("Reference", "<DigestMethod Algorithm=\"d\"/>", el("DigestValue", "0A"))), el("SignatureValue", "0B"));
        assertOk(c.post(sendAll("AQXmlSend", "AQUSER.JMS_TEXT_QUEUE", el("message", el("message_header", el("correlation", "SIG")),
            el("message_payload", el("jms_text_message", el("text_data", "signed"))), sig))));
        // A RAW message with no message_header is accepted, and its message id is then used to
        // receive it.
        Document d = c.post(sendAll("AQXmlSend", "AQUSER.RAW_QUEUE", el("message", el("message_payload", el("raw", "CAFE09")))));
        assertOk(d);
        assertEquals("CAFE09", one(c.post(receive("AQUSER.RAW_QUEUE",
            el("selector", el("message_id", one(d, "message_id")))), COMMIT), "raw"));
    }

    @Test
    public void answersASoapEnvelopeInSoap() throws Exception {
        Document d = parse(new Client().http("POST", env(SOAP, text("SOAP", "over soap", true))));
        // An envelope in the SOAP namespace is answered in the SOAP namespace.
        assertEquals(SOAP, d.getDocumentElement().getNamespaceURI());
        assertOk(d);
    }

    @Test
    public void answersBadRequestsWithAFault() throws Exception {
        Client c = new Client();
        assertFault(c.post(receive("AQUSER.NO_SUCH_QUEUE")), null);
        // a failed request stops the rest of the Body
        assertFault(c.post(receive("AQUSER.NO_SUCH_QUEUE"), text("ABORT", "x", true)), null);
        assertEquals("0", one(c.post(receive("AQUSER.JMS_TEXT_QUEUE", byCorr("ABORT"))), "message_count"));
        // A queue name without a schema is answered with fault 414.
        assertFault(c.post(receive("JMS_TEXT_QUEUE")), "414");
        assertFault(parse(c.http("POST", env(ENV, "<other xmlns=\"urn:other\"/>"))), null);
        // an element of the access namespace that is no request, in either envelope
        assertFault(c.post(req("AQXmlFetchAll")), "404");
        assertFault(parse(c.http("POST", env(SOAP, req("AQXmlPeek")))), "404");
    }

    @Test
    public void runsTheUserCallbackAroundEachOperation() throws Exception {
        // Cleared first because the list is shared across the class.
        calls.clear();
        // Appending cb to the base URL gives /aqxmlcb, the servlet with the callback.
        Client c = new Client(url + "cb");
        String resp = c.http("POST", env(ENV, text("CB", "called back", true)));
        // The stylesheet set in beforeAQOperation appears as a processing instruction in the
        // response.
        assertTrue(resp, resp.contains("<?xml-stylesheet type=\"text/xsl\" href=\"aq.xsl\"?>"));
        // The callback runs once before the operation, seeing the request's document element, and
        // once after, seeing the response document.
        assertEquals(Arrays.asList("before Envelope", "after AQxmlSendResponse"), calls);
        assertOk(parse(resp));
    }

    @Test
    public void javaClientSessionPostsASendAndAReceive() throws Exception {
        AQxmlSession s = new AQxmlSession(url, "aqxmlagent", "welcome1");
        AQxmlMessageHeader h = new AQxmlMessageHeader();
        h.setCorrelationID("CLIENT");
        AQxmlSendRequest send = new AQxmlSendRequest(new AQxmlProducerOption("AQUSER", "JMS_TEXT_QUEUE"),
            new AQxmlMessage[] {new AQxmlJmsTextMessage(h, new AQxmlMessagePropertyList(), "from the client")});
        // Auto-commit makes the client request carry its own commit, so the receive below can see
        // the message.
        send.setAutoCommit(true);
        assertOk(parse(s.postAQxmlRequest(send)));
        AQxmlConsumerOption opt = new AQxmlConsumerOption("AQUSER", "JMS_TEXT_QUEUE");
        opt.setCorrelation("CLIENT");
        AQxmlReceiveRequest receive = new AQxmlReceiveRequest(opt);
        receive.setAutoCommit(true);
        assertEquals("from the client", one(parse(s.postAQxmlRequest(receive)), "text_data"));
    }
}
