package oracle.AQ.xml;

import javax.servlet.ServletException;

/**
 * The servlet a web container deploys: it builds the AQ data source from
 * the init-params db.user, db.password, db.sid, db.host and db.port.
 */

public class AQxmlStartServlet extends AQxmlServlet {

	public void init() throws ServletException {

		try {
			setAQDataSource(new AQxmlDataSource(getInitParameter("db.user"),
						getInitParameter("db.password"), getInitParameter("db.sid"),
						getInitParameter("db.host"), getInitParameter("db.port")));
		} catch(AQxmlException ex) {
			throw new ServletException(ex);
		}
	}
}
