/*
 * Supplies Greek message texts for the XML gateway's numbered errors as a ListResourceBundle.
 * ResourceBundle.getBundle selects it by the _el suffix when the requested locale is Greek. Each
 * row pairs a message number, held as a string from "400" to "448", with its text. The same keys
 * appear in the Spanish bundle, so a caller can ask for one key and get whichever language the
 * locale picks. Texts with {0} hold a placeholder that this class never fills; whoever formats the
 * message must supply the argument, for example the class name for "402". Keys absent here are
 * looked up in a parent bundle, if one exists, by ResourceBundle rules.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
Greek version of the error message class for the XML gateway.
*/

public class AQxmlMessages_el extends ListResourceBundle
{ 
  /**
   * Returns the shared static table itself rather than a copy. ListResourceBundle reads it on the
   * first lookup and turns each row into a key and value, so every row must hold exactly two
   * entries, key first. A lookup by a key absent from the table, such as "449", gets no text from
   * this bundle.
   */
  public Object [][] getContents() { return contents; }

  // Messages from 400-499 are only for the XML gateway

  static final Object [][] contents = {
	  { "400", "Πρέπει να προσδιοριστεί όνομα προορισμού"	},
	  { "401",  "Εσωτερικό σφάλμα {0}"	},
	  { "402",  "Η κλάση δεν βρέθηκε: {0}"	},
	  { "403",  "Εξαίρεση IO {0}"	},
	  { "404",  "Εξαίρεση ανάλυσης XML"	},
	  { "405",  "Εξαίρεση SAX για XML"	},
	  { "406",  "Εξαίρεση JMS {0}"	},
	  { "407",  "Η λειτουργία δεν επιτρέπεται σε {0}" },
	  { "408",  "Η μετατροπή απέτυχε - μη αποδεκτός τύπος ιδιότητας"},
	  { "409",  "Δεν υπάρχει τέτοιο στοιχείο"},
	  { "410",  "Εξαίρεση SQL για XML" },
	  { "411",  "Το κυρίως τμήμα του περιεχομένου δεν μπορεί να είναι null" },
	  { "412",  "Απέτυχε η μετατροπή του byte" },
	  { "413",  "Δεν επιτρέπεται αυτόματη οριστικοποίηση (autocommit) για τη λειτουργία" },
	  { "414",  "Πρέπει να προσδιοριστεί κάτοχος του προορισμού" },
	  { "415",  "Μη αποδεκτή τιμή για τη δυνατότητα πρόσβασης (visibility)" },
	  { "416",  "Μη αποδεκτή κατάσταση λειτουργίας Dequeue" },
	  { "417",  "Μη αποδεκτή κατάσταση Διαχείρισης" },
	  { "418",  "Μη αποδεκτή τιμή για wait_time" },
	  { "419",  "μη αποδεκτή προέλευση δεδομένων περιοχών σύνδεσης (ConnectionPoolDataSource)" },
	  { "420",  "Μη αποδεκτή τιμή για cache_size" },
	  { "421",  "Μη αποδεκτή τιμή για cache_scheme" },
	  { "422",  "Μη αποδεκτή ετικέτα - {0}" },
	  { "423",  "Μη αποδεκτή τιμή" },
	  { "424",  "Μη αποδεκτή επικεφαλίδα μηνύματος" },
	  { "425",  "Πρέπει να προσδιορισθεί όνομα ιδιότητας" },
	  { "426",  "Η ιδιότητα δεν υπάρχει" },
	  { "427",  "Πρέπει να προσδιορισθεί όνομα συνδρομητή" },
	  { "428",  "Πρέπει να προσδιοριστεί αποδεκτό μήνυμα" },
	  { "429",  "Πρέπει να προσδιοριστεί η επιλογή καταχώρησης" },
	  { "430",  "Πρέπει να προσδιοριστεί δεσμός της βάσης δεδομένων" },
	  { "431",  "Πρέπει να προσδιοριστεί αριθμός ακολουθίας" },
	  { "432",  "Πρέπει να προσδιοριστεί κατάσταση" },
	  { "433",  "Δεν έχει γίνει εξακρίβωση ταυτότητας χρήστη"},
	  { "434",  "Μη αποδεκτή προέλευση δεδομένων" },
	  { "435",  "Μη αποδεκτή θέση σχήματος" },
	  { "436",  "Εξαίρεση AQ" },
	  { "437",  "Μη αποδεκτός προορισμός" },
	  { "438",  "Το agent AQ {0} δεν έχει αντιστοιχιστεί σε έναν έγκυρο χρήστη της βάσης δεδομένων" },
	  { "439",  "Μη αποδεκτό έγγραφο σχήματος" },
	  { "440",  "Μη αποδεκτές λειτουργίες - το agent {0} αντιστοιχίζεται σε περισσότερους από έναν χρήστες της βάσης δεδομένων" },
	  { "441",  "{0} δεν μπορεί να είναι null" },
	  { "442",  "Το όνομα και η διεύθυνση για το Agent δεν μπορεί να είναι null" },
	  { "443",  "Δεν υποστηρίζεται δυνατότητα πρόσβασης IMMEDIATE για αυτήν την ουρά αναμονής/θέμα" },
	  { "444",  "Αυτή η δυνατότητα δεν υποστηρίζεται ακόμα" },
	  { "445",  "Πρέπει να προσδιοριστεί ψευδώνυμο προορισμού" },
	  { "446",  "Πρέπει να προσδιορισθεί ψευδώνυμο agent" },
	  { "447",  "σφάλμα κατά την πρόσβαση στον LDAP server" },
	  { "448",  "Μη αποδεκτός τύπος περιεχομένου (Content-Type)" }
	};

} // class AQxmlMessages_el
