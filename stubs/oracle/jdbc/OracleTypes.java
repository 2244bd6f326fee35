/* Stand-in for the vendor's class oracle.jdbc.OracleTypes: SQL type codes (java.sql.Types values, plus OPAQUE). */
package oracle.jdbc;

public class OracleTypes
{
  public static final int STRUCT = 2002;
  public static final int ARRAY = 2003;
  public static final int BLOB = 2004;
  public static final int CLOB = 2005;
  public static final int REF = 2006;
  public static final int OPAQUE = 2007;
  public static final int RAW = -2;
  public static final int INTEGER = 4;
  public static final int VARCHAR = 12;
  public static final int DATE = 91;
}
