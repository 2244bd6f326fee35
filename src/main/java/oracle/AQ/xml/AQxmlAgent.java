/*
 * Identifies a message agent either by an alias alone or by name, address and protocol. The alias
 * constructor and setAlias both mark the alias as unresolved, and only setAliasUnresolved, visible
 * inside the package, can clear that flag. Constructors reject incomplete identities through
 * AQxmlError.throwAQEx, but the public setters perform no checks, so any field can later be set to
 * null.
 */
package oracle.AQ.xml;

/**

This class encapsulates the information to identify an agent. It consists of an optional agent alias attribute and the attributes name, address and protocol.

*/
public class AQxmlAgent 
{
	/**
	 * Protocol used when none is given; both the two-argument constructor and the alias
	 * constructor fall back to it.
	 */
	public final static int DEFAULT_AGENT_PROTOCOL = 0;

	private String a_name;
	private String a_address;
	private int    a_protocol;
	private String a_alias = null;
	/**
	 * True once an alias has been supplied and not yet marked resolved; the name and address
	 * constructors leave it false.
	 */
	private boolean al_unresolved = false;                                                              

	public AQxmlAgent(String als) throws AQxmlException
	{
		a_name=null; a_address=null; a_protocol=DEFAULT_AGENT_PROTOCOL;
		// Both null and the empty string are rejected, so an alias agent always starts with a
		// non-empty alias.
		if ((als == null)||(als.equals("")))
			AQxmlError.throwAQEx(446);
		a_alias = als; al_unresolved = true;
	}

	/** 
	 * constructor initialising name and address, with the default protocol
	 * @param   name - agent's name
	 * @param	address- agent's address
	 */
	public AQxmlAgent(String name, String address) throws AQxmlException	
	{ 
		// Delegates so the both-null check lives only in the three-argument constructor.
		this(name, address, DEFAULT_AGENT_PROTOCOL); 
	}

	public AQxmlAgent(String name, String address, int protocol) throws AQxmlException
	{ 
		// Only the case where both are null is rejected; a name without an address, or an address
		// without a name, is accepted.
		if ((name == null) && (address==null))
			AQxmlError.throwAQEx(442);
		a_name = name;
		a_address = address;
		a_protocol = protocol;
	}

	/**
	 * Package-private so code in this package can check whether the alias still needs resolving.
	 */
	boolean aliasUnresolved() { return al_unresolved; }

	/*****************************************************
	 * getter methods
	 ****************************************************/
	/** returns agent's <code>address</code> field */
	public String 			getAddress() 		{ return a_address; }
	/** returns agent's <code>alias</code> field */
	public String 			getAlias() 			{ return a_alias; }
	/** returns agent's <code>name</code> field */
	public String 			getName() 			{ return a_name; }
	/** returns agent's <code>protocol</code> field */
	public int 				getProtocol() 		{ return a_protocol; }

	/*****************************************************
	 * setter methods
	 ****************************************************/
	/** sets agent's <code>address</code> field */
	public void 			setAddress(String address) 		{  a_address = address; }
	/** sets agent's <code>alias</code> field */
	public void 			setAlias(String als) 			{ a_alias = als; al_unresolved = true; }
	/**
	 * The only way to reset the flag; setAlias sets it back to true on every call, even when the
	 * new alias is null.
	 */
	void		setAliasUnresolved(boolean au) 	{ al_unresolved = au; }
	/** sets agent's <code>name</code> field */
	public void 			setName(String name)    { a_name = name; }
	/** sets agent's <code>protocol</code> field */
	public void 			setProtocol(int protocol) 		{ a_protocol = protocol; }
}
