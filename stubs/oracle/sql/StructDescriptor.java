/* Stand-in for the vendor's class oracle.sql.StructDescriptor: an object type of the stand-in database, looked up by name. */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

import memdb.SqlType;

public class StructDescriptor
{
  final SqlType type;

  StructDescriptor(SqlType type) { this.type = type; }

  public static StructDescriptor createDescriptor(String name, Connection conn) throws SQLException
  {
    SqlType t = MemdbValues.type(name, conn);
    if (t.isCollection())
      throw MemdbValues.error(17074, "not an object type: " + name);
    return new StructDescriptor(t);
  }
}
