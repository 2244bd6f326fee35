/*
 * Loads classes by name and reaches Thread's context class loader methods and the three-argument
 * Class.forName through reflection. post11 reads java.version once and caches the answer; on 1.0
 * and 1.1 JVMs the reflective helpers do nothing and return null. Method objects are resolved
 * lazily and kept in the two shared singleton helpers, while Class objects are cached in private
 * static fields that both nested classes use. Reflection failures are logged through
 * AQjmsOracleDebug.traceEx and rethrown as RuntimeException carrying the cause's message, except
 * that a ClassNotFoundException from forName is rethrown unchanged.
 */
package oracle.jms;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective access to thread context class loaders and Class.forName,
 * used only on JVMs newer than 1.1.
 */
class AQjmsReflect
{

/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message, so
 * callers, including field initializers, need not catch it.
 */
static Class loadClass(String className)
{
  try
  {
    // Equivalent to loadClass(name, true)
    return Class.forName(className);
  }
  catch (ClassNotFoundException cnfe)
  {
    throw new NoClassDefFoundError(cnfe.getMessage());
  }
}

/**
 * Shared instances; their cached Method fields persist for the life of the class.
 */
static final AQjmsThreadReflect threadReflect = new AQjmsThreadReflect();
static final AQjmsClassReflect classReflect = new AQjmsClassReflect();

private static String java_version = null;
private static boolean post_java11 = false;
/**
 * Synchronized so the property read and flag setting happen once; e.g. "1.8.0_292" gives true and
 * "1.1.8" gives false, and "11.0.2" gives true because it does not start with "1.1".
 */
static synchronized boolean post11()
{
  if (java_version == null)
  {
    java_version = System.getProperty("java.version");
    AQjmsOracleDebug.trace(3, "AQjmsThreadReflect.post11",
                           "Getting system property java.version = " + java_version);
    if (java_version.startsWith("1.0")
        || java_version.startsWith("1.1"))
      post_java11 = false;
    else post_java11 = true;
  }
  return post_java11;
}

// Class AQjmsThreadReflect ------------------------------------------------------------

static class AQjmsThreadReflect
{
  private Method getLoaderMethod = null;
  private Method setLoaderMethod = null;

  synchronized Method getGetLoaderMethod()
  {
    if (getLoaderMethod == null)
    {
      // An empty parameter array selects the no-argument getContextClassLoader.
      Class[] clsParams = new Class[0];

      try
      {
        getLoaderMethod = (threadClass != null ? threadClass : 
                             (threadClass = loadClass("java.lang.Thread")))
                             .getMethod("getContextClassLoader", clsParams);
      }
      catch(NoSuchMethodException nsm_ex)
      {
        AQjmsOracleDebug.traceEx(3, 
                                 "AQjmsReflect.AQjmsThreadReflect.getGetLoaderMethod", nsm_ex);
        // Wrapped unchecked with only the message, so the original exception type is dropped.
        throw new RuntimeException(nsm_ex.getMessage());
      }
    }
    return getLoaderMethod;
  }

  synchronized Method getSetLoaderMethod()
  {
    if (setLoaderMethod == null)
    {
      // A single ClassLoader parameter selects setContextClassLoader(ClassLoader).
      Class[] clsParams = new Class[1];
      clsParams[0] = (classLoaderClass != null ? classLoaderClass :
                        (classLoaderClass = loadClass("java.lang.ClassLoader")));

      try
      {
        setLoaderMethod = (threadClass != null ? threadClass : 
                             (threadClass = loadClass("java.lang.Thread")))
                             .getMethod("setContextClassLoader", clsParams);
      }
      catch(NoSuchMethodException nsm_ex)
      {
        AQjmsOracleDebug.traceEx(3, 
                           "AQjmsReflect.AQjmsThreadReflect.getSetLoaderMethod", nsm_ex);
        throw new RuntimeException(nsm_ex.getMessage());
      }
    }
    return setLoaderMethod;
  }

  ClassLoader getThreadContextClassLoader()
  {
    ClassLoader threadCtxClassLoader = null;

    // On 1.0 or 1.1 JVMs the method is never resolved and null is returned.
    if (post11())
    {
      // The null check runs without the lock; the synchronized getter assigns the field, which
      // invoke then reads.
      if (getLoaderMethod == null) getGetLoaderMethod();

      try
      {
        threadCtxClassLoader = (ClassLoader) getLoaderMethod.invoke(
                                 Thread.currentThread());
      }
      catch(IllegalAccessException iae)
      {
        AQjmsOracleDebug.traceEx(3, 
                    "AQjmsReflect.AQjmsThreadReflect.getThreadContextClassLoader", iae);
        throw new RuntimeException(iae.getMessage());
      }
      catch(InvocationTargetException ite)
      {
        AQjmsOracleDebug.traceEx(3, 
                    "AQjmsReflect.AQjmsThreadReflect.getThreadContextClassLoader", ite);
        // The message is the underlying exception's, or fixed text when there is none.
        Throwable targetExp = ite.getTargetException();
        throw new RuntimeException(targetExp == null 
                            ? "Unknown target Exception when invoking reflection method " +
                              "forName."
                            : targetExp.getMessage());
      }
    }
    return threadCtxClassLoader;
  }

