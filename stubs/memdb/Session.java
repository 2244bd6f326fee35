/*
 * Stand-in of the database: one connection's session. It runs statements against the store and keeps the
 * session's local transaction, the global transaction it is attached to, and its dequeue cursors.
 */
package memdb;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class Session {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Session> HANDLES = new HashMap<>();
    final Database db;
    final String user;
    final long handle = NEXT.getAndIncrement();
    final Map<String, Set<Database.Copy>> cursors = new HashMap<>();   // queue|consumer -> copies seen since FIRST
    private Database.Tx local = new Database.Tx(), global;
    private boolean autoCommit = true, busy;
    boolean cancelled;

    Session(Database db, String user) {
        this.db = db; this.user = user;
        synchronized (HANDLES) { HANDLES.put(handle, this); }
    }

    public String user() { return user; }
    public Database database() { return db; }
    public long handle() { return handle; }
    public static Session byHandle(long handle) { synchronized (HANDLES) { return HANDLES.get(handle); } }

    /** The transaction the session's work joins. */
    Database.Tx tx() { return global != null ? global : local; }

    public Result execute(String sql, Object[] binds) throws SQLException {
        List<Sql.Tok> t = Sql.tokens(sql);
        if (binds == null) binds = new Object[0];
        // Every statement of every session takes this one database-wide lock for its whole run,
        // whereas a real database runs the statements of different sessions side by side.
        db.lock.lock();
        try {
            busy = true;
            cancelled = false;
            if (t.isEmpty()) throw Database.err(900, "invalid SQL statement");
            Result r;
            if (t.get(0).is("select")) r = Sql.select(this, t, binds);
            else if (t.get(0).is("create")) {
                SqlType ty = Sql.createType(t, user);
                // An existing type of the same name is replaced silently, where Oracle's CREATE
                // TYPE without OR REPLACE raises ORA-00955 name is already used by an existing
                // object.
                db.types.put(ty.name, ty);
                r = new Result();
            } else r = block(t, binds);
            if (autoCommit && global == null) end(local, true);
            return r;
        } finally {
            busy = false;
            db.lock.unlock();
        }
    }

    private Result block(List<Sql.Tok> t, Object[] binds) throws SQLException {
        boolean[] autonomous = {false};
        List<Sql.Call> calls = Sql.block(t, autonomous);
        Result r = new Result();
        r.outs = new Object[binds.length];
        Database.Tx tx = autonomous[0] ? new Database.Tx() : tx();
        try {
            for (Sql.Call c : calls) {
                c.binds = binds;
                c.outs = r.outs;
                if (!autonomous[0] && c.bool("auto_commit", false) && global == null) end(local, true);
                Aq.run(this, c, tx);
            }
        } catch (SQLException | RuntimeException e) {
            if (autonomous[0]) end(tx, false);
            throw e;
        }
        if (autonomous[0]) end(tx, true);
        return r;
    }

    public void setAutoCommit(boolean on) {
        db.lock.lock();
        try { autoCommit = on; } finally { db.lock.unlock(); }
    }

    public void commit() throws SQLException { finish(true); }
    public void rollback() throws SQLException { finish(false); }

    private void finish(boolean commit) throws SQLException {
        db.lock.lock();
        try {
            if (global != null) throw Database.err(2089, "COMMIT is not allowed in a subordinate session");
            end(local, commit);
        } finally { db.lock.unlock(); }
    }

    /** Commits or rolls back a transaction and wakes every waiting dequeue. Called with the lock held. */
    void end(Database.Tx tx, boolean commit) {
        for (Database.Copy c : tx.enqueued) {
            c.enqueuedBy = null;
            if (!commit) c.queue.copies.remove(c);
        }
        for (Database.Copy c : tx.held) {
            if (c.heldBy != tx) continue;
            c.heldBy = null;
            if (commit && c.removed) c.queue.copies.remove(c);
            else if (c.removed && !tx.enqueued.contains(c)) {
                c.removed = false;
                Aq.retry(this, c);
                for (Session s : db.sessions) for (Set<Database.Copy> seen : s.cursors.values()) seen.remove(c);
            }
        }
        tx.enqueued.clear();
        tx.held.clear();
        db.changed.signalAll();
    }

    public void close() {
        db.lock.lock();
        try {
            cancel();
            // Pending local work is rolled back when the session closes, whereas Oracle's JDBC
            // driver commits it when a connection is closed with auto-commit off.
            end(local, false);
            global = null;
            db.sessions.remove(this);
        } finally { db.lock.unlock(); }
        synchronized (HANDLES) { HANDLES.remove(handle); }
    }

    public void cancel() {
        db.lock.lock();
        try {
            if (busy) cancelled = true;
            db.changed.signalAll();
        } finally { db.lock.unlock(); }
    }

    // ------------------------------------------------------------------ global transactions

    private Database.Tx xid(String xid) throws SQLException {
        Database.Tx tx = db.xids.get(xid);
        if (tx == null) throw Database.err(24756, "transaction does not exist");
        return tx;
    }

    public void globalStart(String xid) throws SQLException {
        db.lock.lock();
        try {
            if (db.xids.containsKey(xid)) throw Database.err(24757, "duplicate transaction identifier");
            global = new Database.Tx();
            db.xids.put(xid, global);
        } finally { db.lock.unlock(); }
    }

    public void globalDetach() throws SQLException { globalDetach(false); }

    /** Leaves the global transaction; failed (XA TMFAIL) makes it rollback-only. */
    public void globalDetach(boolean failed) throws SQLException {
        db.lock.lock();
        try { if (failed && global != null) global.rollbackOnly = true; global = null; } finally { db.lock.unlock(); }
    }

    public void globalAttach(String xid) throws SQLException {
        db.lock.lock();
        try { global = xid(xid); } finally { db.lock.unlock(); }
    }

    public void globalPrepare(String xid) throws SQLException {
        db.lock.lock();
        try { xid(xid).prepared = true; } finally { db.lock.unlock(); }
    }

    /** The keys of the prepared global transactions. */
    public List<String> globalPrepared() {
        db.lock.lock();
        try {
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, Database.Tx> e : db.xids.entrySet()) if (e.getValue().prepared) keys.add(e.getKey());
            return keys;
        } finally { db.lock.unlock(); }
    }

    public void globalCommit(String xid) throws SQLException { globalEnd(xid, true); }
    public void globalRollback(String xid) throws SQLException { globalEnd(xid, false); }

    private void globalEnd(String xid, boolean commit) throws SQLException {
        db.lock.lock();
        try {
            Database.Tx tx = xid(xid);
            end(tx, commit && !tx.rollbackOnly);
            db.xids.remove(xid);
            for (Session s : db.sessions) if (s.global == tx) s.global = null;
            if (commit && tx.rollbackOnly) throw Database.err(2091, "transaction rolled back");
        } finally { db.lock.unlock(); }
    }
}
