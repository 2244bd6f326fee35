package oracle.jms;

import java.util.Enumeration;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import oracle.AQ.AQQueueTable;
import oracle.AQ.AQQueueTableProperty;

/**
 * What the JMS tests share: a queue table and a started queue or topic in
 * it, made through the session as a JMS client makes them, the JMS error
 * code of a failing call, the text of a message, the length of an enumeration.
 */
final class JmsTestSupport
{
  private JmsTestSupport()
  {
  }

  interface Call
  {
    void run() throws Exception;
  }

  /* creates queue table <name>_qt of the payload type and queue (or topic) <name> in it, and starts it */
  static AQjmsDestination destination(Session s, String name, String payload_type,
                                      boolean topic) throws Exception
  {
    AQjmsSession sess = (AQjmsSession) s;
    AQQueueTableProperty qt_prop = new AQQueueTableProperty(payload_type);
    qt_prop.setMultiConsumer(topic);
    qt_prop.setSortOrder("PRIORITY,ENQ_TIME");
    AQQueueTable qt = sess.createQueueTable("scott", name + "_qt", qt_prop);
    Destination d = topic
      ? (Destination) sess.createTopic(qt, name, new AQjmsDestinationProperty())
      : sess.createQueue(qt, name, new AQjmsDestinationProperty());
    ((AQjmsDestination) d).start(s, true, true);
    return (AQjmsDestination) d;
  }

  /* the JMS error code (or the code its message starts with) of the exception the call throws; null if none */
  static String error(Call call) throws Exception
  {
    try {
      call.run();
    }
    catch (JMSException e) {
      String m = String.valueOf(e.getMessage());
      return e.getErrorCode() != null ? e.getErrorCode()
        : m.matches("JMS-\\d+:.*") ? m.substring(4, m.indexOf(':')) : "";
    }
    return null;
  }

  static String text(Message m) throws JMSException
  {
    return m == null ? null : ((TextMessage) m).getText();
  }

  static int count(Enumeration e)
  {
    int n = 0;
    for (; e.hasMoreElements(); e.nextElement())
      n++;
    return n;
  }
}
