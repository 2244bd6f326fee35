/*
 * Stand-in for the vendor's class oracle.sql.CLOB: a character LOB locator. It holds the stand-in
 * database's LOB (memdb.Lob), whose content is shared by every holder of the same Lob.
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

import memdb.Lob;

import oracle.jdbc.OracleConnection;

public class CLOB extends DatumWithConnection
{
  public static final int DURATION_SESSION = 10;

  final Lob lob;
  private final boolean temporary;

  CLOB(Lob lob, Connection conn, boolean temporary)
  {
    super(conn);
    this.lob = lob;
    this.temporary = temporary;
  }

  public static CLOB createTemporary(OracleConnection conn, boolean cache, int duration) throws SQLException
  {
    MemdbValues.session(conn);
    return new CLOB(new Lob(false), conn, true);
  }

  /** Frees a temporary LOB's content; a LOB of a stored row is left alone. */
  public void freeTemporary() throws SQLException
  {
    if (temporary)
      lob.truncate(0);
  }

  public long length() throws SQLException
  {
    return lob.length();
  }

  public long putString(int pos, String str) throws SQLException
  {
    lob.write(pos, str);
    return str.length();
  }

  public String getSubString(int pos, int length) throws SQLException
  {
    String all = lob.chars();
    int from = Math.min(pos - 1, all.length());
    return all.substring(from, Math.min(all.length(), from + length));
  }
}
