/*
 * Runs a loop on its own thread that delivers messages from one consumer to a MessageListener.
 * Each pass in run calls dispatchOneMsg, which holds this object's monitor, takes the consumer's
 * receive lock, receives one message and calls onMessage. In acknowledge modes 1 and 3 it then
 * commits, or rolls back if the listener threw. The pass reports the message or failure to a
 * DispatchScheduler, whose next sleep time decides how long doSleep waits on m_sleepObj. preClose
 * and setMessageListener(null) notify m_sleepObj to end a wait early, and the loop stops once the
 * worker is closed, the listener is null or the receive lock throws IllegalStateException.
 */
package oracle.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

class AQjmsListenerWorker extends AQjmsObject implements Runnable
{
  private AQjmsConsumer             m_consumer;   
  private MessageListener           m_listener; // protected by this
  /**
   * Supplies the sleep time between passes and collects received messages and failures. run calls
   * it without a null check.
   */
  private DispatchScheduler         m_scheduler;
  private AQjmsSession              m_sess;
  /**
   * Monitor used only for the timed wait between dispatches and the wake-ups that cut it short.
   */
  private Object                    m_sleepObj = new Object();
  /**
   * The thread running this worker; when a ThreadProxy launches the worker, this is whatever the
   * proxy returned.
   */
  private Thread                    m_workThread;

  AQjmsListenerWorker(AQjmsSession sess, AQjmsConsumer cons, 
		      MessageListener lsnr) throws JMSException
  {
    this(sess, cons, lsnr, null);
  }

