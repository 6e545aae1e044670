/*
 * Static helpers that turn raw app values into display text. Reward action keys become labels
 * through a fixed table, and UTC timestamp strings become local clock or day-month text. Numbers
 * gain comma grouping, phone numbers are regrouped, and names are cut down to initials or title
 * case. Marked-up strings are rendered from HTML, with colour and font spans over the text between
 * two marker strings. Several of the parsers catch their own failures and return null, an empty
 * string, 0 or a fixed number instead of throwing.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.app.resources.MyApplication;
import com.garlalia.app.model.InvitedPlayer;
import com.garlalia.app.model.Playmate;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import androidx.core.content.res.ResourcesCompat;
import logging.Logger;

public abstract class FormatUtils {

    /**
     * Raw map, so each lookup casts to String. Several keys share one label, such as both
     * deduction keys mapping to "Staked".
     */
    private static HashMap REWARD_LABELS = new HashMap<>();

    static {
        REWARD_LABELS.put("daily_reward", "Daily Reward");
        REWARD_LABELS.put("download_reward", "Download Reward");
        REWARD_LABELS.put("invite_reward", "Invites Reward");
        REWARD_LABELS.put("initial_reward", "Initial Reward");
        REWARD_LABELS.put("purchase_coins", "Purchase Coins");
        REWARD_LABELS.put("deposit_bonus", "Deposit Bonus");
        REWARD_LABELS.put("redeem_coins", "Redeem Coins");
        REWARD_LABELS.put("purchase_kash", "Purchase Kash");
        REWARD_LABELS.put("redeem_kash", "Redeem Kash");
        REWARD_LABELS.put("win_addition", "Won");
        REWARD_LABELS.put("play_deduction", "Staked");
        REWARD_LABELS.put("play_reduction", "Staked");
        REWARD_LABELS.put("backend_deduction", "Backend Deduction");
        REWARD_LABELS.put("backend_addition", "Zentro Gift");
        REWARD_LABELS.put("carrier_fee", "Safaricom Charges");
        REWARD_LABELS.put("activation_reward", "Activation Reward");
        REWARD_LABELS.put("play_refund", "Play refund");
        REWARD_LABELS.put("gamer_gift", "Gamer Gift");
        REWARD_LABELS.put("tournament_ticket_purchase", "Ticket Purchase");
        REWARD_LABELS.put("tournament_win_addition", "Tournament Win");
        REWARD_LABELS.put("install", "Referral Success");
        REWARD_LABELS.put("withdraw_kash", "Withdraw Kash");
        REWARD_LABELS.put("unknown_action", "Other");
        REWARD_LABELS.put("rain_bonus", "Rain Bonus");
    }

    public static SpannableString applyColorSpans(Context context,
                                                  String str,
                                                  String startK,
                                                  String endK,
                                                  int style,
                                                  int color) {
        // Spans are placed on the rendered text, where Html.fromHtml has already removed the
        // markers. Raw indexes therefore have to be shifted back by the marker lengths.
        SpannableString s = new SpannableString(Html.fromHtml(str));
        int i = 0, startIndex = str.indexOf(startK), endIndex = str.indexOf(endK);
        while (startIndex != -1 && endIndex != -1) {
            // Calculate the adjusted start and end for the span
            int startFrom = startIndex - ((endK.length() + startK.length()) * i);
            int endFrom = endIndex - startK.length() - ((endK.length() + startK.length()) * i);

            Logger.error("startIndex: %s, endIndex: %s, startFrom: %s, endFrom: %s",
                    startIndex, endIndex, startFrom, endFrom);

            // Set the color span
            s.setSpan(new ForegroundColorSpan(
                            Color.parseColor(ColorHelper.getThemeColorHex(context, color))),
                    startFrom,
                    endFrom,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Set the font span
            s.setSpan(new FontSpan(ResourcesCompat.getFont(context, style)),
                    startFrom,
                    endFrom,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Update the indexes for the next occurrence
            startIndex = str.indexOf(startK, endIndex); // Find the next `startK` after the current `endIndex`
            // The loop ends as soon as either marker is missing, so a trailing start marker with
            // no end gets no span.
            endIndex = str.indexOf(endK, startIndex);   // Find the corresponding `endK`

            i++;
        }

        return s;
    }

    /**
     * DecimalFormat's default pattern groups by thousands, and the grouping symbol is forced to a
     * comma, so 1234567 becomes "1,234,567".
     */
    public static String formatWithCommas(int amount) {
        DecimalFormat formatter = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);
        return formatter.format(amount);
    }

    public static String formatNumber(Number number) {
        // A null number is shown as "0".
        int value = number == null ? 0 : number.intValue();
        return formatWithCommas(value);
    }

    public static String formatParsedNumber(String number) {
        // Goes through parseIntSafe, so "12.9" shows as "12" and unparsable text shows as "0".
        int value = parseIntSafe(number);
        return formatWithCommas(value);
    }

    public static String formatPhoneNumber(String phone) {
        if (phone == null) return null;
        // All whitespace is removed first, so "+254 712 345 678" becomes "+254712345678" and then
        // "0712345678".
        phone = phone.replaceAll("\\s+", "").replace("XXX", "xxx");
        if (phone.startsWith("+254")) {
            phone = phone.replaceFirst("\\+254", "0");
        }
        // Only 10-digit numbers starting 07 or 01 are regrouped 4-3-3, giving "0712 345 678". Any
        // other number is returned compacted but ungrouped.
        if ((phone.startsWith("07") || phone.startsWith("01")) && phone.length() == 10) {
            phone = phone.substring(0, 4) + " " + phone.substring(4, 7) + " " + phone.substring(7);
        }
        return phone;
    }

    public static Date parseUtcDate(String s) {
        // Input must match the pattern exactly, including milliseconds and the literal Z. A parse
        // failure, or a null string, is caught and returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(s);
            boolean withinDay = Math.abs(d.getTime() - new Date().getTime() -
                    MyApplication.getServerTimeDiff()) < 86400000L;
            String fmt = withinDay ? "h:mm a" : "dd MMM";
            SimpleDateFormat temp = new SimpleDateFormat(fmt);
            temp.setTimeZone(TimeZone.getDefault());
            return d;
        } catch (Exception e) {
            Logger.error("The date is null %s", s);
            System.out.println(e);
            return null;
        }
    }

    public static String formatDateTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    public static String formatRelativeDate(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(s);
            // The gap between the timestamp and now is adjusted by the server time difference.
            // Under 24 hours (86400000 ms) the time is shown as "h:mm a".
            boolean withinDay = Math.abs(d.getTime() - new Date().getTime() +
                    MyApplication.getServerTimeDiff()) < 86400000L;
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            // Older dates show as "dd MMM" when their year matches the current year, and as "dd
            // MMM yy" otherwise. Years are compared in the default-zone calendar.
            String fmt = withinDay ? "h:mm a" : cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "dd MMM" : "dd MMM yy";
            SimpleDateFormat temp = new SimpleDateFormat(fmt);
            temp.setTimeZone(TimeZone.getDefault());
            return temp.format(d);
        } catch (Exception e) {
            Logger.error("The date is null %s", s);
            System.out.println(e);
            return "";
        }
    }

    public static String formatDayMonth(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(s);
            // Full month name in the device's default time zone. A parse failure returns "".
            String fmt = "dd MMMM";
            SimpleDateFormat temp = new SimpleDateFormat(fmt);
            temp.setTimeZone(TimeZone.getDefault());
            return temp.format(d);
        } catch (Exception e) {
            Logger.error("The date is null %s", s);
            System.out.println(e);
            return "";
        }
    }

    public static String firstWordTitleCase(String name) {
        try {
            // A leading space makes the first token empty, so the result is "". A null name throws
            // here, and the fallback then returns null through toTitleCase.
            return FormatUtils
                    .toTitleCase(name.split("\\s+")[0]);
        } catch (Exception e) {
            return FormatUtils.toTitleCase(name);
        }
    }

    public static String ordinalSuffix(Integer numberEncoding) {
        // 11 to 13 are caught first so they get "th" rather than the last-digit suffix; for
        // example 12 gives "th" and 22 gives "nd". A null argument fails on unboxing.
        return numberEncoding >= 11 && numberEncoding <= 13
                ? "th"
                : switch (numberEncoding % 10) {
            case 1 -> "st";
            case 2 -> "nd";
            case 3 -> "rd";
            default -> "th";
        };
    }

    public static String invitedPlayersSummary(List<InvitedPlayer> invitedPlayers, String userId) {
        String inviter = "";
        // Returns on the first player whose id differs from userId. A saved playmate's name is
        // preferred over the invite's own name.
        for (InvitedPlayer i : invitedPlayers) {
            if (!i.getUserId().equals(userId)) {
                Playmate playmate = MyApplication.getPlaymate(i.getUserId());
                inviter = playmate != null ? playmate.getName() : i.getName();
                // With more than two entries, the count is every entry but one. Four entries give
                // "<name> and 3 others".
                if (invitedPlayers.size() > 2) {
                    int otherPlayers = invitedPlayers.size() - 1;
                    String noun = otherPlayers > 1 ? "others" : "other";
                    return String.format("%s and %s %s",
                            stripLineBreaks(inviter), otherPlayers, noun);
                }
                return stripLineBreaks(inviter);
            }
        }
        // Reached when the list is empty or every entry belongs to userId.
        return "";
    }

    public static String formatTime(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(s);
            String fmt = "h:mm a";
            SimpleDateFormat temp = new SimpleDateFormat(fmt);
            temp.setTimeZone(TimeZone.getDefault());
            return temp.format(d);
        } catch (Exception e) {
            Logger.error("The date is null %s", s);
            System.out.println(e);
            return "";
        }
    }

    public static String actionLabel(String action) {
        // A null action misses here and then throws on toLowerCase.
        if (REWARD_LABELS.containsKey(action)) {
            return (String) REWARD_LABELS.get(action);
        }

        // Any action containing "swap", in any case, is shown unchanged instead of as "Other".
        if (action.toLowerCase().contains("swap")) return action;

        return (String) REWARD_LABELS.get("unknown_action");
    }

    public static String initials(String str) {
        // A null name yields "XX".
        if (str == null) str = "xx";
        String[] names = str.split(" ");
        StringBuilder s = new StringBuilder();
        // Takes the first character of each of the first two space-separated words, so "ab cd ef"
        // gives "AC". An empty word, from an empty string or a double space, throws inside the try
        // and stops further appending.
        try {
            if (names.length > 0) {
                s.append(names[0], 0, 1);
            }

            if (names.length > 1) {
                s.append(names[1], 0, 1);
            }
        } catch (Exception e) {
            // ignore
        }
        return s.toString().toUpperCase();
    }

    public static String stripLineBreaks(String str) {
        return str.replace("\n", "").replace("\r", "");
    }

    public static String cardRankLabel(int rank) {
        // Index 0 is an empty entry, so ranks 1 to 13 map to A, 2 to 10, J, Q, K. Ranks above 13
        // give "". A negative rank throws.
        return rank <= 13 ? (new String[]{"", "A",
                "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"})[rank] : "";
    }

    public static int parseIntOrDefault(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            Logger.exception(e);
            // Any failure, including null or non-numeric text, is logged and gives 25.
            return 25;
        }
    }

    public static int parseIntSafe(String val) {
        try {
            // Parsing as a double first accepts "3.7" (giving 3) and "1e3" (giving 1000). Values
            // beyond the int range saturate at Integer.MIN_VALUE or MAX_VALUE. Null or non-numeric
            // text gives 0.
            return Double.valueOf(val).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Where the leading number of a dropdown option such as "5,000 Coins for 5 Kash" stands in
     * amounts; 0 when it is not there.
     */
    public static int indexOfAmount(int[] amounts, Object item) {
        // Commas are stripped before parsing, so "5,000" becomes 5000. A non-numeric first word
        // throws NumberFormatException out of this method.
        int amount = Integer.parseInt(item.toString().split(" ")[0].replace(",", ""));
        for (int k = 0; k < amounts.length; k++) {
            if (amounts[k] == amount) {
                return k;
            }
        }
        return 0;
    }

    public static String toTitleCase(String str) {
        if (str == null || str.isEmpty()) return str;
        // Underscores become spaces, so "play_refund" becomes "Play Refund".
        str = str.replace("_", " ");
        StringBuilder sb = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : str.toCharArray()) {
            // Only Unicode space separators start a new word. A tab is not one, so the letter
            // after it is lowercased.
            if (Character.isSpaceChar(c))
                capitalizeNext = true;
            else if (capitalizeNext) {
                c = Character.toTitleCase(c);
                capitalizeNext = false;
            } else c = Character.toLowerCase(c);
            sb.append(c);
        }
        str = sb.toString();
        return str;
    }

    public static String unescapeQuotes(String str) {
        // Turns each backslash-quote pair into a plain quote.
        return str.replace("\\\"", "\"");
    }
}
