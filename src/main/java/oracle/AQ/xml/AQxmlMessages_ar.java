/*
 * Holds Arabic texts for the same codes as the default bundle, and ResourceBundle.getBundle
 * selects it when the locale's language is "ar". Every code from "400" to "448" is present, so
 * lookups of these keys under that locale are answered here, and the default class acts only as
 * the parent. The {0} markers are kept inside the Arabic sentences, so callers pass the same
 * argument as for any other locale.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * The "_ar" suffix on the class name is the only thing that ties this bundle to its locale, so
 * renaming the class breaks the lookup.
 */
public class AQxmlMessages_ar extends ListResourceBundle
{
   /**
    * Needs a public no-argument constructor for reflective creation by getBundle.
    */
   public AQxmlMessages_ar() { }

   /**
    * Hands back the shared static array, which ListResourceBundle copies into its lookup map on
    * first access.
    */
   public Object[][] getContents() { return contents; }

   /**
    * Keys must match the default bundle exactly, because callers find texts by code string, not by
    * position in the array.
    */
   static final Object[][] contents = {

      {"400", "يجب تحديد اسم الوجهة"},
      {"401", "خطأ داخلي {0}"},
      {"402", "لم يتم العثور على الطبقة : {0}"},
      {"403", "استثناء مدخلات/مخرجات {0}"},
      {"404", "استثناء تحليل XML لغوي "},
      {"405", "استثناء XML SAX "},
      {"406", "استثناء JMS {0}"},
      {"407", "غير مسموح بالعملية في {0}"},
      {"408", "فشل التحويل - نوع الخاصية غير صالح"},
      {"409", "هذا العنصر غير موجود"},
      {"410", "استثناء XML SQL "},
      {"411", "لا يمكن أن يكون نص الحمولة خاليًا "},
      {"412", "فشل تحويل البايت"},
      {"413", "غير مسموح بالتثبيت التلقائي للعملية"},
      {"414", "يجب تحديد مالك الوجهة"},
      {"415", "قيمة رؤية غير صالحة"},
      {"416", "طور إلغاء تصفيف غير صالح"},
      {"417", "طور الاستكشاف غير صالح"},
      {"418", "قيمة wait_time غير صالحة"},
      {"419", "ConnectionPoolDataSource غير صالح"},
      {"420", "قيمة cache_size غير صالحة"},
      {"421", "قيمة cache_scheme غير صالحة"},
      {"422", "علامة غير صالحة - {0}"},
      {"423", "قيمة غير صالحة"},
      {"424", "رأس رسالة غير صالح"},
      {"425", "يجب تحديد اسم الخاصية"},
      {"426", "الخاصية غير موجودة"},
      {"427", "يجب تحديد اسم المشترك"},
      {"428", "يجب تحديد رسالة صالحة"},
      {"429", "يجب تحديد خيار التسجيل"},
      {"430", "يجب تحديد ارتباط قاعدة البيانات"},
      {"431", "يجب تحديد رقم التسلسل"},
      {"432", "يجب تحديد الحالة"},
      {"433", "لم يتم التصديق على المستخدم"},
      {"434", "مصدر بيانات غير صالح"},
      {"435", "موقع مخطط قاعدة بيانات غير صالح"},
      {"436", "استثناء AQ"},
      {"437", "وجهة غير صالحة"},
      {"438", "وكيل AQ {0} غير مخطط على مستخدم قاعدة بيانات صالح"},
      {"439", "مستند مخطط قاعدة بيانات غير صالح"},
      {"440", "عمليات غير صالحة - الوكيل {0} مخطط على أكثر من مستخدم قاعدة بيانات واحد"},
      {"441", "{0} لا يمكن أن يكون خاليًا"},
      {"442", "لا يمكن أن يكون اسم وعنوان الوكيل خاليين"},
      {"443", "طور الرؤية IMMEDIATE غير مدعوم لهذا الطابور/الموضوع"},
      {"444", "هذه السمة لم يتم دعمها بعد"},
      {"445", "يجب تحديد الاسم البديل للوجهة"},
      {"446", "يجب تحديد الاسم البديل للوكيل"},
      {"447", "حدث خطأ في الوصول إلى خادم LDAP"},
      {"448", "نوع محتويات غير صالح"}

   };
}
