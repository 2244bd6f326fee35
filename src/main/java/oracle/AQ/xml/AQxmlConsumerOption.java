package oracle.AQ.xml;

public class AQxmlConsumerOption
{


  //Navigation, dequeue, wait and visibility constants restricted to this package
  /**
   * First Message: Skip to the first deliverable message.
   */
  static final int NAVIGATION_FIRST_MESSAGE = 1;

  /**
   * Next Transaction: Skip the remaining messages in the transaction group and
   * retrieves the first deliverable message of the next transaction group.
   */
  static final int NAVIGATION_NEXT_TRANSACTION = 2;

  /**
   * Next Message: Skip to the next deliverable message. This does not mean
   * anything for the FIFO case.
   */
  static final int NAVIGATION_NEXT_MESSAGE = 3;

  /**
   * Browse Mode: This setting only looks at a message and does not move either
   * the lock or position.
   */
  static final int DEQUEUE_BROWSE = 1;

  /**
   * Locked Mode: This setting only looks at a message and does not block other
   * transactions from operating on this message.
   */
  static final int DEQUEUE_LOCKED = 2;
  /**
   * Remove Mode: All deliverable messages are returned. The payload is
   * returned and the message is deleted. This has the same behavior as for
   * Send Mode for non-LOB messages. If the message contains LOBs, the LOBs are
   * empty.
   */
  static final int DEQUEUE_REMOVE = 3;
  /**
   * Remove without NODATA Mode: All deliverable messages are returned. The
   * payload is returned and the message is deleted. This has the same behavior
   * as for Remove Mode for non-LOB messages. If the message contains LOBs, the
   * LOBs point to data.
   */
  static final int DEQUEUE_REMOVE_NODATA = 4;
  /**
   * Signature mode is used by AQ server. It would have same behavior as Remove
   * Mode for retrieving messages.
   */
  static final int DEQUEUE_GET_SIGNATURE = 5;
  /**
   * This setting will block dequeue until at least one message is available.
   */
  static final int WAIT_FOREVER = -1;
  /**
   * This setting will unblock dequeue immediately.
   */
  static final int WAIT_NONE = 0;
  /**
   * Determines when the message is visible given outside a transaction.
   */
  static final int VISIBILITY_IMMEDIATE = 1;
  /**
   * Determines when the message is visible given inside a transaction.
   */
  static final int VISIBILITY_ONCOMMIT = 2;
  /**
   * Default dequeue mode.
   */
  static final int DEFAULT_DEQUEUE_MODE = DEQUEUE_REMOVE;
  /**
   * Default navigation mode.
   */
  static final int DEFAULT_NAVIGATION_MODE = NAVIGATION_NEXT_MESSAGE;
  /**
   * Default wait time to used while dequeueing.
   */
  static final int DEFAULT_WAIT_TIME = -1;
  /**
   * Default visibility.
   */
  static final int DEFAULT_VISIBILITY = VISIBILITY_ONCOMMIT;


  /**
   *   * This is the consumer name for the recipient of the message.
   *   */
   private String  consumer;
   /**
   *   * This setting determines the dequeue mode.
   *   */
   private int deq_mode = DEFAULT_DEQUEUE_MODE;
   /** 
   *   * This setting determines the navigation mode.
   *   */
   private int navig_mode = DEFAULT_NAVIGATION_MODE;
   /**
   *   * This setting marks the visibility of the message.
   *   */
   private int visib = DEFAULT_VISIBILITY;
   /**
   *   * This setting marks the wait time for the message.
   *   */
   private int wait = DEFAULT_WAIT_TIME;
   /**
   *   * This setting is useful to designate the message to be retrieved.
   *   */
   private byte[] msgid = null;
   /**
   *   * This setting is useful to indicate the correlation to the receive
   *   operation.
   *   */
   private String corr = null;
   /**
   *   * This setting is useful to indicate the signature to the AQ receive
   *   operation.
   *   */
   AQxmlSignature signature = null;
   /**
   * This variable contains the condition specified by user to be matched for
   * message selection. It conforms to a well-formed boolean expression as
   * specified in the SQL WHERE clause syntax.
   */
   String condition = null;
   /**
    * Destination owner
    */
   String dest_owner = null;
   /**
    * Destination name
    */
   String dest_name = null;
   /**
    * Destination alias name
    */
   String dest_alias = null;
   /**
    * is alias unresolved
    */
   boolean al_unresolved;
   /**
    * Batch size to receive
    */
   int batch_size = AQxmlConstants.DEFAULT_BATCH_SIZE;
   /**
    * Name of the transformation applied while dequeueing
    */
   String cnsmr_txfm = null;

