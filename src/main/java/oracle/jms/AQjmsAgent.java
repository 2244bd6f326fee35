/*
 * Maps the database agent type SYS.AQ$_AGENT to Java through a MutableStruct holding three
 * attributes, name, address and protocol, and serves as its own ORADataFactory. The shared factory
 * instance's create wraps a STRUCT read from the database in a new agent, and toDatum turns the
 * struct back into a database value on a given connection. The protocol is stored as a BigDecimal
 * and read back as an int.
 */
package oracle.jms;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import javax.jms.Destination;

import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * An agent (a subscriber, a recipient, a sender or a reply-to address):
 * the database type SYS.AQ$_AGENT (name, address, protocol).
 */
public class AQjmsAgent implements ORAData, ORADataFactory, Destination
{
    public static final String _SQL_NAME = "SYS.AQ$_AGENT";
    /* attributes: 0 name, 1 address, 2 protocol */
    static int[] _sqlType = { 12, 12, 2 };
    /**
     * The codes in _sqlType are the java.sql.Types values VARCHAR, VARCHAR and NUMERIC; no
     * attribute is itself an object type, so every factory slot stays null.
     */
    static ORADataFactory[] _factory = new ORADataFactory[3];
    MutableStruct _struct;

    static final AQjmsAgent _AQjmsAgentFactory = new AQjmsAgent();

    public static ORADataFactory getFactory()
    {
        return _AQjmsAgentFactory;
    }

    public AQjmsAgent()
    {
        _struct = new MutableStruct(new Object[3], _sqlType, _factory);
    }

    public AQjmsAgent(String name, String address) throws SQLException
    {
        this(name, address, 0);
    }

    public AQjmsAgent(String name, String address, int protocol) throws SQLException
    {
        this();
        setName(name);
        _struct.setAttribute(1, address);
        // The protocol is stored as a BigDecimal to match the NUMERIC attribute; getProtocol reads
        // it back through Number.intValue.
        _struct.setAttribute(2, new BigDecimal(protocol));
    }

    public ORAData create(Datum d, int sqlType) throws SQLException
    {
        // A SQL NULL agent becomes a Java null rather than an empty agent.
        if (d == null) return null;
        AQjmsAgent o = new AQjmsAgent();
        o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
        return o;
    }

    public String getName() throws SQLException
    {
        return (String) _struct.getAttribute(0);
    }

    public void setName(String name) throws SQLException
    {
        _struct.setAttribute(0, name);
    }

    public String getAddress() throws SQLException
    {
        return (String) _struct.getAttribute(1);
    }

    public int getProtocol() throws SQLException
    {
        Number p = (Number) _struct.getAttribute(2);
        // An unset protocol reads as 0, the same value the two-argument constructor passes.
        return (p == null) ? 0 : p.intValue();
    }

    public Datum toDatum(Connection c) throws SQLException
    {
        return _struct.toDatum(c, _SQL_NAME);
    }
}
