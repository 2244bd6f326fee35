package oracle.jms;

import static org.junit.Assert.*;

import org.junit.Test;

/** The database-side selector converter: a selector in, the rule out, an error code for a bad one. */
public class SelectorToRuleTest
{
  @Test
  public void convertsSelectorsAndReportsBadOnes()
  {
    String[] rule = new String[1];
    assertEquals(0, SelectorToRule.convert_jms_selector("JMSPriority > 2 AND colour = 'red'", 1, true, rule));
    assertTrue(rule[0], rule[0].contains("9 - priority") && rule[0].contains("str_property('colour')"));
    assertEquals(0, SelectorToRule.convert_jms_selector("JMSPriority > 2", 1, false, rule));
    assertFalse(rule[0], rule[0].contains("9 -"));
    assertEquals(159, SelectorToRule.convert_jms_selector("colour = ", 1, true, rule));
  }
}
