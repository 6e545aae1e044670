/*
 * Checks FormatUtils' number, stake, phone and date formatting against fixed inputs. Each test
 * sets any shared state it changes (the server clock offset, the default zone and locale) inside a
 * try and restores it in finally, so later tests see the defaults.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.app.resources.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void amountsAreWholeNumbersGroupedWithCommas() {
        assertEquals("1,234,567", FormatUtils.formatWithCommas(1234567));
        // 12.9 becomes "12", so the fraction is dropped, not rounded, and null comes out as "0".
        assertEquals("12", FormatUtils.formatNumber(12.9));
        assertEquals("0", FormatUtils.formatNumber(null));
        // "1500.75" is cut to 1500 and then grouped; text that is not a number gives "0".
        assertEquals("1,500", FormatUtils.formatParsedNumber("1500.75"));
        assertEquals("0", FormatUtils.formatParsedNumber("ten"));
    }

    @Test
    public void stakeTextFallsBackToTheMinimumStake() {
        assertEquals(50, FormatUtils.parseIntOrDefault("50"));
        // "50.0" is not read as an int, so the fallback 25 comes back instead of 50, while
        // parseIntSafe cuts "-3.9" toward zero to -3.
        assertEquals(25, FormatUtils.parseIntOrDefault("50.0"));
        assertEquals(-3, FormatUtils.parseIntSafe("-3.9"));
    }

    @Test
    public void kenyanPhonesAreShownLocallyInGroups() {
        // The +254 prefix becomes a leading 0 with 4-3-3 groups, and any other prefix such as +255
        // is left as typed.
        assertEquals("0712 345 678", FormatUtils.formatPhoneNumber("+254 712 345678"));
        assertEquals("+255712345678", FormatUtils.formatPhoneNumber("+255712345678"));
    }

    @Test
    public void aDateWithinADayOfTheServersClockShowsItsTime() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 25 hours back on the phone's clock is only 23 hours back on the server's, so the date
        // counts as within a day and shows just its time.
        Date date = new Date(System.currentTimeMillis() - 25 * 3600000L);
        MyApplication.setServerTimeDiff(2 * 3600000L);   // the phone's clock runs two hours ahead of the server's
        try {
            assertEquals(new SimpleDateFormat("h:mm a").format(date), FormatUtils.formatRelativeDate(utc.format(date)));
        } finally {
            MyApplication.setServerTimeDiff(0);
        }
    }

    @Test
    public void anOlderDateShowsItsOwnYear() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // UTC and the UK locale fix the expected text whatever the host's defaults are.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.UK);
        try {
            // 30 December 2024 lies in the first week of 2025
            assertEquals("30 Dec 24", FormatUtils.formatRelativeDate("2024-12-30T12:00:00.000Z"));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
