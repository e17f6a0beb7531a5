/*
 * Stores the js cache version string under js_cache_version in the app's default preferences,
 * through LocalPreferences.saveString, which writes with apply.
 */
package com.taltevo.android.manager;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;

public class SharedPreferenceManager {

    public static final String KEY_JS_CACHE_VERSION = "js_cache_version";

    public static void saveJsCacheVersion(Context context, String version) {
        LocalPreferences.saveString(context, KEY_JS_CACHE_VERSION, version);
    }
}
