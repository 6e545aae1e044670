package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatUtilsTest {

    @Test
    public void amountsAreWholeNumbersGroupedWithCommas() {
        assertEquals("1,234,567", FormatUtils.formatWithCommas(1234567));
        assertEquals("12", FormatUtils.formatNumber(12.9));
        assertEquals("0", FormatUtils.formatNumber(null));
        assertEquals("1,500", FormatUtils.formatParsedNumber("1500.75"));
        assertEquals("0", FormatUtils.formatParsedNumber("ten"));
    }

    @Test
    public void stakeTextFallsBackToTheMinimumStake() {
        assertEquals(50, FormatUtils.parseIntOrDefault("50"));
        assertEquals(25, FormatUtils.parseIntOrDefault("50.0"));
        assertEquals(-3, FormatUtils.parseIntSafe("-3.9"));
    }

    @Test
    public void kenyanPhonesAreShownLocallyInGroups() {
        assertEquals("0712 345 678", FormatUtils.formatPhoneNumber("+254 712 345678"));
        assertEquals("+255712345678", FormatUtils.formatPhoneNumber("+255712345678"));
    }
}
