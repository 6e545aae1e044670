/*
 * Checks a whole phone string against one precompiled pattern. matches requires the entire string
 * to fit, so spaces or dashes make it fail.
 */
package app.util;

import java.util.regex.Pattern;

/**
 * Fallback check for a Kenyan mobile number, used when the country code picker has not
 * reported the number as valid.
 */
public abstract class PhoneValidator {

    /**
     * +254, 254 or 0, then 7 or 1 and eight more digits, as in "+254712345678" or "0112345678".
     */
    private static final Pattern KENYAN_MOBILE = Pattern.compile("^(\\+?254|0)[17]\\d{8}$");

    public static boolean isValid(String phone) {
        return KENYAN_MOBILE.matcher(phone).matches();
    }
}
