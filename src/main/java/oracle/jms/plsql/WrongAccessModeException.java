package oracle.jms.plsql;

/**
 * A read on a body in write mode, or a write on a body in read mode.
 */
public class WrongAccessModeException extends Exception
{
   public WrongAccessModeException ()
   {
      super( "wrong access mode" );
   }
}
