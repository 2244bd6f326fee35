/*
 * Holds the Romanian messages for the same AQ XML error codes, selected by
 * ResourceBundle.getBundle when the locale is ro. ListResourceBundle reads getContents once to
 * fill its lookup map, then answers getString calls by code. A code missing here resolves through
 * the parent bundle chain. Placeholders such as {0} are returned as written and are not
 * substituted by this class.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * The _ro suffix of this class name is what ties it to the Romanian locale.
 */
public class AQxmlMessages_ro extends ListResourceBundle {
  /**
   * Keys must match the codes used by the other locale tables, 400 through 448, so the same code
   * yields the same meaning in every language. Some values, such as 400 and 404, end in a trailing
   * space, and lookups return that space unchanged.
   */
  static final Object[][] contents = {
    {"400","Trebuie specificat numele destinaţiei "},
    {"401","Eroare internă {0}"},
    {"402","Nu a fost găsită clasa: {0}"},
    {"403","Excepţie I/O {0}"},
    {"404","Excepţie la analiza XML "},
    {"405","Excepţie SAX XML "},
    {"406","Excepţie JMS {0}"},
    {"407","Operaţie nepermisă pe {0}"},
    {"408","Conversia a eşuat - tip nevalid de proprietate"},
    {"409","Nu există un astfel de element"},
    {"410","Excepţie SQL XML "},
    {"411","Corpul încărcăturii nu poate fi nul "},
    {"412","Conversia în octeţi nu a reuşit"},
    {"413","Nu este permisă confirmarea automată pentru operaţie"},
    {"414","Trebuie specificat proprietarul destinaţiei"},
    {"415","Valoare incorectă pentru vizibilitate"},
    {"416","Mod incorect de descărcare din coadă"},
    {"417","Mod de navigare incorect"},
    {"418","Valoare incorectă pentru wait_time"},
    {"419","ConnectionPoolDataSource nevalid"},
    {"420","Valoare nevalidă pentru cache_size"},
    {"421","Valoare nevalidă pentru cache_scheme"},
    {"422","Tag nevalid - {0}"},
    {"423","Valoare incorectă"},
    {"424","Antet nevalid pentru mesaj"},
    {"425","Trebuie specificat numele proprietăţii"},
    {"426","Proprietate inexistentă"},
    {"427","Trebuie specificat numele abonatului"},
    {"428","Trebuie specificat un mesaj valid"},
    {"429","Trebuie specificată opţiunea de înregistrare"},
    {"430","Trebuie specificată legătura la BD"},
    {"431","Trebuie specificat numărul secvenţei"},
    {"432","Trebuie specificată starea"},
    {"433","Utilizator neautentificat"},
    {"434","Sursă de date nevalidă"},
    {"435","Locaţie a schemei nevalidă"},
    {"436","Excepţie AQ"},
    {"437","Destinaţie nevalidă"},
    {"438","Agentul AQ {0} nu este mapat la un utilizator BD valid"},
    {"439","Document de schemă nevalid"},
    {"440","Operaţii nevalide - agentul {0} se mapează la mai mulţi utilizatori BD"},
    {"441","{0} nu poate să fie nul"},
    {"442","Numele şi adresa pentru Agent nu pot să fie nule"},
    {"443","Modul de vizibilitate IMMEDIATE nu este acceptat pentru coadă/subiect"},
    {"444","Această caracteristică nu este încă acceptată"},
    {"445","Trebuie specificat pseudonimul destinaţiei"},
    {"446","Trebuie specificat pseudonimul agentului"},
    {"447","Eroare la accesarea serverului LDAP"},
    {"448","Tip de conţinut nevalid"},
  };
  /**
   * Returns the same shared array on every call, which ListResourceBundle turns into its key map
   * on first use.
   */
  public Object[][] getContents() {return contents;}
}
