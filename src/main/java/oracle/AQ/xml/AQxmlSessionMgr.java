/*
 * Handles the database side of each XML queue request. initializeUserSession picks the database
 * user, gets a connection and native handles through the session context, then starts a global
 * transaction under a new Xid or reattaches to the Xid the session already holds.
 * detachUserSession ends a request but keeps the Xid for a later attach, while commitUserSession
 * and rollbackUserSession finish the transaction and clear the Xid. Every non-native method is
 * synchronized on the manager, and all three ending methods close the session's connection.
 */
package oracle.AQ.xml;

import java.sql.Connection;
import java.sql.SQLException;

import javax.transaction.xa.Xid;

/*
 *
 * This class manages the user sessions. 
 * 
 */
class AQxmlSessionMgr
{
  /**
   * Shared by all instances and set only after System.loadLibrary returns, so the first successful
   * initializeUserSession loads the native library and later calls skip it; a failed load leaves
   * it false, so the next call tries again.
   */
  static boolean loaded_library = false;

  /**
   * Called by initializeUserSession when the session already holds an Xid, with the current
   * connection's handles and JNI context, the server's maximum inactive time, and that Xid's
   * format id, global transaction id and branch qualifier.
   */
  native void attachGlobalTxn(long[] oci_hdls, long jni_ctx, 
                              int max_inactive_time, long format_id, 
                              byte[] gtrid, byte[] bqual)
                              throws SQLException;


  /**
   * Commits the global transaction if an Xid is set, then clears the Xid, destroys the native
   * transaction and closes the connection whether or not the commit worked. A null connection
   * becomes error 401 and a failed native commit error 410; these are traced and rethrown after
   * the cleanup.
   */
  synchronized void commitUserSession(AQxmlServContext serv_ctx, 
                                      AQxmlSessionContext sess_ctx, 
                                      AQxmlProcessor aq_proc) 
                                      throws AQxmlException
  {

    Connection curr_conn = null;

    AQxmlDebug.trace(4,"AQxmlSessionMgr:commitUserSession", "Commiting ...");
    try
    {
      try
      {
        curr_conn         = sess_ctx.getCurrentDBConnection();

        if (curr_conn != null)
        {
          if (sess_ctx.getSessionXid() != null)
          {
            AQxmlDebug.trace(5,"AQxmlSessionMgr:commitUserSession",
                   "before globalTxnCommit");
     
            try
            {
              globalTxnCommit(sess_ctx.getCurrentOCIHandles(serv_ctx),
                            sess_ctx.getJNICtx()); 
            }
            catch(SQLException sql_ex)
            {
              AQxmlDebug.traceEx(3,"AQxmlSessionMgr.commitUserSession-sql_ex1",
                                 sql_ex);
              AQxmlError.throwAQEx(410, sql_ex);
            }
          }

          AQxmlDebug.trace(5,"AQxmlSessionMgr:commitUserSession","after Commit");
        }
        else
        { 
          AQxmlError.throwAQEx(401, "conn = null");
        }
      }
      finally
      {
        // Runs even when the connection check or the commit failed, so a session never keeps its
        // Xid after a commit attempt and the next initializeUserSession starts a new transaction
        // instead of attaching.
        if (sess_ctx.getSessionXid() != null)
        {
          AQxmlDebug.trace(5,"AQxmlSessionMgr:commitUserSession", 
                           "before destroyProxy sess_xid != null");

          // The Xid is cleared before destroyGlobalTxn, so even if destroying fails (that failure
          // is only traced) the session is already out of the transaction.
          sess_ctx.setSessionXid(null);

          try
          {
            destroyGlobalTxn(sess_ctx.getCurrentOCIHandles(serv_ctx),
                           sess_ctx.getJNICtx());
          }
          catch(SQLException sql_ex)
          {
            AQxmlDebug.traceEx(3,"AQxmlSessionMgr.commitUserSession-sql_ex2",
                               sql_ex);
          }
        }

        AQxmlDebug.trace(5,"AQxmlSessionMgr:commitUserSession",
                       "after destroyProxy");
      }
    }
    catch(AQxmlException aqx_ex)
    {
      AQxmlDebug.traceEx(3,"AQxmlSessionMgr.commitUserSession-aqx_ex",
                         aqx_ex);
      throw aqx_ex;
    }
    finally
    {
      sess_ctx.closeDBConnection(true);
    }
  }

  /**
   * Called by commitUserSession and rollbackUserSession after they clear the Xid; both callers
   * only trace its failures.
   */
  native void destroyGlobalTxn(long[] oci_hdls, long jni_ctx)
                               throws SQLException;

