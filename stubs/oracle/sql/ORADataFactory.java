/* Stand-in for the vendor's interface oracle.sql.ORADataFactory: builds an ORAData from a fetched SQL value. */
package oracle.sql;

import java.sql.SQLException;

public interface ORADataFactory
{
  ORAData create(Datum d, int sqlType) throws SQLException;
}
