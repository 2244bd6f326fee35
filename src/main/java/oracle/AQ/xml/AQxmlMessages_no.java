/*
 * Gives Norwegian texts for message codes 400 through 448 through the standard ListResourceBundle
 * mechanism. When ResourceBundle.getBundle resolves the _no locale, it builds this class and reads
 * its pairs through getContents. It then serves lookups by code string from that data. Texts that
 * carry {0} are handed back unformatted, leaving the substitution to the caller.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * getBundle needs this class to be public with a no-argument constructor, since it instantiates it
 * reflectively.
 */
public class AQxmlMessages_no extends ListResourceBundle
{
  /**
   * Hands out the shared static table directly, so the bundle and any other caller see the same
   * array object.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Keys must be Strings, because getString looks up "418", not the number 418. A null entry makes
   * the bundle throw NullPointerException when it loads this table. A repeated key keeps only its
   * last text.
   */
  static final Object[][] contents = {
    {"400" , "Målnavnet må være angitt"},
    {"401" , "Intern feil {0}"},
    {"402" , "Klassen ble ikke funnet: {0}"},
    {"403" , "I/U-unntak, {0}"},
    {"404" , "Unntak ved XML-analyse"},
    {"405" , "XML SAX-unntak"},
    {"406" , "JMS-unntak, {0}"},
    {"407" , "Operasjonen er ikke tillatt for {0}"},
    {"408" , "Konverteringen mislyktes. Ugyldig egenskapstype"},
    {"409" , "Ikke noe slikt element"},
    {"410" , "XML SQL-unntak"},
    {"411" , "Innholdets hoveddel kan ikke være null"},
    {"412" , "Bytekonverteringen mislyktes"},
    {"413" , "Automatisk bekreftelse er ikke tillatt for operasjonen"},
    {"414" , "Målets eier må angis"},
    {"415" , "Ugyldig Visibility-verdi"},
    {"416" , "Ugyldig modus for fjerning fra kø"},
    {"417" , "Ugyldig navigeringsmodus"},
    {"418" , "Ugyldig verdi for wait_time"},
    {"419" , "ugyldig ConnectionPoolDataSource"},
    {"420" , "Ugyldig verdi for cache_size"},
    {"421" , "Ugyldig verdi for cache_scheme"},
    {"422" , "Ugyldig kode - {0}"},
    {"423" , "Ugyldig verdi"},
    {"424" , "Ugyldig meldingstopptekst"},
    {"425" , "Egenskapsnavnet må angis"},
    {"426" , "Egenskapen finnes ikke"},
    {"427" , "Abonnentnavnet må angis"},
    {"428" , "En gyldig melding må angis"},
    {"429" , "Registreringsvalget må angis"},
    {"430" , "Databasekoblingen må angis"},
    {"431" , "Sekvensnummeret må angis"},
    {"432" , "Status må angis"},
    {"433" , "Brukeren er ikke autentisert"},
    {"434" , "Ugyldig datakilde"},
    {"435" , "Ugyldig skjemaplassering"},
    {"436" , "AQ-unntak"},
    {"437" , "Ugyldig mål"},
    {"438", "AQ-agenten {0} er ikke tilordnet til en gyldig databasebruker"},
    {"439", "Ugyldig skjemadokument"},
    {"440" , "Ugyldige operasjoner - agenten {0} er tilordnet til mer enn én databasebruker"},
    {"441" , "{0} kan ikke være null"},
    {"442" , "Navnet og adressen for agenten kan ikke være null"},
    {"443" , "Synlighetsmodusen IMMEDIATE støttes ikke for køen/emnet"},
    {"444" , "Denne funksjonen støttes ikke ennå"},
    {"445" , "Målalias må angis"},
    {"446" , "Agentalias må angis"},
    {"447","feil ved tilgang til LDAP-serveren"},
    {"448","Ugyldig innholdstype"}
  };
}
