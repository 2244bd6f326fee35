/*
 * Builds XA transaction identifiers for AQ XML work and renders byte arrays as hex text. createXid
 * packs a 16-byte value from the clock, a random number, a version/type byte, host address data
 * and an RMI UID hash, then places it at the front of a zero-filled 64-byte global transaction id.
 * The branch qualifier is another 64-byte array whose first byte holds the branch number. main
 * drives createXid in a loop and traces each result through ByteArraytoString.
 */
package oracle.AQ.xml;

import java.net.InetAddress;
import java.rmi.server.UID;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Random;

import javax.transaction.xa.Xid;

import oracle.jdbc.xa.OracleXid;

class AQxmlXid
//------------
{
  static final int UID_VERSION = 0xe0; // high bits of the version/type byte
  static final int FORMAT_ID = 1221; // XID format id
  static final int AQXID_TYPE = 12; // 1 byte

  /**
   * Emits two lowercase hex digits per byte, zero-padded, so {0x0A, 0xFF} gives "0aff"; a null
   * array yields a placeholder message instead of an empty string.
   */
  static String ByteArraytoString(byte[] b)
  //---------------------------------------
  {
    StringBuffer buf = new StringBuffer();

    if (b != null)
    {
      int    n = b.length;
      int    v; // temp variable

      for (int i = 0; i < n; i++)
      {
        // Masking turns the signed byte into 0..255 so negative bytes do not print as "ffffff..".
        v = b[i] & 0xff;

        if (v < 0x10)
          buf.append("0" + Integer.toHexString(v));
        else
          buf.append (Integer.toHexString(v));
      }
    } else
        buf.append ("<Null byte array!>");

    return buf.toString();
  }

  static Xid createXid() throws AQxmlException
  //------------------------------------------
  {
    return createXid((byte)AQXID_TYPE, 1);
  }

  static Xid createXid(byte type, int br_id) throws AQxmlException
  //----------------------------------------------------------------------
  {
    String host = null;   // InetAddress string fmt/Integer string fmt
    String str = null;    // temporary string
    int last_idx = 0;     // index in host string
    int idx = 0;          // index in host string
    InetAddress  iaddr = null;
    Xid ret_xid = null;

    byte[] uid = new byte[16];
    long itime; // current time of day
    Date dt = new Date(); // get current time
    Timestamp tv = new Timestamp(dt.getTime());

    long h,l;
    long tv_sec = tv.getTime();  // milliseconds
    long tv_usec = tv.getNanos() / 1000; // microseconds

    // Multiplies tv_sec by 1,000,000 (15 * 65536 + 16960) using 16-bit partial products, then adds
    // tv_usec; h and l hold the high and low halves. For tv_sec = 1 and tv_usec = 0, l ends at
    // 1,000,000 (0x000F4240) and h at 0.
    long x = (tv_sec & 0xFFFF) * 16960;
    l = x & 0xFFFF;
    x = (tv_sec & 0xFFFF) * 15 + (x >> 16);
    h = x >> 16;
    x = (tv_sec >> 16) * 16960 + (x & 0xFFFF);
    l += ((x & 0xFFFF) << 16);
    h += (tv_sec >> 16) * 15 + (x >> 16);
    if (tv_usec > (~l & 0xFFFFFFFFL)) h++;
    l += tv_usec;

    try
    {
      // get the local host address
      iaddr = InetAddress.getLocalHost();
    } catch (Exception ex) {
        AQxmlDebug.traceEx(3, "AQxmlXid.createXid", ex);
        AQxmlError.throwAQEx(401, ex);
    }

    // Fill buffer in big endian styple.
    // Variable time component:
    itime = h >> 8;  Long lt; // temporary long to be casted
    lt = new Long(itime); uid[0] = lt.byteValue();

    itime = h; lt = new Long(itime); uid[1] = lt.byteValue();
    itime = l >> 24; lt = new Long(itime); uid[2] = lt.byteValue();
    itime = l >> 16; lt = new Long(itime); uid[3] = lt.byteValue();
    itime = l >> 8; lt = new Long(itime); uid[4] = lt.byteValue();
    itime = l; lt = new Long(itime); uid[5] = lt.byteValue();

    // Random component:
    Random rand = new Random();
    itime = rand.nextInt();
    lt = new Long(itime >> 8); uid[6] = lt.byteValue();
    lt = new Long(itime); uid[7] = lt.byteValue();

    // Set UID version and type (1 byte):
    itime = UID_VERSION | type;
    lt = new Long(itime); uid[8] = lt.byteValue();

    itime = iaddr.hashCode(); // host dependent info.
    lt = new Long(itime); uid[9] = lt.byteValue();

    // Decimal part of the IP (4 bytes):
    host = iaddr.getHostAddress();
    // Walks the dotted address one octet per pass; after the last dot indexOf returns -1, so the
    // final pass takes the rest of the string. Each octet is stored through byteValue, so "192" is
    // stored as (byte)0xC0.
    idx = host.indexOf('.'); last_idx = 0;
    byte[] addr = iaddr.getAddress();

    for (int j = 0; j < 4; j++)
    {
      if (addr.length != 4)
      {
        // Non-IPv4 address: take its last four raw bytes instead of parsing text.
        uid[10 + j] = addr[addr.length - 4 + j];
        continue;
      }
      if (idx > 0)
      {
        str = host.substring(last_idx, idx);
      } else
      {
        str = host.substring(last_idx);
      }
        // convert IP to number
        Integer val = Integer.valueOf(str);

        if (str != null)
          uid[10 + j] = val.byteValue();

      last_idx = idx + 1;
      idx = host.indexOf('.', idx + 1);
    } // end for

    // Hashcode long component (2 bytes):
    UID muid = new UID();  h = muid.hashCode();
    lt = new Long(h >> 8); uid[14] = lt.byteValue();
    lt = new Long(h); uid[15] = lt.byteValue();

    // Only the first 16 bytes of gtrid and the first byte of bid are set; the rest stay zero.
    byte[] gtrid = new byte[64];
    byte[] bid   = new byte[64];

    bid[0] = (byte)br_id;
    System.arraycopy(uid, 0, gtrid, 0, 16);

    try
    {
      // Failures here and in the host lookup are traced and passed to AQxmlError with code 401.
      ret_xid = new OracleXid(FORMAT_ID, gtrid, bid);
    } catch (Exception ex) {
        AQxmlDebug.traceEx(3, "AQxmlProcessor.createXid", ex);
        AQxmlError.throwAQEx(401, "OracleXid exception", ex);
    }

    return ret_xid;
  } // End function

  // Increments the 6-byte big endian time component with carry
  void initUid (byte[] uid)
  //-----------------------
  {
    if (uid[5] == (byte)0xFF)
    {
      if (uid[4] == (byte)0xFF)
      {
       if (uid[3] == (byte)0xFF)
       {
         if (uid[2] == (byte)0xFF)
         {
           if (uid[1] == (byte)0xFF)
           {
             if (uid[0] == (byte)0xFF)
             {
                uid[0] = 0;
             } else uid[0]++;
             uid[1] = 0;
           } else uid[1]++;
           uid[2] = 0;
         } else uid[2]++;
         uid[3] = 0;
       } else uid[3]++;
       uid[4] = 0;
      } else uid[4]++;
      uid[5] = 0;
    } else uid[5]++;
  } // End function

  static void main(String[] args)  throws AQxmlException
  //-----------------------------------------------------
  {
    String suid = null;
    int iter = 1;
    Integer type = new Integer(AQXID_TYPE);
    new AQxmlXid();

    // The optional first argument sets how many identifiers are generated; without it one is made.
    if (args.length > 0) iter = Integer.parseInt(args[0]);

    for (int j = 0; j < iter; j++)
    {
      Xid my_uid = createXid(type.byteValue(),1);
      // The traced string is 128 hex characters, since gtrid is 64 bytes.
      suid = ByteArraytoString(my_uid.getGlobalTransactionId());
      AQxmlDebug.trace(3, "AQxmlXid UUID: ", suid);
    }
  } // End function
}
