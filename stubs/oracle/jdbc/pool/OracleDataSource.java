/* Stand-in for the vendor's class oracle.jdbc.pool.OracleDataSource: URL and user of connections to the stand-in database. */
package oracle.jdbc.pool;

import java.sql.SQLException;

public class OracleDataSource
{
  String url;
  String user;

  OracleDataSource() {}

  public String getURL() throws SQLException
  {
    return url;
  }

  public String getUser()
  {
    return user;
  }

  /** The driver part of the URL: "thin", "oci8" or "oci". */
  public String getDriverType()
  {
    if (url == null || !url.startsWith("jdbc:oracle:"))
      return null;
    String rest = url.substring("jdbc:oracle:".length());
    return rest.indexOf(':') < 0 ? null : rest.substring(0, rest.indexOf(':'));
  }
}
