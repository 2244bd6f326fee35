package oracle.jms;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.jms.JMSException;

/**
 * Base of every JMS object of the provider (connection, session, consumer,
 * producer, browser, listener worker). The objects form a tree rooted at the
 * connection: a node records its parent when it is built and is attached to
 * it by the subclass (<code>parent.attach(this)</code>).
 * <p>
 * Closing a node closes its children first. The started state belongs to the
 * root. Each node has a lock that is re-entrant per thread;
 * <code>lockReceive</code> takes the node's lock and its parent's (a consumer
 * and its session) together. All waits of one tree use the root's monitor.
 */
class AQjmsObject
{
    private static final int OPEN    = 0;
    private static final int CLOSING = 1;
    private static final int CLOSED  = 2;

    private final String      m_id;
    private final AQjmsObject m_parent;
    private final AQjmsObject m_root;
    private final Object      m_sync;            // the root's monitor
    private final Hashtable   m_children = new Hashtable(); // id -> WeakReference

    private int               m_state = OPEN;    // protected by m_sync
    private boolean           m_started = false; // meaningful on the root only

    private Thread            m_owner = null;    // lock owner, protected by m_sync
    private int               m_count = 0;       // holds of m_owner (own + children's receive locks)
    private final Stack       m_holds = new Stack(); // own holds: 1 if it also holds the parent, +2 if a receive
    private final Vector      m_receivers = new Vector(); // root only: a thread per receive lock held

    AQjmsObject(String type, AQjmsObject parent)
    {
        m_id = AQjmsUtil.newID(type);
        m_parent = parent;
        m_root = (parent == null) ? this : parent.m_root;
        m_sync = (parent == null) ? new Object() : parent.m_sync;
    }

    String getID()
    {
        return m_id;
    }

    /**
     * Add a child to this node; the child is closed when this node closes.
     */
    void attach(AQjmsObject child) throws JMSException
    {
        if (!isOpen())
            AQjmsUtil.throwClosed(this, "attach");
        AQjmsUtil.sync(m_children);
        m_children.put(child.getID(), new WeakReference(child));
    }

    /**
     * Return any open child, or null.
     */
    AQjmsObject anyChild()
    {
        AQjmsUtil.sync(m_children);
        synchronized (m_children)
        {
            Enumeration e = m_children.elements();
            while (e.hasMoreElements())
            {
                AQjmsObject c = AQjmsUtil.get(e);
                if (c != null && c.isOpen())
                    return c;
            }
        }
        return null;
    }

    boolean isClosed()
    {
        synchronized (m_sync)
        {
            return m_state != OPEN;
        }
    }

    boolean isOpen()
    {
        return !isClosed();
    }

    boolean isStarted()
    {
        synchronized (m_sync)
        {
            return m_root.m_started;
        }
    }

    void checkClosed(String where) throws JMSException
    {
        if (isClosed())
            AQjmsUtil.throwClosed(this, where);
    }

    void startAll(String who) throws JMSException
    {
        setStarted(who, true);
    }

    void stopAll(String who) throws JMSException
    {
        setStarted(who, false);
    }

    private void setStarted(String who, boolean val) throws JMSException
    {
        checkClosed(who);
        synchronized (m_sync)
        {
            m_root.m_started = val;
            m_sync.notifyAll();
            // stop returns once the receives and listeners of other threads in progress are done
            Thread me = Thread.currentThread();
            while (!val && m_root.m_receivers.size() > (m_root.m_receivers.contains(me) ? 1 : 0))
                AQjmsUtil.wait(m_sync, 0);
        }
        AQjmsOracleDebug.trace(4, "AQjmsObject.setStarted", who + ": " + m_id + " started=" + val);
    }

    /**
     * Take this node's lock (re-entrant).
     *
     * @param who     caller, for tracing
     * @param timeout milliseconds; -1 waits forever (as AQjmsUtil.javaTimeout)
     * @return false if the lock could not be taken within the timeout
     */
    boolean lock(String who, long timeout) throws JMSException
    {
        return acquire(who, timeout, false);
    }

    /**
     * Wait until the connection is started, then take this node's lock and
     * its parent's lock (re-entrant). Released by one <code>unlock</code>.
     *
     * @param who     caller, for tracing
     * @param timeout milliseconds; -1 waits forever (as AQjmsUtil.javaTimeout)
     * @return false if the connection was not started or the locks were not
     *         free within the timeout (nothing is then held)
     * @exception javax.jms.IllegalStateException if this node is or gets closed
     */
    boolean lockReceive(String who, long timeout) throws JMSException
    {
        return acquire(who, timeout, true);
    }