  native void detachGlobalTxn(long[] oci_hdls, long jni_ctx)
                              throws SQLException;

  /**
   * Ends a request without finishing its transaction: the native detach runs if an Xid is set, but
   * the Xid stays in the session context, so the next initializeUserSession attaches to the same
   * global transaction. It declares no exceptions: detach failures and any AQxmlException inside
   * are traced and swallowed.
   */
  synchronized void detachUserSession(AQxmlServContext serv_ctx, 
                                      AQxmlSessionContext sess_ctx,
                                      AQxmlProcessor aq_proc, 
                                      AQxmlDocument aq_xml_doc)
  {
    AQxmlDebug.trace(3,"AQxmlSessionMgr.detachUserSession: ", "entry");

    try
    {
      if (sess_ctx.getCurrentDBConnection() != null)
      {
        AQxmlDebug.trace(5,"AQxmlSessionMgr.detachUserSession",
                         "current_db_conn != null");
      }

      try
      {
        if (sess_ctx.getSessionXid() != null)
        {
          AQxmlDebug.trace(5,"AQxmlSessionMgr.detachUserSession: ",
                           "before detachProxy - xid != null");

          try
          {
            detachGlobalTxn(sess_ctx.getCurrentOCIHandles(serv_ctx),
                            sess_ctx.getJNICtx());
          }
          catch(SQLException sql_ex)
          {
            AQxmlDebug.traceEx(3,"AQxmlSessionMgr.detachUserSession-sql_ex",
                               sql_ex);
          }
        }

        AQxmlDebug.trace(5,"AQxmlSessionMgr.detachUserSession: ",
                         "after detachGlobalTxn");
      }

      finally
      {
           sess_ctx.closeDBConnection(true);
      }
    }
    catch(AQxmlException aqxml_ex)
    {
      AQxmlDebug.traceEx(3,"AQxmlSessionMgr.detachUserSession: aqxml_ex",
			 aqxml_ex);
    }

    AQxmlDebug.trace(4,"AQxmlSessionMgr.detachUserSession: ", "exit");
  }

  /**
   * Maps the request document to the operation code used for authorization and writes the target
   * queue owner to own_queue[0] and its name to own_queue[1], so the array needs at least two
   * elements. Example: a receive request yields DEQUEUE with the consumer option's destination
   * owner and name.
   */
  synchronized int getUserOperation(AQxmlDocument aq_xml_doc, 
                                    String[] own_queue) 
                                    throws AQxmlException
  {
    int oper = -1;

    AQxmlProducerOption prod_opt = null;
    AQxmlConsumerOption cons_opt = null;

    AQxmlTypeInfoRequest qtyp_req = null;
    AQxmlSequenceNumRequest seq_req = null;

    String dest  = null;

    AQxmlDebug.trace(3,"AQxmlSessionMgr.getUserOperation", "entry");

    if ((aq_xml_doc instanceof AQxmlSendRequest) ||
        (aq_xml_doc instanceof AQxmlPublishRequest)||
        (aq_xml_doc instanceof AQxmlPushRequest))
    {
      // Send, publish and push requests are all read through AQxmlEnqueueRequest, so each must be
      // a subtype of it or this cast throws ClassCastException.
      prod_opt = ((AQxmlEnqueueRequest) aq_xml_doc).getProducerOption();

      own_queue[0] = prod_opt.getDestinationOwner();
      own_queue[1] = prod_opt.getDestinationName();

      oper = AQxmlAuthContext.ENQUEUE;
    }
    else if (aq_xml_doc instanceof AQxmlReceiveRequest)
    {
      cons_opt = ((AQxmlReceiveRequest) aq_xml_doc).getConsumerOption();

      own_queue[0] = cons_opt.getDestinationOwner();
      own_queue[1] = cons_opt.getDestinationName();

      oper = AQxmlAuthContext.DEQUEUE;
    }
    else if (aq_xml_doc instanceof AQxmlSequenceNumRequest)
    {
      oper = AQxmlAuthContext.OTHER;

      seq_req  = (AQxmlSequenceNumRequest) aq_xml_doc;

      own_queue[0] = seq_req.getQueueOwner();
      own_queue[1] = seq_req.getQueueName();
        AQxmlDebug.trace(3,"AQxmlSessionMgr.getUserOperation", 
		   "owner :" + own_queue[0]);

    }
    else if (aq_xml_doc instanceof AQxmlTypeInfoRequest)
    {
      oper = AQxmlAuthContext.OTHER;

      qtyp_req  = (AQxmlTypeInfoRequest) aq_xml_doc;

      own_queue[0] = qtyp_req.getQueueOwner();
      own_queue[1] = qtyp_req.getQueueName();
        AQxmlDebug.trace(3,"AQxmlSessionMgr.getUserOperation", 
		   "owner :" + own_queue[0]);

    }
    else if ((aq_xml_doc instanceof AQxmlCommitRequest) ||
             (aq_xml_doc instanceof AQxmlRollbackRequest)||
             (aq_xml_doc instanceof AQxmlRegisterRequest))
    {
      // These requests name no queue, so own_queue keeps what the caller put there; from
      // initializeUserSession both entries are still null when passed to getDBUser.
      oper = AQxmlAuthContext.OTHER;
    }
    else
    {
      AQxmlDebug.trace(3,"AQxmlSessionMgr.getUserOperation","doc: " + 
                       aq_xml_doc);
      AQxmlError.throwAQEx(401, "Invalid doc");
    }

    AQxmlDebug.trace(3,"AQxmlSessionMgr.getUserOperation", "oper = " + oper + 
                  " own_queue[0] = " + own_queue[0] + 
                  " own_queue[1] = " + own_queue[1]);

    AQxmlDebug.trace(3,"AQxmlSessionMgr.getUserOperation", "exit");

    return oper;
  }

