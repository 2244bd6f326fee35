/*
 * Stand-in for the vendor's class oracle.sql.STRUCT: a value of a database object type. It holds
 * the stand-in database's object value (memdb.Obj, attributes in the type's attribute order).
 */
package oracle.sql;

import java.sql.Connection;

import memdb.Obj;

public class STRUCT extends DatumWithConnection
{
  final Obj obj;

  STRUCT(Obj obj, Connection conn)
  {
    super(conn);
    this.obj = obj;
  }
}
