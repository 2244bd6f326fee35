/*
 * Carries the settings for creating or describing a queue table: payload type, storage clause,
 * sort order, multiple consumers, message grouping, comment, compatibility, primary and secondary
 * instance, non-repudiation mode, a secure flag and auto-commit. A non-empty payload type is
 * required both by the constructor and by setPayloadType, so every instance holds one. Every other
 * setter stores its argument without checks. The queue table factory creates one per directory
 * lookup and fills it through these setters. Most accessors declare AQException, yet they only
 * read or write a field.
 */
package oracle.AQ;

/**
 * Specifies Oracle-specific attributes that are associated with a 
 * queue table. 
 * e.g Message payload type, multiple consumers, message grouping, e.t.c.
*/
public class AQQueueTableProperty
{
   /** A constant representing 'sender' non repudiation. */
   public static final int NON_REPUDIATE_SENDER = 1;
   /** A constant representing 'sender and receiver' non repudiation. */
   public static final int NON_REPUDIATE_SNDRCV = 2;
   /** A constant to specify no message grouping */
   public static final int NONE = 0;
   /** A constant to specify transactional grouping */
   public static final int TRANSACTIONAL = 1;

   // Oracle AQ specific attributes
   static final boolean DEFAULT_MULTICONSUMER_FLAG = false;
   static final boolean DEFAULT_AUTO_COMMIT = true;
   /**
    * Defaults applied by the constructor; instance numbers and non-repudiation start at 0 and the
    * secure flag at false.
    */
   static final int DEFAULT_MESSAGE_GROUPING = NONE;

   // attributes
   private String payload_type;
   /**
    * Null until set; no default storage clause or sort order is supplied.
    */
   private String storage_clause;
   private String sort_order;
   private boolean multi_consumer;
   /**
    * Meant to hold NONE or TRANSACTIONAL, though setMessageGrouping stores any int.
    */
   private int mess_grouping;
   private String comment;
   private boolean auto_commit;

   private String compatible;
   /**
    * Zero until set through the instance setters.
    */
   private int primary_inst;
   private int secondary_inst;
   /**
    * 0 until set, which matches neither NON_REPUDIATE_SENDER nor NON_REPUDIATE_SNDRCV.
    */
   private int non_repudiation;
   private boolean secure;

  /**
   * Constructs an object with default attributes for the given payload type.
   * @param p_type The object type of the message payload.
   * @exception AQException Thrown on any error condition.
   * <UL>
   * <LI> If payload_type is NULL or empty.
   * </UL>
   */
   public AQQueueTableProperty(String p_type)
   throws AQException
   {
      // Both null and the empty string are rejected with AQException code 0 before any field is
      // assigned, so a failed construction leaves no instance.
      if (p_type == null || p_type.equals(""))
      {
         throw new AQException(0, 
         "payload type must be specified" );
      }

      // Every other field is reset explicitly to its default, even those Java would already zero.
      payload_type = p_type;
      storage_clause = null;
      sort_order = null;
      multi_consumer = DEFAULT_MULTICONSUMER_FLAG;
      mess_grouping = DEFAULT_MESSAGE_GROUPING;
      comment = null;
      auto_commit = DEFAULT_AUTO_COMMIT;
      compatible = null;
      primary_inst = 0;
      secondary_inst = 0;

      non_repudiation = 0;
      secure = false;
   }

   /**
    * Retrieves the comment for the queue table.
    * @return The comment for the queue table.
    */ 
   public String getComment()
   throws AQException
   {
      return comment;
   }

   /**
    * Retrieves the compatibility parameter of the queue table.
    * @return The compatibility parameter of the queue table.
    */
   public String getCompatible()
   throws AQException
   {
      return compatible;
   }

   /**
    * Gets the property specifying if messages should be grouped, 
    * and how they should be grouped.
    * @return The message_grouping property.
    */
   public int getMessageGrouping()
   throws AQException
   {
      return mess_grouping;
   }

   /**
    * Gets the type of non-repudiation on the queue table.
    * Valid values:
    * <UL>
    * <LI> NON_REPUDIATE_SENDER
    * <LI> NON_REPUDIATE_SNDRCV
    * </UL>
    * @return The type of non-repudiation on the queue table.
    */
   public int getNonRepudiation()
   throws AQException
   {
      // Returns 0 unless setNonRepudiation was called.
      return non_repudiation;
   }

   /**
    * Gets the payload.
    * @return The payload.
    */
   public String getPayloadType()
   throws AQException
   {
      return payload_type;
   }

   /**
    * Gets the primary owner instance for the queue table.
    * @return The primary owner instance for the queue table.
    */  
   public int getPrimaryInstance()
   throws AQException
   {
      return primary_inst;
   }

   /**
    * Gets the secondary owner instance for the queue table.
    * @return The secondary owner instance for the queue table.
    */
   public int getSecondaryInstance()
   throws AQException
   {
      return secondary_inst;
   }

   /**
    * Gets the sort order for the queue table indexes.
    * @return The sort order for the queue table indexes.
    */
   public String getSortOrder()
   throws AQException
   {
      return sort_order;
   }

   /**
    * Returns the additional storage parameters for the queue table tablespace.
    */
   String getStorageClause() 
   throws AQException 
   {
      return storage_clause;
   }

