package oracle.AQ.xml;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;
import javax.naming.directory.DirContext;

import oracle.AQ.AQException;
import oracle.AQ.AQOracleQueue;
import oracle.AQ.AQOracleSession;
import oracle.AQ.AQQueue;
import oracle.AQ.AQSession;
import oracle.jms.AQjmsDestination;
import oracle.jms.AQjmsSession;

/**
 * AQxmlServContext contains the state maintained at the server for
 * optimizing the processing of a request.
 * 
 */
class AQxmlServContext
{
  // data source object
  AQxmlDataSource      dt_src = null;  
  
  // hashtable containing the AQ queue objects
  Hashtable aq_htable = null;

  // hashtable containing the Jms queue objects
  Hashtable jmsq_htable = null;
 
  // hashtaable containing the Jms topic objects
  Hashtable jmst_htable = null;

  // location of XML schema
  String schema_loc = null;
  
  // schema object associated with this context
  Object  schema_obj = null;

  // max time a session can be inactive
  int max_inactive_time = 120;

  // LDAP context
  DirContext ldapCtx = null;

  // list containing the generell converters
  Hashtable conv_list = null;

  /**
   * Create AQxmlServContext. 
   *
   * @param  data_source  AQxmlDataSource object
   * @exception  AQxmlException  Thrown if a processing error occurs.
   * @see AQxmlDataSource
   */
  AQxmlServContext(AQxmlDataSource data_source) throws AQxmlException
  {
    this(data_source, null);
  }

  /**
   * Create AQxmlServContext. 
   *
   * @param  data_source  AQxmlDataSource object.
   * @param schema_location Location where schema file is stored
   * @exception  AQxmlException  Thrown if a processing error occurs.
   * @see AQxmlDataSource
   */
  AQxmlServContext(AQxmlDataSource data_source, String schema_location)
    throws AQxmlException
  {
    AQxmlDebug.trace(4, 
                     "AQxmlServContext:constructor-2", 
                     "entry");
    dt_src = data_source;
    aq_htable = new Hashtable();
    jmsq_htable = new Hashtable();
    jmst_htable = new Hashtable();
    conv_list = new Hashtable();

    // register the default converter for SOAP and IDAP envelope
    this.registerConverter("http://ns.oracle.com/AQ/schemas/envelope", 
                           new AQxmlIdapConverter());
    this.registerConverter("http://schemas.xmlsoap.org/soap/envelope/", 
                           new AQxmlSoapConverter());

    AQxmlDebug.trace(4, 
                     "AQxmlServContext:constructor-2", 
                     "exit");

  }


  /**
   * This is a static method for creating a URL
   * @param fileName  The location of the file
   */
  static URL createURL(String fileName) throws MalformedURLException 
  {
    URL url = null;
    
    try {
      // Try to open the File as a URL
      url = new URL(fileName);
    } catch (MalformedURLException e) {
      // If the file does not appear to be a URL, 
      // try to form a file URL from it
      File f = new File(fileName);
      try {
	String path = f.getAbsolutePath();
	String fs = System.getProperty("file.separator");
	if (fs.length() == 1) {
	  char sep = fs.charAt(0);
	  if (sep != '/') path = path.replace(sep, '/');
	  if (path.charAt(0) != '/') path = '/' + path;
	}
	path = "file://" + path;
	url = new URL(path);
      } catch (MalformedURLException e1) {
          AQxmlDebug.traceEx(5, 
                             "AQxmlServContext.createURL",
                             e1);
	throw e1;
      }
    }
    return url;
  }

  /* 
   * APIs other than the public ones are defined below.
   */

  /*
   * Returns the generell converter objec with the given namespace
   *  @param  namespace  The namespace for which the converter is returned
   *  @return GenConverter  The converter object
   *  @throw  AQxmlException 
   */
  synchronized AQxmlGenConverter findConverter(String namespace)
    throws AQxmlException 
  {
    AQxmlGenConverter conv = null;

    AQxmlDebug.trace(3, 
                     "AQxmlServContext.findConverter",
                     "entry-namespace: " + namespace);

    if (namespace == null) {
      AQxmlError.throwAQEx(401, 
                           "namespace = null");
    }

    conv = (AQxmlGenConverter) conv_list.get(namespace);

    AQxmlDebug.trace(3, 
                     "AQxmlServContext.findConverter",
                     "exit");
    return conv;
  }

