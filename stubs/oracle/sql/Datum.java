/*
 * Stand-in for the vendor's class oracle.sql.Datum: the base of the SQL value classes.
 * The number accessors work on NUMBER; on other kinds of value they fail as a bad conversion.
 */
package oracle.sql;

import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class Datum
{
  Datum() {}

  public BigDecimal bigDecimalValue() throws SQLException
  {
    throw MemdbValues.invalidType(this);
  }

  public int intValue() throws SQLException { return bigDecimalValue().intValue(); }

  public long longValue() throws SQLException { return bigDecimalValue().longValue(); }

  public float floatValue() throws SQLException { return bigDecimalValue().floatValue(); }

  public double doubleValue() throws SQLException { return bigDecimalValue().doubleValue(); }

  public String stringValue() throws SQLException
  {
    return MemdbValues.text(bigDecimalValue());
  }
}
