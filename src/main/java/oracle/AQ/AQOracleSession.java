package oracle.AQ;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * The AQOracleSession class is the Oracle implementation of the
 * AQSession interface.
 */
public class AQOracleSession implements AQSession {

  /**************************************************************************
   * DATA FIELDS
   ***************************************************************************/

  Connection db_conn;
  private CallableStatement crqu_stmt;
  private CallableStatement allq_stmt;
  private CallableStatement allqo_stmt;
  private OracleCallableStatement lstn_stmt;
  private short dbversion;

  /**************************************************************************
   *
   * METHOD NAME:     AQOracleSession
   *
   * PARAMETERS:      conn - JDBC connection obj
   *
   * RETURN VALUE:    None
   *
   * FUNCTION:        Constructor for AQOracleSession
   *
   * NOTES:           None
   *
   **************************************************************************/

  public AQOracleSession(Connection conn) throws AQException {
    Hashtable map = null;
    this.db_conn = conn;
    crqu_stmt = null;
    allq_stmt = null;
    allqo_stmt = null;
    lstn_stmt = null;

    if (conn == null) {
      AQUtil.throwAQEx(111);
    }

    try {
      map = (Hashtable)((OracleConnection)db_conn).getTypeMap();
      dbversion = ((oracle.jdbc.internal.OracleConnection) conn).
        getVersionNumber();

      if (map == null) {
        ((OracleConnection)conn).setTypeMap(new Hashtable(20));
      }
    }
    catch (Exception e) {
      AQUtil.throwAQEx(112);
    }
  }

  /**************************************************************************
   *
   * METHOD NAME:     alterAQAgent
   *
   * PARAMETERS:      agent_name    - agent name
   *                  enable_http   - if the agent will be enabled for HTTP
   *                  enable_smtp   - if the agent will be enabled for SMTP
   *                  cert_loc      - LDAP user and certificate location
   *
   * RETURN VALUE:    None
   *
   * FUNCTION:        Alter an AQ agent.
   *
   **************************************************************************/

  public void alterAQAgent(String agent_name, boolean enable_http,
          boolean enable_smtp, String cert_loc)  throws AQException
  {
    CallableStatement ag_stmt = null;
    String  http_flag = "false";
    String  smtp_flag = "false";

    AQOracleDebug.trace(4, "AQOracleSession.alterAQAgent",
      "entry");

    if (agent_name == null) {
     /* If the agent_name is null and a null agent is passed to
      * dbms_aqadm.alter_aq_agent, the call would fail. Hence throwing this */
     AQUtil.throwAQEx(229, "agent_name");
    }

    if (enable_http)
      http_flag = "true";

    if (enable_smtp)
      smtp_flag = "true";

    try {
   /* The boolean flags are written into the call text as literals */
      ag_stmt = db_conn.prepareCall
        ( "begin dbms_aqadm.alter_aq_agent(agent_name=> ?, " +
          "certificate_location => ?, " +
          "enable_http => " + http_flag + ", " +
          "enable_smtp => " + smtp_flag + "); end;");

      ag_stmt.setString(1, agent_name);
      ag_stmt.setString(2, cert_loc);

   /* This statement doesn't return a result */
      ag_stmt.execute();

      try {
        ag_stmt.close();
      }
      catch (Exception e) { }
    }
    catch (SQLException sqlex) {
      try {
        ag_stmt.close();
      }
      catch (Exception e) { }

      throw new AQOracleSQLException(sqlex);
    }

    AQOracleDebug.trace(4, "AQOracleSession.alterAQAgent",
      "exit");
  }

  /**************************************************************************
   *
   * METHOD NAME:     close
   *
   * PARAMETERS:      None
   *
   * RETURN VALUE:    None
   *
   * FUNCTION:        closes the callablestatements cached in Session
   *                  can be used by application to release resources if any
   *
   **************************************************************************/
  public void close()
  {
    try
    { if (crqu_stmt != null)
        crqu_stmt.close();
    }
    catch (Exception ex) { }

    try
    { if (allqo_stmt != null)
        allqo_stmt.close();
    }
    catch (Exception ex) { }

    try
    { if (allq_stmt != null)
        allq_stmt.close();
    }
    catch (Exception ex) { }

    try
    { if (lstn_stmt != null)
        ((Statement) lstn_stmt).close();
    }
    catch (Exception ex) { }

    this.db_conn = null;
  }
  /**************************************************************************
   *
   * METHOD NAME:     createAQAgent
   *
   * PARAMETERS:      agent_name - name of AQ agent.
   *
   * RETURN VALUE:    None
   *
   * FUNCTION:        Method to create an AQ agent for remote notification.
   *
   **************************************************************************/

  public void createAQAgent(String agent_name)  throws AQException
  {
   AQOracleDebug.trace(4, "AQOracleSession.createAQAgent-1",
      "entry");
   createAQAgent(agent_name, false, false, null);
   AQOracleDebug.trace(4, "AQOracleSession.createAQAgent-1",
      "exit");
  }
  /**************************************************************************
   *
   * METHOD NAME:     createAQAgent
   *
   * PARAMETERS:      agent_name    - agent name
   *                  enable_http   - if the agent will be enabled for HTTP
   *                  enable_smtp   - if the agent will be enabled for SMTP
   *                  cert_loc      - LDAP user and certificate location
   *
   * RETURN VALUE:    None
   *
   * FUNCTION:        Method to create an AQ agent for remote Push notification.
   *
   **************************************************************************/

