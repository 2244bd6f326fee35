package oracle.jms.plsql;

/**
 * Base of the message bodies that database-side code reads and writes
 * (BytesMsgEntity).
 */
abstract class MsgEntity
{
   MsgEntity ()
   {
   }
}
