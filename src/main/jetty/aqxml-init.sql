-- Database stand-in set-up for the XML servlet (run on the first open of the database named by
-- the servlet's db.sid; system property memdb.script names this file).
-- The database user AQUSER owns the queues; the HTTP user aqxmlagent is an AQ agent mapped to it.
CREATE TYPE aquser.order_t AS OBJECT (id NUMBER, item VARCHAR2(40));
/

begin
  dbms_aqadm.create_aq_agent(agent_name => 'AQXMLAGENT', enable_http => true);
  dbms_aqadm.enable_db_access(agent_name => 'AQXMLAGENT', db_username => 'AQUSER');
end;
/

-- single-consumer queues: one per JMS message kind, RAW, and the object type
begin
  dbms_aqadm.create_queue_table(queue_table => 'AQUSER.JMS_TEXT_QT', queue_payload_type => 'SYS.AQ$_JMS_TEXT_MESSAGE');
  dbms_aqadm.create_queue(queue_name => 'AQUSER.JMS_TEXT_QUEUE', queue_table => 'AQUSER.JMS_TEXT_QT');
  dbms_aqadm.start_queue(queue_name => 'AQUSER.JMS_TEXT_QUEUE');
  dbms_aqadm.create_queue_table(queue_table => 'AQUSER.JMS_BYTES_QT', queue_payload_type => 'SYS.AQ$_JMS_BYTES_MESSAGE');
  dbms_aqadm.create_queue(queue_name => 'AQUSER.JMS_BYTES_QUEUE', queue_table => 'AQUSER.JMS_BYTES_QT');
  dbms_aqadm.start_queue(queue_name => 'AQUSER.JMS_BYTES_QUEUE');
  dbms_aqadm.create_queue_table(queue_table => 'AQUSER.JMS_MAP_QT', queue_payload_type => 'SYS.AQ$_JMS_MAP_MESSAGE');
  dbms_aqadm.create_queue(queue_name => 'AQUSER.JMS_MAP_QUEUE', queue_table => 'AQUSER.JMS_MAP_QT');
  dbms_aqadm.start_queue(queue_name => 'AQUSER.JMS_MAP_QUEUE');
  dbms_aqadm.create_queue_table(queue_table => 'AQUSER.JMS_OBJECT_QT', queue_payload_type => 'SYS.AQ$_JMS_OBJECT_MESSAGE');
  dbms_aqadm.create_queue(queue_name => 'AQUSER.JMS_OBJECT_QUEUE', queue_table => 'AQUSER.JMS_OBJECT_QT');
  dbms_aqadm.start_queue(queue_name => 'AQUSER.JMS_OBJECT_QUEUE');
  dbms_aqadm.create_queue_table(queue_table => 'AQUSER.RAW_QT', queue_payload_type => 'RAW');
  dbms_aqadm.create_queue(queue_name => 'AQUSER.RAW_QUEUE', queue_table => 'AQUSER.RAW_QT');
  dbms_aqadm.start_queue(queue_name => 'AQUSER.RAW_QUEUE');
  dbms_aqadm.create_queue_table(queue_table => 'AQUSER.ORDER_QT', queue_payload_type => 'AQUSER.ORDER_T');
  dbms_aqadm.create_queue(queue_name => 'AQUSER.ORDER_QUEUE', queue_table => 'AQUSER.ORDER_QT');
  dbms_aqadm.start_queue(queue_name => 'AQUSER.ORDER_QUEUE');
end;
/

-- a topic (multi-consumer JMS text queue)
begin
  dbms_aqadm.create_queue_table(queue_table => 'AQUSER.JMS_TOPIC_QT', queue_payload_type => 'SYS.AQ$_JMS_TEXT_MESSAGE', multiple_consumers => true);
  dbms_aqadm.create_queue(queue_name => 'AQUSER.JMS_TOPIC', queue_table => 'AQUSER.JMS_TOPIC_QT');
  dbms_aqadm.start_queue(queue_name => 'AQUSER.JMS_TOPIC');
  dbms_aqadm.add_subscriber(queue_name => 'AQUSER.JMS_TOPIC', subscriber => sys.aq$_agent('SUB1', null, null));
  dbms_aqadm.add_subscriber(queue_name => 'AQUSER.JMS_TOPIC', subscriber => sys.aq$_agent('SUB2', null, null));
end;
/