  AQjmsListenerWorker(AQjmsSession sess, AQjmsConsumer cons, 
		      MessageListener lsnr, DispatchScheduler scheduler) 
       throws JMSException
  {
    super("AQjmsListenerWorker", cons);

    m_sess = sess;

    m_consumer = cons;
    m_listener = lsnr;
    m_scheduler = scheduler;

    // With no scheduler given, a default setting of 2 selects AQjmsStatScheduler, and any other
    // value selects AQjmsSimpleScheduler.
    if (scheduler == null)
    {
      // 2 selects the statistics-based scheduler
      if (AQjmsConstants.getDefaultScheduler() == 2)
      {
        m_scheduler = new AQjmsStatScheduler(null);
        AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.constructor", 
          "Using AQjmsStatScheduler as the DispatchScheduler");
      }
      else
      {
        m_scheduler = new AQjmsSimpleScheduler(null);
        AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.constructor", 
          "Using AQjmsSimpleScheduler as the DispatchScheduler");
      }
    }
    // Attaching to the consumer ties this worker to the consumer's lifecycle.
    AQjmsObject obj = (AQjmsObject) cons;
    obj.attach(this);
  }

  /* 
   * each lock is expected to last for one dispatching period.
   * it will terminate upon the caller has issued closed on
   * this listener worker
   * 
   * RETURN VALUE: true if the caller can continue with the
   * next dispatching, false otherwise.
   */
  private synchronized boolean dispatchOneMsg() 
  {
    // -1 is the wait time passed to lockReceive.
    long waitTime = -1;

    AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.dispatchOneMsg", "entry");
    // check if we need to stop
    if (isClosed() || m_listener == null)
    {
      AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.dispatchOneMsg",
        "consumer is closed or listener is set to null, EXIT");
      // Returning false ends the run loop.
      return false;
    }

    try
    {
      // acquire the receive lock on the consumer
      ((AQjmsObject)m_consumer).lockReceive("ListenerWorker.dispatchOneMsg", 
        waitTime);
    }
    catch (javax.jms.IllegalStateException jmse)
    {
      // return false to indicate that the caller can't continue
      return false;
    }
    catch (Exception e)
    {
      AQjmsOracleDebug.traceEx(3,
        "ListenerWorker.dispatchOneMsg: Error in acquiring the lock.", e);
      
      // A lock failure other than IllegalStateException is reported as exception type 1, and true
      // lets the loop sleep and retry.
      feedSchedulerException(1, e);
      return true;
    }

    AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.dispatchOneMsg", 
	"lockReceive returns, got the lock");

    Message msg = null;

    try
    {
      msg = m_consumer.receiveForListener();
    }
    catch (Exception e)
    {
      AQjmsOracleDebug.traceEx(3, 
        "ListenerWorker.dispatchOneMsg: Error in receiving message", e);

      // The receive lock was taken above, so it must be released on this path before returning, or
      // no later dispatch could lock the consumer.
      feedSchedulerException(1, e);

      ((AQjmsObject)m_consumer).unlock("ListenerWorker.dispatchOneMsg");

      // return control to caller for with a return value to continue
      return true;
    }

    // The trace is wrapped separately because getJMSMessageID can throw, and a tracing failure
    // must not abort delivery.
    try
    {
      AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.dispatchOneMsg", 
        "Received the message: "+(msg==null?"null message":msg.getJMSMessageID()));
    }
    catch (Exception e)
    {
    }

    // The scheduler is fed even when no message arrived, so an empty receive also counts toward
    // its next sleep time.
    feedSchedulerData(msg);

    if (msg != null)
    {
      Exception listenerException = null;

      try 
      {
        // startListener and stopListener bracket onMessage, and the finally block makes
        // stopListener run even if the listener throws.
        m_sess.startListener();
        AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.dispatchOneMsg", 
          "Before calling onMessage method");
        m_listener.onMessage(msg);
        AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.dispatchOneMsg", 
          "After calling onMessage method");
      }
      catch (Exception e) 
      {
        AQjmsOracleDebug.traceEx(3, 
          "ListenerWorker.dispatchOneMsg: error in onMessage"+
          " of MessageListener class", e);
        listenerException = e;
      }
      finally
      {
        m_sess.stopListener();
      }

      try
      {
        // acknowledge, or recover if the acknowledge mode is 1 or 3
        int mode = m_sess.getAcknowledgeMode();
        // 1 and 3 are the JMS AUTO_ACKNOWLEDGE and DUPS_OK_ACKNOWLEDGE codes. In those modes the
        // worker commits after a successful onMessage and rolls back after a failed one. In other
        // modes the session is left untouched.
        if (mode == 1 || mode == 3)
        {
          if (listenerException == null)
          {
            m_sess.forceCommit();
            AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.dispatchOneMsg", 
              "acknowledged the message just received.");
          }
          else
          {
            m_sess.forceRollback();
            AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.dispatchOneMsg", 
              "recover the message just received.");
            // A listener failure is reported as exception type 2, separate from the receive and
            // lock failures reported as type 1.
            feedSchedulerException(2, listenerException);
          }
        }
      }
      catch (Exception e)
      {
        // Commit or rollback errors are only traced, so the consumer unlock below still runs and
        // the loop continues.
        AQjmsOracleDebug.traceEx(3, "ListenerWorker.dispatchOneMsg: error in"+
          " acknowledgement or recovery after onMessage", e);
      }
    }
    ((AQjmsObject)m_consumer).unlock("ListenerWorker.dispatchOneMsg");
    AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.dispatchOneMsg", 
        "unlock the session and EXIT");
    // Reaching the end, with or without a message, tells run to continue.
    return true;
  }

  private void doSleep(long sleepTime)
  {
    // waits on m_sleepObj so that preClose can wake the worker early
    synchronized (m_sleepObj) 
    {
      // The check runs under m_sleepObj, and setMessageListener sets the listener before notifying
      // under the same lock. So either the cleared listener is seen here, or the worker is already
      // waiting when the notify arrives.
      if (isClosed() || m_listener == null)
      {
        AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.doSleep",
          "consumer is closed or listener is set to null, EXIT");
        return;
      }
      try
      {
        AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.doSleep",
          "try to wait for " + sleepTime + " milliseconds");
        m_sleepObj.wait(sleepTime);
      }
      catch (Exception e)
      {
        // An interrupted or failed wait is only traced, and the loop goes on to the next dispatch.
        AQjmsOracleDebug.traceEx(3,
          "AQjmsListenerWorker.doSleep: Sleep thread might be interrupted.", e);
      }
      AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.doSleep", "exit");
    }
  }

  private void feedSchedulerData(Message msg)
  {
    try
    {
      if (m_scheduler != null)
        m_scheduler.feedData(msg);
    }
    catch (Exception e)
    {
      AQjmsOracleDebug.traceEx(3, "ListenerWorker.feedSchedulerData: Error"+
        " in feeding data to DispatchScheduler", e);
    }
  }

  private void feedSchedulerException(int exceptionType, Exception exp)
  {
    try
    {
      if (m_scheduler != null)
        m_scheduler.feedException(exceptionType, exp);
    }
    catch (Exception e)
    {
      AQjmsOracleDebug.traceEx(3, "ListenerWorker.feedSchedulerException:"+
        " Error in feeding exception to DispatchScheduler", e);
    }
  }

  /* if this returns null, the internally worker thread has transferred
   * the responsibility of holding onto the thread to some external
   * thread creating mechanism.
   */
  Thread getListenerWorkerThread()
  {
    return m_workThread;
  }
  
  synchronized MessageListener getMessageListener()
  {
    return m_listener;
  }

  void launch() throws JMSException
  {
    launch(null);
  }

  void launch(ThreadProxy proxy) throws JMSException
  {
    try 
    {
      if (proxy == null)
      {
        m_workThread = new Thread(this);
        // A daemon thread does not keep the JVM alive after the application's other threads end.
        m_workThread.setDaemon(true);
        m_workThread.start();
      }
      else
      {
        m_workThread = proxy.launch(this);
      }
    }
    catch (Exception e) 
    {
      AQjmsOracleDebug.traceEx(3, 
        "ListenerWorker.launch: error in staring the listening thread", e);
      // Any failure to start the thread is rethrown as AQ JMS error 237, with the cause attached.
      AQjmsError.throwEx(237, e);
    }
  }
  
  protected void preClose()
  {
    synchronized (m_sleepObj)
    {
      // Wakes a worker waiting in doSleep so it can see the closed state without waiting out its
      // full sleep time.
      m_sleepObj.notifyAll();
    }
  }

  public void run()
  {
    boolean continueDispatching;
    long sleepTime;

    while (true)
    {
      AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.run", 
	"Before dispatchOneMsg to dispatch a message to the listener");

      continueDispatching = dispatchOneMsg();

      // If dispatchOneMsg returns false, the caller does not continue.
      // Simply returns
      //
      if (! continueDispatching)
      {
        AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.run",
                        "dispatchOneMsg return false, EXIT");
        return;
      }

      AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.run", 
	"After dispatchOneMsg, Before get the next sleep time ");

      // The scheduler has already been fed the result of this pass, so the sleep time reflects it.
      sleepTime = m_scheduler.getNextSleepTime();

      AQjmsOracleDebug.trace(3, "AQjmsListenerWorker.run", 
	"sleep " + sleepTime + " millisecond.");

      // A sleep time of 0 starts the next dispatch at once, without entering doSleep.
      if (sleepTime != 0)
        doSleep(sleepTime);
    }
  }
  
  synchronized void setMessageListener(MessageListener lsnr)
  {
    // Synchronized on this, so the change waits until any dispatch in progress finishes, and that
    // dispatch still uses the old listener.
    m_listener = lsnr;

    if (lsnr == null)
      synchronized (m_sleepObj) { m_sleepObj.notifyAll(); }
  }

  synchronized void setMessageListener(MessageListener lsnr, DispatchScheduler scheduler)
  {
    m_listener = lsnr;
    m_scheduler = scheduler;

    if (lsnr == null)
      synchronized (m_sleepObj) { m_sleepObj.notifyAll(); }
  }
}
