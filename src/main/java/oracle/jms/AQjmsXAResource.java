/*
 * Wraps the JDBC XAResource belonging to an XA session's database connection and delegates every
 * XA operation to it, so transaction state lives entirely in that JDBC resource. Only two
 * behaviours are added: end also restarts the owning session's consumers, and isSameRM compares
 * wrapped resources with each other.
 */
package oracle.jms;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class AQjmsXAResource implements XAResource
{
   private XAResource        m_jdbcXAResource;
   private AQjmsXASession    m_jmsXASession;

   AQjmsXAResource(AQjmsXASession jmsXASession, XAResource jdbcXAResource)
   {
      m_jdbcXAResource  = jdbcXAResource;
      m_jmsXASession = jmsXASession;
   }

   public void commit(Xid xid, boolean onePhase) throws XAException
   {
       m_jdbcXAResource.commit(xid, onePhase);
   }

    public void end(Xid xid, int flags) throws XAException
    {
        // Delegation comes first, so if the JDBC end throws XAException, restartConsumers is not
        // reached.
        m_jdbcXAResource.end(xid, flags);

      /* Restart the session's consumers. */

        ((AQjmsSession)m_jmsXASession).restartConsumers();
    }
  
   public void  forget(Xid xid) throws XAException
   {
       m_jdbcXAResource.forget(xid);
   }

   public int getTransactionTimeout() throws XAException
   {
       return m_jdbcXAResource.getTransactionTimeout();
   }

   XAResource getWrappedXARes()
   {
      return m_jdbcXAResource;
   }

   public boolean isSameRM(XAResource xares) throws XAException
   {
      // A null argument gives false, and the same object gives true without any delegation.
      // Another AQjmsXAResource is unwrapped so that the two JDBC resources are compared directly;
      // any other resource is compared against the wrapped one as is.
      if (xares == null)
         return false;
      else if (this == xares)
         return true;
      else if (xares instanceof AQjmsXAResource)
         return (m_jdbcXAResource.isSameRM(((AQjmsXAResource) xares).getWrappedXARes()));
      else 
         return (m_jdbcXAResource.isSameRM(xares));
   }

   public int prepare(Xid xid) throws XAException
   {
      return m_jdbcXAResource.prepare(xid);
   }

   public Xid[] recover(int flag) throws XAException
   {
      return m_jdbcXAResource.recover(flag);
   }

   public void rollback(Xid xid) throws XAException
   {
      m_jdbcXAResource.rollback(xid);
   }

   public boolean setTransactionTimeout(int seconds) throws XAException
   {
      return m_jdbcXAResource.setTransactionTimeout(seconds);
   }

   public void start(Xid xid, int flags) throws XAException
   {
      m_jdbcXAResource.start(xid, flags);
   }

}
