/*
 * Resolves a directory entry into a JMS agent object for JNDI lookups. getObjectInstance accepts
 * only references naming the consumer or agent class and reads the entry's own attributes through
 * the passed context. It follows alias entries through their pointer attribute to the real entry,
 * then parses the entry's cn into a name, address and protocol. Only agent entries yield an
 * object; subscriber entries are parsed but produce null. Parsed values are kept in instance
 * fields, so all calls on one factory share them.
 */
package oracle.jms;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.spi.ObjectFactory;

/**
 * Admin utility used by JMS clients for retrieving JMS consumer objects
 * stored in the directory
 */
public class AQjmsSubscriberFactory  implements ObjectFactory
{ 
  /**
   * Results of the most recent parse; a cn with an empty name or address part leaves whatever
   * value an earlier call on this factory stored.
   */
  private String ag_name=null;
  private String address=null;
  private int protocol=0;
  private String certificate =null;
  private String rule =null;
  private String transformation=null;
  private String sub_owner=null;

  /**
   * Type values compared case-insensitively with orclDBAQObjType, plus key prefixes of
   * orclDBAQGeneric values.
   */
  final static String ALIAS_TYPE="alias";
  final static String AGENT_TYPE="agent";
  final static String AQSUB_TYPE="aq_subscriber";
  final static String JMSUB_TYPE="jms_subscriber";
  final static String RULE_ATTR="rule";
  final static String TRANS_ATTR="transformation";

