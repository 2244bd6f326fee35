package oracle.jms;

import java.io.ByteArrayInputStream;

import javax.jms.JMSException;

import oracle.jdbc.util.RepConversion;

/**
 * A selector is a string which is used in applying a client based filter of 
 * messages at dequeue time at the client, defined in the message_selector
 * received or browsed/dequeued. This file (class) stores the contents of 
 * the given selector and interprets them. If the selector does not follow the
 * SQL92 spec laid ahead for Java Messaging, appropriate exception is raised. 
 */

class  AQjmsSelector
{
  /* Attributes defining a selector */


  /**
   * The Selector String
   */

  /* Actual Selector String */
  String  selector;

  /**
   * The Parsed Selector
   */ 

  /* If the Selector is to be processed at the server (for a 
     basicqueue or iotyqueue), the server expression corresponding 
     to it is stored in <rule> attribute of <AQjmsSelector> */
  String  rule;

  /**
   * Miscellaneous Selector Information
   */ 

  /**
   * Correlation Id, if any defined in the selector
   */

  String  sel_corr_id;

  /**
   * Message Id, if any defined in the selector
   */

  byte  sel_msg_id[] ;

  /**
   * Internal Type of Selector, which decides how it has to be processed
   */ 

  int     sel_type = 0;    

  String  adt_rule;            /* The where clause if any */

  /**
   * To indicate if the selector needs to fully parsed acc to SQL92
   */

  boolean compliant;

  /**
   * Constructor for <AQjmsSelector> - it takes the selector string
   * (<sel_string>) and parses it to store relevant information (above
   * attributes) about the selector and interpret it.
   */

  AQjmsSelector(String selector, int dest_type, int dest_pload_type
			 , boolean is82compatible, boolean compliant)
			  throws JMSException 
  {


    this.selector = selector;
    sel_corr_id = null;
    sel_msg_id  = null;
    adt_rule    = null;
    this.compliant = compliant;

    AQjmsOracleDebug.trace(4, "AQjmsSelector-constructor", "entry");
    AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor", 
                                 "selector: "+selector+" dest_type: "
                                 +dest_type+" dest_pload_type: "+
                                 dest_pload_type);

    /* For Adt type Queues - no parsing is done here, the selector
       is kept as it is */

    if (dest_pload_type == 2)
    {
      if (dest_type == 10) 
      {
        AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor", 
                                    "adt_type - dest=QUEUE");
        sel_type = 50;
        rule = selector;
      }
      else
      {
        setAdtRule(selector);
        sel_type = 40;
      }

