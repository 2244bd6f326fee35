/*
 * Gives Italian text for the package's numeric error codes as a ListResourceBundle. getBundle
 * chooses this class for Italian locales through its _it suffix and takes the key/value pairs from
 * getContents. For a key like "418", it returns the sentence about an invalid wait_time value.
 * Lookups of codes not listed here continue to the parent bundle, and a code found nowhere makes
 * getString throw MissingResourceException.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * Needs to remain a public class named after the base bundle plus the locale suffix, or getBundle
 * will not find it.
 */
public class AQxmlMessages_it extends ListResourceBundle {
  /**
   * Always returns the one static contents array, not a copy.
   */
  public Object[][] getContents() {
    return contents;
  } 
  
  /**
   * Codes 400 through 448 match those in the other locale tables. Rows 401, 402, 403, 406, 407,
   * 422, 438, 440 and 441 carry a {0} slot, so they need one argument when formatted; for
   * instance, 441 places the item name before "non può essere nullo".
   */
  static final Object[][] contents = {
    {"400", "È necessario specificare il nome della destinazione"},
    {"401", "Errore interno {0}"},
    {"402", "Classe non trovata: {0}"},
    {"403", "Eccezione IO {0}"},
    {"404", "Eccezione di analisi XML"},
    {"405", "Eccezione SAX XML"},
    {"406", "Eccezione JMS {0}"},
    {"407", "Operazione non consentita su {0}"},
    {"408", "Conversione non riuscita: tipo di proprietà non valido."},
    {"409", "Nessun elemento di questo tipo"},
    {"410", "Eccezione SQL XML"},
    {"411", "Il contenuto del payload non può essere nullo"},
    {"412", "Conversione byte non riuscita"},
    {"413", "Commit automatico non consentito per l'operazione"},
    {"414", "È necessario specificare il proprietario della destinazione"},
    {"415", "Valore di visibilità non valido"},
    {"416", "Modalità di rimozione dalla coda non valida"},
    {"417", "Modalità di navigazione non valida"},
    {"418", "Valore non valido per wait_time"},
    {"419", "ConnectionPoolDataSource non valido"},
    {"420", "Valore non valido per cache_size"},
    {"421", "Valore non valido per cache_scheme"},
    {"422", "Tag non valida - {0}"},
    {"423", "Valore non valido"},
    {"424", "Intestazione del messaggio non valida"},
    {"425", "È necessario specificare il nome della proprietà"},
    {"426", "La proprietà non esiste"},
    {"427", "È necessario specificare il nome del destinatario"},
    {"428", "È necessario specificare un messaggio valido"},
    {"429", "È necessario specificare l'opzione di registrazione"},
    {"430", "È necessario specificare il database link"},
    {"431", "È necessario specificare il numero di sequenza "},
    {"432", "È necessario specificare lo stato"},
    {"433", "Utente non autenticato"},
    {"434", "Origine dati non valida"},
    {"435", "Posizione schema non valida"},
    {"436", "Eccezione AQ"},
    {"437", "Destinazione non valida"},
    {"438", "Agente AQ {0} non mappato a un utente di database valido"},
    {"439", "Documento dello schema non valido"},
    {"440", "Operazioni non valide: l''agente {0} è mappato a più di un utente di database"},
    {"441", "{0} non può essere nullo"},
    {"442", "Il nome e l'indirizzo per l'agente non possono essere nulli"},
    {"443", "Modalità di visibilità IMMEDIATE non supportata per questa coda/argomento"},
    {"444", "Questa funzione non è ancora supportata"},
    {"445", "È necessario specificare l'alias della destinazione"},
    {"446", "È necessario specificare l'alias dell'agente"},
    {"447", "errore durante l'accesso al server LDAP"},
    {"448", "Tipo di contenuto non valido"}
  };
}
