/*
 * Turns a millisecond duration into an English phrase such as "3 hours ago". It divides through
 * seconds, minutes, hours, days, weeks, months and years, stopping at the first count below its
 * unit's limit.
 */
package app.util;

public abstract class TimeAgoFormatter {

  public static String formatElapsed(long ms) {
    long value = ms / 1000;
    if (value < 60) return formatUnit(value, "second");
    value = value / 60;
    if (value < 60) return formatUnit(value, "minute");
    value = value / 60;
    if (value < 24) return formatUnit(value, "hour");
    value = value / 24;
    if (value < 7) return formatUnit(value, "day");
    long days = value;
    value = value / 7;
    // Weeks cover 7 to 29 days. Ten days gives 10 / 7 = 1, so "1 week ago".
    if (days < 30) return formatUnit(value, "week");
    // Months are counted as 30 days
    value = days / 30;
    if (value < 12) return formatUnit(value, "month");
    value = value / 12;

    return formatUnit(value, "year");
  }

  private static String formatUnit(long value, String unit) {
    // Only a count of exactly 1 drops the plural "s". A count of 0 gives "0 seconds ago".
    if (value == 1) return "1 " + unit + " ago";
    return value + " " + unit + "s ago";
  }
}
