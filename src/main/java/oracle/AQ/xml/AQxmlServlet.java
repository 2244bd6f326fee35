package oracle.AQ.xml;

import java.io.IOException;
import java.io.PrintWriter;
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

/**
 * The AQxmlServlet class is the servlet that a web server uses to execute all AQ operations.
 */

public class AQxmlServlet extends HttpServlet implements Runnable {

	AQxmlServContext serv_ctx=null;

	// user defined callback function
	AQxmlCallback user_cbk=null;
	// user authentication flag
	boolean auth_user=true;

	// AQ Data source
	AQxmlDataSource data_src=null;

	// schema location
        String schema_loc=null;

	// server addresses
	String email_server_addr=null;
	String email_server_host=null;

	// session inactive time in seconds
	int max_inactive_time = 120;

	// XSL processing instruction
	String xsl_proc_instr = null;

	// session invalidation thread
	HttpSessionContext hses_ctx=null;
	Thread hses_thd = null;
	boolean hses_miv = false;

	// JNDI context
	DirContext ldapCtx=null;

/**
 *
 * Closes the data source and stops the session invalidation thread.
 */

	public void destroy() {

		AQxmlDebug.trace(4, "AQxmlServlet.destroy", "entry");

		if(data_src   != null) {
			AQxmlDebug.trace(4, "AQxmlServlet.destroy", "before data_src.close");
			data_src.close();
		}
		// stop the session invalidation thread
		if(hses_thd != null && hses_thd.isAlive())
			hses_thd.stop();

		AQxmlDebug.trace(4, "AQxmlServlet.destroy", "exit");

	}

	protected void doGet(	HttpServletRequest request,
				HttpServletResponse response)

		throws ServletException, IOException {

		String title = "Sample AQ Servlet";

		AQxmlDataSource dbdrv=null;
		Connection db_conn=null;

		SimpleDateFormat formatter = null;
		Date tstamp = null;
		String timestamp = null;


		response.setContentType("text/html");

		AQxmlDebug.trace(4, "AQxmlServlet.doGet", "entry");

		PrintWriter out = response.getWriter();

		// get the request uri

		String req_uri = request.getRequestURI();
		AQxmlDebug.trace(4, "AQxmlServlet.doGet", "req_uri " + req_uri);

		out.println("<HTML><HEAD><TITLE>");
		out.println(title);
		out.println("</TITLE></HEAD><BODY bgcolor=\"#FFFFFF\">");
		out.println("<H1>" + title + "</H1>");

		formatter = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
		tstamp = new Date();
		timestamp = formatter.format(tstamp);

		try {

			// obtain DB connection from connection pool for testing
			dbdrv = getAQDataSource();

			if(dbdrv==null)
			{
				AQxmlDebug.trace(4, "AQxmlServlet.doGet", "dbdrv=null");
				AQxmlError.throwAQEx(434);
			}
			else
				AQxmlDebug.trace(4, "AQxmlServlet.doGet", "dbdrv valid");

			AQxmlDebug.trace(4, "AQxmlServlet.doGet",    "sid: " + dbdrv.getSid() +
								" host: " + dbdrv.getHost() +
								" port: " + dbdrv.getPort() +
								" cachesize: " + dbdrv.getCacheSize());

			db_conn = dbdrv.getDBConnectionFromPool(null);

			if(db_conn==null)
				AQxmlDebug.trace(4, "AQxmlServlet.doGet", "db_conn=null");
			else
				AQxmlDebug.trace(4, "AQxmlServlet.doGet", "db_conn valid");

			db_conn.close();

                        out.println("<H2> AQxmlServlet is working!  " + timestamp + "<br>");


		} catch(Exception ex) {
			out.println("AQxmlServlet.doGet - Exception: " + ex);
			ex.printStackTrace(out);
		}

		out.println("</BODY></HTML>");

		out.close();

	}


	protected void doPost(	HttpServletRequest request,
				HttpServletResponse response)

