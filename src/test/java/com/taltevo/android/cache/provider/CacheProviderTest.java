/*
 * Drives CacheProvider through the ContentResolver under Robolectric with a signed-in uid. The
 * tests cover insert, bulk insert, query, update, delete, the FUNCTION_CACHE call and getType on
 * the draft and user URIs. Each test signs in as 42 first, and rows are read back ordered by _id,
 * so insertion order shows. The tests pin down the provider's rules: each row is stamped with the
 * uid and DATABASE_VERSION, rows are seen only by the uid that wrote them, and URIs the provider
 * does not serve raise IllegalArgumentException.
 */
package com.taltevo.android.cache.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.taltevo.android.cache.provider.CacheProvider.CacheUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheProviderTest {

    private static final Uri DRAFT = CacheUri.CONTENT_DRAFT;

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // Every test starts as uid 42, which the insert test finds stamped in login_account.
        signIn(42);
    }

    /**
     * CacheDBHelper is one per process, and Robolectric starts a new app for each test: the next
     * test's provider must open its own database.
     */
    @After
    public void tearDown() throws Exception {
        // Reflection reaches the private sInstance; closing it and then clearing it makes the next
        // getInstance build a fresh helper.
        Field instance = CacheDBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        ((CacheDBHelper) instance.get(null)).close();
        instance.set(null, null);
    }

    private void signIn(long uid) {
        // Writes the key that LocalPreferences.KEY_UID names; commit finishes synchronously, so
        // the provider sees the new uid on its next call.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("uid", uid).commit();
    }

    /**
     * Only cache_key is given; the provider adds login_account and table_version itself, as the
     * insert test checks.
     */
    private Uri insert(Uri uri, String key) {
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        return resolver.insert(uri, values);
    }

    private List<String> keys(Uri uri) {
        List<String> keys = new ArrayList<>();
        // Sorting by _id keeps rows in insert order, which every list comparison below relies on;
        // try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(uri, new String[]{"cache_key"}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        return keys;
    }

    @Test
    public void insertGivesRowUriStampsTheRowAndNotifies() {
        Uri rowUri = insert(DRAFT, "a");
        // The returned URI is the table URI with the new _id appended, the row form that later
        // tests reuse.
        assertEquals(ContentUris.withAppendedId(DRAFT, ContentUris.parseId(rowUri)), rowUri);
        // The first change notification goes to that row URI, not to the table URI.
        assertTrue(shadowOf(resolver).getNotifiedUris().get(0).uri.equals(rowUri));
        try (Cursor cursor = resolver.query(rowUri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // 42 is the uid from setUp, and 109 is CacheDBHelper.DATABASE_VERSION.
            assertEquals(42, cursor.getLong(cursor.getColumnIndex("login_account")));
            assertEquals(109, cursor.getInt(cursor.getColumnIndex("table_version")));
        }
    }

    @Test
    public void bulkInsertStoresEveryNonNullRow() {
        ContentValues a = new ContentValues();
        a.put("cache_key", "a");
        ContentValues b = new ContentValues();
        b.put("cache_key", "b");
        // The count is 3, the length of the array with its null, while only a and b are stored.
        assertEquals(3, resolver.bulkInsert(DRAFT, new ContentValues[]{a, null, b}));
        assertEquals(List.of("a", "b"), keys(DRAFT));
    }

    @Test
    public void queryServesTableRowAndLimitForms() {
        insert(DRAFT, "a");
        Uri b = insert(DRAFT, "b");
        insert(DRAFT, "c");
        assertEquals(List.of("a", "b", "c"), keys(DRAFT));
        // A row URI narrows the query to that one row.
        assertEquals(List.of("b"), keys(b));
        // A limit query parameter caps the rows: 2 of the 3, taken first by _id.
        assertEquals(List.of("a", "b"),
                keys(DRAFT.buildUpon().appendQueryParameter("limit", "2").build()));
    }

    @Test
    public void anotherUsersRowsAreNotSeenChangedOrRemoved() {
        // Written while signed in as 42.
        Uri theirs = insert(DRAFT, "theirs");
        signIn(7);
        insert(DRAFT, "mine");
        // After the switch to uid 7, only the row written as 7 is visible.
        assertEquals(List.of("mine"), keys(DRAFT));
        ContentValues values = new ContentValues();
        values.put("json", "x");
        // Even its exact row URI cannot change or remove the other user's row: update and delete
        // both report 0.
        assertEquals(0, resolver.update(theirs, values, null, null));
        assertEquals(0, resolver.delete(theirs, null, null));
        // A table-wide delete removes 1 row, the one of uid 7, and leaves the row of 42, which is
        // seen again after signing back in.
        assertEquals(1, resolver.delete(DRAFT, null, null));
        signIn(42);
        assertEquals(List.of("theirs"), keys(DRAFT));
    }

    @Test
    public void updateAndDeleteInTableAndRowForm() {
        Uri a = insert(DRAFT, "a");
        insert(DRAFT, "b");
        insert(DRAFT, "c");
        ContentValues values = new ContentValues();
        values.put("cache_key", "A");
        // The row-form update changes only row a.
        assertEquals(1, resolver.update(a, values, null, null));
        values.put("cache_key", "B");
        // The table-form update with a selection changes only the row whose key is b.
        assertEquals(1, resolver.update(DRAFT, values, "cache_key = ?", new String[]{"b"}));
        assertEquals(List.of("A", "B", "c"), keys(DRAFT));

        // A row URI and a selection must both match: row a now has key A, not c, so nothing is
        // deleted.
        assertEquals(0, resolver.delete(a, "cache_key = ?", new String[]{"c"}));
        assertEquals(1, resolver.delete(a, null, null));
        // The table-form delete with a selection removes only c, leaving B.
        assertEquals(1, resolver.delete(DRAFT, "cache_key = ?", new String[]{"c"}));
        assertEquals(List.of("B"), keys(DRAFT));
    }

    @Test
    public void callWithFunctionCacheReplacesTheSelectedRows() {
        insert(DRAFT, "old");
        insert(DRAFT, "other");
        ContentValues fresh = new ContentValues();
        fresh.put("cache_key", "old");
        fresh.put("json", "new");
        Bundle extras = new Bundle();
        extras.putParcelable("uri", DRAFT);
        extras.putString("selection", "cache_key = ?");
        extras.putStringArray("selectionArgs", new String[]{"old"});
        extras.putParcelableArray("contentValues", new ContentValues[]{fresh});
        // call returns null for FUNCTION_CACHE; the extras name the table, the rows to replace and
        // the new values.
        assertNull(resolver.call(DRAFT, CacheProvider.FUNCTION_CACHE, null, extras));

        // old now comes after other: the matched row was deleted and the fresh row inserted with a
        // higher _id, so the replacement is a delete and an insert, not an in-place update.
        assertEquals(List.of("other", "old"), keys(DRAFT));
        try (Cursor cursor = resolver.query(DRAFT, new String[]{"json"}, "cache_key = 'old'", null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("new", cursor.getString(0));
        }
    }

    @Test
    public void getTypeNamesTheSegmentForEitherForm() {
        // The table form and the row form map to the same dir MIME type, which ends in the table's
        // path segment.
        assertEquals("vnd.android.cursor.dir/vnd.taltevo.phenix.draft", resolver.getType(DRAFT));
        assertEquals("vnd.android.cursor.dir/vnd.taltevo.phenix.draft",
                resolver.getType(ContentUris.withAppendedId(DRAFT, 5)));
    }

    @Test
    public void userUriIsServed() {
        // The user URI accepts inserts, and its returned row URI reads the key back.
        Uri row = insert(CacheUri.CONTENT_USER_URI, "me");
        assertEquals(List.of("me"), keys(row));
        assertEquals("vnd.android.cursor.dir/vnd.taltevo.phenix.user",
                resolver.getType(CacheUri.CONTENT_USER_URI));
    }

    @Test
    public void uriItDoesNotServeIsRefused() {
        // A path the provider does not serve, under its own authority.
        Uri unknown = Uri.parse("content://com.taltevo.android.jmrh.phoenix.cacheprovider/nothing");
        try {
            // getType throws IllegalArgumentException rather than returning null.
            resolver.getType(unknown);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // insert refuses the same URI with the same exception.
            insert(unknown, "x");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