  /**
   * This is a method for getting a local copy of the AQQueue for the given
   * queue name and owner.
   * NOTE: do not reuse a queue from a request in another request (yet)
   * 
   * @param aq_sess AQSession
   * @param owner The owner of the queue
   * @param name  The name of the queue
   * @param check_multicons
   *              If true, the method will check wether the queue is multicons or
   *              not.
   * @return AQQueue  	The cloned AQQueue corresponding to given queue name
   * @exception AQxmlException
   */
  synchronized AQQueue getAQQueue(AQSession aq_sess, String owner, 
                                  String name, boolean check_multicons)
    throws AQxmlException 
  {
    AQQueue queue = null;
    AQQueue cl_queue = null;

    AQxmlDebug.trace(3, 
                     "AQxmlServContext.getAQQueue",
                     "owner: " + owner + "  name: " + 
                     name + "   --check_multicons-" + check_multicons);

    if ((owner == null) || (owner.equals(""))) {
      AQxmlError.throwAQEx(414);
    }
    if (aq_sess == null) {
      AQxmlError.throwAQEx(401, 
                           "Session = null");
    }
    queue = (AQQueue) aq_htable.get(owner.toUpperCase() + "." + 
                                    name.toUpperCase());
    if (queue == null) {
      AQxmlDebug.trace(4, 
                       "AQxmlServContext.getAQQueue",
                       "queue not in htable");
      try {
        queue = aq_sess.getQueue(owner, name);
      }
      catch (AQException aq_ex) {
        AQxmlDebug.traceEx(3, 
                           "AQxmlServContext.getAQQueue-ex1",
                           aq_ex);
        AQxmlError.throwAQEx(436, 
                             aq_ex);
      }
      aq_htable.put(owner.toUpperCase() + "." + name.toUpperCase(), queue);
    }
    else AQxmlDebug.trace(4, 
                          "AQxmlServContext.getAQQueue",
                          "queue found in htable");

    try {
      cl_queue = ((AQOracleQueue)queue).cloneQueue();

      // assign the AQ session to cloned AQ queue
      ((AQOracleQueue)cl_queue).setAQSession((AQOracleSession)aq_sess);

      if (check_multicons) {
        ((AQOracleQueue)cl_queue).isMultiConsumer();
      }
    }
    catch (AQException aq_ex) {
      AQxmlError.throwAQEx(436, 
                           aq_ex);
    }

    return cl_queue;
  }

  /**
   * Returns the generell converter objec with the given namespace
   *
   *  @param  namespace  The namespace for which the converter is returned
   *  @return GenConverter  The converter object
   *  @throw  AQxmlException
   */
  synchronized AQxmlGenConverter getConverter(String namespace)
    throws AQxmlException 
  {
    AQxmlGenConverter conv = null;
    AQxmlGenConverter cl_conv = null;

    AQxmlDebug.trace(3, 
                     "AQxmlServContext.getConverter",
                     "entry-namespace: " + namespace);

    if (namespace == null) {
      AQxmlError.throwAQEx(401, 
                           "namespace = null");
    }

    conv = (AQxmlGenConverter) conv_list.get(namespace);

    conv.getSchemaObject();

    cl_conv = conv.cloneConverter();

    AQxmlDebug.trace(3, 
                     "AQxmlServContext.getConverter",
                     "exit");
    return cl_conv;
  }

  /**
   * Get DataSource Object associated with this context.
   *
   * @return     AQxmlDataSource object
   * @see AQxmlDataSource
   */
  AQxmlDataSource getDataSource()
  {
    return dt_src;
  }

