/* Stand-in for the vendor's interface oracle.jdbc.internal.OracleConnection: version, URL and client handles of a connection. */
package oracle.jdbc.internal;

import java.sql.SQLException;
import java.util.Properties;

public interface OracleConnection extends oracle.jdbc.OracleConnection
{
  /** Database version as 1000*major + 100*minor + ...: the stand-in database reports 10.2 (10200). */
  short getVersionNumber() throws SQLException;

  String getURL() throws SQLException;

  /** Client handles "OCIEnvHandle", "OCIErrHandle", "OCISvcCtxHandle": here each is the stand-in session's handle. */
  Properties getOCIHandles() throws SQLException;

  Properties getDBAccessProperties() throws SQLException;
}
