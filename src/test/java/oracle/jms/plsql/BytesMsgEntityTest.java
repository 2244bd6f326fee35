/*
 * Checks that BytesMsgEntity decodes the bytes that an AQjmsBytesMessage holds: an int and a UTF
 * string written by the client come back in order, and the exhausted body then gives -1 from
 * readBytes. It also checks that an entity built with no data throws WrongAccessModeException on
 * its first read.
 */
package oracle.jms.plsql;

import static org.junit.Assert.*;

import javax.jms.BytesMessage;
import javax.jms.QueueConnection;
import javax.jms.Session;

import oracle.jms.AQjmsBytesMessage;
import oracle.jms.AQjmsFactory;

import org.junit.Test;

/** The database-side reader of bytes bodies reads what the client's bytes message wrote. */
public class BytesMsgEntityTest
{
  @Test
  public void readsTheBodyABytesMessageWrote() throws Exception
  {
    QueueConnection conn = AQjmsFactory.getQueueConnectionFactory("localhost", "JMSP1", 1521, "thin")
      .createQueueConnection("scott", "tiger");
    BytesMessage m = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE).createBytesMessage();
    m.writeInt(7);
    m.writeUTF("body");
    m.reset();
    conn.close();

    BytesMsgEntity e = new BytesMsgEntity(((AQjmsBytesMessage) m).getBytesData());
    assertEquals(7, e.readInt());
    assertEquals("body", e.readUTF());
    assertEquals(-1, e.readBytes(new byte[4]));
    try {
      new BytesMsgEntity().readInt();
      fail();
    }
    catch (WrongAccessModeException expected) {
    }
  }
}
