/*
 * Sorts sample numbers into accepted and refused, which pins the accepted shapes: a +254, 254 or 0
 * prefix followed by nine digits.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneValidatorTest {

    @Test
    public void acceptsKenyanMobileNumbersInEachPrefixForm() {
        // The three accepted prefixes, followed by 7 or 1, with nine digits after the prefix.
        assertTrue(PhoneValidator.isValid("+254712345678"));
        assertTrue(PhoneValidator.isValid("254112345678"));
        assertTrue(PhoneValidator.isValid("0712345678"));
    }

    @Test
    public void refusesWrongLengthPrefixOrCharacters() {
        // One digit short, then one digit long, after the 0 prefix.
        assertFalse(PhoneValidator.isValid("071234567"));
        assertFalse(PhoneValidator.isValid("07123456789"));
        // An 8 after the prefix is refused.
        assertFalse(PhoneValidator.isValid("0812345678"));
        // Another country code is refused even at the right length.
        assertFalse(PhoneValidator.isValid("+255712345678"));
        // A letter among the digits is refused.
        assertFalse(PhoneValidator.isValid("07123x5678"));
    }
}