  /**
   * This is a method for getting a local copy of the JMSQueue for
   * the given queue name and owner.
   * NOTE: do not reuse a queue from a request in another request (yet)
   *  
   * @param jms_sess Jms Session.
   * @param owner The owner of the queue
   * @param name  The name of the queue
   * @return JMSQueue The clone copy of the AQQueue
   * @exception AQxmlException	Thrown if AQQueue is null  or not 
   * 				found
   */
  synchronized Queue getJmsQueue(AQjmsSession jms_sess,  
                                 String owner, String name)
    throws AQxmlException
  {
    Queue  queue = null;
    Queue  cl_queue = null;

    AQxmlDebug.trace(3, 
                     "AQxmlServContext.getJmsQueue",
                     "owner: " + owner + "  name: " + name);

    if (jms_sess == null)
    {
      AQxmlError.throwAQEx(401, 
                           "Session = null");
    }
    if ( (owner == null) || (owner.equals("")) )
    {
      AQxmlError.throwAQEx(414);
    }
    queue = (Queue)jmsq_htable.get(owner.toUpperCase() + "." + 
                                   name.toUpperCase());
    try
    {
      if (queue == null)
      {
        AQxmlDebug.trace(4, 
                         "AQxmlServContext.getJmsQueue",
                         "queue not in htable");
        queue =  jms_sess.getQueue(owner, name);
        jmsq_htable.put(owner.toUpperCase() + "." + name.toUpperCase(), 
		        queue);
      }
      else AQxmlDebug.trace(4, 
                            "AQxmlServContext.getJmsQueue",
                            "queue found in htable");

      //clone the queue here
      cl_queue = ((AQjmsDestination)queue).cloneDestination();
    }
    catch (JMSException jms_ex)
    {
       AQxmlDebug.traceEx(3, 
                          "AQxmlServContext.getJmsQueue-ex1",
                          jms_ex);
      AQxmlError.throwAQEx(406,
                           jms_ex);
    }

     return cl_queue;
   }

  /**
   * This is a method for getting a local copy of the JMSTopic for the given
   * queue name and owner.
   * NOTE: do not reuse a queue from a request in another request (yet)
   *  
   * @param jms_sess Jms Session.
   * @param owner The owner of the queue
   * @param name  The name of the topic
   * @return Topic      The clone copy if the jms_topic.
   * @exception AQxmlException	Thrown a jms exception occurs
   */
  synchronized Topic getJmsTopic(AQjmsSession jms_sess, String owner, String name) throws AQxmlException
  {
     Topic topic = null;
     Topic cl_topic = null;

     AQxmlDebug.trace(3, 
                      "AQxmlServContext.getJmsTopic",
                      "owner: " + owner + "  name: " + name);

    if (jms_sess == null)
      AQxmlError.throwAQEx(401,
                           "Session = null");
    if ( (owner == null) || (owner.equals("")) )
      AQxmlError.throwAQEx(414);

    topic = (Topic)jmst_htable.get(owner.toUpperCase() + "." + 
                                   name.toUpperCase());

    try
    {
      if (topic == null)
      {
        AQxmlDebug.trace(4, 
                         "AQxmlServContext.getJmsTopic",
                         "topic not in htable");
        topic =  jms_sess.getTopic(owner, name);
        jmst_htable.put(owner.toUpperCase() + "." + name.toUpperCase(), 
              topic);
      }
      else AQxmlDebug.trace(4, 
                            "AQxmlServContext.getJmsTopic",
                            "topic found in htable");

      //clone the topic here
      cl_topic = ((AQjmsDestination)topic).cloneDestination();

    }
    catch (JMSException jms_ex)
    {
      AQxmlDebug.traceEx(3, 
                         "AQxmlServContext.getJmsTopic-ex1",
                         jms_ex);
      AQxmlError.throwAQEx(406,
                           jms_ex);
    }

    return cl_topic;
  }

  /**
   * Get the LDAP context.
   *
   * @return     DirectoryContext object
   * @see DirContext
   */
  DirContext getLdapContext()
  {
    return ldapCtx;
  }

  /**
   * Get max inactive time for the session.
   *
   * @return     max inactive time.
   */
  int getMaxInactiveTime()
  {
    return max_inactive_time;
  }

