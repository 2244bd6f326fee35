package oracle.jms;

import javax.jms.JMSException;
import javax.jms.Message;

public class AQjmsStatScheduler implements DispatchScheduler
{
  // minimum sleep time in millisecond between dequeue retry attempt
  long m_minSleepTime;

  // maximum sleep time in millisecond between dequeue retry attempt
  long m_maxSleepTime;

  // the time elapsed since last message comes in.
  long m_duration = 0;

  // the enqueue time of the last message
  long m_lastEnqueueTime = -1;

  // the id for the scheduler
  String m_id;

  public AQjmsStatScheduler()
  {
    this(null, AQjmsConstants.getMinSleepTime(), 
               AQjmsConstants.getMaxSleepTime());
  }

  public AQjmsStatScheduler(String id)
  {
    this(id, AQjmsConstants.getMinSleepTime(), 
             AQjmsConstants.getMaxSleepTime());
  }

  public AQjmsStatScheduler(String id, long minSleepTime, long maxSleepTime)
  {
    m_id = id;
    m_minSleepTime = minSleepTime;
    m_maxSleepTime = maxSleepTime;
  }

  public void feedData(Message msg)
  {
    if (msg == null)
    {
      if (m_duration == 0)
      {
        m_duration = m_minSleepTime;
      }
      else
      {
        m_duration = m_duration * 2;
      }
      AQjmsOracleDebug.trace(3, "AQjmsStatScheduler.feedData", 
                             "Got a null message, the sleep time is doubled to " + 
                             m_duration);
    }
    else
    {
      long thisEnqueueTime = 0;
      try
      {
        thisEnqueueTime = msg.getJMSTimestamp();
      }
      catch (JMSException jmse)
      {
        // if the getJMSTimestamp throws exception, just return without
        // doing anything.
        AQjmsOracleDebug.traceEx(3, "SimpleScheduler.feeData: getJMSTimestamp method failed", jmse);
        return;
      }

      if (m_duration == 0 || m_lastEnqueueTime == -1)
      {
        m_duration = 0;
      }
      else{
        m_duration = thisEnqueueTime - m_lastEnqueueTime;
        AQjmsOracleDebug.trace(3, "AQjmsStatScheduler.feedData", 
                               "Got a non null message, the previous enqueue time is " +
                               m_lastEnqueueTime + "\n" + 
                               "this enqueue time is " +
                               thisEnqueueTime + ". the sleep time set to " + 
                               m_duration);
      }
      m_lastEnqueueTime = thisEnqueueTime;
    }

    if (m_duration > m_maxSleepTime)
    {
      m_duration = m_maxSleepTime;
    }

    if (m_duration < 0)
    {
      m_duration = 0;
    }
    AQjmsOracleDebug.trace(3, "AQjmsSimpleScheduler.feedData", 
                           "The sleep time is normalized to " + m_duration);
  }

  public void feedException(int exceptionType, Exception exp)
  {
    // for now, we don't care about the exceptionType and exception.
    // just do some sleep, maybe we can set the time to be of listener_retry
    // to ensure the fairness between different spuscriber
    m_duration = AQjmsConstants.getListenerRetry();
    if (m_duration > m_maxSleepTime)
    {
      m_duration = m_maxSleepTime;
    }
  }

  public long getNextSleepTime()
  {
    long realDuration = 0;
    if (m_duration < m_minSleepTime)
    {
      realDuration = 0;
    }
    else if (m_duration > m_maxSleepTime)
    {
      realDuration = m_maxSleepTime;
    }
    else
    {
      realDuration = m_duration;
    }
    return realDuration;
  }
}