  public void createAQAgent(String agent_name, boolean enable_http,
          boolean enable_smtp, String cert_loc)  throws AQException
  {
    CallableStatement ag_stmt = null;
    String  http_flag = "false";
    String  smtp_flag = "false";

    AQOracleDebug.trace(4, "AQOracleSession.createAQAgent-2",
      "entry");

    if (agent_name == null) {
     /* If the agent_name is null and a null agent is passed to
      * dbms_aqadm.create_aq_agent, the call would fail. Hence throwing this */
     AQUtil.throwAQEx(229, "agent_name");
    }

    if (enable_http)
      http_flag = "true";

    if (enable_smtp)
      smtp_flag = "true";

    try {
   /* The boolean flags are written into the call text as literals */
      ag_stmt = db_conn.prepareCall
        ( "begin dbms_aqadm.create_aq_agent(agent_name=> ?, " +
          "certificate_location => ?, " +
          "enable_http => " + http_flag + ", " +
          "enable_smtp => " + smtp_flag + "); end;");

      ag_stmt.setString(1, agent_name);
      ag_stmt.setString(2, cert_loc);

   /* This statement doesn't return a result */
      ag_stmt.execute();

      try {
        ag_stmt.close();
      }
      catch (Exception e) { }
    }
    catch (SQLException sqlex) {
      try {
        ag_stmt.close();
      }
      catch (Exception e) { }

      throw new AQOracleSQLException(sqlex);
    }

    AQOracleDebug.trace(4, "AQOracleSession.createAQAgent-2",
      "exit");
  }
  /**************************************************************************
   *
   * METHOD NAME:     createQueue
   *
   * PARAMETERS:      q_table       - queue table object
   *                  q_name        - queue name
   *                  q_property    - queue property object
   *
   * RETURN VALUE:    queue object
   *
   * FUNCTION:        Method to create a queue.
   *
   **************************************************************************/

  public AQQueue createQueue(AQQueueTable q_table, String q_name,
                             AQQueueProperty q_property)  throws AQException
  {
    return createQueue(q_table, q_name, q_property, false);
  }

  public AQQueue createQueue(AQQueueTable q_table, String q_name,
          AQQueueProperty q_property, boolean autonomous)  throws AQException
  {
    CallableStatement cq_stmt = null;
    AQOracleQueue new_queue = null;
    String owner = null;
    String table_name = "";
    String ac_flag = "true";
    String pload_type = null;

    if ((q_name == null) || (q_name.equals(""))) {
      AQUtil.throwAQEx(134);
    }

    if (q_property == null) {
      AQUtil.throwAQEx(185);
    }

    if (q_table == null) {
      AQUtil.throwAQEx(187);
    }

   /* If the queue name is qualified, throw exception */
    if (q_name.indexOf(".") != -1) {
      AQUtil.throwAQEx(178, q_name);
    }

   /* Extract owner name from queue table object */
    owner = q_table.getOwner();

   /* Build the qualified queue table name */
    if ((owner != null) && (!owner.equals(""))) {
      table_name = owner + "." + q_table.getName();
    }
    else {
      table_name = q_table.getName();
    }

   /* Create queue below - */
    try
    {
      if (autonomous)
      {
        String stmtStr = "declare PRAGMA AUTONOMOUS_TRANSACTION; begin dbms_aqadm.create_queue" +
                 "(queue_name => ?, queue_table => ?, queue_type => ?, " +
                 "max_retries => ?, retry_delay => ?, retention_time => ?, " +
                 "comment => ?, ";

        if (!q_property.isAutoCommitEnabled())
        {
          ac_flag = "false";
          stmtStr = stmtStr +"auto_commit => false); end;";
        }
        else
        {
          stmtStr = stmtStr +"auto_commit => true); end;";
        }

        cq_stmt = db_conn.prepareCall(stmtStr);

      }
      else if (!q_property.isAutoCommitEnabled())
      {
        ac_flag = "false";
        // The cached crqu_stmt carries auto_commit => true, so a separate
        // statement is prepared here.
        cq_stmt = db_conn.prepareCall(
          "begin dbms_aqadm.create_queue" +
          "(queue_name => ?, queue_table => ?, queue_type => ?," +
          " max_retries => ?, retry_delay => ?, retention_time => ?, " +
          "comment => ?, auto_commit => false); end;");
      }
      else {
        if (crqu_stmt != null) {
          crqu_stmt.clearParameters();
        }
        else {
          crqu_stmt = db_conn.prepareCall(
            "begin dbms_aqadm.create_queue" +
            "(queue_name => ?, queue_table => ?, queue_type => ?," +
            " max_retries => ?, retry_delay => ?, retention_time => ?, " +
            "comment => ?, auto_commit => true); end;");
        }

        cq_stmt = crqu_stmt;
      }

      cq_stmt.setString(1, q_name);
      cq_stmt.setString(2, table_name);
      cq_stmt.setInt(3, q_property.getQueueType());

      if (q_property.max_retries != null) {
        ((OracleCallableStatement)cq_stmt).
          setObject(4, q_property.max_retries, Types.INTEGER);
      }
      else {
        ((OracleCallableStatement)cq_stmt).setNull(4, Types.INTEGER);
      }

      cq_stmt.setDouble(5, q_property.getRetryInterval());
      cq_stmt.setDouble(6, q_property.getRetentionTime());
      cq_stmt.setString(7, q_property.getComment());
      cq_stmt.execute();

      if (cq_stmt != crqu_stmt) {
        try {
          cq_stmt.close();
        }
        catch (Exception e) { }
      }
    }
    catch (SQLException sqlex) {
      if (cq_stmt != crqu_stmt) {
        try {
          cq_stmt.close();
        }
        catch (Exception e) { }
      }

      if (cq_stmt == crqu_stmt) {
        try {
          crqu_stmt.close();
        }
        catch (Exception e) { }
        crqu_stmt = null;
      }

    AQOracleDebug.traceEx(3, "AQOracleSession.createQueue",
      sqlex);

      throw new AQOracleSQLException(sqlex);
    }

    // Determine if the payload type is RAW or ADT
    // Get payload type from queue table object

    pload_type = ((AQOracleQueueTable)q_table).property.getPayloadType();
    if (pload_type.equalsIgnoreCase("RAW")) {
      new_queue = new AQOracleQueue(this, owner, q_name, q_table.getName(),
       q_property, 2, null,
       q_table.isSecure());
    }
    else {
      new_queue = new AQOracleQueue(this, owner, q_name, q_table.getName(),
       q_property, 1, pload_type,
       q_table.isSecure());
    }
    return new_queue;
  }

