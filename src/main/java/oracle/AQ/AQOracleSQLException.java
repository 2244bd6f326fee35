package oracle.AQ;

import java.sql.SQLException;

/**
 * AQException for a database error: it takes the database's error code
 * and text, and keeps the SQLException as its next exception.
 */
public class AQOracleSQLException extends AQException
{
  public AQOracleSQLException(SQLException sqlex)
  {
    super(sqlex.getErrorCode(), sqlex.getMessage(), sqlex);
  }
}
