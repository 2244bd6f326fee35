/*
 * Holds a JMS stream message body as an in-memory list of typed values, and converts it to and
 * from a byte encoding that is stored in one of two database containers. Writes append to the
 * list; reset() switches to reading, and the read methods walk the list with a position cursor,
 * converting types where they can. A received message is decoded from the byte length, inline RAW
 * bytes or LOB of the stream container, which the generic-container constructor first fills by
 * copying. Before sending, the list is encoded again and placed into either container, as inline
 * bytes, a temporary BLOB or a LOB written afterwards, and any temporary BLOB is kept in bytes_lob
 * so closeContainer can free it.
 */
package oracle.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageNotReadableException;
import javax.jms.StreamMessage;

import oracle.jdbc.OracleConnection;
import oracle.sql.BLOB;
import oracle.sql.ORAData;

/**
 * AQjmsStreamMessage implements the JMS StreamMessage: a sequence of typed
 * values. The body is stored as bytes, one item after the other: a tag
 * byte (0 null, 1 boolean, 2 byte, 3 short, 4 char, 5 int, 6 long, 7 float,
 * 8 double, 9 String, 10 byte[]) followed by the value as
 * java.io.DataOutputStream writes it (a String as int length + UTF-8 bytes,
 * a byte[] as int length + bytes). A new message is write-only until
 * reset(); a received one is read-only.
 */
public class AQjmsStreamMessage extends AQjmsMessage implements StreamMessage
{
    AQjmsStreamMessage_C stream_msg_cont;
    AQjmsGenMessage_C    gen_msg_cont;

    /**
     * Holds null, the six boxed numeric types, Boolean, Character, String or byte[]; the write
     * methods admit nothing else, which getBytesData relies on when it casts any other item to
     * byte[].
     */
    private Vector m_items = new Vector();  // the values, in order
    private int    m_pos;                   // next item to read
    /**
     * While this is 0 or more, a byte[] item has been partly copied out by readBytes, and peek
     * rejects every other read until that item is finished.
     */
    private int    m_bytesOff = -1;         // read offset in a byte[] item, -1 if none begun
    private BLOB   bytes_lob = null;

    AQjmsStreamMessage(AQjmsSession session) throws JMSException
    {
        // Ends with clearBody, which leaves a new message empty and write-only, with writable
        // properties.
        super(session, true);
        initContainers();
        clearBody();
    }

    /**
     * Builds a received message from a generic AQ$_JMS_MESSAGE container.
     */
    AQjmsStreamMessage(AQjmsSession session, AQjmsGenMessage_C msg_cont)
                                                                            throws JMSException
    {
        super(session, true);
        try
        {
            // The body fields are copied into a new stream container, so
            // readStreamMessageContainer reads from the same place whichever container type
            // arrived.
            gen_msg_cont = msg_cont;
            stream_msg_cont = new AQjmsStreamMessage_C();
            stream_msg_cont.setHeader(msg_cont.getHeader());
            stream_msg_cont.setBytesLen(msg_cont.getBytesLen());
            stream_msg_cont.setBytesRaw(msg_cont.getBytesRaw());
            stream_msg_cont.setBytesLob(msg_cont.getBytesLob());
            super.header_ext = msg_cont.getHeader();
            // The decoded body ends up read-only with the cursor at the first item, because
            // readStreamMessageContainer calls reset.
            readStreamMessageContainer();
        }
        catch (SQLException sql_ex)
        {
            AQjmsOracleDebug.traceEx(3, "AQjmsStreamMessage constructor w/container", sql_ex);
            throw new AQjmsException(sql_ex);
        }
    }

    /**
     * Builds a received message from an AQ$_JMS_STREAM_MESSAGE container.
     */
    AQjmsStreamMessage(AQjmsSession session, AQjmsStreamMessage_C msg_cont)
                                                                            throws JMSException
    {
        super(session, true);
        try
        {
            stream_msg_cont = msg_cont;
            // A generic container is still built with the same header, so getGenMessageCont
            // returns a container for either construction path.
            gen_msg_cont = new AQjmsGenMessage_C();
            gen_msg_cont.setHeader(msg_cont.getHeader());
            super.header_ext = msg_cont.getHeader();
            readStreamMessageContainer();
        }
        catch (SQLException sql_ex)
        {
            AQjmsOracleDebug.traceEx(3, "AQjmsStreamMessage constructor w/container", sql_ex);
            throw new AQjmsException(sql_ex);
        }
    }

