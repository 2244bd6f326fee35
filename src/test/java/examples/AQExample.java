/*
 * Creates a RAW queue table and queue on a local database, starts the queue and enqueues two UTF-8
 * texts. It commits, then dequeues and prints both texts without waiting and commits again. All
 * calls share one JDBC connection with auto-commit off, so the commits decide when the work takes
 * effect.
 */
package examples;

import java.sql.Connection;
import java.sql.DriverManager;

import oracle.AQ.AQDequeueOption;
import oracle.AQ.AQEnqueueOption;
import oracle.AQ.AQMessage;
import oracle.AQ.AQOracleDriver;
import oracle.AQ.AQOracleQueue;
import oracle.AQ.AQOracleSession;
import oracle.AQ.AQQueueProperty;
import oracle.AQ.AQQueueTable;
import oracle.AQ.AQQueueTableProperty;

/**
 * The queue API in short: create a queue table and a queue, start the
 * queue, enqueue two messages, then dequeue and print them.
 */
public class AQExample
{
  public static void main(String[] args) throws Exception
  {
    DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
    Connection conn = DriverManager.getConnection(
        "jdbc:oracle:thin:@localhost:1521:EXAMPLE", "scott", "tiger");
    // Auto-commit is off, so the enqueues and dequeues below stay pending until the explicit
    // commits.
    conn.setAutoCommit(false);
    AQOracleSession sess =
      (AQOracleSession) new AQOracleDriver().createAQSession(conn);

    AQQueueTable table = sess.createQueueTable("scott", "example_qt",
                                               new AQQueueTableProperty("RAW"));
    AQOracleQueue queue = (AQOracleQueue) sess.createQueue(table, "example_q",
                                                           new AQQueueProperty());
    queue.start();

    String[] texts = { "Hello", "World" };
    for (int i = 0; i < texts.length; i++) {
      AQMessage msg = queue.createMessage();
      byte[] bytes = texts[i].getBytes("UTF-8");
      msg.getRawPayload().setStream(bytes, bytes.length);
      // Visibility 2 ties the enqueue to the connection's transaction (AQTransactionTest shows
      // another connection sees it only after commit), so the commit that follows is needed.
      queue.enqueue(new AQEnqueueOption(2, null, null), msg);
    }
    conn.commit();

    AQDequeueOption opt = new AQDequeueOption();
    // A wait time of 0 makes each dequeue return at once instead of blocking; two dequeues match
    // the two messages enqueued.
    opt.setWaitTime(0);
    for (int i = 0; i < texts.length; i++) {
      AQMessage msg = queue.dequeue(opt);
      System.out.println("Dequeued: "
                         + new String(msg.getRawPayload().getBytes(), "UTF-8"));
    }
    conn.commit();

    // Closes in reverse order of creation: queue, then session, then the connection they use.
    queue.close();
    sess.close();
    conn.close();
  }
}
