/*
 * Holds the German wording of the same AQ XML error messages, under the same codes "400" to "448",
 * so a lookup by code gives the matching text for a German locale. ResourceBundle.getBundle
 * selects this class by its "_de" suffix and fills its lookup table once from getContents. For any
 * key it lacks, the lookup passes on to the parent bundle.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

public class AQxmlMessages_de extends ListResourceBundle {

    /**
     * Returns the shared static table. ListResourceBundle calls this when it first loads and keeps
     * its own map afterwards, so the array is read only once per loaded bundle.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Keys must match the codes used by the other language bundles exactly. A code spelled
     * differently here is not found for a German locale, and the lookup goes on to the parent
     * bundle instead. Values such as "404" keep their trailing space as part of the text. Entries
     * with {0}, such as "401", take one argument when formatted: "Interner Fehler {0}" with "x"
     * gives "Interner Fehler x".
     */
    static final Object[][] contents = {
        {"400", "Zielname muss angegeben werden"}, 
        {"401", "Interner Fehler {0}"},
        {"402", "Klasse nicht gefunden: {0}"},
        {"403", "E/A-Exception {0}"},
        {"404", "XML Parse-Exception "},
        {"405", "XML SAX-Exception "},
        {"406", "JMS-Exception {0}"}, 
        {"407", "Vorgang bei {0} nicht zulässig"},
        {"408", "Konvertierung nicht erfolgreich - ungültiger Attributtyp"},
        {"409", "Kein derartiges Element"},
        {"410", "XML SQL-Exception "},
        {"411", "Payload-Rumpf darf nicht null sein "},
        {"412", "Byte-Konvertierung nicht erfolgreich"},
        {"413", "Autocommit bei Vorgang nicht erfolgreich"},
        {"414", "Zieleigentümer muss angegeben werden"},
        {"415", "Ungültiger Sichtbarkeitswert"},
        {"416", "Ungültiger Dequeue-Modus"},
        {"417", "Ungültiger Navigationsmodus"},
        {"418", "Ungültiger Wert für wait_time"},
        {"419", "ConnectionPoolDataSource ungültig"},
        {"420", "Ungültiger Wert für cache_size"},
        {"421", "Ungültiger Wert für cache_scheme"},
        {"422", "Ungültiges Tag - {0}"},
        {"423", "Ungültiger Wert"},
        {"424", "Ungültiger Nachrichten-Header"},
        {"425", "Attributname muss angegeben werden"},
        {"426", "Attribut ist nicht vorhanden"},
        {"427", "Abonnentenname muss angegeben werden"},
        {"428", "Gültige Nachricht muss angegeben werden"},
        {"429", "Registrieren-Option muss angegeben werden"},
        {"430", "Datenbank-Link muss angegeben werden"},
        {"431", "Sequenznummer muss angegeben werden"},
        {"432", "Status muss angegeben werden"},
        {"433", "Benutzer nicht berechtigt"},
        {"434", "Ungültige Datenquelle"},
        {"435", "Ungültiger Schema-Speicherort"},
        {"436", "AQ-Exception"},
        {"437", "Ungültiges Ziel"},
        {"438", "AQ-Agent {0} keinem gültigen Datenbankbenutzer zugeordnet"},
        {"439", "Ungültiges Schemadokument"},
        {"440", "Ungültige Vorgänge - Agent {0} wird mehr als einem Datenbankbenutzer zugeordnet"},
        {"441", "{0} darf nicht null sein"},
        {"442", "Name und Adresse für Agent darf nicht null sein"},
        {"443", "Sichtbarkeits-Modus IMMEDIATE für diese Queue/dieses Thema nicht unterstützt"},
        {"444", "Diese Funktion wird noch nicht unterstützt"},
        {"445", "Ziel-Alias muss angegeben werden"},
        {"446", "Agenten-Alias muss angegeben werden"},
        {"447", "Fehler beim Zugriff auf LDAP-Server"},
        {"448", "Ungültiger Inhaltstyp"}
     };
}
