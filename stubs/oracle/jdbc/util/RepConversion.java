/* Stand-in for the vendor's class oracle.jdbc.util.RepConversion: bytes to their upper-case hex text. */
package oracle.jdbc.util;

public class RepConversion
{
  public static String bArray2String(byte[] bytes)
  {
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (byte b : bytes)
      sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 15, 16)))
        .append(Character.toUpperCase(Character.forDigit(b & 15, 16)));
    return sb.toString();
  }
}
