/*
 * Checks under Robolectric that starting the app sets crash monitoring to the expected scene tag
 * and that the cache provider answers queries. It also checks that CrashMonitorManager detects a
 * changed tag and undoes it.
 */
package com.taltevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.manager.CrashMonitorManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JmrhApplicationTest {

    @Test
    public void startSetsCrashMonitoringGoingAndReachesTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, so
        // JmrhApplication.onCreate has already run here.
        assertTrue(app instanceof JmrhApplication);
        // onCreate ran CrashMonitorManager.init: Bugly holds the release scene tag.
        assertEquals(71751, CrashReport.getUserSceneTagId(app));
        assertFalse(CrashMonitorManager.isChangeSceneTag(app));

        // A non-null cursor on the draft table shows the provider is registered and its database
        // opens.
        Cursor cursor = app.getContentResolver().query(CacheProvider.CacheUri.CONTENT_DRAFT,
                null, null, null, null);
        assertNotNull(cursor);
        cursor.close();
    }

    @Test
    public void anotherSceneTagCountsAsChanged() {
        Application app = RuntimeEnvironment.getApplication();
        CrashMonitorManager.setUserSceneTag(app, 12345);
        assertTrue(CrashMonitorManager.isChangeSceneTag(app));
        // Resetting brings back the release tag, so later checks see an unchanged tag.
        CrashMonitorManager.resetBuglySceneTag(app);
        assertFalse(CrashMonitorManager.isChangeSceneTag(app));
    }
}