  native void globalTxnCommit(long[] oci_hdls, long jni_ctx)
                              throws SQLException;

  native void globalTxnRollback(long[] oci_hdls, long jni_ctx)
                                throws SQLException;

  /**
   * Passes a null database user, so the user is always resolved from the request document through
   * the authorization context.
   */
  synchronized void initializeUserSession(AQxmlServContext serv_ctx,
                                          AQxmlSessionContext sess_ctx,
                                          AQxmlProcessor aq_proc,
                                          AQxmlDocument aq_xml_doc)
                                          throws AQxmlException
  {
    initializeUserSession(serv_ctx, sess_ctx,
                          aq_proc, aq_xml_doc, null);
  }

  /**
   * The user is dbuser if given, otherwise chosen by getDBUser from the operation, queue and
   * current user. It becomes the current database user, its connection is fetched, and native
   * handles and the JNI context are prepared before the native call. Without an Xid a new one is
   * created and started; with one, the session attaches. On an AQxmlException any connection got
   * here is closed and cleared before rethrowing.
   */
  synchronized void initializeUserSession(AQxmlServContext serv_ctx,
                                          AQxmlSessionContext sess_ctx,
                                          AQxmlProcessor aq_proc,
                                          AQxmlDocument aq_xml_doc,
                                          String dbuser)
                                          throws AQxmlException
  {
    long[] oci_hdls       = null;

    String[] own_queue    = new String[2];

    String  uname         = null;

    int oper              = -1;

    Connection parent_conn = null;

    Connection db_conn	   = null;

    AQxmlAuthContext auth_ctx = null;

    Xid sess_xid          = null;

    String iname          = "oracle_aq_serv";
    String ename          = "aq.example";

    String curr_dbuser    = null;

    boolean multi_user    = true;  /* default */

    AQxmlDebug.trace(4,"AQxmlSessionMgr.initializeUserSession", "Entry");

    try
    {
      try
      {
        /* load the native client library once */
        if (!loaded_library)
        {
          // The library name depends only on whether os.name starts with WINDOWS in any letter
          // case; every other platform loads the other name.
          String osName = System.getProperty("os.name");

          if (osName.toUpperCase().startsWith("WINDOWS"))
          {
            System.loadLibrary("oraclient10");
            loaded_library = true;
          }
          else
          {
            System.loadLibrary("clntsh");
            loaded_library = true;
          }
        }
      }
      catch(Exception ex)
      {
        AQxmlDebug.traceEx(3,"AQxmlSessionMgr.initializeUserSession.loadLibrary excp:", ex); 
        AQxmlError.throwAQEx(401, ex);
      }
      catch(Error err)
      {
        // Errors such as UnsatisfiedLinkError are traced and rethrown unchanged, not wrapped, and
        // loaded_library stays false.
        AQxmlDebug.traceErr(3,"AQxmlSessionMgr.initializeUserSession.loadLibrary error:", err); 
        throw err;
      }

      sess_ctx.initDBConnection();

      sess_xid = sess_ctx.getSessionXid();

      auth_ctx = sess_ctx.getAuthContext();

      // A supplied user skips getUserOperation and getDBUser, so even a document type that
      // getUserOperation would reject passes this step.
      if (dbuser != null)
      {
        uname = dbuser;
      }
      else
      {
        oper = getUserOperation(aq_xml_doc, own_queue); 

          AQxmlDebug.trace(4,"AQxmlSessionMgr.getUserSession: ",
                         "before auth_ctx.getDBUser()");

        try
        {
          // Any exception from the lookup, not only SQLException, becomes error 410; a null result
          // means no user could be chosen and becomes error 438.
          uname = auth_ctx.getDBUser(serv_ctx, own_queue[0], own_queue[1],
                                     oper, auth_ctx.getCurrentDbUser()); 
        }
        catch(Exception sql_ex)
        {
          AQxmlDebug.traceEx(3,"AQxmlSessionMgr.getUserSession-sql_ex",sql_ex);
          AQxmlError.throwAQEx(410, sql_ex);
        }

        if (uname == null)
        {
          AQxmlError.throwAQEx(438);
        }
      }

      if (sess_xid == null)
      {
        auth_ctx.setCurrentDbUser(uname);
      }
      else
      {
        curr_dbuser = auth_ctx.getCurrentDbUser();

        auth_ctx.setCurrentDbUser(uname);
      }

      AQxmlDebug.trace(4,"AQxmlSessionMgr.getUserSession: ",
                       "after auth_ctx.getDBUser()" + "  " +  "uname="+ uname);

      if (sess_xid == null)
      {
        /* no transaction yet: start a new global one */

        AQxmlDebug.trace(4,"AQxmlSessionMgr.getUserSession: ",
                         "sess_xid == null");   

        // Commit and rollback need an existing transaction; arriving with no Xid means nothing to
        // finish, so they fail as error 401 before a new Xid is created.
        if ((aq_xml_doc instanceof AQxmlCommitRequest) ||
            (aq_xml_doc instanceof AQxmlRollbackRequest))
        {
          AQxmlError.throwAQEx(401, "Not in a transaction"); 
        }

        sess_xid  = AQxmlXid.createXid();

        String suid = AQxmlXid.ByteArraytoString(sess_xid.getGlobalTransactionId());
        AQxmlDebug.trace(3,"AQxmlSessionMgr.initializeUserSession UUID: ", suid);

        AQxmlDebug.trace(4,"AQxmlSessionMgr.getUserSession: ",
                         "before startGlobalTxn multi_user = true");

        db_conn = sess_ctx.getCurrentDBConnection(uname, serv_ctx);

        oci_hdls = sess_ctx.getCurrentOCIHandles(serv_ctx);

        // The JNI context is built from the handles of the connection just fetched, so it must
        // come after getCurrentOCIHandles and before startGlobalTxn, which receives
        // sess_ctx.getJNICtx().
        sess_ctx.initJniCtx(oci_hdls);

        try
        {
          startGlobalTxn(oci_hdls, sess_ctx.getJNICtx(), 
                         serv_ctx.getMaxInactiveTime(), 
                         sess_xid.getFormatId(), 
                         sess_xid.getGlobalTransactionId(),
                         sess_xid.getBranchQualifier());
        }
        catch(SQLException sql_ex)
        {
          AQxmlDebug.traceEx(3,"AQxmlSessionMgr.initializeUserSession-sql_ex1",
                             sql_ex);
          AQxmlError.throwAQEx(410, sql_ex);
        }

        AQxmlDebug.trace(4,"AQxmlSessionMgr.getUserSession: ", 
                         "create txn");

        // The Xid is stored only after startGlobalTxn succeeded, so a failed start leaves the
        // session without an Xid and the next request starts over instead of attaching.
        sess_ctx.setSessionXid(sess_xid);

        AQxmlDebug.trace(4,"AQxmlSessionMgr.getUserSession: ", 
                         "after startGlobalTxn");
      }
      else
      {
        db_conn = sess_ctx.getCurrentDBConnection(uname, serv_ctx);

        oci_hdls = sess_ctx.getCurrentOCIHandles(serv_ctx);

        sess_ctx.initJniCtx(oci_hdls);

        AQxmlDebug.trace(4,"AQxmlSessionMgr.initializeUserSession: ",
                         "before attachGlobalTxn   sess_xid != null");
        String suid = AQxmlXid.ByteArraytoString(sess_xid.getGlobalTransactionId());
        AQxmlDebug.trace(3,"AQxmlSessionMgr.reuseUserSession UUID: ", suid);

        try
        {
          // Reattaches with the Xid kept by an earlier detachUserSession, passing the same timeout
          // and Xid parts that a start would use.
          attachGlobalTxn(oci_hdls, sess_ctx.getJNICtx(),
                          serv_ctx.getMaxInactiveTime(), 
                          sess_xid.getFormatId(),
                          sess_xid.getGlobalTransactionId(),
                          sess_xid.getBranchQualifier());
        }
        catch(SQLException sql_ex)
        {
          AQxmlDebug.traceEx(3,"AQxmlSessionMgr.initializeUserSession-sql_ex2",
                             sql_ex);
          AQxmlError.throwAQEx(410, sql_ex);
        }

        AQxmlDebug.trace(4,"AQxmlSessionMgr.initializeUserSession: ",
                         "after attachGlobalTxn");
      }

      sess_ctx.setCurrentDBConnection(db_conn);

    }
    catch(AQxmlException aqxml_ex)
    {
      AQxmlDebug.traceEx(3,"AQxmlSessionMgr.initializeUserSession-ex1", 
                         aqxml_ex);

      // Closing is tried only if a connection was obtained in this call, and close failures are
      // ignored so the original exception is the one rethrown.
      try
      {
        if (db_conn != null)
        {
          AQxmlDebug.trace(4,"AQxmlSessionMgr.initializeUserSession",
                        "close db connection");
          db_conn.close();
        }
      }
      catch (Exception e) 
      {
      }

      sess_ctx.setCurrentDBConnection(null);

      throw aqxml_ex;
    }
    catch(Exception sql_ex)
    {
      AQxmlDebug.traceEx(3,"AQxmlSessionMgr.initializeUserSession-sqlex",sql_ex);
      AQxmlError.throwAQEx(401, sql_ex);
    }

  }

