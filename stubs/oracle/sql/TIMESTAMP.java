/* Stand-in for the vendor's class oracle.sql.TIMESTAMP: a SQL TIMESTAMP value. */
package oracle.sql;

import java.sql.SQLException;
import java.sql.Timestamp;

public class TIMESTAMP extends Datum
{
  final Timestamp value;

  TIMESTAMP(Timestamp value) { this.value = value; }

  public Timestamp timestampValue() throws SQLException
  {
    return value;
  }
}
