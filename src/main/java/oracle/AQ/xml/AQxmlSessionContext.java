package oracle.AQ.xml;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.transaction.xa.Xid;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.internal.OracleConnection;
import oracle.xml.sql.core.OracleXMLUtil;

public class AQxmlSessionContext implements HttpSessionBindingListener
{
  AQxmlAuthContext    auth_ctx;
  AQxmlProcessor      aq_proc;
  Connection          db_conn;
  Xid                 xid;
  long [ ]          ocihndls;
  long                jniCtx; // for the native routines
  Hashtable           trans_list;
  int                 src_qid;
  String              src_database;
  int                 batch_num;
  boolean             push_req;
  OracleXMLUtil       xutil;



  public AQxmlSessionContext(AQxmlAuthContext auth_ctx, AQxmlProcessor aq_proc)
         throws AQxmlException
  {
    this.auth_ctx = auth_ctx;
    this.aq_proc = aq_proc;
    this.xid = null;
    this.xutil = null;
    this.db_conn = null;
    this.trans_list = new Hashtable();
    this.push_req = false;
    this.batch_num = 0;
    this.src_database = null;
    this.src_qid = 0;
  }

  /**
   * Initialize the OCI environment
   *
   * @param oci_hdls     The OCI Handles
   * @param trace_level  trace level
   */
  public synchronized native long aqxmlinit(long[ ] oci_hdls,
                                            int trace_level);

  /**
   * Close the database connection associated with this session
   */
  synchronized void closeDBConnection(boolean reset_conn)
  {
    AQxmlDebug.trace(4, "AQxmlSessionContext.closeDBConnection",
                     "entry");

    try
    {
      if (xutil != null)
      {
        xutil.close();
        xutil = null;
      }

    }
    catch (Exception ut_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlSessionContext.closeDBConnection=ut_ex", ut_ex);
      xutil = null;
    }


    try
    {
      if (getCurrentDBConnection() != null)
      {
        AQxmlDebug.trace(5, "AQxmlSessionContext.closeDBConnection: ",
                         "close current db connection");

        getCurrentDBConnection().close();

      }
    }
    catch (Exception e)
    {
    }


    if (reset_conn)
    {
      db_conn = null;
    }
  }

  void clr_push_req()
  {
    this.push_req = false;
    this.src_qid = 0;
    this.src_database = null;
    this.batch_num = 0;
  }

  synchronized AQxmlAuthContext getAuthContext()
  {
    return auth_ctx;
  }

  int getBatchNum()
  {
    return batch_num;
  }

  /**
   * Get connection (for retrieve/update APIs)
   * Opens a connection on the URL of the parent connection,
   * using the given OCI handles.
   *
   * @param parent_conn   parent connection
   * @param env_hdl       environment handle
   * @param err_hdl       error handle
   * @param svc_hdl       service context handle
   *
   * @return Connection returns with the current database connection
   */
  Connection getConn(Connection parent_conn, long env_hdl,
                     long err_hdl, long svc_hdl) throws AQxmlException
  {
    Properties props = new Properties();
    props.put ("OCIEnvHandle", String.valueOf(env_hdl));
    props.put ("OCISvcCtxHandle", String.valueOf(svc_hdl));
    props.put ("OCIErrHandle", String.valueOf(err_hdl));
    props.put ("autoCommit","false");

    /* connect to the database */
    try {
      String lurl = ((OracleConnection)parent_conn).getURL ();

      db_conn = DriverManager.getConnection(lurl, props);
      db_conn.setAutoCommit (false);
    } catch (SQLException sql_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlSessionContext.setCurrentDBConnection-sqlex", sql_ex);
      AQxmlError.throwAQEx(410, sql_ex);
    }
    return db_conn;
  }

  synchronized Connection getCurrentDBConnection()
         throws AQxmlException
  {
    return db_conn;
  }


  /**
   * Get current database connection.
   *
   * @param user        user name
   * @param serv_ctx    service context used to open a connection if none is set
   *
   * @return Connection returns with the current database connection
   */
  synchronized Connection getCurrentDBConnection(String user,
                                                 AQxmlServContext serv_ctx)
         throws AQxmlException
  {
    AQxmlDataSource dt_src = null;

    AQxmlDebug.trace(4, "AQxmlSessionContext.getCurrentDBConnection",
                     "entry: serv_ctx: " + serv_ctx + " user: " + user);
    if (user == null)
      AQxmlError.throwAQEx(401, "user=null");

    if (serv_ctx == null)
    {
      AQxmlDebug.trace(4, "AQxmlSessionContext.getCurrentDBConnection",
                       "serv_ctx= null");
      return db_conn;
    }

    if (db_conn != null)
    {
      AQxmlDebug.trace(4, "AQxmlSessionContext.getCurrentDBConnection",
                       "db_conn != null");
      return db_conn;
    }

    try
    {
      AQxmlDebug.trace(4, "AQxmlSessionContext.getCurrentDBConnection",
                       "db_conn = null - opening new connection");
      dt_src = serv_ctx.getDataSource ();

      if (dt_src == null)
        AQxmlError.throwAQEx (401,
                              "Invalid dt_src");
      db_conn = dt_src.getDBConnectionFromPool (user);

    }
    catch (SQLException sql_ex)
    {
      AQxmlError.throwAQEx(410, sql_ex);
    }
    return db_conn;
  }



