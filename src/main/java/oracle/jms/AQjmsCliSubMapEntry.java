package oracle.jms;

import javax.jms.Topic;

/**
 * this class stores client information to register, deregister, subscribe, and
 * unsubscribe in the same client and VM
 */
class AQjmsCliSubMapEntry {

  int m_activeCount;
  Topic m_topic;
  String m_selector;
  boolean m_noLocal;
  String m_connection_id;
  String m_transformation;

  AQjmsCliSubMapEntry(int count, Topic topic, String selector, boolean noLocal, String conn_id,
                      String transformation) {
     m_activeCount = count;
     m_topic = topic;
     m_selector = selector;
     m_noLocal = noLocal;
     m_connection_id = conn_id;
     m_transformation = transformation;
  }
}
