/*
 * The message texts of the JMS provider and the queue API, keyed by the code strings. Each text
 * is a java.text.MessageFormat pattern: {0} is the one argument a thrower may pass (an empty
 * string when it passes none), and an apostrophe is written as two.
 */
package oracle.jms;

import java.util.ListResourceBundle;

public class AQjmsMessages extends ListResourceBundle
{
   /**
    * Public with no arguments, because ResourceBundle.getBundle creates the instance by reflection.
    */
   public AQjmsMessages() { }

   public Object[][] getContents() { return contents; }

   static final Object[][] contents = {

      {"101", "Invalid delivery mode {0}"},
      {"102", "Feature not supported"},
      {"103", "This message class has no body to clear"},
      {"104", "Message payload must be specified"},
      {"105", "Agent must be specified"},
      {"106", "The JDBC connection is already in use by another session"},
      {"107", "Operation not allowed on {0}"},
      {"109", "Class not found: {0}"},
      {"110", "Property {0} is not writeable"},
      {"111", "Connection must be specified"},
      {"113", "Message is write-only"},
      {"112", "Connection is invalid: not a usable database connection"},
      {"114", "Connection is closed {0}"},
      {"115", "Consumer is closed {0}"},
      {"116", "Subscriber name must be specified"},
      {"117", "Conversion failed - invalid property type {0}"},
      {"118", "Invalid value"},
      {"119", "Invalid property value {0}"},
      {"120", "End of message body reached"},
      {"121", "Destination property must be specified"},
      {"122", "Internal error {0}"},
      {"123", "Interval must be at least {0} seconds"},
      {"124", "Invalid dequeue mode: only a browser in locked mode can purge"},
      {"125", "Invalid queue specified"},
      {"126", "Invalid topic specified"},
      {"127", "Invalid destination"},
      {"129", "Invalid payload type"},
      {"130", "JMS queue cannot be multi-consumer enabled"},
      {"131", "Session is closed {0}"},
      {"132", "Maximum number of properties (100) exceeded"},
      {"133", "Message must be specified"},
      {"134", "Name must be specified"},
      {"135", "Driver {0} not supported"},
      {"137", "Payload factory must be specified for destinations with an object payload"},
      {"138", "Producer is closed {0}"},
      {"139", "Property name must be specified"},
      {"140", "Invalid system property"},
      {"142", "JMS topic must be created in a multi-consumer queue table"},
      {"143", "Queue must be specified"},
      {"144", "JMS queue cannot be created in a multi-consumer queue table"},
      {"145", "Invalid recipient list"},
      {"146", "Registration of the agent type mapping failed"},
      {"147", "Invalid reply-to destination type"},
      {"148", "Property name size exceeded"},
      {"149", "Subscriber must be specified"},
      {"151", "Topics cannot be of type EXCEPTION"},
      {"152", "Invalid access mode for message"},
      {"153", "Invalid type for a system property"},
      {"155", "Invalid queue type"},
      {"156", "Invalid class {0}"},
      {"157", "IO exception {0}"},
      {"159", "Invalid selector {0}"},
      {"161", "Invalid value type {0}"},
      {"163", "Message is read-only"},
      {"164", "No such element"},
      {"165", "Size of property value exceeded"},
      {"166", "Topic must be specified"},
      {"167", "Payload factory or SQLData class must be specified"},
      {"168", "Cannot specify both a payload factory and an SQLData class"},
      {"169", "SQLData class must be specified"},
      {"171", "Message is not defined to contain {0}"},
      {"172", "More than one queue table matches the query {0}"},
      {"173", "Queue table {0} not found"},
      {"174", "Invalid payload type: a RAW payload cannot be dequeued from a queue with an object payload"},
      {"175", "Dequeue option must be specified"},
      {"176", "Enqueue option must be specified"},
      {"177", "Invalid payload type: an object payload cannot be dequeued from a RAW payload queue"},
      {"178", "Invalid queue name {0}"},
      {"179", "Invalid queue table name {0}"},
      {"182", "More than one queue matches the query"},
      {"184", "No database connection for the queue operation"},
      {"185", "Queue property must be specified"},
      {"186", "Queue table property must be specified"},
      {"187", "Queue table must be specified"},
      {"188", "No database connection for the queue table operation"},
      {"190", "Queue {0} not found"},
      {"191", "The class must implement java.sql.SQLData"},
      {"193", "JMS destinations must have a JMS message payload type"},
      {"194", "Session must be specified"},
      {"195", "Invalid object type: object must implement {0}"},
      {"197", "Agent address must be specified for a remote subscriber"},
      {"200", "Destination must be specified"},
      {"205", "Naming exception"},
      {"227", "Illegal attempt to commit on a non-transacted JMS session"},
      {"228", "Illegal attempt to rollback on a non-transacted JMS session"},
      {"229", "{0} must be specified"},
      {"230", "Illegal operation on a durable subscription with an active subscriber"},
      {"232", "Invalid user name or password"},
      {"234", "Operation not supported on this session type"},
      {"235", "No subscription of that name exists for this session"},
      {"237", "Could not start the message listener thread"},
      {"238", "Illegal attempt to recover on a transacted JMS session"},
      {"239", "Illegal attempt to call {0} on an XA session"},
      {"240", "Illegal attempt to set the client ID after the connection was used"},
      {"241", "Illegal attempt to delete a temporary destination while it has consumers"}

   };
}
