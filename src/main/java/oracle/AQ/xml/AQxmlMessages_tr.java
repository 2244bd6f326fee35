/*
 * Supplies the Turkish-locale variant of the package's message bundle, mapping the error codes
 * "400" through "448" to Turkish text; the _tr suffix is what lets ResourceBundle pick it for a
 * Turkish locale. The codes match the numbers passed to AQxmlError.throwAQEx in the other files,
 * for example 415, 445 and 400.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

public class AQxmlMessages_tr extends ListResourceBundle
{
	/**
	 * ListResourceBundle calls this to get the pairs it indexes; the shared static array is
	 * returned as is, and each row is a two-element {key, text} pair.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
	/**
	 * Keys are strings, not ints, so a lookup must use the code's decimal text; texts containing
	 * {0} expect one argument from the caller, for example a class name for code 402.
	 */
	static final Object[][] contents =
	{
		{ "400", "Hedef adı belirlenmelidir" },
		{ "401", "Dahili hata {0}" },
		{ "402", "Sınıf bulunamadı: {0}" },
		{ "403", "GÇ İstisnası {0}" },
		{ "404", "XML İnceleme İstisnası " },
		{ "405", "XML SAX İstisnası " },
		{ "406", "JMS İstisnası {0}" },
		{ "407", "{0} üzerinde işleme izin verilmiyor" },
		{ "408", "Dönüştürme başarısız oldu - geçersiz nitelik türü" },
		{ "409", "Böyle bir öğe yok" },
		{ "410", "XML SQL İstisnası " },
		{ "411", "İşlenmiş bilgiler gövdesi boş olamaz " },
		{ "412", "Bayt dönüşümü başarısız oldu" },
		{ "413", "Bu işlem için otomatik kaydetmeye izin verilmez" },
		{ "414", "Hedef sahibi belirlenmelidir" },
		{ "415", "Geçersiz Görülebilirlik değeri" },
		{ "416", "Geçersiz Kuyruktan dönüştürme modu" },
		{ "417", "Geçersiz Gezinme modu" },
		{ "418", "wait_time için geçersiz değer" },
		{ "419", "Geçersiz ConnectionPoolDataSource" },
		{ "420", "cache_size için geçersiz değer" },
		{ "421", "cache_scheme için geçersiz değer" },
		{ "422", "Geçersiz etiket - {0}" },
		{ "423", "Geçersiz değer" },
		{ "424", "Geçersiz mesaj başlığı" },
		{ "425", "Nitelik adı belirlenmeli" },
		{ "426", "Nitelik mevcut değil" },
		{ "427", "Abone adı belirlenmeli" },
		{ "428", "Geçerli mesaj belirlenmeli" },
		{ "429", "Kayıt Seçeneği belirlenmeli" },
		{ "430", "Veritabanı Bağlantısı belirlenmeli" },
		{ "431", "Sıra Numarası belirlenmeli" },
		{ "432", "Statü belirlenmeli" },
		{ "433", "Kullanıcının yetki doğrulaması gerçekleştirilmedi" },
		{ "434", "Geçersiz veri kaynağı" },
		{ "435", "Geçersiz şema yerleşimi" },
		{ "436", "AQ İstisnası" },
		{ "437", "Geçersiz Hedef" },
		{ "438", "{0} AQ aracısı geçerli bir veritabanı kullanıcısına eşleştirilmemiş" },
		{ "439", "Geçersiz şema dokümanı" },
		{ "440", "Geçersiz işlemler - {0} aracısı birden çok veritabanı kullanıcısıyla eşleştirilmiş" },
		{ "441", "{0} boş olamaz" },
		{ "442", "Aracının Adı ve Adresi boş olamaz" },
		{ "443", "IMMEDIATE görünürlük modu bu kuyruk/başlık için desteklenmiyor" },
		{ "444", "Bu özellik henüz desteklenmiyor" },
		{ "445", "Hedef diğer adı belirlenmelidir" },
		{ "446", "Aracı diğer adı belirlenmelidir" },
		{ "447", "LDAP sunucusuna erişimde hata" },
		{ "448", "Geçersiz Content-Type" },
	};
}
