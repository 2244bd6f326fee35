/*
 * Part of the database stand-in (memdb): what a rule or dequeue condition
 * reads of the message it is evaluated against (see Rule).
 */
package memdb;

public interface RuleContext {
  Object value(String path);                 // lower-cased dotted path: "priority", "corrid", "msgid" (byte[]), "attempts",
                                             // "tab.user_data" / "tab.user_data.<attr>[.<attr>…]" (payload attributes by name); null = SQL NULL
  Object property(String name, boolean str); // JMS user property of the payload's header.properties by exact name, string or number accessor
}
