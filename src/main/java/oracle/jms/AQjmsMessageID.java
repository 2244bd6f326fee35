package oracle.jms;

import oracle.jdbc.util.RepConversion;

//  This class is used to store system assigned messageIDs
//  and (possibly) user specified message IDs.
//
class AQjmsMessageID
{
  private byte[]  systemMsgID = null;
  private String  userSetID = null;
  private boolean hasUserSetID = false;

  // This method is used to get the current Message ID.
  // If user had specified a String version of messageID using
  // setJMSMessageID method, then this method returns that string.
  // Otherwise this method converts a byte Message ID into a
  // string and returns it, prefixed with "ID:".
  //
  synchronized String getJMSMessageID()
  {
    if (hasUserSetID)
      return userSetID;
    if (systemMsgID != null)
    {
      return new StringBuffer("ID:").
        append(RepConversion.bArray2String(systemMsgID)).toString();
    }
    return null;
  }
  
  synchronized byte[] getJMSMessageIDAsBytes()
  {
    if (systemMsgID != null)
    {
     byte[] ret_msg_id = new byte[systemMsgID.length];
     System.arraycopy(systemMsgID, 0, ret_msg_id, 0, systemMsgID.length);
     return ret_msg_id;
    }
    return null;
  }
  
  synchronized String getPartialJMSMessageID()
  {
    if (hasUserSetID)
      return userSetID;
    if (systemMsgID != null)
    {
      return RepConversion.bArray2String(systemMsgID);
    }
    return null;
  }


  synchronized void setJMSMessageID(String id)
  {
    userSetID = id;
    hasUserSetID = true;
  }

  synchronized void setJMSMessageID(byte[] id)
  {
   systemMsgID = id;
   userSetID =  null;
   hasUserSetID = false; 
  }


}