		throws ServletException, IOException {

		String title = null;
		String contType = null;
		AQxmlProcessor aq_proc=null;
		AQxmlDataSource dbdrv=null;

		PrintWriter out = response.getWriter();

		try {

		title = "AQ Servlet - POST";
		contType = request.getContentType();
		AQxmlDebug.println("content-type: " + contType);

		response.setContentType("text/plain");

		AQxmlDebug.println("AQxmlServlet: before AQxmlProcessor");

		try {
			dbdrv = getAQDataSource();
			if(dbdrv == null) {
				AQxmlDebug.println("AQxmlServlet: before getAQProcessor:dbdrv=null");
				// wait for the data source to be set
				Thread.sleep(3000);
			}
		} catch(Exception e) {}

		// obtain an existing or new processor object and authenticate the user

		aq_proc = getAQProcessor(request);

		// process the XML message and write output into response stream

		AQxmlDebug.println("AQxmlServlet: before processMessage");
		aq_proc.processMessage(request, response, user_cbk, xsl_proc_instr);

		} catch(Exception ex) {
			AQxmlDebug.traceEx(3, "AQxmlServlet.doPost-ex", ex);
			AQxmlProcessor.writeErrorMessagetoStream(
						out,
						ex,
						serv_ctx,
						aq_proc != null ? aq_proc.getXmlDriver() : null,
						100,
						xsl_proc_instr);
		} finally {
			// unset the xml driver from aq processor
			if(aq_proc != null && aq_proc.getXmlDriver() != null)
				aq_proc.setXmlDriver(null);

			out.close();
			AQxmlDebug.getLogStream().flush();
		}

	}


/**
 *
 * Gets the AQ data source to be used by ths servlet.
 *
 * @return			the data source.
 * @exception	AQxmlException	an AQ XML exception.
 * @see	 	 setAQDataSource
 *
 */

	public synchronized AQxmlDataSource getAQDataSource()
		throws AQxmlException {

		return data_src;

	}

	/*
	 * Obtain AQ Processor
	 */

	synchronized AQxmlProcessor getAQProcessor(HttpServletRequest request)
		throws AQxmlException {

		HttpSession http_sess  = null;
		AQxmlAuthContext auth_ctx = null;
		String user = null;
		AQxmlProcessor aq_proc = null;
		AQxmlSessionContext sess_ctx = null;
		AQxmlDataSource dbdrv=null;

		AQxmlDebug.trace(3, "AQxmlServlet.getAQProcessor", "entry");

		if(serv_ctx == null) {

			AQxmlDebug.println("AQxmlServlet: getting db driver");

			dbdrv = getAQDataSource();
			if(dbdrv == null) {
				AQxmlDebug.println("AQxmlServlet: db driver=null - 1");
				AQxmlError.throwAQEx(434);
			}

			data_src = dbdrv;

			// create the servlet context object
			serv_ctx = new AQxmlServContext(data_src, schema_loc);

			// set session inactive time
			serv_ctx.setMaxInactiveTime(max_inactive_time);

			// set the JNDI directory context
			if(ldapCtx != null)
				serv_ctx.setLdapContext(ldapCtx);
                }


		// obtain the session object
		http_sess = request.getSession(false);

		if(http_sess == null) {
			AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", "http_sess=null");
			// get the agent name
			user = getAgentName(request);

			auth_ctx = new AQxmlAuthContext(user);

			// create the AQ Processor object
			aq_proc = new AQxmlProcessor(serv_ctx);

			sess_ctx = new AQxmlSessionContext(auth_ctx, aq_proc);

			// create the session
			http_sess = request.getSession(true);

			if(http_sess == null) {
				AQxmlDebug.trace(3, "AQxmlServlet.getAQProcessor", "ERROR: http_sess=null");
				AQxmlError.throwAQEx(401, "http_sess=null");
			}

			if(hses_ctx == null && hses_thd == null && hses_miv) {
				hses_ctx = http_sess.getSessionContext();
				// start the session invalidation thread
				hses_thd = new Thread(this);
				hses_thd.start();
				AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", "started session invalidation thread");
			} else {
				AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", "use the built in session invalidation method");
				http_sess.setMaxInactiveInterval(max_inactive_time);
		    	}

			// save the session object
			http_sess.putValue("AQxmlSessionContext", sess_ctx);

		} else {
			AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", "http_sess-not null");
			sess_ctx = (AQxmlSessionContext)http_sess.getValue("AQxmlSessionContext");

			if(sess_ctx == null) {
				AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", "sess_ctx = null");
				// get the agent name
				user = getAgentName(request);

				auth_ctx = new AQxmlAuthContext(user);

				// create the AQ Processor object
				aq_proc = new AQxmlProcessor(serv_ctx);

				sess_ctx = new AQxmlSessionContext(auth_ctx, aq_proc);

				// save the session object
				http_sess.putValue("AQxmlSessionContext", sess_ctx);
			} else {
				AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor", "sess_ctx != null");
				aq_proc = sess_ctx.getProcessor();

				// get the agent name
				user = getAgentName(request);

				// replace the auth context if the agent changed
				if(!(user.equalsIgnoreCase(sess_ctx.getAuthContext().getAgentName()))) {
					auth_ctx = new AQxmlAuthContext(user);
					sess_ctx.setAuthContext(auth_ctx);
				}

				// set servlet context in processor object
				aq_proc.setServletContext(serv_ctx);
			}
		}

		return aq_proc;
	}

