/*
 * Supplies Finnish message text for the package's numeric error codes through Java's resource
 * bundle mechanism. ResourceBundle.getBundle selects this class for a Finnish locale by its _fi
 * name suffix. It then calls getContents to read the key/value pairs and looks up each code
 * string, such as "433", to get the sentence to show. Keys that this table lacks are looked up in
 * the parent bundle chain instead.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

public class AQxmlMessages_fi extends ListResourceBundle {
  /**
   * Returns the same static array on every call rather than a copy; ListResourceBundle reads it
   * when it builds its lookup table on first use.
   */
  public Object[][] getContents() {
    return contents;
  } 
  
  /**
   * Each row pairs a code string from "400" to "448" with its text, and {0} marks where one
   * argument is placed, as in 422, where the bad tag follows the dash.
   */
  static final Object[][] contents = {
    {"400", "Kohteen nimi on määritettävä"},
    {"401", "Sisäinen virhe {0}"},
    {"402", "Luokkaa ei löydy: {0}"},
    {"403", "IO-poikkeus {0}"},
    {"404", "XML-jäsennyspoikkeus "},
    {"405", "XML SAX -poikkeus "},
    {"406", "JMS-poikkeus {0}"},
    {"407", "Toimintoa ei sallita kohteessa {0}"},
    {"408", "Muunto epäonnistui - virheellinen ominaisuuden tyyppi"},
    {"409", "Elementtiä ei ole olemassa"},
    {"410", "XML SQL -poikkeus "},
    {"411", "Käsitellyn tiedon runko ei voi olla tyhjä "},
    {"412", "Tavumuunnos epäonnistui"},
    {"413", "Automaattista vahvistusta ei sallita toiminnossa"},
    {"414", "Kohteen omistaja on määritettävä"},
    {"415", "Virheellinen näkyvyysarvo"},
    {"416", "Virheellinen Dequeue-tila"},
    {"417", "Virheellinen siirtymätila"},
    {"418", "Virheellinen wait_time-arvo"},
    {"419", "virheellinen ConnectionPoolDataSource"},
    {"420", "Virheellinen cache_size-arvo"},
    {"421", "Virheellinen cache_scheme-arvo"},
    {"422", "Virheellinen tunniste - {0}"},
    {"423", "Virheellinen arvo"},
    {"424", "Virheellinen sanoman otsikko"},
    {"425", "Ominaisuuden nimi on määritettävä"},
    {"426", "Ominaisuutta ei ole"},
    {"427", "Tilaajan nimi on määritettävä"},
    {"428", "On määritettävä hyväksyttävä sanoma"},
    {"429", "Rekisterivalinta on määritettävä"},
    {"430", "Tietokantalinkki on määritettävä"},
    {"431", "Järjestysnumero on määritettävä"},
    {"432", "Tila on määritettävä"},
    {"433", "Käyttäjää ei ole todennettu"},
    {"434", "Virheellinen tietolähde"},
    {"435", "Virheellinen kaavan sijainti"},
    {"436", "AQ-poikkeus"},
    {"437", "Virheellinen kohde"},
    {"438", "AQ-agentti {0} ei ole määritetty hyväksyttävään tietokannan käyttäjään"},
    {"439", "Virheellinen kaava-asiakirja"},
    {"440", "Virheelliset toiminnot - agentissa {0} määrityksiä useisiin tietokannan käyttäjiin"},
    {"441", "{0} ei saa olla tyhjä"},
    {"442", "Agentin nimi ja osoite eivät saa olla tyhjiä"},
    {"443", "IMMEDIATE-näkyvyystilaa ei tueta tässä jonossa/aiheessa"},
    {"444", "Tätä toimintoa ei vielä tueta"},
    {"445", "Kohdealias on määritettävä"},
    {"446", "Agenttialias on määritettävä"},
    {"447", "virhe LDAP-palvelimen käytössä"},
    {"448", "Virheellinen sisältötyyppi"}

  };

}
