/*
 * Base for enqueue requests, holding the producer options and the messages to enqueue. Its
 * constructors accept one message, an array or a Vector and normalize each into the Vector
 * xml_msg_set after rejecting null options or messages with INTERNAL_ERROR. The JMS flag is set
 * from the first message only, and getJMSMessageList then pulls out the wrapped JMS messages.
 */
package oracle.AQ.xml;

import java.util.Vector;

public abstract class AQxmlEnqueueRequest  extends AQxmlClientRequest
{
    AQxmlProducerOption prod_opt;
    Vector xml_msg_set;
    /**
     * True when the first message is an AQxmlJmsMessage; later messages are not checked.
     */
    boolean jms_type = false;

    AQxmlEnqueueRequest(AQxmlProducerOption prod_option,
                               Vector message_list)
                         throws AQxmlException
    {
        if (prod_option == null)
            AQxmlError.throwAQEx(AQxmlError.INTERNAL_ERROR,
                               "prod_option: null");
        prod_opt = prod_option;
        if (message_list == null)
            AQxmlError.throwAQEx(AQxmlError.INTERNAL_ERROR,
                               "message_list: null");
        if (message_list.firstElement() instanceof AQxmlJmsMessage)
        {
             jms_type = true;
        }
        xml_msg_set = message_list;
    }

    AQxmlEnqueueRequest(AQxmlProducerOption prod_option,
                               AQxmlMessage message)
                         throws AQxmlException
    {
        if (prod_option == null)
            AQxmlError.throwAQEx(AQxmlError.INTERNAL_ERROR,
                               "prod_option: null");
        prod_opt = prod_option;
        if (message == null)
            AQxmlError.throwAQEx(AQxmlError.INTERNAL_ERROR,
                               "message: null");
        if (message instanceof AQxmlJmsMessage)
        {
             jms_type = true;
        }
        // A single message becomes a one-element Vector so the other methods see one shape.
        xml_msg_set = new Vector();
        xml_msg_set.addElement(message);
    }

    AQxmlEnqueueRequest(AQxmlProducerOption prod_option,
                               AQxmlMessage[] message_list)
                         throws AQxmlException
    {
        if (prod_option == null)
            AQxmlError.throwAQEx(AQxmlError.INTERNAL_ERROR,
                               "prod_option: null");
        prod_opt = prod_option;
        if (message_list == null)
            AQxmlError.throwAQEx(AQxmlError.INTERNAL_ERROR,
                               "message_list: null");
        else
            xml_msg_set = array2Vector(message_list);

        if (xml_msg_set.firstElement() instanceof AQxmlJmsMessage)
        {
             jms_type = true;
        }
    }
    
    Vector array2Vector(AQxmlMessage[] msg)
    {
        Vector ret_v = new Vector();
        int len = msg.length;
        for (int i = 0; i< len; i++)
            ret_v.addElement(msg[i]);
        return ret_v;
    }

    /**
     * Builds an array parallel to the message list, holding each JMS entry's wrapped message at
     * its own index and null where an entry is not JMS. The whole result is null when slot 0 is
     * null, so for a plain message after a JMS one it returns the JMS message and null, while for
     * a JMS message after a plain one it returns null.
     */
    Object[] getJMSMessageList()
    {
        Object[] jms_msg_set = null;
        int i = 0;
        int num = 0;

        num = xml_msg_set.size();
        jms_msg_set = new Object[num];
        for (i =0 ; i< num; i++)
        {
            if (xml_msg_set.elementAt(i) instanceof AQxmlJmsMessage)
            {
                jms_msg_set[i] =
                     ((AQxmlJmsMessage)xml_msg_set.elementAt(i)).getJmsMessage();
            }
        }
        if (jms_msg_set[0] != null)
            return jms_msg_set;
        else
            return null;
    }

    Vector getMessageList()
    {
        return xml_msg_set;
    }

    public AQxmlProducerOption getProducerOption()
    {
        return prod_opt;
    }

    boolean isJmsRequest()
    {
        return jms_type;
    }

}
