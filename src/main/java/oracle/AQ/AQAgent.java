package oracle.AQ;

/**
 * An agent: a producer or consumer of messages, named by its name,
 * its address (a queue name, optionally at a database link) and a
 * protocol number (0: none).
 */
public class AQAgent
{
   private String name;
   private String address;
   private int protocol;

   public AQAgent(String name, String address, int protocol)
   {
      this.name = name;
      this.address = address;
      this.protocol = protocol;
   }

   public String getName()
   {
      return name;
   }

   public String getAddress()
   {
      return address;
   }

   public int getProtocol()
   {
      return protocol;
   }
}
