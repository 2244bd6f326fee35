/*
 * Part of the stand-in for the vendor's JDBC driver (not a vendor class): the rows a statement got
 * from the stand-in database, read with the getters the code calls. Callers see it as an
 * oracle.jdbc.OracleResultSet.
 */
package oracle.jdbc.driver;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.MemdbValues;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

final class MemResultSet
{
  private final MemConnection conn;
  private final List<Object[]> rows;
  private int pos = -1;

  private MemResultSet(MemConnection conn, List<Object[]> rows)
  {
    this.conn = conn;
    this.rows = rows == null ? Collections.<Object[]>emptyList() : rows;
  }

  static ResultSet open(MemConnection conn, List<Object[]> rows)
  {
    return (ResultSet) Dispatch.proxy(OracleResultSet.class, new MemResultSet(conn, rows));
  }

  public boolean next()
  {
    if (pos < rows.size())
      pos++;
    return pos < rows.size();
  }

  /** The rows are held in memory: there is nothing to free. */
  public void close() {}

  private Object col(int i, Class<?> to) throws SQLException
  {
    if (pos < 0 || pos >= rows.size())
      throw new SQLException("no current row", null, 17289);
    return MemdbValues.convert(rows.get(pos)[i - 1], to, conn.proxy, conn.getTypeMap());
  }

  public String getString(int i) throws SQLException { return (String) col(i, String.class); }

  public int getInt(int i) throws SQLException { return (Integer) col(i, int.class); }

  public double getDouble(int i) throws SQLException { return (Double) col(i, double.class); }

  public byte[] getBytes(int i) throws SQLException { return (byte[]) col(i, byte[].class); }

  public BLOB getBLOB(int i) throws SQLException { return (BLOB) col(i, BLOB.class); }

  public CLOB getCLOB(int i) throws SQLException { return (CLOB) col(i, CLOB.class); }

  public ORAData getORAData(int i, ORADataFactory f) throws SQLException
  {
    Datum d = (Datum) col(i, Datum.class);
    return d == null ? null : f.create(d, 2002);
  }
}
