/*
 * Static string helpers; trim, used here, treats every character up to U+0020, control characters
 * included, as white space.
 */
package com.taltevo.android.utils;

public class Utils {

    /**
     * True for null, an empty string or one of white space only.
     */
    public static boolean isNullString(String str) {
        return str == null || str.trim().length() == 0;
    }
}
