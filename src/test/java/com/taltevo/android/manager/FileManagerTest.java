/*
 * Checks under Robolectric where FileManager places its folders and files, and that ClearCache
 * empties them. Each test starts with external storage not mounted, so createRootFile makes
 * nothing and paths fall back to the app's files folder. A test switches to mounted storage
 * through ShadowEnvironment before any call whose result should land under the storage root. setUp
 * supplies the application and the root that every expected path is built from, and oldFile seeds
 * backdated files for the clearing test.
 */
package com.taltevo.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.preferences.LocalPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /**
     * Relative root used both under external storage and under the app's files folder; the
     * trailing slash lets tests append a folder directly, as in ROOT + "temp/a.txt".
     */
    private static final String ROOT = "taltevo/Android_JunMinRongHe/";

    private Application app;
    private File sd;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sd = Environment.getExternalStorageDirectory();
    }

    /**
     * Creates dir and any missing parents, then an empty file in it. The results of mkdirs and
     * createNewFile are ignored, so a file that already exists is reused and only backdated.
     */
    private File oldFile(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        // Cache files from before the clearing; clearAppCache keeps what is newer.
        file.setLastModified(System.currentTimeMillis() - 60_000);
        return file;
    }

    @Test
    public void createRootFileNeedsMountedStorage() {
        // While storage is not mounted, the call must leave no root folder behind.
        FileManager.createRootFile();
        assertFalse(new File(sd, ROOT).exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileManager.createRootFile();
        assertTrue(new File(sd, ROOT).isDirectory());
        // PATH_FILES is resolved against sd, so it has to be a path relative to the storage root;
        // creating the root also creates this folder.
        assertTrue(new File(sd, FileManager.PATH_FILES).isDirectory());
    }

    @Test
    public void pathsResolveUnderTheirFolders() {
        // Without external storage the folders live in the app's files folder.
        assertEquals(new File(app.getFilesDir(), ROOT + "temp/a.txt"), FileManager.getTempFile(app, "a.txt"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(new File(sd, ROOT + "avatar/me.png"), FileManager.getAvatarFile(app, "me.png"));
        // The file name is the URL's String.hashCode(), so no part of the URL appears in the name,
        // and a negative hash gives a name with a leading minus.
        assertEquals(new File(sd, ROOT + "cache_pictures/" + "http://x/p.png".hashCode()),
                FileManager.getCachePicFile(app, "http://x/p.png"));
        assertEquals(new File(sd, ROOT + "crash"), FileManager.getCrashFileDir(app));
        assertEquals(new File(sd, ROOT + "voice"), FileManager.getVoiceFileDir(app));
        assertEquals(new File(sd, ROOT + "files"), FileManager.getFilesDir(app));
        assertEquals(new File(sd, ROOT + "developer"), FileManager.getDeveloperFileDir(app));
        assertEquals(new File(sd, ROOT + "web"), FileManager.getWebFileDir(app));
        assertEquals(new File(sd, ROOT + "resources/r.js"), FileManager.getResourceFile(app, "r.js"));
        // getLogFolder returns an absolute path string rather than a File, and the next assertion
        // shows that the call also creates the folder.
        assertEquals(new File(sd, ROOT + "log").getAbsolutePath(), FileManager.getLogFolder(app));
        assertTrue(new File(sd, ROOT + "log").isDirectory());

        // createImagePath returns a String. The name is picture_, then digits, then .jpg, and the
        // call creates the parent folder.
        File image = new File(FileManager.createImagePath(app));
        assertTrue(image.getName().matches("picture_\\d+\\.jpg"));
        assertEquals(new File(sd, ROOT + "cache_pictures"), image.getParentFile());
        assertTrue(image.getParentFile().isDirectory());
    }

    @Test
    public void clearCacheEmptiesTheFoldersAndSettings() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each folder gets a sub folder holding a file, so emptying must go down into sub folders
        // and not only delete top-level files.
        String[] folders = {"avatar", "temp", "cache_pictures", "crash", "voice", "developer", "resources", "files"};
        for (String folder : folders) {
            oldFile(new File(sd, ROOT + folder + "/sub"), "f");
        }
        oldFile(app.getCacheDir(), "c");
        File nested = oldFile(new File(app.getFilesDir(), "d"), "f");
        oldFile(app.getExternalCacheDir(), "e");
        // Two stored settings that ClearCache is expected to blank along with the files.
        SharedPreferenceManager.saveJsCacheVersion(app, "3");
        LocalPreferences.saveString(app, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "true");

        assertTrue(FileManager.ClearCache(app));

        for (String folder : folders) {
            // The folder name is the failure message, so a failure names the folder. Calling
            // list() on each folder assumes ClearCache empties it but leaves the folder itself in
            // place.
            assertEquals(folder, 0, new File(sd, ROOT + folder).list().length);
        }
        assertEquals(0, app.getCacheDir().list().length);
        // Emptying d touches it, so whether d itself goes depends on the clock; its file goes.
        assertFalse(nested.exists());
        assertEquals(0, app.getExternalCacheDir().list().length);
        // The default passed is null, so an expected "" means the stored value must be an empty
        // string and not the missing-key default.
        assertEquals("", LocalPreferences.getString(app, SharedPreferenceManager.KEY_JS_CACHE_VERSION, null));
        assertEquals("", LocalPreferences.getString(app, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, null));
    }
}
