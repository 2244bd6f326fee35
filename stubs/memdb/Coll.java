/* Stand-in of the database: a value of a collection type (VARRAY or nested table). */
package memdb;

public final class Coll {
    public final String type;
    public final Object[] elems;

    public Coll(String type, Object[] elems) { this.type = type; this.elems = elems; }
}