  /**
   * Get parent database connection.
   *
   * @return     Database connection
   * @exception  AQxmlException Thrown if it cannot get a parent db connection
   * @see Connection
   */
   Connection getParentDBConnection() throws AQxmlException
   {
      Connection parent_conn = null;
      AQxmlDebug.trace(4, 
                       "AQxmlServContext.getParentDBConnection",
                       "entry");
      try
      {
         if (dt_src == null)
            AQxmlError.throwAQEx(401, 
                                 "Invalid dt_src");
         parent_conn = dt_src.getDBConnectionFromPool(null);
      } catch (SQLException sql_ex)
      {
          AQxmlError.throwAQEx(410,
                               sql_ex);
      }
      return parent_conn;
   }

   /*
    * Registers a given a generell converter with a namespace into the
    * list of converters
    * @param  namespace  The namespace
    * @param  conv   The converter
    * @return    void
    * @throw  AQxmlException
    */
   synchronized void registerConverter(String namespace, 
                                       AQxmlGenConverter conv) 
                                                    throws AQxmlException 
   {
     AQxmlDebug.trace(3, 
                      "AQxmlServContext.registerConverter",
                      "entry-namespace: " + namespace);
     if (namespace == null)
     {
       AQxmlError.throwAQEx(401, 
                            "namespace = null");
     }
     if (namespace.equals(conv.getNamespace()))
     {
       conv_list.put(namespace, conv);
     }
     else
     {
       AQxmlError.throwAQEx(401,
                            "converter does not match namespace");
     }
     AQxmlDebug.trace(3, 
                      "AQxmlServContext.registerConverter",
                      "exit");
   }

   /**
    * A method to remove the AQQueue from the hashtable
    * 
    * @param owner The owner of the queue
    * @param name  The name of the queue
    */
   synchronized void removeAQQueue(String owner, String name)
   {
     AQQueue queue = null;
     AQxmlDebug.trace(3, 
                      "AQxmlServContext.removeAQQueue",
                      "owner: " + owner + "  name: " + name);
     if ( (owner == null) || (owner.equals("")) )
       AQxmlDebug.trace(1, 
                        "AQxmlServContext.removeAQQueue",
                        "Owner= null");

     aq_htable.remove(owner.toUpperCase() + "." + name.toUpperCase());
   }

   /**
    * A method to remove the JMSQueue from the hashtable
    * 
    * @param owner The owner of the queue
    * @param name  The name of the queue
    */
   synchronized  void removeJmsQueue(String owner, String name)
   {
     AQxmlDebug.trace(3, 
                      "AQxmlServContext.removeJmsQueue",
                      "owner: " + owner + "  name: " + name);

     if ( (owner == null) || (owner.equals("")) )
       AQxmlDebug.trace(1, 
                        "AQxmlServContext.removeJmsQueue",
                        "Owner= null");

     jmsq_htable.remove(owner.toUpperCase() + "." + name.toUpperCase());
   }

   /**
    * A method to remove the Topic from the hashtable
    * 
    * @param owner The owner of the queue
    * @param name  The name of the queue
    */
   synchronized void removeJmsTopic(String owner, String name)
   {
     AQxmlDebug.trace(3, 
                      "AQxmlServContext.removeJmsTopic",
                      "owner: " + owner + "  name: " + name);
     if ( (owner == null) || (owner.equals("")) )
       AQxmlDebug.trace(1, 
                        "AQxmlServContext.removeJmsTopic",
                        "Owner = null");

     jmst_htable.remove(owner.toUpperCase() + "." + name.toUpperCase());
   }

   /**
    * Set LDAP context.
    *
    * @param ctx DirectoryContext object
    * @see DirContext
    */
   synchronized void setLdapContext(DirContext ctx)
   {
     ldapCtx = ctx;
   }

   /**
    * Set max inactive time for the session.
    *
    * @param time max inactive time for session
    */
   synchronized void setMaxInactiveTime(int time)
   {
     max_inactive_time = time;
   }
}
