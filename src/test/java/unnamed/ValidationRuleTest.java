package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationRuleTest {

    @Test
    public void rulesAcceptGoodInputAndRejectBadInput() {
        assertTrue(ValidationRule.required().isValid("a"));
        assertFalse(ValidationRule.required().isValid(""));
        assertFalse(ValidationRule.notBlank().isValid(" \u3000"));
        assertTrue(ValidationRule.maxLength(3).isValid("abc"));
        assertFalse(ValidationRule.maxLength(3).isValid("abcd"));
        assertTrue(ValidationRule.pattern("^\\d{3}\\-\\d{4}$").isValid("123-4567"));
        assertFalse(ValidationRule.pattern("^\\d{3}\\-\\d{4}$").isValid("1234567"));
        assertTrue(ValidationRule.katakana().isValid("ヤマダ たろう"));
        assertFalse(ValidationRule.katakana().isValid("山田"));
        assertFalse(ValidationRule.defaultRule().isValid("a\u0007"));
        assertFalse(ValidationRule.prefecture().isValid("48"));
    }

    @Test
    public void screenMadeChecksUseTheirTypeCode() {
        // (message, 5, []) checks a mail address, (message, 3, ["10"]) a minimum length,
        // (message, 2, []) that something is selected.
        assertTrue(new ValidationCheck(0, 5, new String[0]).isValid("a.b@example.com"));
        assertFalse(new ValidationCheck(0, 5, new String[0]).isValid("a.b@example"));
        assertFalse(new ValidationCheck(0, 3, new String[]{"10"}).isValid("090123456"));
        assertFalse(new ValidationCheck(0, 2, new String[0]).isValid(""));
    }
}
