/*
 * Holds Hungarian translations of the package's error messages, indexed by numeric code strings,
 * for ResourceBundle lookups. When the requested locale is Hungarian, getBundle loads this class
 * by its _hu suffix and asks getContents for the pairs. A lookup of code "441" then yields a text
 * whose {0} slot takes one argument. Any code missing here falls back to the parent bundle.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

public class AQxmlMessages_hu extends ListResourceBundle {
  /**
   * Returns the shared static array directly; ListResourceBundle builds its lookup map from it on
   * first use.
   */
  public Object[][] getContents() {
    return contents;
  } 
  
  /**
   * The comma after the last row is legal Java and adds no extra element, so the table still has
   * 49 rows, codes 400 to 448. Word order differs from the other languages, as in 438, where the
   * agent name {0} comes right after a(z) at the start.
   */
  static final Object[][] contents = {
    {"400", "Meg kell adni a cél nevét."},
    {"401", "Belső hiba: {0}"},
    {"402", "A következő  osztály nem található: {0}"},
    {"403", "IO-kivétel: {0}"},
    {"404", "XML-elemzési kivétel"},
    {"405", "XML SAX-kivétel"},
    {"406", "JMS-kivétel  {0}"},
    {"407", "A művelet nem engedélyezett a következőre: {0}"},
    {"408", "Sikertelen konverzió - érvénytelen tulajdonságtípus"},
    {"409", "Nincs ilyen elem."},
    {"410", "XML SQL-kivétel"},
    {"411", "A szállítmánytörzs nem lehet null."},
    {"412", "Sikertelen bájtkonverzió"},
    {"413", "A műveletre az automatikus jóváhagyás nem engedélyezett."},
    {"414", "Meg kell adni a céltulajdonost."},
    {"415", "Érvénytelen Visibility érték"},
    {"416", "Érvénytelen sorbontási mód"},
    {"417", "Érvénytelen navigálási mód"},
    {"418", "A wait_time értéke érvénytelen."},
    {"419", "A ConnectionPoolDataSource érvénytelen."},
    {"420", "A cache_size értéke érvénytelen."},
    {"421", "A cache_scheme értéke érvénytelen."},
    {"422", "Érvénytelen címke - {0}"},
    {"423", "Érvénytelen érték"},
    {"424", "Érvénytelen üzenetfejléc"},
    {"425", "Meg kell adni a tulajdonságnevet."},
    {"426", "A tulajdonság nem létezik."},
    {"427", "Meg kell adni az előfizető nevét."},
    {"428", "Érvényes üzenetet kell megadni."},
    {"429", "Meg kell adni a Regisztrációs beállítást."},
    {"430", "Meg kell adni az Adatbázis-hivatkozást."},
    {"431", "Meg kell adni a Sorszámot."},
    {"432", "Meg kell adni az Állapotot."},
    {"433", "A felhasználó nincs hitelesítve."},
    {"434", "Az adatforrás érvénytelen."},
    {"435", "A séma helye érvénytelen."},
    {"436", "AQ-kivétel"},
    {"437", "Érvénytelen célpont"},
    {"438", "A(z) {0} AQ-ágens nincs érvényes adatbázis-felhasználóhoz rendelve."},
    {"439", "Érvénytelen sémadokumentum"},
    {"440", "Érvénytelen műveletek - a(z) {0} ágens egynél több adatbázis-felhasználóhoz van rendelve."},
    {"441", "{0} értéke nem lehet null."},
    {"442", "Az ágens neve és címe nem lehet null."},
    {"443", "Ez a témakör/sor nem támogatja az IMMEDIATE láthatósági módot."},
    {"444", "Ez a funkció még nem támogatott."},
    {"445", "Meg kell adni a célpont másodlagos nevét."},
    {"446", "Meg kell adni az ágens másodlagos nevét."},
    {"447", "hiba az LDAP-kiszolgálóhoz való hozzáférés során"},
    {"448", "Érvénytelen tartalomtípus"},    
  };
}
