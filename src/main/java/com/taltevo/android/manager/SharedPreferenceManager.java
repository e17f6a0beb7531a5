package com.taltevo.android.manager;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferenceManager {

    public static final String KEY_JS_CACHE_VERSION = "js_cache_version";

    public static void saveJsCacheVersion(Context context, String version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_JS_CACHE_VERSION, version).apply();
    }
}
