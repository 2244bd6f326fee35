/*
 * Holds the Dutch texts for message codes 400 through 448 as a ListResourceBundle, which
 * ResourceBundle.getBundle picks by the _nl suffix on the class name. The bundle calls getContents
 * once to build its lookup table from the static contents pairs. After that, a code string such as
 * "407" is answered from that table. A {0} in a text comes back exactly as written, so whoever
 * formats the message must fill it in.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * This class must stay public with a usable no-argument constructor, because getBundle creates it
 * by reflection rather than through a direct call.
 */
public class AQxmlMessages_nl extends ListResourceBundle
{
  /**
   * Returns the static array itself, not a copy, so a caller that edits it changes the table seen
   * by every later load of this class.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a pair: the code string first, then its text. ListResourceBundle throws
   * NullPointerException on a null key or value. If a key appears twice, the later row silently
   * replaces the earlier one, so each code must appear once.
   */
  static final Object[][] contents = {
    {"400" , "Bestemmingsnaam moet worden opgegeven"},
    {"401" , "Interne fout {0} "},
    {"402" , "Klasse niet gevonden: {0}"},
    {"403" , "IO-uitzondering {0}"},
    {"404" , "XML-ontleeduitzondering"},
    {"405" , "XML SAX-uitzondering"},
    {"406" , "JMS Uitzondering {0} "},
    {"407" , "Bewerking niet toegestaan op {0}"},
    {"408" , "Conversie mislukt - ongeldig eigenschapstype "},
    {"409" , "Een dergelijk element komt niet voor"},
    {"410" , "XML SQL-uitzondering"},
    {"411" , "De hoofdtekst van de payload mag niet NULL zijn."},
    {"412" , "Byteconversie is mislukt "},
    {"413" , "Automatisch vastleggen niet toegestaan voor bewerking"},
    {"414" , "Bestemmingseigenaar moet worden opgegeven"},
    {"415" , "Ongeldige zichtbaarheidswaarde "},
    {"416" , "Ongeldige modus Verwijderen uit wachtrij"},
    {"417" , "Ongeldige navigatiemodus"},
    {"418" , "Ongeldige waarde voor wait_time"},
    {"419" , "ongeldige ConnectionPoolDataSource"},
    {"420" , "Ongeldige waarde voor cache_size"},
    {"421" , "Ongeldige waarde voor cache_scheme"},
    {"422" , "Ongeldige code - {0}"},
    {"423" , "Ongeldige waarde"},
    {"424" , "Ongeldige berichtkoptekst"},
    {"425" , "Eigenschapsnaam moet worden opgegeven"},
    {"426" , "Eigenschap bestaat niet"},
    {"427" , "Abonneenaam moet worden opgegeven"},
    {"428" , "Er moet een geldig bericht worden opgegeven"},
    {"429" , "Registeroptie moet worden opgegeven"},
    {"430" , "Databasekoppeling moet worden opgegeven"},
    {"431" , "Reeksnummer moet worden opgegeven"},
    {"432" , "U moet een status opgeven"},
    {"433" , "Gebruiker niet geverifieerd"},
    {"434" , "Ongeldige gegevensbron"},
    {"435" , "Ongeldige schemalocatie"},
    {"436" , "AQ-uitzondering"},
    {"437" , "Ongeldige bestemming"},
    {"438" , "AQ-agent {0} niet toegewezen aan een geldige databasegebruiker"},
    {"439" , "Ongeldig schemadocument"},
    {"440" , "Ongeldige bewerkingen - agent {0} is toegewezen aan meerdere databasegebruikers"},
    {"441" , "{0} mag niet NULL zijn"},
    {"442" , "Naam en adres van agent mogen niet NULL zijn"},
    {"443" , "Zichtbaarheidsmodus IMMEDIATE niet ondersteund voor deze wachtrij/dit onderwerp"},
    {"444" , "Deze functie wordt nog niet ondersteund"},
    {"445" , "Bestemmingsalias moet worden opgegeven"},
    {"446" , "Agentalias moet worden opgegeven"},
    {"447", "fout bij verkrijgen toegang tot LDAP-server"},
    {"448", "Ongeldig inhoudstype"}
  };
}
