/*
 * Holds the browser's preference key names as constants, so every reader and writer uses the same
 * string.
 */
package com.taltevo.android.browser;

public class BrowserPerferences {

    /**
     * Whether the browser's disclaimer was accepted, kept in LocalPreferences.
     */
    public static final String KEY_DISCLAIMER_ACCEPTED = "key_disclaimer_accepted";
}
