/*
 * Supplies the Danish texts for the AQ XML error messages as a ListResourceBundle, keyed by the
 * code strings "400" through "448". The Java ResourceBundle lookup picks this class by its "_da"
 * suffix for a Danish locale. It calls getContents once to build its key-to-text table, and then
 * answers getString or getObject calls from that table.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

public class AQxmlMessages_da extends ListResourceBundle {

    /**
     * Hands back the static array itself rather than a copy, so every caller shares one table.
     * ListResourceBundle reads it when it first builds its lookup map, so replacing an element of
     * the array after that point does not change what lookups return.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row is a key followed by its text. Keys must be non-null and unique: a null key or
     * value makes ListResourceBundle throw NullPointerException when it loads, and a repeated key
     * silently keeps only the later text. A {0} in a text is a slot for one argument, which stays
     * as written unless the caller formats it, as with MessageFormat.
     */
    static final Object[][] contents = {
        {"400", "Destinationsnavn skal angives"},
        {"401", "Intern fejl {0}"},
        {"402", "Klasse ikke fundet: {0}"},
        {"403", "IO-undtagelse {0}"},
        {"404", "XML-analyseundtagelse "},
        {"405", "XML SAX-undtagelse "},
        {"406", "JMS-undtagelse {0}"},
        {"407", "Operation er ikke tilladt på {0}"},
        {"408", "Konvertering fejlede - ugyldig egenskabstype"},
        {"409", "Element findes ikke"},
        {"410", "XML SQL-undtagelse "},
        {"411", "Payload-tekst kan ikke være NULL "},
        {"412", "Byte-konvertering fejlede"},
        {"413", "Automatisk bekræftelse ikke tilladt for operation"},
        {"414", "Destinationsejer skal angives"},
        {"415", "Ugyldig værdi for Visibility"},
        {"416", "Ugyldig tilstand for fjernelse af kø"},
        {"417", "Ugyldig navigeringstilstand"},
        {"418", "Ugyldig værdi for wait_time"},
        {"419", "ugyldig ConnectionPoolDataSource"},
        {"420", "Ugyldig værdi for cache_size"},
        {"421", "Ugyldig værdi for cache_scheme"},
        {"422", "Ugyldigt tag - {0}"},
        {"423", "Ugyldig værdi"},
        {"424", "Ugyldig meddelelses-header"},
        {"425", "Egnskabsnavn skal angives"},
        {"426", "Egenskab findes ikke"},
        {"427", "Abonnentnavn skal angives"},
        {"428", "Gyldig meddelelse skal angives"},
        {"429", "Registervalgmulighed skal angives"},
        {"430", "Database-link skal angives"},
        {"431", "Sekvensnummer skal angives"},
        {"432", "Status skal angives"},
        {"433", "Bruger ikke autentificeret"},
        {"434", "Ugyldig datakilde"},
        {"435", "Ugyldig skemalokation"},
        {"436", "AQ-undtagelse"},
        {"437", "Ugyldig destination"},
        {"438", "AQ-agent {0} ikke mappet til en gyldig databasebruger"},
        {"439", "Ugyldigt skemadokument"},
        {"440", "Ugyldige operationer - agent {0} mapper til mere end én databasebruger"},
        {"441", "{0} kan ikke være NULL"},
        {"442", "Navn og adresse for agent kan ikke være NULL"},
        {"443", "IMMEDIATE-synlighedstilstand ikke understøttet for denne kø eller dette emne"},
        {"444", "Denne facilitet er ikke understøttet endnu"},
        {"445", "Destinationsalias skal angives"},
        {"446", "Agentalias skal angives"},
        {"447", "fejl ved opnåelse af adgang til LDAP-server"},
        {"448", "Ugyldig indholdstype"}
    };
}
