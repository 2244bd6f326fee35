/*
 * Stand-in of the database: the statement reader. It splits begin ... end; blocks and {call ...} into procedure
 * calls (each ? and literal mapped to its parameter name), answers the few SELECT shapes the code issues,
 * reads CREATE TYPE statements and splits init scripts.
 */
package memdb;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Sql {
    private Sql() { }

    /** A token: kind 'i' identifier, 's' string, 'n' number, '?' bind, 'o' operator/punctuation. */
    static final class Tok {
        final char kind; final String text; final int start, end;
        Tok(char kind, String text, int start, int end) { this.kind = kind; this.text = text; this.start = start; this.end = end; }
        boolean is(String s) { return kind != 's' && text.equalsIgnoreCase(s); }
        public String toString() { return text; }
    }

    static List<Tok> tokens(String s) throws SQLException {
        List<Tok> out = new ArrayList<>();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            int st = i;
            if (Character.isWhitespace(c)) { i++; continue; }
            if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') { while (i < n && s.charAt(i) != '\n') i++; continue; }
            if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
                int e = s.indexOf("*/", i + 2); i = e < 0 ? n : e + 2; continue;
            }
            if (c == '\'') {
                StringBuilder b = new StringBuilder();
                for (i++; ; i++) {
                    if (i >= n) throw Database.err(1756, "quoted string not properly terminated");
                    if (s.charAt(i) == '\'') { if (i + 1 < n && s.charAt(i + 1) == '\'') { b.append('\''); i++; } else break; }
                    else b.append(s.charAt(i));
                }
                i++;
                out.add(new Tok('s', b.toString(), st, i));
            } else if (Character.isLetter(c) || c == '_') {
                while (i < n) {
                    while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || "_$#".indexOf(s.charAt(i)) >= 0)) i++;
                    if (i + 1 < n && s.charAt(i) == '.' && Character.isLetter(s.charAt(i + 1))) i++;
                    else break;
                }
                out.add(new Tok('i', s.substring(st, i), st, i));
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
                while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
                // Number tokens take only digits and dots, so an exponent literal such as 1E5
                // splits into a number and an identifier, though Oracle SQL reads it as one
                // literal.
                out.add(new Tok('n', s.substring(st, i), st, i));
            } else if (c == '?') {
                out.add(new Tok('?', "?", st, ++i));
            } else {
                // Any other character, a double quote among them, becomes an operator token, so
                // quoted identifiers are not read as one name as Oracle reads them; only => and <>
                // pair up, so <=, >= and != split into two tokens.
                String two = i + 1 < n ? s.substring(i, i + 2) : "";
                if (two.equals("=>") || two.equals("<>")) i += 2;
                else i++;
                out.add(new Tok('o', s.substring(st, i), st, i));
            }
        }
        return out;
    }

    /** Upper-cases an unquoted identifier, strips the quotes of a quoted one. */
    static String ident(String s) {
        if (s == null) return null;
        s = s.trim();
        return s.startsWith("\"") && s.endsWith("\"") && s.length() > 1 ? s.substring(1, s.length() - 1) : s.toUpperCase();
    }

    /** Owner and name of a possibly qualified name; the owner defaults to the given user. */
    static String[] qualify(String s, String owner) {
        int d = s.indexOf('.');
        return d < 0 ? new String[] {owner, ident(s)} : new String[] {ident(s.substring(0, d)), ident(s.substring(d + 1))};
    }

    // ------------------------------------------------------------------ procedure calls

    private static final String[] DEQ = {"queue_name", "consumer_name", "msgid", "correlation", "dequeue_mode",
        "navigation", "visibility", "wait", "enq_time", "state", "msgid_out", "correlation_out", "priority", "delay",
        "expiration", "attempts", "exception_queue", "recipients", "sender_name", "sender_address", "sender_protocol",
        "original_msgid", "payload_type", "raw_payload", "object_payload", "condition", "signature", "signature_out",
        "transformation"};
    private static final Map<String, String[]> FORMALS = new HashMap<>();
    static {
        String[] raw = new String[DEQ.length - 1];
        for (int i = 0, j = 0; i < DEQ.length; i++) if (!DEQ[i].equals("object_payload")) raw[j++] = DEQ[i];
        FORMALS.put("dbms_aqin.aq$_dequeue_in", DEQ);
        FORMALS.put("dbms_aqin.aq$_dequeue_raw", raw);
        FORMALS.put("dbms_aqin.aq$_listen", new String[] {"agent_list", "wait", "agent"});
        FORMALS.put("dbms_aqin.aq$_queue_subscribers", new String[] {"queue_name", "subscribers"});
        FORMALS.put("dbms_aqjms.aq$_get_trans_type", new String[] {"schema", "name", "from_type", "to_type"});
        String[] sub = {"queue_name", "subscriber", "rule", "transformation", "secure"};
        FORMALS.put("dbms_aqjms.aq$_add_subscriber", sub);
        FORMALS.put("dbms_aqjms.aq$_alter_subscriber", sub);
        FORMALS.put("dbms_aqjms.aq$_remove_subscriber", new String[] {"queue_name", "subscriber", "secure"});
        FORMALS.put("dbms_aqjms.subscriber_exists", new String[] {"queue_name", "subscriber", "flag", "out1", "out2",
            "out3", "out4", "out5", "exists"});
        FORMALS.put("dbms_aqadm.get_type_info", new String[] {"schema", "qname", "gettds", "result", "toid", "version", "tds"});
        FORMALS.put("dbms_aqjms.aq$_get_prop_stat", new String[] {"qid", "db_link", "sequence_number"});
    }

    /** One procedure call of a block: each parameter name maps to {bind index (Integer) or null, literal}. */
    static final class Call {
        final String proc;
        final Map<String, Object[]> args = new LinkedHashMap<>();
        Object[] binds, outs;
        Call(String proc) { this.proc = proc; }

        Object in(String n) {
            Object[] a = args.get(n);
            if (a == null) return null;
            if (a[0] == null) return a[1];
            int k = (Integer) a[0];
            Object v = binds != null && k < binds.length ? binds[k] : null;
            return "".equals(v) ? null : v;                     // an empty string is NULL
        }
        void out(String n, Object v) {
            Object[] a = args.get(n);
            if (a != null && a[0] != null && (Integer) a[0] < outs.length) outs[(Integer) a[0]] = v;
        }
        String str(String n) {
            Object v = in(n);
            return v == null ? null : v instanceof byte[] ? null : v.toString();
        }
        BigDecimal num(String n) { return Database.num(in(n)); }
        int integer(String n, int def) { BigDecimal b = num(n); return b == null ? def : b.intValue(); }
        boolean bool(String n, boolean def) {
            Object v = in(n);
            if (v == null) return def;
            if (v instanceof Boolean) return (Boolean) v;
            if (v instanceof String) return ((String) v).equalsIgnoreCase("TRUE") || v.equals("1");
            return Database.num(v).signum() != 0;
        }
    }

    /** Reads a begin ... end; block (optionally after declare PRAGMA AUTONOMOUS_TRANSACTION;) or a {call ...}. */
    static List<Call> block(List<Tok> t, boolean[] autonomous) throws SQLException {
        int[] p = {0};
        int[] bind = {0};
        List<Call> calls = new ArrayList<>();
        if (t.get(0).is("{")) {
            if (!t.get(1).is("call")) throw Database.err(900, "invalid SQL statement");
            p[0] = 2;
            calls.add(call(t, p, bind));
            return calls;
        }
        if (t.get(0).is("declare")) {
            while (p[0] < t.size() && !t.get(p[0]).is("begin")) {
                if (t.get(p[0]).is("AUTONOMOUS_TRANSACTION")) autonomous[0] = true;
                p[0]++;
            }
        }
        if (p[0] >= t.size() || !t.get(p[0]).is("begin")) throw Database.err(6550, "PLS-00103: begin expected");
        p[0]++;
        while (p[0] < t.size() && !t.get(p[0]).is("end")) {
            if (t.get(p[0]).is(";")) { p[0]++; continue; }
            // Each statement of the body must be a procedure call: an assignment, IF or loop
            // raises PLS-00103 here, whereas PL/SQL accepts them.
            calls.add(call(t, p, bind));
        }
        if (p[0] >= t.size()) throw Database.err(6550, "PLS-00103: end expected");
        return calls;
    }

    private static Call call(List<Tok> t, int[] p, int[] bind) throws SQLException {
        Tok name = t.get(p[0]++);
        if (name.kind != 'i') throw Database.err(6550, "PLS-00103: unexpected " + name);
        String proc = name.text.toLowerCase();
        if (proc.startsWith("sys.")) proc = proc.substring(4);
        Call c = new Call(proc);
        String[] formals = FORMALS.get(proc);
        if (p[0] < t.size() && t.get(p[0]).is("(")) {
            p[0]++;
            int pos = 0;
            while (!t.get(p[0]).is(")")) {
                String pname;
                if (t.get(p[0]).kind == 'i' && t.get(p[0] + 1).is("=>")) {
                    pname = t.get(p[0]).text.toLowerCase();
                    p[0] += 2;
                } else {
                    pname = formals != null && pos < formals.length ? formals[pos] : "p" + (pos + 1);
                }
                pos++;
                c.args.put(pname, value(t, p, bind));
                if (t.get(p[0]).is(",")) p[0]++;
                else if (!t.get(p[0]).is(")")) throw Database.err(6550, "PLS-00103: unexpected " + t.get(p[0]));
            }
            p[0]++;
        }
        if (p[0] < t.size() && t.get(p[0]).is("}")) p[0]++;
        if (p[0] < t.size() && t.get(p[0]).is(";")) p[0]++;
        return c;
    }

    private static Object[] value(List<Tok> t, int[] p, int[] bind) throws SQLException {
        Tok k = t.get(p[0]++);
        if (k.kind == '?') return new Object[] {bind[0]++, null};
        if (k.kind == 's') return new Object[] {null, k.text};
        if (k.kind == 'n') return new Object[] {null, new BigDecimal(k.text)};
        if (k.is("true")) return new Object[] {null, Boolean.TRUE};
        if (k.is("false")) return new Object[] {null, Boolean.FALSE};
        if (k.is("null")) return new Object[] {null, null};
        if (k.kind == 'i' && t.get(p[0]).is("(")) {            // object constructor of literals: [sys.]type(v, ...)
            List<Object> a = new ArrayList<>();
            for (p[0]++; !t.get(p[0]).is(")"); p[0] += t.get(p[0]).is(",") ? 1 : 0) a.add(value(t, p, bind)[1]);
            p[0]++;
            return new Object[] {null, new Obj(ident(k.text), a.toArray())};
        }
        // Any other token, such as a declared variable or an expression, is rejected here, whereas
        // PL/SQL accepts these as actual parameters.
        throw Database.err(6550, "PLS-00103: unexpected " + k);
    }

    // ------------------------------------------------------------------ SELECT

    /** Answers a SELECT: items from a cross join of the FROM tables, filtered by ANDed comparisons. */
    static Result select(Session s, List<Tok> t, Object[] binds) throws SQLException {
        int p = 1, bind = 0;
        List<Object[]> items = new ArrayList<>();          // {column, fn or null}
        while (!t.get(p).is("from")) {
            Tok a = t.get(p++);
            if (t.get(p).is("(")) {
                String arg = t.get(++p).is(")") ? null : t.get(p++).text;
                p++;
                items.add(new Object[] {arg, a.text.toLowerCase()});
            } else items.add(new Object[] {a.text, null});
            if (t.get(p).is(",")) p++;
        }
        p++;
        List<String> aliases = new ArrayList<>();
        List<List<Map<String, Object>>> tables = new ArrayList<>();
        while (p < t.size() && !t.get(p).is("where")) {
            String tab = t.get(p++).text;
            String alias = tab;
            if (p < t.size() && t.get(p).kind == 'i' && !t.get(p).is("where")) alias = t.get(p++).text;
            aliases.add(alias.toUpperCase());
            tables.add(s.db.rows(s, tab));
            if (p < t.size() && t.get(p).is(",")) p++;
        }
        List<Object[]> conds = new ArrayList<>();          // {left, op, right}: operand = Tok, or bind value
        if (p < t.size()) {
            p++;
            // Only comparisons written as three single tokens (operand, operator, operand) joined
            // by AND are read; Oracle SQL accepts any condition, including OR, parentheses and
            // function calls.
            while (p < t.size()) {
                Object[] c = new Object[3];
                for (int i = 0; i < 3; i++) {
                    Tok k = t.get(p++);
                    c[i] = i == 1 ? k.text : k.kind == '?' ? new Object[] {bind < binds.length ? binds[bind++] : null} : k;
                }
                conds.add(c);
                if (p < t.size() && t.get(p).is("and")) p++;
            }
        }
        Result r = new Result();
        r.rows = new ArrayList<>();
        join(s, aliases, tables, 0, new ArrayList<Map<String, Object>>(), items, conds, r.rows);
        return r;
    }

    @SuppressWarnings("unchecked")
    private static void join(Session s, List<String> al, List<List<Map<String, Object>>> tabs, int i,
                             List<Map<String, Object>> row, List<Object[]> items, List<Object[]> conds,
                             List<Object[]> out) throws SQLException {
        if (i < tabs.size()) {
            for (Map<String, Object> r : tabs.get(i)) {
                row.add(r);
                join(s, al, tabs, i + 1, row, items, conds, out);
                row.remove(row.size() - 1);
            }
            return;
        }
        for (Object[] c : conds) {
            Object l = operand(al, row, c[0]), r = operand(al, row, c[2]);
            int cmp = l == null || r == null ? 2 : compare(l, r);
            // Only = and <> are evaluated; any other operator, such as < or LIKE, makes every row
            // fail, where Oracle would evaluate the comparison.
            boolean ok = c[1].equals("=") ? cmp == 0 : c[1].equals("<>") && cmp != 0 && cmp != 2;
            if (!ok) return;
        }
        Object[] res = new Object[items.size()];
        for (int k = 0; k < res.length; k++) {
            Object[] it = items.get(k);
            String fn = (String) it[1];
            if (fn == null) { res[k] = column(al, row, (String) it[0]); continue; }
            if (fn.equals("sys_guid")) { res[k] = Database.randomId(); continue; }
            Object v = column(al, row, (String) it[0]);
            if (fn.endsWith("aq$_getclob_from_jmsanydata")) res[k] = s.db.attrOf(v, "TEXT_LOB");
            else if (fn.endsWith("aq$_getblob_from_jmsanydata")) res[k] = s.db.attrOf(v, "BYTES_LOB");
            else throw Database.err(904, "\"" + fn.toUpperCase() + "\": invalid identifier");
        }
        out.add(res);
    }

    private static Object operand(List<String> al, List<Map<String, Object>> row, Object o) throws SQLException {
        if (o instanceof Object[]) return ((Object[]) o)[0];
        Tok k = (Tok) o;
        if (k.kind == 'n') return new BigDecimal(k.text);
        return column(al, row, k.text);
    }

    private static Object column(List<String> al, List<Map<String, Object>> row, String ref) throws SQLException {
        int d = ref.indexOf('.');
        String col = ident(ref.substring(d + 1));
        // An unqualified column found in more than one FROM table is taken from the first of them,
        // where Oracle raises ORA-00918 column ambiguously defined.
        for (int i = 0; i < row.size(); i++) {
            if (d >= 0 && !al.get(i).equals(ident(ref.substring(0, d)))) continue;
            if (row.get(i).containsKey(col)) return row.get(i).get(col);
        }
        throw Database.err(904, "\"" + ref.toUpperCase() + "\": invalid identifier");
    }

    static int compare(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) return Arrays.equals((byte[]) a, (byte[]) b) ? 0 : 1;
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = Database.num(a), y = Database.num(b);
            return x.compareTo(y);
        }
        return a.toString().compareTo(b.toString());
    }

    // ------------------------------------------------------------------ CREATE TYPE

    private static final List<String> BUILTIN = Arrays.asList("VARCHAR2", "NUMBER", "INTEGER", "DATE", "RAW", "CLOB", "BLOB");

    /** CREATE TYPE name AS OBJECT (attr type, ...) | VARRAY(n) OF type | TABLE OF type. */
    static SqlType createType(List<Tok> t, String owner) throws SQLException {
        int p = 1;
        // CREATE OR REPLACE TYPE is refused here as an invalid statement, though Oracle accepts
        // it.
        if (!t.get(p++).is("type")) throw Database.err(900, "invalid SQL statement");
        String[] qn = qualify(t.get(p++).text, owner);
        String name = qn[0] + "." + qn[1];
        p++;                                                  // AS
        if (t.get(p).is("object")) {
            p += 2;
            List<String> an = new ArrayList<>(), at = new ArrayList<>();
            while (true) {
                an.add(ident(t.get(p++).text));
                at.add(typeName(t.get(p++).text, qn[0]));
                // Length, precision and scale in parentheses after an attribute's type, as in
                // VARCHAR2(30), are skipped and not kept, whereas Oracle records them with the
                // type.
                for (int depth = 0; depth > 0 || !(t.get(p).is(",") || t.get(p).is(")")); p++) {
                    if (t.get(p).is("(")) depth++;
                    else if (t.get(p).is(")")) depth--;
                }
                if (t.get(p++).is(")")) break;
            }
            return new SqlType(name, an.toArray(new String[0]), at.toArray(new String[0]), null);
        }
        while (!t.get(p).is("of")) p++;
        return new SqlType(name, null, null, typeName(t.get(p + 1).text, qn[0]));
    }

    private static String typeName(String s, String owner) {
        String u = ident(s);
        // Only these seven built-in names stay unqualified; any other built-in, such as TIMESTAMP
        // or CHAR, is turned into an owner-qualified type name, unlike Oracle.
        if (BUILTIN.contains(u)) return u;
        String[] q = qualify(s, owner);
        return q[0] + "." + q[1];
    }

    // ------------------------------------------------------------------ scripts

    /** Splits a script into statements: blocks up to their matching end;, others up to ';', '/' lines skipped. */
    static List<String> split(String text) throws SQLException {
        List<Tok> t = tokens(text);
        List<String> out = new ArrayList<>();
        int p = 0;
        while (p < t.size()) {
            if (t.get(p).is("/") || t.get(p).is(";")) { p++; continue; }
            int start = t.get(p).start, end;
            if (t.get(p).is("begin") || t.get(p).is("declare")) {
                int depth = 0;
                for (; p < t.size(); p++) {
                    if (t.get(p).is("begin")) depth++;
                    else if (t.get(p).is("end") && --depth == 0) break;
                }
                while (p < t.size() && !t.get(p).is(";")) p++;
                end = p < t.size() ? t.get(p).end : text.length();
            } else {
                int depth = 0;
                for (; p < t.size() && !(depth == 0 && t.get(p).is(";")); p++) {
                    if (t.get(p).is("(")) depth++;
                    else if (t.get(p).is(")")) depth--;
                }
                end = p < t.size() ? t.get(p).start : text.length();
            }
            p++;
            out.add(text.substring(start, end));
        }
        return out;
    }
}
