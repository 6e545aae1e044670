/*
 * Maps transaction action names, and arbitrary names, to Android color values, and converts
 * between color forms. Four static tables are filled once when the class loads, and each pairs an
 * action with a color resource in one shade. getActionColor reads the light tables and
 * getActionColorDark the dark ones, picking the table by whether the item is "Coins". The palette
 * methods find a string-array resource named "mdcolor_" plus the shade at runtime. They then pick
 * an entry either by hashing a name, so one name always lands on the same entry, or at random. The
 * remaining methods parse hex strings and read colors from the current theme.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

import com.app.resources.R;

import java.util.HashMap;

public abstract class ColorHelper {

    /**
     * All four tables use the same fourteen action keys. redeem_kash maps to orange, the deduction
     * and reduction actions to red, unknown_action to blue, and every other key to green. This
     * table serves non-Coins items in getActionColor.
     */
    private static HashMap<String, Integer> shade100Colors;
    /**
     * Lightest shade, used for Coins items in getActionColor.
     */
    private static HashMap<String, Integer> shade50Colors;
    /**
     * Used for non-Coins items in getActionColorDark.
     */
    private static HashMap<String, Integer> shade800Colors;
    /**
     * Used for Coins items in getActionColorDark.
     */
    private static HashMap<String, Integer> shade700Colors;

    static {
        shade100Colors = new HashMap<>();
        shade100Colors.put("daily_reward", R.color.green_100);
        shade100Colors.put("download_reward", R.color.green_100);
        shade100Colors.put("invite_reward", R.color.green_100);
        shade100Colors.put("initial_reward", R.color.green_100);
        shade100Colors.put("purchase_coins", R.color.green_100);
        shade100Colors.put("redeem_coins", R.color.green_100);
        shade100Colors.put("purchase_kash", R.color.green_100);
        shade100Colors.put("redeem_kash", R.color.orange_100);
        shade100Colors.put("win_addition", R.color.green_100);
        shade100Colors.put("play_deduction", R.color.red_100);
        shade100Colors.put("play_reduction", R.color.red_100);
        shade100Colors.put("backend_deduction", R.color.red_100);
        shade100Colors.put("backend_addition", R.color.green_100);
        shade100Colors.put("unknown_action", R.color.blue_100);

        shade50Colors = new HashMap<>();
        shade50Colors.put("daily_reward", R.color.green_50);
        shade50Colors.put("download_reward", R.color.green_50);
        shade50Colors.put("invite_reward", R.color.green_50);
        shade50Colors.put("initial_reward", R.color.green_50);
        shade50Colors.put("purchase_coins", R.color.green_50);
        shade50Colors.put("redeem_coins", R.color.green_50);
        shade50Colors.put("purchase_kash", R.color.green_50);
        shade50Colors.put("redeem_kash", R.color.orange_50);
        shade50Colors.put("win_addition", R.color.green_50);
        shade50Colors.put("play_deduction", R.color.red_50);
        shade50Colors.put("play_reduction", R.color.red_50);
        shade50Colors.put("backend_deduction", R.color.red_50);
        shade50Colors.put("backend_addition", R.color.green_50);
        shade50Colors.put("unknown_action", R.color.blue_50);

        shade800Colors = new HashMap<>();
        shade800Colors.put("daily_reward", R.color.green_800);
        shade800Colors.put("download_reward", R.color.green_800);
        shade800Colors.put("invite_reward", R.color.green_800);
        shade800Colors.put("initial_reward", R.color.green_800);
        shade800Colors.put("purchase_coins", R.color.green_800);
        shade800Colors.put("redeem_coins", R.color.green_800);
        shade800Colors.put("purchase_kash", R.color.green_800);
        shade800Colors.put("redeem_kash", R.color.orange_800);
        shade800Colors.put("win_addition", R.color.green_800);
        shade800Colors.put("play_deduction", R.color.red_800);
        shade800Colors.put("play_reduction", R.color.red_800);
        shade800Colors.put("backend_deduction", R.color.red_800);
        shade800Colors.put("backend_addition", R.color.green_800);
        shade800Colors.put("unknown_action", R.color.blue_800);

        shade700Colors = new HashMap<>();
        shade700Colors.put("daily_reward", R.color.green_700);
        shade700Colors.put("download_reward", R.color.green_700);
        shade700Colors.put("invite_reward", R.color.green_700);
        shade700Colors.put("initial_reward", R.color.green_700);
        shade700Colors.put("purchase_coins", R.color.green_700);
        shade700Colors.put("redeem_coins", R.color.green_700);
        shade700Colors.put("purchase_kash", R.color.green_700);
        shade700Colors.put("redeem_kash", R.color.orange_700);
        shade700Colors.put("win_addition", R.color.green_700);
        shade700Colors.put("play_deduction", R.color.red_700);
        shade700Colors.put("play_reduction", R.color.red_700);
        shade700Colors.put("backend_deduction", R.color.red_700);
        shade700Colors.put("backend_addition", R.color.green_700);
        shade700Colors.put("unknown_action", R.color.blue_700);
    }

    /**
     * Returns -1 for null, blank or unparseable input instead of throwing. -1 is also the int
     * Color.parseColor gives for opaque white such as "#FFFFFF", so both cases share one result.
     */
    public static int parseColorSafe(String colorHex) {
        if (colorHex == null || colorHex.trim().isEmpty()) {
            return -1;
        }

        try {
            return Color.parseColor(colorHex);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * Resolves the attribute through references and formats only the low 24 bits, dropping alpha;
     * e.g. data 0xFF3F51B5 gives "#3F51B5". The attribute is expected to resolve to a color held
     * in data.
     */
    public static String getThemeColorHex(Context context, int themeAttrId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(themeAttrId, typedValue, true);
        int color = typedValue.data;
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Same lookup as getThemeColorHex, but returns the raw data with alpha kept as a packed ARGB
     * int.
     */
    public static int resolveThemeColor(Context context, int themeAttrId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(themeAttrId, typedValue, true);
        return typedValue.data;
    }

    /**
     * Picks a palette entry from the name so that a given name keeps the same color across calls.
     * Null or blank names, and a missing palette, give Color.GRAY.
     */
    public static int getMaterialColor(Context context, String name, String shade) {
        if (name == null || name.trim().isEmpty()) {
            return Color.GRAY;
        }

        // Normalize name: trim whitespace and uppercase
        String cleanName = name.trim().toUpperCase();

        // Looks the array up by name at runtime, e.g. shade "500" becomes "mdcolor_500".
        // getIdentifier returns 0 when no such array exists in the app package.
        int arrayResId = context.getResources().getIdentifier(
                "mdcolor_" + shade,
                "array",
                context.getPackageName()
        );

        if (arrayResId == 0) {
            return Color.GRAY;
        }

        TypedArray colors = context.getResources().obtainTypedArray(arrayResId);
        // Because the name was trimmed and uppercased, "red" and " Red " hash alike and pick the
        // same index. The modulo keeps the index within the array length.
        int index = Math.abs(cleanName.hashCode()) % colors.length();
        int color = colors.getColor(index, Color.GRAY);
        // TypedArray instances are pooled and must be recycled once read, so the color is taken
        // out before this call.
        colors.recycle();
        return color;
    }


    /**
     * Keeps the low 24 RGB bits and forces the alpha byte to 0xFF, so 0x80123456 becomes
     * 0xFF123456. The argument must be non-null, since it is unboxed for the shifts.
     */
    public static int toArgb(Integer color) {
        int red = (color >> 16) & 0xFF;   // Extract red
        int green = (color >> 8) & 0xFF;  // Extract green
        int blue = color & 0xFF;          // Extract blue

        String argb = String.format("0x%02X%02X%02X%02X",
                0xFF,   // Alpha (fully opaque)
                red,
                green,
                blue);

        return (0xFF << 24) | (red << 16) | (green << 8) | blue; // Proper ARGB encoding
    }

    /**
     * Returns the light color for an action: Coins items use the 50 shade table and all other
     * items the 100 shade table. itemName must be non-null.
     */
    public static int getActionColor(Context context, String itemName, String action) {
        int colorResourceId;
        if (itemName.equals("Coins")) {
            colorResourceId = R.color.blue_100;
            try {
                // For an action missing from the table, get returns null and unboxing it into the
                // int throws. The empty catch absorbs that, so the blue_100 assigned above stays.
                colorResourceId = shade50Colors.get(action);
            } catch (Exception e) {

            }
        } else {
            colorResourceId = R.color.blue_300;
            try {
                // Same fallback path as the Coins branch, keeping blue_300 for unknown actions.
                colorResourceId = shade100Colors.get(action);
            } catch (Exception e) {

            }
        }
        int color = context.getResources().getColor(colorResourceId);
        return color;
    }

    /**
     * Dark counterpart of getActionColor. Coins use the 700 table with blue_800 as fallback, and
     * other items use the 800 table with blue_900, through the same null-unboxing path for unknown
     * actions.
     */
    public static int getActionColorDark(Context context, String itemName, String action) {
        int colorResourceId;
        if (itemName.equals("Coins")) {
            colorResourceId = R.color.blue_800;
            try {
                colorResourceId = shade700Colors.get(action);
            } catch (Exception e) {

            }
        } else {
            colorResourceId = R.color.blue_900;
            try {
                colorResourceId = shade800Colors.get(action);
            } catch (Exception e) {

            }
        }
        int color = context.getResources().getColor(colorResourceId);
        return color;
    }

    // Picks a random color from the shade's palette
    public static int getRandomMaterialColor(Context context, String shade) {
        // Same lookup as getMaterialColor; when the array is missing, the method falls through to
        // gray.
        int arrayResId = context.getResources().getIdentifier("mdcolor_" + shade, "array", context.getPackageName());

        if (arrayResId != 0) {
            TypedArray colors = context.getResources().obtainTypedArray(arrayResId);
            // Math.random lies in [0, 1), so the truncating cast gives an index from 0 to length -
            // 1; e.g. length 10 and 0.999 give 9.
            int index = (int) (Math.random() * colors.length());
            int color = colors.getColor(index, Color.GRAY);
            colors.recycle();
            return color;
        }
        return Color.GRAY; // fallback
    }
}