    private void initContainers() throws JMSException
    {
        try
        {
            stream_msg_cont = new AQjmsStreamMessage_C();
            stream_msg_cont.setHeader(super.header_ext);
            gen_msg_cont = new AQjmsGenMessage_C();
            gen_msg_cont.setHeader(super.header_ext);
        }
        catch (SQLException sql_ex)
        {
            throw new AQjmsException(sql_ex);
        }
    }

    private void readStreamMessageContainer() throws SQLException, JMSException
    {
        // The body can arrive inline or as a LOB, and readBody combines length, RAW and LOB into
        // one byte array; a null array decodes to an empty list.
        m_items = decode(AQjmsBytesMessage.readBody(stream_msg_cont.getBytesLen(),
                                 stream_msg_cont.getBytesRaw(), stream_msg_cont.getBytesLob()));
        reset();
    }

    /**
     * The body in its stored form.
     */
    byte[] getBytesData() throws JMSException
    {
        // Encodes items in list order: a tag byte, then the value. For example, writeInt(7)
        // followed by writeString("ab") gives 12 bytes: 05 00 00 00 07 and 09 00 00 00 02 61 62.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try
        {
            for (int i = 0; i < m_items.size(); i++)
            {
                Object o = m_items.elementAt(i);
                if (o == null)
                    out.writeByte(0);
                else if (o instanceof Boolean)
                { out.writeByte(1); out.writeBoolean(((Boolean)o).booleanValue()); }
                else if (o instanceof Byte)
                { out.writeByte(2); out.writeByte(((Byte)o).byteValue()); }
                else if (o instanceof Short)
                { out.writeByte(3); out.writeShort(((Short)o).shortValue()); }
                else if (o instanceof Character)
                { out.writeByte(4); out.writeChar(((Character)o).charValue()); }
                else if (o instanceof Integer)
                { out.writeByte(5); out.writeInt(((Integer)o).intValue()); }
                else if (o instanceof Long)
                { out.writeByte(6); out.writeLong(((Long)o).longValue()); }
                else if (o instanceof Float)
                { out.writeByte(7); out.writeFloat(((Float)o).floatValue()); }
                else if (o instanceof Double)
                { out.writeByte(8); out.writeDouble(((Double)o).doubleValue()); }
                else
                {
                    // The length written is the UTF-8 byte count, not the character count, so "é"
                    // is stored with length 2.
                    byte[] b = (o instanceof String) ? ((String)o).getBytes("UTF-8") : (byte[])o;
                    out.writeByte((o instanceof String) ? 9 : 10);
                    out.writeInt(b.length);
                    out.write(b);
                }
            }
            out.flush();
        }
        catch (IOException e)
        {
            // getBytes("UTF-8") declares UnsupportedEncodingException, an IOException, which this
            // catch turns into provider error 157.
            AQjmsError.throwEx(157, e.getMessage());
        }
        return bout.toByteArray();
    }

