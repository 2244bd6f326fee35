/*
 * Holds Czech texts for the same codes, picked by ResourceBundle.getBundle for locales whose
 * language is "cs", with AQxmlMessages behind it as parent. Each row pairs a code string with its
 * translation. Codes that carry {0} in the default text carry it here too, so callers pass the
 * same argument whichever locale is active. Names such as wait_time, cache_size and
 * ConnectionPoolDataSource stay untranslated, matching the identifiers in the default texts.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * The "_cs" suffix on the class name is what links this bundle to the Czech locale.
 */
public class AQxmlMessages_cs extends ListResourceBundle
{
   /**
    * This public no-argument constructor is required because getBundle creates the instance by
    * reflection.
    */
   public AQxmlMessages_cs() { }

   /**
    * Returns the shared static array directly. ListResourceBundle requires non-null String keys
    * and non-null values in it.
    */
   public Object[][] getContents() { return contents; }

   /**
    * Example: code "407" with "fronta" in place of {0} reads "Operace není povolena pro fronta".
    */
   static final Object[][] contents = {

      {"400", "Musí být zadán název místa určení"},
      {"401", "Interní chyba {0}"},
      {"402", "Třída nebyla nalezena: {0}"},
      {"403", "Výjimka IO {0}"},
      {"404", "Výjimka analýzy XML "},
      {"405", "Výjimka XML SAX "},
      {"406", "Výjimka JMS {0}"},
      {"407", "Operace není povolena pro {0}"},
      {"408", "Chyba konverze - neplatný typ vlastnosti"},
      {"409", "Tento prvek neexistuje"},
      {"410", "Výjimka XML SQL "},
      {"411", "Tělo zatížení nemůže mít hodnotu null "},
      {"412", "Chyba bajtové konverze"},
      {"413", "Automatické potvrzení není pro operaci povoleno"},
      {"414", "Musí být zadán vlastník místa určení"},
      {"415", "Neplatná hodnota pro viditelnost"},
      {"416", "Neplatný režim vyjmutí z fronty"},
      {"417", "Neplatný režim navigace"},
      {"418", "Neplatná hodnota pro wait_time"},
      {"419", "neplatný ConnectionPoolDataSource"},
      {"420", "Neplatná hodnota pro cache_size"},
      {"421", "Neplatná hodnota pro cache_scheme"},
      {"422", "Neplatná značka (tag) - {0}"},
      {"423", "Neplatná hodnota"},
      {"424", "Neplatné záhlaví zprávy"},
      {"425", "Musí být zadán název vlastnosti"},
      {"426", "Vlastnost neexistuje"},
      {"427", "Musí být zadán název předplatitele"},
      {"428", "Musí být zadána platná zpráva"},
      {"429", "Musí být zadána volba Registr"},
      {"430", "Musí být zadán odkaz na databázi"},
      {"431", "Musí být zadáno číslo sekvence"},
      {"432", "Musí být zadán stav"},
      {"433", "Uživatel není ověřován"},
      {"434", "Neplatný datový zdroj"},
      {"435", "Neplatné umístění schématu"},
      {"436", "Výjimka AQ"},
      {"437", "Neplatné místo určení"},
      {"438", "Agent AQ {0} není mapován na platného uživatele databáze"},
      {"439", "Neplatný dokument schématu"},
      {"440", "Neplatné operace - agent {0} se mapuje na více uživatelů databáze"},
      {"441", "{0} nemůže být null"},
      {"442", "Jméno a adresa agenta nemohou mít hodnotu null"},
      {"443", "Režim viditelnosti IMMEDIATE není podporován pro tuto frontu nebo téma"},
      {"444", "Tato funkce není zatím podporována"},
      {"445", "Musí se zadat alias místa určení"},
      {"446", "Musí se zadat alias agentu"},
      {"447", "chyba v přístupu na server LDAP"},
      {"448", "Neplatný Obsah-Typ"}

   };
}
