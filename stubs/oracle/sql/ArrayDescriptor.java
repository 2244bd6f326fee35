/* Stand-in for the vendor's class oracle.sql.ArrayDescriptor: a collection type of the stand-in database, looked up by name. */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

import memdb.SqlType;

public class ArrayDescriptor
{
  final SqlType type;

  ArrayDescriptor(SqlType type) { this.type = type; }

  public static ArrayDescriptor createDescriptor(String name, Connection conn) throws SQLException
  {
    SqlType t = MemdbValues.type(name, conn);
    if (!t.isCollection())
      throw MemdbValues.error(17074, "not a collection type: " + name);
    return new ArrayDescriptor(t);
  }
}
