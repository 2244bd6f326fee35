/* Stand-in of the database: the result of one Session.execute call (out parameters, rows). */
package memdb;

public final class Result {
    public Object[] outs;
    public java.util.List<Object[]> rows;
}