   /*************Constructors **********************************/
  /**
  * This constructor is used to construct a consumer option object with given input.
	* Default values are taken for fields that are not entered.
  *
  * @param  destination_alias   Destination object to retrieve the messages
  * from.
  */
  public AQxmlConsumerOption(String destination_alias) throws AQxmlException
  {
    this (destination_alias, DEFAULT_DEQUEUE_MODE, DEFAULT_NAVIGATION_MODE,
                            WAIT_NONE, DEFAULT_VISIBILITY);
  }
  /**
  * This constructor is used to construct a consumer option object with given input.
  * Default values are taken for fields that are not entered.
  *
  * @param  destination_alias   Destination object specified by an alias to retrieve the
  * messages from.
  * @param  dequeue_mode	  Specifies locking or remove mode while retrieving
  * messages
  * @param  navigation	  Specifies which message to consume
  * @param  wait_time		time out to return if no message is available.
  * @param  visibility		visibility of the dequeued message when outside
  * a transaction.
  */
  public AQxmlConsumerOption(String destination_alias, int dequeue_mode,
                                    int navigation, int wait_time,
                                    int visibility) throws AQxmlException
  {
    if(destination_alias == null || destination_alias.equals(""))
    {
      AQxmlError.throwAQEx(445);
    }

    this.dest_alias = destination_alias;
    al_unresolved = true;

    setVisibility(visibility);
    setDequeueMode(dequeue_mode);
    setNavigationMode(navigation);
    setWaitTime(wait_time);
  }

  /**
  * This constructor is used to construct a consumer option object with given input.
  * Default values are taken for fields that are not entered.
  *
  * @param  destination_owner   Destination object to retrieve the messages from.
  * @param  destination_name    Destination object to retrieve the messages from.
  */
  public AQxmlConsumerOption(String destination_owner, String destination_name)
                            throws AQxmlException
  {
    this(destination_owner, destination_name, DEFAULT_DEQUEUE_MODE, DEFAULT_NAVIGATION_MODE,
                            WAIT_NONE, DEFAULT_VISIBILITY);
  }
  /**
  * This constructor is used to construct a consumer option object with given input.
  * Default values are taken for fields that are not entered.
  * @param  destination_owner   Destination object to retrieve the messages
  * from.
  * @param  destination_name    Destination object specified to retrieve the
  * messages from.
  * @param  dequeue_mode	  Specifies locking or remove mode while retrieving
  * messages
  * @param  navigation	  Specifies which message to consume
  * @param  wait_time		time out to return if no message is available.
  * @param  visibility		visibility of the dequeued message when outside
  * a transaction.
  */
  public AQxmlConsumerOption(String destination_owner, String destination_name,
                                    int dequeue_mode, int navigation, int wait_time,
                                    int visibility) throws AQxmlException
  {
     if(destination_name == null)
     {
       AQxmlError.throwAQEx(400);
     }

    if(destination_owner == null || destination_owner.equals(""))
    {
      AQxmlError.throwAQEx(414);
    }


    dest_owner   = destination_owner;
    dest_name    = destination_name;
   
    al_unresolved = false;
    setVisibility(visibility);
    setDequeueMode(dequeue_mode);
    setNavigationMode(navigation);
    setWaitTime(wait_time);
  }