  /**
   * get current OCI handles from the current database connection.
   *
   * @param serv_ctx    service context
   *
   * @return long[]     returns with current OCI handles
   */
  synchronized long[ ] getCurrentOCIHandles(AQxmlServContext serv_ctx)
         throws AQxmlException
  {
    AQxmlDebug.trace(3, "AQxmlSessionContext.getCurrentOCIHandles()",
                     "entry: db_conn" + db_conn);

    Properties prop = new Properties();

    try
    {
      prop = ((OracleConnection)db_conn).getOCIHandles();
    }
    catch (Exception e)
    {
      AQxmlDebug.traceEx(3, "AQxmlSessionContext.getCurrentOCIHandles()", e);
      AQxmlError.throwAQEx(401, "Properties Not Found", e);
    }

    // Get properties and send  it to long handles
    ocihndls = new long[3];

    ocihndls[0] = Long.parseLong(prop.getProperty("OCIEnvHandle"));
    ocihndls[1] = Long.parseLong(prop.getProperty("OCIErrHandle"));
    ocihndls[2] = Long.parseLong(prop.getProperty("OCISvcCtxHandle"));

    AQxmlDebug.trace(3, "AQxmlSessionContext.getCurrentOCIHandles()",
                     "exit");

    return (ocihndls);
  }

  /**
   * Get JNI context associated with this session
   *
   * @return long the JNI context
   */
  long getJNICtx()
  {
    return jniCtx;
  }

  synchronized Connection getParentDBConnection(AQxmlServContext serv_ctx)
         throws AQxmlException
  {
    AQxmlDataSource dt_src = null;
    Connection parent_conn = null;

    AQxmlDebug.trace(4, "AQxmlSessionContext.getParentDBConnection",
                     "entry");

    try
    {
      dt_src = serv_ctx.getDataSource ();

      if (dt_src == null)
        AQxmlError.throwAQEx (401,
                              "Invalid dt_src");

      parent_conn = dt_src.getDBConnectionFromPool (null);

    }
    catch (SQLException sql_ex)
    {
      AQxmlError.throwAQEx(410, sql_ex);
    }

    return parent_conn;
  }


  synchronized AQxmlProcessor getProcessor()
  {
    return aq_proc;
  }


  Xid getSessionXid()
  {
    return xid;
  }

  String getSourceDb()
  {
    return src_database;
  }


  int getSourceQid()
  {
    return src_qid;
  }

  /**
   * Get the source transformation type from the transformation name
   *
   * @param trans  transformation name, optionally prefixed with the schema
   */
  synchronized String getTransfxmSrc(String trans)
  {
    int commapos = -1;
    OracleCallableStatement pstmt = null;
    ResultSet                 pstmt_rset = null;
    String                    src_type = null;
    String                    dest_type = null;
    String                    transfxm_schema = null;
    String                    transfxm_name = null;

    commapos = trans.indexOf(".", 1);

    AQxmlDebug.trace(3, "AQxmlSessionContext.getTransfxmSrc",
                     "enter:" + trans);

    try
    {
      if (commapos == -1)
      {
        transfxm_schema = ((OracleConnection)db_conn).getUserName();
        transfxm_name = trans;
      }
      else
      {
        transfxm_schema = trans.substring(0, commapos);
        transfxm_name = trans.substring(commapos + 1);
      }

      AQxmlDebug.trace(3, "AQxmlSessionContext.getTransfxmSrc",
                       "schema" + transfxm_schema + " name: " + transfxm_name);

      src_type = (String) trans_list.get(transfxm_schema + "." + transfxm_name);

      if (src_type != null)
      {
        AQxmlDebug.trace(3, "AQxmlSessionContext.getTransfxmSrc",
                         "src_type cached:" + src_type);
        return src_type;
      }

      pstmt = (OracleCallableStatement)db_conn.prepareCall
              ("begin dbms_aqjms.aq$_get_trans_type(?, ?, ? ,?); end;");

      pstmt.setString(1, transfxm_schema);
      pstmt.setString(2, transfxm_name);
      pstmt.registerOutParameter(3, Types.VARCHAR);
      pstmt.registerOutParameter(4, Types.VARCHAR);

      pstmt_rset = pstmt.executeQuery();

      src_type = pstmt.getString(3);
      dest_type = pstmt.getString(4);

      AQxmlDebug.trace(3, "AQxmlSessionContext.getTransfxmSrc",
                       "dest_type:" + src_type);

    }
    catch (SQLException ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlSessionContext.getTransfxmSrc: ex1", ex);
    }

    try
    {
      pstmt.close();
    }
    catch (Exception e)
    {}

    if (src_type != null)
    {
      trans_list.put(transfxm_schema + "." + transfxm_name, src_type);
    }

    return src_type;
  }

