/*
 * Holds the destination, consumer name and callback URL for one registration, built either from an
 * alias or from an owner and name pair. A flag records whether the destination still has to be
 * resolved from an alias. The alias constructor and setDestinationAlias set that flag, and
 * setAliasUnresolved lets other code in the package clear it. getCompleteDestName joins owner and
 * name into one qualified string.
 */
package oracle.AQ.xml;

public
class AQxmlRegisterOption 
{
  String dest_owner = null;
  String dest_name   = null;
  String dest_alias = null;
  String consumer;
  String register_url;
  boolean al_unresolved = false;




// Constructor that uses destination alias

public 
AQxmlRegisterOption(String  destination_alias,
                    String  consumer_name,
                    String  url)
throws AQxmlException
{
  // Only the alias is checked here; a null or empty alias raises error 445, while the consumer
  // name and URL may be null.
  if ((destination_alias == null || destination_alias.equals("")))
    AQxmlError.throwAQEx(445);

  dest_alias = destination_alias;
  consumer = consumer_name;
  register_url = url;

  al_unresolved = true;
}

// Constructor that uses destination name & owner

public 
AQxmlRegisterOption(String  destination_owner,
                    String  destination_name,
                    String  consumer_name,
                    String  url)
throws AQxmlException 
{
  // Owner is checked before name, so when both are missing the error raised is 414, not 400.
  if ((destination_owner == null || destination_owner.equals("")))
    AQxmlError.throwAQEx(414);
  if ((destination_name == null || destination_name.equals("")))
    AQxmlError.throwAQEx(400);

  dest_owner = destination_owner;
  dest_name = destination_name;
  consumer = consumer_name;
  register_url = url;
}


boolean
aliasUnresolved() {
 return al_unresolved;
}

String
getCompleteDestName()
{
  String ret = null ;
  // An owner A with name Q1 gives A.Q1; a null or empty owner returns the name alone, which may
  // itself be null.
  if (dest_owner != null && !dest_owner.equals(""))
    ret = new StringBuffer(dest_owner).append(".").append(dest_name). toString();
  else ret = dest_name;
  return ret;
}

public 
String getConsumerName()
{
  return consumer;
}

public 
String getDestinationAlias()
{
  return dest_alias;
}

public 
String getDestinationName()
{
  return dest_name;
}

public 
String getDestinationOwner()
{
  return dest_owner;
}

public 
String getUrl()
{
  return register_url;
}


void
setAliasUnresolved(boolean au)
{
  al_unresolved = au;
}


public void
setConsumerName(String consumer_name)
{
  consumer = consumer_name;
}

public void
setDestinationAlias(String d_alias)
{
  dest_alias = d_alias;
  al_unresolved = true;
}

public void 
setDestinationName(String name)
{
  dest_name = name;
}

public void 
setDestinationOwner(String owner)
{
  dest_owner = owner;
}

public void
setUrl(String url)
{
  register_url = url;
}

}
