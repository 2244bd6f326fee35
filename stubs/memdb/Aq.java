/*
 * Stand-in of the database: the queue procedures (dbms_aqadm, dbms_aqin, dbms_aqjms, dbms_aq) over the store:
 * queue tables and queues, subscribers, enqueue, dequeue, listen, and the calls that only record.
 */
package memdb;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import memdb.Database.Copy;
import memdb.Database.Msg;
import memdb.Database.QTable;
import memdb.Database.Queue;
import memdb.Database.Tx;

final class Aq {
    private Aq() { }

    private static final String[] KINDS = {"text", "bytes", "stream", "map", "object"};

    static void run(Session s, Sql.Call c, Tx tx) throws SQLException {
        Database db = s.db;
        String n = c.proc.substring(c.proc.indexOf('.') + 1);
        switch (n) {
            case "create_queue_table": createTable(s, c); return;
            case "alter_queue_table": {
                QTable t = table(s, c.str("queue_table"));
                if (c.str("comment") != null) t.comment = c.str("comment");
                if (c.integer("primary_instance", 0) != 0) t.primary = c.integer("primary_instance", 0);
                if (c.integer("secondary_instance", 0) != 0) t.secondary = c.integer("secondary_instance", 0);
                return;
            }
            case "drop_queue_table": {
                QTable t = table(s, c.str("queue_table"));
                for (Iterator<Queue> i = db.queues.values().iterator(); i.hasNext(); ) {
                    Queue q = i.next();
                    if (q.table != t) continue;
                    if (!q.exception && !c.bool("force", false))
                        throw Database.err(24005, "queue table " + t.key() + " still has queues: drop them or use force");
                    i.remove();
                }
                db.tables.remove(t.key());
                db.changed.signalAll();
                return;
            }
            case "create_queue": createQueue(s, c); return;
            case "alter_queue": {
                Queue q = queue(s, c.str("queue_name"));
                if (c.in("max_retries") != null) q.maxRetries = c.integer("max_retries", 5);
                if (c.in("retry_delay") != null) q.retryDelay = c.num("retry_delay").doubleValue();
                if (c.in("retention_time") != null) q.retention = c.num("retention_time").doubleValue();
                if (c.str("comment") != null) q.comment = c.str("comment");
                return;
            }
            case "drop_queue": {
                Queue q = queue(s, c.str("queue_name"));
                if (q.enqueue || q.dequeue) throw Database.err(24011, "cannot drop QUEUE, " + q.key() + " should be stopped first");
                db.queues.remove(q.key());
                db.changed.signalAll();
                return;
            }
            case "start_queue":
            case "stop_queue": {
                Queue q = queue(s, c.str("queue_name"));
                boolean on = n.equals("start_queue");
                if (c.bool("enqueue", true) && !q.exception) q.enqueue = on;
                if (c.bool("dequeue", true)) q.dequeue = on;
                db.changed.signalAll();
                return;
            }
            case "add_subscriber": case "aq$_add_subscriber":
            case "alter_subscriber": case "aq$_alter_subscriber":
            case "remove_subscriber": case "aq$_remove_subscriber":
                subscriber(s, c, n.contains("add") ? "add" : n.contains("alter") ? "alter" : "remove");
                return;
            case "subscriber_exists": {
                boolean found = false;
                try { found = findSub(queue(s, c.str("queue_name")), (Obj) c.in("subscriber")) != null; }
                catch (SQLException e) { found = false; }
                c.out("exists", Database.num(found ? 1 : 0));
                return;
            }
            case "aq$_queue_subscribers": {
                Queue q = queue(s, c.str("queue_name"));
                Object[] a = new Object[q.subs.size()];
                for (int i = 0; i < a.length; i++) a[i] = agent(q.subs.get(i));
                c.out("subscribers", new Coll("SYS.AQ$_SUBSCRIBERS", a));
                return;
            }
            case "aq$_dequeue_in": case "aq$_dequeue_raw": dequeue(s, c, tx); return;
            case "aq$_listen": listen(s, c, tx); return;
            case "create_aq_agent": case "alter_aq_agent": case "drop_aq_agent":
            case "enable_db_access": case "disable_db_access": {
                String a = Sql.ident(c.str("agent_name"));
                boolean exists = db.agents.containsKey(a);
                if (n.startsWith("create") ? exists : !exists)
                    throw Database.err(exists ? 24089 : 24088, "AQ agent " + a + (exists ? " already exists" : " does not exist"));
                if (n.startsWith("drop")) { db.agents.remove(a); db.records.remove("agent " + a); }
                else if (n.endsWith("db_access")) {
                    String u = Sql.ident(c.str("db_username"));
                    if (n.startsWith("enable")) db.agents.get(a).add(u); else db.agents.get(a).remove(u);
                } else {
                    if (!exists) db.agents.put(a, new LinkedHashSet<String>());
                    record(db, "agent " + a, true, c.str("certificate_location"), c.bool("enable_http", false),
                        c.bool("enable_smtp", false));
                }
                return;
            }
            case "bind_agent": case "unbind_agent": {
                Obj a = (Obj) c.in("agent");
                String k = "bound " + (a == null ? null : a.attrs[0]) + "@" + (a == null ? null : a.attrs[1]);
                record(db, k, n.startsWith("bind"), c.str("certificate_location"));
                return;
            }
            // Grants are only recorded; in this file only get_db_username_for_agent reads them,
            // and enqueue and dequeue check no privilege, unlike the database, which refuses a
            // user without ENQUEUE or DEQUEUE rights on a queue it does not own.
            case "grant_queue_privilege": case "revoke_queue_privilege": {
                String k = "grant " + queue(s, c.str("queue_name")).key() + " " + privilege(c, "ENQUEUE|DEQUEUE|ALL")
                    + " " + Sql.ident(c.str("grantee"));
                record(db, k, n.startsWith("grant"), c.bool("grant_option", false));
                return;
            }
            case "grant_system_privilege": case "revoke_system_privilege": {
                String k = "sysgrant " + privilege(c, "ENQUEUE_ANY|DEQUEUE_ANY|MANAGE_ANY") + " " + Sql.ident(c.str("grantee"));
                record(db, k, n.startsWith("grant"), c.bool("admin_option", false));
                return;
            }
            // Propagation calls here only keep, enable, disable or drop a schedule record keyed by
            // queue and destination, and no message ever moves, unlike
            // DBMS_AQADM.SCHEDULE_PROPAGATION in the database, which runs a job that forwards
            // messages to the destination.
            case "schedule_propagation": case "unschedule_propagation": case "alter_propagation_schedule":
            case "enable_propagation_schedule": case "disable_propagation_schedule": {
                String[] q = Sql.qualify(c.str("queue_name"), s.user);
                String k = "schedule " + q[0] + "." + q[1] + " " + c.str("destination");
                Object[] r = db.records.get(k);
                if (n.startsWith("schedule") && r != null) throw Database.err(24041, "propagation schedule exists for " + k.substring(9));
                if (!n.startsWith("schedule") && r == null) throw Database.err(24042, "no propagation schedule exists for " + k.substring(9));
                if (n.startsWith("unschedule")) db.records.remove(k);
                else if (n.startsWith("enable") || n.startsWith("disable")) r[4] = n.startsWith("enable");
                else {
                    if (r == null) db.records.put(k, r = new Object[] {c.in("start_time"), null, null, null, true});
                    if (c.in("duration") != null || r[1] == null) r[1] = c.in("duration");
                    if (c.in("next_time") != null) r[2] = c.in("next_time");
                    if (c.in("latency") != null) r[3] = c.in("latency");
                }
                return;
            }
            case "add_connection_to_ldap": case "del_connection_from_ldap": {
                String k = "ldap " + c.str("connection");
                record(db, k, n.startsWith("add"), c.str("host"), c.in("port"), c.str("sid"), c.str("driver"),
                    c.str("jdbc_string"), c.in("type"), c.str("username"));
                return;
            }
            // Registration is only recorded, and no callback is ever invoked when a message
            // arrives, unlike the database, which notifies registered callbacks on enqueue.
            case "aq$_register_in":
                record(db, "register " + c.str("name") + " " + c.str("callback"), true, c.in("namespace"), c.in("context"));
                return;
            case "aq$_get_prop_stat": case "aq$_update_prop_stat": {
                String k = "propstat " + c.in("qid") + " " + c.str("db_link");
                Object[] r = db.records.get(k);
                if (n.startsWith("aq$_update")) record(db, k, true, c.num("sequence_number"), c.in("status_code"));
                else c.out("sequence_number", r == null ? BigDecimal.ZERO : r[0]);
                return;
            }
            case "get_db_username_for_agent": dbUser(s, c); return;
            // toid is an MD5 of the type name, version is always 1, and tds is readable text
            // naming the attributes; the database instead returns the type's stored object
            // identifier, its version and a binary type descriptor.
            case "get_type_info": {
                QTable t = queue(s, c.str("schema") + "." + c.str("qname")).table;
                SqlType ty = db.type(t.payload);
                c.out("result", Database.num(ty == null ? 1 : 0));
                if (ty == null) return;
                StringBuilder d = new StringBuilder(ty.name);
                for (int i = 0; ty.attrNames != null && i < ty.attrNames.length; i++)
                    d.append(i == 0 ? "(" : ",").append(ty.attrNames[i]).append(' ').append(ty.attrTypes[i]);
                c.out("toid", md5(ty.name));
                c.out("version", BigDecimal.ONE);
                c.out("tds", d.append(ty.isCollection() ? " OF " + ty.elemType : ")").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Always fails, whatever transformation is named, unlike the database, which finds
            // transformations created with DBMS_TRANSFORM.
            case "aq$_get_trans_type":
                throw Database.err(24185, "transformation " + c.str("schema") + "." + c.str("name") + " does not exist");
            case "set_multi_retry": return;
            default:
                if (n.startsWith("aq$_enqueue_") || n.startsWith("aq$_jms_enqueue_") && n.endsWith("_message")) {
                    enqueue(s, c, tx);
                    return;
                }
                throw Database.err(6550, "PLS-00302: component '" + c.proc.toUpperCase() + "' must be declared");
        }
    }

    // ------------------------------------------------------------------ lookups

    static Queue queue(Session s, String name) throws SQLException {
        if (name == null) throw Database.err(24010, "QUEUE name not given");
        String[] q = Sql.qualify(name, s.user);
        Queue r = s.db.queues.get(q[0] + "." + q[1]);
        if (r == null) throw Database.err(24010, "QUEUE " + q[0] + "." + q[1] + " does not exist");
        return r;
    }

    static QTable table(Session s, String name) throws SQLException {
        String[] q = Sql.qualify(name == null ? "" : name, s.user);
        QTable r = s.db.tables.get(q[0] + "." + q[1]);
        if (r == null) throw Database.err(24002, "QUEUE_TABLE " + q[0] + "." + q[1] + " does not exist");
        return r;
    }

    private static byte[] md5(String s) {
        try { return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)); }
        catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    private static String privilege(Sql.Call c, String allowed) throws SQLException {
        String p = Sql.ident(String.valueOf(c.str("privilege")));
        if (!p.matches(allowed)) throw Database.err(24047, "invalid privilege " + p);
        return p;
    }

    /** Records a setting under a key, or drops it. */
    private static void record(Database db, String k, boolean keep, Object... v) {
        if (keep) db.records.put(k, v); else db.records.remove(k);
    }

    private static Obj agent(Object[] sub) { return new Obj("SYS.AQ$_AGENT", new Object[] {sub[0], sub[1], sub[2]}); }

    private static boolean same(String a, String b) { return a == null ? b == null : a.equalsIgnoreCase(b); }

    // ------------------------------------------------------------------ admin

    private static void createTable(Session s, Sql.Call c) throws SQLException {
        Database db = s.db;
        String[] qn = Sql.qualify(c.str("queue_table"), s.user);
        QTable t = new QTable();
        t.owner = qn[0];
        t.name = qn[1];
        if (db.tables.containsKey(t.key())) throw Database.err(24001, "cannot create QUEUE_TABLE, " + t.key() + " already exists");
        String pt = c.str("queue_payload_type");
        String u = pt == null ? "" : pt.trim().toUpperCase();
        String[] tq = Sql.qualify(u, t.owner);
        SqlType ty = db.types.get(tq[0] + "." + tq[1]);
        if (ty == null) ty = db.type(u);
        if (u.equals("RAW")) t.payload = "RAW";
        else if (ty != null && !ty.isCollection()) t.payload = ty.name;
        else if (u.matches("(SYS\\.)?ANYDATA")) t.payload = "SYS.ANYDATA";
        else throw Database.err(902, "invalid datatype " + pt);
        String sort = c.str("sort_list");
        t.sort = sort == null ? "ENQ_TIME" : sort.replaceAll("\\s", "").toUpperCase();
        for (String k : t.sort.split(","))
            if (!k.matches("PRIORITY|ENQ_TIME|COMMIT_TIME")) throw Database.err(24003, "invalid sort list " + sort);
        // Only a leading PRIORITY changes the order used by find; COMMIT_TIME is accepted, but
        // messages are still ordered by their enqueue sequence, unlike the database, which orders
        // such a table by commit time.
        t.priorityFirst = t.sort.startsWith("PRIORITY");
        t.multi = c.bool("multiple_consumers", false);
        // message_grouping is stored but nothing here reads it, and navigation 2 (next
        // transaction) behaves like next message, so transactional grouping has no effect, unlike
        // in the database.
        t.grouping = c.integer("message_grouping", 0);
        t.comment = c.str("comment");
        t.compatible = c.str("compatible") == null ? "10.0" : c.str("compatible");
        t.primary = c.integer("primary_instance", 0);
        t.secondary = c.integer("secondary_instance", 0);
        t.secure = c.bool("secure", false);
        db.tables.put(t.key(), t);
        Queue e = new Queue();
        e.owner = t.owner;
        e.name = "AQ$_" + t.name + "_E";
        e.table = t;
        e.exception = true;
        e.maxRetries = 0;
        db.queues.put(e.key(), e);
    }

    private static void createQueue(Session s, Sql.Call c) throws SQLException {
        String name = c.str("queue_name");
        String[] qn = Sql.qualify(name == null ? "" : name, s.user);
        String tn = c.str("queue_table");
        QTable t = table(s, tn != null && tn.indexOf('.') < 0 && name.indexOf('.') >= 0 ? qn[0] + "." + tn : tn);
        Queue q = new Queue();
        q.owner = name.indexOf('.') >= 0 ? qn[0] : t.owner;
        q.name = qn[1];
        if (s.db.queues.containsKey(q.key())) throw Database.err(24006, "cannot create QUEUE, " + q.key() + " already exists");
        q.table = t;
        q.exception = c.integer("queue_type", 0) == 1;
        q.maxRetries = c.integer("max_retries", 5);
        q.retryDelay = c.num("retry_delay") == null ? 0 : c.num("retry_delay").doubleValue();
        q.retention = c.num("retention_time") == null ? 0 : c.num("retention_time").doubleValue();
        q.comment = c.str("comment");
        s.db.queues.put(q.key(), q);
    }

    private static Object[] findSub(Queue q, Obj a) {
        for (Object[] sub : q.subs)
            if (a != null && same((String) sub[0], (String) a.attrs[0]) && same((String) sub[1], (String) a.attrs[1])) return sub;
        return null;
    }

    private static void subscriber(Session s, Sql.Call c, String op) throws SQLException {
        Queue q = queue(s, c.str("queue_name"));
        if (!q.table.multi) throw Database.err(24039, "Queue " + q.key() + " not created for multiple consumers");
        Obj a = (Obj) c.in("subscriber");
        if (a == null) throw Database.err(24045, "invalid agent specification");
        Object[] sub = findSub(q, a);
        String who = a.attrs[0] + (a.attrs[1] == null ? "" : "@" + a.attrs[1]);
        if (op.equals("add") && sub != null) throw Database.err(24034, "application " + who + " is already a subscriber for queue " + q.key());
        if (!op.equals("add") && sub == null) throw Database.err(24035, "AQ agent " + who + " is not a subscriber for queue " + q.key());
        if (!op.equals("remove"))       // parsed against a message of NULLs: a malformed rule is refused here, not at enqueue
            Rule.matches(c.str("rule"), new RuleContext() {
                public Object value(String path) { return null; }
                public Object property(String name, boolean str) { return null; }
            });
        if (op.equals("add")) {
            String nm = a.attrs[0] == null ? null : Sql.ident((String) a.attrs[0]);
            q.subs.add(new Object[] {nm, a.attrs[1], a.attrs[2], c.str("rule")});
        } else if (op.equals("alter")) {
            sub[3] = c.str("rule");
        } else {
            q.subs.remove(sub);
            for (Iterator<Copy> i = q.copies.iterator(); i.hasNext(); ) {
                Copy k = i.next();
                if (same(k.consumer, (String) sub[0]) && k.heldBy == null && k.enqueuedBy == null) i.remove();
            }
        }
    }

    private static void dbUser(Session s, Sql.Call c) throws SQLException {
        Database db = s.db;
        Set<String> users = db.agents.get(Sql.ident(c.str("agent_name")));
        String cur = Sql.ident(c.str("curr_db_user"));
        String u = users == null || users.isEmpty() ? null : users.contains(cur) ? cur : users.iterator().next();
        c.out("db_username", u);
        String owner = c.str("owner_name"), qn = c.str("queue_name");
        boolean enq = false, deq = false;
        if (u != null && qn != null) {
            String[] q = Sql.qualify(owner == null ? qn : owner + "." + qn, u);
            String k = "grant " + q[0] + "." + q[1] + " ";
            boolean own = q[0].equals(u);
            enq = own || db.records.containsKey(k + "ENQUEUE " + u) || db.records.containsKey(k + "ALL " + u)
                || db.records.containsKey(k + "ENQUEUE PUBLIC") || db.records.containsKey(k + "ALL PUBLIC");
            deq = own || db.records.containsKey(k + "DEQUEUE " + u) || db.records.containsKey(k + "ALL " + u)
                || db.records.containsKey(k + "DEQUEUE PUBLIC") || db.records.containsKey(k + "ALL PUBLIC");
        }
        c.out("enq_priv", Database.num(enq ? 1 : 0));
        c.out("deq_priv", Database.num(deq ? 1 : 0));
    }

    // ------------------------------------------------------------------ enqueue

    private static void enqueue(Session s, Sql.Call c, Tx tx) throws SQLException {
        Database db = s.db;
        Queue q = queue(s, c.str("queue_name"));
        if (!q.enqueue) throw Database.err(25207, "enqueue failed, queue " + q.key() + " is disabled from enqueueing");
        // Any transformation is refused on enqueue and on dequeue, even one the database would
        // know and apply to the payload.
        if (c.str("transformation") != null)
            throw Database.err(24185, "transformation " + c.str("transformation") + " does not exist");
        String pt = q.table.payload;
        Object payload = c.in("raw_user_data");
        if (!pt.equals("RAW")) {
            Object spec = c.in("object_user_data");
            for (String k : KINDS) if (spec == null) spec = c.in(k + "_message");
            Object gen = c.in("gen_payload") instanceof Obj ? c.in("gen_payload") : null;
            payload = pt.equals("SYS.AQ$_JMS_MESSAGE") && gen != null || spec == null ? gen : spec;
            if (payload instanceof Obj && !pt.equals("SYS.ANYDATA")) {
                SqlType ty = db.type(((Obj) payload).type);
                if (ty == null || !ty.name.equals(pt))
                    throw Database.err(25215, "user_data type and queue type do not match");
            }
        } else if (payload != null && !(payload instanceof byte[])) {
            throw Database.err(25215, "user_data type and queue type do not match");
        }
        Msg m = new Msg();
        m.id = Database.randomId();
        m.payload = db.copy(payload);
        m.enqTime = Database.now();
        m.seq = ++db.seq;
        int dev = c.integer("sequence_deviation", 0);      // 2 before the relative message, 3 top of the queue
        double r = Double.NaN, prev = Double.NEGATIVE_INFINITY;
        for (Copy k : q.copies)
            if (dev == 3 ? Double.isNaN(r) || k.msg.seq < r : dev == 2 && Arrays.equals((byte[]) c.in("relative_msgid"), k.msg.id))
                r = k.msg.seq;
        for (Copy k : q.copies) if (k.msg.seq < r) prev = Math.max(prev, k.msg.seq);
        if (!Double.isNaN(r)) m.seq = (Math.max(prev, r - 1) + r) / 2;
        m.corr = c.str("correlation");
        m.priority = c.integer("priority", 1);
        m.delay = Math.max(0, c.integer("delay", 0));
        m.expiration = c.num("expiration") == null ? -1 : c.num("expiration").longValue();
        m.excQueue = c.str("exception_queue");
        m.senderName = c.str("sender_name");
        m.senderAddr = c.str("sender_addr");
        m.senderProtocol = c.num("sender_protocol");
        m.origId = (byte[]) db.copy(c.in("original_msgid"));
        m.signature = db.copy(c.in("signature"));
        Coll rc = c.in("recipients") instanceof Coll ? (Coll) c.in("recipients") : null;
        List<String> consumers = new ArrayList<>();
        if (!q.table.multi) consumers.add(null);
        else if (rc != null && rc.elems != null && rc.elems.length > 0) {
            m.recipients = (Coll) db.copy(rc);
            for (Object e : rc.elems) consumers.add(e == null ? null : Sql.ident((String) ((Obj) e).attrs[0]));
        } else {
            Copy probe = new Copy();
            probe.msg = m;
            for (Object[] sub : q.subs) if (Rule.matches((String) sub[3], new Ctx(db, probe))) consumers.add((String) sub[0]);
            if (consumers.isEmpty()) throw Database.err(24033, "no recipients for message");
        }
        boolean immediate = c.integer("visibility", 2) == 1;
        Tx t = immediate ? new Tx() : tx;
        for (String consumer : consumers) {
            Copy k = new Copy();
            k.msg = m;
            k.queue = q;
            k.consumer = consumer;
            k.readyAt = System.currentTimeMillis() + m.delay * 1000L;
            k.enqueuedBy = t;
            q.copies.add(k);
            t.enqueued.add(k);
        }
        if (immediate) s.end(t, true);
        c.out("msgid", m.id);
    }

    // ------------------------------------------------------------------ dequeue

    static int state(Copy c) {
        return c.removed ? 2 : c.expired ? 3 : c.readyAt > System.currentTimeMillis() ? 1 : 0;
    }

    private static void dequeue(Session s, Sql.Call c, Tx tx) throws SQLException {
        Database db = s.db;
        String consumer = c.str("consumer_name");
        if (consumer != null && consumer.trim().isEmpty()) consumer = null;
        byte[] msgid = (byte[]) c.in("msgid");
        String corr = c.str("correlation");
        int mode = c.integer("dequeue_mode", 3), nav = c.integer("navigation", 3), wait = c.integer("wait", -1);
        String cond = c.str("condition");
        if (c.str("transformation") != null)
            throw Database.err(24185, "transformation " + c.str("transformation") + " does not exist");
        long deadline = System.currentTimeMillis() + wait * 1000L;
        Copy k;
        Queue q;
        while (true) {
            q = queue(s, c.str("queue_name"));
            if (!q.dequeue) throw Database.err(25226, "dequeue failed, queue " + q.key() + " is not enabled for dequeue");
            if (q.table.multi && !q.exception && consumer == null)
                throw Database.err(25231, "cannot dequeue because CONSUMER_NAME not specified");
            String key = q.key() + "|" + (consumer == null ? "" : consumer.toUpperCase());
            Set<Copy> seen = s.cursors.get(key);
            if (seen == null) s.cursors.put(key, seen = new HashSet<>());
            if (nav == 1) seen.clear();
            boolean keep = mode <= 2 && msgid == null;     // browse cursors; removed copies are skipped anyway
            k = find(s, q, consumer, msgid, corr, cond, mode == 1, tx, keep ? seen : new HashSet<Copy>());
            if (k != null) { if (keep) seen.add(k); break; }
            waitFor(s, wait, deadline, "timeout or end-of-fetch during message dequeue from " + q.key(), 25228);
        }
        Msg m = k.msg;
        c.out("enq_time", m.enqTime);
        c.out("state", Database.num(state(k)));
        c.out("msgid_out", m.id.clone());
        c.out("correlation_out", m.corr);
        c.out("priority", Database.num(m.priority));
        c.out("delay", Database.num(m.delay));
        c.out("expiration", Database.num(m.expiration));
        c.out("attempts", Database.num(k.attempts));
        c.out("exception_queue", m.excQueue);
        c.out("recipients", m.recipients);
        c.out("sender_name", m.senderName);
        c.out("sender_address", m.senderAddr);
        c.out("sender_protocol", m.senderProtocol);
        c.out("original_msgid", m.origId);
        c.out("signature_out", m.signature);
        if (mode != 4) c.out(q.table.payload.equals("RAW") ? "raw_payload" : "object_payload", db.copy(m.payload));
        if (mode == 2 && k.heldBy == null) {
            k.heldBy = tx;
            tx.held.add(k);
        } else if (mode >= 3) {
            Tx t = c.integer("visibility", 2) == 1 ? new Tx() : tx;
            if (k.heldBy != t) t.held.add(k);
            k.heldBy = t;
            k.removed = true;
            if (t != tx) s.end(t, true);
        }
    }

    /** Blocks until the store changes, or fails with the given error once the wait is over or cancelled. */
    private static void waitFor(Session s, int wait, long deadline, String text, int code) throws SQLException {
        if (s.cancelled) throw Database.err(1013, "user requested cancel of current operation");
        long left = deadline - System.currentTimeMillis();
        if (wait == 0 || wait > 0 && left <= 0) throw Database.err(code, text);
        try {
            s.db.changed.await(wait < 0 ? 1000 : Math.min(left, 1000), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw Database.err(1013, "user requested cancel of current operation");
        }
        if (s.cancelled) throw Database.err(1013, "user requested cancel of current operation");
    }

    /** The first copy in the queue table's sort order that the consumer may dequeue now. */
    private static Copy find(Session s, Queue q, String consumer, byte[] msgid, String corr, String cond,
                             boolean browse, Tx tx, Set<Copy> seen) throws SQLException {
        List<Copy> list = new ArrayList<>(q.copies);
        final boolean pf = q.table.priorityFirst;
        list.sort((a, b) -> pf && a.msg.priority != b.msg.priority ? Integer.compare(a.msg.priority, b.msg.priority)
                                                                      : Double.compare(a.msg.seq, b.msg.seq));
        long now = System.currentTimeMillis();
        for (Copy k : list) {
            if (k.enqueuedBy != null && k.enqueuedBy != tx || k.removed || k.heldBy != null && k.heldBy != tx && !browse) continue;
            if (q.exception ? consumer != null && k.consumer != null && !same(k.consumer, consumer)
                            : q.table.multi && !same(k.consumer, consumer)) continue;
            if (k.readyAt > now) continue;
            if (!k.expired && k.msg.expiration >= 0 && now > k.readyAt + k.msg.expiration * 1000) {
                if (k.heldBy == null && k.enqueuedBy == null) toException(s.db, k);
                continue;
            }
            if (msgid != null && !Arrays.equals(msgid, k.msg.id)) continue;
            if (corr != null && (k.msg.corr == null || !Rule.like(k.msg.corr, corr, null))) continue;
            if (seen.contains(k)) continue;
            if (cond != null && !Rule.matches(cond, new Ctx(s.db, k))) continue;
            return k;
        }
        return null;
    }

    /** After a rolled-back removal: count the attempt, delay the retry, or move past max_retries. */
    static void retry(Session s, Copy c) {
        c.attempts++;
        if (c.attempts > c.queue.maxRetries && !c.queue.exception) toException(s.db, c);
        else if (c.queue.retryDelay > 0) c.readyAt = System.currentTimeMillis() + (long) (c.queue.retryDelay * 1000);
    }

    private static void toException(Database db, Copy c) {
        Queue e = null;
        if (c.msg.excQueue != null) {
            String[] q = Sql.qualify(c.msg.excQueue, c.queue.owner);
            e = db.queues.get(q[0] + "." + q[1]);
        }
        if (e == null) e = db.queues.get(c.queue.owner + ".AQ$_" + c.queue.table.name + "_E");
        c.expired = true;
        if (e == null || e == c.queue) return;
        c.queue.copies.remove(c);
        c.queue = e;
        e.copies.add(c);
    }

    // ------------------------------------------------------------------ listen

    private static void listen(Session s, Sql.Call c, Tx tx) throws SQLException {
        Coll list = (Coll) c.in("agent_list");
        int wait = c.integer("wait", -1);
        long deadline = System.currentTimeMillis() + wait * 1000L;
        while (true) {
            for (Object e : list == null ? new Object[0] : list.elems) {
                Obj a = (Obj) e;
                Queue q = queue(s, (String) a.attrs[1]);
                String consumer = (String) a.attrs[0];
                if (q.dequeue && (!q.table.multi || consumer != null)
                    && find(s, q, consumer, null, null, null, false, tx, new HashSet<Copy>()) != null) {
                    c.out("agent", agent(a.attrs));
                    return;
                }
            }
            waitFor(s, wait, deadline, "time-out in LISTEN while waiting for a message", 25254);
        }
    }

    // ------------------------------------------------------------------ rule context

    /** What rules and dequeue conditions read of a stored message copy. */
    static final class Ctx implements RuleContext {
        private final Database db;
        private final Copy c;
        Ctx(Database db, Copy c) { this.db = db; this.c = c; }

        public Object value(String path) {
            String p = path.toLowerCase();
            Msg m = c.msg;
            switch (p) {
                case "priority": return Database.num(m.priority);
                case "corrid": return m.corr;
                case "msgid": return m.id;
                case "attempts": return Database.num(c.attempts);
                default:
            }
            if (p.startsWith("tab.")) p = p.substring(4);
            if (!p.equals("user_data") && !p.startsWith("user_data.")) return null;
            Object v = m.payload;
            for (String a : p.split("\\.")) if (!a.equals("user_data")) v = db.attrOf(v, a);
            return v;
        }

        public Object property(String name, boolean str) {
            Object props = db.attrOf(db.attrOf(c.msg.payload, "HEADER"), "PROPERTIES");
            if (!(props instanceof Coll) || ((Coll) props).elems == null) return null;
            for (Object e : ((Coll) props).elems) {
                if (!name.equals(db.attrOf(e, "NAME"))) continue;
                Object sv = db.attrOf(e, "STR_VALUE");
                BigDecimal nv = Database.num(db.attrOf(e, "NUM_VALUE"));
                if (str) return sv != null ? sv : nv == null ? null : nv.toPlainString();
                if (nv != null || sv == null) return nv;
                try { return new BigDecimal(sv.toString().trim()); } catch (NumberFormatException x) { return null; }
            }
            return null;
        }
    }
}
