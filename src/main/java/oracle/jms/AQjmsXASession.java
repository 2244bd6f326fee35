/*
 * Provides a JMS session that is controlled by an external XA transaction manager rather than by
 * local commit calls. The constructor always builds a transacted session with acknowledge mode 0,
 * then wraps the XAResource of the session's database XA connection in an AQjmsXAResource. Local
 * commit and rollback are refused. The session returns itself as a plain, queue or topic session,
 * depending on the type it was given.
 */
package oracle.jms;

import java.sql.SQLException;

import javax.jms.JMSException;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TopicSession;
import javax.jms.XAQueueSession;
import javax.jms.XASession;
import javax.jms.XATopicSession;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class AQjmsXASession 
   extends AQjmsSession
   implements XASession, XAQueueSession, XATopicSession
{
  private AQjmsXAResource m_jmsXAResource;

  AQjmsXASession(AQjmsXAConnection jms_conn, int type, 
                 AQjmsGeneralDBConnection genConn)
       throws JMSException
  {
    // Both the transacted flag and acknowledge mode are fixed here, so the creating connection
    // supplies only the type and the database connection. The XA resource comes from the same
    // genConn the session uses; a SQLException raised while obtaining it is rethrown as
    // AQjmsException, so construction fails rather than leaving the session without a resource.
    super(jms_conn, 0, true, type, genConn);
    XAConnection  xaConn = genConn.getXAConnection();

    try 
    {
        m_jmsXAResource = new AQjmsXAResource(this, xaConn.getXAResource());
    } 
    catch (SQLException sqle) 
    {
        throw new AQjmsException(sqle);
    }

  }


 /*---------------------------------------------------------------------
  *   commit
  *
  * Description: Explicit commits not allowed.
  *******/
    public synchronized void commit() throws JMSException
   {
       // This always reports error 239 instead of committing, because completion belongs to the
       // transaction manager through getXAResource.
       AQjmsError.throwTranInProgressEx(239,"commit");
   }

 /*---------------------------------------------------------------------
  *   getQueueSession
  *
  * Description: Returns this session if it is a queue session (type 10).
  */
    public QueueSession getQueueSession() throws JMSException
   {
       // Returns this session only for type 10. Type 20 is reported as XATopicSession, and any
       // other type, such as 30 from createXASession, is reported as XASession.
       if (sess_type != 10)
       {
          if (sess_type == 20)
             AQjmsError.throwEx(107,
                                       "XATopicSession");
          else
             AQjmsError.throwEx(107,
                                                  "XASession");
       }
       return this;
   }

  /*---------------------------------------------------------------------
   *   getSession
   *
   * Description: Returns this session.
   */
    public Session getSession() throws JMSException
   {
       return this;
   }
    
  /*---------------------------------------------------------------------
   *   getTopicSession
   *
   * Description: Returns this session if it is a topic session (type 20).
   */
    public TopicSession getTopicSession() throws JMSException
   {
       // Returns this session only for type 20. Type 10 is reported as XAQueueSession, and any
       // other type is reported as XASession.
       if (sess_type != 20)
       {
          if (sess_type == 10)
             AQjmsError.throwEx(107,
                                       "XAQueueSession");
          else
             AQjmsError.throwEx(107,
                                                  "XASession");
       }
       return this;
   }
  
  /*---------------------------------------------------------------------
   *   getXAResource
   *
   * Description: Returns the XAResource wrapping the JDBC XA resource.
   */
    public XAResource getXAResource()
   {
       // The same wrapper instance is returned on every call, so its end calls always restart this
       // session's consumers.
       return m_jmsXAResource;
   }

 /*---------------------------------------------------------------------
  *   rollback
  *
  * Description: Explicit rollback not allowed.
  *******/
    public synchronized void rollback() throws JMSException
   {
       // Like commit, this always reports error 239; rollback must come through the XA resource.
       AQjmsError.throwTranInProgressEx(239,"rollback");
   }

}
