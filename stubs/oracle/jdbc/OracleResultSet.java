/* Stand-in for the vendor's interface oracle.jdbc.OracleResultSet: columns read as oracle.sql values. */
package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public interface OracleResultSet extends ResultSet
{
  BLOB getBLOB(int index) throws SQLException;

  CLOB getCLOB(int index) throws SQLException;

  ORAData getORAData(int index, ORADataFactory factory) throws SQLException;
}