  /**************************************************************************
   *
   * METHOD NAME:     createQueueTable
   *
   * PARAMETERS:      owner      - table schema
   *                  name       - table name
   *                  property   - table property parameters
   *
   * RETURN VALUE:    queue table object
   *
   * FUNCTION:        Method to create a queue table.
   *
   **************************************************************************/

  public AQQueueTable createQueueTable(String owner, String name,
                                       AQQueueTableProperty property)
             throws AQException
  {
    return createQueueTable(owner, name, property, false);
  }

  public AQQueueTable createQueueTable(String owner, String name,
          AQQueueTableProperty property, boolean autonomous)  throws AQException
  {
    CallableStatement qt_stmt = null;
    String table_name = "";
    AQOracleQueueTable q_table = null;
    String ac_flag = "true";
    String mcons_flag = "false";
    String sec_flag = "false";
    String qt_compat  = null;

    if ((name == null) || name.equals("")) {
      AQUtil.throwAQEx(134);
    }

   /* If the table name is qualified, throw exception */
    if (name.indexOf(".") != -1) {
      AQUtil.throwAQEx(179, name);
    }

    if (property == null) {
      AQUtil.throwAQEx(186);
    }

    if ((owner != null) && (!owner.equals(""))) {
      table_name = owner + "." + name;
    }
    else {
      table_name = name;
    }

   /* Validate compatible attribute before issuing CREATE_QUEUE_TABLE call.
      If compatible attribute is not set, set to default '8.1'.
    */
    qt_compat = property.getCompatible();
    if ((qt_compat == null) || (qt_compat.equals(""))) {
      qt_compat = "8.1"; // set to default '8.1' if not set by user
    }

   /* Otherwise create the queue table below - */
    try {
      if (property.isMulticonsumerEnabled()) {
          mcons_flag = "true";
      }
      if (!property.isAutoCommitEnabled()) {
        ac_flag = "false";
      }
      if (property.isSecure())
        sec_flag = "true";

      String stmtStr = "";

      if (autonomous)
      {
        stmtStr += "declare PRAGMA AUTONOMOUS_TRANSACTION; ";
      }

      if (is92compatible()) {
        stmtStr += "begin dbms_aqadm.create_queue_table" +
                "(queue_table => ?, queue_payload_type => ?, " +
                "storage_clause => ?, sort_list => ?, " +
                "multiple_consumers => " + mcons_flag + ", " +
                "message_grouping => ?, comment => ?, " +
                "auto_commit => " + ac_flag + ", " +
                "primary_instance => ?, " +
                "secondary_instance => ?, compatible => ?, " +
                "non_repudiation => ?, " +
                "secure => " + sec_flag + "); end;";
      }
      else if (is82compatible()) {
        stmtStr += "begin dbms_aqadm.create_queue_table" +
                "(queue_table => ?, queue_payload_type => ?, " +
                "storage_clause => ?, sort_list => ?, " +
                "multiple_consumers => " + mcons_flag + ", " +
                "message_grouping => ?, comment => ?, " +
                "auto_commit => " + ac_flag + ", " +
                "primary_instance => ?, " +
                "secondary_instance => ?, compatible => ?, " +
                "non_repudiation => ?); end;";
      }
      else {
        stmtStr +=  "begin dbms_aqadm.create_queue_table" +
                "(queue_table => ?, queue_payload_type => ?, " +
                "storage_clause => ?, sort_list => ?, " +
                "multiple_consumers => " + mcons_flag + ", " +
                "message_grouping => ?, comment => ?, " +
                "auto_commit => " + ac_flag + ", " +
                "primary_instance => ?, " +
                "secondary_instance => ?, compatible => ?); end;";
      }

      qt_stmt = db_conn.prepareCall(stmtStr);

      qt_stmt.setString(1, table_name);
      qt_stmt.setString(2, property.getPayloadType());
      qt_stmt.setString(3, property.getStorageClause());
      qt_stmt.setString(4, property.getSortOrder());
      qt_stmt.setInt(5, property.getMessageGrouping());
      qt_stmt.setString(6, property.getComment());
      qt_stmt.setInt(7, property.getPrimaryInstance());
      qt_stmt.setInt(8, property.getSecondaryInstance());
      qt_stmt.setString(9, qt_compat);
      if (is82compatible()) {
        qt_stmt.setInt(10, property.getNonRepudiation());
      }
      qt_stmt.execute();

      try {
        qt_stmt.close();
      }
      catch (Exception e) { }
    }
    catch (SQLException sqlex) {

      AQOracleDebug.traceEx(3,
       "AQOracleSession.createQueueTable", sqlex);
      try {
        qt_stmt.close();
      }
      catch (Exception e) { }

      throw new AQOracleSQLException(sqlex);
    }

    q_table = new AQOracleQueueTable(this, owner, name, property);
    return q_table;
  }