      return;
    }

    /* For Raw queues, the selector interpretation
       depends on the 8.1 vs 8.2 version of the queue */

    if (dest_type == 10)
    {
      if (!is82compatible)
      {
        /* For old (prior 8.2) Raw queues, 
           a simple parsing suffices, identifying only
           correl id and msg id. The selector type is either
           SELCONPROP or SELLOOKUPKEY accordingly, and
           the selection is done at the client end */

        // Just appending ";" to the string to avoid syntax error in case
        // if selector ends with number e.g. Pri > 2.

        sel_type = parseDeqSelector(selector+";", dest_type);
        AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor", 
	           "Prior v8.2:\nselector_type: "+sel_type+"   sel_msg_id: "+
		   sel_msg_id + "   sel_corr_id: "+ sel_corr_id);
	    
      }
      else
      {
        /* For v8.2 raw queues, the selector is treated like
           SQL92 predicate, and parsed client end, the type
           is SELSQLRULE, and the selection is done at the
           server */

        AQjmsSelCnd(selector, dest_type, dest_pload_type);
      }
    }
    else if (dest_type == 20)
    {
      AQjmsSelCnd(selector, dest_type, dest_pload_type);
    }
    else
    {
      AQjmsOracleDebug.trace(3, "AQjmsSelector-constructor", 
      "INTERNAL_ERROR - invalid destination type");
      AQjmsError.throwEx(122, "Invalid destination type");
    }

    AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor",
                                getTrace());

    AQjmsOracleDebug.trace(4, "AQjmsSelector-constructor", "exit");
    return;
  }


  private void AQjmsSelCnd(String selector, int dest_type, int dest_pload_type)
    throws JMSException
  {
    if (sel_type != 0)
    {
      AQjmsOracleDebug.trace(5, "AQjmsSelector.AQjmsSelCnd", 
                                  "sel_type: "+sel_type);
      AQjmsOracleDebug.trace(5, "AQjmsSelector.AQjmsSelCnd", 
                                  "dest_type: "+dest_type);
      AQjmsOracleDebug.trace(5, "AQjmsSelector.AQjmsSelCnd", 
                                  "dest_pload_type: "+dest_pload_type);
    }

    try
    {
      /* SQL92 rule parsing */
      /* appending ";" because parser doesnt like tokens without trailing
         spaces (e.g. "abc"='xyz' since end of token is not detected */
      rule = parseRule(selector+";", dest_pload_type);

    }
    catch (TokenMgrError err)
    {
      AQjmsOracleDebug.traceErr(3, "Token Mgr Error - Invalid selector", err);
      AQjmsError.throwInvalidSelectorEx(159, "Token Mgr Error");
    }
    if (rule != null)
    {    
      AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor", 
                                  "rule_len: "+rule.length());
      AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor", "rule: "+rule);
    }

    /* check rule length - if rule exceeds 4000 characters - 
     * Invalid selector */
    if (rule.length() > 4000)
      AQjmsError.throwInvalidSelectorEx(159,
                     "Rule Parse error - exceeded 4000 characters");

    /* selector type is an SQL rule if the destination
       is a queue, a subscriber rule if the destination
       is a topic */
    if (dest_type == 10)
      sel_type = 50;
    else
      sel_type = 10;
  }

  /**
   * getAdtRule returns the ADT specific Rule parsed from the selector
   * associated with this subscriber if it has ADT Payload
   */

  String getAdtRule()
  {
    return adt_rule;
  }


  /**
   * getRule returns the SQL Rule parsed from the selector associated
   * with this subscriber
   */

  String getRule()
  {
    return rule;
  }


  /**
   * getSelectorCorrelationId returns the correlation id specified in the
   * selector, if applicable
   */

  String getSelectorCorrelationId()
  {
    return sel_corr_id;
  }


  /**
   * getSelectorMessageId returns the message id specified in the
   * selector, if applicable (only for raw queues)
   */

  byte[] getSelectorMessageId()
  {
    return sel_msg_id;
  }


  /**
   * getSelectorString returns selector String given, which has to be
   * parsed and interpreted
   */

  String getSelectorString()
  {
    return selector;
  }


  /**
   * getSelectorType returns the type of the selector - depending
   * on how the selector string is interpreted/parsed and to
   * apply the selector at the client of the server side
   */

  int getSelectorType()
  {
    return sel_type;
  }


  /**
   * getTrace returns the contents of an <AQjmsSelector>
   */

  String getTrace()
  {
    StringBuffer  buf = new StringBuffer();

    buf.append ("[AQjmsSelector]");
    buf.append ("\n  selector         : "+ selector);
    buf.append ("\n  rule             : "+ rule);
    buf.append ("\n  sel_corr_id      : "+ sel_corr_id);
    buf.append ("\n  adt_rule         : "+ adt_rule);
    buf.append ("\n  sel_msg_id       : "+ AQjmsMessage.ByteArraytoString(sel_msg_id));
    buf.append ("\n  sel_type         : "+ sel_type);
    buf.append ("\n");

    return buf.toString();
  }

  public int parseDeqSelector(String parser_input, int dest_type) throws JMSException
  {
    AQjmsDeqSel parser =  null;
    String      expr   =  null;
    byte[]    bytearray;
    ByteArrayInputStream bytestream;
    int sel_type = 0;

    AQjmsOracleDebug.trace(4, "AQjmsSelector.parseDeqSelector", "entry");

    bytearray    = parser_input.getBytes();
    bytestream   = new ByteArrayInputStream(bytearray);
    parser       = new AQjmsDeqSel(bytestream); 

    try 
    {
      expr = parser.DequeueSelector();

      AQjmsOracleDebug.trace(5, "AQjmsSelector.parseDeqSelector", "expr: "+expr);

      /* If the selector is a message_id based selector,
         the msg_id is set in the byte array msg_id[]
         and the selector type (sel_type) is set to SELMSG
         
         else,the selector is correlation based, the corr_id
         is set corr_id variable of <AQjmsSelector> and the
         selector type is set to SELCONPROP. */  
   
   
      if (expr.equals("JMSMessageID"))
      {
        sel_type  = 30;
        sel_msg_id  = parser.msg_id;
        AQjmsOracleDebug.trace(5, "AQjmsSelector.parseDeqSelector", 
                                  "sel_msg_id: "+RepConversion.bArray2String(sel_msg_id));
      }
      else if (expr.equals("JMSCorrelationID"))
      {
        sel_type  = 20;
        sel_corr_id = parser.corr_id;
        AQjmsOracleDebug.trace(5, "AQjmsSelector.parseDeqSelector", 
                                  "sel_corr_id: "+sel_corr_id);
      }
      else
      {
        // only a corr-id or msg-id is recognized here, anything else
        // gets no selector type
        sel_type  = 0;
      }
    }
    catch (ParseException ex)
    {
      AQjmsOracleDebug.traceEx(3, "AQjmsSelector.parseDeqSelector- parseEx", ex);
      AQjmsError.throwInvalidSelectorEx(159, "Selector Parse error", ex);
    }
    catch (TokenMgrError err)
    {
      AQjmsOracleDebug.traceErr(3, "AQjmsSelector.parseDeqSelector- TokenMgrErr", err);
      AQjmsError.throwInvalidSelectorEx(159, "Selector Parse error: "+err.getMessage());
    }

    AQjmsOracleDebug.trace(5, "AQjmsSelector.parseDeqSelector", "sel_type"+sel_type);
    AQjmsOracleDebug.trace(4, "AQjmsSelector.parseDeqSelector", "exit");

    return sel_type;
  }

  public String parseRule(String parser_input, int dest_pload_type) throws JMSException
  {
    AQjmsParser parser =  null;
    String      rule   =  null;
    byte[]    bytearray;
    ByteArrayInputStream bytestream;

    AQjmsOracleDebug.trace(4, "AQjmsSelector.parseRule", "entry");

    bytearray    = parser_input.getBytes();
    bytestream   = new ByteArrayInputStream(bytearray);
    parser       = new AQjmsParser(bytestream); 
    parser.setDestPayloadType(dest_pload_type);

    /** 
     * set the <compliant> of AQjmsParser
     */      
    parser.setCompliant(compliant); 
    AQjmsOracleDebug.trace(4, "AQjmsSelector.parseRule", "set the <compliant> of AQjmsParser to:" + compliant );

    try 
    {
      rule = parser.SubscriberRule();      
      AQjmsOracleDebug.println("\nMessage parsed successfully");
    }
    catch (ParseException ex)
    {
      AQjmsOracleDebug.traceEx(3, "AQjmsSelector.parseRule - parseEx", ex);
      AQjmsError.throwInvalidSelectorEx (159, "Rule Parse error", ex);
    }
    
    AQjmsOracleDebug.trace(5, "AQjmsSelector.parseRule", "rule: "+rule);
    AQjmsOracleDebug.trace(4, "AQjmsSelector.parseRule", "exit");
    return rule;
  }

  /**
   * setAdtRule sets the ADT specific Rule parsed from the selector
   * associated with this subscriber if it has ADT Payload
   */

  void setAdtRule(String selector) throws JMSException 
  {
    // Length of the adt_rule is not certain during compile time.
    // Need to do an explicit length check during run-time.
    if (selector.length() > 4000)
      AQjmsError.throwInvalidSelectorEx(159,
                     "Adt Selector Parse error - exceeded 4000 characters");

    adt_rule = selector;
    AQjmsOracleDebug.trace(5, "AQjmsSelector.setAdtRule", "adt_rule: " + adt_rule);
  }
}
