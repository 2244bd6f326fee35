/*
 * Supplies the default message texts, keyed by the code strings "400" to "448", to
 * java.util.ResourceBundle through getContents. The locale-suffixed ListResourceBundle subclasses
 * in this package hold the same keys. ResourceBundle.getBundle chooses one of them by locale and
 * falls back to this class for any locale or key that has no entry of its own. A text containing
 * {0} takes one argument wherever it is formatted.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * As the base bundle it has no parent, so a key missing here makes getString throw
 * MissingResourceException.
 */
public class AQxmlMessages extends ListResourceBundle
{
   /**
    * Must stay public with no arguments, because ResourceBundle.getBundle creates the instance by
    * reflection.
    */
   public AQxmlMessages() { }

   /**
    * Returns the shared static array itself, not a copy. ListResourceBundle reads it once into its
    * lookup table, so every key must be a non-null String and every value non-null.
    */
   public Object[][] getContents() { return contents; }

   /**
    * Each row is a {key, text} pair. For example, key "441" with "Name" put in for {0} reads "Name
    * cannot be null".
    */
   static final Object[][] contents = {

      {"400", "Destination name must be specified"},
      {"401", "Internal error {0}"},
      {"402", "Class not found: {0}"},
      {"403", "IO Exception {0}"},
      {"404", "XML Parse Exception "},
      {"405", "XML SAX Exception "},
      {"406", "JMS Exception {0}"},
      {"407", "Operation not allowed on {0}"},
      {"408", "Conversion failed - invalid property type"},
      {"409", "No such element"},
      {"410", "XML SQL Exception "},
      {"411", "Payload body cannot be null "},
      {"412", "Byte conversion failed"},
      {"413", "Autocommit not allowed for operation"},
      {"414", "Destination owner must be specified"},
      {"415", "Invalid Visibility value"},
      {"416", "Invalid Dequeue mode"},
      {"417", "Invalid Navigation mode"},
      {"418", "Invalid value for wait_time"},
      {"419", "invalid ConnectionPoolDataSource"},
      {"420", "Invalid value for cache_size"},
      {"421", "Invalid value for cache_scheme"},
      {"422", "Invalid tag - {0}"},
      {"423", "Invalid value"},
      {"424", "Invalid message header"},
      {"425", "Property name must be specified"},
      {"426", "Property does not exist"},
      {"427", "Subscriber name must be specified"},
      {"428", "Valid message must be specified"},
      {"429", "Register Option must be specified"},
      {"430", "Database Link must be specified"},
      {"431", "Sequence Number must be specified"},
      {"432", "Status must be specified"},
      {"433", "User not authenticated"},
      {"434", "Invalid data source"},
      {"435", "Invalid schema location"},
      {"436", "AQ Exception"},
      {"437", "Invalid Destination"},
      {"438", "AQ agent {0} not mapped to a valid database user"},
      {"439", "Invalid schema document"},
      {"440", "Invalid operations - agent {0} maps to more than one database user"},
      {"441", "{0} cannot be null"},
      {"442", "Name and Address for Agent cannot be null"},
      {"443", "IMMEDIATE visibility mode not supported for this queue/topic"},
      {"444", "This feature is not supported yet"},
      {"445", "Destination alias must be specified"},
      {"446", "Agent alias must be specified"},
      {"447", "error in accessing LDAP server"},
      {"448", "Invalid Content-Type"}

   };
}