  /**************************************************************************
   *
   * METHOD NAME:     createRecpArrayfromAgentList
   *
   * PARAMETERS:      agent_list  -  receipient agent list
   *
   * RETURN VALUE:    ARRAY of type SYS.AQ$_RECIPIENTS
   *
   * FUNCTION:        Method to create a table of Oracle type
   *                  SYS.AQ$_RECIPIENTS from list of  AQAgent objects.
   *
   * NOTES:
   *
   **************************************************************************/

  private ARRAY createRecpArrayfromAgentList(AQAgent[] agent_list)
    throws AQException
  {
    ArrayDescriptor desc = null;
    Object[] obj_array = null;
    ARRAY recp_array = null;

    int num_agts = 0;
    AQOracleAgent ora_agt = null;
    AQAgent agt = null;
    int i = 0;

    num_agts = agent_list.length;
    obj_array = new Object[num_agts];

    AQOracleDebug.trace(4,
     "AQOracleSession.createRecpArrayfromAgentList",
     "num_agts = " + num_agts);

   /* For each AQAgent obj, create an AQOracleAgent obj */
    for (i = 0; i < num_agts; i++) {
      agt = agent_list[i];

      if (agt == null) {
        AQUtil.throwAQEx(145);
      }

      ora_agt = new AQOracleAgent(agt.getName(), agt.getAddress(),
                                  agt.getProtocol());

      AQOracleDebug.trace(4,
         "AQOracleSession.createRecpArrayfromAgentList",
         "agt-" + i + ":: " + ora_agt.name + "::" +
         ora_agt.address + "::" + ora_agt.protocol);

      obj_array[i] = ora_agt;
    }

    try {
   /* Get JDBC descriptor for type SYS.AQ$_RECIPIENTS and create array */
      desc = ArrayDescriptor.createDescriptor("SYS.AQ$_RECIPIENTS", db_conn);
      recp_array = new ARRAY(desc, db_conn, obj_array);
    }
    catch (SQLException sqlex) {
      throw new AQOracleSQLException(sqlex);
    }

    return recp_array;
  }
  /**************************************************************************
   *
   * METHOD NAME:     disableDBAccess
   *
   * PARAMETERS:      agent_name    - agent name
   *                  db_username   - database username
   *
   * RETURN VALUE:    None
   *
   * FUNCTION:        Disable sending and receiving messages using
   *                  AQ.ENQUEUE/AQ.DEQUEUE on the specified agent name.
   *
   **************************************************************************/

  public void disableDBAccess(String agent_name, String db_username)
     throws AQException
  {
    CallableStatement ed_stmt = null;

    AQOracleDebug.trace(4, "AQOracleSession.disableDBAccess",
      "entry");

    if (agent_name == null) {
     /* If the agent_name is null and a null agent is passed to
      * dbms_aqadm.disable_db_access, the call would fail. Hence throwing this */
     AQUtil.throwAQEx(229, "agent_name");
    }

    if (db_username == null) {
     /* If the db_username is null and a null db_user is passed to
      * dbms_aqadm.disable_db_access, the call would fail. Hence throwing this */
     AQUtil.throwAQEx(229, "db_username");
    }

    try {
      ed_stmt = db_conn.prepareCall(
        "begin dbms_aqadm.disable_db_access(agent_name=> ?, " +
        "db_username => ? ); end;");

      ed_stmt.setString(1, agent_name);
      ed_stmt.setString(2, db_username);

   /* This statement doesn't return a result */
      ed_stmt.execute();

      try {
        ed_stmt.close();
      }
      catch (Exception e) { }
    }
    catch (SQLException sqlex) {
      try {
        ed_stmt.close();
      }
      catch (Exception e) { }

      throw new AQOracleSQLException(sqlex);
    }

    AQOracleDebug.trace(4, "AQOracleSession.disableDBAccess",
      "exit");
  }
  /**************************************************************************
   *
   * METHOD NAME:     dropAQAgent
   *
   * PARAMETERS:      agent_name  -  agent name
   *
   * RETURN VALUE:    None
   *
   * FUNCTION:        Drops an AQ agent.
   *
   **************************************************************************/

