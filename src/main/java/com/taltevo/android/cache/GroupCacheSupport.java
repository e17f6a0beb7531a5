/*
 * Reads and writes cached groups through the content resolver, storing each GroupDTO as Gson JSON
 * keyed by its id in text form. Reads query only the json column with the shared selection. Writes
 * go through the provider's FUNCTION_CACHE call, which the CacheProvider tests show replacing the
 * rows that match the selection with the given values.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.google.gson.Gson;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.group.GroupDTO;

/**
 * Groups kept in CacheProvider's CONTENT_NGROUP table: cache_key is the group id, json the
 * GroupDTO.
 */
public class GroupCacheSupport {

    private static final String SELECTION = "cache_key = ?";

    private static final Gson GSON = new Gson();

    public static GroupDTO getByGroupId(Context context, long groupId) {
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_NGROUP,
                new String[]{"json"}, SELECTION, new String[]{String.valueOf(groupId)}, null);
        try {
            // Only the first matching row is parsed; no row gives null, and the finally block
            // closes the cursor either way.
            return cursor.moveToFirst() ? GSON.fromJson(cursor.getString(0), GroupDTO.class) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The Bundle keys uri, selection, selectionArgs and contentValues match those the provider
     * tests pass to FUNCTION_CACHE.
     */
    public static void update(Context context, GroupDTO group) {
        ContentValues values = new ContentValues();
        values.put("cache_key", String.valueOf(group.getId()));
        values.put("json", GSON.toJson(group));
        // The selection points at this group's earlier row, so a second update replaces it rather
        // than adding a duplicate.
        Bundle extras = new Bundle();
        extras.putParcelable("uri", CacheProvider.CacheUri.CONTENT_NGROUP);
        extras.putString("selection", SELECTION);
        extras.putStringArray("selectionArgs", new String[]{String.valueOf(group.getId())});
        extras.putParcelableArray("contentValues", new ContentValues[]{values});
        context.getContentResolver().call(CacheProvider.CacheUri.CONTENT_NGROUP,
                CacheProvider.FUNCTION_CACHE, null, extras);
    }
}
