/*
 * Supplies Slovak text for the AQXML error codes as a Java resource bundle, which
 * ResourceBundle.getBundle selects when the requested locale resolves to the _sk suffix. The only
 * data is a static table that pairs each numeric code string with its message. getContents hands
 * that table to ListResourceBundle, which builds its key lookup from it. Codes absent here are
 * looked up in a parent bundle along the locale chain.
 */
package oracle.AQ.xml;

/** 
 * The AQXML internal error messages
 */
public class AQxmlMessages_sk extends java.util.ListResourceBundle
{
    /**
     * ListResourceBundle calls this when it loads the bundle. It returns the static table itself,
     * without copying, so every instance of this bundle reads the same rows.
     */
    public java.lang.Object[][] getContents()
    {
        return contents;
    }
    /**
     * Each row is a key followed by its message. The keys are the codes "400" through "448" stored
     * as strings, so a lookup must use getString("438") rather than an integer. A {0} in a message
     * marks one argument that the caller substitutes, for example "Trieda sa nenašla: {0}" with a
     * class name. Messages without a placeholder take no arguments.
     */
    final static java.lang.Object[][] contents = {
        {"400", "Názov miesta určenia musí byť zadaný"},
        { "401", "Interná chyba {0}"},
        { "402", "Trieda sa nenašla: {0}"},
        { "403", "IO výnimka {0}"},
        { "404", "Výnimka syntaktickej analýzy XML "},
        { "405", "Výnimka XML SAX "},
        { "406", "Výnimka JMS {0}"},
        { "407", "Operácia nepovolená na {0}"},
        { "408", "Konverzia zlyhala - neplatný typ vlastnosti"},
        { "409", "Taký prvok neexistuje"},
        { "410", "Výnimka XML SQL "},
        { "411", "Telo pre payload nemôže byť nezadané "},
        { "412", "Bajtová konverzia zlyhala"},
        { "413", "Automatické potvrdenie nie je povolené pre operáciu"},
        { "414", "Vlastník miesta určenia musí byť zadaný"},
        { "415", "Neplatná hodnota viditeľnosti"},
        { "416", "Neplatný režim vyraďovania z frontu"},
        { "417", "Neplatný navigačný režim"},
        { "418", "Neplatná hodnota pre wait_time"},
        { "419", "neplatný ConnectionPoolDataSource"},
        { "420", "Neplatná hodnota pre cache_size"},
        { "421", "Neplatná hodnota pre cache_scheme"},
        { "422", "Neplatná značka - {0}"},
        { "423", "Neplatná hodnota"},
        { "424", "Neplatná hlavička správy"},
        { "425", "Názov vlastnosti musí byť zadaný"},
        { "426", "Vlastnosť neexistuje"},
        { "427", "Meno účastníka musí byť zadané"},
        { "428", "Musí byť zadaná platná správa"},
        { "429", "Voľba registrácie musí byť zadaná"},
        { "430", "Databázové prepojenie musí byť zadané"},
        { "431", "Číslo sekvencie musí byť zadané"},
        { "432", "Stav musí byť zadaný"},
        { "433", "Používateľ neautentifikovaný"},
        { "434", "Neplatný dátový zdroj"},
        { "435", "Neplatné umiestnenie schémy"},
        { "436", "Výnimka AQ"},
        { "437", "Neplatné miesto určenia"},
        { "438", "Agent AQ {0} nie je mapovaný do platného používateľa databázy"},
        { "439", "Neplatný dokument schémy"},
        { "440", "Neplatné operácie - agent {0} sa mapuje do viac ako jedného používateľa databázy"},
        { "441", "{0} nemôže byť nezadané"},
        { "442", "Meno a adresa pre agenta nemôžu byť nezadané"},
        { "443", "Režim viditeľnosti IMMEDIATE nie je podporovaný pre tento front/tému"},
        { "444", "Táto vlastnosť ešte nie je podporovaná"},
        { "445", "Alias miesta určenia musí byť zadaný"},
        { "446", "Alias agenta musí byť zadaný"},
		{ "447", "chyba pri prístupe na server LDAP" },
		{ "448", "Neplatný typ obsahu" }
    } ;
}
