/*
 * Holds the settings for sending messages to a queue destination, named either by an alias or by
 * an explicit owner and name, plus a visibility mode and an optional transformation. An alias is
 * flagged unresolved until package code clears the flag. The constructors and setVisibility share
 * one check that accepts only VISIBILITY_IMMEDIATE or VISIBILITY_ONCOMMIT and reports code 415
 * otherwise. The sequence number, source queue id and database link have package-level accessors.
 */
package oracle.AQ.xml;

public class AQxmlProducerOption
{
	public static final int DEVIATION_BEFORE		= 2;
	public static final int DEVIATION_TOP			= 3;

	public static final int VISIBILITY_IMMEDIATE	= 1;
	public static final int VISIBILITY_ONCOMMIT		= 2;
	
	/**
	 * The two shorter constructors use this, so options default to ONCOMMIT (2) unless a mode is
	 * given.
	 */
	static final int DEFAULT_VISIBILITY				= VISIBILITY_ONCOMMIT;

	protected int m_visibility;
	String dest_owner = null;
	String dest_name = null;
	String dest_alias = null;
	int sequence_number;
	String db_link;
	int source_qid;
	/**
	 * Set true by the alias constructor and by setDestinationAlias; the owner/name constructors
	 * leave it false.
	 */
	boolean al_unresolved = false;
	String prod_txfm = null;

	public AQxmlProducerOption(String destination_alias)
		throws AQxmlException
	{
		this(destination_alias, DEFAULT_VISIBILITY);
	}
	/**
	 * Visibility is checked before the alias, so a bad mode and a null alias together report 415
	 * first; an empty alias is rejected like null, with 445.
	 */
	public AQxmlProducerOption(String destination_alias, int visibility)
		throws AQxmlException
	{
		// check visibility level.
		if( visibility == VISIBILITY_IMMEDIATE || visibility == VISIBILITY_ONCOMMIT )
			m_visibility = visibility;
		else
			AQxmlError.throwAQEx(415);

		// we must have a non-empty destination alias.
		if( destination_alias == null || destination_alias.equals("") )
			AQxmlError.throwAQEx(445);

		this.dest_alias = destination_alias;
		this.al_unresolved = true;
	}
	public AQxmlProducerOption(String destination_owner, String destination_name)
		throws AQxmlException
	{
		this(destination_owner, destination_name, DEFAULT_VISIBILITY);
	}
	/**
	 * The owner must be non-null and non-empty (414), but the name is only checked for null (400),
	 * so an empty name is accepted.
	 */
	public AQxmlProducerOption(String destination_owner, String destination_name, int visibility)
		throws AQxmlException
	{
		// check visibility level.
		if( visibility == VISIBILITY_IMMEDIATE || visibility == VISIBILITY_ONCOMMIT )
			m_visibility = visibility;
		else
			AQxmlError.throwAQEx(415);

		// we must have a non-null destination owner.
		if( destination_owner == null || destination_owner.equals("") )
			AQxmlError.throwAQEx(414);

		// we must have a non-null destination name.
		if( destination_name == null )
			AQxmlError.throwAQEx(400);

		this.dest_owner = destination_owner;
		this.dest_name = destination_name;
	}
	boolean aliasUnresolved()
	{
		return al_unresolved;
	}
	/**
	 * With owner "app" and name "orders" this gives "app.orders"; a null or empty owner yields the
	 * name alone.
	 */
	public String getCompleteDestName()
	{
		String ret = null;
		if( dest_owner == null || dest_owner.equals("") )
			ret = this.dest_name;
		else
			ret = new StringBuffer(this.dest_owner).append(".").append(this.dest_name).toString();
		return ret;
	}
	String getDbLink()
	{
		return db_link;
	}
	public String getDestinationAlias()
	{
		return dest_alias;
	}
	public String getDestinationName()
	{
		return dest_name;
	}
	public String getDestinationOwner()
	{
		return dest_owner;
	}
	int getSequenceNumber()
	{
		return this.sequence_number;
	}
	int getSourceQid()
	{
		return source_qid;
	}
	public String getTransformation()
	{
		return prod_txfm;
	}
	public int getVisibility()
	{
		return m_visibility;
	}
	void setAliasUnresolved(boolean au)
	{
		al_unresolved = au;
	}
	void setDbLink(String dblink)
	{
		this.db_link = dblink;
	}
	/**
	 * Any new alias, even null, marks the destination unresolved again.
	 */
	public void setDestinationAlias(String d_alias)
	{
		this.dest_alias = d_alias;
		al_unresolved = true;
	}
	public void setDestinationName(String name)
	{
		dest_name = name;
	}
	public void setDestinationOwner(String owner)
	{
		dest_owner = owner;
	}
	void setSequenceNumber(int seq)
	{
		this.sequence_number = seq;
	}
	void setSourceQid(int sqid)
	{
		this.source_qid = sqid;
	}
	public void setTransformation(String transformation)
	{
		prod_txfm = transformation;
	}
	public void setVisibility(int visibility)
		throws AQxmlException
	{
		if( visibility == VISIBILITY_IMMEDIATE || visibility == VISIBILITY_ONCOMMIT )
			m_visibility = visibility;
		else
			AQxmlError.throwAQEx(415);
	}
}
