/*
 * Maps the database object type SYS.AQ$_SIG_PROP to Java through a MutableStruct of six
 * attributes, two byte arrays and four strings. The no-argument constructor starts with an empty
 * struct, and create wraps a STRUCT read from the database. toDatum converts the current values
 * back for a given connection. The static instance returned by getFactory serves as the factory
 * whose create builds new signatures.
 */
package oracle.AQ;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class AQSignature implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.AQ$_SIG_PROP";
  public static final int _SQL_TYPECODE = 2002;
  /**
   * Attribute positions: 0 signature, 1 canalgo, 2 digalgo, 3 sigalgo, 4 certificate, 5 digval;
   * each getter and setter pair below must use the same index.
   */
  MutableStruct _struct;
  
  /**
   * One SQL type code per attribute position; the two distinct codes line up with the byte[]
   * getters at 0 and 5 and the String getters at 1 to 4.
   */
  static int[] _sqlType = {  -2, 12, 12, 12, 12,  -2 };
  /**
   * No entry is filled in here, so no attribute position gets its own factory.
   */
  static ORADataFactory[] _factory = new ORADataFactory[6];
  static final AQSignature _AQSignatureFactory = new AQSignature();
  
  public static ORADataFactory getFactory()
  {
    return _AQSignatureFactory;
  }
  /* constructor */
  public AQSignature()
  {
    _struct = new MutableStruct(new Object[6], _sqlType, _factory);
  }
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A null Datum maps to a null Java object instead of an empty signature.
    if (d == null) return null;
    AQSignature o = new AQSignature();
    // Assumes d is a STRUCT; any other Datum throws ClassCastException.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  public String getCanalgo() throws SQLException
  {
    return (String) _struct.getAttribute(1);
  }
  public String getCertificate() throws SQLException
  {
    return (String) _struct.getAttribute(4);
  }
  public String getDigalgo() throws SQLException
  {
    return (String) _struct.getAttribute(2);
  }
  public byte[] getDigval() throws SQLException
  {
    return (byte[]) _struct.getAttribute(5);
  }
  public String getSigalgo() throws SQLException
  {
    return (String) _struct.getAttribute(3);
  }
  public byte[] getSignature() throws SQLException
  {
    return (byte[]) _struct.getAttribute(0);
  }
  public void setCanalgo(String canalgo) throws SQLException
  {
    _struct.setAttribute(1, canalgo);
  }
  public void setCertificate(String certificate) throws SQLException
  {
    _struct.setAttribute(4, certificate);
  }
  public void setDigalgo(String digalgo) throws SQLException
  {
    _struct.setAttribute(2, digalgo);
  }
  public void setDigval(byte[] digval) throws SQLException
  {
    _struct.setAttribute(5, digval);
  }
  public void setSigalgo(String sigalgo) throws SQLException
  {
    _struct.setAttribute(3, sigalgo);
  }
  public void setSignature(byte[] signature) throws SQLException
  {
    _struct.setAttribute(0, signature);
  }
  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }
}
