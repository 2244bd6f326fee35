/*
 * Holds Catalan texts for codes "400" to "448". ResourceBundle.getBundle chooses this bundle when
 * the locale's language is "ca", with AQxmlMessages as the parent for anything not found here.
 * Some entries write the apostrophe twice, as in "No s''ha trobat la classe: {0}". When a text
 * goes through java.text.MessageFormat, a doubled apostrophe prints as one, while a single
 * apostrophe opens a quoted section that can stop a following {0} from being replaced.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * Bound to the Catalan locale by the "_ca" class-name suffix alone.
 */
public class AQxmlMessages_ca extends ListResourceBundle
{
   /**
    * getBundle creates this class by reflection, so the constructor must stay public and take no
    * arguments.
    */
   public AQxmlMessages_ca() { }

   /**
    * Returns the static array itself. Its pairs are read into ListResourceBundle's lookup map
    * once, on the first lookup.
    */
   public Object[][] getContents() { return contents; }

   /**
    * Example: key "438" with "X" in place of {0} gives "L'agent AQ X no està assignat a un usuari
    * de la base de dades vàlid" once MessageFormat turns the doubled apostrophe into one.
    */
   static final Object[][] contents = {

      {"400", "Cal especificar un nom de destinació"},
      {"401", "Error intern {0}"},
      {"402", "No s''ha trobat la classe: {0}"},
      {"403", "Excepció E/S {0}"},
      {"404", "Excepció d'Anàlisi XML"},
      {"405", "Excepció SAX XML"},
      {"406", "Excepció JMS {0}"},
      {"407", "Operació no permesa a {0}"},
      {"408", "Ha fallat la conversió - el tipus de propietat no és vàlid"},
      {"409", "L'element no existeix"},
      {"410", "Excepció SQL XML"},
      {"411", "El cos de Payload no pot ser nul"},
      {"412", "Ha fallat la conversió a bytes"},
      {"413", "L'autoconfirmació no està permesa en aquesta operació"},
      {"414", "Cal especificar el propietari de destinació"},
      {"415", "El valor de Visibilitat no és vàlid"},
      {"416", "El mode d'Eliminació de cua no és vàlid"},
      {"417", "El mode de Navegació no és vàlid"},
      {"418", "El valor de wait_time no és vàlid"},
      {"419", "L'origen de dades d'agrupació de connexions no és vàlid"},
      {"420", "Valor no vàlid per a cache_size"},
      {"421", "Valor no vàlid per a cache_scheme"},
      {"422", "Etiqueta no vàlida - {0}"},
      {"423", "Valor no vàlid"},
      {"424", "Capçalera de missatge no vàlida"},
      {"425", "Cal que especifiqueu el nom de la propietat"},
      {"426", "La propietat no existeix"},
      {"427", "Cal que especifiqueu el nom del subscriptor"},
      {"428", "Cal que especifiqueu un missatge vàlid"},
      {"429", "Cal que especifiqueu una Opció de Registre"},
      {"430", "Cal que especifiqueu un Enllaç de Base de dades"},
      {"431", "Cal que especifiqueu un Número de Seqüència"},
      {"432", "Cal que especifiqueu l'Estat"},
      {"433", "L'usuari no està autenticat"},
      {"434", "L'origen de les dades no és vàlid"},
      {"435", "La ubicació de l'esquema no és vàlida"},
      {"436", "Excepció AQ"},
      {"437", "La destinació no és vàlida"},
      {"438", "L''agent AQ {0} no està assignat a un usuari de la base de dades vàlid"},
      {"439", "El document de l'esquema no és vàlid"},
      {"440", "Operacions no vàlides - l''agent {0} s''assigna a més d''un usuari de la base de dades"},
      {"441", "{0} no pot ser nul"},
      {"442", "El Nom i l'Adreça de l'Agent no poden ser nuls"},
      {"443", "El mode de visibilitat IMMEDIATE no se suporta en aquesta cua/aquest tema"},
      {"444", "Aquesta funció encara no se suporta"},
      {"445", "Cal que especifiqueu un àlies de destinació"},
      {"446", "Cal que especifiqueu un àlies d'agent"},
      {"447", "S'ha produït un error en accedir al servidor LDAP"},
      {"448", "Tipus de contingut no vàlid"}

   };
}
