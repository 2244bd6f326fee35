package oracle.AQ.xml;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/*
 * Base64 encoder for the credentials of the HTTP Basic authorization
 * header that AQxmlSession sends ("user:password").
 */
class AQxmlBase64Encoder
{
  private String str;

  AQxmlBase64Encoder(String str)
  {
    this.str = str;
  }

  /**
   * Encode the string given to the constructor
   *
   * @return String  the Base64 text, without line breaks
   */
  String processString()
  {
    return Base64.getEncoder().encodeToString(
                            str.getBytes(StandardCharsets.ISO_8859_1));
  }
}
