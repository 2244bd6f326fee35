package oracle.jms;

import javax.jms.Message;

/**
 * A message whose payload is a database object type other than the JMS
 * ones (a CustomDatum or an ORAData value).
 */
public interface AdtMessage extends Message
{
}
