/* Stand-in of the database: the result of one Session.execute call (out parameters, rows, update count). */
package memdb;

public final class Result {
    public Object[] outs;
    public String[] columns;
    public java.util.List<Object[]> rows;
    public int updateCount;
}
