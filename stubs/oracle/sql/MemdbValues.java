/*
 * Part of the stand-in for the vendor's JDBC classes (not a vendor class): converts values between
 * the Java side (oracle.sql values, ORAData, CustomDatum, SQLData, java.lang / java.sql values) and
 * the value model of the in-memory database stand-in memdb (BigDecimal, String, byte[], Timestamp,
 * Obj, Coll, Lob). The stand-in driver's statements and result sets and the oracle.jpub /
 * oracle.xdb / oracle.xml.sql stand-ins all convert through here.
 */
package oracle.sql;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import memdb.Coll;
import memdb.Lob;
import memdb.Obj;
import memdb.Session;
import memdb.SqlType;

import oracle.jdbc.driver.MemConnection;
import oracle.jdbc.util.RepConversion;

public final class MemdbValues
{
  private MemdbValues() {}

  public static SQLException error(int code, String text)
  {
    return new SQLException(text, null, code);
  }

  static SQLException invalidType(Object v)
  {
    return error(17004, "Invalid column type: " + (v == null ? "null" : v.getClass().getName()));
  }

  /** The memdb session behind a connection of the stand-in driver. */
  public static Session session(Connection c) throws SQLException
  {
    return MemConnection.session(c);
  }

  /** A type of the connection's database by name; unknown names fail. */
  public static SqlType type(String name, Connection c) throws SQLException
  {
    SqlType t = session(c).database().type(name);
    if (t == null)
      throw error(17074, "invalid name pattern: " + name);
    return t;
  }

  static String text(BigDecimal d)
  {
    return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
  }

  /** A Java-side value in memdb's value model. */
  public static Object toMemdb(Object v, Connection c) throws SQLException
  {
    if (v == null || v instanceof BigDecimal || v instanceof String || v instanceof byte[]
        || v instanceof Timestamp || v instanceof Obj || v instanceof Coll || v instanceof Lob)
      return v;
    if (v instanceof NUMBER) return ((NUMBER) v).value;
    if (v instanceof TIMESTAMP) return ((TIMESTAMP) v).value;
    if (v instanceof STRUCT) return ((STRUCT) v).obj;
    if (v instanceof ARRAY) return ((ARRAY) v).coll;
    if (v instanceof BLOB) return ((BLOB) v).lob;
    if (v instanceof CLOB) return ((CLOB) v).lob;
    if (v instanceof ORAData) return toMemdb(((ORAData) v).toDatum(c), c);
    if (v instanceof CustomDatum)
      return toMemdb(((CustomDatum) v).toDatum((oracle.jdbc.OracleConnection) c), c);
    if (v instanceof SQLData)
    {
      SQLData d = (SQLData) v;
      Stream out = new Stream(null, c, null);
      d.writeSQL((SQLOutput) Proxy.newProxyInstance(MemdbValues.class.getClassLoader(),
                                                    new Class<?>[] { SQLOutput.class }, out));
      return new Obj(type(d.getSQLTypeName(), c).name, out.written.toArray());
    }
    if (v instanceof Double || v instanceof Float) return new BigDecimal(v.toString());
    if (v instanceof Number) return BigDecimal.valueOf(((Number) v).longValue());
    if (v instanceof java.util.Date) return new Timestamp(((java.util.Date) v).getTime());
    throw invalidType(v);
  }

  /** The elements of a Java array (Object[]) in memdb's value model. */
  static Object[] toMemdbArray(Object elements, Connection c) throws SQLException
  {
    if (elements == null)
      return new Object[0];
    if (!(elements instanceof Object[]))
      throw invalidType(elements);
    Object[] in = (Object[]) elements, res = new Object[in.length];
    for (int i = 0; i < in.length; i++)
      res[i] = toMemdb(in[i], c);
    return res;
  }

  /** A memdb value as a Datum (objects, collections, LOBs, numbers, timestamps). */
  public static Datum toDatum(Object m, Connection c) throws SQLException
  {
    if (m == null) return null;
    if (m instanceof Obj) return new STRUCT((Obj) m, c);
    if (m instanceof Coll) return new ARRAY((Coll) m, c);
    if (m instanceof Lob)
      return ((Lob) m).binary ? (Datum) new BLOB((Lob) m, c, false) : new CLOB((Lob) m, c, false);
    if (m instanceof BigDecimal) return new NUMBER((BigDecimal) m);
    if (m instanceof Timestamp) return new TIMESTAMP((Timestamp) m);
    throw invalidType(m);
  }

  /**
   * A memdb value as getObject gives it: an object whose type the map names (by a Class) becomes
   * that SQLData class, filled in the type's attribute order; other objects become STRUCT.
   */
  public static Object toJava(Object m, Connection c, Map<?, ?> map) throws SQLException
  {
    if (m instanceof Obj)
    {
      Obj o = (Obj) m;
      Class<?> cl = map == null ? null : mapped(map, o.type);
      if (cl == null)
        return new STRUCT(o, c);
      SQLData d;
      try
      {
        d = (SQLData) cl.newInstance();
      }
      catch (Exception e)
      {
        throw new SQLException("cannot instantiate " + cl.getName(), e);
      }
      d.readSQL((SQLInput) Proxy.newProxyInstance(MemdbValues.class.getClassLoader(),
                new Class<?>[] { SQLInput.class }, new Stream(o.attrs, c, map)), o.type);
      return d;
    }
    if (m instanceof Coll || m instanceof Lob)
      return toDatum(m, c);
    return m;
  }