  public void dropAQAgent(String agent_name)  throws AQException
  {
    CallableStatement ag_stmt = null;

    AQOracleDebug.trace(4, "AQOracleSession.dropAQAgent",
      "entry");

    if (agent_name == null) {
     /* If the agent_name is null and a null agent is passed to
      * dbms_aqadm.drop_aq_agent, the call would fail. Hence throwing this */
     AQUtil.throwAQEx(229, "agent_name");
    }

    try {
      ag_stmt = db_conn.prepareCall
        ( "begin dbms_aqadm.drop_aq_agent(agent_name=> ? ); end;");

      ag_stmt.setString(1, agent_name);

   /* This statement doesn't return a result */
      ag_stmt.execute();

      try {
        ag_stmt.close();
      }
      catch (Exception e) { }
    }
    catch (SQLException sqlex) {
      try {
        ag_stmt.close();
      }
      catch (Exception e) { }

      throw new AQOracleSQLException(sqlex);
    }

    AQOracleDebug.trace(4, "AQOracleSession.dropAQAgent",
      "exit");
  }

  /**************************************************************************
   *
   * METHOD NAME:     enableDBAccess
   *
   * PARAMETERS:      agent_name    - agent name
   *                  db_username   - database username
   *
   * RETURN VALUE:    None
   *
   * FUNCTION:        Enable sending and receiving messages using
   *                  AQ.ENQUEUE/AQ.DEQUEUE on the specified agent name.
   *
   **************************************************************************/

  public void enableDBAccess(String agent_name, String db_username)
     throws AQException
  {
    CallableStatement ed_stmt = null;

    AQOracleDebug.trace(4, "AQOracleSession.enableDBAccess",
      "entry");

    if (agent_name == null) {
     /* If the agent_name is null and a null agent is passed to
      * dbms_aqadm.enable_db_access, the call would fail. Hence throwing this */
     AQUtil.throwAQEx(229, "agent_name");
    }

    if (db_username == null) {
     /* If the db_username is null and a null db_user is passed to
      * dbms_aqadm.enable_db_access, the call would fail. Hence throwing this */
     AQUtil.throwAQEx(229, "db_username");
    }

    try {
      ed_stmt = db_conn.prepareCall(
        "begin dbms_aqadm.enable_db_access(agent_name=> ?, " +
        "db_username => ? ); end;");

      ed_stmt.setString(1, agent_name);
      ed_stmt.setString(2, db_username);

   /* This statement doesn't return a result */
      ed_stmt.execute();

      try {
        ed_stmt.close();
      }
      catch (Exception e) { }
    }
    catch (SQLException sqlex) {
      try {
        ed_stmt.close();
      }
      catch (Exception e) { }

      throw new AQOracleSQLException(sqlex);
    }

    AQOracleDebug.trace(4, "AQOracleSession.enableDBAccess",
      "exit");
  }

  /**************************************************************************
   *
   * METHOD NAME:     getDBConnection
   *
   * PARAMETERS:      None
   *
   * RETURN VALUE:    db connection
   *
   * FUNCTION:        Method to return the underlying database connection.
   *
   **************************************************************************/
  public Connection getDBConnection() throws AQException
  {
    return this.db_conn;
  }

  /**************************************************************************
   *
   * METHOD NAME:     getQueue
   *
   * PARAMETERS:      owner      - queue owner
   *                  name       - queue name
   *
   * RETURN VALUE:    queue object
   *
   * FUNCTION:        Method to get a existing queue.
   *
   **************************************************************************/

