package oracle.jms;

import java.io.Serializable;

// Simple test-and-set abstraction that keeps a single object instead
// of individual booleans
public final class Tset implements Serializable
{
   private boolean m_val    = false;
   final static long serialVersionUID = -2483619647567846128L;

   public Tset(boolean val) 
   {
       m_val = val;
   }


   public synchronized void set(boolean nval)
   {
        m_val = nval;
   }

   public synchronized boolean test() 
   {
        return m_val;
   }

   public synchronized boolean testAndSet(boolean nval) 
   {
        boolean ret = m_val;
        m_val = nval;
        return ret;
   }
}
