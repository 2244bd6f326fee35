/*
 * Stand-in for the vendor's class oracle.xml.sql.core.OracleXMLUtil: an object of a named database
 * type to and from XML. The XML form is an element per object whose children are named after the
 * type's attributes (as the stand-in database's type lists them), nested objects and collections
 * as nested elements, SQL NULL as a missing element, RAW and BLOB as hex text.
 */
package oracle.xml.sql.core;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import memdb.Coll;
import memdb.Lob;
import memdb.Obj;
import memdb.SqlType;

import oracle.jdbc.util.RepConversion;
import oracle.sql.MemdbValues;
import oracle.sql.STRUCT;

public class OracleXMLUtil
{
  private Connection conn;

  public OracleXMLUtil(Connection conn)
  {
    this.conn = conn;
  }

  public void close()
  {
    conn = null;
  }

  /** The object of type typeName that the XML text (one element, attributes as children) describes. */
  public STRUCT getStructFromXML(String xml, String typeName) throws SQLException
  {
    Element root;
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }
    catch (Exception e)
    {
      throw new SQLException("cannot parse XML for " + typeName + ": " + e.getMessage(), null, 19007, e);
    }
    return MemdbValues.struct((Obj) fromXML(root, MemdbValues.type(typeName, conn).name), conn);
  }

  /** Appends the XML form of the object under parent: an element named after the object's type. */
  public void getXMLFromStruct(STRUCT struct, Node parent, Object unused) throws SQLException
  {
    Obj o = MemdbValues.obj(struct);
    parent.appendChild(toXML(parent.getOwnerDocument(), simpleName(o.type), o));
  }

  private static String simpleName(String type)
  {
    return type.substring(type.lastIndexOf('.') + 1);
  }

  private static String name(Node n)
  {
    return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
  }

  private static List<Element> children(Element e)
  {
    List<Element> res = new ArrayList<Element>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        res.add((Element) n);
    return res;
  }

  private Object fromXML(Element e, String type) throws SQLException
  {
    SqlType t = MemdbValues.session(conn).database().type(type);
    if (t == null)
      return scalar(e.getTextContent(), type);
    List<Element> kids = children(e);
    if (t.isCollection())
    {
      Object[] elems = new Object[kids.size()];
      for (int i = 0; i < elems.length; i++)
        elems[i] = fromXML(kids.get(i), t.elemType);
      return new Coll(t.name, elems);
    }
    Object[] attrs = new Object[t.attrNames.length];
    for (Element k : kids)
      for (int i = 0; i < attrs.length; i++)
        if (t.attrNames[i].equalsIgnoreCase(name(k)))
          attrs[i] = fromXML(k, t.attrTypes[i]);
    return new Obj(t.name, attrs);
  }

  private static Object scalar(String text, String type) throws SQLException
  {
    try
    {
      if (type.equals("VARCHAR2"))
        return text;
      if (type.equals("RAW") || type.equals("BLOB"))
      {
        byte[] b = new byte[text.trim().length() / 2];
        for (int i = 0; i < b.length; i++)
          b[i] = (byte) Integer.parseInt(text.trim().substring(2 * i, 2 * i + 2), 16);
        if (!type.equals("BLOB"))
          return b;
        Lob l = new Lob(true);
        l.write(1, b);
        return l;
      }
      if (type.equals("CLOB"))
      {
        Lob l = new Lob(false);
        l.write(1, text);
        return l;
      }
      if (type.equals("DATE"))
        return Timestamp.valueOf(text.trim());
      return new BigDecimal(text.trim());
    }
    catch (RuntimeException e)
    {
      throw new SQLException("invalid " + type + " value in XML: " + text, null, 19007, e);
    }
  }

  private Element toXML(Document doc, String tag, Object v) throws SQLException
  {
    Element e = doc.createElementNS(null, tag);
    if (v instanceof Obj)
    {
      Obj o = (Obj) v;
      String[] names = MemdbValues.type(o.type, conn).attrNames;
      for (int i = 0; i < names.length; i++)
        if (o.attrs[i] != null)
          e.appendChild(toXML(doc, names[i], o.attrs[i]));
    }
    else if (v instanceof Coll)
    {
      Coll c = (Coll) v;
      String item = simpleName(MemdbValues.type(c.type, conn).elemType);
      for (Object x : c.elems)
        e.appendChild(toXML(doc, item, x));
    }
    else if (v instanceof Lob && ((Lob) v).binary)
      e.appendChild(doc.createTextNode(RepConversion.bArray2String(((Lob) v).bytes())));
    else if (v != null)
      e.appendChild(doc.createTextNode((String) MemdbValues.convert(v, String.class, conn, null)));
    return e;
  }
}
