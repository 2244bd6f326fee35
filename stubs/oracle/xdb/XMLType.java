/*
 * Stand-in for the vendor's class oracle.xdb.XMLType: an XML document as a SYS.XMLTYPE value. In
 * the stand-in database it travels as an object value (memdb.Obj) of type "SYS.XMLTYPE" whose one
 * attribute is the document text.
 */
package oracle.xdb;

import java.sql.Connection;
import java.sql.SQLException;

import memdb.Obj;

import oracle.sql.Datum;
import oracle.sql.MemdbValues;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class XMLType implements ORAData
{
  private static final ORADataFactory FACTORY = new ORADataFactory()
  {
    public ORAData create(Datum d, int sqlType) throws SQLException
    {
      return d == null ? null : new XMLType((String) MemdbValues.obj((STRUCT) d).attrs[0]);
    }
  };

  private final String text;

  private XMLType(String text)
  {
    this.text = text;
  }

  public static ORADataFactory getORADataFactory()
  {
    return FACTORY;
  }

  public static XMLType createXML(Connection conn, String xml) throws SQLException
  {
    MemdbValues.session(conn);
    return new XMLType(xml);
  }

  public String getStringVal() throws SQLException
  {
    return text;
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    return MemdbValues.struct(new Obj("SYS.XMLTYPE", new Object[] { text }), c);
  }

  public String toString()
  {
    return text;
  }
}
