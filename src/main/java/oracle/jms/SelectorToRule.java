/*
 * Turns a JMS message selector into a subscriber rule string with AQjmsParser, returning the rule
 * through rule_str[0] and a status code instead of throwing.
 */
package oracle.jms;

import java.io.ByteArrayInputStream;

import oracle.jms.plsql.ExceptionHandler;

public class SelectorToRule {
    public static int convert_jms_selector(String selector, int dest_pload_type, 
                                           boolean compliant, String [] rule_str)
    {
       try
       {

	  // A ';' terminator is appended, and a null selector becomes the text "null".
	  AQjmsParser parser = new AQjmsParser(new ByteArrayInputStream(
                               new StringBuffer(String.valueOf(selector)).append(";").toString().getBytes()));

          parser.setDestPayloadType(dest_pload_type);
          parser.setCompliant(compliant);
          rule_str[0] = parser.SubscriberRule();

          return 0;
       }
       catch (Throwable t)
       {
          // Success returns 0, and any Throwable is mapped to an error code.
          return ExceptionHandler.getErrorCode(t);
       }
    }
}
