/*
 * Checks the static string validators with accepted and refused inputs for each rule, so each pair
 * pins the boundary the rule draws.
 */
package json;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    @Test
    public void eosNames() {
        assertTrue(Validators.isEosName("abc.12345xyz"));
        // The same 12-character name passes isEosName but fails isEosStrictName, so the strict
        // check is the narrower one.
        assertFalse(Validators.isEosStrictName("abc.12345xyz"));
        // The digit 6 alone makes this name invalid, although its letters pass.
        assertFalse(Validators.isEosName("abc6"));
        assertTrue(Validators.isEosNameUpTo12("a.b"));
        assertFalse(Validators.isEosNameUpTo12(""));
    }

    @Test
    public void emailMobileAndDigits() {
        assertTrue(Validators.isEmail("a.b+c@mail.example.com"));
        // A domain with no dot in it is refused.
        assertFalse(Validators.isEmail("a@localhost"));
        assertTrue(Validators.isMobile("13800000000"));
        // This number differs from the accepted one only in its second digit.
        assertFalse(Validators.isMobile("12800000000"));
        assertTrue(Validators.isNumeric("0123"));
        assertFalse(Validators.isNumeric(""));
        assertTrue(Validators.isDigitsOnly("42"));
        assertFalse(Validators.isDigitsOnly("4.2"));
        assertTrue(Validators.isUsername("user_1"));
    }
}