  public AQQueue getQueue(String owner, String name) throws AQException
  {
    AQOracleQueue que_hdl = null;
    AQQueueProperty q_property = null;
    ResultSet rset = null;
    int pload_type = 0;
    String obj_type = "";
    String ret_time = "";
    String sec_flag = null;
    boolean sec_q = false;

   /* Validate q name input for NULL */
    if ((name == null) || (name.equals(""))) {
     /* NULL queue name exception */
      AQUtil.throwAQEx(134);
    }

   /* If the queue name is qualified, throw exception */
    if (name.indexOf(".") != -1) {
      AQUtil.throwAQEx(178, name);
    }

    try {
      try {
       /* Get queue metadata from all_queues, all_queue_tables */
        if ((owner != null) && (!owner.equals(""))) {
          if (allqo_stmt == null) {
            if (is92compatible())
            allqo_stmt = db_conn.prepareCall
              ("select /*+ FIRST_ROWS */ t1.owner, t1.name, t1.queue_table, " +
             "t1.queue_type, t1.max_retries, t1.retry_delay, t1.retention, " +
             "t1.user_comment, t2.type, t2.object_type, t2.secure " +
             "from all_queues t1, all_queue_tables t2 " +
             "where t1.owner=? and t1.name=? and t2.owner=? and t1.queue_table=t2.queue_table");
            else
            allqo_stmt = db_conn.prepareCall
              ("select /*+ FIRST_ROWS */ t1.owner, t1.name, t1.queue_table, " +
             "t1.queue_type, t1.max_retries, t1.retry_delay, t1.retention, " +
             "t1.user_comment, t2.type, t2.object_type " +
             "from all_queues t1, all_queue_tables t2 " +
             "where t1.owner=? and t1.name=? and t2.owner=? and t1.queue_table=t2.queue_table");
          }
          else {
            allqo_stmt.clearParameters();
          }

          allqo_stmt.setString(1, owner.toUpperCase());
          allqo_stmt.setString(2, name.toUpperCase());
          allqo_stmt.setString(3, owner.toUpperCase());
          rset = allqo_stmt.executeQuery();
        }
        else {
          if (allq_stmt == null) {
            if (is92compatible())
             allq_stmt = db_conn.prepareCall
              ("select t1.owner, t1.name, t1.queue_table, " +
               "t1.queue_type, t1.max_retries, t1.retry_delay, " +
               "t1.retention, t1.user_comment, t2.type, t2.object_type, t2.secure " +
               "from all_queues t1, all_queue_tables t2 " +
               "where t1.name=? and t1.queue_table=t2.queue_table and t1.owner=t2.owner");
            else
             allq_stmt = db_conn.prepareCall
              ("select t1.owner, t1.name, t1.queue_table, " +
               "t1.queue_type, t1.max_retries, t1.retry_delay, " +
               "t1.retention, t1.user_comment, t2.type, t2.object_type " +
               "from all_queues t1, all_queue_tables t2 " +
               "where t1.name=? and t1.queue_table=t2.queue_table and t1.owner=t2.owner");
          }
          else {
            allq_stmt.clearParameters();
          }

          allq_stmt.setString(1, name.toUpperCase());
          rset = allq_stmt.executeQuery();
        }
      }
      catch (SQLException sqlex) {
        AQOracleDebug.traceEx(3,
         "AQOracleSession.getQeueue-1", sqlex);

        if ((owner != null) && (!owner.equals(""))) {
          try {
            allqo_stmt.close();
          }
          catch (Exception e) { }
          allqo_stmt = null;
        }
        else {
          try {
            allq_stmt.close();
          }
          catch (Exception e) { }
          allq_stmt = null;
        }

        throw sqlex;
      }

      if (rset.next())
      {
        q_property = new AQQueueProperty();

       /* If it's an ET, set queue type */
        if (rset.getString(4).equals("EXCEPTION_QUEUE"))
          q_property.setQueueType(1);

       /* Set queue_property values - retries, retry interval,
          retention and comment */
          q_property.setMaxRetries(rset.getInt(5));
          q_property.setRetryInterval(rset.getInt(6));

          ret_time = rset.getString(7).trim();

          if (ret_time.equals("FOREVER"))
            q_property.setRetentionTime(-1.0);
          else
            q_property.setRetentionTime(rset.getDouble(7));

          q_property.setComment(rset.getString(8));

       /* Determine payload type - RAW or ADT. If not RAW, value will be
          the ADT typename. */
          if (rset.getString(9).equals("RAW")) {
            pload_type = 2;
          }
          else {
            pload_type = 1;
            obj_type = rset.getString(10);
          }

          if (is92compatible())
          {
            sec_flag = rset.getString(11);
            AQOracleDebug.trace ( 5, "AQOracleSession.getQueue",
                                 "Secure queue table: " + sec_flag);
            if (sec_flag.equalsIgnoreCase("YES"))
              sec_q = true;
          }
      }
      else {
      /* Queue not found, will not create one here */
        if ((owner != null) && (!owner.equals(""))) {
          AQUtil.throwAQEx(190, owner + "." + name);
        }
        else {
          AQUtil.throwAQEx(190, name);
        }

      }

      if (pload_type == 2) {
        que_hdl = new AQOracleQueue(this, rset.getString(1), name,
                                   rset.getString(3), q_property, pload_type,
                                   null, sec_q);
      }
      else {
        que_hdl = new AQOracleQueue(this, rset.getString(1), name,
                               rset.getString(3), q_property, pload_type,
                               obj_type, sec_q);
      }

      if (rset.next()) {
     /* More than one queue with this name was found */
       AQUtil.throwAQEx(182);
      }
    }
    catch (AQException aqex)
    {
      AQOracleDebug.traceEx(3,
       "AQOracleSession.getQueue-2", aqex);

      throw aqex;
    }
    catch (SQLException sqlex)
    {
      AQOracleDebug.traceEx(3,
       "AQOracleSession.getQueue-3", sqlex);

      throw new AQOracleSQLException(sqlex);
    }

    return que_hdl;
  }

  /**************************************************************************
   *
   * METHOD NAME:     getQueueTable
   *
   * PARAMETERS:      owner      - table owner
   *                  name       - table name
   *
   * RETURN VALUE:    queue table object
   *
   * FUNCTION:        Method to return the handle to an existing queue table.
   *
   **************************************************************************/