    private boolean acquire(String who, long timeout, boolean receive)
        throws JMSException
    {
        long wait = AQjmsUtil.javaTimeout(timeout);
        long end = (wait == AQjmsUtil.JAVA_WAIT_FOREVER) ? 0 : System.currentTimeMillis() + wait;
        Thread me = Thread.currentThread();
        AQjmsOracleDebug.trace(6, "AQjmsObject.lock", who + ": " + m_id + " receive=" + receive);

        synchronized (m_sync)
        {
            while (true)
            {
                if (receive && m_state != OPEN)
                    AQjmsUtil.throwClosed(this, who);
                if (isFree(me) && (!receive || ((m_parent == null || m_parent.isFree(me)) && m_root.m_started)))
                    break;
                long left = 0;
                if (end != 0)
                {
                    left = end - System.currentTimeMillis();
                    if (left <= 0)
                    {
                        AQjmsOracleDebug.trace(6, "AQjmsObject.lock", who + ": " + m_id + " timed out");
                        return false;
                    }
                }
                AQjmsUtil.wait(m_sync, left);
            }
            boolean withParent = receive && m_parent != null;
            if (withParent)
                m_parent.take(me);
            take(me);
            if (receive)
                m_root.m_receivers.addElement(me);
            m_holds.push(new Integer((withParent ? 1 : 0) + (receive ? 2 : 0)));
        }
        return true;
    }

    private boolean isFree(Thread me)
    {
        return m_owner == null || m_owner == me;
    }

    private void take(Thread me)
    {
        m_owner = me;
        m_count++;
    }

    private void release()
    {
        if (--m_count == 0)
            m_owner = null;
    }

    /**
     * Release the last lock this thread took with lock or lockReceive.
     */
    void unlock(String who)
    {
        synchronized (m_sync)
        {
            if (m_owner != Thread.currentThread() || m_holds.empty())
            {
                AQjmsOracleDebug.trace(5, "AQjmsObject.unlock", who + ": " + m_id + " not held");
                return;
            }
            release();
            int hold = ((Integer)m_holds.pop()).intValue();
            if ((hold & 1) != 0)
                m_parent.release();
            if ((hold & 2) != 0)
                m_root.m_receivers.removeElement(Thread.currentThread());
            m_sync.notifyAll();
        }
        AQjmsOracleDebug.trace(6, "AQjmsObject.unlock", who + ": " + m_id);
    }

    /**
     * Close this node: preClose, close the children, markClosed, wait for the
     * node's lock (a receive or onMessage in progress), localClose, then
     * detach from the parent. Closing a closed node does nothing.
     */
    public void close() throws JMSException
    {
        synchronized (m_sync)
        {
            if (m_state != OPEN)
                return;
            m_state = CLOSING;
            m_sync.notifyAll();
        }
        AQjmsOracleDebug.trace(4, "AQjmsObject.close", "ENTRY " + m_id);

        try
        {
            preClose();
        }
        catch (Exception e)
        {
            AQjmsOracleDebug.traceEx(4, "AQjmsObject.close: preClose " + m_id, e);
        }

        Vector children = new Vector();
        synchronized (m_children)
        {
            Enumeration e = m_children.elements();
            while (e.hasMoreElements())
            {
                AQjmsObject c = AQjmsUtil.get(e);
                if (c != null)
                    children.addElement(c);
            }
        }
        for (int i = 0; i < children.size(); i++)
        {
            try
            {
                ((AQjmsObject)children.elementAt(i)).close();
            }
            catch (Exception e)
            {
                AQjmsOracleDebug.traceEx(4, "AQjmsObject.close: child close " + m_id, e);
            }
        }

        markClosed();
        lock("close", -1L);
        try
        {
            localClose();
        }
        finally
        {
            synchronized (m_sync)
            {
                m_state = CLOSED;
            }
            unlock("close");
            m_children.clear();
            if (m_parent != null)
                m_parent.m_children.remove(m_id);
            AQjmsOracleDebug.trace(4, "AQjmsObject.close", "EXIT " + m_id);
        }
    }

    /**
     * Steps that must come before the children close.
     */
    protected void preClose() throws JMSException
    {
    }

    /**
     * Called after the children are closed and before waiting for the lock:
     * wakes up what holds the lock (e.g. cancels a blocking statement).
     */
    protected void markClosed()
    {
    }

    /**
     * Release the node's own resources.
     */
    protected void localClose() throws JMSException
    {
    }
}
