package oracle.jms.plsql;

import java.sql.SQLException;

import javax.jms.JMSException;

import oracle.jms.ParseException;
import oracle.jms.TokenMgrError;

/**
 * Turns an exception into the error number returned to database-side
 * callers.
 */
public class ExceptionHandler
{
   /**
    * @return the JMS error code of a JMSException, 159 (invalid selector)
    *         for a selector parse error, the database error code of an
    *         SQLException, else 122 (internal error)
    */
   public static int getErrorCode ( Throwable t )
   {
      if ( t instanceof ParseException || t instanceof TokenMgrError )
         return 159;
      if ( t instanceof SQLException )
         return ((SQLException) t).getErrorCode();
      if ( t instanceof JMSException ) {
         try {
            return Integer.parseInt( ((JMSException) t).getErrorCode() );
         }
         catch ( NumberFormatException e ) {
         }
      }
      return 122;
   }
}
