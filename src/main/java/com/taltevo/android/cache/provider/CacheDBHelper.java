/*
 * Creates and upgrades the SQLite file cache.db with one identical table for each
 * CacheProvider.sItems entry. Each row holds the owning login_account, the table_version and a
 * cache_key with its json. getInstance hands out one process-wide helper built from the
 * application context, so no activity is kept alive by it.
 */
package com.taltevo.android.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache database behind CacheProvider: one table for each of its entries. A cache, so an
 * upgrade drops and makes the tables again.
 */
public class CacheDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cache.db";
    /**
     * The table_version that CacheProvider stamps on every row it writes.
     */
    static final int DATABASE_VERSION = 109;

    private static CacheDBHelper sInstance;

    /**
     * Synchronized so two threads asking at once cannot build two helpers on the same file.
     */
    public static synchronized CacheDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private CacheDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table gets the same columns, so a new entry in sItems reaches existing installs
        // only after DATABASE_VERSION is raised.
        for (CacheProvider.ProviderItem item : CacheProvider.sItems) {
            db.execSQL("CREATE TABLE " + item.tableName + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "login_account INTEGER, "
                    + "table_version INTEGER, "
                    + "cache_key TEXT, "
                    + "json TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped before onCreate runs again, because its CREATE TABLE has no IF NOT
        // EXISTS and would fail on a table still there; all cached rows are lost.
        for (CacheProvider.ProviderItem item : CacheProvider.sItems) {
            db.execSQL("DROP TABLE IF EXISTS " + item.tableName);
        }
        onCreate(db);
    }
}
