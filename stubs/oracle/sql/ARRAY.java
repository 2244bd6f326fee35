/*
 * Stand-in for the vendor's class oracle.sql.ARRAY: a value of a database collection type
 * (VARRAY or nested table). It holds the stand-in database's collection value (memdb.Coll).
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import memdb.Coll;

public class ARRAY extends DatumWithConnection
{
  final Coll coll;

  ARRAY(Coll coll, Connection conn)
  {
    super(conn);
    this.coll = coll;
  }

  public ARRAY(ArrayDescriptor desc, Connection conn, Object elements) throws SQLException
  {
    this(new Coll(desc.type.name, MemdbValues.toMemdbArray(elements, conn)), conn);
  }

  public int length() throws SQLException
  {
    return coll.elems.length;
  }

  /** The elements as Java objects; object elements whose type the map names become SQLData. */
  public Object getArray(Hashtable map) throws SQLException
  {
    Object[] res = new Object[coll.elems.length];
    for (int i = 0; i < res.length; i++)
      res[i] = MemdbValues.toJava(coll.elems[i], conn, map);
    return res;
  }

  public String getSQLTypeName() throws SQLException
  {
    return coll.type;
  }

  /** Type code of the elements, which are objects or collections wherever the code asks. */
  public int getBaseType() throws SQLException
  {
    return MemdbValues.type(getBaseTypeName(), conn).isCollection() ? 2003 : 2002;
  }

  public String getBaseTypeName() throws SQLException
  {
    return MemdbValues.type(coll.type, conn).elemType;
  }
}
