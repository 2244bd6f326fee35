/*
 * Provides French wording for the same numeric error codes, keyed by strings, as a
 * ListResourceBundle. ResourceBundle.getBundle picks this class for French locales from its _fr
 * suffix and reads the pairs from getContents once. It then answers each lookup, say code "437",
 * with the matching sentence. Codes absent from this table resolve through the parent bundle.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * Must stay public with an accessible no-argument constructor, which it has by default, so that
 * ResourceBundle can instantiate it from its class name.
 */
public class AQxmlMessages_fr extends ListResourceBundle {
  /**
   * Hands back the static table itself, so every call sees one shared array.
   */
  public Object[][] getContents() {
    return contents;
  } 
  
  /**
   * Keys must be non-null Strings; codes 400 through 448 appear once each, in the same order as
   * the other language tables. Texts with {0} take one argument; for example, 406 puts the JMS
   * detail after "Exception JMS" and 422 puts the offending tag after the dash.
   */
  static final Object[][] contents = {
    {"400", "Vous devez indiquer le nom de destination"},
    {"401", "Erreur interne {0}"},
    {"402", "Classe introuvable : {0}"},
    {"403", "Exception d''E/S {0}"},
    {"404", "Exception d'analyse XML "},
    {"405", "Exception XML SAX "},
    {"406", "Exception JMS {0}"},
    {"407", "Opération interdite sur {0}"},
    {"408", "Echec de conversion - type de propriété non valide"},
    {"409", "Aucun élément de ce type"},
    {"410", "Exception XML SQL "},
    {"411", "Le corps du créateur de données traitées (payload) ne peut pas être null "},
    {"412", "Echec de conversion des octets"},
    {"413", "Mode autocommit interdit pour l'opération"},
    {"414", "Vous devez indiquer le propriétaire de destination"},
    {"415", "Valeur de visibilité non valide"},
    {"416", "Mode de retrait de file d'attente non valide"},
    {"417", "Mode de navigation non valide"},
    {"418", "Valeur non valide pour wait_time"},
    {"419", "ConnectionPoolDataSource non valide"},
    {"420", "Valeur non valide pour cache_size"},
    {"421", "Valeur non valide pour cache_scheme"},
    {"422", "Balise non valide - {0}"},
    {"423", "Valeur non valide"},
    {"424", "En-tête de message non valide"},
    {"425", "Vous devez indiquer le nom de propriété"},
    {"426", "La propriété n'existe pas"},
    {"427", "Vous devez indiquer le nom d'abonné"},
    {"428", "Vous devez indiquer un message valide"},
    {"429", "Vous devez indiquer l'option d'inscription"},
    {"430", "Vous devez indiquer le lien de base de données"},
    {"431", "Vous devez indiquer le numéro de séquence"},
    {"432", "Vous devez indiquer le statut"},
    {"433", "Utilisateur non authentifié"},
    {"434", "Source de données non valide"},
    {"435", "Emplacement de schéma non valide"},
    {"436", "Exception AQ"},
    {"437", "Destination non valide"},
    {"438", "L''agent AQ {0} n''a pas été mis en correspondance avec un utilisateur de base de données valide"},
    {"439", "Document de schéma non valide"},
    {"440", "Opérations non valides - l''agent {0} est mis en correspondance avec plusieurs utilisateurs de base de données"},
    {"441", "{0} ne peut pas être null"},
    {"442", "Le nom et l'adresse de l'agent ne peuvent pas être null"},
    {"443", "Le mode de visibilité IMMEDIATE n'est pas pris en charge pour cette file d'attente/rubrique"},
    {"444", "Cette fonction n'est pas encore prise en charge"},
    {"445", "Vous devez indiquer l'alias de destination"},
    {"446", "Vous devez indiquer l'alias d'agent"},
    {"447", "erreur lors de l'accès au serveur LDAP"},
    {"448", "Type de contenu non valide"}
  };
}
