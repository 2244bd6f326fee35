package oracle.jms;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Topic;

/**
 * this class shares client information to register, deregister, subscribe, and
 * unsubscribe in the same client and VM
 */
class AQjmsClientSubscriberMap {

  // map of client id to a second map, which maps the upper-cased subscriber name
  // to its entry (active count, topic, selector, ...).
  private static Hashtable m_clientMap = new Hashtable();

  private static Object mapLock = new Object();

  /**
    try to find the client subscriber, increment active count
   */
  static AQjmsCliSubMapEntry addClientSubscriber(String client_id, String subs_name,
                                                        Topic topic)
         throws JMSException {

    synchronized (mapLock) {

      subs_name = subs_name.toUpperCase();
      Hashtable subscriberMap = (Hashtable)m_clientMap.get(client_id);

      // if this is first subscriber, return null
      if (subscriberMap == null)
        return null;

      AQjmsCliSubMapEntry csMap = (AQjmsCliSubMapEntry) subscriberMap.get(subs_name);

      if (csMap == null || !AQjmsUtil.topicEquals((AQjmsDestination)topic,
                                                  (AQjmsDestination)csMap.m_topic))
         return null;

      csMap.m_activeCount++;

      return (csMap);
    }
  }

  /**
    try to create the client subscriber with an active count of one
   */
  static AQjmsCliSubMapEntry createClientSubscriber(String client_id, String subs_name,
                                                             Topic topic, String selector,
                                                             boolean noLocal, String connection_id,
                                                             String transformation)
         throws JMSException {

    synchronized (mapLock) {

      subs_name = subs_name.toUpperCase();
      Hashtable subscriberMap = (Hashtable)m_clientMap.get(client_id);

      // if this is first subscriber, create one
      if (subscriberMap == null) {
         subscriberMap = new Hashtable();
         m_clientMap.put(client_id, subscriberMap);
         subscriberMap.put(subs_name, new AQjmsCliSubMapEntry(1, topic, selector, noLocal, connection_id, transformation));

         return null;
      }

      AQjmsCliSubMapEntry csMap = (AQjmsCliSubMapEntry) subscriberMap.get(subs_name);

      // if this is the first subscriber from this VM, create one
      if (csMap == null) {
         subscriberMap.put(subs_name, new AQjmsCliSubMapEntry(1, topic, selector, noLocal, connection_id, transformation));
         return null;
      }
      // an active subscriber with this name already exists in this VM;
      // otherwise the inactive entry is replaced and returned
      else if (csMap.m_activeCount > 0) {
         AQjmsError.throwEx(230);
         return null;
      }
      subscriberMap.put(subs_name, new AQjmsCliSubMapEntry(1, topic, selector, noLocal, connection_id, transformation));
      return (csMap);
    }
  }

  /**
   * decrement active count
   */
  static boolean deactivateClientSubscriber(String client_id, String subs_name) {
    synchronized (mapLock) {
      subs_name = subs_name.toUpperCase();
      Hashtable subscriberMap = (Hashtable)m_clientMap.get(client_id);

      // if this is an invalid subscriber, don't do anything
      if (subscriberMap == null) return false;

      AQjmsCliSubMapEntry csMap = (AQjmsCliSubMapEntry) subscriberMap.get(subs_name);

      // if the table doesn't include the subscriber, return
      if (csMap == null) return false;

      if (csMap.m_activeCount > 0) {
        csMap.m_activeCount--;
      }
      return true;
    }
  }

  static AQjmsCliSubMapEntry getClientSubscriber(String client_id, String subs_name) {

    synchronized (mapLock) {

      subs_name = subs_name.toUpperCase();
      Hashtable subscriberMap = (Hashtable)m_clientMap.get(client_id);

      // if there is no client defined, return
      if (subscriberMap == null)  return null;

      return (AQjmsCliSubMapEntry) subscriberMap.get(subs_name);
    }
  }

  static Object getMapLock() {
    return mapLock;
  }

  /**
   * used to reset the map to old value if operation is rolled back
   */
  static void recoverClientSubscriber(String client_id, String subs_name, AQjmsCliSubMapEntry cli_ent) {

    synchronized (mapLock) {

      subs_name = subs_name.toUpperCase();
      Hashtable subscriberMap = (Hashtable)m_clientMap.get(client_id);

      // create one if there is no client defined
      if (subscriberMap == null) {
         subscriberMap = new Hashtable();
         m_clientMap.put(client_id, subscriberMap);
      }
      subscriberMap.put(subs_name, cli_ent);
    }
  }

  /**
    try to remove the client subscriber from the table
   */
  static AQjmsCliSubMapEntry removeClientSubscriber(String client_id, String subs_name) {

    synchronized (mapLock) {

     subs_name = subs_name.toUpperCase();
     Hashtable subscriberMap = (Hashtable)m_clientMap.get(client_id);

      // if there is no client defined, return
      if (subscriberMap == null) return null;

      return (AQjmsCliSubMapEntry)subscriberMap.remove(subs_name);
    }
  }

  /**
   delete an inactive subscriber from the map
   */
  static boolean unsubscribeClientSubscriber(String client_id, String subs_name)
        throws JMSException {

     subs_name = subs_name.toUpperCase();
     Hashtable subscriberMap = (Hashtable)m_clientMap.get(client_id);

     // if there is no client defined, return
     if (subscriberMap == null) return false;

     // get the value of the subscriber
     AQjmsCliSubMapEntry csMap = (AQjmsCliSubMapEntry)subscriberMap.get(subs_name);

     // if the subscriber is unknown, return
     if (csMap == null)  return false;

     // if the subscriber is still active, throw exception
     if (csMap.m_activeCount > 0) {
      AQjmsError.throwEx(230);
     }
     // remove the element from the hash table
     subscriberMap.remove(subs_name);
     return true;
  }
}
