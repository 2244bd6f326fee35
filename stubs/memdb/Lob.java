/* Stand-in of the database: a BLOB or CLOB value; its content is mutable and shared by reference. */
package memdb;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Lob {
    public final boolean binary;
    private byte[] data = new byte[0];
    private StringBuilder text = new StringBuilder();

    public Lob(boolean binary) { this.binary = binary; }

    public synchronized byte[] bytes() {
        return binary ? data.clone() : text.toString().getBytes(StandardCharsets.UTF_8);
    }

    public synchronized String chars() {
        return binary ? new String(data, StandardCharsets.ISO_8859_1) : text.toString();
    }

    public synchronized void write(long pos1, byte[] b) {
        if (!binary) { write(pos1, new String(b, StandardCharsets.UTF_8)); return; }
        // A position below 1 is not checked here: off turns negative and the copy throws an index
        // exception, where JDBC LOB writes report an SQLException.
        int off = (int) pos1 - 1, end = off + b.length;
        if (end > data.length) data = Arrays.copyOf(data, end);
        System.arraycopy(b, 0, data, off, b.length);
    }

    public synchronized void write(long pos1, String s) {
        if (binary) { write(pos1, s.getBytes(StandardCharsets.UTF_8)); return; }
        int off = (int) pos1 - 1;
        while (text.length() < off) text.append(' ');
        text.replace(off, Math.min(text.length(), off + s.length()), s);
    }

    public synchronized void truncate(long len) {
        if (binary) { if (len < data.length) data = Arrays.copyOf(data, (int) len); }
        else if (len < text.length()) text.setLength((int) len);
    }

    public synchronized long length() { return binary ? data.length : text.length(); }

    Lob copy() {
        Lob l = new Lob(binary);
        synchronized (this) { l.data = data.clone(); l.text = new StringBuilder(text); }
        return l;
    }
}
