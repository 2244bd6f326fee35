/* Stand-in for the vendor's class oracle.sql.NUMBER: a SQL number, held as a BigDecimal (the stand-in database's number form). */
package oracle.sql;

import java.math.BigDecimal;

public class NUMBER extends Datum
{
  final BigDecimal value;

  public NUMBER(BigDecimal value) { this.value = value; }

  public NUMBER(int value) { this(BigDecimal.valueOf(value)); }

  public NUMBER(long value) { this(BigDecimal.valueOf(value)); }

  public NUMBER(short value) { this(BigDecimal.valueOf(value)); }

  public NUMBER(byte value) { this(BigDecimal.valueOf(value)); }

  public NUMBER(boolean value) { this(value ? BigDecimal.ONE : BigDecimal.ZERO); }

  public NUMBER(double value) { this(new BigDecimal(Double.toString(value))); }

  public NUMBER(float value) { this(new BigDecimal(Float.toString(value))); }

  public BigDecimal bigDecimalValue() { return value; }
}
