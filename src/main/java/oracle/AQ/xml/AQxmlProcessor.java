package oracle.AQ.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.transaction.xa.XAException;

import oracle.AQ.AQAgent;
import oracle.AQ.AQDequeueOption;
import oracle.AQ.AQDriverManager;
import oracle.AQ.AQEnqueueOption;
import oracle.AQ.AQException;
import oracle.AQ.AQMessage;
import oracle.AQ.AQMessageProperty;
import oracle.AQ.AQObjectPayload;
import oracle.AQ.AQOracleDriver;
import oracle.AQ.AQOracleQueue;
import oracle.AQ.AQOracleSQLException;
import oracle.AQ.AQQueue;
import oracle.AQ.AQRawPayload;
import oracle.AQ.AQSession;
import oracle.AQ.AQSignature;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.util.RepConversion;
import oracle.jms.AQjmsAgent;
import oracle.jms.AQjmsBytesMessage;
import oracle.jms.AQjmsConsumer;
import oracle.jms.AQjmsDestination;
import oracle.jms.AQjmsMapMessage;
import oracle.jms.AQjmsMessage;
import oracle.jms.AQjmsObjectMessage;
import oracle.jms.AQjmsQueueConnectionFactory;
import oracle.jms.AQjmsQueueReceiver;
import oracle.jms.AQjmsQueueSender;
import oracle.jms.AQjmsSession;
import oracle.jms.AQjmsSignature;
import oracle.jms.AQjmsTextMessage;
import oracle.jms.AQjmsTopicConnectionFactory;
import oracle.jms.AQjmsTopicPublisher;
import oracle.jms.AQjmsTopicReceiver;
import oracle.jms.TopicReceiver;
import oracle.sql.ORAData;
import oracle.sql.STRUCT;
import oracle.xdb.XMLType;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.sql.core.OracleXMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * This class holds the flow of control for processing an AQxmlDocument received
 * by the servlet. LDAP based destination alias is resolved here. This class
 * also generates the <code>AQxmlDocument</code> to be sent as the response
 * document to the client. Finally, the <code>AQxmlDocument</code> is
 * converted to an XML document.
 */

class AQxmlProcessor
{

  AQxmlServContext serv_ctx=null;
  AQxmlDriver driver = null;

  /**
   * Constructor
   */
  AQxmlProcessor(AQxmlServContext servlet_context)
      throws AQxmlException
  {
      AQxmlDebug.trace(4, "AQxmlProcessor.AQxmlProcessor",
                       "Constructor Entry");

      this.serv_ctx= servlet_context;
      if (servlet_context == null)
        AQxmlError.throwAQEx(401,"servlet_context = null");

  }

  static String appendErrorMessage(String error,
                                   Exception ex)
  {
    String ret_str = null;
    Exception next_ex = null;
    ret_str = new String();

    AQxmlDebug.trace(5, "AQxmlProcessor.appendErrorMessage", "Error: "+error);
    if(ex instanceof AQxmlException)
    {
      next_ex = ((AQxmlException)ex).getNextException();
      AQxmlDebug.trace(5, "AQxmlProcessor.appendErrorMessage", "AQxmlException");
    }
    else if(ex instanceof AQException)
    {
      next_ex = ((AQException)ex).getNextException();
      AQxmlDebug.trace(5, "AQxmlProcessor.appendErrorMessage", "AQException");
    }
    else if(ex instanceof SQLException)
    {
      next_ex = ((SQLException)ex).getNextException();
      AQxmlDebug.trace(5, "AQxmlProcessor.appendErrorMessage", "SQLException");
    }
    else if(ex instanceof JMSException)
    {
      next_ex = ((JMSException)ex).getLinkedException();
      AQxmlDebug.trace(5, "AQxmlProcessor.appendErrorMessage", "JMSException");
    }
    else if(ex instanceof XAException)
    {
      next_ex = null;
      AQxmlDebug.trace(5, "AQxmlProcessor.appendErrorMessage", "XAException");
    }

    if(next_ex != null)
    {
            if(next_ex instanceof AQOracleSQLException)
              ret_str=error;
            else
              ret_str = error + next_ex.getMessage();
            ret_str = appendErrorMessage(ret_str, next_ex);
    }
    else
      ret_str=error;

    AQxmlDebug.trace(5, "AQxmlProcessor.appendErrorMessage","Final Error Msg: "+ret_str);
    return ret_str;
  }

 /**
  * Calls appropriate method to perform the commit or rollback operation.
  * Returns corresponding response object to the caller.
  *
  * @param sess_ctx               Current session context object.
  * @param client_req             The client request.
  * @return                       Appropriate response object for the request.
  * @exception AQxmlException
  */
 AQxmlDocument comOrRbOperation(AQxmlSessionContext sess_ctx,
                                AQxmlClientRequest client_req)
        throws AQxmlException
 {
    AQxmlDocument com_or_rb_resp = null;
    AQxmlStatusResponse status_resp = null;
    AQxmlSessionMgr            sess_mgr = null;

    // perform the operation

    try
    {

      sess_mgr = new AQxmlSessionMgr();
      if (client_req instanceof AQxmlCommitRequest)
      {
        if (sess_ctx.isPushRequest())
        {
          // set the status of the last incoming propagation
          updPropStatus(sess_ctx.getCurrentDBConnection(),
                        sess_ctx.getSourceQid(),
                        sess_ctx.getSourceDb(),
                        sess_ctx.getBatchNum());
        }

        sess_mgr.commitUserSession(this.serv_ctx,sess_ctx,this);
        sess_ctx.clr_push_req();
      }
      else if (client_req instanceof AQxmlRollbackRequest)
      {
        sess_mgr.rollbackUserSession(this.serv_ctx,sess_ctx,this);
        if (sess_ctx.isPushRequest())
          sess_ctx.clr_push_req();
      }
      else
        AQxmlError.throwAQEx(401,"Invalid commit or rollback request");

      status_resp = new AQxmlStatusResponse(0);

    }
    catch (AQxmlException aq_ex)
    {
      AQxmlDebug.traceEx(3,
                       "AQxmlProcessor.comOrRbOpertion", aq_ex);
      throw aq_ex;
    }


    if (client_req instanceof AQxmlCommitRequest)
      com_or_rb_resp = new AQxmlCommitResponse();
    else
      com_or_rb_resp = new AQxmlRollbackResponse();

    ((AQxmlServerResponse)com_or_rb_resp).setStatusResponse(status_resp);

    return com_or_rb_resp;
 }

 Vector convertToAQAgent_v(AQxmlAgent[] ag)
   throws AQxmlException
 {
   int size=0;
   Vector ret_v = new Vector();
   int i;

   size = ag.length;
   for(i=0;i<size;i++)
     ret_v.addElement(convertXmlAgent(ag[i],3));
   return ret_v;
 }

 Object convertXmlAgent(AQxmlAgent xag, int agtype)
  throws AQxmlException

 {
    String obj_dn;
    String ag_alias;

    AQxmlDebug.trace(4, "AQxmlProcessor.convertXmlAgent",
                     "entry");
    if (xag == null)
      AQxmlError.throwAQEx(401,"Internal Error: agent to be converted is null");

    // resolve the alias if needed
    if (xag.aliasUnresolved())
    {

      ag_alias = xag.getAlias();
      DirContext ldapCtx = (serv_ctx == null ? null : serv_ctx.getLdapContext());
      AQxmlDebug.trace(4, "AQxmlProcessor.convertXmlAgent",
                       "resolve agent alias");
      if ((ag_alias == null) || (ldapCtx == null))
              AQxmlError.throwAQEx(438);
      try
      {
              // set agent cn
              String agt_cn=null, agt_pro=null;
              SearchControls ctls = new SearchControls();
              ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
              NamingEnumeration results = ldapCtx.search("cn="+ag_alias,"(objectclass=*)",ctls);
              if(results==null)
              {
                AQxmlDebug.trace(3,
                                 "AQxmlConverter.lookupAgentAlias",
                                 "cannot find the alias in LDAP");
                AQxmlError.throwAQEx(438);
              }
              SearchResult si=(SearchResult)results.next();

              Attributes attrs = si.getAttributes();
              String obj_typ=(String)attrs.get("orclDBAQObjType").get();
              while(obj_typ.toLowerCase().equals("alias"))
              {
                // get the real object dn
                obj_dn=(String)attrs.get("orclDBAQPointerAttr").get();
                // search the object dn
                DirContext ctx = new InitialDirContext(ldapCtx.getEnvironment());
                results=ctx.search(obj_dn,"(objectclass=*)",ctls);
                if(results==null)
                {
                  AQxmlDebug.trace(3,
                                 "AQxmlConverter.lookupAgentAlias",
                                 "failed to search object "+obj_dn);
                  AQxmlError.throwAQEx(438);
                }
                si=(SearchResult)results.next();
                attrs=si.getAttributes();
                obj_typ=(String)attrs.get("orclDBAQObjType").get();
              }
              if(obj_typ.toLowerCase().equals("agent")
                 ||obj_typ.toLowerCase().equals("aq_subscriber"))
                agt_cn=(String)attrs.get("cn").get();
              // ldap QualifiedName is cn=<servicename>.agent_cn
              // we need to strip off the servicename
              if(obj_typ.toLowerCase().equals("jms_subscriber"))
              {
                String cn=(String)attrs.get("cn").get();
                int idx=cn.indexOf('.');
                if (idx !=(-1))
                  agt_cn=cn.substring(idx+1);
              }
              AQxmlDebug.trace(4, "AQxmlProcessor.convertXmlAgent",
                               "agent cn is"+agt_cn);
              if (agt_cn == null)
                AQxmlError.throwAQEx(438);
              // agent cn has the form name:address:protocol
              int idx1 = agt_cn.indexOf(':');
              int idx2 = ((idx1 == -1) ? (-1) : agt_cn.indexOf(':',idx1+1));

              if ( (idx1<=0) || ((idx2-idx1) <= 1)  || (idx2 >= (agt_cn.length()-1)))
                AQxmlError.throwAQEx(438);

                xag.setName(agt_cn.substring(0,idx1));
                xag.setAddress(agt_cn.substring(idx1+1,idx2));
                agt_pro=agt_cn.substring(idx2+1,agt_cn.length());
                xag.setProtocol(Integer.valueOf(agt_pro));

                xag.setAliasUnresolved(false);
      }
      catch (NamingException ex)
      {
        AQxmlDebug.traceEx(3, "AQxmlProcessor.convertXmlAgent",
                       ex);
        AQxmlError.throwAQEx(447,ex);
      }
    }

    // convert agent to the requested variant of agent class

    try
    {
      if (agtype == 2)
        return xag;
      else if (agtype == 1)
        return new AQjmsAgent(xag.getName(), xag.getAddress(), xag.getProtocol());
      else if (agtype == 3)
        return new AQAgent(xag.getName(), xag.getAddress(), xag.getProtocol());
      AQxmlError.throwAQEx(401,"Internal Error: Invalid agent type " +  agtype);
    }
    catch (SQLException sql_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlProcessor.convertXmlAgent-sql_ex",
                         sql_ex);
      AQxmlError.throwAQEx(410,sql_ex);
    }

