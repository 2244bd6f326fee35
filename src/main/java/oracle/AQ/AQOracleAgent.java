/*
 * Maps SYS.AQ$_AGENT to Java for JDBC SQLData reading and writing; readSQL and writeSQL handle the
 * attributes in the type's order, name, address, protocol, and the two must keep that same order.
 */
package oracle.AQ;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * The Java form of the database type SYS.AQ$_AGENT (name, address,
 * protocol), entered in the connection's type map.
 */
public class AQOracleAgent implements SQLData
{
  String name;
  String address;
  int protocol;

  /**
   * The driver needs a no-argument constructor to create the object before it calls readSQL.
   */
  public AQOracleAgent()
  {
  }

  public AQOracleAgent(String name, String address, int protocol)
  {
    this.name = name;
    this.address = address;
    this.protocol = protocol;
  }

  public String getSQLTypeName() throws SQLException
  {
    return "SYS.AQ$_AGENT";
  }

  public void readSQL(SQLInput stream, String type_name) throws SQLException
  {
    name = stream.readString();
    address = stream.readString();
    protocol = stream.readInt();
  }

  public void writeSQL(SQLOutput stream) throws SQLException
  {
    stream.writeString(name);
    stream.writeString(address);
    stream.writeInt(protocol);
  }
}
