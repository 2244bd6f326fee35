package oracle.AQ;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * What the queue-API tests share: a connection of the stand-in driver to
 * the database named by the SID, a session on it, a started queue in a
 * queue table of its own, and the error code of a failing call.
 */
final class AQTestSupport
{
  private AQTestSupport()
  {
  }

  static Connection connect(String sid) throws Exception
  {
    DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
    Connection conn = DriverManager.getConnection(
        "jdbc:oracle:thin:@localhost:1521:" + sid, "scott", "tiger");
    conn.setAutoCommit(false);
    return conn;
  }

  static AQOracleSession session(Connection conn) throws AQException
  {
    return (AQOracleSession) new AQOracleDriver().createAQSession(conn);
  }

  /* creates queue table <name>_qt of the payload type and queue <name> in it, and starts it */
  static AQOracleQueue startedQueue(AQOracleSession sess, String name,
                                    String payload_type, boolean multi)
    throws AQException
  {
    AQQueueTableProperty qt_prop = new AQQueueTableProperty(payload_type);
    qt_prop.setMultiConsumer(multi);
    qt_prop.setSortOrder("PRIORITY,ENQ_TIME");
    AQQueueTable qt = sess.createQueueTable("scott", name + "_qt", qt_prop);
    AQOracleQueue q = (AQOracleQueue) sess.createQueue(qt, name,
                                                       new AQQueueProperty());
    q.start();
    return q;
  }

  static AQDequeueOption noWait()
  {
    AQDequeueOption opt = new AQDequeueOption();
    opt.setWaitTime(0);
    return opt;
  }

  interface Call
  {
    void run() throws Exception;
  }

  /* the error code of the AQException the call throws; 0 if none */
  static int error(Call call) throws Exception
  {
    try {
      call.run();
    }
    catch (AQException e) {
      return e.getErrorCode();
    }
    return 0;
  }
}
