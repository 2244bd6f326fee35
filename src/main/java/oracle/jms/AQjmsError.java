/*
 * Turns a numeric error code into message text and throws it. The provider's own AQjmsException or
 * AQjmsMessageFormatException carries the code as an int; a standard JMS exception subclass
 * carries it as its error-code string. Every helper builds its text through getMessage, which
 * loads the resource bundle on first use and keeps it in a static field for later calls. A linked
 * exception is attached through the constructor or through setLinkedException.
 */
package oracle.jms;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.jms.IllegalStateException;
import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.MessageNotWriteableException;
import javax.jms.TransactionInProgressException;

/**
 * Builds and throws the provider's exceptions. The text of code N is
 * "JMS-N: " followed by the entry N of the bundle oracle.jms.AQjmsMessages,
 * formatted with the argument (an empty string when there is none), as
 * oracle.AQ.AQUtil and oracle.AQ.xml.AQxmlError format it.
 */
public final class AQjmsError
{
    /** Loaded on the first getMessage call. */
    private static ResourceBundle bundle;

    /**
     * Only static members are used, so no instance is ever created.
     */
    private AQjmsError()
    {
    }

    /**
     * The text for an error code with no argument.
     */
    public static String getMessage(int code)
    {
        // A null argument is formatted as an empty string, so a {0} in the pattern simply
        // disappears.
        return getMessage(code, null);
    }

    static String getMessage(int code, String arg)
    {
        // The bundle key is the decimal code, e.g. code 133 looks up entry "133" and yields
        // "JMS-133: " plus that entry's text.
        String key = Integer.toString(code);
        String ret_str;

        try
        {
            // Once loaded, the bundle is cached; if loading throws, the field stays null and the
            // next call tries again.
            if (bundle == null)
                bundle = ResourceBundle.getBundle("oracle.jms.AQjmsMessages");
            ret_str = MessageFormat.format(bundle.getString(key),
                                                                          new Object[] { (arg == null) ? "" : arg });
            ret_str = "JMS-" + key + ": " + ret_str;
        }
        catch (Exception e)
        {
            // Any failure (missing bundle, missing key or a malformed pattern) gives this fallback
            // text without the JMS- prefix, so the throw helpers still have a message.
            ret_str = "Message [" + key + "] not found in 'AQjmsMessages'.";
        }
        return ret_str;
    }

    public static void throwEx(int code) throws JMSException
    {
        throw new AQjmsException(getMessage(code), code);
    }

    public static void throwEx(int code, String arg) throws JMSException
    {
        throw new AQjmsException(getMessage(code, arg), code);
    }

    public static void throwEx(int code, Exception linked) throws JMSException
    {
        throw new AQjmsException(getMessage(code), code, linked);
    }

    public static void throwEx(int code, String arg, Exception linked)
        throws JMSException
    {
        throw new AQjmsException(getMessage(code, arg), code, linked);
    }

    public static void throwIllegalStateEx(int code, String arg)
        throws JMSException
    {
        // The standard JMS exceptions take the code as a String error code, while AQjmsException
        // takes the int.
        throw new IllegalStateException(getMessage(code, arg), Integer.toString(code));
    }

    public static void throwInvalidDestEx(int code) throws JMSException
    {
        throw new InvalidDestinationException(getMessage(code), Integer.toString(code));
    }

    public static void throwInvalidSelectorEx(int code, String arg)
        throws JMSException
    {
        throwInvalidSelectorEx(code, arg, null);
    }

    public static void throwInvalidSelectorEx(int code, String arg, Exception linked)
        throws JMSException
    {
        InvalidSelectorException ex =
            new InvalidSelectorException(getMessage(code, arg), Integer.toString(code));
        // A null linked exception leaves the linked field unset, which is how the two-argument
        // overload behaves.
        if (linked != null)
            ex.setLinkedException(linked);
        throw ex;
    }

    public static void throwMsgFormatEx(int code, String arg) throws JMSException
    {
        throw new AQjmsMessageFormatException(getMessage(code, arg), code);
    }

    public static void throwMsgNotWriteableEx(int code) throws JMSException
    {
        throw new MessageNotWriteableException(getMessage(code), Integer.toString(code));
    }

    public static void throwTranInProgressEx(int code, String arg)
        throws JMSException
    {
        throw new TransactionInProgressException(getMessage(code, arg), Integer.toString(code));
    }
}
