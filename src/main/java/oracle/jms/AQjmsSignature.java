package oracle.jms;

import oracle.AQ.AQSignature;

/**
 * The signature of a JMS message: the database type SYS.AQ$_SIG_PROP, as
 * oracle.AQ.AQSignature maps it (a signature read from the database is an
 * AQSignature; AQjmsMessageProperty.getSignature converts it).
 */
public class AQjmsSignature extends AQSignature
{
    public AQjmsSignature()
    {
        super();
    }
}
