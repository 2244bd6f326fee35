package oracle.jms;

import javax.jms.Message;

public class AQjmsSimpleScheduler implements DispatchScheduler
{
  // minimum sleep time in millisecond between dequeue retry attempt
  long m_minSleepTime;

  // maximum sleep time in millisecond between dequeue retry attempt
  long m_maxSleepTime;

  // next sleep duration;
  long m_duration = 0;

  // the id for the scheduler
  String m_id;

  public AQjmsSimpleScheduler()
  {
    this(null, AQjmsConstants.getMinSleepTime(), 
               AQjmsConstants.getMaxSleepTime());
  }

  public AQjmsSimpleScheduler(String id)
  {
    this(id, AQjmsConstants.getMinSleepTime(), 
             AQjmsConstants.getMaxSleepTime());
  }

  public AQjmsSimpleScheduler(String id, long minSleepTime, long maxSleepTime)
  {
    m_id = id;
    m_minSleepTime = minSleepTime;
    m_maxSleepTime = maxSleepTime;
  }

  private void doubleDuration()
  {
    if (m_duration == 0)
      m_duration = m_minSleepTime;
    else
      m_duration = m_duration * 2;

    if (m_duration > m_maxSleepTime)
    {
      m_duration = m_maxSleepTime;
    }
  }

  public void feedData(Message msg)
  {
    if (msg == null)
    {
      doubleDuration();
      AQjmsOracleDebug.trace(3, "AQjmsSimpleScheduler.feedData", 
                             "Got a null message, the sleep time is doubled to " + 
                             m_duration);
    }
    else
    {
      m_duration = 0;
      AQjmsOracleDebug.trace(3, "AQjmsSimpleScheduler.feedData", 
                             "Got a non null message, the sleep time is reset to 0");
    }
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
