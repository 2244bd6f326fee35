/*
 * Rebuilds an AQjmsDestination from two directory entries when JNDI resolves a reference made by
 * AQjmsDestination.getReference. getObjectInstance reads the queue entry under name in nameCtx for
 * owner, queue name, a pointer to the queue table entry, and generic settings parsed into an
 * AQjmsDestinationProperty. It then opens a new InitialDirContext from environment, reads the
 * table entry for the table name, payload type and multiconsumer flag, and builds a destination
 * that is not secure. Parsed values live in instance fields, so a value absent in one call keeps
 * whatever an earlier call on the same factory set.
 */
package oracle.jms;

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

import oracle.AQ.AQException;

public class AQjmsDestinationFactory implements javax.naming.spi.ObjectFactory
{
  /**
   * Defaults to queue (10); becomes 20 only when the table entry's multiconsumers value is true.
   */
  private int type;
  private String owner;
  private String qname;
  private String table;
  private int payload_type; 
  /**
   * Stays null for raw payloads.
   */
  private String p_data_type = null;
  private AQjmsDestinationProperty property = null;
  /**
   * Directory name of the queue table entry, read from orclDBAQPointerAttr and searched in the
   * second step.
   */
  private String tabledn;

  public AQjmsDestinationFactory()
  {
    this.type = 10; 
  }

