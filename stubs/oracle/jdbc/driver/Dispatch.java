/*
 * Part of the stand-in for the vendor's JDBC driver (not a vendor class): the JDBC objects of the
 * stand-in driver are proxies of the java.sql / oracle.jdbc interfaces, each call going to the
 * public method of the same signature on a plain implementation object (MemConnection,
 * MemStatement, MemResultSet). A member the implementation does not have is one nothing calls:
 * it throws SQLFeatureNotSupportedException.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Dispatch implements InvocationHandler
{
  private static final Map<String, Object> TARGETS = new ConcurrentHashMap<String, Object>();
  private static final Object NONE = new Object();

  final Object impl;

  private Dispatch(Object impl)
  {
    this.impl = impl;
  }

  static Object proxy(Class<?> iface, Object impl)
  {
    return Proxy.newProxyInstance(Dispatch.class.getClassLoader(), new Class<?>[] { iface },
                                  new Dispatch(impl));
  }

  /** The implementation object behind a proxy made here, or null. */
  static Object impl(Object proxy)
  {
    if (proxy == null || !Proxy.isProxyClass(proxy.getClass()))
      return null;
    InvocationHandler h = Proxy.getInvocationHandler(proxy);
    return h instanceof Dispatch ? ((Dispatch) h).impl : null;
  }

  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
  {
    if (m.getDeclaringClass() == Object.class)
    {
      if (m.getName().equals("equals"))
        return proxy == args[0];
      if (m.getName().equals("hashCode"))
        return System.identityHashCode(proxy);
      return impl.toString();
    }
    String key = impl.getClass().getName() + " " + m.getName() + " " + java.util.Arrays.toString(m.getParameterTypes());
    Object t = TARGETS.get(key);
    if (t == null)
    {
      try
      {
        t = impl.getClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch (NoSuchMethodException e)
      {
        t = NONE;
      }
      TARGETS.put(key, t);
    }
    if (t == NONE)
      throw new SQLFeatureNotSupportedException(m.getDeclaringClass().getSimpleName() + "." + m.getName()
                                                + " is not supported by the stand-in driver");
    try
    {
      return ((Method) t).invoke(impl, args);
    }
    catch (InvocationTargetException e)
    {
      throw e.getCause();
    }
  }
}