  public AQQueueTable getQueueTable(String owner, String name)
                      throws AQException
  {
    AQOracleQueueTable q_table = null;
    AQQueueTableProperty property = null;
    CallableStatement sqt_stmt = null;
    ResultSet rset  = null;
    ResultSet rset2 = null;
    String pload_type = null;
    String adt_type = "";
    String qt_owner = null;
    CallableStatement allqt_stmt  = null;
    CallableStatement allqto_stmt = null;
    String sec_flag = null;

   /* Table name validation.*/
    if ((name == null) || name.equals(""))
      AQUtil.throwAQEx(134);

   /* If the table name is qualified, throw exception */
    if (name.indexOf(".") != -1) {
      AQUtil.throwAQEx(179, name);
    }

   /* Start of try for queue table operations */
    try {
      if ((owner != null) && (!owner.equals(""))) {
        qt_owner = owner;
      }

      if (qt_owner != null) {
     /* Lookup in queue table unless invalid or null. */
        try {
          if (is92compatible())
          {
            allqto_stmt = db_conn.prepareCall
              ("select queue_table, type, object_type, sort_order, " +
                   "recipients, message_grouping, user_comment, " +
                   "compatible, primary_instance, secondary_instance, owner, " +
                   "secure from all_queue_tables " +
                   "where owner = ? and queue_table = ?");
          }
          else
          {
            allqto_stmt = db_conn.prepareCall
              ("select queue_table, type, object_type, sort_order, " +
                   "recipients, message_grouping, user_comment, " +
                   "compatible, primary_instance, secondary_instance, owner " +
                   "from all_queue_tables " +
                   "where owner = ? and queue_table = ?");
          }

          allqto_stmt.setString(1, qt_owner.toUpperCase());
          allqto_stmt.setString(2, name.toUpperCase());
          rset = allqto_stmt.executeQuery();
        }
        catch (SQLException sqlex) {
          AQOracleDebug.traceEx(3,
           "AQOracleSession.getQueueTable-1", sqlex);
          throw sqlex;
        }
      } // if ( qt_owner != NULL )
      else {
        try {
          if (is92compatible())
          {
           allqt_stmt = db_conn.prepareCall
                ("select queue_table, type, object_type, sort_order, " +
                 "recipients, message_grouping, user_comment, " +
                 "compatible, primary_instance, secondary_instance, owner, secure " +
                 "from all_queue_tables where queue_table = ?");
          }
          else
          {
           allqt_stmt = db_conn.prepareCall
                ("select queue_table, type, object_type, sort_order, " +
                 "recipients, message_grouping, user_comment, " +
                 "compatible, primary_instance, secondary_instance, owner " +
                 "from all_queue_tables where queue_table = ?");
          }
          allqt_stmt.setString(1, name.toUpperCase());
          rset = allqt_stmt.executeQuery();
        }
        catch (SQLException sqlex) {
          AQOracleDebug.traceEx(3,
           "AQOracleSession.getQueueTable-2", sqlex);
          throw sqlex;
        }
      }

    /* Get queue table property based on the payload type- RAW or ADT */
      if (rset != null && rset.next()) {
        pload_type = rset.getString(2);

        AQOracleDebug.trace(5,
         "AQOracleSession.getQueueTable",  "Payload type: " + pload_type);

        if (pload_type.equals("RAW"))
          property = new AQQueueTableProperty("RAW");
        else {
          adt_type = rset.getString(3);
          property = new AQQueueTableProperty(adt_type);
        }

        property.setSortOrder(rset.getString(4));

        if (rset.getString(5).equals("SINGLE"))
          property.setMultiConsumer(false);
        else
          property.setMultiConsumer(true);

        if (rset.getString(6).equals("TRANSACTIONAL"))
          property.setMessageGrouping(1);

        if (rset.getString(7) != null)
          property.setComment(rset.getString(7));

        property.setCompatible(rset.getString(8));

        property.setPrimaryInstance(rset.getInt(9));

        property.setSecondaryInstance(rset.getInt(10));

        if ( is92compatible() )
        {
          sec_flag = rset.getString(12);
          AQOracleDebug.trace(5,
           "AQOracleSession.getQueueTable",
           "Secure queue table: " + sec_flag);

          if (sec_flag.equalsIgnoreCase("YES"))
            property.setSecure(true);
        }
      }
      else {
        if (qt_owner != null)
          AQUtil.throwAQEx(173, qt_owner + "." + name);
        else
          AQUtil.throwAQEx(173, name);
      }

    /* Make sure there is only one row */
      if (rset.next()) {
        if (qt_owner != null)
          AQUtil.throwAQEx(172, "");
        else
          AQUtil.throwAQEx(172, "(must specify owner)");
      }

      if (qt_owner != null) {
        try {
          allqto_stmt.close();
        }
        catch (Exception e) { }
      }
      else {
        try {
          allqt_stmt.close();
        }
        catch (Exception e) { }
      }
    }

    catch (Exception aqex) {

      if (qt_owner != null) {
        try {
          allqto_stmt.close();
        }
        catch (Exception e) { }
      }
      else {
        try {
          allqt_stmt.close();
        }
        catch (Exception e) { }
      }

      AQOracleDebug.traceEx(3,
       "AQOracleSession.getQeueueTable-4", aqex);

      if (aqex.getClass().getName().equals("oracle.AQ.AQException"))
        throw (AQException)aqex;
      else
        throw new AQOracleSQLException((SQLException)aqex);
    }

    q_table = new AQOracleQueueTable( this, qt_owner, name, property);
    return q_table;
  }

  /**************************************************************************
   *
   * METHOD NAME:     is100compatible
   *
   * PARAMETERS:      None
   *
   * RETURN VALUE:    boolean  -  true if version is 10g.x.x.x.x and above
   *                              else false.
   *
   * FUNCTION:        Method to check if DB specified is of version
   *                  10g.x.x.x.x and above
   *
   **************************************************************************/
  boolean is100compatible()
  {
    boolean v100compatible = false;
    // version # of form <a.b.c.d> will be returned as 1000*a + 100*b +
    // 10*c + d.
    if ( dbversion >= 10000 )
    {
      v100compatible =  true;
    }
    return v100compatible;
  }


  /**************************************************************************
   *
   * METHOD NAME:     is82compatible
   *
   * PARAMETERS:      None
   *
   * RETURN VALUE:    boolean  -  true if version is 8.2 and above  else false.
   *
   * FUNCTION:        Method to check if DB specified is of version 8.2 and above
   *
   **************************************************************************/
  boolean is82compatible()
  {
   boolean v82compatible = false;
   // version # of form <a.b.c.d> will be returned as 1000*a + 100*b + 10*c + d.
   if ( dbversion >= 8200 )
   {
     v82compatible =  true;
   }
   return v82compatible;
  }

