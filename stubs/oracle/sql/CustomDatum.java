/* Stand-in for the vendor's interface oracle.sql.CustomDatum: the older form of ORAData. */
package oracle.sql;

import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

public interface CustomDatum
{
  Datum toDatum(OracleConnection c) throws SQLException;
}
