package oracle.AQ;

/**
 * RAW payload: the bytes of the message, null until set.
 */
public class AQOracleRawPayload implements AQRawPayload
{
  private byte[] raw_data;

  AQOracleRawPayload()
  {
    raw_data = null;
  }

  AQOracleRawPayload(byte[] data, int length)
  {
    setStream(data, length);
  }

  public byte[] getBytes()
  {
    return raw_data;
  }

  /* keeps the first length bytes of data */
  public void setStream(byte[] data, int length)
  {
    if (data == null)
      raw_data = null;
    else
    {
      raw_data = new byte[length];
      System.arraycopy(data, 0, raw_data, 0, length);
    }
  }
}
