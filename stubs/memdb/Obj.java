/* Stand-in of the database: a value of an object type, attributes in the type's attribute order. */
package memdb;

public final class Obj {
    public final String type;
    public final Object[] attrs;

    public Obj(String type, Object[] attrs) { this.type = type; this.attrs = attrs; }
}
