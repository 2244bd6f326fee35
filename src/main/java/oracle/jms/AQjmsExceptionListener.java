package oracle.jms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
  * Forwards JMSExceptions to the client's actual
  * Exception Listener and periodically pings the
  * database connection to check that it is still alive.
  */
class AQjmsExceptionListener extends Thread
                             implements javax.jms.ExceptionListener
{
  /**
    * the default Ping Period
    */
  public static final long DEFAULT_PING_PERIOD = 2 * 60 * 1000;

  // ping query
  private static final String PING_QUERY =
                                 "SELECT banner FROM v$version where 1<>1";

  // statement to execute ping query
  private volatile PreparedStatement m_pstmt;

  // the actual Exception Listener for the client
  private javax.jms.ExceptionListener m_el;

  // the ping period
  private long m_period;

  // thread stop flag
  private volatile boolean m_stop = false;

  // is the listener thread suspended
  private volatile boolean m_suspended = true;

  // is an EL registered
  private volatile boolean m_registered = false;

  // database connection on which ping is executed
  private Connection m_dbConn;

  // general db conn
  private AQjmsGeneralDBConnection m_genConn;

  AQjmsExceptionListener(AQjmsGeneralDBConnection genConn)
    throws javax.jms.JMSException
  {
    m_period = AQjmsExceptionListener.DEFAULT_PING_PERIOD;
    m_genConn = genConn;
    m_dbConn = genConn.getDBConnection();

    try {
      // initialize the prepared statement from connection
      m_pstmt = m_dbConn.prepareStatement(AQjmsExceptionListener.PING_QUERY);

      // allow the query 1 second to complete
      m_pstmt.setQueryTimeout(1);
    } catch (java.sql.SQLException sqlEx) {
      AQjmsOracleDebug.traceEx(3,
                               "AQjmsExceptionListener constructor", sqlEx);
      // return as AQjmsException
      throw new AQjmsException(sqlEx);
    }
  }

  /**
    * closes the Exception Listener
    */
  void close()
  {
    try {
      if (!m_stop)
      {
        // signal the run loop to stop
        m_stop = true;

        if (this.isAlive())
        {
          // interrupt all inner activity
          this.interrupt();

          try {
            // wait 500ms for the thread to stop
            this.join(500);
          } catch (java.lang.InterruptedException iEx) {
            AQjmsOracleDebug.trace(5,
              "AQjmsExceptionListener",
              "in close, InterruptedException caught");
          }
        }
      }

      if (null != m_pstmt)
      {
        try {
          m_pstmt.close();
        } catch (SQLException sqlEx) {
          // ignore
        }
        // set the prepared statement to null
        m_pstmt = null;
      }

      try {
        // release general DB connection
        m_genConn.close();
      } catch (JMSException jmsEx) {
        // ignore this
      }
    } catch (Exception e) {
      // ignore to not bother the application
    }
  }

  public void finalize() throws Throwable
  {
    try {
      this.close();
    } finally {
      super.finalize();
    }
  }

  /**
    * returns the actual exception listener
    *
    * @return the actual Exception Listener
    */
  javax.jms.ExceptionListener getExceptionListener()
  {
    return m_el;
  }

  /**
    * returns the ping period
    *
    * @return the ping period
    */
  long getPingPeriod()
  {
    return m_period;
  }

  /**
    * receives the exceptions from JMS and sends them
    * to the actual exception listener
    *
    * @param jmsEx the exception to be sent to the
    *        actual Exception Listener
    */
  public synchronized void onException(JMSException jmsEx)
  {
    if (null != m_el)
    {
      try {
        m_el.onException(jmsEx);
      } catch (RuntimeException rte) {
        AQjmsOracleDebug.traceEx(2,
                                 "Exception thrown by onException()", rte);
        throw rte;
      } catch (Error err) {
        AQjmsOracleDebug.traceErr(2,
                                  "Error thrown by onException()", err);
        throw err;
      }
    }
  }

  /**
    * resumes the exception listener thread.
    */
  synchronized void resumeExceptionListener()
  {
    if (m_suspended)
    {
      m_suspended = false;
    }
  }

  /**
    * run() method for the thread
    */
  public void run()
  {
    int i = 0;

    while (!m_stop)
    {
      try {
        // sleep for ping period
        this.sleep(m_period);

        if (m_registered && (!m_suspended))
        {
          AQjmsOracleDebug.trace(5,
                                 "AQjmsExceptionListener",
                                 "executing query");
          PreparedStatement pstmt = m_pstmt;
          if (null == pstmt || m_stop) return;
          pstmt.executeQuery();
          AQjmsOracleDebug.trace(5,
                                 "AQjmsExceptionListener",
                                 "done executing query");
        }
      } catch (InterruptedException e) {
        if (m_stop)
        {
          AQjmsOracleDebug.trace(5,
                                 "AQjmsExceptionListener",
                                 "run stopped");
          return;
        }
      } catch (SQLException sqlEx) {
        if (m_stop) return;
        JMSException jmsEx = new JMSException(sqlEx.toString());
        this.onException(jmsEx);
        m_stop = true;
      }
    }
  }

  /**
    * sets an exception listener
    *
    * @param el the ExceptionListener interface
    *
    */
  synchronized void setExceptionListener(ExceptionListener el)
  {
    if (null == el)
    {
      m_registered = false;
      // exception listener no longer exists on this connection
    } else {
      m_registered = true;

      if (this.getState() == Thread.State.NEW)
      {
         this.start();
      }
    }

    m_el = el;
  }

  /**
    * sets the ping period
    *
    * @param period the period of ping in milliseconds
    *
    */
  void setPingPeriod(long period)
  {
    if (period <= 0) return;
    m_period = period;
    this.interrupt(); // a sleep in progress starts again with the new period
  }

  /**
    * suspends the exception listener thread.
    */
  synchronized void suspendExceptionListener()
  {
    m_suspended = true;
  }
}
