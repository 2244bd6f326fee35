/* Stand-in for the vendor's interface oracle.jdbc.OracleCallableStatement: out parameters read as oracle.sql values. */
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.TIMESTAMP;

/**
 * Declares only four of the vendor interface's many getters; the vendor's interface also has
 * others, such as getNUMBER and getSTRUCT.
 */
public interface OracleCallableStatement extends CallableStatement, OraclePreparedStatement
{
  TIMESTAMP getTIMESTAMP(int index) throws SQLException;

  ARRAY getARRAY(int index) throws SQLException;

  CustomDatum getCustomDatum(int index, CustomDatumFactory factory) throws SQLException;

  ORAData getORAData(int index, ORADataFactory factory) throws SQLException;
}