  OracleXMLUtil getXMLUtil()
  {
    return xutil;
  }

  /**
   * Clear the database connection of this session
   */
  synchronized void initDBConnection()
  {
    AQxmlDebug.trace(4, "AQxmlSessionContext.initDBConnection",
                     "entry");

    this.db_conn = null;
  }

  /**
   * Init JNI context associated with this session
   *
   * @param oci_hdls  The OCI Handles
   */
  synchronized void initJniCtx(long[ ] oci_hdls)
         throws AQxmlException
  {
    this.jniCtx = aqxmlinit(oci_hdls, AQxmlDebug.getTraceLevel());
  }

  boolean isPushRequest()
  {
    return this.push_req;
  }

  /**
   * print current OCI handles
   *
   * @param context   a string representing the context of the print statement
   *
   * @return long[]   returns with current OCI handles
   */
  long[ ] printCurrentOCIHandles(String context, Connection conn)
  {
    if (AQxmlDebug.getTraceLevel() <
        5) return null;

    AQxmlDebug.trace(5, "AQxmlSessionContext.printCurrentOCIHandles()",
                     "entry:" + context);

    Properties prop = new Properties();

    try
    {
      prop = ((OracleConnection)conn).getOCIHandles();
    }
    catch (Exception e)
    {
      AQxmlDebug.traceEx(3, "AQxmlSessionContext.printCurrentOCIHandles()", e);
    }

    // Get properties and send  it to long handles
    ocihndls = new long[3];

    if (prop.getProperty("OCIEnvHandle") != null)
      ocihndls[0] = Long.parseLong(prop.getProperty("OCIEnvHandle"));
    else
      ocihndls[0] = 0;

    if (prop.getProperty("OCIErrHandle") != null)
      ocihndls[1] = Long.parseLong(prop.getProperty("OCIErrHandle"));
    else
      ocihndls[1] = 0;

    if (prop.getProperty("OCISvcCtxHandle") != null)
      ocihndls[2] = Long.parseLong(prop.getProperty("OCISvcCtxHandle"));
    else
      ocihndls[2] = 0;

    AQxmlDebug.trace(5, "AQxmlSessionContext.printCurrentOCIHandles()",
                     "\nocihdls[0] : " + ocihndls[0] + "\nocihdls[1] : " +
                     ocihndls[1] + "\nocihdls[2] : " + ocihndls[2]);

    return (ocihndls);
  }

  /**
   * reset the current session context
   *
   */
  synchronized void resetSessionContext()
  {
    AQxmlDebug.trace(4, "AQxmlSessionContext.resetSessionContext", "entry");
    db_conn = null;
  }

  void setAuthContext(AQxmlAuthContext aq_auth_ctx)
  {
    this.auth_ctx = aq_auth_ctx;
  }

  /**
   * Set current database connection. Replaces the existing
   *  database connection if there is one.
   *
   * @param curr_conn  the database connection
   *
   * @return Connection the current database connection
   */
  Connection setCurrentDBConnection(Connection curr_conn)
         throws AQxmlException
  {
    AQxmlDebug.trace(4, "AQxmlSessionContext.setCurrentDBConnection",
                     "entry");

    db_conn = curr_conn;

    AQxmlDebug.trace(4, "AQxmlSessionContext.setCurrentDBConnection",
                     "exit");

    return db_conn;
  }

  /**
   * Set JNI context associated with this session
   *
   * @param ctx  The JNI context pointer
   */
  void setJNICtx(long ctx)
  {
    jniCtx = ctx;
  }

  synchronized void setSessionXid(Xid xid)
  {
    this.xid = xid;
  }

  void setXMLUtil(OracleXMLUtil xutil)
  {
    this.xutil = xutil;
  }

  void set_push_req(int qid, String database, int batch_no)
  {
    this.push_req = true;
    this.src_qid = qid;
    this.src_database = database;
    this.batch_num = batch_no;
  }

  synchronized public void valueBound(HttpSessionBindingEvent event)
  {
    AQxmlDebug.trace(5, "AQxmlSessionContext:valueBound: ", event.getName());
  }


  synchronized public void valueUnbound(HttpSessionBindingEvent event)
  {
    Boolean[ ] genxml = new Boolean[1];

    AQxmlDebug.trace(5, "AQxmlSessionContext:valueUnBound: ", event.getName());
  }
}