  /*
   * Create and return an instance of the consumer class represented by the
   * reference
   */
  public Object getObjectInstance(Object obj, Name name, Context ctx, 
    Hashtable environment)  throws JMSException
  {
    NamingEnumeration results = null; 
    Reference ref = (Reference)obj;

    AQjmsOracleDebug.trace(4, 
      "AQjmsSubscriberFactory.getObjectInstance", "entry");

    if (obj == null)
    {
      AQjmsOracleDebug.trace(
        3, 
        "AQjmsSubscriberFactory.getObjectInstance", 
        "Reference object is null"
      );
      return null;
    }
    // Any other referenced class yields null rather than an exception.
    if (!(ref.getClassName().equals("oracle.jms.AQjmsConsumer") ||
      ref.getClassName().equals("oracle.jms.AQjmsAgent")))
    {
      AQjmsOracleDebug.trace(
        3, 
        "AQjmsConnectionFactory.getObjectInstance",
        "unable to manufacture object of class: "+
          ref.getClassName()
      );
      return null;
    }
    try
    {
      SearchControls ctls = new SearchControls();
      // Object scope with a match-all filter returns just the named entry; ctx must be a
      // DirContext or the cast fails.
      ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
      results = ((DirContext) ctx).search(name, "(objectclass=*)", ctls);
      if (results == null)
      {
        AQjmsOracleDebug.trace(3, 
          "AQjmsSubscriberFactory.getObjectInstance",
          "failed to search attributes of subscriber " + name.get(0));
        return null;
      }
      SearchResult si = (SearchResult)results.next();
      Attributes attrs = si.getAttributes();
      results.close();
      String obj_typ = (String)attrs.get("orclDBAQObjType").get();
      // Each alias names its target by DN in the pointer attribute, so a fresh context built from
      // the environment reads the target, and the loop repeats until the type is no longer an
      // alias.
      while(obj_typ.toLowerCase().equals(ALIAS_TYPE))
      {
        String obj_dn = (String) attrs.get("orclDBAQPointerAttr").get();
        DirContext dir_ctx = new InitialDirContext(environment);
        results = null;
        try
        {
          results = dir_ctx.search(obj_dn, "(objectclass=*)", ctls);
          if (results == null)
          {
            AQjmsOracleDebug.trace(3, 
              "AQjmsSubscriberFactory.getObjectInstance",
              "failed to search attributes of object " + obj_dn);
            return null;
          }
          si = (SearchResult)results.next();
          attrs = si.getAttributes();
        }
        finally
        {
          // This closing also runs on the early null return, so no search result or context is
          // left open.
          if (results != null)
            results.close();
          dir_ctx.close();
        }
        obj_typ = (String)attrs.get("orclDBAQObjType").get();
      }
      if (obj_typ.toLowerCase().equals(AGENT_TYPE) ||
        obj_typ.toLowerCase().equals(AQSUB_TYPE) ||
        obj_typ.toLowerCase().equals(JMSUB_TYPE))
      {
        String cn = (String) (attrs.get("cn")).get();
        // cn holds name:address:protocol, and JMS subscribers carry an owner prefix ending in a
        // dot; for example OWNER.SUB1:addr:0 gives idx3 5, idx1 10 and idx2 15, so the name is
        // SUB1, the address addr and the protocol 0. Both colons are required, and a JMS
        // subscriber cn without a dot is rejected.
        int idx1=-1;
        int idx2=-1;
        int idx3=0;
        //if jms subscriber cn has owner prepended otherwise return index = 0
        idx3= obj_typ.toLowerCase().equals(JMSUB_TYPE)? cn.indexOf('.'):0;
        idx1= cn.indexOf(':');
        if (idx1 == -1)
          idx2 = -1;
        else
          idx2 = cn.indexOf(':',idx1+1);
        if (idx2 == -1 || idx3==-1)
        {
          AQjmsOracleDebug.trace(
            3, 
            "AQjmsSubscriberFactory.getObjectInstance",
            "attribute cn is of bad format " + cn);
          return null;
        }
        if (idx1 > 0)
          ag_name = cn.substring(idx3 > 0 ? idx3 + 1 : idx3, idx1);
        if ((idx2 - idx1) > 1)
          address = cn.substring(idx1 + 1, idx2);
        // Protocol is parsed only when text follows the second colon; non-numeric text throws
        // NumberFormatException, which neither catch clause handles.
        if (idx2 < cn.length() - 1)
        {
	  String pro = cn.substring(idx2 + 1);
	  protocol = (Integer.valueOf(pro)).intValue();
        }
      }
      // Agents are the only type that yields an object, built from the three parsed parts.
      if (obj_typ.toLowerCase().equals(AGENT_TYPE)) 
      {
        certificate = (String) (attrs.get("orclDBAQPointerAttr")).get();
        AQjmsAgent agent = new AQjmsAgent(ag_name, address, protocol);
        AQjmsOracleDebug.trace(
          4, 
          "AQjmsSubscriberFactory.getObjectInstance", 
          "exit"
        );
        return agent;
      }
      else if (obj_typ.toLowerCase().equals(AQSUB_TYPE))
      {
        Attribute gen_attr = attrs.get("orclDBAQGeneric");
	for (int i = 0; i < gen_attr.size(); i++) 
        {
          String val = (String) gen_attr.get(i);
	  // The key check ignores case and the substring skips one separator after the key, so a value
	  // such as rule=x stores x.
	  if (val.toLowerCase().startsWith(RULE_ATTR)) 
            rule = val.substring(RULE_ATTR.length() + 1);
	  else if (val.toLowerCase().startsWith(TRANS_ATTR))
            transformation = val.substring(TRANS_ATTR.length() + 1);
        }
        AQjmsOracleDebug.trace(
          4, 
          "AQjmsSubscriberFactory.getObjectInstance", 
          "exit"
        );
        // Subscriber entries only fill rule and transformation; the caller receives null.
        return null;
      }
    } 
    catch(NamingException e) 
    {
      AQjmsOracleDebug.traceEx(
        3, 
        "AQjmsSubscriberFactory.getObjectInstance",
        e);
      // Naming failures become JMS error 205; SQL failures are wrapped in AQjmsException.
      AQjmsError.throwEx(205,e);
    } 
    catch (SQLException sql_ex) 
    {
      AQjmsOracleDebug.traceEx(3, 
        "AQjmsSubscriberFactory.getObjectInstance",
        sql_ex);
      throw new AQjmsException(sql_ex);
    }
    AQjmsOracleDebug.trace(4,
      "AQjmsSubscriberFactory.getObjectInstance", "exit");
    // Reached by jms_subscriber entries and by unrecognized types.
    return null;
  }
}