  private static Class<?> mapped(Map<?, ?> map, String type)
  {
    String t = type.toUpperCase();
    for (Map.Entry<?, ?> e : map.entrySet())
    {
      String k = String.valueOf(e.getKey()).toUpperCase();
      if (e.getValue() instanceof Class && (k.equals(t) || t.endsWith("." + k)))
        return (Class<?>) e.getValue();
    }
    return null;
  }

  /** A memdb value as the Java class a getter or attribute reader asks for. */
  public static Object convert(Object m, Class<?> to, Connection c, Map<?, ?> map) throws SQLException
  {
    if (m == null)
    {
      if (!to.isPrimitive()) return null;
      m = BigDecimal.ZERO;
    }
    if (to == Object.class)
      return toJava(m, c, map);
    if (to == String.class)
    {
      if (m instanceof byte[]) return RepConversion.bArray2String((byte[]) m);
      if (m instanceof Lob) return ((Lob) m).chars();
      if (m instanceof BigDecimal) return text((BigDecimal) m);
      if (m instanceof String || m instanceof Timestamp) return m.toString();
      throw invalidType(m);
    }
    if (to == byte[].class)
    {
      if (m instanceof byte[]) return m;
      if (m instanceof Lob) return ((Lob) m).bytes();
      throw invalidType(m);
    }
    if (to == Timestamp.class || to == TIMESTAMP.class)
    {
      Timestamp t;
      if (m instanceof Timestamp) t = (Timestamp) m;
      else if (m instanceof String) t = Timestamp.valueOf((String) m);
      else throw invalidType(m);
      return to == TIMESTAMP.class ? new TIMESTAMP(t) : t;
    }
    if (to.isPrimitive() || Number.class.isAssignableFrom(to))
    {
      BigDecimal d;
      try
      {
        d = m instanceof BigDecimal ? (BigDecimal) m : new BigDecimal(((String) m).trim());
      }
      catch (RuntimeException e)
      {
        throw invalidType(m);
      }
      if (to == int.class || to == Integer.class) return d.intValue();
      if (to == long.class || to == Long.class) return d.longValue();
      if (to == double.class || to == Double.class) return d.doubleValue();
      return d;
    }
    Object v = Datum.class.isAssignableFrom(to) ? toDatum(m, c) : toJava(m, c, map);
    if (to.isInstance(v))
      return v;
    throw invalidType(m);
  }

  /** Class a java.sql.Types code of a generated wrapper's attribute reads as. */
  static Class<?> javaClass(int sqlType)
  {
    switch (sqlType)
    {
      case 4: return Integer.class;
      case 2: return BigDecimal.class;
      case 12: return String.class;
      case -2: return byte[].class;
      case 91: return Timestamp.class;
      case 2002: return STRUCT.class;
      case 2003: return ARRAY.class;
      case 2004: return BLOB.class;
      case 2005: return CLOB.class;
      default: return Object.class;
    }
  }

  /** A memdb attribute or element value as a generated wrapper reads it: by its factory, else by its type code. */
  public static Object read(Object m, int sqlType, ORADataFactory f, Connection c) throws SQLException
  {
    if (f == null)
      return convert(m, javaClass(sqlType), c, null);
    return m == null ? null : f.create(toDatum(m, c), sqlType);
  }

  /** Memdb object value behind a STRUCT, and a STRUCT for an object value. */
  public static Obj obj(STRUCT s) { return s.obj; }

  public static STRUCT struct(Obj o, Connection c) { return new STRUCT(o, c); }

  /** A STRUCT of the descriptor's type with attributes in memdb's value model. */
  public static STRUCT struct(StructDescriptor desc, Object[] attrs, Connection c)
  {
    return new STRUCT(new Obj(desc.type.name, attrs), c);
  }

  /** Memdb collection value behind an ARRAY. */
  public static Coll coll(ARRAY a) { return a.coll; }

  /** SQLInput over an object's attributes (reads) and SQLOutput collecting attributes (writes). */
  private static final class Stream implements InvocationHandler
  {
    final Object[] attrs;
    final Connection c;
    final Map<?, ?> map;
    final List<Object> written = new ArrayList<Object>();
    int pos;
    boolean lastNull;

    Stream(Object[] attrs, Connection c, Map<?, ?> map)
    {
      this.attrs = attrs;
      this.c = c;
      this.map = map;
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
    {
      String n = m.getName();
      if (n.equals("wasNull"))
        return lastNull;
      if (n.startsWith("read") && (args == null || n.equals("readObject")))
      {
        if (pos >= attrs.length)
          throw error(17041, "no more attributes to read");
        Object v = attrs[pos++];
        lastNull = v == null;
        return convert(v, m.getReturnType(), c, map);
      }
      if (n.startsWith("write") && args != null && args.length == 1)
      {
        written.add(toMemdb(args[0], c));
        return null;
      }
      throw new SQLFeatureNotSupportedException(n);
    }
  }
}
