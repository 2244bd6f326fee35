/*
 * Stand-in for the vendor's class oracle.sql.BLOB: a binary LOB locator. It holds the stand-in
 * database's LOB (memdb.Lob), whose content is shared by every holder of the same Lob.
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import memdb.Lob;

import oracle.jdbc.OracleConnection;

public class BLOB extends DatumWithConnection
{
  final Lob lob;
  private final boolean temporary;

  BLOB(Lob lob, Connection conn, boolean temporary)
  {
    super(conn);
    this.lob = lob;
    this.temporary = temporary;
  }

  public static BLOB createTemporary(OracleConnection conn, boolean cache, int duration) throws SQLException
  {
    MemdbValues.session(conn);
    return new BLOB(new Lob(true), conn, true);
  }

  /** Frees a temporary LOB's content; a LOB of a stored row is left alone. */
  public void freeTemporary() throws SQLException
  {
    if (temporary)
      lob.truncate(0);
  }

  public int putBytes(int pos, byte[] bytes) throws SQLException
  {
    lob.write(pos, bytes);
    return bytes.length;
  }

  public byte[] getBytes(int pos, int length) throws SQLException
  {
    byte[] all = lob.bytes();
    int from = Math.min(pos - 1, all.length);
    return Arrays.copyOfRange(all, from, Math.min(all.length, from + length));
  }
}