  /**
   * Returns null for a null reference, a reference to another class, or a null search result. A
   * NamingException becomes error 205 via AQjmsError.throwEx, and the trailing return null applies
   * only if that call returns. nameCtx must be a DirContext.
   */
  public Object getObjectInstance(Object obj, Name name, Context nameCtx,
		Hashtable environment) throws JMSException
  {
    Reference ref = (Reference) obj;
    AQjmsOracleDebug.trace(4, "AQjmsDestinationFactory.getObjectInstance", "entry");

    if (null == ref)
    {
      AQjmsOracleDebug.trace(3, "AQjmsDestinationFactory.getObjectInstance", 
				 "Reference object is null");
      return null;
    }

    if (!ref.getClassName().equals("oracle.jms.AQjmsDestination"))
    {
      AQjmsOracleDebug.trace(3, "AQjmsDestinationFactory.getObjectInstance", 
				 "unable to manufacture object of class: " + 
							ref.getClassName());
      return null;
    }

    try {
      DirContext ctx;
      SearchControls constraints = new SearchControls();
      // OBJECT_SCOPE searches only the named entry itself, so next() yields that entry's
      // attributes.
      constraints.setSearchScope(SearchControls.OBJECT_SCOPE);
      NamingEnumeration results = null;
  
      results = ((DirContext)nameCtx).search(name,"(objectclass=*)",constraints);
      
      if (null == results)
      {
        AQjmsOracleDebug.trace(3, "AQjmsDestinationFactory.getObjectInstance",
               "failed to search attributes of queue " +name.get(0));
        return null;
      }
      SearchResult si = (SearchResult)results.next();
      Attributes attrs = si.getAttributes();
      //get queue owner
      owner = (String)attrs.get("orclDBAQObjOwner").get();
      //get queue name
      qname = (String)attrs.get("orclDBAQObjName").get();
      //queue table
      tabledn = (String)attrs.get("orclDBAQPointerAttr").get();
      //queue properties
      property = new AQjmsDestinationProperty();
      // Each value is matched on a lowercase prefix, and the number starts one character after the
      // key: a value such as maxretries=3 gives substring(11), which is 3.
      Attribute gen_attr = attrs.get("orclDBAQGeneric");
      String val;
      String strval;
      for (int i=0; i < gen_attr.size(); i++)
      {
        Integer intval;
        Double  dbval;
        val = (String)gen_attr.get(i);
	if (val.toLowerCase().startsWith(QTYPE_ATTR))
        {
	  // A non-numeric suffix throws NumberFormatException, which is not a NamingException, so it
	  // leaves this method without being wrapped.
	  intval = Integer.valueOf(val.substring(QTYPE_ATTR.length()+1));
	  try {
	  property.setQueueType(intval);
	  } catch (AQException aq_ex) {
	    // The AQException from setQueueType becomes error 155.
	    AQjmsError.throwEx(155, aq_ex);
	  }
        }
	else if (val.toLowerCase().startsWith(RETRY_ATTR))
        {
	  intval = Integer.valueOf(val.substring(RETRY_ATTR.length()+1));
	  property.setMaxRetries(intval.intValue());
        }
	else if (val.toLowerCase().startsWith(INTVL_ATTR))
        {
	  dbval = Double.valueOf(val.substring(INTVL_ATTR.length()+1));
	  property.setRetryInterval(dbval.doubleValue());
        }
	else if (val.toLowerCase().startsWith(RETEN_ATTR))
        {
	  dbval = Double.valueOf(val.substring(RETEN_ATTR.length()+1));
	  property.setRetentionTime(dbval.doubleValue());
        }
      }

      results.close();
      // tabledn is searched from a new context built from environment, not from nameCtx; it is
      // closed in the finally below.
      ctx = new InitialDirContext(environment);
      try {
      String[]  attrstoret = {"orclDBAQObjOwner","orclDBAQObjName","orclDBAQGeneric"};
      // Only owner, name and generic values are requested for the table entry.
      constraints.setReturningAttributes(attrstoret);

      results = ctx.search(tabledn,"(objectclass=*)",constraints);
      
      if (null == results)
      {
        AQjmsOracleDebug.trace(3, "AQjmsDestinationFactory.getObjectInstance",
               "failed to search attributes of queue table " +tabledn);
        return null;
      }
      si = (SearchResult)results.next();
      attrs = si.getAttributes();
      gen_attr = attrs.get("orclDBAQGeneric");
      table = (String)attrs.get("orclDBAQObjName").get();
      for (int i=0; i < gen_attr.size(); i++)
      {
        val = (String)gen_attr.get(i);
	if (val.toLowerCase().startsWith(PLTYP_ATTR))
        {
	  strval = val.substring(PLTYP_ATTR.length()+1);
	  // raw in any case gives payload type 2 with no data type name; any other value is kept as
	  // the type name with payload type 1.
	  if (strval.toLowerCase().equals("raw"))
	  {
	    p_data_type = null;
	    payload_type = 2;
	  }
	  else
	  {
	    p_data_type = new String (strval);
	    payload_type = 1;
	  }
        }
	else if (val.toLowerCase().startsWith(MUCSM_ATTR))
        {
	  strval = val.substring(MUCSM_ATTR.length()+1);
	  // true in any case makes a topic (20); any other value a queue (10).
	  if (strval.toLowerCase().equals("true"))
	    type = 20;
	  else
	    type = 10;
        }
      }
      } finally {
        // The nested finally closes ctx even if closing results throws.
        try {
          if (null != results)
            results.close();
        } finally {
          ctx.close();
        }
      }

      // Always built as not secure, whatever the directory holds.
      AQjmsDestination dest = new AQjmsDestination(owner, qname, type, 
					payload_type, p_data_type, property,
					table, false);
      AQjmsOracleDebug.trace(4, "AQjmsDestinationFactory.getObjectInstance", "exit");
      return dest;
    } catch (NamingException e) {
      AQjmsOracleDebug.traceEx(3, "AQjmsDestinationFactory.getObjectInstance", e);
      AQjmsError.throwEx(205, e);
      return null;
    }
  }

  static final String QTYPE_ATTR="queuetype";
  static final String RETRY_ATTR="maxretries";
  static final String INTVL_ATTR="retryinterval";
  static final String RETEN_ATTR="rentention";
  static final String PLTYP_ATTR = "payloadtype";
  static final String MUCSM_ATTR = "multiconsumers";
}