  void setThreadContextClassLoader(Thread thread, ClassLoader loader)
  {
    // On 1.0 or 1.1 JVMs this leaves the thread's loader unchanged.
    if (post11())
    {
      if (setLoaderMethod == null) getSetLoaderMethod();

      try
      {
        Object[] args = {loader};

        setLoaderMethod.invoke(thread, args);
      }
      catch(IllegalAccessException iae)
      {
        AQjmsOracleDebug.traceEx(3, 
                     "AQjmsReflect.AQjmsThreadReflect.setThreadContextClassLoader", iae);
        throw new RuntimeException(iae.getMessage());
      }
      catch(InvocationTargetException ite)
      {
        AQjmsOracleDebug.traceEx(3, 
                     "AQjmsReflect.AQjmsThreadReflect.setThreadContextClassLoader", ite);
        Throwable targetExp = ite.getTargetException();
        throw new RuntimeException(targetExp == null 
                            ? "Unknown target Exception when invoking reflection method " +
                              "forName."
                            : targetExp.getMessage());
      }
    }
  }
}

// Class AQjmsClassReflect ------------------------------------------------------------

static class AQjmsClassReflect
{
  private Method forNameMethod = null;

  Class forName(String name, boolean initialize, ClassLoader loader)
    throws ClassNotFoundException
  {
    Class clz = null;

    // Returns null on 1.0 or 1.1 JVMs instead of loading the class.
    if (post11())
    {
      if (forNameMethod == null) getForNameMethod();

      try
      {
        // The boolean is boxed because invoke takes its arguments as Objects.
        Object[] args = {name, new Boolean(initialize), loader};

        // forName is static, so the Class object passed as receiver is ignored by invoke.
        clz = (Class)forNameMethod.invoke((classClass != null ? classClass :
                                             (classClass = loadClass("java.lang.Class"))), args);
      }
      catch(IllegalAccessException iae)
      {
        AQjmsOracleDebug.traceEx(3, 
                                 "AQjmsReflect.AQjmsClassReflect.forName", iae);
        throw new RuntimeException(iae.getMessage());
      }
      catch(InvocationTargetException ite)
      {
        AQjmsOracleDebug.traceEx(3, 
                                 "AQjmsReflect.AQjmsClassReflect.forName", ite);

        Throwable targetExp = ite.getTargetException();
        // A ClassNotFoundException passes through unchanged so callers can handle it as declared;
        // any other cause becomes a RuntimeException.
        if (targetExp != null && targetExp instanceof ClassNotFoundException)
          throw (ClassNotFoundException)targetExp;

        throw new RuntimeException(targetExp == null 
                            ? "Unknown target Exception when invoking reflection method " +
                              "forName."
                            : targetExp.getMessage());
      }
    }
    return clz;
  }

  

  synchronized Method getForNameMethod()
  {
    if (forNameMethod == null)
    {
      // String, primitive boolean and ClassLoader select the three-argument forName overload.
      final Class[] clsParams = {(stringClass != null ? stringClass :
                                                        (stringClass = loadClass("java.lang.String"))),
	                         Boolean.TYPE,
	                         (classLoaderClass != null ? classLoaderClass :
                                                             (classLoaderClass = loadClass("java.lang.ClassLoader")))};
      try
      {
        forNameMethod = (classClass != null ? classClass :
                                              (classClass = loadClass("java.lang.Class")))
                           .getMethod("forName", clsParams);
      }
      catch(NoSuchMethodException nsm_ex)
      {
        AQjmsOracleDebug.traceEx(3, 
                                 "AQjmsReflect.AQjmsClassReflect.getForNameMethod", nsm_ex);
        throw new RuntimeException(nsm_ex.getMessage());
      }
    }
    return forNameMethod;
  }
}

/* ------------------------------------------------------------*/
// Start of cache instances

private static Class threadClass = null;
/**
 * These caches start null and are filled by the first loadClass that needs them; only the
 * DataSource class is cached elsewhere.
 */
private static Class classLoaderClass = null;
private static Class stringClass = null;
private static Class classClass = null;

// End of cache instances
/*--------------------------------------------------------------*/

}
