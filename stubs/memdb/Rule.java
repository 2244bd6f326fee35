/* Part of the database stand-in: evaluator of subscriber rules and dequeue conditions, an SQL boolean
 * expression over the message (priority, corrid, msgid, attempts, tab.user_data[.attr...]), str_property('p'),
 * num_property('p') and HEXTORAW('hex'), with SQL three-valued logic. Hand-written; parsed as it is evaluated. */
package memdb;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.SQLException;
import java.util.regex.Pattern;

public final class Rule {
    private static final Object UNKNOWN = new Object();            // the third truth value
    private static final int END = 0, WORD = 1, NUM = 2, STR = 3, OP = 4;
    private final String s;
    private final RuleContext ctx;
    private int p, kind;
    private String tok;

    private Rule(String s, RuleContext ctx) { this.s = s; this.ctx = ctx; }

    public static boolean matches(String rule, RuleContext ctx) throws SQLException {
        if (rule == null || rule.trim().length() == 0) return true;
        Rule r = new Rule(rule, ctx);
        r.next();
        Object v = cond(r.or(false));
        if (r.kind != END) throw Database.err(933, "SQL command not properly ended");
        return v == Boolean.TRUE;
    }

    private void next() throws SQLException {
        while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++;
        int b = p;
        if (p == s.length()) { kind = END; tok = ""; return; }
        char c = s.charAt(p);
        if (c == '\'') {
            StringBuilder sb = new StringBuilder();
            for (p++; ; p++) {
                if (p >= s.length()) throw Database.err(1756, "quoted string not properly terminated");
                if (s.charAt(p) == '\'' && (++p >= s.length() || s.charAt(p) != '\'')) break;
                sb.append(s.charAt(p));
            }
            kind = STR; tok = sb.toString(); return;
        }
        if (Character.isDigit(c) || c == '.' && p + 1 < s.length() && Character.isDigit(s.charAt(p + 1))) {
            while (p < s.length() && (Character.isDigit(s.charAt(p)) || s.charAt(p) == '.')) p++;
            if (p < s.length() && (s.charAt(p) == 'e' || s.charAt(p) == 'E')) {
                p++;
                if (p < s.length() && (s.charAt(p) == '+' || s.charAt(p) == '-')) p++;
                while (p < s.length() && Character.isDigit(s.charAt(p))) p++;
            }
            kind = NUM; tok = s.substring(b, p); return;
        }
        if (Character.isLetter(c) || c == '_') {
            while (p < s.length() && (Character.isLetterOrDigit(s.charAt(p)) || "_$#.".indexOf(s.charAt(p)) >= 0)) p++;
            kind = WORD; tok = s.substring(b, p); return;
        }
        p += p + 1 < s.length() && (s.startsWith("<>", p) || s.startsWith("!=", p)
                || s.startsWith("<=", p) || s.startsWith(">=", p)) ? 2 : 1;
        kind = OP; tok = s.substring(b, p);
        // A single character outside this list, such as the | of the || concatenation operator,
        // raises ORA-00911 here, though Oracle rule conditions accept concatenation.
        if (tok.length() == 1 && "=<>+-*/(),".indexOf(c) < 0) throw Database.err(911, "invalid character");
    }

    private boolean word(String w) { return kind == WORD && tok.equalsIgnoreCase(w); }

    private boolean op(String o) { return kind == OP && tok.equals(o); }

    private void expect(String o) throws SQLException {
        if (!op(o)) throw Database.err(o.equals(")") ? 907 : 936, o.equals(")") ? "missing right parenthesis" : "missing expression");
        next();
    }

    private static Object cond(Object v) throws SQLException {
        if (v instanceof Boolean || v == UNKNOWN) return v;
        throw Database.err(920, "invalid relational operator");
    }

    private static Object val(Object v) throws SQLException {
        if (v instanceof Boolean || v == UNKNOWN) throw Database.err(920, "invalid relational operator");
        if ("".equals(v)) return null;                               // '' is NULL
        return v instanceof Number && !(v instanceof BigDecimal) ? new BigDecimal(v.toString()) : v;
    }

    private static Object not3(Object v) { return v == UNKNOWN ? v : Boolean.valueOf(v == Boolean.FALSE); }

