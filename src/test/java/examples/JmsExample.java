/*
 * Sends one text message through JMS and receives it back. It builds a queue connection factory
 * for a local database and opens a non-transacted session. Through the provider session it creates
 * a queue table with a JMS text payload and a queue in it, then starts the queue. A sender puts
 * the message and a receiver reads it after the connection is started.
 */
package examples;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import oracle.AQ.AQQueueTable;
import oracle.AQ.AQQueueTableProperty;
import oracle.jms.AQjmsDestination;
import oracle.jms.AQjmsDestinationProperty;
import oracle.jms.AQjmsFactory;
import oracle.jms.AQjmsSession;

/**
 * The JMS API in short: a queue connection factory, a queue table and a
 * queue made through the session, one text message sent and received.
 */
public class JmsExample
{
  public static void main(String[] args) throws Exception
  {
    QueueConnectionFactory factory =
      AQjmsFactory.getQueueConnectionFactory("localhost", "JMSEXAMPLE", 1521, "thin");
    QueueConnection conn = factory.createQueueConnection("scott", "tiger");
    QueueSession sess = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

    // The payload type of the queue table must be the JMS text type for createTextMessage payloads
    // to be stored.
    AQQueueTable table = ((AQjmsSession) sess).createQueueTable(
      "scott", "jms_example_qt", new AQQueueTableProperty("SYS.AQ$_JMS_TEXT_MESSAGE"));
    Queue queue = ((AQjmsSession) sess).createQueue(
      table, "jms_example_q", new AQjmsDestinationProperty());
    ((AQjmsDestination) queue).start(sess, true, true);

    QueueSender sender = sess.createSender(queue);
    sender.send(sess.createTextMessage("Hello, JMS"));

    // The connection is started before receiving, because JMS delivers nothing to consumers of a
    // stopped connection.
    conn.start();
    QueueReceiver receiver = sess.createReceiver(queue);
    // Waits up to 5000 ms for the message just sent.
    TextMessage msg = (TextMessage) receiver.receive(5000);
    System.out.println("Received: " + msg.getText());

    conn.close();
  }
}
