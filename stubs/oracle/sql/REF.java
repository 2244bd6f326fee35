/*
 * Stand-in for the vendor's class oracle.sql.REF: a reference to an object. The stand-in database
 * has no object tables, so a REF here holds the referenced object value itself.
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class REF extends DatumWithConnection
{
  STRUCT value;

  REF(STRUCT value, Connection conn)
  {
    super(conn);
    this.value = value;
  }

  public Object getValue() throws SQLException
  {
    return value;
  }

  public void setValue(STRUCT value) throws SQLException
  {
    this.value = value;
  }
}
