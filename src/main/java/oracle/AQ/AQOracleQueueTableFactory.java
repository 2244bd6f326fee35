/*
 * Builds an AQOracleQueueTable from a JNDI Reference by reading the directory entry it points to.
 * getObjectInstance checks the Reference class name and runs an object-scope search on the entry.
 * It takes owner and table name from two attributes, then parses each value of the multivalued
 * generic attribute as a keyword, one separator character and a value. The parsed values go into
 * instance fields, are copied into an AQQueueTableProperty, and the table is built with a null
 * first argument. Naming failures are rethrown as AQException code 205.
 */
package oracle.AQ;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.spi.ObjectFactory;

public class AQOracleQueueTableFactory implements ObjectFactory 
{
   /**
    * Owner and table name of the queue table, overwritten from the directory entry on every
    * successful lookup.
    */
   private String owner;
   private String qtname;
   AQQueueTableProperty property = null;

   /**
    * Keyword prefixes matched against the lowercased generic values; the setting itself starts one
    * character after the keyword.
    */
   final static String PLTYP_ATTR = "payloadtype";
   final static String MUCSM_ATTR = "multiconsumers";
   final static String MSGRP_ATTR = "messagegrouping";
   final static String COMMT_ATTR = "comment";
   final static String COMPT_ATTR = "compatible";
   final static String PRMIS_ATTR = "primaryinstance";
   final static String SCNIS_ATTR = "secondinstance";
   

   /**
    * Parsed settings; each lookup resets them to the defaults shown, and a keyword missing from an
    * entry leaves its field at that default.
    */
   private String payload_type = null;
   private boolean multi_consumer = false;
   private int mess_grouping = 0;
   private String comment = null;
   private String compatible = null;
   private int primary_inst = 0;
   private int secondary_inst = 0;


   /*
    * Returns an instance of AQOracleQueueTable using the parameters specified
    */
   public synchronized Object getObjectInstance(Object obj, Name name, Context nameCtx,
   Hashtable environment) throws AQException 
   {
      // The cast runs before the null check, so a null obj is caught below, while an object that
      // is not a Reference throws ClassCastException.
      Reference ref = (Reference) obj;
      AQOracleQueueTable qt;
      NamingEnumeration results = null;

      payload_type = null;
      multi_consumer = false;
      mess_grouping = 0;
      comment = null;
      compatible = null;
      primary_inst = 0;
      secondary_inst = 0;

      AQOracleDebug.trace(4, 
      "AQOracleQueueTableFactory.getObjectInstance", "entry");

      // check if we can create the object.
      if (ref == null)
      {
         AQOracleDebug.trace(3, 
         "AQOracleQueueTableFactory.getObjectInstance", 
         "Reference object is null");
         return null;
      }

      // Check if it is the right class
      if (!ref.getClassName().equals(AQOracleQueueTable.class.getName())) {
         AQOracleDebug.trace(3,
         "AQOracleQueueTableFactory.getObjectInstance", 
         "unable to manufacture object of class: "  + ref.getClassName());
         return null;
      }

      try 
      {
         // OBJECT_SCOPE limits the search to the named entry itself, so the filter that matches
         // any objectclass just returns that entry's attributes.
         SearchControls constraints  = new SearchControls();
         constraints.setSearchScope(SearchControls.OBJECT_SCOPE);

         // retrieve queue table attributes from directory
         results = 
         ((DirContext) nameCtx).search(name,"(objectclass=*)", constraints);

         if (results == null) 
         {
            AQOracleDebug.trace(3,
            "AQOracleQueueTableFactory.getObjectInstance", 
            "failed to search attributes of queue table" + name.get(0));
            return null;
         }

         // Takes the first result, which with object scope is the entry itself.
         SearchResult si = (SearchResult) results.next();

         Attributes attrs = si.getAttributes();

         owner = (String)attrs.get("orclDBAQObjOwner").get();

         qtname = (String)attrs.get("orclDBAQObjName").get();

         Attribute gen_attr = attrs.get("orclDBAQGeneric");

         // Example: the value payloadtype=RAW matches the payloadtype keyword, and substring(12)
         // returns RAW; matching uses the lowercased text, but the stored value keeps its original
         // case. Values with no known keyword are ignored.
         for (int i=0; i < gen_attr.size(); i++)
         {
            String val = (String) gen_attr.get(i);
            if (val.toLowerCase().startsWith(PLTYP_ATTR))
            {
               payload_type = val.substring(PLTYP_ATTR.length()+1);
            } 
            else if (val.toLowerCase().startsWith(MUCSM_ATTR))
            {
               String strval = val.substring(MUCSM_ATTR.length()+1);
               // Only true, in any case, sets the flag; any other text leaves it unchanged.
               if (strval.toLowerCase().equals("true"))
                  multi_consumer = true;
            } 
            else if (val.toLowerCase().startsWith(MSGRP_ATTR))
            {
               String strval = val.substring(MSGRP_ATTR.length()+1);
               // Only transactional, in any case, sets grouping; any other text leaves the current
               // setting.
               if (strval.toLowerCase().equals("transactional"))
                  mess_grouping = AQQueueTableProperty.TRANSACTIONAL;
            } 
            else if (val.toLowerCase().startsWith(COMMT_ATTR))
            {
               comment = val.substring(COMMT_ATTR.length()+1);
            } 
            else if (val.toLowerCase().startsWith(COMPT_ATTR))
            {
               compatible = val.substring(COMPT_ATTR.length()+1);
            } 
            else if (val.toLowerCase().startsWith(PRMIS_ATTR))
            {
               // Integer.valueOf throws NumberFormatException for non-numeric text; it is not a
               // NamingException, so it leaves this method unwrapped.
               primary_inst = Integer.valueOf(val.
               substring(PRMIS_ATTR.length()+1));
            } 
            else if (val.toLowerCase().startsWith(SCNIS_ATTR))
            {
               secondary_inst = Integer.valueOf(val.
               substring(SCNIS_ATTR.length()+1));
            }
         }

         // The constructor throws AQException for a null or empty payload type, so an entry with
         // no parsed payload type fails here.
         property = new AQQueueTableProperty(payload_type);
         property.setMultiConsumer(multi_consumer);
         property.setMessageGrouping(mess_grouping);
         property.setComment(comment);
         property.setCompatible(compatible);
         property.setPrimaryInstance(primary_inst);
         property.setSecondaryInstance(secondary_inst);

         qt = new AQOracleQueueTable(null, owner, qtname, property);

         AQOracleDebug.trace(4, 
         "AQOracleQueueTableFactory.getObjectInstance", "exit");

         return qt;
      } 
      catch (NamingException e) { 
         AQOracleDebug.traceEx(3, 
         "AQOracleQueueTableFactory.getObjectInstance", e);
         // throwAQEx always throws, so the return below is never reached and only meets the
         // method's return requirement.
         AQUtil.throwAQEx(205, e);
         return null;
      }
      finally
      {
         if (results != null)
         {
            try
            {
               results.close();
            }
            catch (NamingException e)
            {
            }
         }
      }
   }
}