    return null;
 }
 void convertaqtoxmlsig(AQSignature aqsig,AQxmlSignature xmlsig)
         throws AQxmlException
 {
   try {
     xmlsig.setSignature(aqsig.getSignature());
     xmlsig.setCanalgo(aqsig.getCanalgo());
     xmlsig.setDigalgo(aqsig.getDigalgo());
     xmlsig.setSigalgo(aqsig.getSigalgo());
     xmlsig.setCertificate(aqsig.getCertificate());
     xmlsig.setDigval(aqsig.getDigval());
    }
    catch (SQLException sql_ex1)
    {
      AQxmlDebug.traceEx(3,
                         "AQxmlProcessor.convertxmltojmssig-sql_ex",
                         sql_ex1);
      AQxmlError.throwAQEx(410,
                         sql_ex1);
    }
  }

  void convertxmltojmssig(AQxmlSignature xmlsig,AQjmsSignature jmssig)
   throws AQxmlException
 {
   try {
     ((AQSignature)jmssig).setSignature(xmlsig.getSignature());
     ((AQSignature)jmssig).setCanalgo(xmlsig.getCanalgo());
     ((AQSignature)jmssig).setDigalgo(xmlsig.getDigalgo());
     ((AQSignature)jmssig).setSigalgo(xmlsig.getSigalgo());
     ((AQSignature)jmssig).setCertificate(xmlsig.getCertificate());
     ((AQSignature)jmssig).setDigval(xmlsig.getDigval());
   }
   catch (SQLException sql_ex1)
   {
      AQxmlDebug.traceEx(3,
                         "AQxmlProcessor.convertxmltojmssig-sql_ex",
                         sql_ex1);
      AQxmlError.throwAQEx(410,
                         sql_ex1);
    }
   }

  /**
   * Generates the <code>AQxmlDocument</code> for the exception response.
   *
   * @param aqxml_ex    The exception to be sent to the client.
   * @return            Generated <code>AQxmlDocument</code> for the exception.
   */
  static AQxmlDocument createExceptionResponse(AQxmlException aqxml_ex, int fault_code)
  {
    Exception linked_ex = null;
    String error_msg = null;
    int error_code = 0;
    AQxmlStatusResponse status_resp = null;
    AQxmlDocument resp = null;
    int com_or_rb = 0;
    AQxmlFault fault = null;
    String fault_str = null;

    AQxmlDebug.trace(4, "AQxmlProcessor.createExceptionResponse",
                     "Entry");

    try
    {
      status_resp = new AQxmlStatusResponse(-1);
      status_resp.setErrorCode(aqxml_ex.getErrorCode());
      error_msg = aqxml_ex.getMessage();

      error_msg = appendErrorMessage(error_msg,aqxml_ex);

      status_resp.setErrorMessage(error_msg);
      if(fault_code==110)
        fault_str="Client Fault";
      else
        fault_str="Server Fault";

      fault = new AQxmlFault(fault_code, fault_str, status_resp);
    }
    catch (Exception ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlProcessor.createExceptionResponse",
                         ex);
    }

    return  fault;
  }

  /**
   * Dequeues abstract data type (ADT) messages from the Oracle queue.
   * Returns <code>AQxmlReceiveResponse</code> object with the dequeued messages.
   *
   * @param   client_req                <code>AQxmlReceiveRequest</code> object.
   * @param   aq_queue                  <code>AQOracleQueue</code> to be dequeued.
   * @return                            <code>AQxmlReceiveResponse</code> object with the
   *                                    dequeued messages.
   * @exception AQxmlException
   */
  AQxmlDocument dequeueAdtMessages(AQxmlClientRequest client_req,
                                   AQOracleQueue aq_queue,
                                   OracleXMLUtil util,
                                   Document doc)

          throws AQxmlException
  {
    AQxmlReceiveRequest recv_req = null;
    AQxmlConsumerOption cons_opt = null;
    AQDequeueOption deq_opt = null;
    AQxmlMessage xml_msg = null;
    AQxmlReceiveResponse receive_resp = null;
    AQxmlStatusResponse status_resp = null;
    AQxmlMessageHeader xml_msg_hdr = null;
    AQMessage message = null;
    AQMessageProperty msg_prop = null;


    AQObjectPayload adtmsg_payload = null;
    AQRawPayload rawmsg_payload = null;
    STRUCT str_data = null;
    byte[] raw_bytes = null;


    String condition = null;
    String xml_string = null;
    int batch_size = 0;
    int wait_time = 0;
    int i = 0;
    Node body_node=null;
    Node raw_node=null;

    AQAgent agt = null;
    AQxmlAgent xml_agt = null;

    AQjmsSignature sign = new AQjmsSignature();
    AQxmlSignature xmlsig = null;
    String adt_node_name=null;

    ORAData msg_oradata=null;
    String p_data_type=null;

    XMLType xdata=null;
    String xml_str_data=null;

    AQxmlDebug.trace(4, "AQxmlProcessor.dequeueAdtMessages",
                       "Entry");

    try
    {
      recv_req = (AQxmlReceiveRequest)client_req;

      if (receive_resp == null)
        receive_resp =
          new AQxmlReceiveResponse(aq_queue.getCompleteName());

      // prepare dequeue options
      cons_opt = recv_req.getConsumerOption();
      deq_opt = new AQDequeueOption();
      deq_opt.setConsumerName(cons_opt.getConsumerName());
      deq_opt.setDequeueMode(cons_opt.getDequeueMode());
      deq_opt.setNavigationMode(cons_opt.getNavigationMode());
      deq_opt.setVisibility(cons_opt.getVisibility());

      deq_opt.setWaitTime(cons_opt.getWaitTime());

      // message id selector
      deq_opt.setMessageId(cons_opt.getMessageId());

      // corrid selector
      deq_opt.setCorrelation(cons_opt.getCorrelation());

      //signature
      if(cons_opt.getSignature()!=null)
      {
        convertxmltojmssig(cons_opt.getSignature(),sign);
        deq_opt.setSignature(sign);
      }

      // tranfx option
      deq_opt.setTransformation(cons_opt.getTransformation());
      AQxmlDebug.trace(5, "AQxmlProcessor.dequeueAdtMessages",
                     "Transfx:"+cons_opt.getTransformation());
        // condition selector
      condition = cons_opt.getCondition();


      if (condition != null) 
      {
        AQxmlDebug.trace(5, "AQxmlProcessor.dequeueAdtMessages",
                        "Condition: "+condition);

        deq_opt.setCondition(condition);
      }

      // retrieve messages in a loop
      batch_size = cons_opt.getBatchSize();
      AQxmlDebug.trace(5, "AQxmlProcessor.dequeueAdtMessages",
                     "batch size: "+batch_size);

      for (i = 0; i < batch_size; i++)
      {
        xml_msg = null;
        // retrieve the message
        try
        {
          if(aq_queue.getPayloadType()==2)
          {
            // dequeue raw message

            message = aq_queue.dequeue(deq_opt);
            rawmsg_payload = message.getRawPayload();
            raw_bytes = rawmsg_payload.getBytes();

            body_node = ((XMLDocument)doc)
                    .createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                     "raw");
            raw_node = doc.createTextNode(RepConversion
                                          .bArray2String(raw_bytes));
            body_node.appendChild(raw_node);
          }
          else
          {
            // dequeue adt message
            p_data_type=aq_queue.getObjectPayloadType();
            AQxmlDebug.trace(5,"AQxmlProcessor.dequeueAdtMessages-p_data_type",p_data_type);
            if(p_data_type.equalsIgnoreCase("SYS.XMLTYPE"))
            {
              // dequeue xmltype message
              message = aq_queue.dequeue(deq_opt,XMLType.getORADataFactory());
              adtmsg_payload = message.getObjectPayload();
              xdata=(XMLType)adtmsg_payload.getPayloadData();
              AQxmlDebug.trace(5,"AQxmlProcessor.dequeueAdtMessages-xdata",xdata.toString());
              xml_str_data=xdata.getStringVal();
              AQxmlDebug.trace(5,"AQxmlProcessor.dequeueAdtMessages-xml_str_data: \n",xml_str_data);
            }
            else
            {
              message = aq_queue.dequeue(deq_opt,Class.forName("oracle.sql.STRUCT"));
              adtmsg_payload = message.getObjectPayload();
              str_data = (STRUCT)adtmsg_payload.getPayloadData();

              body_node = ((XMLDocument)doc)
                     .createElementNS("http://ns.oracle.com/AQ/schemas/access",
                                      "_AQ_ADT_BODY");

              util.getXMLFromStruct(str_data, body_node, null);
            }
          }

          xml_msg_hdr = new AQxmlMessageHeader(message.getMessageId());
          msg_prop = message.getMessageProperty();
          xml_msg_hdr.setCorrelationID(msg_prop.getCorrelation());
          xml_msg_hdr.setEnqueueTime(msg_prop.getEnqueueTime());
          xml_msg_hdr.setExpiration(msg_prop.getExpiration());
          xml_msg_hdr.setPriority(msg_prop.getPriority());
          xml_msg_hdr.setDeliveryCount(msg_prop.getAttempts());

          if (msg_prop.getAttempts() > 1)
            xml_msg_hdr.setRedelivered(true);

          agt = msg_prop.getSender();
          if (agt != null)
          {
            xml_agt = new AQxmlAgent(agt.getName(), agt.getAddress(),
                                     agt.getProtocol());
            xml_msg_hdr.setSenderId(xml_agt);
          }
          xml_msg_hdr.setState(msg_prop.getState());
          xml_msg_hdr.setDelay(msg_prop.getDelay());
          xml_msg_hdr.setExceptionQueue(msg_prop.getExceptionQueue());

          // create the xml message to be added to the response list
          if(p_data_type!=null&&p_data_type.equalsIgnoreCase("SYS.XMLTYPE"))
            xml_msg = new AQxmlAdtMessage(xml_msg_hdr, xml_str_data);
          else
            xml_msg = new AQxmlAdtMessage(xml_msg_hdr, body_node);

          if(msg_prop.getSignature()!=null)
          {
            xmlsig= new AQxmlSignature();
            convertaqtoxmlsig(msg_prop.getSignature(),xmlsig);
            xml_msg.setSignature(xmlsig);
          }

        }
        catch (AQException aqex)
        {
            AQxmlDebug.traceEx(3,
                 "AQxmlProcessor.dequeueAdtMessages 1", aqex);
            // timeout or end of fetch after at least one message ends the batch
            if ((i > 0 || xml_msg != null) && (aqex.getErrorCode() == 25228 || aqex.getErrorCode() == 25235))
              xml_msg = null;
            else
              throw aqex;
        }

        if (xml_msg == null) // if timeout expire no more message
          break;  // break the loop

        // add the xml_msg to the response
        receive_resp.setMessage(xml_msg);
      }

      status_resp = new AQxmlStatusResponse(0);

      receive_resp.setStatusResponse(status_resp);
    }
    catch (AQException aq_ex)
    {
      if (aq_ex.getErrorCode() != 25228 && aq_ex.getErrorCode() != 25235)
        serv_ctx.removeAQQueue(aq_queue.getOwner(),
                             aq_queue.getName());
      AQxmlDebug.traceEx(3,
                         "AQxmlProcessor.dequeueAdtMessages 1", aq_ex);
      AQxmlError.throwAQEx(436, aq_ex);
    }
    catch(ClassNotFoundException cl_ex)
    {
      AQxmlDebug.traceEx(3,
                         "AQxmlProcessor.dequeueAdtMessages 2", cl_ex);
      AQxmlError.throwAQEx(402, cl_ex);
    }

    catch(SQLException sql_ex)
    {
      AQxmlDebug.traceEx(3,
                         "AQxmlProcessor.dequeueAdtMessages 2", sql_ex);
      AQxmlError.throwAQEx(410, sql_ex);
    }
    return receive_resp;
  }

  /**
   * Dequeues JMS messages from the Oracle queue.
   * Returns <code>AQxmlReceiveResponse</code> object with the dequeued messages.
   *
   * @param   sess_ctx                  Current session context.
   * @param   client_req                <code>AQxmlReceiveRequest</code> object.
   * @param   is_multi_consumer         Used to find whether the given queue is MULTI_CONSUMER
   *                                    or SINGLE CONSUMER queue.
   * @return                            <code>AQxmlReceiveResponse</code> object with
   *                                    the dequeued messages.
   * @exception AQxmlException
   */
  AQxmlDocument dequeueJmsMessages(AQxmlSessionContext sess_ctx,
                                   AQxmlClientRequest client_req,
                                   boolean is_multi_consumer)
          throws AQxmlException
  {
    AQxmlReceiveRequest receive_req = null;
    AQxmlConsumerOption cons_opt = null;
    QueueConnection q_conn = null;
    QueueSession q_sess = null;
    TopicConnection t_conn = null;
    TopicSession t_sess = null;
    AQjmsDestination jms_dest = null;
    Queue queue = null;
    Topic topic = null;
    QueueReceiver q_receiver = null;
    TopicReceiver t_receiver = null;
    AQxmlReceiveResponse receive_resp = null;
    AQxmlStatusResponse status_resp = null;

    int navig_mode = 0;
    String selector = null;
    String condition = null;
    String cons_name = null;
    AQjmsMessage msg = null;
    AQjmsMessage first_msg = null;
    Connection db_conn = null;
    int batch_size = 0;
    int wait_time = 0;
    int i = 0;
    String ptype = null;
    AQxmlMessage new_msg = null;
    String transformation=null;

    AQxmlDebug.trace(4, "AQxmlProcessor.dequeueJmsMessages",
                     "Entry");

    receive_req = (AQxmlReceiveRequest)client_req;

    try
    {
      db_conn = sess_ctx.getCurrentDBConnection();

      // prepare dequeue options
      cons_opt = receive_req.getConsumerOption();
      if (receive_resp == null)
        receive_resp =
          new AQxmlReceiveResponse(cons_opt.getDestinationName());

        // message id selector
      if (cons_opt.getMessageId() != null)
      {
        AQxmlDebug.trace(5, "AQxmlProcessor.DequeueJmsMessages",
                         "msgid selector");
        selector =
           "JMSMessageID= 'ID:" +
           AQxmlRawMessage.bArray2String(cons_opt.getMessageId()) + "'";
      }
      // corrid selector
      else if (cons_opt.getCorrelation() != null)
      {
        AQxmlDebug.trace(5, "AQxmlProcessor.DequeueJmsMessages",
                         "corrid selector");
        selector = "JMSCorrelationID='" + cons_opt.getCorrelation() + "'";
      }
        // condition selector
      else if (cons_opt.getCondition() != null)
      {
        AQxmlDebug.trace(5, "AQxmlProcessor.DequeueJmsMessages",
                         "condition selector");
        selector = cons_opt.getCondition();
      }
      AQxmlDebug.trace(5, "AQxmlProcessor.DequeueJmsMessages",
                       "after selectors");

      // tranfx option
      transformation=cons_opt.getTransformation();

      // retrieve messages in a loop

      if (!is_multi_consumer)  // if single consumer queue
      {
        q_conn = AQjmsQueueConnectionFactory.createQueueConnection(db_conn);
        q_sess = q_conn.createQueueSession(true, 0);
        q_conn.start();

        jms_dest = (AQjmsDestination)
                   serv_ctx.getJmsQueue((AQjmsSession)q_sess,
                                     cons_opt.getDestinationOwner(),
                                     cons_opt.getDestinationName());
        AQxmlDebug.trace(5, "AQxmlProcessor.dequeueJmsMessages",
                         "Queue: "+jms_dest.getQueueName());

        queue = (Queue)jms_dest;

        receive_resp.setDestination(((AQjmsDestination)queue).getCompleteName());


        // create receiver
        if (selector != null)
        {

          AQxmlDebug.trace(5, "AQxmlProcessor.dequeueJmsMessages",
                           "Selector Mode: "+selector);

          q_receiver = q_sess.createReceiver(queue, selector);
        }
        else
          q_receiver = q_sess.createReceiver(queue);
        ((AQjmsConsumer)q_receiver).setXmlReceive(true);

        // set the navigation mode
        navig_mode = cons_opt.getNavigationMode();
        AQxmlDebug.trace(5, "AQxmlProcessor.DequeueJmsMessages",
                       "Navigation Mode: "+navig_mode);

        ((AQjmsQueueReceiver)q_receiver).setNavigationMode(navig_mode);

        // set the batch size
        batch_size = cons_opt.getBatchSize();
        AQxmlDebug.trace(5, "AQxmlProcessor.DequeueJmsMessages",
                       "batch size loop: "+batch_size);
        if(transformation != null)
          ((AQjmsQueueReceiver)q_receiver).setTransformation(transformation);

        if (cons_opt.getWaitTime() > 0)
          wait_time = cons_opt.getWaitTime()*1000;

        // performing receive operation
        for (i = 0; i < batch_size; i++)
        {
          AQjmsSignature sign = null;
          //get signature

          if(cons_opt.getSignature()!=null)
          {
            sign = new AQjmsSignature();
            convertxmltojmssig(cons_opt.getSignature(),sign);
          }
        //code for dequeue mode
          if(cons_opt.getDequeueMode()==1
          ||cons_opt.getDequeueMode()==2)
          {
            boolean locked=false;

            if(cons_opt.getDequeueMode()==2)
              locked=true;

            // performing browse operation
            if (wait_time == 0)
              msg = (AQjmsMessage)((AQjmsConsumer)q_receiver).
                                      browseNoWait(locked);
            else
              msg = (AQjmsMessage)((AQjmsConsumer)q_receiver).
                                      browse(wait_time,locked);
          }
          else
          {
              // performing dequeue operation

            if (wait_time == 0)
              msg = (AQjmsMessage)q_receiver.receiveNoWait();
            else
              msg = (AQjmsMessage)q_receiver.receive(wait_time);
          }
        //end code for dequeue mode
          if (msg == null)
            break;
          if (first_msg == null)
            first_msg = msg;

         // convert the message to XML representation
          if (msg instanceof AQjmsTextMessage)
            new_msg = new AQxmlJmsTextMessage((AQjmsTextMessage)msg);
          else if (msg instanceof AQjmsMapMessage)
            new_msg = new AQxmlJmsMapMessage((AQjmsMapMessage)msg);
          else if(msg instanceof AQjmsBytesMessage)
            new_msg = new AQxmlJmsBytesMessage((AQjmsBytesMessage)msg);
          else if (msg instanceof AQjmsObjectMessage)
            new_msg=new AQxmlJmsObjectMessage((AQjmsObjectMessage)msg);
          else
            AQxmlError.throwAQEx(401,"invalid jms type "+msg);

          // add the xml_msg to the response
          receive_resp.setMessage(new_msg);
        }
        q_receiver.close();
        q_sess.close();
        q_conn.close();
      }
      else // multi consumer queue
      {
        t_conn = AQjmsTopicConnectionFactory.createTopicConnection(db_conn);
        t_conn.start();
        t_sess = t_conn.createTopicSession(true, 0);

        // get topic
        jms_dest =
          (AQjmsDestination)
          serv_ctx.getJmsTopic((AQjmsSession)t_sess, cons_opt.getDestinationOwner(),
                               cons_opt.getDestinationName());
        topic = (Topic)jms_dest;
        AQxmlDebug.trace(5, "AQxmlProcessor.dequeueJmsMessages",
                         "Topic: "+jms_dest.getTopicName());
        receive_resp.setDestination(((AQjmsDestination)topic).getCompleteName());

        // create receiver

        if (selector != null)
        {
          AQxmlDebug.trace(5, "AQxmlProcessor.dequeueJmsMessages",
                        "Selector Mode: "+selector);

        }

        cons_name = cons_opt.getConsumerName();
        if (cons_name == null)
          AQxmlError.throwAQEx(427);
        else
          AQxmlDebug.trace(5, "AQxmlProcessor.dequeueJmsMessages",
                        "cons_name: "+cons_name);

        t_receiver = ((AQjmsSession)t_sess).createTopicReceiver(topic,
                                                                cons_name,
                                                                selector);
        ((AQjmsConsumer)t_receiver).setXmlReceive(true);

        // set the navigation mode
        navig_mode = cons_opt.getNavigationMode();
        AQxmlDebug.trace(5, "AQxmlProcessor.dequeueJmsMessages",
                       "Navigation Mode: "+navig_mode);

        ((AQjmsTopicReceiver)t_receiver).setNavigationMode(navig_mode);

        // set the batch size
        batch_size = cons_opt.getBatchSize();
        AQxmlDebug.trace(5, "AQxmlProcessor.dequeueJmsMessages",
                       "batch size loop: "+batch_size);
        if(transformation != null)
          ((AQjmsTopicReceiver)t_receiver).setTransformation(transformation);

        wait_time = cons_opt.getWaitTime()*1000;

        // performing receive operation
        for (i = 0; i < batch_size; i++)
        {
          AQjmsSignature sign = null;
          //get signature

          if(cons_opt.getSignature()!=null)
          {
            sign = new AQjmsSignature();
            convertxmltojmssig(cons_opt.getSignature(),sign);
          }
          //code for dequeue mode
          if(cons_opt.getDequeueMode()==1
          ||cons_opt.getDequeueMode()==2)
          {
            boolean locked=false;

            if(cons_opt.getDequeueMode()==2)
              locked=true;

            // performing browse operation
            if (wait_time == 0)
              msg = (AQjmsMessage)((AQjmsConsumer)t_receiver).
                                      browseNoWait(locked);
            else
              msg = (AQjmsMessage)((AQjmsConsumer)t_receiver).
                                      browse(wait_time,locked);
          }
          else
          {
              // performing dequeue operation
            if (wait_time == 0) {
              msg = (AQjmsMessage)t_receiver.receiveNoWait();
            } else {
              msg = (AQjmsMessage)t_receiver.receive(wait_time);
            }
          }
        //end code for dequeue mode

          if (msg == null)
            break;
          if (first_msg == null)
            first_msg = msg;

          if (msg instanceof AQjmsTextMessage)
            new_msg = new AQxmlJmsTextMessage((AQjmsTextMessage)msg);
          else if (msg instanceof AQjmsMapMessage)
            new_msg = new AQxmlJmsMapMessage((AQjmsMapMessage)msg);
          else if(msg instanceof AQjmsBytesMessage)
            new_msg = new AQxmlJmsBytesMessage((AQjmsBytesMessage)msg);
          else if (msg instanceof AQjmsObjectMessage)
            new_msg=new AQxmlJmsObjectMessage((AQjmsObjectMessage)msg);
          else
            AQxmlError.throwAQEx(401,"invalid jms type "+msg);

          // add the xml_msg to the response
          receive_resp.setMessage(new_msg);
        }
        t_receiver.close();
        t_sess.close();
        t_conn.close();
      }

      if (first_msg == null)
      {
        // timeout expired or end of fetch on a browse operation
        status_resp = new AQxmlStatusResponse(-1, 25228 , "ORA-25228 - timeout or end-of-fetch during message dequeue");
      }
      else
        status_resp = new AQxmlStatusResponse(0);

      receive_resp.setStatusResponse(status_resp);
    }
    catch (JMSException jms_ex)
    {
      try
      {
        if (q_sess != null)
          q_sess.close();
        if (t_sess != null)
          t_sess.close();
        if (q_conn != null)
          q_conn.close();
        if (t_conn != null)
          t_conn.close();
      }
      catch (Exception ex)
      {}

      SQLException sql_ex=null;
      boolean throw_ex = true;
      AQxmlDebug.traceEx(3,
                         "AQxmlProcessor.dequeueJmsMessages 2", jms_ex);

      if (first_msg != null && jms_ex.getLinkedException() != null && jms_ex.getLinkedException() instanceof SQLException)
      {
        sql_ex = (SQLException)jms_ex.getLinkedException();
        if (sql_ex.getErrorCode() == 25235)
          throw_ex = false;
      }

      if (throw_ex)
      {
        if (!is_multi_consumer)
          serv_ctx.removeJmsQueue(cons_opt.getDestinationOwner(),
                                cons_opt.getDestinationName());
        else
          serv_ctx.removeJmsTopic(cons_opt.getDestinationOwner(),
                                cons_opt.getDestinationName());

        AQxmlError.throwAQEx(406, jms_ex);
      }
      else 
      {
        status_resp = new AQxmlStatusResponse(0);
        receive_resp.setStatusResponse(status_resp);
      }
    }
    catch (AQxmlException aqxml_ex)
    {
      try
      {
        if (q_sess != null)
          q_sess.close();
        if (t_sess != null)
          t_sess.close();
        if (q_conn != null)
          q_conn.close();
        if (t_conn != null)
          t_conn.close();
      }
      catch (Exception ex)
      {}
      throw aqxml_ex;
    }

    return receive_resp;
  }

  /**
   * Calls appropriate method to perform the dequeue operation.
   * Returns corresponding response object to the caller.
   *
   * @param   client_req             The client request.
   * @return                         Appropriate response object for the request.
   * @exception AQxmlException
   */
  AQxmlDocument dequeueOperation(AQxmlSessionContext sess_ctx,
                                 AQxmlClientRequest client_req,
                                 Document resp_doc)
          throws AQxmlException
  {
    AQxmlReceiveRequest receive_req = null;
    AQxmlConsumerOption consumer_opt = null;
    AQxmlDocument server_resp = null;
    boolean is_jms_dest = false;
    AQOracleDriver aq_drv = null;
    AQSession aq_sess = null;
    AQOracleQueue aq_queue = null;
    OracleXMLUtil util=null;
    Connection db_conn=null;
    boolean is_multi_cons=false;
    AQxmlDebug.trace(4, "AQxmlProcessor.dequeueOperation",
                     "Entry");
    if ((client_req != null) && (client_req instanceof AQxmlReceiveRequest))
      receive_req = (AQxmlReceiveRequest)client_req;
    else
      AQxmlError.throwAQEx(401,"Invalid request " + client_req);

    // perform the operation

    try{
      db_conn=sess_ctx.getCurrentDBConnection();
      AQDriverManager.setCacheStmtFlag(false);
      aq_drv=new AQOracleDriver();
      aq_sess=aq_drv.createAQSession(db_conn);
      consumer_opt=receive_req.getConsumerOption();

      // look for the queue in cache
      aq_queue=(AQOracleQueue)serv_ctx.getAQQueue(aq_sess,
                               consumer_opt.getDestinationOwner(),
                               consumer_opt.getDestinationName(),true);

      is_jms_dest=isJmsDestination(aq_queue);
      if(is_jms_dest)
      {
            // perform jms operations
        is_multi_cons=aq_queue.isMultiConsumer();
        server_resp=dequeueJmsMessages(sess_ctx,receive_req,is_multi_cons);
      }
      else
      {
        // perform adt operation, create a oraclexmlutil
        util=new OracleXMLUtil(db_conn);
        server_resp=dequeueAdtMessages(receive_req,aq_queue,util,resp_doc);
      }
    }
    catch(AQException aq_ex)
    {
      AQxmlDebug.traceEx(3,
                         "AQxmlProcessor.dequeueOperation", aq_ex);
      AQxmlError.throwAQEx(436, aq_ex);
    }
    finally
    {
      // close the util object
      try
      {
        AQxmlDebug.trace(5, "AQxmlProcessor.dequeueOperation", "util.close()");
        if (util != null)
          util.close();
      }
      catch(Exception ut_ex)
      {
        AQxmlDebug.traceEx(3,"AQxmlProcessor.dequeueOperation-closeUtil", ut_ex);
        ut_ex.printStackTrace();
      }

      // close aq session and queue
      if(aq_sess!= null)
        aq_sess.close();
      if(aq_queue != null)
        aq_queue.close();
    }


    return server_resp;
  }

  /**
   * Enqueues ADT client messages to Oracle queue.
   * Returns <code>AQxmlEnqueueResponse</code> - the response object to the
   * client request that contains message ID of the enqueued messages.
   *
   * @param   sess_ctx       Current session context.
   * @param   client_req     The client request.
   * @return                 <code>AQxmlEnqueueResponse</code> -
   *                         Response document for the enqueue request.
   * @exception  AQxmlException
   */

  AQxmlDocument enqueueAdtMessages(AQxmlSessionContext sess_ctx,
                                   AQxmlClientRequest client_req)

          throws AQxmlException
  {

    AQxmlSendRequest         send_req = null;
    AQxmlPublishRequest      pub_req = null;
    AQxmlPushRequest         push_req = null;
    AQxmlProducerOption      prod_opt = null;
    AQEnqueueOption          enq_opt = null;
    AQSession                aq_sess = null;
    AQOracleQueue            queue = null;
    AQxmlEnqueueResponse     enq_resp = null;
    AQxmlStatusResponse      status_resp = null;

    Vector                   xml_msg_list = null;
    int                      i = 0;
    AQMessage                message = null;
    AQMessageProperty        msg_prop = null;
    AQObjectPayload          adtmsg_payload = null;
    AQRawPayload             rawmsg_payload = null;
    byte[]                   raw_bytes = null;
    AQxmlMessageHeader       xml_msg_hdr = null;
    STRUCT                   msg_struct = null;
    AQOracleDriver           aq_drv = null;
    String                   msg_body = null;
    OracleXMLUtil            util=null;
    String                   adt_payload=null;
    byte[]                   raw_payload=null;
    Node                     body_node=null;
    Connection               db_conn=null;
    AQAgent                  agt=null;
    AQxmlAgent               xml_agt=null;
    int                      size=0;
    Vector                  aqagent_v=null;
    AQxmlAgent[]             rcpt_list=null;
    String                   adt_pld_type=null;
    ByteArrayOutputStream   out = new ByteArrayOutputStream();
    PrintWriter             p_writer=new PrintWriter(out);
    String                  adt_node_name=null;
    ORAData                 msg_oradata=null;

    AQxmlDebug.trace(4, "AQxmlProcessor.enqueueAdtMessages",
                     "Entry");


    // extract request info
    if (client_req instanceof AQxmlSendRequest)  // Send({agent, message}*)
    {
      send_req = (AQxmlSendRequest)client_req;
      prod_opt=send_req.getProducerOption();
      enq_resp = new AQxmlSendResponse(prod_opt.getDestinationName());
      xml_msg_list = send_req.getMessageList();

    }
    else if (client_req instanceof AQxmlPublishRequest)  // PUBLISH({agent, message}*)
    {
      pub_req = (AQxmlPublishRequest)client_req;
      prod_opt=pub_req.getProducerOption();
      enq_resp = new AQxmlPublishResponse(prod_opt.getDestinationName());
      xml_msg_list = pub_req.getMessageList();
    }
    else if (client_req instanceof AQxmlPushRequest)  // PUSH({agent, message}*)
    {
      push_req = (AQxmlPushRequest)client_req;
      prod_opt=push_req.getProducerOption();
      enq_resp = new AQxmlPushResponse(prod_opt.getDestinationName());
      xml_msg_list = push_req.getMessageList();
    }
    else
      AQxmlError.throwAQEx(401, "Invalid request " + client_req);

    try
    {
      // get the connection
      db_conn = sess_ctx.getCurrentDBConnection();
      // reuse the session's OracleXMLUtil or create one
      util =sess_ctx.getXMLUtil();
      if(util==null)
      {
        sess_ctx.setXMLUtil(new OracleXMLUtil(db_conn));
        util=sess_ctx.getXMLUtil();
      }
      // look for AQ queue in the cache
      aq_drv=new AQOracleDriver();
      aq_sess=aq_drv.createAQSession(db_conn);
      queue= (AQOracleQueue) serv_ctx.getAQQueue(aq_sess,
                               prod_opt.getDestinationOwner(),
                               prod_opt.getDestinationName(), true);

      enq_resp.setDestination(queue.getCompleteName());

      // initialize enqueue option
      enq_opt = new AQEnqueueOption(prod_opt.getVisibility(), null, null);
      // set transformation
      enq_opt.setTransformation(prod_opt.getTransformation());
      size = xml_msg_list.size();
      AQxmlDebug.trace(4, "AQxmlProcessor:enqueueAdtMessages",
                      "size:"+size);

      // perform enqueue operation in a loop
      for (i=0; i < size; i++)
      {
        AQxmlDebug.trace(4, "AQxmlProcessor:enqueueAdtMessages",
                         "message:"+i);
        message = queue.createMessage(); // create new message
        msg_prop = new AQMessageProperty(); // create message property
        // get xml message

        AQxmlMessage xml_msg = (AQxmlMessage)xml_msg_list.elementAt(i);
        xml_msg_hdr = xml_msg.getHeader();
        if (xml_msg_hdr == null)
        {
                AQxmlDebug.trace(4, "AQxmlProcessor:enqueueAdtMessages",
                         "message hdr null");
                xml_msg_hdr = new AQxmlMessageHeader();
        }
        // set correlation to message property
        msg_prop.setCorrelation(xml_msg_hdr.getCorrelationID());

        // set sender id to message property
        xml_agt = xml_msg_hdr.getSenderId();
        if (xml_agt != null)
        {
          agt=(AQAgent)convertXmlAgent(xml_agt,3);
          msg_prop.setSender(agt);
        }
        rcpt_list=xml_msg_hdr.getRecipientList();
        if ((rcpt_list!=null)&&(rcpt_list.length!=0))
        {
          aqagent_v=convertToAQAgent_v(rcpt_list);
          msg_prop.setRecipientList(aqagent_v);
        }
        msg_prop.setDelay(xml_msg_hdr.getDelay());
        msg_prop.setExceptionQueue(xml_msg_hdr.getExceptionQueue());
        msg_prop.setPriority(xml_msg_hdr.getPriority());
        msg_prop.setExpiration(xml_msg_hdr.getExpiration());

        // set signature if there is any, setSignature
        if(xml_msg.getSignature()!=null)
        {
          AQjmsSignature sign=new AQjmsSignature();
          convertxmltojmssig(xml_msg.getSignature(),sign);
          msg_prop.setSignature(sign);
        }

        if (queue.getPayloadType()==2)
        {
          // set raw payload
          raw_payload=((AQxmlRawMessage)xml_msg_list.elementAt(i)).getBytes();
          AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessages",
                       "Raw Payload: "+raw_payload);
        }
        else
        // set Adt payload
        {
          // get doc from the xml message
          body_node=((AQxmlAdtMessage)xml_msg_list.elementAt(i)).getBodyNode();
          // for dump the doc into ByteArrayOutStream
          try
          {
                  ((XMLNode)body_node).print(p_writer);
          }
          catch (Exception ex)
          {
                  AQxmlDebug.traceEx(3, "AQxmlProcessor.enqueueAdtMessages",
                         ex);
          }
          adt_payload=out.toString();
          out.reset();
          AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessages",
                        "Adt Payload: "+adt_payload);
        }

        // check if there is payload and process it

        if (adt_payload != null)
        {
          msg_body=adt_payload;
          if(prod_opt.getTransformation()!=null)
            adt_pld_type= sess_ctx.getTransfxmSrc(prod_opt
                          .getTransformation());
          else
            adt_pld_type=queue.getObjectPayloadType();
          AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessages",
                        "adt_pld_type: "+adt_pld_type);
          AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessages",
                        "msg_body\n"+msg_body);

          // populate adt object Payload
          adtmsg_payload = message.getObjectPayload();
          if (adt_pld_type.equalsIgnoreCase("SYS.XMLType"))  // if XMLType
          {
                  AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessages",
                                "before createXML");
            XMLType t=XMLType.createXML(db_conn,msg_body);
            AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessages",
                                "after createXML");
            adtmsg_payload.setPayloadData(t);
          }
          else if (adt_pld_type.equalsIgnoreCase("SYS.ANYDATA"))   // ANYDATA
          {
                  adt_node_name=((XMLElement)body_node).getLocalName();
                  AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessages",
                                "adt_node_name"+adt_node_name);
                  msg_struct = util.getStructFromXML(msg_body,adt_node_name);
                  adtmsg_payload.setPayloadData(msg_struct);
          }
          else
          {
            msg_struct = util.getStructFromXML(msg_body,adt_pld_type);
            adtmsg_payload.setPayloadData(msg_struct);
          }
        }
        else if(raw_payload!= null)
        {
          // check if raw payload is set
          rawmsg_payload = message.getRawPayload();
          rawmsg_payload.setStream(raw_payload,raw_payload.length);
        }
        else
          AQxmlError.throwAQEx(401,
                               "message body cannot be null");

        // set the message properties of the AQMessage
        message.setMessageProperty(msg_prop);

        AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessages", "before enqueue");
        queue.enqueue(enq_opt, message);
        AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessage", "after enqueue");

        enq_resp.setMessageId(RepConversion.bArray2String(message.getMessageId()));
        AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessage", "after set message id");
        status_resp = new AQxmlStatusResponse(0);
        enq_resp.setStatusResponse(status_resp);
        AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessage", "after set status");
      }

    }
    catch (AQException aq_ex)   // catch AQ exception
    {
      AQxmlDebug.traceEx(3, "AQxmlProcessor.enqueueAdtMessage",
                         aq_ex);
      AQxmlError.throwAQEx(436, aq_ex);
    }
    catch(SQLException sql_ex)
    {
            AQxmlDebug.traceEx(3, "AQxmlProcessor.enqueueAdtMessage-sqlex",
                         sql_ex);
            AQxmlError.throwAQEx(410, sql_ex);
    }
    finally
    {
      if(aq_sess!=null)
        aq_sess.close();
      if (queue != null)  // if queue is not null
      {
        queue.close();         // close it
      }
    }

    AQxmlDebug.trace(5, "AQxmlProcessor.enqueueAdtMessages", "Exit");

    return enq_resp;

  }

  /**
   * Calls approprite method to perform the enqueue operation and returns the
   * corresponding response object.
   *
   * @param   client_req                        The client request.
   * @return                                    Appropriate response object for the
   *                                            request.
   * @exception AQxmlException
   */
  AQxmlDocument enqueueOperation(AQxmlSessionContext sess_ctx,
                                 AQxmlClientRequest client_req)
          throws AQxmlException
  {
    AQxmlSendRequest       send_req = null;
    AQxmlPublishRequest    pub_req = null;
    AQxmlPushRequest       push_req = null;
    AQjmsMessage[]         jms_msg_list = null;

    AQxmlDocument server_resp = null;
    int i = 0;

    boolean jms_type = false;

    AQxmlDebug.trace(4, "AQxmlProcessor.enqueueOperation",
                     "Entry");

    // extract request info
    if (client_req instanceof AQxmlSendRequest)  // SEND({Agent,Message}*)
      send_req = (AQxmlSendRequest)client_req;
    else if (client_req instanceof AQxmlPublishRequest)  // PUBLISH({Agent,Message}*
      pub_req = (AQxmlPublishRequest)client_req;
    else if (client_req instanceof AQxmlPushRequest)     // PUSH({Agent,Message}*
    {
      push_req = (AQxmlPushRequest)client_req;
      server_resp = pushMessages(sess_ctx, push_req);
      return server_resp;
    }
    else
      AQxmlError.throwAQEx(401,"Invalid request " + client_req);

    // to determine if JMS or AQ queue
    jms_type = ((AQxmlEnqueueRequest)client_req).isJmsRequest();

    if (jms_type)  // JMS
    {
      if(send_req!= null)
        server_resp = sendJmsMessages(sess_ctx, send_req);
      else
        server_resp = publishJmsMessages(sess_ctx, pub_req);

    }
    else
    {
      server_resp = enqueueAdtMessages(sess_ctx, client_req);
    }

    return server_resp;
  }

  AQjmsAgent[] genJmsRcptList(AQxmlAgent[] x_agent_list )
   throws AQxmlException
  {
    int len=0;
    AQjmsAgent[] jms_agent_list=null;
    len=x_agent_list.length;
    if(len ==0)
      return null;
    jms_agent_list= new AQjmsAgent[len];

    for(int i=0;i<len;i++)
    {
      jms_agent_list[i]=(AQjmsAgent)convertXmlAgent(x_agent_list[i], 1);
    }
    return jms_agent_list;    // agent list
  }

 /**
   * This method generates the <code>AQxmlDocument</code> for the
   * type info response of the requested queue.
   *
   * @param sess_ctx    The current session context.
   * @param client_req  The client request.
   * @exception AQxmlException
   * @return Generated AQxmlDocument object for the received request.
   */
  AQxmlDocument getQueueTypeOperation(AQxmlSessionContext sess_ctx,
                                          AQxmlClientRequest client_req)
        throws AQxmlException

  {
    AQxmlTypeInfoRequest             qtyp_req = null;
    AQxmlTypeInfoResponse             qtyp_resp = null;

    AQxmlStatusResponse    status_resp = null;
    Connection             db_conn = null;
    String                 queue = null;
    String                 schema = null;
    String                 name = null;
    OracleCallableStatement tistmt = null;
    ResultSet              rset = null;
    int                    result_code =0;
    byte[]                 toid = null;
    int                    version=0;
    byte[]                 tds=null;
    boolean                gettds=true;
    int i;

    AQxmlDebug.trace(4, "AQxmlProcessor.getSequenceNumOperation",
                     "Entry");

      // extract request info
      qtyp_req = (AQxmlTypeInfoRequest)client_req;
      if (qtyp_req == null)
              AQxmlError.throwAQEx(401,"queue_type  = null");
      queue=qtyp_req.getQueue();

      // get the schema & the queue name

      for (i=0;i<queue.length() && queue.charAt(i) != '.' ; i++);
      if (i == queue.length())
        AQxmlError.throwAQEx(414);
      schema=queue.substring(0,i);
      name=queue.substring(i+1);

      AQxmlDebug.trace(4, "AQxmlProcessor.getSequenceNumOperation",
                       "schema.queue"+schema+'.'+ name);
      try
      {
        db_conn = sess_ctx.getCurrentDBConnection();
        // get the type info of the queue

        tistmt = (OracleCallableStatement) db_conn.prepareCall
                ("begin sys.dbms_aqadm.get_type_info(?, ?, true, ? , ? , ?, ? ); end; ");

          tistmt.setString(1, schema);
          tistmt.setString(2, name);
          tistmt.registerOutParameter(3, Types.INTEGER);
          tistmt.registerOutParameter(4, Types.BINARY);
          tistmt.registerOutParameter(5, Types.NUMERIC);
          tistmt.registerOutParameter(6, Types.BINARY);
          //execute the statement
          rset = tistmt.executeQuery();
          // get the result
          result_code= tistmt.getInt(3);
          AQxmlDebug.trace(4, "AQxmlProcessor.getSequenceNumOperation",
                       "return code "+result_code);
          if (result_code == 0)
          {
                  toid = tistmt.getBytes(4);
                  version = tistmt.getInt(5);
                  tds=tistmt.getBytes(6);
          }
          AQxmlDebug.trace(4, "AQxmlProcessor.getSequenceNumOperation",
                       "toid "+toid);

      // Construct the status response
      status_resp = new AQxmlStatusResponse(0);
      }
      catch (SQLException sql_ex)
      {
              AQxmlDebug.traceEx(3, "AQxmlProcessor.getQueueTypeOperation-sql_ex", sql_ex);
              AQxmlError.throwAQEx(410, sql_ex);
      }
      finally
      {
        try
        {
          if (rset != null)
            rset.close();
          if (tistmt != null)
            tistmt.close();
        }
        catch (Exception ex) {}
      }


    // Construct the type info response
      if(toid==null)
        qtyp_resp =
              new AQxmlTypeInfoResponse(queue, String.valueOf( result_code), null, "0", null);
      else
        qtyp_resp =
              new AQxmlTypeInfoResponse(queue, String.valueOf( result_code), RepConversion.bArray2String(toid), String.valueOf(version), RepConversion.bArray2String(tds));

      qtyp_resp.setStatusResponse(status_resp);
    return qtyp_resp;
  }


  /**
   * This method generates the <code>AQxmlDocument</code> for the
   * returned sequence number response.
   *
   * @param sess_ctx    The current session context.
   * @param client_req  The client request.
   * @exception AQxmlException
   * @return Generated AQxmlDocument object for the received request.
   */

  AQxmlDocument getSequenceNumOperation(AQxmlSessionContext sess_ctx,
                                          AQxmlClientRequest client_req)
        throws AQxmlException

  {
    AQxmlSequenceNumRequest             seq_req = null;
    AQxmlSequenceNumResponse             seq_resp = null;
    AQxmlStatusResponse    status_resp = null;
    Connection             db_conn = null;
    Statement              seq_stmt = null;
    Integer                qid=null;
    String                 dblink=null;
    int                    sequence_num=0;
    OracleCallableStatement pstmt=null;

    AQxmlDebug.trace(4, "AQxmlProcessor.getSequenceNumOperation",
                     "Entry");

      // extract request info
      seq_req = (AQxmlSequenceNumRequest)client_req;
      if (seq_req == null)
              AQxmlError.throwAQEx(401,"sequence_req = null");
      qid=new Integer(seq_req.getQid());
      dblink=seq_req.getDatabaseLink();

      try
      {
              db_conn = sess_ctx.getCurrentDBConnection();

             // get the queue_sequence_num
             AQxmlDebug.trace(4, "AQxmlProcessor.getSequenceNumOperation:",qid.toString());
             AQxmlDebug.trace(4, "AQxmlProcessor.getSequenceNumOperation:",dblink);

            pstmt = (OracleCallableStatement) db_conn.prepareCall(
                              "begin sys.dbms_aqjms.aq$_get_prop_stat(? ," +
                              "? ," +
                              "? ); end;");

        		pstmt.setObject(1, new Integer(qid.intValue()), Types.INTEGER);
            pstmt.setString(2, dblink);
        		pstmt.registerOutParameter(3, Types.INTEGER);
            //execute the statement
            pstmt.executeQuery();

            // get the result

            sequence_num= pstmt.getInt(3);

      // Construct the status response
        status_resp = new AQxmlStatusResponse(0);
      }
      catch (SQLException sql_ex)
      {
              AQxmlDebug.traceEx(3, "AQxmlProcessor.getSequenceNumOperation-sql_ex", sql_ex);
              AQxmlError.throwAQEx(410, sql_ex);
      }
      finally
      {
        try
        {
          if (pstmt != null)
            pstmt.close();
        }
        catch (Exception ex) {}
      }



      // Construct the sequence number response
        seq_resp =
              new AQxmlSequenceNumResponse( qid.toString(),
                                            dblink,
                                            String.valueOf(sequence_num));


      seq_resp.setStatusResponse(status_resp);
    return seq_resp;
  }

  /**
   * Returns the servlet context for this <code>AQxmlProcessor</code>.
   *
   * @return Servlet context for this <code>AQxmlProcessor</code>.
   */
  AQxmlServContext getServletContext()
  {
    return serv_ctx;
  }

  /**
   * Returns the associated driver for converting between
   * <code>org.w3c.dom.Document</code> and
   * <code>AQxmlDocument</code> objects.
   *
   * @return The <code>AQxmlDriver</code> associated with the current
   * <code>AQxmlProcessor</code>
   */
  AQxmlDriver getXmlDriver()
  {
    return driver;
  }

  /**
   * Invokes after-AQ-operations callback method specified by the user
   * to do post-AQ-operational processing.
   *
   * @param user_cbk          User callback class that implements callback
   *                          methods.
   * @param request           The servlet request object.
   * @param response          The servlet response object .
   */
  void invokeAfterAQCallback(AQxmlCallback user_cbk,
                             HttpServletRequest request,
                             HttpServletResponse response,
                             AQxmlCallbackContext ucb_ctx
                            )
  {
    Connection db_conn = ucb_ctx.getDBConnection();
    boolean  old_state = false;
    AQxmlDebug.trace(5,"AQxmlProcessor.invokeAfterAQCallback",
                     "entry");
    try
    {
      if (db_conn != null)
      {
        old_state  =  ((OracleConnection)db_conn).getUsingXAFlag();

        AQxmlDebug.trace(5,"AQxmlProcessor.invokeAfterAQCallback",
                    "old_state "+old_state);
        ((OracleConnection)db_conn).setUsingXAFlag(true);
      }
      else
        AQxmlDebug.trace(5,"AQxmlProcessor.invokeAfterAQCallback",
                    "db_conn=null");

      user_cbk.afterAQOperation(request, response, ucb_ctx);
    }
    catch (Exception ex)
    {
      AQxmlDebug.traceEx(1,
                           "AQxmlProcessor.invokeAfterAQCallback-exception", ex);
    }
    catch (Error err)
    {
      AQxmlDebug.traceErr(1,
                           "AQxmlProcessor.invokeAfterAQCallback-error", err);
    }

    if (db_conn != null)
    {
        ((OracleConnection)db_conn).setUsingXAFlag(old_state);
    }
  }

  /**
   * Invokes the before-AQ-operations callback method specified by the user
   * to do pre-AQ-operational processing.
   *
   * @param user_cbk          User callback class that implements callback
   *                          methods.
   * @param request           The servlet request object.
   * @param response          The servlet response object .
   */
  void invokeBeforeAQCallback(AQxmlCallback user_cbk,
                             HttpServletRequest request,
                             HttpServletResponse response,
                             AQxmlCallbackContext ucb_ctx
                            )
  {
    Connection db_conn = ucb_ctx.getDBConnection();
    boolean  old_state = false;
    AQxmlDebug.trace(5,"AQxmlProcessor.invokeBeforeAQCallback",
                     "entry");
    try
    {
      if (db_conn != null)
      {
          old_state  =  ((OracleConnection)db_conn).getUsingXAFlag();
          AQxmlDebug.trace(5,"AQxmlProcessor.invokeBeforeAQCallback",
                        "old_state "+old_state);
          ((OracleConnection)db_conn).setUsingXAFlag(true);
      }
      else
        AQxmlDebug.trace(5,"AQxmlProcessor.invokeBeforeAQCallback",
                        "db_conn=null");
      user_cbk.beforeAQOperation(request, response, ucb_ctx);
    }
    catch (Exception ex)
    {
      AQxmlDebug.traceEx(1,
                           "AQxmlProcessor.invokeBeforeAQCallback-exception", ex);
    }
    catch (Error err)
    {
      AQxmlDebug.traceErr(1,
                           "AQxmlProcessor.invokeBeforeAQCallback-error", err);
    }
    if (db_conn != null)
    {
        ((OracleConnection)db_conn).setUsingXAFlag(old_state);
    }
  }

  /**
   * Returns true if the queue payload is one of the JMS message types.
   */
  boolean isJmsDestination(AQOracleQueue aq_queue)
          throws AQException
  {
    String ptype=null;
    if(aq_queue.getPayloadType()==2)
      return false;

    ptype=aq_queue.getObjectPayloadType();
    if(ptype.equalsIgnoreCase("SYS.AQ$_JMS_TEXT_MESSAGE")
            ||ptype.equalsIgnoreCase("SYS.AQ$_JMS_BYTES_MESSAGE")
            ||ptype.equalsIgnoreCase("SYS.AQ$_JMS_MAP_MESSAGE")
            ||ptype.equalsIgnoreCase("SYS.AQ$_JMS_OBJECT_MESSAGE")
            ||ptype.equalsIgnoreCase("SYS.AQ$_JMS_STREAM_MESSAGE"))
      return true;
    else
      return false;
  }

  /**
   * Generates array of <code>AQxmlDocument</code> from <code>AQxmlProcessor</code>,
   * each of which contains the corresponding incoming client requests.
   * Retrieves either enqueued message ID (for every successful enqueue operation
   * requested) or dequeued messages (for every dequeue request as specified by
   * the incoming request).
   *
   * <p> If the client specifies callback methods in his/her respective services
   * on the servlet, which implement the interface <code>AQxmlCallback</code>,
   * then this call back method is invoked before and after the process of
   * performing the requested AQ operation.  This method is invoked more than
   * once if there are more than one incoming client requests.
   *
   * <p> Generates the enqueue response document for the incoming send request,
   * if the operation succeeds
   * </br> OR </br>
   * generates an exception response document for the incoming send request,
   * if the operation fails.
   *
   * <p> The array of <code>AQxmlDocument</code>
   * is then converted to a single <code>Document</code> response by the
   * driver class.  Finally, this response document is sent back to the client.
   *
   * @param  sess_ctx         Current session context.
   * @param  aq_xml_doc       <code>AQxmlDocument</code> corresponding to the
   *                          incoming request.
   * @param  source_doc       Client request in the form of a
   *                          <code>Document</code> object
   * @param  resp_doc         The response document in which the DTD must be
   *                          inserted (required for dequeue functions).
   * @param  user_cbk         User callback class.
   * @param  request          The servlet request object.
   * @param  response         The servlet response object .
   * @param  xsl_proc_instr   The procssing instruction for XSLT style sheet that
   *                          needs to be inseted in the response returned to
   *                          the client (if any).
   * @param  ucb_ctx          Callback context object that is passed between before
   *                          and after callback methods.
   * @exception AQxmlException
   * @exception IOException
   */
  AQxmlDocument performAQoperations(AQxmlSessionContext sess_ctx,
                                AQxmlDocument aq_xml_doc,
                                Document source_doc,
                                Document resp_doc,
                                AQxmlCallback user_cbk,
                                HttpServletRequest request,
                                HttpServletResponse response,
                                String xsl_proc_instr,
                                AQxmlCallbackContext ucb_ctx)
              throws  AQxmlException, IOException
  {
    AQxmlDocument retDoc = null;
   AQxmlCommitRequest auto_commit=null;
   AQxmlDocument temp_doc=null;

    PrintWriter writer = null;

    AQxmlDebug.trace(4, "AQxmlProcessor.performAQoperations",
                     "Entry");
    if ( request != null && user_cbk != null)
    {
      // set the connection attr
      ucb_ctx.setDBConnection(sess_ctx.getCurrentDBConnection());

      // Invoke the callback routine
      invokeBeforeAQCallback(user_cbk, request, response, ucb_ctx);
    }

    if(  (aq_xml_doc instanceof AQxmlSendRequest)
      || (aq_xml_doc instanceof AQxmlPublishRequest)
       || (aq_xml_doc instanceof AQxmlPushRequest))
    {
      // ENQUEUE
      retDoc = enqueueOperation(sess_ctx, (AQxmlClientRequest)aq_xml_doc);
    }
    else if (aq_xml_doc instanceof AQxmlReceiveRequest)
    {
      // DEQUEUE
      retDoc = dequeueOperation(sess_ctx, (AQxmlClientRequest)aq_xml_doc, resp_doc);
    }
    else if (   (aq_xml_doc instanceof AQxmlCommitRequest)
              || (aq_xml_doc instanceof AQxmlRollbackRequest))
    {
      // COMMIT or ROLLBACK
      retDoc = comOrRbOperation(sess_ctx, (AQxmlClientRequest)aq_xml_doc);
    }
    else if (aq_xml_doc instanceof AQxmlRegisterRequest)
    {
      // REGISTER
      retDoc = registerOperation(sess_ctx, (AQxmlClientRequest)aq_xml_doc);
    }
    else if (aq_xml_doc instanceof AQxmlSequenceNumRequest)
    {
      // GET SEQUENCE NUMBER

      retDoc = getSequenceNumOperation(sess_ctx, (AQxmlClientRequest)aq_xml_doc);
    }
    else if (aq_xml_doc instanceof AQxmlTypeInfoRequest)
    {
      // GET TYPE INFO

      retDoc = getQueueTypeOperation(sess_ctx, (AQxmlClientRequest)aq_xml_doc);
    }
    else
    {
      // invalid document definition
      AQxmlDebug.trace(3, "AQxmlProcessor.performaqoperations",
                       "doc: "+aq_xml_doc);

      AQxmlError.throwAQEx(401,"Invalid doc " + aq_xml_doc);

    }
    AQxmlDebug.trace(5, "AQxmlProcessor.performAQOperations",
                     "Ret Doc: "+retDoc);
    if ( request != null && user_cbk != null)
        {
          ucb_ctx.setServerResponseDoc(retDoc);
          // invoke after AQ operations callback method
          invokeAfterAQCallback(user_cbk, request, response, ucb_ctx);
        }

    if (((AQxmlClientRequest)aq_xml_doc).getAutoCommit()&& !(aq_xml_doc instanceof AQxmlCommitRequest) )
   {
      auto_commit = new AQxmlCommitRequest();
      temp_doc = comOrRbOperation(sess_ctx, auto_commit);
   }
    AQxmlDebug.trace(4, "AQxmlProcessor.performaqoperations: ",
                     "exit");

    return retDoc;
  }

  static void processEmailMessage(AQxmlDataSource aq_ds,
                             String email_user,
                             StringReader request_stream,
                             OutputStream response_stream,
                             String xsl_proc_instr
                            ) throws IOException,AQxmlException
  {
    AQxmlProcessor aq_proc = null;
    AQxmlIdapConverter conv = null;
    AQxmlDocument[] aqdocs = null;
    Document responseDoc = null;
    AQxmlDocument[] retDocs = null;
    AQxmlDriver driver = null;
    Document dom_doc = null;

    HttpSession http_sess = null;
    AQxmlServContext serv_ctx=null;
    AQxmlSessionContext sess_ctx=null;
    AQxmlAuthContext    auth_ctx=null;
    String user=null;
    PrintWriter writer=null;
    int fault_code=110;

    ProcessingInstruction pinstr =null;
    AQxmlSessionMgr            sess_mgr = null;
    String[]                   own_queue = new String[2];
    int                       oper;
    String                    uname;
    boolean  abort_op=false;
    

    try {
       AQxmlDebug.trace(4,
                    "AQxmlProcessor.processEmailMessage", "Entry");

    if (email_user == null)
      AQxmlError.throwAQEx(401, "email_user = null");

    if (aq_ds == null)
      AQxmlError.throwAQEx(401, "data source = null");

    if ( request_stream == null || response_stream == null)
      AQxmlError.throwAQEx(401,"request/response = null");

    // create response document for XML translation
    responseDoc = new XMLDocument();

    serv_ctx=new AQxmlServContext(aq_ds);

    aq_proc = new AQxmlProcessor(serv_ctx);

    // create the client and session context

    auth_ctx = new AQxmlAuthContext(email_user);
    sess_ctx = new AQxmlSessionContext(auth_ctx,aq_proc);

    driver =new AQxmlDriver();
    dom_doc =driver.parseDocument(request_stream, serv_ctx);

    // create AQxmlDocument from Document
    aqdocs =driver.generateAQxmlDocument(dom_doc, serv_ctx);
    // create an array to hold the response documents
    retDocs = new AQxmlDocument[aqdocs.length];
    fault_code=100;

    sess_mgr = new AQxmlSessionMgr();
    for(int i=0;i<aqdocs.length;i++)
    {
      if(aqdocs[i]==null)
        break;
         try {

           // resolve LDAP specified queue name
           aq_proc.resolveLdapQAlias(aqdocs[i]);

           if (sess_ctx.getCurrentDBConnection() == null)
           {
                // initialize the session context
                sess_mgr.initializeUserSession(serv_ctx, sess_ctx, aq_proc, aqdocs[i]);
           }
           else
          // same user session
          {
                oper = -1;
                uname = null;
                oper = sess_mgr.getUserOperation(aqdocs[i], own_queue);
                auth_ctx  = sess_ctx.getAuthContext();
                uname = auth_ctx.getDBUser(serv_ctx, own_queue[0], own_queue[1],
                                           oper, auth_ctx.getCurrentDbUser());

                if (!uname.equalsIgnoreCase(auth_ctx.getCurrentDbUser()))
                {
                  // detach the current user
                  AQxmlDebug.trace(4, "AQxmlProcessor.processMessage: cannot reuse",
                                   " old user:"+auth_ctx.getCurrentDbUser()+ " new user:"+uname);

                  sess_mgr.detachUserSession(serv_ctx, sess_ctx, aq_proc, null);

                  // initialize the session with a new connection & a new user
                  // but same client id
                  sess_mgr.initializeUserSession(serv_ctx, sess_ctx, aq_proc,
                    aqdocs[i], uname);

                }
                else
                          // RESUSE existing connection & user for subsequent operation
                AQxmlDebug.trace(4, "AQxmlProcessor.processMessage: reuse ",uname);
          }

          retDocs[i] = aq_proc.performAQoperations(sess_ctx,
                                         aqdocs[i],
                                         dom_doc,
                                         responseDoc,
                                         null, //no callback
                                         null, //no request
                                         null, //no response
                                         xsl_proc_instr,
                                         null); //no callback ctx
        }
      catch (AQxmlException aqxml_ex)
      {
          AQxmlDebug.traceEx(4,
                          "AQxmlProcessor.processEmailMessage", aqxml_ex);
          abort_op=true;
          retDocs[i] = createExceptionResponse(aqxml_ex, fault_code);
      }

      catch (SQLException sql_ex)
      {
         abort_op=true;
          AQxmlDebug.traceEx(4,
                          "AQxmlProcessor.processMessage", sql_ex);
          sql_ex.printStackTrace();
      }
    if(abort_op)
      break;
    }
     AQxmlDebug.trace(5, "AQxmlProcessor.processMessage",
                     "Response Doc: "+responseDoc);
      // convert the retDoc array into DOM document

      if (retDocs != null)
      {

        setStylesheetInResponse(responseDoc, null, xsl_proc_instr);

        driver.generateDOMDocument(retDocs,responseDoc,serv_ctx);

          // print the response document out
          AQxmlDebug.trace(5, "AQxmlProcessor.processEmailMessage",
                           "print to stream");
          //print to the response stream
          ((oracle.xml.parser.v2.XMLDocument)responseDoc).print(response_stream);
      }
      }
    catch (IOException io_ex)
    {
          AQxmlDebug.traceEx(3, "AQxmlProcessor.processMessage-ex2",io_ex);
          throw io_ex;
    }
    catch (AQxmlException aqxml_ex)
    {
          AQxmlDebug.traceEx(3, "AQxmlProcessor.processMessage-genxml-ex",aqxml_ex);
          throw aqxml_ex;
    }

  finally
  {
    if(sess_mgr != null)
      sess_mgr.detachUserSession(serv_ctx, sess_ctx, aq_proc,
                                   null);
  }

  }


  /**
   * Processes incoming raw application message and returns
   * &quot;application/xml&quot; type response to the client.
   *
   * <p> Parses the incoming &quot;application/xml&quot; type request to create
   * an array of <code>AQxmlDocument</code>, which are respective AQxmlDocument
   * objects corresponding to each individual incoming client requests.
   * Retrieves either enqueued message IDs (for every successful enqueue operation
   * requested) or dequeued messages (for every dequeue request as specified by
   * the incoming request).
   *
   * <p> If the client specifies callback methods in his/her respective services
   * on the servlet, which implement the interface <code>AQxmlCallback</code>,
   * then this call back method is invoked before and after the process of
   * performing the requested AQ operation.  This method is invoked more than
   * once if there are more than one incoming client requests.
   *
   * <p> Generates the enqueue response document for the incoming send request,
   * if the operation succeeds
   * </br> OR </br>
   * generates an exception response document for the incoming send request,
   * if the operation fails.
   *
   * <p> The array of <code>AQxmlDocument</code>
   * is then converted to a single <code>Document</code> response by the
   * driver class.  Finally, this response document is sent back to the client.
   *
   * @param request             The servlet request object.
   * @param response            The servlet response object .
   * @param user_cbk            User callback class that implements callback
   *                            methods.
   * @param xsl_proc_instr      The procssing instruction for XSLT style sheet that
   *                            needs to be inseted in the response returned to
   *                            the client (if any).
   * @exception IOException
   */
  void processMessage(HttpServletRequest request,
                      HttpServletResponse response,
                      AQxmlCallback user_cbk,
                      String xsl_proc_instr
                     ) throws IOException,AQxmlException
  {
    AQxmlIdapConverter conv = null;
    AQxmlDocument[] aqdocs = null;
    AQxmlDocument[] retDocs = null;
    Document responseDoc = null;
    Document dom_doc = null;

    HttpSession http_sess = null;
    AQxmlSessionContext sess_ctx=null;
    AQxmlAuthContext    auth_ctx=null;
    String user=null;
    PrintWriter writer=null;
    int fault_code=110;

    ProcessingInstruction pinstr =null;
    AQxmlCallbackContext callback_ctx=null;
    AQxmlSessionMgr            sess_mgr = null;
    String[]                   own_queue = new String[2];
    int                       oper;
    String                    uname;
    boolean  abort_op=false;

    try
    {
      AQxmlDebug.trace(4, "AQxmlProcessor.processMessage", "Entry");

      // create response document for XML translation
      responseDoc =new oracle.xml.parser.v2.XMLDocument();

      // check if the driver is set
      if (driver == null)
        driver = new AQxmlDriver();

      // parse the incoming document to DOM doc
      dom_doc =driver.parseDocument(request, this.serv_ctx);

      // create AQxmlDocument from Document
      aqdocs =driver.generateAQxmlDocument(dom_doc, this.serv_ctx);

      fault_code=100;
      // get the existing HTTP session
      http_sess = request.getSession(false);
      if(http_sess==null)
      {
        AQxmlDebug.trace(3,"AQxmlProcessor.processMessage","http_sess=null");
        AQxmlError.throwAQEx(401,"http_sess=null");
      }
      sess_ctx = (AQxmlSessionContext)http_sess.getValue("AQxmlSessionContext");

      response.setContentType("text/xml");

      sess_mgr = new AQxmlSessionMgr();

      // create an array to hold the response documents
      retDocs = new AQxmlDocument[aqdocs.length];

      // initialize the Callback Context object to be passed between
      //different callback methods
      callback_ctx = new AQxmlCallbackContext(dom_doc, null,
                                              xsl_proc_instr);

      // Loop through each AQxmlDocument
      for (int i=0;i<aqdocs.length;i++)
      {
        if(aqdocs[i]==null)
          break;
        try
        {
          // resolve LDAP specified queue name
          resolveLdapQAlias(aqdocs[i]);

          if (sess_ctx.getCurrentDBConnection() == null)
             // initialize the session context
             sess_mgr.initializeUserSession(this.serv_ctx, sess_ctx,
                                          this, aqdocs[i]);
          else
          // same user session
          {
                oper = -1;
                uname = null;
                oper = sess_mgr.getUserOperation(aqdocs[i], own_queue);
                auth_ctx  = sess_ctx.getAuthContext();
                uname = auth_ctx.getDBUser(this.serv_ctx, own_queue[0], own_queue[1],
                                          oper, auth_ctx.getCurrentDbUser());

                if (!uname.equalsIgnoreCase(auth_ctx.getCurrentDbUser()))
                {
                  // detach the current user
                  AQxmlDebug.trace(4, "AQxmlProcessor.processMessage: cannot reuse",
                                   " old user:"+auth_ctx.getCurrentDbUser()+ " new user:"+uname);

                  sess_mgr.detachUserSession(this.serv_ctx, sess_ctx, this, null);

                  // initialize the session with a new connection & a new user
                  // but same client id
                  sess_mgr.initializeUserSession(this.serv_ctx, sess_ctx, this,
                    aqdocs[i], uname);

                }
                else
                          // RESUSE existing connection & user for subsequent operation
                AQxmlDebug.trace(4, "AQxmlProcessor.processMessage: reuse ",uname);
          }
          retDocs[i] = performAQoperations(sess_ctx,
                                         aqdocs[i],
                                         dom_doc, responseDoc,
                                         user_cbk, request, response,
                                         xsl_proc_instr, callback_ctx);
        }
        catch (AQxmlException aqxml_ex)
        {
          AQxmlDebug.traceEx(4,
                          "AQxmlProcessor.processMessage", aqxml_ex);

          retDocs[i] = createExceptionResponse(aqxml_ex, fault_code);

          // invoke after callback if specified
          if ( request != null && user_cbk != null && sess_ctx!=null)
          {
            // set the connection attr
            callback_ctx.setDBConnection(sess_ctx.getCurrentDBConnection());
            callback_ctx.setServerResponseDoc(retDocs[i]);
            // invoke after AQ operations callback method
            invokeAfterAQCallback(user_cbk, request,
                                   response, callback_ctx);
          }
          abort_op=true;
        }
        catch (SQLException sql_ex)
        {
          abort_op=true;
          AQxmlDebug.traceEx(4,
                          "AQxmlProcessor.processMessage", sql_ex);
          sql_ex.printStackTrace();
          try
          {
            AQxmlError.throwAQEx(410, sql_ex);
          }
          catch (AQxmlException sql_aqxml_ex)
          {
            retDocs[i] = createExceptionResponse(sql_aqxml_ex, fault_code);
          }
        }
        if(abort_op)
          break;
      }

      AQxmlDebug.trace(5,"AQxmlProcessor.processMessage",
                       "after perfAQoper-2");
      // write the response unless the user callback overrides it

      if ((callback_ctx != null && (callback_ctx.getOverrideAQResponseFlag() == false))
           || callback_ctx == null)
      {
        setStylesheetInResponse(responseDoc, callback_ctx, xsl_proc_instr);

        driver.generateDOMDocument(retDocs, responseDoc,this.serv_ctx);
        // print the response document out
        writer = response.getWriter();
         AQxmlDebug.trace(5, "AQxmlProcessor.processMessage",
                           "print to stream-2");

        //print to the servlet response writer
        ((oracle.xml.parser.v2.XMLDocument)responseDoc).print(writer);
      }
    }
    catch (IOException io_ex)
    {
          AQxmlDebug.traceEx(3, "AQxmlProcessor.processMessage-ex2",io_ex);
          throw io_ex;
    }
    catch (AQxmlException aqxml_ex)
    {
          AQxmlDebug.traceEx(3, "AQxmlProcessor.processMessage-genxml-ex",aqxml_ex);
          throw aqxml_ex;
    }

  finally
  {
    if(sess_mgr != null)
        sess_mgr.detachUserSession(this.serv_ctx, sess_ctx, this,
                                   null);
    setServletContext(null);
  }

  }

  /**
   * Processes incoming email message and returns
   * &quot;application/xml&quot; type response to the output stream.
   *
   * <p> Parses the request stream to create an array of <code>AQxmlDocument</code>,
   * which are respective <code>AQxmlDocument</code> objects corresponding to
   * each individual incoming email requests.
   * Retrieves either enqueued message IDs (for every successful enqueue operation
   * requested) or dequeued messages (for every dequeue request as specified by
   * the incoming email request).
   *
   * <p> Generates the enqueue response document for the incoming send request,
   * if the operation succeeds
   * </br> OR </br>
   * generates an exception response document for the incoming send request,
   * if the operation fails.
   *
   * <p> The array of <code>AQxmlDocument</code>
   * is then converted to a single <code>Document</code> response by the
   * driver class.  Finally, this <code>Document</code> response is printed
   * to the response stream.
   *
   * @param   aq_ds            Data source defining Queue.
   * @param   aq_agent         User of the email request.
   * @param   request_stream   Email request stream.
   * @param   response_stream  Response stream.
   * @param   xsl_proc_instr   The procssing instruction for XSLT style sheet that
   *                           needs to be inseted in the response returned to
   *                           the client (if any).
   * @exception IOException
   */
  static void processMessage(AQxmlDataSource aq_ds,
                              String aq_agent,
                              StringReader request_stream,
                              OutputStream response_stream,
                              String xsl_proc_instr
                              )
                      throws IOException,AQxmlException
  {
    processEmailMessage(aq_ds,aq_agent,request_stream, response_stream,xsl_proc_instr);
  }

  /**
   * This method publishes JMS messages to Oracle Topic.
   *
   * @param            sess_ctx           The current session context.
   * @param            enq_req            Client's enqueue request object.
   * @return                              <code>AQxmlEnqueueResponse</code> object.
   * @exception AQxmlException
   */
  AQxmlDocument publishJmsMessages(AQxmlSessionContext sess_ctx,
                                   AQxmlEnqueueRequest enq_req)
          throws AQxmlException

  {
    AQxmlProducerOption prod_opt = null;
    TopicConnection t_conn = null;
    TopicSession t_sess = null;
    Topic topic = null;
    TopicPublisher t_pub = null;
    AQxmlEnqueueResponse enq_resp = null;
    AQxmlStatusResponse status_resp = null;
    AQjmsMessage jms_msg = null;

    Vector xml_msg_list = null;

    Connection db_conn = null;
    int i = 0;
    AQxmlAgent[] x_rcpt_list=null;
    AQjmsAgent[] j_rcpt_list=null;
    int size=0;
    AQxmlMessageHeader msg_hdr=null;
    AQxmlMessagePropertyList msgProp=null;
    AQjmsAgent jms_sdr=null;
    AQjmsAgent jms_rplt=null;

    AQxmlDebug.trace(4,
                     "AQxmlProcessor.publishJmsMessages", "Entry");
    if (enq_req == null)
      AQxmlError.throwAQEx(401, "enq_req = null");

    try
    {
      db_conn = sess_ctx.getCurrentDBConnection();
       AQxmlDebug.trace(4,
                     "AQxmlProcessor.publishJmsMessages", "after getCurrentDBConn");

      prod_opt = enq_req.getProducerOption();
      if( prod_opt.getVisibility()==AQxmlProducerOption.VISIBILITY_IMMEDIATE)
        AQxmlError.throwAQEx(AQxmlError.IMMED_VISIB_NOT_ALLOWED);
      xml_msg_list = enq_req.getMessageList();

      AQxmlDebug.trace(5,
                     "AQxmlProcessor.publishJmsMessages", "prod_opt = "+prod_opt +"  xml_msg_list"+xml_msg_list);

      AQxmlDebug.trace(5,
                     "AQxmlProcessor.publishJmsMessages",
                     "prod_opt - dest_owner= "+prod_opt.getDestinationOwner()
                     +"\ndest_name= "+prod_opt.getDestinationName());

      if (enq_resp == null) {
        if (enq_req instanceof AQxmlPublishRequest) {

        AQxmlDebug.trace(5,
                     "AQxmlProcessor.publishJmsMessages", "enq_req"+enq_req);
          enq_resp =
              new AQxmlPublishResponse(prod_opt.getDestinationName());

        }
        else if (enq_req instanceof AQxmlPushRequest)
          enq_resp =
              new AQxmlPushResponse(prod_opt.getDestinationName());
        else
          AQxmlError.throwAQEx(401, "invalid enq req " + enq_req);

      }

        AQxmlDebug.trace(4,
                     "AQxmlProcessor.publishJmsMessages", "before getTopicConnection");

      t_conn = AQjmsTopicConnectionFactory.createTopicConnection(db_conn);
      t_sess = t_conn.createTopicSession(true, 0);

      // get topic
        AQxmlDebug.trace(4,
                     "AQxmlProcessor.publishJmsMessages", "before getTopic");

      topic =
              serv_ctx.getJmsTopic((AQjmsSession)t_sess, prod_opt.getDestinationOwner(),
                                      prod_opt.getDestinationName());

        AQxmlDebug.trace(5,
                     "AQxmlProcessor.publishJmsMessages", "after getTopic: "+topic);
      enq_resp.setDestination(((AQjmsDestination)topic).getCompleteName());
      //create publisher
      t_pub = t_sess.createPublisher(topic);

      // set the transfx
      if(prod_opt.getTransformation()!=null)
        ((AQjmsTopicPublisher)t_pub).setTransformation(prod_opt.getTransformation());

      size=xml_msg_list.size();

        AQxmlDebug.trace(4,
                     "AQxmlProcessor.publishJmsMessages", "size ="+size);

      for (i = 0; i < size; i++)
      {
        jms_msg = (AQjmsMessage)((AQxmlJmsMessage)xml_msg_list.elementAt(i)).getJmsMessage();

        msg_hdr = ((AQxmlMessage)xml_msg_list.elementAt(i)).getHeader();

        AQxmlDebug.trace(4,
                     "AQxmlProcessor.publishJmsMessages", "message no. "+i);

        if (msg_hdr.getSenderId() != null)
        {
          jms_sdr = (AQjmsAgent)convertXmlAgent(msg_hdr.getSenderId(),1);
          jms_msg.setSenderID(jms_sdr);
        }

        msgProp=((AQxmlJmsMessage)xml_msg_list.elementAt(i)).getPropertyList();
        if(msgProp!=null&&msgProp.getReplyTo() != null)
        {
          jms_rplt= (AQjmsAgent)convertXmlAgent(msgProp.getReplyTo(),1);
          jms_msg.setJMSReplyTo(jms_rplt);
        }
        x_rcpt_list=msg_hdr.getRecipientList();
        if((x_rcpt_list!=null) &&(x_rcpt_list.length !=0))
        {
          j_rcpt_list=genJmsRcptList(x_rcpt_list);
        }
        else
          j_rcpt_list=null;

          // publish as persistent message
          ((AQjmsTopicPublisher)t_pub).publish(jms_msg,
                        j_rcpt_list,
                        2,
                        jms_msg.getJMSPriority(),
                        jms_msg.getJMSExpiration());

        String mid=jms_msg.getJMSMessageID();
        if(mid.startsWith("ID:"))
          mid=mid.substring(3);
        enq_resp.setMessageId(mid);   // set message id
      }
      // Construct the status response object
      status_resp = new AQxmlStatusResponse(0);

      enq_resp.setStatusResponse(status_resp);  // set the status response

      t_pub.close();
      t_sess.close();
      t_conn.close();
    }
    catch (JMSException jms_ex)
    {
      try {
         if (t_sess != null)
            t_sess.close();
         if (t_conn != null)
            t_conn.close();
               }
      catch (Exception ex){}

      serv_ctx.removeJmsTopic(prod_opt.getDestinationOwner(),
                             prod_opt.getDestinationName());
      AQxmlDebug.traceEx(3,
                         "AQxmlProcessor.publishJmsMessages", jms_ex);
      AQxmlError.throwAQEx(406, jms_ex);
    }
    catch (AQxmlException aqxml_ex)
    {
      try {
         if (t_pub != null)
            t_pub.close();
         if (t_sess != null)
            t_sess.close();
         if (t_conn != null)
            t_conn.close();
      }
      catch (Exception ex){}
      throw aqxml_ex;
    }

    return enq_resp;
  }

 /**
  * Creates a response string for the
  * processed push request to be sent to the client.  Executes the requested
  * push ooperation.
  *
  * @param sess_ctx     Current session context.
  * @param push_req     Implicit push document in the form of a
  *                     <code>Document</code> object.
  * @exception AQxmlException
  * @return             Push response string
  */
  AQxmlDocument pushMessages(AQxmlSessionContext sess_ctx,
                          AQxmlPushRequest push_req)
           throws AQxmlException
  {
    AQxmlProducerOption      prod_opt = null;
    Vector                   jms_msg_list = null;
    AQQueue                  queue = null;
    Connection               db_conn = null;
    AQSession                aq_sess = null;
    AQOracleDriver           aq_drv = null;
    AQxmlDocument            server_resp = null;
    boolean jms_type=false;

    AQxmlDebug.trace(4,
                     "AQxmlProcessor.pushMessages", "Entry");
    if (push_req == null)
      AQxmlError.throwAQEx(401, "push_req = null");

    try
    {

        db_conn = sess_ctx.getCurrentDBConnection();

        prod_opt = push_req.getProducerOption();

        if (!sess_ctx.isPushRequest())   // if not already push request
        {
          // need to set the explicitly
          AQxmlDebug.trace(4, "AQxmlProcessor.pushMessages", "Setting push request");
          sess_ctx.set_push_req(prod_opt.getSourceQid(), prod_opt.getDbLink(), prod_opt.getSequenceNumber());
        }

        aq_drv = new AQOracleDriver();
        aq_sess = aq_drv.createAQSession(db_conn);

        queue = serv_ctx.getAQQueue(aq_sess, prod_opt.getDestinationOwner(),
                                  prod_opt.getDestinationName(), false);

        jms_msg_list = push_req.getMessageList();

        jms_type = push_req.isJmsRequest();

        if (jms_type)  // JMS
          {
            if(!((AQOracleQueue)queue).isMultiConsumer())
              server_resp = sendJmsMessages(sess_ctx, push_req);
            else
              server_resp = publishJmsMessages(sess_ctx, push_req);
          }
          else
          {
            server_resp = enqueueAdtMessages(sess_ctx, push_req);
          }



    }
    catch (AQException aq_ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlProcessor.pushMessages-aq_ex", aq_ex);
      AQxmlError.throwAQEx(436, aq_ex);
    }
    finally
    {
      try
      {
        if(aq_sess!=null)
          aq_sess.close();
        if (queue != null)  {
           queue.close();         // close it
        }

      }
      catch (Exception ex)
      { }
    }
    return server_resp;
  }

 /**
  * Creates a response string for the
  * processed register request to be sent to the client.  Executes the requested
  * register ooperation.
  *
  * @param sess_ctx    Current session context.
  * @param client_req  Inform request in the form of a
  *                    <code>Document</code> object.
  * @exception AQxmlException
  * @return            Inform response string
  */
 AQxmlDocument registerOperation(AQxmlSessionContext sess_ctx, AQxmlClientRequest client_req)
        throws AQxmlException
  {
    AQxmlRegisterRequest       register_req = null;
    AQxmlRegisterOption        reg_opt = null;
    AQxmlRegisterResponse      reg_resp = null;
    AQxmlStatusResponse        status_resp = null;
    Connection                 db_conn = null;
    OracleCallableStatement    reg_stmt = null;
    String                     reg_name = null;
    AQOracleQueue              aq_queue = null;
    AQSession                  aq_sess = null;
    AQOracleDriver             aq_drv = null;



    AQxmlDebug.trace(4,
                     "AQxmlProcessor.registerOperation", "Entry");
    // extract the register request
    register_req = (AQxmlRegisterRequest)client_req;
    if (register_req == null)
      AQxmlError.throwAQEx(401, "register_req = null");

    try
    {
      db_conn = sess_ctx.getCurrentDBConnection();

      // look for AQ queue in the queue cache
      aq_drv = new AQOracleDriver();
      aq_sess = aq_drv.createAQSession(db_conn);
      reg_opt = register_req.getRegisterOption();
      aq_queue=
              (AQOracleQueue)serv_ctx.getAQQueue( aq_sess,
                                      reg_opt.getDestinationOwner(),
                                      reg_opt.getDestinationName(),
                                      true);

      reg_stmt = (OracleCallableStatement)
                 db_conn.prepareCall("begin dbms_aqin.aq$_register_in(" +
                                     "name=>?, " +
                                     "namespace=>?, " +
                                     "callback=>?, " +
                                     "context=>?); end; ");
      // construct the registration name
      if(aq_queue.isMultiConsumer())
      {
              if(reg_opt.getConsumerName()!= null)
                reg_name = reg_opt.getCompleteDestName() +":" + reg_opt.getConsumerName();
              else
              AQxmlError.throwAQEx(427);
      }
      else
      {
              if(reg_opt.getConsumerName()== null)
                reg_name =reg_opt.getCompleteDestName();
              else
                AQxmlError.throwAQEx(401,"singlecons-q: cons name must be null");
      }
      AQxmlDebug.println("reg_name: "+reg_name);

      reg_stmt.setString(1, reg_name);
      reg_stmt.setInt(2, 1);

      // url property

      AQxmlDebug.println("url: "+reg_opt.getUrl());
      reg_stmt.setString(3, reg_opt.getUrl());
      reg_stmt.setNull(4, Types.BINARY);


      // execute the registration operation
      reg_stmt.executeQuery();

      // Construct the status response object
      status_resp = new AQxmlStatusResponse(0);



    }
    catch (SQLException sql_ex)
    {
      if (aq_queue != null)
        serv_ctx.removeAQQueue(aq_queue.getOwner(),
                             aq_queue.getName());
      AQxmlDebug.traceEx(3, "AQxmlProcessor.registerOperation-sql_ex", sql_ex);
      AQxmlError.throwAQEx(410, sql_ex);
    }
    catch (AQException aq_ex)
    {
      if (aq_queue != null)
        serv_ctx.removeAQQueue(aq_queue.getOwner(),
                             aq_queue.getName());
      AQxmlDebug.traceEx(3, "AQxmlProcessor.register_operation-aq_ex", aq_ex);
      AQxmlError.throwAQEx(436, aq_ex);
    }
    finally
    {
      try
      {
              AQxmlDebug.trace(3, "AQxmlProcessor.regoster_operation-finally","");
              try
              {
                      if(reg_stmt!=null)
                        reg_stmt.close();
              }
              catch(Exception ex){}
              if(aq_queue!=null)
                aq_queue.close();
              if(aq_sess!=null)
                aq_sess.close();

      }
      catch(Exception ex1)
      {
              AQxmlDebug.trace(3, "AQxmlProcessor.regoster_operation-finally"," ");
      }
    }

    reg_resp = new AQxmlRegisterResponse();

    reg_resp.setStatusResponse(status_resp);

    return reg_resp;
  }
