/*
 * Enqueues and dequeues object payloads of SCOTT.AQ_MSG in three forms: an SQLData class, an
 * ORAData class that is its own factory, and a raw STRUCT. Each test gets a fresh started queue of
 * that type from AQTestSupport. It sends through the shared send helper, then dequeues without
 * waiting, naming the class or factory that turns the stored object into a Java value. The type is
 * created once in open, so every test depends on it.
 */
package oracle.AQ;

import static oracle.AQ.AQTestSupport.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.sql.Types;

import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Enqueue and dequeue of object payloads of the type SCOTT.AQ_MSG
 * (id NUMBER, text VARCHAR2): as a STRUCT, an ORAData and an SQLData class.
 */
public class AQObjectPayloadTest
{
  /**
   * The connection is kept next to the session because structPayload needs it for toDatum and
   * sqlDataPayload reads its type map.
   */
  static Connection conn;
  static AQOracleSession sess;

  /* the type as an SQLData class */
  public static class Msg implements SQLData
  {
    BigDecimal id;
    String text;

    public Msg()
    {
    }

    Msg(int id, String text)
    {
      this.id = BigDecimal.valueOf(id);
      this.text = text;
    }

    public String getSQLTypeName()
    {
      return "SCOTT.AQ_MSG";
    }

    /**
     * Reads attributes in the type's declared order, id then text; writeSQL must use the same
     * order or the values land in the wrong attributes.
     */
    public void readSQL(SQLInput in, String type) throws SQLException
    {
      id = in.readBigDecimal();
      text = in.readString();
    }

    public void writeSQL(SQLOutput out) throws SQLException
    {
      out.writeBigDecimal(id);
      out.writeString(text);
    }
  }

  /* the type as an ORAData class, which is its own factory */
  static class MsgData implements ORAData, ORADataFactory
  {
    /**
     * This shared instance is passed to dequeue as the factory and is also used to convert a
     * STRUCT by hand.
     */
    static final MsgData FACTORY = new MsgData();
    MutableStruct _struct;

    MsgData()
    {
      // The type codes are java.sql.Types NUMERIC (2) and VARCHAR (12), one per attribute; the
      // null factories mean neither attribute is itself an object.
      _struct = new MutableStruct(new Object[2], new int[] {2, 12},
                                  new ORADataFactory[2]);
    }

    MsgData(int id, String text) throws SQLException
    {
      this();
      _struct.setAttribute(0, BigDecimal.valueOf(id));
      _struct.setAttribute(1, text);
    }

    public ORAData create(Datum d, int sql_type) throws SQLException
    {
      // A null datum yields a null payload object instead of a wrapper around nothing.
      if (d == null) return null;
      MsgData o = new MsgData();
      o._struct = new MutableStruct((STRUCT) d, new int[] {2, 12},
                                    new ORADataFactory[2]);
      return o;
    }

    public Datum toDatum(Connection c) throws SQLException
    {
      return _struct.toDatum(c, "SCOTT.AQ_MSG");
    }

    String text() throws SQLException
    {
      return (String) _struct.getAttribute(1);
    }
  }

  @BeforeClass
  public static void open() throws Exception
  {
    conn = connect("AQOBJ");
    sess = session(conn);
    // Creates the object type the queues below are declared with; it must exist before
    // startedQueue creates any queue table of that type.
    conn.createStatement().execute(
      "create type scott.aq_msg as object (id number, text varchar2(100))");
  }

  static void send(AQOracleQueue q, Object payload) throws AQException
  {
    AQMessage m = q.createMessage();
    m.getObjectPayload().setPayloadData(payload);
    q.enqueue(new AQEnqueueOption(2, null, null), m);
  }

  @Test
  public void sqlDataPayload() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "obj_sql", "SCOTT.AQ_MSG", false);
    send(q, new Msg(1, "one"));
    // Sending an SQLData payload leaves the connection's type map mapping SCOTT.AQ_MSG to Msg, as
    // asserted.
    assertEquals(Msg.class, conn.getTypeMap().get("SCOTT.AQ_MSG"));

    Msg got = (Msg) q.dequeue(noWait(), Msg.class).getObjectPayload().getPayloadData();
    assertEquals(1, got.id.intValue());
    assertEquals("one", got.text);
  }

  @Test
  public void oraDataPayloadAndAttributeCondition() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "obj_ora", "SCOTT.AQ_MSG", false);
    send(q, new MsgData(1, "one"));
    send(q, new MsgData(2, "two"));

    AQDequeueOption opt = noWait();
    // The condition filters on an attribute of the payload, so the later message with id 2 is
    // dequeued even though id 1 was enqueued first.
    opt.setCondition("tab.user_data.id = 2");
    MsgData got = (MsgData) q.dequeue(opt, MsgData.FACTORY).getObjectPayload().getPayloadData();
    assertEquals("two", got.text());
  }

  @Test
  public void structPayload() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "obj_str", "SCOTT.AQ_MSG", false);
    // toDatum turns the ORAData value into a STRUCT, so this queue receives a plain STRUCT
    // payload.
    send(q, new MsgData(3, "three").toDatum(conn));

    STRUCT got = (STRUCT) q.dequeue(noWait(), STRUCT.class).getObjectPayload().getPayloadData();
    // The dequeued STRUCT is read back through the ORAData factory to get at its text attribute.
    assertEquals("three", ((MsgData) MsgData.FACTORY.create(got, Types.STRUCT)).text());
  }

  @Test
  public void objectQueueRules() throws Exception
  {
    AQOracleQueue q = startedQueue(sess, "obj_rules", "SCOTT.AQ_MSG", false);
    // Error codes for misuse of an object queue: dequeue without a payload class gives 174, a
    // String class 191, and a String payload 195.
    assertEquals(174, error(() -> q.dequeue(noWait())));
    assertEquals(191, error(() -> q.dequeue(noWait(), String.class)));
    assertEquals(195, error(() -> q.createMessage().getObjectPayload().setPayloadData("text")));
    AQDequeueOption tx = noWait();
    tx.setTransformation("scott.no_such");
    // An unknown transformation fails the dequeue with 122.
    assertEquals(122, error(() -> q.dequeue(tx, STRUCT.class)));
  }
}