  /**
   * Rolls back instead of committing, with the same steps as commitUserSession: a null connection
   * is error 401, a failed native rollback error 410, and on every path an existing Xid is
   * cleared, the native transaction destroyed and the connection closed.
   */
  synchronized void rollbackUserSession(AQxmlServContext serv_ctx, 
                                        AQxmlSessionContext sess_ctx,
                                        AQxmlProcessor aq_proc)
                                        throws AQxmlException
  {

    Connection curr_conn = null;

    AQxmlDebug.trace(4,"AQxmlSessionMgr:rollbackUserSession", "Aborting ...");
    try
    {
      try
      {
        curr_conn = sess_ctx.getCurrentDBConnection();

        if (curr_conn != null)
        {
          if (sess_ctx.getSessionXid() != null)
          {
            AQxmlDebug.trace(5,"AQxmlSessionMgr:rollbackUserSession", 
                             "before globalTxnRollback");

            try
            {
              globalTxnRollback(sess_ctx.getCurrentOCIHandles(serv_ctx),
                             sess_ctx.getJNICtx());
            }
            catch(SQLException sql_ex)
            {
              AQxmlDebug.traceEx(3,"AQxmlSessionMgr.rollbackUserSession-sql_ex1",
                                 sql_ex);
              AQxmlError.throwAQEx(410, sql_ex);
            }
          }

          AQxmlDebug.trace(5,"AQxmlSessionMgr:rollbackUserSession", 
                         "after rollback");
        }
        else
        {
          AQxmlError.throwAQEx(401, "conn = null");
        }

      }
      finally
      {
        if (sess_ctx.getSessionXid() != null)
        {
          AQxmlDebug.trace(5,"AQxmlSessionMgr:rollbackUserSession", 
                         "before destroyProxy sess_xid != null");

          sess_ctx.setSessionXid(null);

          try
          {
            destroyGlobalTxn(sess_ctx.getCurrentOCIHandles(serv_ctx),
                           sess_ctx.getJNICtx());
          }
          catch(SQLException sql_ex)
          {
            AQxmlDebug.traceEx(3,"AQxmlSessionMgr.rollbackUserSession-sql_ex2",
                               sql_ex);
          }
        }

        AQxmlDebug.trace(5,"AQxmlSessionMgr:rollbackUserSession", 
                       "after destroyProxy");

      }
    }
    catch(AQxmlException aqx_ex)
    {
      AQxmlDebug.traceEx(3,"AQxmlSessionMgr.rollbackUserSession-sqlex",
                         aqx_ex);
      throw aqx_ex;
    }
    finally
    {
      sess_ctx.closeDBConnection(true);
    }
  }

  /**
   * Begins the global transaction for a newly created Xid; initializeUserSession stores that Xid
   * in the session only if this returns without an SQLException.
   */
  native void startGlobalTxn(long[] oci_hdls, long jni_ctx, 
                             int max_inactive_time, long format_id,
                             byte[] gtrid, byte[] bqual)
                             throws SQLException;

}
