/*
 * Holds a JMS bytes message body in one of two modes: while writable, values go through a
 * DataOutputStream into a growing byte buffer; once reset or received, the bytes sit in bytes_data
 * and are read through a DataInputStream from position 0. Which stream is non-null decides whether
 * reads or writes are allowed. For sending, the body is copied into the specific bytes container
 * or the generic one, inline when at most 2000 bytes, otherwise in a temporary BLOB or, after
 * enqueue, in the stored message's BLOB through write_lob. Temporary BLOBs are kept in bytes_lob
 * and freed by closeContainer.
 */
package oracle.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageNotReadableException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * AQjmsBytesMessage implements the JMS BytesMessage: a body of bytes
 * written and read as java.io.DataOutputStream / DataInputStream do (the
 * form oracle.jms.plsql.BytesMsgEntity reads and writes on the database
 * side). A new message is write-only until reset(); a received one is
 * read-only.
 */
public class AQjmsBytesMessage extends AQjmsMessage implements BytesMessage
{
    /**
     * Both containers share the message's header; the bytes container is what getMessageCont hands
     * out, the generic one what getGenMessageCont hands out.
     */
    AQjmsBytesMessage_C bytes_msg_cont;
    AQjmsGenMessage_C   gen_msg_cont;

    /**
     * Non-null in read mode; in write mode it is null and the body lives in m_bytesOut.
     */
    byte[] bytes_data;                 // the body, in read mode
    private ByteArrayOutputStream m_bytesOut;
    private DataOutputStream      m_dataOut;   // write mode
    private DataInputStream       m_dataIn;    // read mode
    /**
     * The temporary BLOB made by the last populate call that needed one; closeContainer frees it
     * and sets it back to null.
     */
    private BLOB bytes_lob = null;

    /**
     * Creates an empty, write-only bytes message.
     */
    public AQjmsBytesMessage() throws JMSException
    {
        super(true);
        // The containers take the header the superclass holds; clearBody then sets up the empty
        // write buffer and write-only mode.
        initContainers();
        clearBody();
    }

    AQjmsBytesMessage(AQjmsSession session) throws JMSException
    {
        super(session, true);
        initContainers();
        clearBody();
    }

    /**
     * Builds a received message from a generic AQ$_JMS_MESSAGE container.
     */
    AQjmsBytesMessage(AQjmsSession session, AQjmsGenMessage_C msg_cont)
                                                                            throws JMSException
    {
        super(session, true);
        try
        {
            gen_msg_cont = msg_cont;
            // The fields of the generic container are copied into a bytes container so that
            // readBytesMessageContainer reads the body from one shape of container only.
            bytes_msg_cont = new AQjmsBytesMessage_C();
            bytes_msg_cont.setHeader(msg_cont.getHeader());
            bytes_msg_cont.setBytesLen(msg_cont.getBytesLen());
            bytes_msg_cont.setBytesRaw(msg_cont.getBytesRaw());
            bytes_msg_cont.setBytesLob(msg_cont.getBytesLob());
            // The header is taken from the received container before the body is read, so
            // properties and body come from the same message.
            super.header_ext = msg_cont.getHeader();
            readBytesMessageContainer();
        }
        catch (SQLException sql_ex)
        {
            AQjmsOracleDebug.traceEx(3, "AQjmsBytesMessage constructor w/container", sql_ex);
            throw new AQjmsException(sql_ex);
        }
    }

    /**
     * Builds a received message from an AQ$_JMS_BYTES_MESSAGE container.
     */
    AQjmsBytesMessage(AQjmsSession session, AQjmsBytesMessage_C msg_cont)
                                                                            throws JMSException
    {
        super(session, true);
        try
        {
            bytes_msg_cont = msg_cont;
            // A generic container carrying only the header is built so getGenMessageCont has a
            // container for a message received as a bytes container too.
            gen_msg_cont = new AQjmsGenMessage_C();
            gen_msg_cont.setHeader(msg_cont.getHeader());
            super.header_ext = msg_cont.getHeader();
            readBytesMessageContainer();
        }
        catch (SQLException sql_ex)
        {
            AQjmsOracleDebug.traceEx(3, "AQjmsBytesMessage constructor w/container", sql_ex);
            throw new AQjmsException(sql_ex);
        }
    }

