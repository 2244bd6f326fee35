/* Stand-in for the vendor's class oracle.jdbc.xa.OracleXid: a global transaction id (format id, global id, branch). */
package oracle.jdbc.xa;

import javax.transaction.xa.Xid;

public class OracleXid implements Xid
{
  private final int formatId;
  private final byte[] gtrid;
  private final byte[] bqual;

  public OracleXid(int formatId, byte[] gtrid, byte[] bqual)
  {
    this.formatId = formatId;
    this.gtrid = gtrid;
    this.bqual = bqual;
  }

  public int getFormatId() { return formatId; }

  public byte[] getGlobalTransactionId() { return gtrid; }

  public byte[] getBranchQualifier() { return bqual; }
}