    private static Object and3(Object a, Object b) {
        return a == Boolean.FALSE || b == Boolean.FALSE ? Boolean.FALSE : a == Boolean.TRUE && b == Boolean.TRUE ? Boolean.TRUE : UNKNOWN;
    }

    private static Object or3(Object a, Object b) { return not3(and3(not3(a), not3(b))); }

    /** OR (and false) over AND (and true), left to right. */
    private Object or(boolean and) throws SQLException {
        Object a = and ? not() : or(true);
        while (word(and ? "AND" : "OR")) { next(); a = and ? and3(cond(a), cond(not())) : or3(cond(a), cond(or(true))); }
        return a;
    }

    private Object not() throws SQLException {
        if (!word("NOT")) return pred();
        next();
        return not3(cond(not()));
    }

    private Object pred() throws SQLException {
        Object a = sum(false);
        if (kind == OP && "= <> != < > <= >=".contains(tok)) {
            String o = tok;
            next();
            Integer c = compare(a, sum(false));
            if (c == null) return UNKNOWN;
            boolean r = o.equals("=") ? c == 0 : o.equals("<") ? c < 0 : o.equals(">") ? c > 0
                    : o.equals("<=") ? c <= 0 : o.equals(">=") ? c >= 0 : c != 0;
            return Boolean.valueOf(r);
        }
        if (word("IS")) {
            next();
            boolean neg = word("NOT");
            if (neg) next();
            if (!word("NULL")) throw Database.err(908, "missing NULL keyword");
            next();
            return Boolean.valueOf((val(a) == null) != neg);
        }
        boolean neg = word("NOT");
        if (neg) next();
        Object r;
        if (word("BETWEEN")) {
            next();
            Object lo = sum(false);
            if (!word("AND")) throw Database.err(905, "missing keyword");
            next();
            Integer c1 = compare(a, lo), c2 = compare(a, sum(false));
            r = and3(c1 == null ? UNKNOWN : Boolean.valueOf(c1 >= 0), c2 == null ? UNKNOWN : Boolean.valueOf(c2 <= 0));
        } else if (word("IN")) {
            next();
            expect("(");
            r = Boolean.FALSE;
            for (;;) {
                Integer c = compare(a, sum(false));
                r = or3(r, c == null ? UNKNOWN : Boolean.valueOf(c == 0));
                if (!op(",")) break;
                next();
            }
            expect(")");
        } else if (word("LIKE")) {
            next();
            Object pat = val(sum(false)), esc = null;
            if (word("ESCAPE")) { next(); esc = val(sum(false)); }
            r = val(a) == null || pat == null ? UNKNOWN : Boolean.valueOf(like(text(val(a)), text(pat), esc));
        } else if (neg) {
            throw Database.err(920, "invalid relational operator");
        } else {
            return a;
        }
        return neg ? not3(r) : r;
    }