    /**
     * Both containers start with the same header object from the superclass; a SQLException from
     * the setters is wrapped in AQjmsException.
     */
    private void initContainers() throws JMSException
    {
        try
        {
            bytes_msg_cont = new AQjmsBytesMessage_C();
            bytes_msg_cont.setHeader(super.header_ext);
            gen_msg_cont = new AQjmsGenMessage_C();
            gen_msg_cont.setHeader(super.header_ext);
        }
        catch (SQLException sql_ex)
        {
            throw new AQjmsException(sql_ex);
        }
    }

    /**
     * Reads the body out of the specific container and makes the message
     * read-only.
     */
    private void readBytesMessageContainer() throws SQLException, JMSException
    {
        byte[] b_data = readBody(bytes_msg_cont.getBytesLen(), bytes_msg_cont.getBytesRaw(),
                                                          bytes_msg_cont.getBytesLob());
        // A container with no inline bytes and no LOB read yields an empty body rather than null,
        // so getBodyLength returns 0 and the first read hits end of data.
        bytes_data = (b_data == null) ? new byte[0] : b_data;
        m_dataOut = null;
        m_bytesOut = null;
        // Reading starts at byte 0 and the message is read-only, so write calls fail until
        // clearBody.
        m_dataIn = new DataInputStream(new ByteArrayInputStream(bytes_data));
        setAccessMode(0);
        AQjmsOracleDebug.trace(5, "AQjmsBytesMessage.readBytesMessageContainer",
                                                      "bytes_len: " + bytes_data.length);
    }

    /**
     * The body a container holds (bytes or stream): inline up to 2000 bytes,
     * else in its BLOB.
     */
    static byte[] readBody(Integer len, byte[] b_data, BLOB lob) throws SQLException
    {
        // The LOB is read only when the stated length exceeds 2000 and a LOB is present; LOB
        // positions start at 1, so a length of 5000 reads bytes 1 to 5000. Otherwise the inline
        // bytes are returned as given, possibly null.
        if (len != null && len.intValue() > 2000 && lob != null)
            b_data = lob.getBytes(1, len.intValue());
        return b_data;
    }

    /**
     * The whole body, whatever the mode.
     */
    public byte[] getBytesData()
    {
        // In write mode this is a fresh copy of what has been written so far, so later writes do
        // not change it; in read mode it is the body array itself.
        if (m_bytesOut != null)
            return m_bytesOut.toByteArray();
        return bytes_data;
    }

    /**
     * Empties the body and makes it write-only.
     */
    public void clearBody() throws JMSException
    {
        bytes_data = null;
        m_dataIn = null;
        m_bytesOut = new ByteArrayOutputStream();
        m_dataOut = new DataOutputStream(m_bytesOut);
        setAccessMode(1);
        setPropReadOnly(false);
        // Any temporary BLOB from an earlier populate is freed, since the body it held is gone.
        closeContainer();
    }