  /*********** Get  Methods *******************************************/
  /**
  * This method is used to return whether the specified destination object is
  * stored as alias or not.
  *
  * @return boolean		Whether the destination is specified by an alias or not.
  */
  boolean aliasUnresolved()
  {
    return al_unresolved;
  }

  /**
  * This method is used to return the batch size.
  *
  * @return integer    batch size to receive the messages
  */
  public int getBatchSize()
  {
    return this.batch_size;
  }
  /**
   * Internal method
   */
   String getCompleteName()
   {
     String ret=null;
     if (dest_owner!=null && !dest_owner.equals(""))
     {
       ret = (new StringBuffer(dest_owner)).append('.').append(dest_name).toString();
     }
     else
     {
       ret = dest_name;
     }

    return ret;
   }


  /**
  * This method is used to return the boolean expression for message selection.
  *
  * @return The string representing boolean expression for message selection.
  */
  public String getCondition()
  {
    return condition;
  }

  /**
  * This method is used to return the    consumer name for the multi-consumer
  * queue. This represents the recipient of the message.
  *
  * @return String    consumer name for the multi-consumer queue.
  */
  public String getConsumerName()
  {
    return consumer;
  }

 /**
 * This method is used to return the correlation of the message to be retrieved.
 *
 * @return String   correlation of the message to be retrieved.
 */
  public String getCorrelation()
  {
    return corr;
  }

  /**
  * This method is used to return the dequeue mode used by this consumer option object.
  */
  public int getDequeueMode()
  {
    return deq_mode;
  }


  /**
  * This method is used to retrieve the destination alias of this
  * consumer option object for processing.
  *
  * @return String   Destination alias
  */
  public String getDestinationAlias()
  {
   return dest_alias;
  }

  /**
  * This method is used to return the destination name used by this consumer
  * option object for processing.
  *
  * @return String   Destination name
  */
  public String getDestinationName()
  {
    return this.dest_name;
  }

  /**
  * This method is used to return the destination owner used by this consumer
  * option object for processing.
  *
  * @return String   Destination owner
  */
  public String getDestinationOwner()
  {
    return this.dest_owner;
  }
  /**
  *   This method is used to return the message identifier for message to be
  *   retrieved.
  *
  *   @return	byte[]	message identifier for the message to be retrieved
  */
  public byte[] getMessageId()
  {
    return msgid;
  }

  /**
  *   This method is used to return the navigation mode for this consumer.
  *
  *   @return	int		Navigation Mode for this consumer option.
  */
  public int getNavigationMode()
  {
    return navig_mode;
  }


/**
* This method is used by AQ service to return the signature of the next
* message to be retrieved by the receive() operation.
 *
 * @return AQxmlSignature  Signature to be used while retrieving the message
 *
*/
  public AQxmlSignature getSignature() throws AQxmlException
  {
        return this.signature;
  }

  /**
   * This method is used to return the name of the transformation to be applied
   * on the messages while dequeueing.
   * @return String   name of the transformation
   */
  public String getTransformation()
  {
    return cnsmr_txfm;
  }

  /**
  * This method is used by AQ service to return the visibility of the message in
  * the queue.
  *
  * @return		int			visibility of the dequeued message when outside
  *  a transaction
  */
  public int getVisibility()
  {
    return visib;
  }

  /**
   * This method is used by the AQ service to return the time out to retrieve the
   * message in the queue.
   *
   * @return	int	duration in seconds to wait to retrieve the message.
   */
  public int getWaitTime()
  {
   return wait;
  }
  /************ Set  Methods ****************************************/
  /**
   * This method is an internal method used to set the alias unresolved.
   * @param au whether alias is resolved or not
   */
   void setAliasUnresolved(boolean au)
   {
     this.al_unresolved = au;
   }

  /**
   * This method is used to set the batch size.
   *
   * @param size batch size to receive the messages
   */
  public void setBatchSize(int size)
  {
     this.batch_size = size;
  }

  /**
  * This method is used to set the boolean expression for message selection.
  *
  * @param cond The boolean expression for message selection.
  */
  public void setCondition(String cond)
  {
    condition = cond;
  }