    private static Vector decode(byte[] b_data) throws JMSException
    {
        Vector items = new Vector();
        if (b_data == null)
            return items;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b_data));
        try
        {
            int tag;
            // read() returns -1 only when the input ends exactly between items; input that stops
            // inside a value makes readInt, readFully and the like throw EOFException, which is
            // reported as error 157.
            while ((tag = in.read()) != -1)
            {
                switch (tag)
                {
                    case 0:  items.addElement(null); break;
                    case 1:  items.addElement(Boolean.valueOf(in.readBoolean())); break;
                    case 2:  items.addElement(new Byte(in.readByte())); break;
                    case 3:  items.addElement(new Short(in.readShort())); break;
                    case 4:  items.addElement(new Character(in.readChar())); break;
                    case 5:  items.addElement(new Integer(in.readInt())); break;
                    case 6:  items.addElement(new Long(in.readLong())); break;
                    case 7:  items.addElement(new Float(in.readFloat())); break;
                    case 8:  items.addElement(new Double(in.readDouble())); break;
                    case 9:
                    case 10:
                        // Tags 9 and 10 share one format, an int length followed by that many
                        // bytes; only tag 9 is turned back into a String.
                        byte[] b = new byte[in.readInt()];
                        in.readFully(b);
                        items.addElement((tag == 9) ? (Object)new String(b, "UTF-8") : b);
                        break;
                    default:
                        // An unknown tag stops decoding with error 157 rather than skipping, since
                        // the length of the value that follows could not be known.
                        AQjmsError.throwEx(157, "invalid stream item " + tag);
                }
            }
        }
        catch (IOException e)
        {
            AQjmsError.throwEx(157, e.getMessage());
        }
        return items;
    }

    /**
     * Empties the body and makes it write-only.
     */
    public void clearBody() throws JMSException
    {
        m_items = new Vector();
        m_pos = 0;
        m_bytesOff = -1;
        // Access mode 1 is write-only here: write accepts items and peek refuses reads until reset
        // sets mode 0.
        setAccessMode(1);
        setPropReadOnly(false);
        // The encoded body is gone, so a temporary BLOB made for it earlier is freed now.
        closeContainer();
    }

    public void clearProperties() throws JMSException
    {
        super.clearProperties();
        try
        {
            // The superclass rebuilds header_ext, and the stream container is pointed at that
            // header so a later send carries the cleared properties.
            if (stream_msg_cont != null)
                stream_msg_cont.setHeader(super.header_ext);
        }
        catch (SQLException sql_ex)
        {
            throw new AQjmsException(sql_ex);
        }
    }

    /**
     * Makes the body read-only and puts the read position at its start.
     */
    public void reset() throws JMSException
    {
        // Clearing m_bytesOff abandons a byte[] item left half-read, so reading starts cleanly at
        // the first item.
        m_pos = 0;
        m_bytesOff = -1;
        setAccessMode(0);
    }

    /**
     * The next item, not consumed. Fails when the body is write-only, at
     * the end, or in the middle of a byte[] item.
     */
    private Object peek() throws JMSException
    {
        // The order of checks decides which error a caller sees: 113 when not readable, then 117
        // for an unfinished byte[], then 120 at the end.
        if (isBodyWriteOnly())
            throw new MessageNotReadableException(AQjmsError.getMessage(113), "113");
        if (m_bytesOff >= 0)
            AQjmsError.throwMsgFormatEx(117, "byte[] value partly read");
        if (m_pos >= m_items.size())
            throw new MessageEOFException(AQjmsError.getMessage(120), "120");
        // The item is not consumed here; each read method calls next only after the conversion
        // succeeds, so a failed read leaves the cursor on the same item.
        return m_items.elementAt(m_pos);
    }

    /**
     * Consumes the item peeked and returns the value given.
     */
    private Object next(Object value)
    {
        m_pos++;
        return value;
    }

    private void badType(Object o) throws JMSException
    {
        AQjmsError.throwMsgFormatEx(117, (o == null) ? "null" : o.getClass().getSimpleName());
    }

    public boolean readBoolean() throws JMSException
    {
        Object o = peek();
        if (o instanceof Boolean)
            return ((Boolean)next(o)).booleanValue();
        // A null item takes the String path: Boolean.valueOf(null) and any other unrecognised
        // String give false rather than an error.
        if (o == null || o instanceof String)
            return ((Boolean)next(Boolean.valueOf((String)o))).booleanValue();
        badType(o);
        return false;
    }

    public byte readByte() throws JMSException
    {
        Object o = peek();
        if (o instanceof Byte)
            return ((Byte)next(o)).byteValue();
        // Byte.valueOf is evaluated before next runs, so "300", "x" or a null item throw
        // NumberFormatException and leave the cursor unchanged.
        if (o == null || o instanceof String)
            return ((Byte)next(Byte.valueOf((String)o))).byteValue();
        badType(o);
        return 0;
    }

    public short readShort() throws JMSException
    {
        Object o = peek();
        // Only widening is allowed: a Byte of -3 reads as short -3, while an Integer is refused
        // even when its value would fit.
        if (o instanceof Byte || o instanceof Short)
            return ((Number)next(o)).shortValue();
        if (o == null || o instanceof String)
            return ((Short)next(Short.valueOf((String)o))).shortValue();
        badType(o);
        return 0;
    }

    public char readChar() throws JMSException
    {
        Object o = peek();
        if (o instanceof Character)
            return ((Character)next(o)).charValue();
        // A char cannot be parsed from a String, and a null item has no char value, so null throws
        // NullPointerException and the cursor stays put.
        if (o == null)
            throw new NullPointerException();
        badType(o);
        return 0;
    }

    public int readInt() throws JMSException
    {
        Object o = peek();
        if (o instanceof Byte || o instanceof Short || o instanceof Integer)
            return ((Number)next(o)).intValue();
        if (o == null || o instanceof String)
            return ((Integer)next(Integer.valueOf((String)o))).intValue();
        badType(o);
        return 0;
    }

    public long readLong() throws JMSException
    {
        Object o = peek();
        if (o instanceof Byte || o instanceof Short || o instanceof Integer || o instanceof Long)
            return ((Number)next(o)).longValue();
        if (o == null || o instanceof String)
            return ((Long)next(Long.valueOf((String)o))).longValue();
        badType(o);
        return 0;
    }

    public float readFloat() throws JMSException
    {
        Object o = peek();
        if (o instanceof Float)
            return ((Float)next(o)).floatValue();
        if (o == null || o instanceof String)
            return ((Float)next(Float.valueOf((String)o))).floatValue();
        badType(o);
        return 0;
    }

    public double readDouble() throws JMSException
    {
        Object o = peek();
        // A Float widens exactly to double, so 0.1f reads as 0.10000000149011612, not 0.1.
        if (o instanceof Float || o instanceof Double)
            return ((Number)next(o)).doubleValue();
        if (o == null || o instanceof String)
            return ((Double)next(Double.valueOf((String)o))).doubleValue();
        badType(o);
        return 0;
    }

    public String readString() throws JMSException
    {
        Object o = peek();
        // Every item except byte[] is converted with toString, so Integer 42 reads as "42" and a
        // null item reads as null.
        if (o instanceof byte[])
            badType(o);
        next(o);
        return (o == null) ? null : o.toString();
    }

    /**
     * Reads a byte[] item in chunks: each call returns the number of bytes
     * copied, then -1 once the item is read whole (or when it is null).
     */
    public int readBytes(byte[] value) throws JMSException
    {
        // The saved offset is cleared before peek, so peek does not reject the call that continues
        // this same byte[]; any other read still fails while m_bytesOff is set.
        int off = m_bytesOff;
        m_bytesOff = -1;
        Object o = peek();
        if (o == null)
        {
            next(o);
            return -1;
        }
        if (!(o instanceof byte[]))
            badType(o);
        byte[] b = (byte[])o;
        // Trace for a 5-byte item and a 4-byte buffer: the first call copies 4 (offset 4), the
        // second copies 1 (offset 5), and the third finds offset == length, moves past the item
        // and returns -1. An empty item returns 0 and then -1.
        if (off == b.length)
        {
            next(o);
            return -1;
        }
        if (off < 0)
            off = 0;
        int n = Math.min(value.length, b.length - off);
        System.arraycopy(b, off, value, 0, n);
        m_bytesOff = off + n;
        return n;
    }

    public Object readObject() throws JMSException
    {
        Object o = peek();
        next(o);
        // A byte[] item is returned as a copy, so the caller cannot change the stored body; the
        // other item types are immutable and are returned as stored.
        return (o instanceof byte[]) ? ((byte[])o).clone() : o;
    }

    private void write(Object value) throws JMSException
    {
        // The check is made per item, so a received message or one after reset refuses writes
        // until clearBody.
        if (isBodyReadOnly())
            AQjmsError.throwMsgNotWriteableEx(163);
        m_items.addElement(value);
    }

    public void writeBoolean(boolean value) throws JMSException
    {
        write(Boolean.valueOf(value));
    }

    public void writeByte(byte value) throws JMSException
    {
        write(new Byte(value));
    }

    public void writeShort(short value) throws JMSException
    {
        write(new Short(value));
    }

    public void writeChar(char value) throws JMSException
    {
        write(new Character(value));
    }

    public void writeInt(int value) throws JMSException
    {
        write(new Integer(value));
    }

    public void writeLong(long value) throws JMSException
    {
        write(new Long(value));
    }

    public void writeFloat(float value) throws JMSException
    {
        write(new Float(value));
    }

    public void writeDouble(double value) throws JMSException
    {
        write(new Double(value));
    }

    public void writeString(String value) throws JMSException
    {
        write(value);
    }

    public void writeBytes(byte[] value) throws JMSException
    {
        // A null array fails with NullPointerException at value.length before anything is added.
        writeBytes(value, 0, value.length);
    }

    public void writeBytes(byte[] value, int offset, int length) throws JMSException
    {
        // The range is copied, so later changes to the caller's array do not alter the message; a
        // bad offset or length throws IndexOutOfBoundsException from arraycopy.
        byte[] b = new byte[length];
        System.arraycopy(value, offset, b, 0, length);
        write(b);
    }

    /**
     * Writes null, a boxed primitive, a String or a byte[].
     */
    public void writeObject(Object value) throws JMSException
    {
        if (value instanceof byte[])
            writeBytes((byte[])value);
        else if (value == null || value instanceof Boolean || value instanceof Number
                          || value instanceof Character || value instanceof String)
        {
            // Number subclasses other than the six the encoding has tags for, such as BigDecimal,
            // are refused with error 161, because getBytesData would otherwise cast them to
            // byte[].
            if (value instanceof Number && !(value instanceof Byte || value instanceof Short
                    || value instanceof Integer || value instanceof Long
                    || value instanceof Float || value instanceof Double))
                AQjmsError.throwMsgFormatEx(161, value.getClass().getName());
            write(value);
        }
        else
            AQjmsError.throwMsgFormatEx(161, value.getClass().getName());
    }

    /**
     * Free up the temporary LOB created for the payload
     */
    protected void closeContainer()
    {
        // Whatever freeLob returns is stored back, so the field no longer refers to the freed LOB.
        bytes_lob = AQjmsBytesMessage.freeLob(bytes_lob, "AQjmsStreamMessage.closeContainer");
    }

    /**
     * Returns the generic message container.
     */
    AQjmsGenMessage_C getGenMessageCont()
    {
        return gen_msg_cont;
    }

    /**
     * Help routine for AQjmsMessage to get the payload/message container
     */
    protected ORAData getMessageCont()
    {
        return stream_msg_cont;
    }

    /**
     * Fills the generic message container with the header and the body.
     */
    void populateGenMessageContainer(OracleConnection db_conn)
                                                                                                      throws JMSException
    {
        // The temporary LOB, if any, is kept so closeContainer can free it after sending.
        bytes_lob = AQjmsBytesMessage.populateGenContainer(gen_msg_cont,
                                    super.header_ext, 2, getBytesData(), db_conn);
    }

    /**
     * Fills the specific container: the body inline up to 2000 bytes, else
     * in a temporary BLOB if usetemplob, else left for write_lob.
     */
    protected void populateMessageContainer(OracleConnection db_conn,
                                                                                    boolean usetemplob)
                                                                                            throws JMSException
    {
        // The body is encoded anew on each call, so it reflects the items as they are now.
        byte[] b_data = getBytesData();
        try
        {
            stream_msg_cont.setHeader(super.header_ext);
            stream_msg_cont.setBytesLen(new Integer(b_data.length));
            // A 1500-byte body goes inline with a null LOB; a 3000-byte body has a null RAW and
            // gets a temporary BLOB only when usetemplob is true, otherwise the LOB field is not
            // set here.
            stream_msg_cont.setBytesRaw(b_data.length > 2000 ? null : b_data);
            if (b_data.length <= 2000)
                stream_msg_cont.setBytesLob(null);
            else if (usetemplob)
                stream_msg_cont.setBytesLob(bytes_lob = AQjmsBytesMessage.tempLob(b_data, db_conn));
        }
        catch (SQLException sql_ex)
        {
            throw new AQjmsException(sql_ex);
        }
    }

    protected void write_lob(Connection db_conn, String q_table,
          byte[] msg_id, boolean gen_pload, boolean is_anydata_dest)
          throws JMSException
    {
        // The body is encoded again from the current items and written into the LOB of the stored
        // row named by the queue table and message id.
        AQjmsBytesMessage.writeBodyLob(db_conn, q_table, msg_id, gen_pload,
                                  is_anydata_dest, AQjmsStreamMessage_C.getFactory(), getBytesData());
    }
}
