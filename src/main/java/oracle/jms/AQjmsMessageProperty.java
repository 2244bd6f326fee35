/*
 * Maps the database object SYS.AQ$_JMS_MESSAGE_PROPERTY to a Java object that keeps its 13
 * attributes in a MutableStruct. A shared prototype from getORADataFactory turns a fetched STRUCT
 * into an instance through create. Typed getters and setters use fixed slot indices 0 to 12, and
 * toDatum rebuilds the database value. The recipients, sender and signature slots are nested
 * object types; a signature read from the database arrives as AQSignature, while setSignature
 * stores AQjmsSignature, so getSignature converts the former.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.AQ.AQSignature;
import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * The AQjmsMessageProperty class is the helper class for
 * constructing AQ$_JMS_MESSAGE_PROPERTY database type for message properties.
 */

public class AQjmsMessageProperty implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_JMS_MESSAGE_PROPERTY";

  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  /**
   * Stays null until the init constructor or create assigns it; protected, so subclasses can read
   * and replace it.
   */
  protected MutableStruct _struct;

  /**
   * Slot order: 0 priority, 1 delay, 2 expiration, 3 correlation, 4 attempts, 5 recipient list, 6
   * exception queue, 7 enqueue time, 8 state, 9 sender agent, 10 original message id, 11
   * signature, 12 transaction group.
   */
  private static int []                   _sqlType =
    { OracleTypes.INTEGER, OracleTypes.INTEGER, OracleTypes.INTEGER, OracleTypes.VARCHAR, OracleTypes.INTEGER, OracleTypes.ARRAY, OracleTypes.VARCHAR, OracleTypes.DATE, OracleTypes.INTEGER, OracleTypes.STRUCT, OracleTypes.RAW, OracleTypes.STRUCT, OracleTypes.VARCHAR };

  /**
   * Only the nested object slots 5, 9 and 11 get factories; slot 11 uses the AQSignature factory,
   * which is why getSignature can find an AQSignature there.
   */
  private static ORADataFactory[]                   _factory =
    new ORADataFactory[13];
  static
  {
    _factory[5] = AQjmsRecipients.getORADataFactory();
    _factory[9] = AQjmsAgent.getFactory();
    _factory[11] = AQSignature.getFactory();
  }
  /**
   * Built with init false because the prototype only serves create and never uses a struct of its
   * own.
   */
  protected static final AQjmsMessageProperty _AQjmsMessagePropertyFactory = new AQjmsMessageProperty(false);

  public static ORADataFactory getORADataFactory()
  {
    return _AQjmsMessagePropertyFactory;
  }

  /* constructors */
  public AQjmsMessageProperty()
  {
    this(true);
  }

  /**
   * With init false the struct stays null, so a struct must be assigned before any getter or
   * setter is called, as create does.
   */
  protected AQjmsMessageProperty(boolean init)
  {
    if (init)
    {
      this._struct = new MutableStruct(new Object[13], _sqlType, _factory);
    }
  }

  public AQjmsMessageProperty(Integer priority, Integer delay, Integer expiration, String correlation, Integer attempts, AQjmsRecipients recipientlist, String exception_queue, java.sql.Timestamp enqueue_time, Integer state, AQjmsAgent sender_id, byte[] original_msgid, AQjmsSignature signature, String transaction_group) throws SQLException
  {
    // Allocates the empty struct first so the setters below have slots to write; they run in slot
    // order 0 to 12.
    this(true);
    setPriority(priority);
    setDelay(delay);
    setExpiration(expiration);
    setCorrelation(correlation);
    setAttempts(attempts);
    setRecipientList(recipientlist);
    setExceptionQueue(exception_queue);
    setEnqueueTime(enqueue_time);
    setState(state);
    setSenderId(sender_id);
    setOriginalMsgid(original_msgid);
    setSignature(signature);
    setTransactionGroup(transaction_group);
  }

  /**
   * Fills the given instance, or a fresh one without a struct when o is null, so a subclass can
   * reuse this decoding for its own type; a null datum returns null and leaves o untouched.
   */
  protected ORAData create(AQjmsMessageProperty o, Datum d, int sqlType) throws SQLException
  {
    if (d == null)
    {
      return null;
    }
    if (o == null)
    {
      o = new AQjmsMessageProperty(false);
    }
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    return create(null, d, sqlType);
  }

  /*  accessor methods */
  public Integer getAttempts() throws SQLException
  {
    return (Integer) _struct.getAttribute(4);
  }

  public String getCorrelation() throws SQLException
  {
    return (String) _struct.getAttribute(3);
  }
  public Integer getDelay() throws SQLException
  {
    return (Integer) _struct.getAttribute(1);
  }

  public java.sql.Timestamp getEnqueueTime() throws SQLException
  {
    return (java.sql.Timestamp) _struct.getAttribute(7);
  }

  public String getExceptionQueue() throws SQLException
  {
    return (String) _struct.getAttribute(6);
  }

  public Integer getExpiration() throws SQLException
  {
    return (Integer) _struct.getAttribute(2);
  }
  
  public byte[] getOriginalMsgid() throws SQLException
  {
    return (byte[]) _struct.getAttribute(10);
  }

  public Integer getPriority() throws SQLException
  {
    return (Integer) _struct.getAttribute(0);
  }

  public AQjmsRecipients getRecipientList() throws SQLException
  {
    return (AQjmsRecipients) _struct.getAttribute(5);
  }

  public AQjmsAgent getSenderId() throws SQLException
  {
    return (AQjmsAgent) _struct.getAttribute(9);
  }
  
  public AQjmsSignature getSignature() throws SQLException
  {
    AQjmsSignature tempobj;
    // Returns early on an empty slot, because the class-name test below calls getClass on the
    // value.
    if (_struct.getAttribute(11) == null) return null;
    // Exact class-name match: only values decoded by the AQSignature factory take the copy path,
    // and values stored by setSignature are returned as they are.
    if(_struct.getAttribute(11).getClass().getName().equals("oracle.AQ.AQSignature"))
    {
	  tempobj=new AQjmsSignature();
	  // we got a type of AQSignature, so need to convert to a type of AQjmsSignature
	  AQSignature tempsig=(AQSignature)_struct.getAttribute(11);
	  // Copies the six signature fields into a new AQjmsSignature, so on this path the caller gets
	  // a separate object rather than the one held in the struct.
	  tempobj.setSignature(tempsig.getSignature());
          tempobj.setCanalgo(tempsig.getCanalgo());
	  tempobj.setDigalgo(tempsig.getDigalgo());
          tempobj.setSigalgo(tempsig.getSigalgo());
	  tempobj.setCertificate(tempsig.getCertificate());
	  tempobj.setDigval(tempsig.getDigval());
    }
    else
    {
      tempobj=(oracle.jms.AQjmsSignature)_struct.getAttribute(11);
    }

    return tempobj;

  }

  public Integer getState() throws SQLException
  {
    return (Integer) _struct.getAttribute(8);
  }
  
  public String getTransactionGroup() throws SQLException
  {
    return (String) _struct.getAttribute(12);
  }

  public void setAttempts(Integer attempts) throws SQLException
  {
    _struct.setAttribute(4, attempts);
  }

  public void setCorrelation(String correlation) throws SQLException
  {
    _struct.setAttribute(3, correlation);
  }

  public void setDelay(Integer delay) throws SQLException
  {
    _struct.setAttribute(1, delay);
  }

  public void setEnqueueTime(java.sql.Timestamp enqueue_time) throws SQLException
  {
    _struct.setAttribute(7, enqueue_time);
  }

  public void setExceptionQueue(String exception_queue) throws SQLException
  {
    _struct.setAttribute(6, exception_queue);
  }

  public void setExpiration(Integer expiration) throws SQLException
  {
    _struct.setAttribute(2, expiration);
  }

  public void setOriginalMsgid(byte[] original_msgid) throws SQLException
  {
    _struct.setAttribute(10, original_msgid);
  }
  public void setPriority(Integer priority) throws SQLException
  {
    _struct.setAttribute(0, priority);
  }

  public void setRecipientList(AQjmsRecipients recipientlist) throws SQLException
  {
    _struct.setAttribute(5, recipientlist);
  }

  public void setSenderId(AQjmsAgent sender_id) throws SQLException
  {
    _struct.setAttribute(9, sender_id);
  }
  
  public void setSignature(AQjmsSignature signature) throws SQLException
  {
    _struct.setAttribute(11, signature);
  }
  
  public void setState(Integer state) throws SQLException
  {
    _struct.setAttribute(8, state);
  }
  
  public void setTransactionGroup(String transaction_group) throws SQLException
  {
    _struct.setAttribute(12, transaction_group);
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // Same type name as _SQL_NAME, written out as a literal.
    return _struct.toDatum(c, "SYS.AQ$_JMS_MESSAGE_PROPERTY");
  }
}
