/*
 * Represents one queue table, identified by an owner and a name, and runs DBMS_AQADM PL/SQL blocks
 * over the session's JDBC connection to alter or drop it and to create or drop queues in it. It
 * also reads ALL_QUEUE_TABLES to refresh its properties. Statements for alter, auto-commit
 * createQueue and the two lookup queries are prepared once and cached in fields. When one of them
 * raises an SQLException, it is closed and nulled so the next call prepares it again. Whenever the
 * owner is non-empty, the table or queue is addressed as "owner.name"; otherwise the bare name is
 * used.
 */
package oracle.AQ;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.naming.Reference;
import javax.naming.Referenceable;

import oracle.jdbc.OracleCallableStatement;

public class AQOracleQueueTable implements AQQueueTable, Referenceable
{  /* XXX: should have a pointer to underlying DBQueueTable (once it's created) */
  private String owner;
  private String name;
  /**
   * Starts as the object passed to the constructor and is replaced by a new object on each
   * database read in getProperty(); alter() also updates it in place.
   */
  AQQueueTableProperty    property;
  /**
   * Taken from the constructor's property only; a later getProperty() refresh does not update it.
   */
  boolean                       multi_consumer;

  /* keep the session as well as prepared statements */
  private AQOracleSession aq_sess;
  private CallableStatement crtq_stmt;
  private CallableStatement alqt_stmt;
  private CallableStatement allqt_stmt;
  private CallableStatement allqto_stmt;
 
  /**
   * qt_prop must be non-null because it is dereferenced here. The name must be non-null and
   * contain no dot, since the owner is kept separately; the owner is not checked.
   */
  AQOracleQueueTable(AQOracleSession conn, String qt_owner, String qt_name,
                     AQQueueTableProperty qt_prop) throws AQException
  {
    owner = qt_owner;
    if(qt_name == null || qt_name.indexOf(".") != -1)
      AQUtil.throwAQEx(179, qt_name);
    name = qt_name;
    property = qt_prop;
    aq_sess = conn;
    multi_consumer = qt_prop.isMulticonsumerEnabled();
  }

  public void alter(String comment) throws AQException
  {
    // Passing 0 for both instances leaves the cached instance values unchanged after the call.
    alter(comment, 0, 0);
  }

  public void alter(String comment, int primary_instance, int secondary_instance)
              throws AQException
  {
    Connection db_conn = null;
    String   table_name = "";
    int ret_status = 0;
    String force_flag = "false";
    String ac_flag = "true";

    if(owner != null && !owner.equals(""))
     table_name = owner+"."+name;
    else table_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch(Exception e)
      {
        AQUtil.throwAQEx(188);
      }
      if(alqt_stmt != null)
        alqt_stmt.clearParameters();
      else alqt_stmt = db_conn.prepareCall(
          "begin dbms_aqadm.alter_queue_table(queue_table => ?, "+
          "comment => ?, primary_instance => ?, "+
          "secondary_instance => ?); end;");
      alqt_stmt.setString(1,table_name);
      alqt_stmt.setString(2,comment);
      alqt_stmt.setInt(3,primary_instance);
      alqt_stmt.setInt(4,secondary_instance);
      ((OracleCallableStatement)alqt_stmt).executeQuery();
      
      // The comment is always copied into the cached property, but an instance is copied only when
      // non-zero. For example, alter("c", 2, 0) sets the primary instance to 2 and keeps the
      // cached secondary value.
      property.setComment(comment);
      if(primary_instance != 0) property.setPrimaryInstance(primary_instance);
      if(secondary_instance != 0) 
         property.setSecondaryInstance(secondary_instance);
    }