	/*
	 * Get the Agent name
	 */

	synchronized String getAgentName(HttpServletRequest request)
		throws AQxmlException {

		String agent_name = null;
		String remote_host = null;
		String remote_addr = null;
		String smtp_user  = null;

		AQxmlDebug.trace(4, "AQxmlServlet.getAgentName", "entry");

		// verify source

		remote_host = request.getRemoteHost();
		remote_addr = request.getRemoteAddr();
		agent_name = request.getRemoteUser();

		AQxmlDebug.trace(5, "AQxmlServlet.getAgentName",
					"remote host: " + remote_host +
					"remote addr: " + remote_addr);
		AQxmlDebug.trace(5, "AQxmlServlet.getAgentName",
					"remote auth user: " + agent_name);

		//override the authenticated user if from the specified email server

		if(email_server_addr != null || email_server_host != null) {

			AQxmlDebug.trace(5, "AQxmlServlet.getAgentName",
						"email host: " + email_server_host +
						"\nemail addr: " + email_server_addr);

			if(	(	remote_host.equalsIgnoreCase(email_server_host) ||
					remote_addr.equals(email_server_addr)) &&
					"oracle_smtp_agent".equalsIgnoreCase(agent_name)) {

				// get the SMTP  USER header
				smtp_user = request.getHeader("ORACLE_AQ_SMTP_USER");
				AQxmlDebug.trace(5, "AQxmlServlet.getAgentName",
							"smtp_user: " + smtp_user);

				if(smtp_user != null)
					agent_name = smtp_user;
			}
		}
		if(	agent_name == null) {
			// throw exception if user authentication is on
			if(auth_user)
				AQxmlError.throwAQEx(433);
			else {
				agent_name = "aq_default";
				AQxmlDebug.trace(4, "AQxmlServlet.getAQProcessor",
						"user not authenticated: " + agent_name);
			}
		}

		return agent_name;
	}

/**
 *
 * Gets the e-mail server's IP address.
 *
 * @return			the email server address string.
 * @see	 	 setEmailServerAddr
 *
 */

	public String getEmailServerAddr() {

		return email_server_addr;

	}

/**
 *
 * Gets the e-mail server's DNS host name.
 *
 * @return			the email server host string.
 * @see	 	 setEmailServerHost
 *
 */

	public String getEmailServerHost() {

		return email_server_host;

	}


/**
 *
 * Gets the user callback function set for the servlet.
 *
 * @return			the callback object.
 * @see	 	 setUserCallback
 *
 */

	public final AQxmlCallback getUserCallback() {

		return user_cbk;

	}

