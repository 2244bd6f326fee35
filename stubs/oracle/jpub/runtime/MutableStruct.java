/*
 * Stand-in for the vendor's class oracle.jpub.runtime.MutableStruct: the attributes of a generated
 * ORAData wrapper of a database object type. Built from a fetched STRUCT, each attribute is read
 * on first use by its factory (nested wrappers) or its java.sql.Types code (String, Integer,
 * BigDecimal, byte[], Timestamp, CLOB, BLOB ...); toDatum builds the STRUCT of the named type.
 */
package oracle.jpub.runtime;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.MemdbValues;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

public class MutableStruct
{
  private final Object[] values;
  private final int[] sqlTypes;
  private final ORADataFactory[] factories;
  private final STRUCT struct;
  private final boolean[] read;

  public MutableStruct(Object[] values, int[] sqlTypes, ORADataFactory[] factories)
  {
    this.values = values;
    this.sqlTypes = sqlTypes;
    this.factories = factories;
    this.struct = null;
    this.read = null;
  }

  public MutableStruct(STRUCT struct, int[] sqlTypes, ORADataFactory[] factories) throws SQLException
  {
    this.values = new Object[sqlTypes.length];
    this.sqlTypes = sqlTypes;
    this.factories = factories;
    this.struct = struct;
    this.read = new boolean[sqlTypes.length];
  }

  private boolean fetched(int i)
  {
    return struct != null && !read[i];
  }

  public Object getAttribute(int i) throws SQLException
  {
    if (fetched(i))
    {
      values[i] = MemdbValues.read(MemdbValues.obj(struct).attrs[i], sqlTypes[i], factories[i],
                                   struct.getConnection());
      read[i] = true;
    }
    return values[i];
  }

  public void setAttribute(int i, Object value) throws SQLException
  {
    values[i] = value;
    if (read != null)
      read[i] = true;
  }

  public Datum getOracleAttribute(int i) throws SQLException
  {
    return (Datum) getAttribute(i);
  }

  public void setOracleAttribute(int i, Datum value) throws SQLException
  {
    setAttribute(i, value);
  }

  public Datum toDatum(Connection c, String typeName) throws SQLException
  {
    StructDescriptor desc = StructDescriptor.createDescriptor(typeName, c);
    Object[] attrs = new Object[values.length];
    for (int i = 0; i < attrs.length; i++)
      attrs[i] = fetched(i) ? MemdbValues.obj(struct).attrs[i] : MemdbValues.toMemdb(values[i], c);
    return MemdbValues.struct(desc, attrs, c);
  }
}