  /**************************************************************************
   *
   * METHOD NAME:     is92compatible
   *
   * PARAMETERS:      None
   *
   * RETURN VALUE:    boolean  -  true if version is 9.2 and above  else false.
   *
   * FUNCTION:        Method to check if DB specified is of version 9.2 and above
   *
   **************************************************************************/
  boolean is92compatible()
  {
   boolean v92compatible = false;
   // version # of form <a.b.c.d> will be returned as 1000*a + 100*b + 10*c + d.
   if ( dbversion >= 9200 )
   {
     v92compatible =  true;
   }
   return v92compatible;
  }

  /**************************************************************************
   *
   * METHOD NAME:     listen
   *
   * PARAMETERS:      agent_list  -  receipient agent list
   *                  wait_time   -  wait time
   *
   * RETURN VALUE:    AQAgent obj - the ready agent returned by the
   *                  call to dbms_aqin.aq$_listen, or null if none.
   *
   * FUNCTION:        Method to listen for messages on all receipient agents.
   *
   * NOTES:           After getting a return, the caller can decide to dequeue
   *                  by invoking dequeue on the AQQueue corresponding to queue
   *                  being listened on.
   **************************************************************************/

  public AQAgent listen(AQAgent[] agent_list, int wait_time) throws AQException
  {
    Integer wt_time = null;
    ARRAY recp_array = null;
    Hashtable map = null;
    AQAgent ret_agt = null;
    AQOracleAgent ret_ora_agt = null;
    ResultSet rset = null;

    AQOracleDebug.trace(4, "AQOracleSession.listen", "entry");

    if ((agent_list == null) || (agent_list.length == 0) ||
        (agent_list[0] == null)) {
      AQUtil.throwAQEx(145);
    }

   /* Add an entry into the Connection typemap */

    try {
      if (db_conn == null) {
        AQUtil.throwAQEx(112);
      }

   /* Get typemap of the connection */
      map = (Hashtable)((OracleConnection)db_conn).getTypeMap();

   /* Put entry for AQ$_AGENT type into the typemap */
      map.put("SYS.AQ$_AGENT", Class.forName("oracle.AQ.AQOracleAgent"));
    }
    catch (Exception ex) {
      AQUtil.throwAQEx(146, ex);
    }

    try {
   /* Instantiate listen callable stmt if it's null */

      if (lstn_stmt == null) {

        AQOracleDebug.trace(4, "AQOracleSession.listen",
         "lstn_stmt = null");

        lstn_stmt = (OracleCallableStatement)db_conn.prepareCall
          ("begin dbms_aqin.aq$_listen(?, ?, ?); end; ");
       }
       else {
         lstn_stmt.clearParameters();
       }

    /* Create agent list array of type SYS.AQ$_RECIPIENTS */
       recp_array = createRecpArrayfromAgentList(agent_list);

      if (recp_array != null) {
        AQOracleDebug.trace(4, "AQOracleSession.listen",
          "generated recp array ");
      }
      else
      {
        AQOracleDebug.trace(4, "AQOracleSession.listen",
          "recp array = nul");
      }

   /* Setup the arguments */
      lstn_stmt.setObject(1, recp_array, Types.ARRAY);

      wt_time = new Integer(wait_time);
      AQOracleDebug.trace(4, "AQOracleSession.listen",
        "wait " + wt_time);

      lstn_stmt.setObject(2, wt_time, Types.INTEGER);
      lstn_stmt.registerOutParameter(3, Types.STRUCT, "SYS.AQ$_AGENT");
      AQOracleDebug.trace(4, "AQOracleSession.listen",
        "before execute");

      rset = ((PreparedStatement)lstn_stmt).executeQuery();

      AQOracleDebug.trace(4, "AQOracleSession.listen",
        "after execute");

    /* Fetch the output param */
      ret_ora_agt = (AQOracleAgent)lstn_stmt.getObject(3);

      try {
        if (rset != null) {
          rset.close();
        }
      }
      catch (Exception e) { }
    }
    catch (SQLException sqlex)
    {
      AQOracleDebug.traceEx(3,
       "AQOracleSession.listen-3", sqlex);

      try {
        ((Statement)lstn_stmt).close();
      }
      catch (Exception ex) {
        AQOracleDebug.traceEx(3,
          "AQOracleSession.listen-close_ex", ex);
      }

      lstn_stmt = null;

      throw new AQOracleSQLException(sqlex);
    }

   /* Create an AQAgent object from the AQOracleAgent obj */

    if (ret_ora_agt != null)
      ret_agt = new AQAgent(ret_ora_agt.name, ret_ora_agt.address,
                              ret_ora_agt.protocol);

    return ret_agt;
  }

  /**************************************************************************
   *
   * METHOD NAME:     toString
   *
   * PARAMETERS:      None
   *
   * RETURN VALUE:    values of queue session as string
   *
   * FUNCTION:        Override the inherited toString() method
   **************************************************************************/

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("[AQOracleSession]");

    if (db_conn != null) {
      buf.append("\n  db_conn          : " + db_conn);
    }
    else
      buf.append("\n  db_conn          : NULL");

    return buf.toString();
  }
}
