package oracle.jms;

/**
 * Switches and values of the JMS provider. The switches are read from
 * system properties named <code>oracle.jms.*</code>.
 */
public class AQjmsConstants
{
    /**
     * Default JMS compliance of connections (property oracle.jms.compliant,
     * default true).
     */
    public static boolean IS_COMPLIANT = flag("oracle.jms.compliant", true);

    /**
     * Use temporary LOBs for large bodies on databases from 10.0 on (property
     * oracle.jms.useTempLobs, default false).
     */
    public static boolean IS_USETEMPLOBS = flag("oracle.jms.useTempLobs", false);

    /** The native client path needs a native library; none is used. */
    public static boolean OCI_NATIVE_PATH = false;

    private AQjmsConstants()
    {
    }

    private static boolean flag(String name, boolean dflt)
    {
        String val = System.getProperty(name);
        return (val == null) ? dflt : Boolean.valueOf(val.trim()).booleanValue();
    }

    /** Property oracle.jms.useEmulatedXA (default false). */
    public static boolean useEmulatedXA()
    {
        return flag("oracle.jms.useEmulatedXA", false);
    }

    /** Property oracle.jms.useNativeXA (default false). */
    public static boolean useNativeXA()
    {
        return flag("oracle.jms.useNativeXA", false);
    }

    /** Property oracle.jms.syncDebug: print the level 6 (lock) traces. */
    public static boolean syncDebug()
    {
        return flag("oracle.jms.syncDebug", false);
    }

    /** Property oracle.jms.printLinkedException (default true). */
    public static boolean printLinkedException()
    {
        return flag("oracle.jms.printLinkedException", true);
    }

    /**
     * Property oracle.jms.scheduler: 2 selects the statistics scheduler for
     * message listeners, anything else the simple one (default 1).
     */
    public static int getDefaultScheduler()
    {
        return Integer.getInteger("oracle.jms.scheduler", 1).intValue();
    }

    /** Property oracle.jms.minSleepTime: least listener sleep in ms (default 100). */
    public static long getMinSleepTime()
    {
        return Long.getLong("oracle.jms.minSleepTime", 100L).longValue();
    }

    /** Property oracle.jms.maxSleepTime: longest listener sleep in ms (default 2000). */
    public static long getMaxSleepTime()
    {
        return Long.getLong("oracle.jms.maxSleepTime", 2000L).longValue();
    }

    /** Property oracle.jms.listenerRetry: listener sleep after an error in ms (default 1000). */
    public static long getListenerRetry()
    {
        return Long.getLong("oracle.jms.listenerRetry", 1000L).longValue();
    }
}