   /**
    * Package-private read of the auto-commit flag, which starts true.
    */
   boolean isAutoCommitEnabled()
   throws AQException
   {
      return auto_commit;
   }

   /**
    * Gets the property specifying if multiple consumers are allowed for a
    * queue table.
    * @return TRUE if the queue table allows multiple consumers, 
    *			else return FALSE.
    */
   public boolean isMulticonsumerEnabled()
   throws AQException
   {
      return multi_consumer;
   }

   /**
    * Returns whether the queue table is secure.
    */
   public boolean isSecure()
   {
      return secure;
   }

   /**
    * Package-private, so public callers cannot change auto-commit.
    */
   void setAutoCommit(boolean flag)
   throws AQException
   {
      auto_commit = flag;
   }

   /**
    * Sets a user-defined comment 
    * @param qt_comment The user-defined comment or description of the queue table.
    */
   public void setComment(String qt_comment)
   throws AQException
   {
      comment = qt_comment;
   }

   /**
    * Establishes the compatibility parameter for the queue table 
    *
    * @param qt_compatible The compatibility parameter for the queue table.
    */
   public void setCompatible(String qt_compatible)
   throws AQException
   {
      compatible = qt_compatible;
   }

   /**
    * Sets the property specifying if messages should be grouped, 
    * and how they should be grouped.
    * @param message_grouping <P>Specifies how messages should be grouped.
    * <UL>
    * <LI>NONE (0) = Each message is its own group.
    * <LI>TRANSACTIONAL (1) = Messages enqueued as part of a transaction are in
    * a group.
    * </UL>
    */ 
   public void setMessageGrouping(int message_grouping)
   throws AQException
   {
      // Stores any int without checks; toString shows TRANSACTIONAL only for 1 and NONE for every
      // other value.
      mess_grouping = message_grouping;
   }

   /**
    * Sets the property specifying if multiple consumers are allowed for a
    * queue table.
    * @param enable A true setting enables multiple consumers in the queue table, 
    * a false setting does not.
    */
   public void setMultiConsumer(boolean enable)
   throws AQException
   {
      multi_consumer = enable;
   }

   /**
    * Sets the type of non-repudiation on the queue table.
    */
   public void setNonRepudiation(int nonrep)
   throws AQException
   {
      // Stored without checks; values other than the two constants are kept as given.
      non_repudiation = nonrep;
   }

   /**
    * Sets the queue payload type. The payload type can be RAW, or a named object type.
    * @param p_type The queue payload type.
    * <UL>
    * <LI> Payload type must be specified
    * </UL>
    */
   public void setPayloadType(String p_type)
   throws AQException
   {
      // Same rule as the constructor: on null or empty input AQException is thrown and the
      // previous payload type is kept.
      if (p_type == null || p_type.equals(""))
      {
         throw new AQException(0, 
         "payload type must be specified" );
      }

      payload_type = p_type;
   }

   /**
    * Sets the primary owner instance for the queue table.
    * @param inst The primary owner instance for the queue table.
    */
   public void setPrimaryInstance(int inst)
   throws AQException
   {
      // Any int, including a negative one, is stored.
      primary_inst = inst;
   }


   /**
    * Sets the secondary owner instance for the queue table.
    * @param inst The secondary owner instance for the queue table.
    */
   public void setSecondaryInstance(int inst)
   throws AQException
   {
      secondary_inst = inst;
   }

   /**
    * Sets whether the queue table is secure.
    */
   public void setSecure(boolean sec_flag)
   throws AQException
   {
      secure = sec_flag;
   }

   /**
    * Set the sort order for the index.
    * @param s_order The sort order for the index.
    */ 
   public void setSortOrder(String s_order)
   throws AQException
   {
      sort_order = s_order;
   }

   /**
    * Sets the additional storage parameters for the queue table tablespace.
    */
   public void setStorageClause(String s_clause)
   throws AQException
   {
      storage_clause = s_clause;
   }

   /**
   * Returns the queue table property parameters as a string.
   *
   */
   public String toString()
   {
      // Prints every field on one labeled line; grouping is printed by name, so 1 prints
      // TRANSACTIONAL and 0 or 5 print NONE.
      StringBuffer buf = new StringBuffer();
      buf.append("[AQQueueTableProperty]");
      buf.append("\n  payload_type     : " + payload_type);
      buf.append("\n  storage_clause   : " + storage_clause);
      buf.append("\n  sort_order       : " + sort_order);
      buf.append("\n  multi_consumer   : " + multi_consumer);

      if (mess_grouping == TRANSACTIONAL)
      {
         buf.append("\n  message_grouping : TRANSACTIONAL");
      } 
      else 
      {
         buf.append("\n  message grouping : NONE");
      }

      buf.append("\n  comment          : " + comment);
      buf.append("\n  compatible       : " + compatible);
      buf.append("\n  auto_commit      : " + auto_commit);
      buf.append("\n  primary inst     : " + primary_inst);
      buf.append("\n  Secondary inst   : " + secondary_inst);
      buf.append("\n  Non Repudiation  : " + non_repudiation);
      buf.append("\n  Secure           : " + secure);
      buf.append("\n");
      return buf.toString();
   }
}
