package oracle.AQ;

/**
 * JVM-wide switches of the queue API.
 */
public class AQDriverManager
{
  /* Whether AQOracleQueue keeps its enqueue/dequeue statements between calls */
  private static volatile boolean cache_stmt = true;

  private AQDriverManager()
  {
  }

  /**
   * Turns the caching of enqueue and dequeue statements on or off (on by default).
   */
  public static void setCacheStmtFlag(boolean flag)
  {
    cache_stmt = flag;
  }

  public static boolean isStmtCachingEnabled()
  {
    return cache_stmt;
  }

  /**
   * Whether the native client-library path may be used: there is no
   * native library, so never.
   */
  public static boolean isOciAQEnabled()
  {
    return false;
  }
}
