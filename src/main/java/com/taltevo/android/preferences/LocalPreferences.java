/*
 * Wraps the default SharedPreferences of the given context in static getters and setters, so every
 * caller shares one file and one set of keys.
 */
package com.taltevo.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public class LocalPreferences {

    public static final String KEY_UID = "uid";
    /**
     * Base address that RestRequestBase puts in front of each API path; the tests point it at a
     * local server.
     */
    public static final String KEY_SERVER_BASE_URL = "server_base_url";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The signed-in user's id, 0 when nobody is signed in.
     */
    public static long getUid(Context context) {
        return getPreferences(context).getLong(KEY_UID, 0L);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
