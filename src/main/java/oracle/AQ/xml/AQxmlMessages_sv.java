/*
 * Provides Swedish messages for the same AQXML error codes, which ResourceBundle.getBundle picks
 * for locales that resolve to the _sv suffix. A single static table maps code strings to text.
 * getContents passes that table to ListResourceBundle, which indexes it on first use. Any key
 * missing from this table is looked up in the parent bundle instead.
 */
package oracle.AQ.xml;

/** 
 * The AQXML internal error messages
 */
public class AQxmlMessages_sv extends java.util.ListResourceBundle
{
    /**
     * The table is returned as is rather than copied, so all instances of this bundle share one
     * array.
     */
    public java.lang.Object[][] getContents()
    {
        return contents;
    }
    /**
     * The keys run from "400" to "448" with no gaps and are strings, so a caller needs
     * getString("441"), not an integer lookup. A {0} in a message marks one argument for the
     * caller to fill in, for example "{0} får inte vara null" with the name of the missing field.
     */
    final static java.lang.Object[][] contents = {
        {"400", "Målnamnet måste anges"},
        { "401", "Internt fel {0}"},
        { "402", "Klassen gick inte att hitta: {0}"},
        { "403", "I/O-undantag {0}"},
        { "404", "XML-analysundantag"},
        { "405", "XML SAX-undantag"},
        { "406", "JMS-undantag {0}"},
        { "407", "Åtgärden inte tillåten för {0}"},
        { "408", "Omvandlingen misslyckades - ogiltig egenskapstyp"},
        { "409", "Sådant element finns inte"},
        { "410", "XML SQL-undantag"},
        { "411", "Argumentstommen kan inte vara null"},
        { "412", "Byte-omvandlingen misslyckades"},
        { "413", "Automatisk bekräftelse är inte tillåten för åtgärden"},
        { "414", "Målets ägare måste anges"},
        { "415", "Ogiltigt synlighetsvärde"},
        { "416", "Ogiltigt läge för Hämta från kö"},
        { "417", "Ogiltigt navigeringsläge"},
        { "418", "Ogiltigt värde för wait_time"},
        { "419", "ogiltig ConnectionPoolDataSource"},
        { "420", "Ogiltigt värde för cache_size"},
        { "421", "Ogiltigt värde för cache_scheme"},
        { "422", "Ogiltig tagg - {0}"},
        { "423", "Ogiltigt värde"},
        { "424", "Ogiltigt meddelandehuvud"},
        { "425", "Egenskapens namn måste anges"},
        { "426", "Egenskapen finns inte"},
        { "427", "Prenumerantens namn måste anges"},
        { "428", "Ett giltigt meddelande måste anges"},
        { "429", "Registreringsalternativet måste anges"},
        { "430", "Databaslänken måste anges"},
        { "431", "Sekvensnumret måste anges"},
        { "432", "Status måste anges"},
        { "433", "Användaren är inte autentiserad"},
        { "434", "Ogiltig datakälla"},
        { "435", "Ogiltig schemaplats"},
        { "436", "AQ-undantag"},
        { "437", "Ogiltigt mål"},
        { "438", "AQ-agenten {0} har inte mappats till en giltig databasanvändare"},
        { "439", "Ogiltigt schemadokument"},
        { "440", "Ogiltiga åtgärder - det finns mappningar från agenten {0} till fler än en databasanvändare"},
        { "441", "{0} får inte vara null"},
        { "442", "Namn och adress för agenten kan inte vara null"},
        { "443", "Synlighetsläget IMMEDIATE hanteras inte för denna kö/detta avsnitt"},
        { "444", "Funktionen stöds inte"},
        { "445", "Målalias måste anges"},
        { "446", "Agentalias måste anges"},
		{ "447", "fel vid åtkomst av LDAP-server" },
		{ "448", "Ogiltig Content-Type" }
    } ;
}