	// session invalidation thread
	public void run() {

		AQxmlDebug.trace(4, "AQxmlServlet.sessionInvalidationThread", "run");

		while(true) {

			try {
				if(hses_ctx != null) {
					Enumeration ids = hses_ctx.getIds();
        				AQxmlDebug.trace(5, "AQxmlServlet.sessionInvalidationThread",
								"get session ids" + ids);

					while(ids.hasMoreElements()) {
						String id = (String)ids.nextElement();
        	    				AQxmlDebug.trace(5, "AQxmlServlet.sessionInvalidationThread",
								"session id" + id);
        					HttpSession session = hses_ctx.getSession(id);

						// compare session's last accessed time against the max inactive timeout
						Date accessed = new Date(session.getLastAccessedTime());
						Date curtime = new Date(System.currentTimeMillis() - max_inactive_time*1000);

						if (accessed.before(curtime)) {
        						AQxmlDebug.trace(5, "AQxmlServlet.invalidateSession",
									"id: " + id);
        						session.invalidate();
						}
					}

					try {
        					AQxmlDebug.trace(5, "AQxmlServlet.invalidateSession",
							"inactive time " + max_inactive_time);
						Thread.sleep(max_inactive_time*1000);
					}
					catch(Exception e) {}

       					AQxmlDebug.trace(5, "AQxmlServlet.invalidateSession", "wake up");

				} else {
       					AQxmlDebug.trace(5, "AQxmlServlet.sessionInvalidationThread",
									"session context is null");
				}
			} catch(Exception e) {
					AQxmlDebug.traceEx(5, "AQxmlServlet.invalidation-ex", e);
			}
		}

	}

/**
 *
 * Sets the AQ data source for the servlet.
 *
 * <p><p>Use this method to set AQxmlDataSource object.
 *
 * @param	data_source	the data source to use.
 * @exception	AQxmlException	an AQ XML exception.
 * @see	 	 getAQDataSource
 * @see	 	 AQxmlDataSource
 *
 */

	public final synchronized void setAQDataSource(AQxmlDataSource data_source)
		throws AQxmlException {

		if(data_source == null)
			AQxmlError.throwAQEx(434);

		data_src = data_source;

	}

/**
 *
 * Sets the default schema to be used by ths servlet.
 *
 * @param schema_location a String representing the schema.
 * @exception	AQxmlException	an AQ XML exception.
 *
 */

        public synchronized void setAQSchemaLocation(String schema_location)
		throws AQxmlException {

		AQxmlDebug.trace(4, "AQxmlServlet.setAQxmlSchemaLocation",
					"schema " + schema_location);

                if(schema_location == null)
                        AQxmlError.throwAQEx(435);

                schema_loc = schema_location;

        }

/**
 *
 * Sets the e-mail server's IP address from which the site accepts e-mail.
 *
 * <p><p>Use this method to set the IP address of the e-mail server
 * from which the JServ site accepts e-mail.
 * If the IP address is not set, all messages received are subscribed using the authenticated
 * user name.  If the IP address is set, messages received from the e-mail server by the
 * "oracle_smtp_agent" user are subscribed using the "ORACLE_AQ_SMTP_USER" HTTP header
 * when that header is present.
 *
 * <p><p>The default IP address is null.
 *
 * @param	ip_address	The host IP address string (for example "203.0.113.132").
 * @see	 	 getEmailServerAddr
 *
 */

	public synchronized void setEmailServerAddr(String ip_address) {

		email_server_addr = ip_address;

	}


/**
 *
 * Sets the e-mail server's DNS host name from which the site accepts e-mail.
 *
 * <p><p>Use this method to set the host name of the e-mail server from which
 * the JServ site accepts e-mail.
 *
 * <p><p>The default host name is null.
 *
 * @param	host_name	The fully qualified host name (for example "mailhost.example").
 * @see	 	 getEmailServerHost
 *
 */

