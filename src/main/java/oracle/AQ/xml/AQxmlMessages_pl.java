/*
 * Maps message codes 400 through 448 to Polish texts, packaged as a ListResourceBundle that
 * ResourceBundle.getBundle loads for the _pl locale. The bundle reads the pairs from getContents
 * once, then answers lookups by code string. For example, getString("441") yields "{0} nie może
 * mieć wartości Null" with the placeholder untouched, because substitution happens only if the
 * caller passes the text through a formatter.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * Public access and the implicit no-argument constructor are both needed, because getBundle
 * creates bundles by reflection.
 */
public class AQxmlMessages_pl extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this to fill its lookup. Returning the static field means no copy is
   * made, so any change to the array would reach every user of this class.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows are key/value pairs with the key first. A null in either position makes loading fail with
   * NullPointerException. A duplicated key lets the later row overwrite the earlier one.
   */
  static final Object[][] contents = {
    {"400" , "Nazwa docelowa musi być podana"},
    {"401" , "Błąd wewnętrzny {0}"},
    {"402" , "Nie znaleziono klasy: {0}"},
    {"403" , "Wyjątek we-wy {0}"},
    {"404" , "Wyjątek analizy składniowej XML "},
    {"405" , "Wyjątek XML SAX "},
    {"406" , "Wyjątek JMS {0}"},
    {"407" , "Operacja niedozwolona na {0}"},
    {"408" , "Niepowodzenie konwersji - niepoprawny typ właściwości"},
    {"409" , "Nie ma takiego elementu"},
    {"410" , "Wyjątek XML SQL "},
    {"411" , "Treść ładunku nie może mieć wartości Null "},
    {"412" , "Niepowodzenie konwersji bajtowej"},
    {"413" , "Automatyczne zatwierdzanie niedozwolone dla operacji"},
    {"414" , "Musi być podany właściciel celu"},
    {"415" , "Niepoprawna wartość widoczności"},
    {"416" , "Niepoprawny tryb usuwania z kolejki"},
    {"417" , "Niepoprawny tryb nawigacji"},
    {"418" , "Niepoprawna wartość dla wait_time"},
    {"419" , "niepoprawne ConnectionPoolDataSource"},
    {"420" , "Niepoprawna wartość cache_size"},
    {"421" , "Niepoprawna wartość cache_scheme"},
    {"422" , "Niepoprawny znacznik - {0}"},
    {"423" , "Niepoprawna wartość"},
    {"424" , "Niepoprawny nagłówek wiadomości"},
    {"425" , "Nazwa właściwości musi być podana"},
    {"426" , "Właściwość nie istnieje"},
    {"427" , "Nazwa subskrybenta musi być podana"},
    {"428" , "Musi być podana poprawna wiadomość"},
    {"429" , "Opcja rejestracji musi być podana"},
    {"430" , "Łącze do bazy danych musi być podane"},
    {"431" , "Numer sekwencji musi być podany"},
    {"432" , "Stan musi być podany"},
    {"433" , "Użytkownik niezidentyfikowany"},
    {"434" , "Niepoprawne źródło danych"},
    {"435" , "Niepoprawne położenie schematu"},
    {"436" , "Wyjątek AQ"},
    {"437" , "Niepoprawny cel"},
    {"438" , "Agent AQ {0} nie jest odwzorowany na poprawnego użytkownika bazy danych"},
    {"439" , "Niepoprawny dokument schematu"},
    {"440" , "Niepoprawne operacje - agent {0} jest odwzorowywany na więcej niż jednego użytkownika bazy danych"},
    {"441" , "{0} nie może mieć wartości Null"},
    {"442" , "Nazwa i adres agenta nie mogą mieć wartości Null"},
    {"443" , "Tryb widoczności IMMEDIATE nie jest obsługiwany dla tej kolejki/tematu"},
    {"444" , "Ta funkcja jeszcze nie jest obsługiwana"},
    {"445" , "Alias celu musi być podany"},
    {"446" , "Alias agenta musi być podany"},
    {"447" , "błąd podczas uzyskiwania dostępu do serwera LDAP"},
    {"448" , "Niepoprawny typ zawartości"}
  };
}
