/*
 * Pins TimeAgoFormatter.formatElapsed on durations in milliseconds. Each result uses the largest
 * whole unit, truncated rather than rounded, and plural forms above 1.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeAgoFormatterTest {

    /**
     * The units are in milliseconds, because formatElapsed takes an elapsed duration, not a
     * timestamp.
     */
    private static final long SECOND = 1000L, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @Test
    public void picksTheLargestWholeUnitAndPluralises() {
        assertEquals("1 second ago", TimeAgoFormatter.formatElapsed(SECOND));
        // 59.999 s is still 59 seconds, because units are truncated, never rounded up.
        assertEquals("59 seconds ago", TimeAgoFormatter.formatElapsed(59 * SECOND + 999));
        // 90 s gives 1 minute, not 2.
        assertEquals("1 minute ago", TimeAgoFormatter.formatElapsed(90 * SECOND));
        // One millisecond short of a day stays in hours: 23.99 truncates to 23.
        assertEquals("23 hours ago", TimeAgoFormatter.formatElapsed(DAY - 1));
        assertEquals("6 days ago", TimeAgoFormatter.formatElapsed(6 * DAY));
        // Weeks are whole days divided by 7: 27 days gives 3, and 28 gives 4.
        assertEquals("3 weeks ago", TimeAgoFormatter.formatElapsed(27 * DAY));
        assertEquals("4 weeks ago", TimeAgoFormatter.formatElapsed(28 * DAY));
    }

    @Test
    public void monthsAndYearsCountFromWholeDays() {
        // 45 days is 6 weeks, past the week range: months come from the days (45 / 30 = 1)
        assertEquals("1 month ago", TimeAgoFormatter.formatElapsed(45 * DAY));
        // 359 days divided by 30 is 11.97, truncated to 11 months.
        assertEquals("11 months ago", TimeAgoFormatter.formatElapsed(359 * DAY));
        // 360 days is the first whole year: twelve 30-day months.
        assertEquals("1 year ago", TimeAgoFormatter.formatElapsed(360 * DAY));
        // 800 days truncates to 2 years.
        assertEquals("2 years ago", TimeAgoFormatter.formatElapsed(800 * DAY));
    }
}