    public void clearProperties() throws JMSException
    {
        super.clearProperties();
        try
        {
            // After the superclass clears properties, the bytes container is given
            // super.header_ext again so it matches the message's header.
            if (bytes_msg_cont != null)
                bytes_msg_cont.setHeader(super.header_ext);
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
        // Called in read mode, m_bytesOut is already null, so the existing body is kept and
        // reading just restarts at byte 0.
        if (m_bytesOut != null)
            bytes_data = m_bytesOut.toByteArray();
        m_bytesOut = null;
        m_dataOut = null;
        m_dataIn = new DataInputStream(new ByteArrayInputStream(bytes_data));
        setAccessMode(0);
    }

    public long getBodyLength() throws JMSException
    {
        // The length is the whole body, not what remains unread.
        checkReadable();
        return bytes_data.length;
    }

    private void checkReadable() throws JMSException
    {
        // The mode is judged by which stream exists, not by the access mode field.
        if (m_dataIn == null)
            throw new MessageNotReadableException(AQjmsError.getMessage(113), "113");
    }

    private void checkWriteable() throws JMSException
    {
        if (m_dataOut == null)
            AQjmsError.throwMsgNotWriteableEx(163);
    }

    /**
     * Maps an I/O failure of a read: end of data, else 157.
     */
    private static JMSException readError(IOException e) throws JMSException
    {
        // Running past the end maps to MessageEOFException with code 120; other I/O errors go to
        // AQjmsError.throwEx with code 157, and callers throw what this returns.
        if (e instanceof EOFException)
            return new MessageEOFException(AQjmsError.getMessage(120), "120");
        AQjmsError.throwEx(157, e.getMessage());
        return null;
    }

    public boolean readBoolean() throws JMSException
    {
        checkReadable();
        // Values are read in the big-endian layout DataInputStream uses, so they must be read back
        // in the order and types they were written; for example writeInt(1) then writeUTF("ab")
        // gives 8 bytes, four for the int, two for the UTF length and two for the characters.
        try { return m_dataIn.readBoolean(); } catch (IOException e) { throw readError(e); }
    }

    public byte readByte() throws JMSException
    {
        checkReadable();
        try { return m_dataIn.readByte(); } catch (IOException e) { throw readError(e); }
    }

    public int readUnsignedByte() throws JMSException
    {
        checkReadable();
        try { return m_dataIn.readUnsignedByte(); } catch (IOException e) { throw readError(e); }
    }

    public short readShort() throws JMSException
    {
        checkReadable();
        try { return m_dataIn.readShort(); } catch (IOException e) { throw readError(e); }
    }

    public int readUnsignedShort() throws JMSException
    {
        checkReadable();
        try { return m_dataIn.readUnsignedShort(); } catch (IOException e) { throw readError(e); }
    }

    public char readChar() throws JMSException
    {
        checkReadable();
        try { return m_dataIn.readChar(); } catch (IOException e) { throw readError(e); }
    }

    public int readInt() throws JMSException
    {
        checkReadable();
        try { return m_dataIn.readInt(); } catch (IOException e) { throw readError(e); }
    }

    public long readLong() throws JMSException
    {
        checkReadable();
        try { return m_dataIn.readLong(); } catch (IOException e) { throw readError(e); }
    }

    public float readFloat() throws JMSException
    {
        checkReadable();
        try { return m_dataIn.readFloat(); } catch (IOException e) { throw readError(e); }
    }

    public double readDouble() throws JMSException
    {
        checkReadable();
        try { return m_dataIn.readDouble(); } catch (IOException e) { throw readError(e); }
    }

    public String readUTF() throws JMSException
    {
        checkReadable();
        try { return m_dataIn.readUTF(); } catch (IOException e) { throw readError(e); }
    }

    public int readBytes(byte[] value) throws JMSException
    {
        return readBytes(value, value.length);
    }

    /**
     * @return the number of bytes read, or -1 at the end of the body
     */
    public int readBytes(byte[] value, int length) throws JMSException
    {
        checkReadable();
        // The bounds check runs before reading, so a bad length fails without consuming bytes;
        // read may return fewer than length bytes, for example 3 with 3 bytes left and a length of
        // 10, and -1 once the body is exhausted.
        if (length < 0 || length > value.length)
            throw new IndexOutOfBoundsException();
        try { return m_dataIn.read(value, 0, length); } catch (IOException e) { throw readError(e); }
    }

    public void writeBoolean(boolean value) throws JMSException
    {
        checkWriteable();
        // Writes fail with code 163 unless the message is in write mode; an I/O error from the
        // stream becomes code 157.
        try { m_dataOut.writeBoolean(value); } catch (IOException e) { AQjmsError.throwEx(157, e.getMessage()); }
    }

    public void writeByte(byte value) throws JMSException
    {
        checkWriteable();
        try { m_dataOut.writeByte(value); } catch (IOException e) { AQjmsError.throwEx(157, e.getMessage()); }
    }

    public void writeShort(short value) throws JMSException
    {
        checkWriteable();
        try { m_dataOut.writeShort(value); } catch (IOException e) { AQjmsError.throwEx(157, e.getMessage()); }
    }

    public void writeChar(char value) throws JMSException
    {
        checkWriteable();
        try { m_dataOut.writeChar(value); } catch (IOException e) { AQjmsError.throwEx(157, e.getMessage()); }
    }

    public void writeInt(int value) throws JMSException
    {
        checkWriteable();
        try { m_dataOut.writeInt(value); } catch (IOException e) { AQjmsError.throwEx(157, e.getMessage()); }
    }

    public void writeLong(long value) throws JMSException
    {
        checkWriteable();
        try { m_dataOut.writeLong(value); } catch (IOException e) { AQjmsError.throwEx(157, e.getMessage()); }
    }

    public void writeFloat(float value) throws JMSException
    {
        checkWriteable();
        try { m_dataOut.writeFloat(value); } catch (IOException e) { AQjmsError.throwEx(157, e.getMessage()); }
    }

    public void writeDouble(double value) throws JMSException
    {
        checkWriteable();
        try { m_dataOut.writeDouble(value); } catch (IOException e) { AQjmsError.throwEx(157, e.getMessage()); }
    }

    public void writeUTF(String value) throws JMSException
    {
        checkWriteable();
        // writeUTF prefixes the modified UTF-8 bytes with a two-byte length, so a string whose
        // encoding exceeds 65535 bytes fails with an I/O error mapped to code 157.
        try { m_dataOut.writeUTF(value); } catch (IOException e) { AQjmsError.throwEx(157, e.getMessage()); }
    }

    public void writeBytes(byte[] value) throws JMSException
    {
        // The whole array is written with no length prefix, so the reader must know how many bytes
        // to read.
        writeBytes(value, 0, value.length);
    }

    public void writeBytes(byte[] value, int offset, int length) throws JMSException
    {
        checkWriteable();
        try { m_dataOut.write(value, offset, length); } catch (IOException e) { AQjmsError.throwEx(157, e.getMessage()); }
    }

    /**
     * Writes a boxed primitive, a String or a byte[].
     */
    public void writeObject(Object value) throws JMSException
    {
        // Null is rejected before any type test; each boxed type is written with its matching
        // write method, a String as UTF, a byte[] in full, and any other type fails with code 161
        // naming its class.
        if (value == null)
            throw new NullPointerException();
        if (value instanceof Boolean)
            writeBoolean(((Boolean)value).booleanValue());
        else if (value instanceof Byte)
            writeByte(((Byte)value).byteValue());
        else if (value instanceof Short)
            writeShort(((Short)value).shortValue());
        else if (value instanceof Character)
            writeChar(((Character)value).charValue());
        else if (value instanceof Integer)
            writeInt(((Integer)value).intValue());
        else if (value instanceof Long)
            writeLong(((Long)value).longValue());
        else if (value instanceof Float)
            writeFloat(((Float)value).floatValue());
        else if (value instanceof Double)
            writeDouble(((Double)value).doubleValue());
        else if (value instanceof String)
            writeUTF((String)value);
        else if (value instanceof byte[])
            writeBytes((byte[])value);
        else
            AQjmsError.throwMsgFormatEx(161, value.getClass().getName());
    }

    /**
     * Free up the temporary LOB created for the payload
     */
    protected void closeContainer()
    {
        bytes_lob = freeLob(bytes_lob, "AQjmsBytesMessage.closeContainer");
    }

    /**
     * Frees a temporary LOB made for a payload; returns null.
     */
    static BLOB freeLob(BLOB lob, String where)
    {
        // A failure to free is traced at level 1 and not thrown, so cleanup does not interrupt the
        // caller; returning null lets callers clear their field in the same assignment.
        if (lob != null)
            try {
                lob.freeTemporary();
            } catch (SQLException se) {
                AQjmsOracleDebug.traceEx(1, where + " (LOB Leak!!)", se);
            }
        return null;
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
        return bytes_msg_cont;
    }

    /**
     * Fills the generic message container with the header and the body.
     */
    void populateGenMessageContainer(OracleConnection db_conn)
                                                                                                      throws JMSException
    {
        // Type 1 marks a bytes body; the returned BLOB, or null when the body is inline, replaces
        // bytes_lob so closeContainer can free it.
        bytes_lob = populateGenContainer(gen_msg_cont, super.header_ext, 1,
                                                                          getBytesData(), db_conn);
    }

    /**
     * Fills a generic container with a bytes body of the given message type
     * (1 bytes, 2 stream): inline up to 2000 bytes, else in a temporary
     * BLOB, which is returned.
     */
    static BLOB populateGenContainer(AQjmsGenMessage_C cont,
                                                                      AQjmsMessageHeaderExt header, int type,
                                                                      byte[] b_data, OracleConnection db_conn)
                                                                                                      throws JMSException
    {
        BLOB lob = null;
        try
        {
            cont.setHeader(header);
            cont.setMessageType(new Integer(type));
            cont.setBytesLen(new Integer(b_data.length));
            // For example a 1500-byte body goes inline with no LOB, while a 3000-byte body gets a
            // null raw field, a temporary BLOB, and a length of 3000 for readBody to use.
            if (b_data.length > 2000)
                lob = tempLob(b_data, db_conn);
            cont.setBytesRaw(b_data.length > 2000 ? null : b_data);
            cont.setBytesLob(lob);
        }
        catch (SQLException sql_ex)
        {
            throw new AQjmsException(sql_ex);
        }
        return lob;
    }

    /**
     * A temporary BLOB holding the body.
     */
    static BLOB tempLob(byte[] b_data, OracleConnection db_conn) throws SQLException
    {
        BLOB lob = BLOB.createTemporary(db_conn, false, 10);
        // The whole body is written starting at LOB position 1.
        lob.putBytes(1, b_data);
        return lob;
    }

    /**
     * Fills the specific container: the body inline up to 2000 bytes, else
     * in a temporary BLOB if usetemplob, else left for write_lob.
     */
    protected void populateMessageContainer(OracleConnection db_conn,
                                                                                    boolean usetemplob)
                                                                                            throws JMSException
    {
        byte[] b_data = getBytesData();
        try
        {
            bytes_msg_cont.setHeader(super.header_ext);
            bytes_msg_cont.setBytesLen(new Integer(b_data.length));
            bytes_msg_cont.setBytesRaw(b_data.length > 2000 ? null : b_data);
            // With a large body and usetemplob false, the raw field is null and the LOB field is
            // left as it was, so write_lob must fill the stored BLOB after enqueue.
            if (b_data.length <= 2000)
                bytes_msg_cont.setBytesLob(null);
            else if (usetemplob)
                bytes_msg_cont.setBytesLob(bytes_lob = tempLob(b_data, db_conn));
        }
        catch (SQLException sql_ex)
        {
            throw new AQjmsException(sql_ex);
        }
    }

    /**
     * After the enqueue of a body over 2000 bytes without a temporary LOB:
     * writes the body into the LOB of the stored message.
     */
    protected void write_lob(Connection db_conn, String q_table,
          byte[] msg_id, boolean gen_pload, boolean is_anydata_dest)
          throws JMSException
    {
        // The specific container's factory is used to read back the stored payload when gen_pload
        // is false.
        writeBodyLob(db_conn, q_table, msg_id, gen_pload, is_anydata_dest,
                                  AQjmsBytesMessage_C.getFactory(), getBytesData());
    }

    /**
     * Writes a bytes body into the BLOB of the stored message (gen_pload:
     * the generic container, else the one the factory reads).
     */
    static void writeBodyLob(Connection db_conn, String q_table,
          byte[] msg_id, boolean gen_pload, boolean is_anydata_dest,
          ORADataFactory fact, byte[] b_data)
          throws JMSException
    {
        BLOB lob = null;
        OracleCallableStatement blob_stmt = null;

        AQjmsOracleDebug.trace(4, "AQjmsBytesMessage.write_lob", "entry");
        // Bodies of 2000 bytes or less were stored inline, so there is nothing to write.
        if (b_data.length <= 2000)
            return;
        if (q_table == null)
            AQjmsError.throwEx(122, "qtable is null");

        try
        {
            // For an ANYDATA queue the BLOB is extracted from the payload by a database function;
            // otherwise the payload column is read back as a container, generic when gen_pload is
            // set, and the BLOB is taken from whichever container type comes back.
            if (is_anydata_dest)
                blob_stmt = (OracleCallableStatement)db_conn.prepareCall(
                            "SELECT dbms_aqin.aq$_getblob_from_jmsanydata(user_data) FROM " + q_table +
                            " where msgid = ?");
            else
                blob_stmt = (OracleCallableStatement)db_conn.prepareCall(
                            "SELECT user_data FROM " + q_table + " where msgid = ?");
            // The message id is bound as a parameter, while the queue table name is part of the
            // statement text.
            blob_stmt.setBytes(1, msg_id);
            ResultSet rset = blob_stmt.executeQuery();
            if (rset.next())
            {
                if (is_anydata_dest)
                    lob = ((OracleResultSet)rset).getBLOB(1);
                else
                {
                    Object cont = ((OracleResultSet)rset).getORAData(1,
                                                    gen_pload ? AQjmsGenMessage_C.getFactory() : fact);
                    if (cont instanceof AQjmsGenMessage_C)
                        lob = ((AQjmsGenMessage_C)cont).getBytesLob();
                    else if (cont instanceof AQjmsBytesMessage_C)
                        lob = ((AQjmsBytesMessage_C)cont).getBytesLob();
                    else if (cont != null)
                        lob = ((AQjmsStreamMessage_C)cont).getBytesLob();
                }
            }
            // No row for the message id, or a container without a BLOB, both fail with code 122.
            if (lob == null)
                AQjmsError.throwEx(122, "blob is null");
            // Overwrites the stored BLOB from position 1 with the whole body.
            lob.putBytes(1, b_data);
        }
        catch (SQLException sql_ex)
        {
            throw new AQjmsException(sql_ex);
        }
        finally
        {
            // Closing the statement also closes its result set, and a failure to close is ignored
            // so it cannot hide an earlier exception.
            try { if (blob_stmt != null) blob_stmt.close(); } catch (Exception e) {}
        }
        AQjmsOracleDebug.trace(4, "AQjmsBytesMessage.write_lob", "exit");
    }
}
