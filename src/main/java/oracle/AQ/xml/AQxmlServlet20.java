/*
 * Serves AQ XML requests over HTTP. A GET checks that a database connection can be taken from the
 * configured data source and prints an HTML status page. A POST finds or builds a per-session
 * AQxmlProcessor and hands it the request. State shared by all requests (data_src, the lazily
 * built serv_ctx, the stylesheet instruction, the callback and the email server settings) is set
 * through the synchronized setters, and data_src must be set before the first POST. A new HTTP
 * session may start this servlet's own run() as a background thread that invalidates sessions idle
 * longer than max_inactive_time.
 */
package oracle.AQ.xml;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.naming.directory.DirContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class AQxmlServlet20 extends HttpServlet implements Runnable
{
  /**
   * Built on the first POST from data_src and schema_loc, and shared by every processor created
   * afterwards.
   */
  AQxmlServContext   serv_ctx = null;
  AQxmlCallback      user_cbk = null;
  /**
   * When true, a request with no remote user fails in getAgentName; when false it runs as agent
   * "aq_default".
   */
  boolean            auth_user = true;
  AQxmlDataSource    data_src = null;
  String             schema_loc = null;
  /**
   * When either this or email_server_host is set, getAgentName may take the user from the
   * ORACLE_AQ_SMTP_USER header of requests coming from that server.
   */
  String             email_server_addr = null;
  String             email_server_host = null;
  /**
   * Idle limit in seconds, kept at 30 or more when set through setSessionMaxInactiveTime; the
   * invalidation thread uses it both as its idle cutoff and as its sleep interval.
   */
  int                max_inactive_time = 120;
  /**
   * Stylesheet pseudo-attributes passed to processMessage and to the XML error writer, or null for
   * none.
   */
  String             xsl_proc_instr = null;
  /**
   * Captured from the first new session; run() only scans sessions while this is non-null.
   */
  HttpSessionContext hses_ctx = null;
  Thread             hses_thd = null;
  /**
   * Must be true for getAQProcessor to start the invalidation thread; setManualInvalidation(false)
   * clears it and stops a running thread.
   */
  boolean            hses_miv = true;
  DirContext         ldapCtx = null;

  /**
   * Closes the data source and stops the invalidation thread, if it is alive, when the container
   * takes the servlet out of service.
   */
  public void destroy()
  {
    AQxmlDebug.trace(4, "AQxmlServlet.destroy", "entry");
    if (data_src != null)
    {
      AQxmlDebug.trace(4, "AQxmlServlet.destroy", "before data_src.close");
      data_src.close();
    }
    if (hses_thd != null && hses_thd.isAlive())
      hses_thd.stop();
    AQxmlDebug.trace(4, "AQxmlServlet.destroy", "exit");
  }

  /**
   * Writes an HTML page saying the servlet works, stamped with the current time in MM/dd/yyyy
   * HH:mm:ss form; a failure to reach the data source is printed with its stack trace into the
   * page in place of that line.
   */
  protected void doGet
  (HttpServletRequest request, HttpServletResponse response)
       throws ServletException, IOException
  {
    String          title = "Sample AQ Servlet";
    AQxmlDataSource dbdrv = null;
    Connection      db_conn = null;
    SimpleDateFormat formatter = null;
    Date             tstamp = null;
    String           timestamp = null;



    response.setContentType("text/html");
    AQxmlDebug.trace(4, "AQxmlServlet.doGet", "entry");
    PrintWriter out = response.getWriter();
    String req_uri = request.getRequestURI();
    AQxmlDebug.trace(4, "AQxmlServlet.doGet", "req_uri " + req_uri);
    out.println("<HTML><HEAD><TITLE>");
    out.println(title);
    out.println("</TITLE></HEAD><BODY bgcolor=\"#FFFFFF\">");
    out.println("<H1>" + title + "</H1>");
    formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    tstamp = new Date();
    timestamp = formatter.format(tstamp);
    try
    {
      dbdrv = getAQDataSource();
      // A missing data source is reported as error 434 and ends up in the catch below.
      if (dbdrv == null)
      {
        AQxmlDebug.trace(4, "AQxmlServlet.doGet", "dbdrv=null");
        AQxmlError.throwAQEx(434);
      }
      else
        AQxmlDebug.trace(4, "AQxmlServlet.doGet", "dbdrv valid");
      AQxmlDebug.trace(4, "AQxmlServlet.doGet", "sid: "  + dbdrv.getSid() + 
                       " host: " + dbdrv.getHost() + 
                       " port: " + dbdrv.getPort() + 
                       " cachesize: " + dbdrv.getCacheSize()
                       );
      // Takes one pooled connection and closes it at once; the call only proves that a connection
      // can be had.
      db_conn = dbdrv.getDBConnectionFromPool(null);
      if (db_conn == null)
        AQxmlDebug.trace(4, "AQxmlServlet.doGet", "db_conn=null");
      else
        AQxmlDebug.trace(4, "AQxmlServlet.doGet", "db_conn valid");
      db_conn.close();

      out.println
      ("<H2> AQxmlServlet is working!  " + timestamp+ "<br>" );
    }
    catch (Exception ex)
    {
      out.println("AQxmlServlet.doGet - Exception: " + ex);
      ex.printStackTrace(out);
    }
    out.println("</BODY></HTML>");
    out.close();
  }

  /**
   * Reads an XML request from the body and lets the session's processor handle it and write the
   * reply; any exception is turned into an XML error message written to the response instead.
   */
  protected void doPost
  (HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
  {
    String      title = null;
    String contType = null;
    AQxmlProcessor aq_proc = null;
    AQxmlDataSource dbdrv = null;
    PrintWriter out = response.getWriter();

    try
    {
      title = "AQ Servlet - POST";
      contType = request.getContentType();
      AQxmlDebug.println("content-type: " + contType);
      response.setContentType("text/plain");
      AQxmlDebug.println("AQxmlServlet: before AQxmlProcessor");
      try
      {
        // A missing data source only causes a three second wait here; if serv_ctx is not yet
        // built, getAQProcessor checks the source again and fails when it is still absent.
        dbdrv = getAQDataSource();
        if (dbdrv == null)
        {
          AQxmlDebug.println("AQxmlServlet: before getAQProcessor:" + 
                             "dbdrv=null");
          Thread.sleep(3000);
        }
      }
      catch (Exception e)
      {
        // No op.
      }
      aq_proc = getAQProcessor(request);
      AQxmlDebug.println("AQxmlServlet: before processMessage");
      aq_proc.processMessage(request, response, user_cbk, xsl_proc_instr);
    }
    catch (Exception ex)
    {
      // The error is written with the processor's XML driver when a processor was obtained,
      // otherwise with none.
      AQxmlDebug.traceEx(3, "AQxmlServlet.doPost-ex", ex);
      /* write XML formatted error message */
      AQxmlProcessor.writeErrorMessagetoStream(out, ex, serv_ctx,
                                               (aq_proc != null) ?
                                                 aq_proc.getXmlDriver() : null,
                                               100,
                                               xsl_proc_instr);
    }
    finally
    {
      // The processor stays in the HTTP session across requests, so its driver is cleared after
      // each request, and the writer and debug log are closed and flushed whether or not the
      // request failed.
      if (aq_proc != null && aq_proc.getXmlDriver() != null)
        aq_proc.setXmlDriver(null);
      out.close();
      AQxmlDebug.getLogStream().flush();
    }
  }


  /**
   * Synchronized like setAQDataSource, so a request thread sees the value most recently set.
   */
  public synchronized AQxmlDataSource getAQDataSource() throws AQxmlException
  {
    return data_src;
  }

  /**
   * Returns the processor for the caller's HTTP session, building the shared serv_ctx on first
   * use. With no session, a new auth context and processor go into a freshly created session; with
   * a session holding no AQxmlSessionContext, a new one is stored; otherwise the stored processor
   * is reused. Synchronized on the servlet, so session setup and the thread start do not
   * interleave between requests.
   */
  synchronized AQxmlProcessor getAQProcessor(HttpServletRequest request)
        throws AQxmlException
  {
    HttpSession        http_sess = null;
    AQxmlAuthContext   auth_ctx = null;
    String             user = null;
    AQxmlProcessor     aq_proc = null;
    AQxmlSessionContext sess_ctx = null;
    AQxmlDataSource    dbdrv = null;

    AQxmlDebug.trace(3, "AQxmlServlet.getAQProcessor", "entry");
    if (serv_ctx == null)
    {
      AQxmlDebug.println("AQxmlServlet: getting db driver");
      dbdrv = getAQDataSource();
      if (dbdrv == null)
      {
        AQxmlDebug.println("AQxmlServlet: db driver=null - 1");
        AQxmlError.throwAQEx(434);
      }
      data_src = dbdrv;
      serv_ctx = new AQxmlServContext(data_src, schema_loc);
      // The idle limit is copied into the context only here, so a later setSessionMaxInactiveTime
      // changes the invalidation thread but not an already built serv_ctx.
      serv_ctx.setMaxInactiveTime(max_inactive_time);
      if (ldapCtx != null)
        serv_ctx.setLdapContext(ldapCtx);
    }
    // getSession(false) separates a first request, which has no session yet, from later ones.
    http_sess = request.getSession(false);
    if (http_sess == null)
    {
      AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", "http_sess=null");
      user = getAgentName(request);
      auth_ctx = new AQxmlAuthContext(user);
      aq_proc = new AQxmlProcessor(serv_ctx);
      sess_ctx = new AQxmlSessionContext(auth_ctx, aq_proc);
      http_sess = request.getSession(true);
      if (http_sess == null)
      {
        AQxmlDebug.trace(3, "AQxmlServlet.getAQProcessor", 
                         "ERROR: http_sess=null");
        AQxmlError.throwAQEx(401, "http_sess=null");
      }
      // The thread runs this servlet's run() and is started only when no thread or session context
      // is recorded and manual invalidation is enabled.
      if (hses_ctx == null && hses_thd == null && hses_miv == true)
      {
        hses_ctx = http_sess.getSessionContext();
        hses_thd = new Thread(this);
        hses_thd.start();
        AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", 
                         "started session invalidation thread");
      }
      // Stored under the attribute name that the else branch reads back on later requests.
      http_sess.putValue("AQxmlSessionContext", sess_ctx);
    }
    else
    {
      AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", "http_sess-not null");
      sess_ctx = (AQxmlSessionContext) 
                          http_sess.getValue("AQxmlSessionContext");
      if (sess_ctx == null)
      {
        AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", "sess_ctx = null");
        user = getAgentName(request);
        auth_ctx = new AQxmlAuthContext(user);
        aq_proc = new AQxmlProcessor(serv_ctx);
        sess_ctx = new AQxmlSessionContext(auth_ctx, aq_proc);
        http_sess.putValue("AQxmlSessionContext", sess_ctx);
      }
      else
      {
        AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", "sess_ctx != null");
        aq_proc = sess_ctx.getProcessor();
        user = getAgentName(request);
        // The agent name is recomputed on every request; a case-insensitive match keeps the stored
        // auth context, so AGENT1 followed by agent1 reuses it while a different name replaces it.
        if (!user.equalsIgnoreCase(sess_ctx.getAuthContext().getAgentName()))
        {
          auth_ctx = new AQxmlAuthContext(user);
          sess_ctx.setAuthContext(auth_ctx);
        }
        // The processor is pointed at the current serv_ctx each time it is taken from the session.
        aq_proc.setServletContext(serv_ctx);
      }
    }
    return aq_proc;
  }

  /**
   * Starts from the container's authenticated remote user and may replace it with the SMTP user
   * header; a name still missing at the end fails with error 433 or becomes "aq_default",
   * depending on auth_user.
   */
  synchronized String getAgentName(HttpServletRequest request)
        throws AQxmlException
  {
    String agent_name = null;
    String remote_host = null;
    String remote_addr = null;
    String smtp_user = null;


    AQxmlDebug.trace(4, "AQxmlServlet.getAgentName", "entry");
    remote_host = request.getRemoteHost();
    remote_addr = request.getRemoteAddr();
    agent_name = request.getRemoteUser();
    AQxmlDebug.trace(5, "AQxmlServlet.getAgentName", 
                     "remote host: " + remote_host + 
                     "remote addr: " + remote_addr);
    AQxmlDebug.trace(5, "AQxmlServlet.getAgentName", 
                     "remote auth user: " + agent_name);

    /* requests relayed by the mail server carry the SMTP user in a header */

    if (email_server_addr != null || email_server_host != null)
    {
      AQxmlDebug.trace(5, "AQxmlServlet.getAgentName", 
                       "email host: " + email_server_host +
                       "\nemail addr: " + email_server_addr);

      // The header is used only when the request comes from the configured mail server and the
      // remote user is "oracle_smtp_agent" in any case; a missing header keeps the remote user.
      if (isEmailServerAddress(remote_addr) &&
          "oracle_smtp_agent".equalsIgnoreCase(agent_name))
      {
        smtp_user  = request.getHeader("ORACLE_AQ_SMTP_USER");
        AQxmlDebug.trace(5, "AQxmlServlet.getAgentName", 
                         "smtp_user: " + smtp_user);
        if (smtp_user != null)
          agent_name = smtp_user;

      }
    }
    if (agent_name == null)
    {
      if (auth_user == true) // security is enabled
      {
        AQxmlError.throwAQEx(433);
      }
      else
      {
        agent_name = "aq_default";
        AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", 
                         "user not authenticated: " + agent_name);
      }
    }

    return agent_name;
  }

  /**
   * Compares the client address first with email_server_addr as a plain string, then with every
   * address email_server_host resolves to, so a host resolving to two addresses matches a client
   * at either. A failed lookup is logged and counts as no match.
   */
  private boolean isEmailServerAddress(String remote_addr)
  {
    if (remote_addr == null)
      return false;
    if (remote_addr.equals(email_server_addr))
      return true;
    if (email_server_host == null)
      return false;
    try
    {
      InetAddress remote = InetAddress.getByName(remote_addr);
      InetAddress[] addrs = InetAddress.getAllByName(email_server_host);
      for (int i = 0; i < addrs.length; i++)
      {
        if (remote.equals(addrs[i]))
          return true;
      }
    }
    catch (UnknownHostException e)
    {
      AQxmlDebug.traceEx(5, "AQxmlServlet.isEmailServerAddress-ex", e);
    }
    return false;
  }
  public  String getEmailServerAddr()
  {
    return email_server_addr;
  }
  public  String getEmailServerHost()
  {
    return email_server_host;
  }
  public final AQxmlCallback getUserCallback()
  {
    return user_cbk;
  }

  /**
   * Body of the invalidation thread: it loops forever, invalidating each session whose last access
   * is older than max_inactive_time seconds and then sleeping that long. With the default 120, a
   * session last used more than 120000 ms ago is invalidated and the next scan comes two minutes
   * later. Exceptions from a scan are logged and the loop goes on.
   */
  public void run()
  {
    AQxmlDebug.trace(4, "AQxmlServlet.sessionInvalidationThread", "run");
    while (true)
    {
      if (hses_ctx != null)
      {
        try {
          Enumeration ids = hses_ctx.getIds();
          Date accessed = null;
          Date curtime = null;

          AQxmlDebug.trace(5, "AQxmlServlet.sessionInvalidationThread", 
                           "get session ids" + ids);
          while (ids.hasMoreElements())
          {
            String id = (String) ids.nextElement();
            AQxmlDebug.trace(5, "AQxmlServlet.sessionInvalidationThread", 
                             "session id" + id);
            HttpSession session = hses_ctx.getSession(id);
            accessed = new Date(session.getLastAccessedTime());
            curtime = new Date(System.currentTimeMillis() - 
                               max_inactive_time*1000);
            if (accessed.before(curtime))
            {
              AQxmlDebug.trace(5, "AQxmlServlet.invalidateSession", 
                               "id: " + id);
              session.invalidate();
            }
          }

          try
          {
            AQxmlDebug.trace(5, "AQxmlServlet.invalidateSession", 
                             "inactive time " + max_inactive_time);
            Thread.sleep(max_inactive_time*1000);
          }
          catch (Exception e) {}

          AQxmlDebug.trace(5, "AQxmlServlet.invalidateSession", 
                           "wake up");
        }
        catch (Exception e)
        {
          AQxmlDebug.traceEx(5, "AQxmlServlet.invalidation-ex", e);
        }

      }
      else
        AQxmlDebug.trace(5, "AQxmlServlet.sessionInvalidationThread", 
                         "session context is null");
    }
  }
  /**
   * Rejects null with error 434; the source must be set before the first POST, because
   * getAQProcessor needs it to build serv_ctx, and before a GET can succeed.
   */
  public final synchronized void setAQDataSource(AQxmlDataSource data_source)
                     throws AQxmlException
  {
    if (data_source == null)
      AQxmlError.throwAQEx(434);
    data_src = data_source;
  }


  /**
   * Used when serv_ctx is built, so a location set after the first POST does not reach the
   * existing context; null is rejected with error 435.
   */
  public synchronized void setAQSchemaLocation(String schema_location)
         throws AQxmlException
  {
    AQxmlDebug.trace(4, "AQxmlServlet.setAQxmlSchemaLocation", "schema " +
                     schema_location);
    if (schema_location == null)
    {
      AQxmlError.throwAQEx(435);
    }
    schema_loc = schema_location;
  }
  /**
   * Either this address or the host name turns on the SMTP user handling in getAgentName.
   */
  public synchronized void setEmailServerAddr(String ip_address)
  {
    email_server_addr = ip_address;
  }
  private synchronized void setEmailServerHost(String host_name)
  {
    email_server_host = host_name;
  }
  public final synchronized void setLdapContext(DirContext ctx)
  {
    ldapCtx = ctx;
  }
  /**
   * Turning invalidation off stops and forgets the thread and session context; turning it on only
   * lets getAQProcessor start a new thread at the next new session.
   */
  protected synchronized void setManualInvalidation(boolean flag)
  {
    hses_miv = flag;
    if (flag == false)
    {
      if (hses_thd != null)
      {
        if (hses_thd.isAlive())
          hses_thd.stop();
        hses_thd = null;
      }
      if (hses_ctx != null)
      {
        hses_ctx = null;
      }
    }
  }
  /**
   * Keeps the limit at 30 seconds or more: 10 gives 30, 45 stays 45.
   */
  protected synchronized void setSessionMaxInactiveTime(int secs)
  {
    if (secs > 30)
      max_inactive_time = secs;
    else
      max_inactive_time = 30;
  }

  /**
   * Builds the pseudo-attribute text of an xml-stylesheet instruction, so type text/xsl and href
   * a.xsl yield type="text/xsl" href="a.xsl"; a null argument is rejected with error 441 naming
   * it.
   */
  public synchronized void setStyleSheet(String type, String href)
              throws AQxmlException
  {
    // <?xml-stylesheet type="text/xsl" href="book.xsl"?>
    String proc_instr = null;

    if (type == null)
      AQxmlError.throwAQEx(441, "type");
    if (href == null)
      AQxmlError.throwAQEx(441, "href");
    AQxmlDebug.trace(5, "AQxmlServlet.setStyleSheet", "type: " + type +
                     " href: " + href);
    proc_instr = "type=\"" + type + "\" href=\"" + href + "\"";
    xsl_proc_instr = proc_instr;
    AQxmlDebug.trace(5, "AQxmlServlet.setStyleSheet", "proc_instr: " +
                     proc_instr);
  }

  /**
   * Takes the pseudo-attribute text as given, without the quoting done by setStyleSheet; null is
   * rejected with error 441.
   */
  public void setStyleSheetProcessingInstr(String proc_instr)
              throws AQxmlException
  {
    // <?xml-stylesheet type="text/xsl" href="book.xsl"?>

    if (proc_instr == null)
      AQxmlError.throwAQEx(441, "Processing_instruction");
    xsl_proc_instr = proc_instr;
    AQxmlDebug.trace(5, "AQxmlServlet.setStyleSheetProcessingInstr", "proc_instr: " +
                     proc_instr);
  }
  /* Set user authentication flag.
   * If false, then no user authentication is performed.
   * If true(default), user authentiation is performed.
   */
  protected final void setUserAuthentication(boolean flag)
  {
    auth_user = flag;
  }

  /**
   * The callback is handed to each processMessage call made from doPost.
   */
  public final void setUserCallback(AQxmlCallback callback)
  {
    user_cbk = callback;
  }
}