  /**
  * This method is used to set the consumer name for the multi-consumer queue.
  *
  * @param consumer_name The consumer name for the multi-consumer queue.
  * It should be null for single consumer queues.
  */
  public void setConsumerName(String consumer_name) throws AQxmlException
  {
    consumer = consumer_name;
  }

 /**
 * This method is used to retrieve a message specified by a correlation.
 *
 * @param correlation correlation of the message to be retrieved
*/
  public void setCorrelation(String correlation) throws AQxmlException
  {
    corr = correlation;
  }

  /**
  * This method is used to set the dequeue_mode to be used by this consumer option object.
  *
  * @param dequeue_mode dequeue_mode of this consumer option.
  */
  public void setDequeueMode(int dequeue_mode) throws AQxmlException
  {
    if((dequeue_mode!= DEQUEUE_BROWSE) &&
              (dequeue_mode!= DEQUEUE_LOCKED) &&
              (dequeue_mode!= DEQUEUE_REMOVE) &&
              (dequeue_mode!= DEQUEUE_REMOVE_NODATA) &&
              (dequeue_mode!= DEQUEUE_GET_SIGNATURE))
             AQxmlError.throwAQEx(416);
         else
          this.deq_mode = dequeue_mode;
  }



  /**
   * This method is used to set the destination alias
   *
   */
  public void setDestinationAlias(String d_alias)
  {
   dest_alias = d_alias;
   al_unresolved = true;

  }
  /**
  * This method is used to set the destination name used by this consumer
  * option.
  *
  * @param name Destination name for the consumer option.
  */
  public void setDestinationName(String name)
  {
    this.dest_name = name;
  }

  /**
   * This method is used to set the destination owner used by this consumer
   * option.
   *
   * @param owner Owner of the destination for the consumer option.
   */
   public void setDestinationOwner(String owner)
   {
     this.dest_owner = owner;
   }

  /**
  *   This method is used to set the message identifier for the message to be retrieved
  *
  *   @param	message_id	message identifier for the received message
  */
  public void setMessageId(byte[] message_id) throws AQxmlException
  {
    msgid = message_id;
  }

  /**
  *   This method is used to set the navigation mode for this consumer.
  *
  *   @param	navigation   navigation mode to be used by this consumer.
  */

  public void setNavigationMode(int navigation) throws AQxmlException
  {
     if((navigation!= NAVIGATION_FIRST_MESSAGE) &&
              (navigation!= NAVIGATION_NEXT_MESSAGE) &&
              (navigation!= NAVIGATION_NEXT_TRANSACTION))
             AQxmlError.throwAQEx(417);
         else
          this.navig_mode = navigation;
  }


/**
 * This method is used by AQ service to set the signature of the next message to
 * be retrieved by the receive() operation.
 *
 * @param	m_sign	signature
 *
*/
  public void setSignature(AQxmlSignature m_sign) throws AQxmlException
  {
       signature = m_sign;
  }


  /**
   * This method is used to set the name of the transformation to be applied
   * on the messages while dequeueing.
   * @param transformation   Name of the transformation
   */
  public void setTransformation(String transformation)
  {
    cnsmr_txfm = transformation;
  }

  /**
  * This method is used to set the visibility of the message
  * @param visibility visibility of the dequeued message when inside a transaction.
  */
  public void setVisibility(int visibility) throws AQxmlException
  {
     if((visibility!= VISIBILITY_ONCOMMIT) &&
              (visibility!= VISIBILITY_IMMEDIATE))
             AQxmlError.throwAQEx(415);
         else
          this.visib = visibility;
  }


/**
 * This method is used to set the time out to retrieve the message in the queue.
 * @param	wait_time	time to wait in seconds to retrieve the message.
 */
  public void setWaitTime(int wait_time) throws AQxmlException
  {
    if(wait_time == WAIT_FOREVER || wait_time==WAIT_NONE)
       this.wait = wait_time;
    else if(wait_time>0)
           this.wait = wait_time;
    else AQxmlError.throwAQEx(418);
  }

}
