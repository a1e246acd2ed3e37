/*
 * Converts between a mode given as text and the int constants MODE_NONE to MODE_3, and maps a mode
 * to a name suffix; parseMode and getAnalyticNameByMode are often chained, so both must know the
 * same modes.
 */
package com.selraren.oni.constant;

import android.text.TextUtils;

public class ModeConstant {
    /**
     * Null or empty text is not treated as invalid; non-empty text is invalid only when it
     * contains none of "1", "2" or "3".
     */
    public static boolean isInvalidMode(String mode) {
        if (!TextUtils.isEmpty(mode)) {
            // Uses contains, not equals: "13" and "a2" count as valid, while "x" and "0" are
            // invalid.
            return !mode.contains(String.valueOf(MODE_1)) && !mode.contains(String.valueOf(MODE_2)) && !mode.contains(String.valueOf(MODE_3));
        }

        return false;
    }

    /**
     * Matches exactly "2" or "3"; null, empty, "1" and anything else, including "13", fall through
     * to MODE_1.
     */
    public static int parseMode(String mode) {
        if (!TextUtils.isEmpty(mode)) {
            if (String.valueOf(MODE_2).equals(mode)) {
                return MODE_2;
            } else if (String.valueOf(MODE_3).equals(mode)) {
                return MODE_3;
            }
        }

        return MODE_1;
    }

    /**
     * MODE_NONE and any unknown value give an empty string, so callers appending the result get
     * the bare base name.
     */
    public static String getAnalyticNameByMode(int mode) {
        String result = "";
        switch (mode) {
            case MODE_1:
                result = "_Normal";
                break;
            case MODE_2:
                result = "_Praise";
                break;
            case MODE_3:
                result = "_Scold";
                break;
            default:
                break;
        }

        return result;
    }

    public static final int MODE_NONE = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
}
