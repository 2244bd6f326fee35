/* Stand-in of the database: an object type (attribute names and types) or a collection type (element type). */
package memdb;

public final class SqlType {
    public final String name;
    public final String[] attrNames;
    public final String[] attrTypes;
    public final String elemType;

    SqlType(String name, String[] attrNames, String[] attrTypes, String elemType) {
        this.name = name; this.attrNames = attrNames; this.attrTypes = attrTypes; this.elemType = elemType;
    }

    public boolean isCollection() { return elemType != null; }

    int attr(String n) {
        for (int i = 0; attrNames != null && i < attrNames.length; i++)
            if (attrNames[i].equalsIgnoreCase(n)) return i;
        return -1;
    }
}