/**
*resolves the destination name/alias
*
*/
  String[] resolveDestination(String dest_alias)
          throws AQxmlException
  {
    String destown=null,
               destnam=null;

    AQxmlDebug.trace(4, "AQxmlProcessor.resolveDestination",
                           "entry");
    try
    {
      DirContext ldapCtx = (serv_ctx == null ? null : serv_ctx.getLdapContext());
      SearchControls ctls = new SearchControls();
      ctls.setSearchScope(SearchControls.OBJECT_SCOPE);

      if ((ldapCtx == null) || (dest_alias == null))
              AQxmlError.throwAQEx(437);
      NamingEnumeration results=ldapCtx.search("cn="+dest_alias,"(objectclass=*)",ctls);
      if(results==null)
      {
              AQxmlDebug.trace(3,
                    "AQxmlProcessor.resolveDestination",
                           "cannot find the alias in LDAP");
                    AQxmlError.throwAQEx(437);
      }
      SearchResult si=(SearchResult)results.next();
      Attributes attrs = si.getAttributes();
      String obj_typ=(String)attrs.get("orclDBAQObjType").get();
      // find the associated database object
      String obj_dn;
      while(obj_typ.toLowerCase().equals("alias"))
      {
         // get the real object dn
         obj_dn=(String)attrs.get("orclDBAQPointerAttr").get();
         // search the object dn
         DirContext ctx = new InitialDirContext(ldapCtx.getEnvironment());
         results=ctx.search(obj_dn,"(objectclass=*)",ctls);
         if(results==null)
         {
                AQxmlDebug.trace(3,
                            "AQxmlProcessor.resolveDestination",
                           "failed to search object "+obj_dn);
                AQxmlError.throwAQEx(437);
         }

         si=(SearchResult)results.next();
         attrs=si.getAttributes();
         obj_typ=(String)attrs.get("orclDBAQObjType").get();
      }
      if(obj_typ.toLowerCase().equals("queue"))
      {
        destown=(String)attrs.get("orclDBAQObjOwner").get();
        destnam=(String)attrs.get("orclDBAQObjName").get();
      }
    }
    catch (NamingException ex)
    {
      AQxmlDebug.traceEx(3, "AQxmlProcessor.resolveDestination",
                       ex);
      AQxmlError.throwAQEx(447,ex);

    }
    AQxmlDebug.trace(4, "AQxmlProcessor.resolveDestination",
                    "dest owner:"+destown+" dest name:"+destnam);
    if((destown != null)&&(destnam != null))
    {
      String[] deststr = new String[2];
      deststr[0]=destown;
      deststr[1]=destnam;
      return deststr;
    }
    else
      AQxmlError.throwAQEx(401,"destination lookup");
    return null;
  }

  /**
   * If necessary, resolves LDAP queue alias.
   *
   * @param xml_doc  The <code>AQxmlDocument</code> containing Queue Information
   */
  void resolveLdapQAlias(AQxmlDocument xml_doc)
          throws AQxmlException
  {
    AQxmlProducerOption prod_opt = null;
    AQxmlConsumerOption cons_opt = null;
    AQxmlRegisterOption reg_opt = null;

    String[] dests=null;

    AQxmlDebug.trace(4, "AQxmlProcessor.resolveLdapQAlias",
                           "entry");
    if( (xml_doc instanceof AQxmlSendRequest)
      ||(xml_doc instanceof AQxmlPublishRequest)
      ||(xml_doc instanceof AQxmlPushRequest))
    {
      prod_opt=((AQxmlEnqueueRequest)xml_doc).getProducerOption();
      if(prod_opt.aliasUnresolved())
      {
        dests=resolveDestination(prod_opt.getDestinationAlias());
        prod_opt.setDestinationOwner(dests[0]);
        prod_opt.setDestinationName(dests[1]);
        prod_opt.setAliasUnresolved(false);
      }
    }
    else if(xml_doc instanceof AQxmlReceiveRequest)
    {
      cons_opt=((AQxmlReceiveRequest)xml_doc).getConsumerOption();
      if(cons_opt.aliasUnresolved())
      {
        dests=resolveDestination(cons_opt.getDestinationAlias());
        cons_opt.setDestinationOwner(dests[0]);
        cons_opt.setDestinationName(dests[1]);
        cons_opt.setAliasUnresolved(false);
      }
    }
    else if(xml_doc instanceof AQxmlRegisterRequest)
    {
      reg_opt=((AQxmlRegisterRequest)xml_doc).getRegisterOption();
      if(reg_opt.aliasUnresolved())
      {
        dests= resolveDestination(reg_opt.getDestinationAlias());
        reg_opt.setDestinationOwner(dests[0]);
        reg_opt.setDestinationName(dests[1]);
        reg_opt.setAliasUnresolved(false);
      }
    }

    AQxmlDebug.trace(4, "AQxmlProcessor.resolveLdapQAlias",
                           "exit");

  }


  /**
   * Sends the incoming client request <code>AQxmlDocument</code> to the Oracle queue.
   *
   * @param sess_ctx         Current session context.
   * @param enq_req          Client's JMS enqueue request object.
   * @return                 Enqueue response string after sending the request
   *                         message to the queue.
   * @exception AQxmlException
   */

  AQxmlDocument sendJmsMessages(AQxmlSessionContext sess_ctx,
                              AQxmlEnqueueRequest enq_req)
          throws AQxmlException
  {
    AQxmlProducerOption prod_opt = null;
    QueueConnection q_conn = null;
    QueueSession q_sess = null;
    Queue jms_queue = null;
    QueueSender q_sender = null;
    AQxmlEnqueueResponse enq_resp = null;
    AQxmlStatusResponse status_resp = null;
    AQjmsMessage jms_msg = null;
    AQxmlMessageHeader msg_hdr=null;
    AQxmlMessagePropertyList msgProp=null;
    AQjmsAgent jms_sdr=null;
    AQjmsAgent jms_rplt=null;
    Vector xml_msg_list = null;
    Connection db_conn = null;
    int i = 0;
    int size=0;

    AQxmlDebug.trace(4, "AQxmlProcessor.sendJmsMessages",
                     "Entry");
    if (enq_req == null)
      AQxmlError.throwAQEx(401, "enq_req = null");

    try
    {
      db_conn = sess_ctx.getCurrentDBConnection();

      // get producer option
      prod_opt = enq_req.getProducerOption();



      if( prod_opt.getVisibility()==AQxmlProducerOption.VISIBILITY_IMMEDIATE)
        AQxmlError.throwAQEx(AQxmlError.IMMED_VISIB_NOT_ALLOWED);

      // extract the xml message list for send/publish request
      xml_msg_list = enq_req.getMessageList();


      // initialize enqueue response object

      if(enq_resp == null)
      {
        if(enq_req instanceof AQxmlSendRequest)  // Send
          enq_resp = new AQxmlSendResponse(prod_opt.getDestinationName());
        else if(enq_req instanceof AQxmlPushRequest)
          enq_resp = new AQxmlPushResponse(prod_opt.getDestinationName());
        else
          AQxmlError.throwAQEx(401, "invalid enq req " + enq_req);

      }


      // get the Queue session
      q_conn = AQjmsQueueConnectionFactory.createQueueConnection(db_conn);
      q_sess = q_conn.createQueueSession(true, 0);

      // Get the jms queue object

      jms_queue =
              serv_ctx.getJmsQueue((AQjmsSession)q_sess, prod_opt.getDestinationOwner(),
                                      prod_opt.getDestinationName());
      enq_resp.setDestination(((AQjmsDestination)jms_queue).getCompleteName());
      //create sender

      q_sender = q_sess.createSender(jms_queue);

      // set the transfx
      if(prod_opt.getTransformation()!=null)
        ((AQjmsQueueSender)q_sender).setTransformation(prod_opt.getTransformation());


      size=xml_msg_list.size();


      for (i = 0; i < size; i++)
      {
              // calling getJmsMessage (returns the correct object)
        jms_msg = (AQjmsMessage)((AQxmlJmsMessage)xml_msg_list.elementAt(i)).getJmsMessage();

         msg_hdr = ((AQxmlJmsMessage)xml_msg_list.elementAt(i)).getHeader();

        // populate sender id if not null
        if(msg_hdr!=null && msg_hdr.getSenderId() != null)
        {
                jms_sdr = (AQjmsAgent)convertXmlAgent(msg_hdr.getSenderId(),1);

          jms_msg.setSenderID(jms_sdr);
        }

        // populate replyto
        msgProp=((AQxmlJmsMessage)xml_msg_list.elementAt(i)).getPropertyList();
        if(msgProp!=null&&msgProp.getReplyTo() != null)
        {
                jms_rplt= (AQjmsAgent)convertXmlAgent(msgProp.getReplyTo(),1);
          jms_msg.setJMSReplyTo(jms_rplt);
        }

        // send as persistent message
        q_sender.send(jms_msg,2,jms_msg.getJMSPriority(),
          jms_msg.getJMSExpiration());

        String mid=jms_msg.getJMSMessageID();

        if(mid.startsWith("ID:"))
          mid=mid.substring(3);


        enq_resp.setMessageId(mid);   // set message id
      }
      // Construct the status response object
      status_resp = new AQxmlStatusResponse(0);

      enq_resp.setStatusResponse(status_resp);  // set the status response

      q_sender.close();
      q_sess.close();
      q_conn.close();
      return enq_resp;

    }
    catch (JMSException jms_ex)
    {
      try
      {
        if (q_sess != null)
          q_sess.close();
        if (q_conn != null)
          q_conn.close();
      }
      catch (Exception ex){}

      serv_ctx.removeJmsQueue(prod_opt.getDestinationOwner(),
                             prod_opt.getDestinationName());


      AQxmlDebug.traceEx(3, "AQxmlProcessor.sendJmsMessages", jms_ex);
      AQxmlError.throwAQEx(406,jms_ex );
    }
    catch (AQxmlException aqxml_ex)
    {
      try
      {
        if (q_sender != null)
          q_sender.close();
        if (q_sess != null)
          q_sess.close();
        if (q_conn != null)
          q_conn.close();
      }
      catch (Exception ex){}
      throw aqxml_ex;
    }

    return enq_resp;
  }


  /**
   * Sets the servlet context for current <code>AQxmlProcessor</code>.
   *
   * @param  servlet_ctx          Servlet context for current
   *                              <code>AQxmlProcessor</code>.
   */
  void setServletContext(AQxmlServContext servlet_ctx )
  {
    this.serv_ctx= servlet_ctx ;
  }

  /**
   * For the given <code>HTTPResponse</code> object, generates an
   * XSLT Processing Instruction of the type "xml-stylesheet".
   *
   * @param resp_doc            The <code>Document</code> to be returned in
   *                            response to the client.
   * @param user_cbk_ctx        The <code>AQxmlCallbackContext</code> object with
   *                            the current context.
   * @param servlet_proc_instr  Servlet specified processing instruction.
   */
  static void setStylesheetInResponse(Document resp_doc,
                                      AQxmlCallbackContext user_cbk_ctx,
                                      String servlet_proc_instr)


  {
    String proc_instr=null;
    ProcessingInstruction pinstr;

    try
    {
            // if user callback specified a different style-sheet name
            if (user_cbk_ctx != null)
              proc_instr = user_cbk_ctx.getStyleSheetProcessingInstr();
            else if (servlet_proc_instr != null)
              proc_instr = servlet_proc_instr;
            if (proc_instr != null)
            {
              pinstr = resp_doc.createProcessingInstruction("xml-stylesheet",
                proc_instr);

              resp_doc.appendChild(pinstr);
            }
    }
    catch (Exception ex)
    {
      AQxmlDebug.traceEx(1, "AQxmlProcessor.setStylesheetInResponse-exception: ", ex);
    }
  }

  /**
   * Sets an <code>AQxmlDriver</code> in the current  <code>AQxmlProcessor</code>
   * for parsing the incoming request into <code>Document</code> object, and
   * for generating an <code>AQxmlDocument</code> object.
   *
   * @param xml_drv      <code>AQxmlDriver</code> object.
   */
  void setXmlDriver(AQxmlDriver xml_drv )
  {
      this.driver=xml_drv ;
  }

  /**
   * Updates the propagation status of the given source queue and batch.
   *
   * @param db_conn       JDBC connection between the processor and Oracle database.
   * @param source_qid    Source Queue id of the propagation
   * @param src_dbnm      Source database of the propagation.
   * @param batch_num     Sequence number of the propagation.
   * @exception AQxmlException
   */

 void updPropStatus(Connection db_conn, int source_qid, String src_dbnm,
               int batch_num
               )

    throws AQxmlException
  {
    OracleCallableStatement update_stmt = null;
    AQxmlDebug.trace(3, "AQxmlProcessor.updPropStatus", "Enter");
    AQxmlDebug.trace(5, "AQxmlProcessor.updPropStatus",
                     "src_Qid: "+source_qid+"  src_Dbnm"+ src_dbnm+"batch_num: "+ batch_num);

      try
      {
              if(batch_num!=0)
              {
                update_stmt = (OracleCallableStatement) db_conn.prepareCall(
                                 "begin dbms_aqjms.aq$_update_prop_stat(" +
                                 "qid=>?, " +
                                 "db_link=>?, " +
                                 "sequence_number=>?, " +
                                 "status_code=>?); end; ");
                update_stmt.setObject(1, new Integer(source_qid), Types.INTEGER);
                update_stmt.setString(2, src_dbnm);
                update_stmt.setObject(3, new Integer(batch_num), Types.INTEGER);
                update_stmt.setObject(4, new Integer(2), Types.INTEGER);

                //execute the statement
                update_stmt.executeQuery();

          AQxmlDebug.trace(3, "AQxmlProcessor.updPropStatus", "Exit");
              }
      }
      catch (SQLException sql_ex)
      {
              AQxmlDebug.traceEx(3, "AQxmlProcessor.pushMessages-sql_ex", sql_ex);
              AQxmlError.throwAQEx(410, sql_ex);
      }
    finally
    {
      try
      {
        if ( update_stmt != null)
          update_stmt.close();
      }
      catch (Exception ex) {}
    }
    return;
  }

  /**
   *
   *This method is  called to generate the exception doc when a client faults
   **/
  static void writeErrorMessagetoStream(PrintWriter 	writer,
                                        Exception           excp,
                                        AQxmlServContext serv_ctx,
																				AQxmlDriver aqxml_drv,
                                        int 								fault_code,
                                        String 							xsl_proc_instr)

  {
      Document responseDoc=null;
      ProcessingInstruction pinstr =null;
      AQxmlDocument excpAQxmlDoc =null;

      AQxmlDebug.trace(3,"AQxmlProcessor.writeErrorMessagetoStream","entry");

      try {
        if (excp instanceof AQxmlException)
        {
                        excpAQxmlDoc=createExceptionResponse((AQxmlException)excp, fault_code);
                        responseDoc=new XMLDocument();
                        setStylesheetInResponse(responseDoc, null, xsl_proc_instr);
                if (excpAQxmlDoc != null)
                {
                        AQxmlDocument[] retDocs =new AQxmlDocument[1];
                        retDocs[0]=excpAQxmlDoc;
                        aqxml_drv.generateDOMDocument(retDocs,responseDoc,serv_ctx);
                        AQxmlDebug.trace(5, "AQxmlProcessor.writeErrorMessagetoStream",
                           "print to stream");
                        ((XMLDocument)responseDoc).print(writer);
                  }
      }
      else
      {
        writer.println("ERROR !!!  " + excp);
        excp.printStackTrace(writer);
      }

    }
          catch (Exception e)
          {
        writer.println("ERROR !!!  " + excp);
        excp.printStackTrace (writer);
          }
        AQxmlDebug.trace(3,"AQxmlProcessor.writeErrorMessagetoStream","exit");
  }

}
