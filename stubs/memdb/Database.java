/*
 * Stand-in of the database: one in-memory database per SID (upper-cased) per JVM. It holds the types, the queue
 * tables, queues, subscribers, agents, grants and messages, under one store-wide lock and condition.
 */
package memdb;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class Database {
    private static final Map<String, Database> ALL = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * XMLTYPE is a plain object type here, with a single VARCHAR2 text attribute, unlike Oracle's
     * XMLType, which stores XML and has its own methods.
     */
    private static final String[] SYS_TYPES = {
        "AQ$_AGENT as object (name varchar2(30), address varchar2(1024), protocol number)",
        "AQ$_RECIPIENTS as varray(1024) of AQ$_AGENT",
        "AQ$_SUBSCRIBERS as varray(1024) of AQ$_AGENT",
        "AQ$_SIG_PROP as object (signature raw(2000), canalgo varchar2(2000), digalgo varchar2(2000),"
            + " sigalgo varchar2(2000), certificate varchar2(2000), digval raw(2000))",
        "AQ$_JMS_USERPROPERTY as object (name varchar2(100), type integer, str_value varchar2(2000),"
            + " num_value number, java_type integer)",
        "AQ$_JMS_USERPROPARRAY as varray(100) of AQ$_JMS_USERPROPERTY",
        "AQ$_JMS_HEADER as object (replyto AQ$_AGENT, type varchar2(100), userid varchar2(100), appid varchar2(100),"
            + " groupid varchar2(100), groupseq integer, properties AQ$_JMS_USERPROPARRAY)",
        "AQ$_JMS_TEXT_MESSAGE as object (header AQ$_JMS_HEADER, text_len integer, text_vc varchar2(4000), text_lob clob)",
        "AQ$_JMS_BYTES_MESSAGE as object (header AQ$_JMS_HEADER, bytes_len integer, bytes_raw raw(2000), bytes_lob blob)",
        "AQ$_JMS_MAP_MESSAGE as object (header AQ$_JMS_HEADER, bytes_len integer, bytes_raw raw(2000), bytes_lob blob)",
        "AQ$_JMS_STREAM_MESSAGE as object (header AQ$_JMS_HEADER, bytes_len integer, bytes_raw raw(2000), bytes_lob blob)",
        "AQ$_JMS_OBJECT_MESSAGE as object (header AQ$_JMS_HEADER, bytes_len integer, bytes_raw raw(2000), bytes_lob blob)",
        "AQ$_JMS_MESSAGE as object (header AQ$_JMS_HEADER, senderid varchar2(100), message_type integer,"
            + " text_len integer, bytes_len integer, text_vc varchar2(4000), bytes_raw raw(2000), text_lob clob, bytes_lob blob)",
        "AQ$_MIDARRAY as varray(1024) of varchar2(32)",
        "XMLTYPE as object (text varchar2(32767))",
    };

    final ReentrantLock lock = new ReentrantLock();
    final Condition changed = lock.newCondition();
    final Map<String, SqlType> types = new HashMap<>();
    final Map<String, QTable> tables = new LinkedHashMap<>();
    final Map<String, Queue> queues = new LinkedHashMap<>();
    final Map<String, Set<String>> agents = new LinkedHashMap<>();    // agent -> database users
    final Map<String, Object[]> records = new HashMap<>();           // recorded settings (agents, grants, schedules, ...)
    final Set<Session> sessions = new HashSet<>();
    final Map<String, Tx> xids = new HashMap<>();
    long seq;

    private Database() { }

    /**
     * An unknown SID silently creates a new empty database, unlike Oracle, where connecting to a
     * SID the listener does not know fails.
     */
    public static Database open(String sid) {
        String key = sid == null ? "" : sid.toUpperCase();
        Database db;
        synchronized (ALL) {
            db = ALL.get(key);
            if (db != null) return db;
            db = new Database();
            try {
                Session sys = db.connect("SYS");
                for (String t : SYS_TYPES) sys.execute("create type " + t, new Object[0]);
                String script = System.getProperty("memdb.script");
                if (script != null)
                    for (String st : Sql.split(new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8)))
                        sys.execute(st, new Object[0]);
                sys.commit();
                sys.close();
            } catch (SQLException | IOException e) {
                throw new IllegalStateException("memdb: cannot set up database " + key + ": " + e.getMessage(), e);
            }
            ALL.put(key, db);
        }
        return db;
    }

    /**
     * No password is checked and any user name is accepted, unlike Oracle, which rejects bad
     * credentials.
     */
    public Session connect(String user) {
        Session s = new Session(this, user == null ? null : user.toUpperCase());
        lock.lock();
        try { sessions.add(s); } finally { lock.unlock(); }
        return s;
    }

    public SqlType type(String name) {
        if (name == null) return null;
        lock.lock();
        try {
            String n = name.trim().toUpperCase();
            SqlType t = types.get(n);
            // An unqualified name falls back to SYS and then to a type of that name in any schema,
            // unlike Oracle, which resolves it in the current schema or through synonyms.
            if (t == null && n.indexOf('.') < 0) {
                t = types.get("SYS." + n);
                for (SqlType u : types.values()) if (t == null && u.name.endsWith("." + n)) t = u;
            }
            return t;
        } finally { lock.unlock(); }
    }

    // ------------------------------------------------------------------ the store

    static final class QTable {
        String owner, name, payload, sort, comment, compatible;
        boolean multi, secure, priorityFirst;
        int grouping, primary, secondary;
        String key() { return owner + "." + name; }
    }

    static final class Queue {
        String owner, name, comment;
        QTable table;
        boolean exception, enqueue, dequeue;
        int maxRetries = 5;
        double retryDelay, retention;
        final List<Object[]> subs = new ArrayList<>();   // {name, address, protocol, rule}
        final List<Copy> copies = new ArrayList<>();
        String key() { return owner + "." + name; }
    }

    static final class Msg {
        byte[] id, origId;
        Object payload, signature;
        Coll recipients;
        Timestamp enqTime;
        double seq;             // dequeue order; a sequence deviation puts a message between two others
        long expiration;
        String corr, excQueue, senderName, senderAddr;
        BigDecimal senderProtocol;
        int priority, delay;
    }

    /** One consumer's copy of a message. */
    static final class Copy {
        Msg msg;
        Queue queue;
        String consumer;
        int attempts;
        long readyAt;
        boolean expired, removed;
        Tx enqueuedBy, heldBy;       // pending enqueue; lock or removal
    }

    /** A local, autonomous or global transaction. */
    static final class Tx {
        final List<Copy> enqueued = new ArrayList<>(), held = new ArrayList<>();
        boolean prepared, rollbackOnly;   // global transactions: prepared; ended with XA TMFAIL
    }

    /** Rows of a table or view, columns upper-cased. */
    List<Map<String, Object>> rows(Session s, String table) throws SQLException {
        List<Map<String, Object>> out = new ArrayList<>();
        String t = table.toLowerCase();
        if (t.equals("dual")) out.add(new HashMap<String, Object>());
        else if (t.equals("v$version")) out.add(row("BANNER", "memdb stand-in database 10.2.0.0"));
        else if (t.equals("all_queues")) {
            // Only these columns are returned, unlike Oracle's ALL_QUEUES, which also has columns
            // such as ENQUEUE_ENABLED and DEQUEUE_ENABLED.
            for (Queue q : queues.values())
                out.add(row("OWNER", q.owner, "NAME", q.name, "QUEUE_TABLE", q.table.name,
                    "QUEUE_TYPE", q.exception ? "EXCEPTION_QUEUE" : "NORMAL_QUEUE", "MAX_RETRIES", num(q.maxRetries),
                    "RETRY_DELAY", new BigDecimal(q.retryDelay),
                    "RETENTION", q.retention < 0 ? "FOREVER" : new BigDecimal(q.retention).toPlainString(),
                    "USER_COMMENT", q.comment));
        } else if (t.equals("all_queue_tables")) {
            for (QTable q : tables.values())
                out.add(row("OWNER", q.owner, "QUEUE_TABLE", q.name, "TYPE", q.payload.equals("RAW") ? "RAW" : "OBJECT",
                    "OBJECT_TYPE", q.payload.equals("RAW") ? null : q.payload, "SORT_ORDER", q.sort,
                    "RECIPIENTS", q.multi ? "MULTIPLE" : "SINGLE",
                    "MESSAGE_GROUPING", q.grouping == 1 ? "TRANSACTIONAL" : "NONE", "COMPATIBLE", q.compatible,
                    "PRIMARY_INSTANCE", num(q.primary), "SECONDARY_INSTANCE", num(q.secondary),
                    "USER_COMMENT", q.comment, "SECURE", q.secure ? "YES" : "NO"));
        } else {
            // A queue table yields only MSGID and USER_DATA, one row per message, unlike Oracle's
            // queue tables, which also carry columns such as Q_NAME, CORRID, PRIORITY and STATE.
            String[] qn = Sql.qualify(table, s.user);
            QTable qt = tables.get(qn[0] + "." + qn[1]);
            if (qt == null) throw err(942, "table or view does not exist");
            Set<Msg> seen = new HashSet<>();
            for (Queue q : queues.values()) {
                if (q.table != qt) continue;
                for (Copy c : q.copies)
                    if ((c.enqueuedBy == null || c.enqueuedBy == s.tx()) && seen.add(c.msg))
                        out.add(row("MSGID", c.msg.id, "USER_DATA", c.msg.payload));
            }
        }
        return out;
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ------------------------------------------------------------------ helpers

    static SQLException err(int code, String text) {
        return new SQLException(String.format("ORA-%05d: %s", code, text), null, code);
    }

    static BigDecimal num(Object v) {
        if (v == null || v instanceof BigDecimal) return (BigDecimal) v;
        if (v instanceof Boolean) return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        if (v instanceof Number) return new BigDecimal(v.toString());
        return new BigDecimal(v.toString().trim());
    }

    static byte[] randomId() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return b;
    }

    /** The attribute of an object value by name, or null. */
    Object attrOf(Object v, String name) {
        if (!(v instanceof Obj)) return null;
        SqlType t = type(((Obj) v).type);
        int i = t == null ? -1 : t.attr(name);
        return i < 0 || i >= ((Obj) v).attrs.length ? null : ((Obj) v).attrs[i];
    }

    /** Copy of a value: objects, collections and LOBs copied, '' made NULL; a null LOB of a queue's JMS payload becomes empty. */
    Object copy(Object v) {
        if ("".equals(v)) return null;                         // an empty string is NULL
        if (v instanceof byte[]) return ((byte[]) v).clone();
        if (v instanceof Lob) return ((Lob) v).copy();
        if (v instanceof Coll) {
            Object[] e = ((Coll) v).elems == null ? null : ((Coll) v).elems.clone();
            for (int i = 0; e != null && i < e.length; i++) e[i] = copy(e[i]);
            return new Coll(((Coll) v).type, e);
        }
        if (v instanceof Obj) {
            Obj o = (Obj) v;
            SqlType t = type(o.type);
            Object[] a = o.attrs == null ? null : o.attrs.clone();
            for (int i = 0; a != null && i < a.length; i++) {
                a[i] = copy(a[i]);
                if (a[i] == null && t != null && t.name.startsWith("SYS.AQ$_JMS_") && i < t.attrTypes.length
                    && t.attrTypes[i].endsWith("LOB")) a[i] = new Lob(t.attrTypes[i].equals("BLOB"));
            }
            return new Obj(t == null ? o.type : t.name, a);
        }
        return v;
    }

    static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }
}
