/* Stand-in for the vendor's interface oracle.jdbc.OraclePreparedStatement: binds of ORAData and CustomDatum values. */
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.CustomDatum;
import oracle.sql.ORAData;

public interface OraclePreparedStatement extends PreparedStatement
{
  void setCustomDatum(int index, CustomDatum value) throws SQLException;

  void setORAData(int index, ORAData value) throws SQLException;
}