    /** SQL LIKE: % and _ wildcards, with an optional escape character. */
    static boolean like(String v, String pat, Object esc) throws SQLException {
        String e = esc == null ? null : text(esc);
        if (e != null && e.length() != 1) throw Database.err(1425, "escape character must be character string of length 1");
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < pat.length(); i++) {
            char c = pat.charAt(i);
            if (e != null && c == e.charAt(0)) {
                if (++i == pat.length()) throw Database.err(1424, "missing or illegal character following the escape character");
                re.append(Pattern.quote(pat.substring(i, i + 1)));
            } else {
                re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(v).matches();
    }

    /** Arithmetic, left to right: + and - (mul false) over * and / (mul true). */
    private Object sum(boolean mul) throws SQLException {
        Object a = mul ? unary() : sum(true);
        while (mul ? op("*") || op("/") : op("+") || op("-")) {
            String o = tok;
            next();
            // Division is rounded to MathContext.DECIMAL128, that is 34 significant digits, fewer
            // than the up to 38 digits an Oracle NUMBER keeps.
            BigDecimal x = num(a), y = num(mul ? unary() : sum(true));
            if (x == null || y == null) a = null;
            else if (o.equals("+")) a = x.add(y);
            else if (o.equals("-")) a = x.subtract(y);
            else if (o.equals("*")) a = x.multiply(y);
            else if (y.signum() == 0) throw Database.err(1476, "divisor is equal to zero");
            else a = x.divide(y, MathContext.DECIMAL128);
        }
        return a;
    }

    private Object unary() throws SQLException {
        if (op("-")) { next(); BigDecimal x = num(unary()); return x == null ? null : x.negate(); }
        if (op("+")) { next(); return num(unary()); }
        return primary();
    }

    private Object primary() throws SQLException {
        String t = tok;
        if (op("(")) { next(); Object v = or(false); expect(")"); return v; }
        if (kind == STR) { next(); return t; }
        if (kind == NUM) { next(); return number(t); }
        if (kind != WORD || word("AND") || word("OR") || word("NOT") || word("IS") || word("IN") || word("LIKE")
                || word("BETWEEN") || word("ESCAPE")) throw Database.err(936, "missing expression");
        next();
        if (t.equalsIgnoreCase("NULL")) return null;
        if (t.equalsIgnoreCase("TRUE")) return BigDecimal.ONE;
        if (t.equalsIgnoreCase("FALSE")) return BigDecimal.ZERO;
        String f = t.toLowerCase();
        // Only these three functions are known here. Any other name followed by a parenthesis,
        // such as UPPER or SUBSTR, is looked up as a message field, and the parenthesis left
        // behind then makes the parse fail, while Oracle conditions accept SQL functions.
        if (op("(") && (f.equals("str_property") || f.equals("num_property") || f.equals("hextoraw"))) {
            next();
            Object arg = val(or(false));
            expect(")");
            if (arg == null) return null;
            if (f.equals("hextoraw")) return raw(text(arg), true);
            return val(ctx.property(text(arg), f.equals("str_property")));
        }
        if (f.startsWith("user_data")) f = "tab." + f;
        return val(ctx.value(f));
    }

    private static BigDecimal number(String t) throws SQLException {
        try { return new BigDecimal(t.trim()); } catch (NumberFormatException e) { throw Database.err(1722, "invalid number"); }
    }

    private static BigDecimal num(Object v) throws SQLException {
        v = val(v);
        return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : number(text(v));
    }

    private static String text(Object v) {
        if (v instanceof BigDecimal) return ((BigDecimal) v).stripTrailingZeros().toPlainString();
        if (!(v instanceof byte[])) return String.valueOf(v);
        StringBuilder sb = new StringBuilder();
        for (byte b : (byte[]) v) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    private static byte[] raw(String hex, boolean strict) throws SQLException {
        byte[] b = new byte[(hex.length() + 1) / 2];
        for (int i = hex.length() - 1, j = b.length - 1; i >= 0; i -= 2, j--) {
            int lo = Character.digit(hex.charAt(i), 16), hi = i > 0 ? Character.digit(hex.charAt(i - 1), 16) : 0;
            if (lo < 0 || hi < 0) {
                if (strict) throw Database.err(1465, "invalid hex number");
                return null;
            }
            b[j] = (byte) (hi * 16 + lo);
        }
        return b;
    }

    /** SQL comparison of two values: sign of a - b, or null when either is NULL or they do not compare. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Integer compare(Object a, Object b) throws SQLException {
        a = val(a);
        b = val(b);
        if (a == null || b == null) return null;
        // A string that does not parse as a number becomes null here, so the comparison is
        // UNKNOWN; Oracle instead raises ORA-01722 invalid number on such an implicit conversion.
        if (a instanceof BigDecimal && b instanceof String) b = parse((String) b);
        if (b instanceof BigDecimal && a instanceof String) a = parse((String) a);
        // Non-strict conversion: a string that is not valid hex makes the comparison UNKNOWN,
        // where Oracle's implicit conversion to RAW raises ORA-01465 invalid hex number.
        if (a instanceof byte[] && b instanceof String) b = raw((String) b, false);
        if (b instanceof byte[] && a instanceof String) a = raw((String) a, false);
        if (a instanceof byte[] && b instanceof byte[]) {
            byte[] x = (byte[]) a, y = (byte[]) b;
            for (int i = 0; i < x.length && i < y.length; i++)
                if (x[i] != y[i]) return (x[i] & 0xff) - (y[i] & 0xff);
            return x.length - y.length;
        }
        if (a == null || b == null || a.getClass() != b.getClass() || !(a instanceof Comparable)) return null;
        return ((Comparable) a).compareTo(b);
    }

    private static BigDecimal parse(String t) {
        try { return new BigDecimal(t.trim()); } catch (NumberFormatException e) { return null; }
    }
}
