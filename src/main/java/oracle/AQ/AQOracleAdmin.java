/*
 * Runs the DBMS_AQADM calls that grant and revoke queue system privileges on the session's
 * connection. Both public methods pass their call text to execPrivCall, which binds the privilege
 * and the grantee as its two parameters, traces the call, executes it and turns a database error
 * into AQOracleSQLException.
 */
package oracle.AQ;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Administration calls that belong to no queue or queue table: the
 * queue system privileges (ENQUEUE_ANY, DEQUEUE_ANY, MANAGE_ANY).
 */
public class AQOracleAdmin
{
  private AQOracleAdmin()
  {
  }

  public static void grantSystemPrivilege(AQOracleSession sess,
          String privilege, String grantee, boolean admin_option)
          throws AQException
  {
    /* The boolean flag is written into the call text as a literal */
    execPrivCall(sess, "begin dbms_aqadm.grant_system_privilege(" +
                 "privilege => ?, grantee => ?, admin_option => " +
                 admin_option + "); end;", privilege, grantee);
  }

  public static void revokeSystemPrivilege(AQOracleSession sess,
          String privilege, String grantee) throws AQException
  {
    execPrivCall(sess, "begin dbms_aqadm.revoke_system_privilege(" +
                 "privilege => ?, grantee => ?); end;", privilege, grantee);
  }

  private static void execPrivCall(AQOracleSession sess, String call,
          String privilege, String grantee) throws AQException
  {
    CallableStatement priv_stmt = null;

    // The trace shows the call text with its ? placeholders, not the bound privilege and grantee.
    AQOracleDebug.trace(4, "AQOracleAdmin", call);

    try {
      priv_stmt = sess.getDBConnection().prepareCall(call);
      priv_stmt.setString(1, privilege);
      priv_stmt.setString(2, grantee);
      priv_stmt.execute();
      priv_stmt.close();
    }
    catch (SQLException sqlex) {
      // If prepareCall itself failed, priv_stmt is still null and this close throws, which the
      // inner catch swallows along with any other close failure.
      try {
        priv_stmt.close();
      }
      catch (Exception e) { }

      AQOracleDebug.traceEx(3, "AQOracleAdmin", sqlex);
      throw new AQOracleSQLException(sqlex);
    }
  }
}