    catch(SQLException sqlex)
    {
      try
      {
        // Discards the cached statement after a failure so the next alter prepares a fresh one.
        alqt_stmt.close();
      } catch (Exception ee) {}
      alqt_stmt = null;
      AQOracleDebug.traceEx(3, "AQOracleQueueTable.alter",sqlex);
      throw new AQOracleSQLException(sqlex);
    }
  }
      
  public void close ()
  {
    try
    {
      if (crtq_stmt != null)
        crtq_stmt.close ();

      if (alqt_stmt != null)
        alqt_stmt.close();

      if (allqt_stmt != null)
        allqt_stmt.close();

      if (allqto_stmt != null)
        allqto_stmt.close ();
    } catch (Exception e) {}
    // Drops the session reference after the statements are released.
    aq_sess = null;
  }

  public AQQueue createQueue(String queue_name, AQQueueProperty q_property)
                  throws AQException
  {
    CallableStatement cq_stmt = null;
    Connection db_conn = null;
    AQOracleQueue new_queue = null;

    String   table_name = "";
    String   ac_flag = "true";

    if (queue_name == null || queue_name.equals (""))
      AQUtil.throwAQEx(134);

    if (q_property == null)
      AQUtil.throwAQEx(185);

    if(queue_name.indexOf(".") != -1)
      AQUtil.throwAQEx(178, queue_name);

    if(owner != null && !owner.equals(""))
      table_name = owner+"."+name;
    else table_name = name;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch(Exception e)
      {
        AQUtil.throwAQEx(188);
      }
      // Without auto-commit, a one-off statement with auto_commit => false is prepared and closed
      // after use. With auto-commit, the cached crtq_stmt is reused.
      if(! q_property.isAutoCommitEnabled())
      {
        ac_flag = "false";
        cq_stmt = db_conn.prepareCall(
          "begin dbms_aqadm.create_queue("+
             "queue_name => ?, "+
             "queue_table => ?, "+
             "queue_type => ?, "+
             "max_retries => ?, "+
             "retry_delay => ?, "+
             "retention_time => ?, "+
             "comment => ?, "+
             "auto_commit => false); end;");
      }
      else
      {
        if (crtq_stmt!=null)
          crtq_stmt.clearParameters();
        else
        crtq_stmt = db_conn.prepareCall(
                                   "begin dbms_aqadm.create_queue("+
                                   "queue_name => ?, "+
                                   "queue_table => ?, "+
                                   "queue_type => ?, "+
                                   "max_retries => ?, "+
                                   "retry_delay => ?, "+
                                   "retention_time => ?, "+
                                   "comment => ?, "+
                                   "auto_commit => true); end;");
        cq_stmt = crtq_stmt;
      }

      cq_stmt.setString(1,queue_name);
      cq_stmt.setString(2,table_name);
      cq_stmt.setInt(3,q_property.getQueueType());
      // A null max_retries is bound as SQL NULL rather than a number.
      if(q_property.max_retries != null)
        ((OracleCallableStatement) cq_stmt).setObject(4, q_property.max_retries, Types.INTEGER);
      else ((OracleCallableStatement)cq_stmt).setNull(4,Types.INTEGER);
      cq_stmt.setDouble(5,q_property.getRetryInterval());
      cq_stmt.setDouble(6,q_property.getRetentionTime());
      cq_stmt.setString(7,q_property.getComment());
      cq_stmt.execute();
      if (ac_flag.equals("false"))
        cq_stmt.close();
    }
    catch(SQLException sqlex)
    {
      try
      {
        // Only the cached statement is nulled; the one-off statement was local and is simply
        // closed.
        if (ac_flag.equals("false"))
          cq_stmt.close ();
        else crtq_stmt.close ();
      } catch (Exception ee) {}
      if (!ac_flag.equals("false"))
        crtq_stmt = null;
      AQOracleDebug.traceEx(3, "AQOracleQueueTable.createQueue", sqlex);
      throw new AQOracleSQLException(sqlex);
    }

    /* payload kind: 2 for RAW queues, 1 for object queues */
    if(property.getPayloadType().equalsIgnoreCase("RAW"))
      new_queue = new AQOracleQueue(aq_sess, owner, queue_name, name,
                 q_property, 2,
                 property.getPayloadType(), property.isSecure());
    else
      new_queue = new AQOracleQueue(aq_sess, owner, queue_name, name,
                       q_property, 1,
                       property.getPayloadType(), property.isSecure());
 
    return new_queue;
  }

  public void drop (boolean force) throws AQException
  {
    CallableStatement qt_stmt = null;
    Connection db_conn = null;
    String   table_name = "";
    int ret_status = 0;
    // auto_commit is fixed at true, so ac_flag stays "true".
    boolean auto_commit = true; /* hard-code this value */
    String force_flag = "false";
    String ac_flag = "true";

    if(name == null || name.equals(""))
      AQUtil.throwAQEx(188);

    if(owner != null && !owner.equals(""))
     table_name = owner+"."+name;
    else table_name = name;

    try
    {
      db_conn = aq_sess.getDBConnection();
    }
    catch(Exception e)
    {
      AQUtil.throwAQEx(188);
    }

    /* DBMS_AQADM.DROP_QUEUE_TABLE() */
    try
    {
      // force and auto_commit are written into the SQL text as literals rather than bound, so a
      // new statement is prepared on each call and closed afterwards.
      if(force) force_flag = "true";
      if(!auto_commit)
        ac_flag = "false";
      qt_stmt = db_conn.prepareCall(
                    "begin dbms_aqadm.drop_queue_table("+
                    "queue_table => ?, "+
                    "force => "+force_flag+", "+
                    "auto_commit => "+ac_flag+"); end;");
      qt_stmt.setString(1,table_name);
      ((OracleCallableStatement)qt_stmt).executeQuery();
      try
      {
        qt_stmt.close();
      } catch (Exception e) {}
    }
    catch(SQLException sqlex)
    {
      AQOracleDebug.traceEx(3, "AQOracleQueueTable.drop", sqlex);
      try
      {
        qt_stmt.close();
      } catch (Exception e) {}
      throw new AQOracleSQLException(sqlex);
    }
    // After a successful drop, this object no longer holds a session.
    aq_sess = null;
  }

  /* interface method implementation */
  public void dropQueue (String queue_name) throws AQException
  {
    CallableStatement dq_stmt = null;
    Connection db_conn = null;
    String   q_name = "";
    boolean auto_commit = true; /* hard-code this value */
    String ac_flag = "true";
    
    // The queue is qualified with the table's owner, so a queue in this table is dropped under
    // that schema.
    if(owner != null && !owner.equals(""))
      q_name = owner+"."+queue_name;
    else q_name = queue_name;

    if(queue_name.indexOf(".") != -1)
      AQUtil.throwAQEx(178, queue_name);

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch(Exception e)
      {
        AQUtil.throwAQEx(188);
      }
      db_conn = aq_sess.getDBConnection();
      if(!auto_commit)
      ac_flag = "false";
      // A new statement is prepared and closed on every call; nothing is cached here.
      dq_stmt = db_conn.prepareCall(
                    "begin dbms_aqadm.drop_queue("+
                    "queue_name => ?, "+
                    "auto_commit =>"+ac_flag+"); end;");
      dq_stmt.setString(1,q_name);
      dq_stmt.execute();
      try
      {
        dq_stmt.close ();
      } catch (Exception ee) {}
    }
    catch(SQLException sqlex)
    {
      AQOracleDebug.traceEx(3, "AQOracleQueue.dropQueue", sqlex);
      try
      {
        dq_stmt.close ();
      } catch (Exception ee) {}
      throw new AQOracleSQLException(sqlex);
    }
  }

  public void finalize ()
  {
    try
    {
      close ();
    } catch (Exception e) {}
  }

  public AQSession getAQSession ()
  {
    return aq_sess;
  }
  
  public String getName () throws AQException
  {
    return name;
  }

  public String getOwner () throws AQException
  {
    return owner;
  }

  /* retrieves the most up-to-date values of the get properties */
  public AQQueueTableProperty getProperty () throws AQException
  {
    AQQueueTableProperty    qt_property = null;
    Connection db_conn = null;
    ResultSet rset = null;
    String pload_type = null;
    boolean found_table = false;
    String qt_owner = null;
    String sec_flag = null;

    try
    {
      try
      {
        db_conn = aq_sess.getDBConnection();
      }
      catch(Exception e)
      {
        AQUtil.throwAQEx(188);
      }
      // A null or empty owner selects the unqualified lookup, which matches the table name in
      // every schema visible in ALL_QUEUE_TABLES.
      if(owner != null && !owner.equals(""))
        qt_owner = owner;

      if (qt_owner != null)
      {
        /* qualified search */
        try
        {
          if (allqto_stmt == null)
          {
            // The secure column is selected only on a 9.2-compatible session, which is why column
            // 12 is read only under the same test below.
            if (aq_sess.is92compatible())
             allqto_stmt = db_conn.prepareCall(
                       "select queue_table, type, object_type, sort_order, "+
                       "recipients, message_grouping, user_comment, compatible, "+
                       "primary_instance, secondary_instance, owner, secure "+
                       "from all_queue_tables where owner = ? and "+
                       "queue_table = ?");
            else
             allqto_stmt = db_conn.prepareCall(
                       "select queue_table, type, object_type, sort_order, "+
                       "recipients, message_grouping, user_comment, compatible, "+
                       "primary_instance, secondary_instance, owner "+
                       "from all_queue_tables where owner = ? and "+
                       "queue_table = ?");
          }
          else allqto_stmt.clearParameters();
 
          // Identifiers are upper-cased because the data dictionary stores unquoted names in upper
          // case.
          allqto_stmt.setString(1,qt_owner.toUpperCase());
          allqto_stmt.setString(2,name.toUpperCase());
          rset = allqto_stmt.executeQuery();
        }
        catch (SQLException sqlex)
        {
          AQOracleDebug.traceEx(3, "AQOracleQueueTable.getProperty-1", sqlex);
          try
          {
            allqto_stmt.close();
          } catch (Exception e) {}
          allqto_stmt = null;
          // Rethrown to the outer catch, which wraps it in an AQOracleSQLException after the
          // cached statement is discarded.
          throw sqlex;
        }
      }
      else
      {
        /* search on table_name alone */
        try
        {
          if (allqt_stmt == null)
          {
            if (aq_sess.is92compatible())
             allqt_stmt = db_conn.prepareCall(
                   "select queue_table, type, object_type, sort_order, recipients, "+ 
                   "message_grouping, user_comment, compatible, primary_instance, "+
                   "secondary_instance, owner, secure from all_queue_tables where "+
                   "queue_table = ?"); 
            else
             allqt_stmt = db_conn.prepareCall(
                   "select queue_table, type, object_type, sort_order, recipients, "+
                   "message_grouping, user_comment, compatible, primary_instance, "+
                   "secondary_instance, owner from all_queue_tables where "+
                   "queue_table = ?");
          }
          else allqt_stmt.clearParameters();
          allqt_stmt.setString(1,name.toUpperCase());
          rset = allqt_stmt.executeQuery();
        }
        catch(SQLException sqlex)
        {
          try
          {
            allqt_stmt.close();
          } catch (Exception e) {}
          allqt_stmt = null;
          AQOracleDebug.traceEx(3, "AQOracleQueueTable.getProperty-2", sqlex); 
          throw sqlex;
        }
      }
      if(rset != null && rset.next())
      {
        // A RAW table keeps "RAW" as its payload type; for any other type the object type in
        // column 3 becomes the payload type.
        pload_type = rset.getString(2);
        if(pload_type.equals("RAW"))
          property = new AQQueueTableProperty("RAW");
        else
        {
          pload_type = rset.getString(3);
          property = new AQQueueTableProperty(pload_type);
        }
        property.setSortOrder(rset.getString(4));
        // Any recipients value other than "SINGLE" is treated as multi-consumer.
        if (rset.getString(5).equals("SINGLE"))
          property.setMultiConsumer(false);
        else property.setMultiConsumer(true);
        // Grouping is set only for "TRANSACTIONAL"; any other value keeps the default of the newly
        // built property.
        if (rset.getString(6).equals("TRANSACTIONAL"))
          property.setMessageGrouping(1);
        if(rset.getString(7) != null)
          property.setComment(rset.getString(7));
        property.setCompatible(rset.getString(8));
        property.setPrimaryInstance(rset.getInt(9));
        property.setSecondaryInstance(rset.getInt(10));
        if (aq_sess.is92compatible())
        {
         sec_flag = rset.getString(12);
         AQOracleDebug.trace(5, "AQOracleQueueTable.getProperty",
                            "Secure queue table: "+sec_flag);
         if (sec_flag.equalsIgnoreCase("YES"))
           property.setSecure(true);
        }
      }
      else
      {
        try { if(rset != null) rset.close(); } catch(Exception e) {}
        // No matching row is reported as error 173 with the name as searched, for example
        // "SCOTT.QT1", or just "QT1" when there is no owner.
        if (qt_owner != null)
          AQUtil.throwAQEx(173, qt_owner+"."+name);
        else AQUtil.throwAQEx(173, name);
      }

      /* make sure we have only one row */
      if(rset.next())
      {
        try { rset.close(); } catch(Exception e) {}
        if(qt_owner != null)
           AQUtil.throwAQEx(172, "");
        else AQUtil.throwAQEx(172, "(must specify owner)");
      }

      try { if(rset != null) rset.close(); } catch(Exception e) {}

    }
    catch(SQLException sqlex)
    {
      try { if(rset != null) rset.close();} catch(Exception e) {}
      AQOracleDebug.traceEx(3, "AQOracleQeueueTable.getProperty-3", sqlex);
      throw new AQOracleSQLException(sqlex);
    }
    return property;
  }

  public AQQueueTableProperty getProperty (boolean cached) throws AQException
  {

    // With cached set to true, returns the field without a round trip; this may still be the
    // constructor's object if getProperty() has never run.
    if(cached)
    {
      AQOracleDebug.trace(5, "AQOracleQueueTable.getProperty", "return cached prop");
      return property;
    }

    AQOracleDebug.trace(5, "AQOracleQueueTable.getProperty", "get prop from db");
    return getProperty ();
  }

  public Reference getReference()
  {
    /* construct a reference and return it */
    Reference r = new Reference("oracle.AQ.AQOracleQueueTable",
                                   "oracle.AQ.AQOracleQueueTableFactory",
                                   null);
    return r;
  }

  public boolean isMulticonsumerEnabled ()
    throws AQException
  {
    return multi_consumer;
  }

  public boolean isSecure()
  {
    // Reflects the cached property, which is set from the database only when a 9.2-compatible
    // getProperty() read "YES".
    return property.isSecure();
  }

  private void setAQSession(AQOracleSession sess) throws AQException
  {
    if(sess != null)
      aq_sess = sess;
    else AQUtil.throwAQEx(194);
  }

  void setName(String qt_name) throws AQException
  {
    // Applies the same rules as the constructor and also rejects an empty name.
    if(qt_name == null || qt_name.equals(""))
      AQUtil.throwAQEx(179,"");
    if(qt_name.indexOf(".") != -1)
      AQUtil.throwAQEx(179,qt_name);
    name = qt_name;
  }

  void setOwner (String qt_owner) throws AQException
  {
    // Not checked; a null or empty owner makes later calls use the bare table name.
    owner = qt_owner;
  }

  void setProperty (AQQueueTableProperty qt_prop) throws AQException
  {
    this.property = qt_prop;
  }

  public String toString()
  {
    // The property and the session are appended only when present, so this also works after
    // close() or drop().
    StringBuffer buf = new StringBuffer();
    buf.append("[AQQueueTable]");
    buf.append("\n  owner            : "+owner);
    buf.append("\n  name             : "+name);
    if(property != null)
      buf.append("\n"+property.toString());
    if(aq_sess != null)
      buf.append("\n"+aq_sess.toString());
    buf.append("\n");
    return buf.toString();
  }
}