	private synchronized void setEmailServerHost(String host_name) {

		email_server_host = host_name;

	}

/**
 *
 * Sets the directory context for the Jservlet.
 *
 * <p><p>Use this method to set the JNDI directory context for the JServlet.
 *
 * @param	ctx		the directory context to use.
 *
 */

	public final synchronized void setLdapContext(DirContext ctx) {

		ldapCtx = ctx;
	}

/**
 *
 * Sets manual invalidation for a session. 
 *
 * @param	flag	manual invalidation flag.
 *
 */

	protected synchronized void setManualInvalidation(boolean flag) {

		hses_miv = flag;
		if(flag == false) {
			if(hses_thd != null) {
				if(hses_thd.isAlive())
					hses_thd.stop();
				hses_thd = null;
			}
			if(hses_ctx != null)
				hses_ctx = null;
		}

	}

/**
 *
 * Sets maximum session inactive time before it gets invalidated.
 * Values of 30 seconds or less are raised to 30.
 *
 * @param	secs	maximum time in seconds.
 *
 */

	protected synchronized void setSessionMaxInactiveTime(int secs) {

		if(secs > 30)
			max_inactive_time = secs;
		else
			max_inactive_time = 30;
	}

/**
 *
 * Sets Type and Style sheet information for outgoing messages.
 *
 * <p><p>Use this method to set an HREF pointing to the Oracle XSL style sheet on
 * the HTTP stream.
 *
 * @param	type	the type of style sheet to use.
 * @param	href	the location of the style sheet to use.
 * @exception	AQxmlException	an AQ XML exception.
 *
 */

	public synchronized void setStyleSheet(
				String type,
				String href)

		throws AQxmlException {

		String proc_instr = null;

		if(type == null)
			AQxmlError.throwAQEx(441
							,"type");

		if(href == null)
			AQxmlError.throwAQEx(441
							,"href");

		AQxmlDebug.trace(5, "AQxmlServlet.setStyleSheet"
				,"type: " + type +
				 " href: " + href);

		proc_instr  = "type=\"" + type + "\" href=\"" +
						href + "\"";

		xsl_proc_instr = proc_instr;

		AQxmlDebug.trace(5, "AQxmlServlet.setStyleSheet"
				,"proc_instr: " + proc_instr);

	}

/**
 *
 * Sets Type and Style sheet processing instructions for outgoing messages.
 *
 * <p><p>Use this method to set an HREF pointing to the Oracle XSL style sheet on
 * the HTTP stream.
 *
 * @param	proc_instr	the processing instructions.
 * @exception	AQxmlException	an AQ XML exception.
 *
 */

	public void setStyleSheetProcessingInstr(String proc_instr)
		throws AQxmlException {

		if(proc_instr == null)
			AQxmlError.throwAQEx(441
							,"Processing_instruction");

		xsl_proc_instr = proc_instr;

		AQxmlDebug.trace(5, "AQxmlServlet.setStyleSheetProcessingInstr"
				,"proc_instr: " + proc_instr);

	}

/**
 *
 * Sets the selected level of user authentication to be performed on requests received by the server.
 *
 * <p><p>Use this method to set the authentication method to be used to
 * authenticate AQ agents.  Setting the flag to true requires an HTTP authenticated
 * user.  Setting the flag to false lets requests without an authenticated user
 * run as the "aq_default" agent.
 *
 * <p><p>Agent authentication is enabled by default.
 *
 * @param	flag		true: enable authentication, false: disable authentication.
 * @see	 	getUserCallback
 *
 */

	protected final void setUserAuthentication(boolean flag) {

		auth_user = flag;

	}

/**
 *
 * Sets the callback function passed to the processor for each message received by the servlet.
 *
 * <p><p>Use this method to set the AQxmlCallback object to be used
 * by the servlet.  The default is no callback.
 *
 * @param	callback	the AQxmlCallback object to use.
 * @see	 	 setUserAuthentication
 * @see	 	 AQxmlCallback
 *
 */

	public final void setUserCallback(AQxmlCallback callback) {

		user_cbk = callback;

	}

}
