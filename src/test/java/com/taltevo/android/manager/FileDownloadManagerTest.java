/*
 * Checks FileDownloadManager under Robolectric through the DownloadManager shadow. It covers what
 * a download enqueues, the toasts and media scan when downloads end, and how the presence and
 * enabled state of the download provider are reported. Requests are read back from the shadow in
 * enqueue order, and a finished download is faked by setting a request's status and sending the
 * completion broadcast. The main looper is idled wherever a toast or a receiver is expected, since
 * both run as posted messages.
 */
package com.taltevo.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import com.taltevo.android.message.conversation.ui.ConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {

    /**
     * Package name of the platform download provider, which the provider checks look up.
     */
    private static final String DOWNLOADS = "com.android.providers.downloads";

    private Application app;
    private DownloadManager downloadManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's MimeTypeMap starts empty; a device knows these.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
    }

    /**
     * The most recently enqueued request, at index request count minus one.
     */
    private DownloadManager.Request lastRequest() {
        return shadowOf(downloadManager).getRequest(shadowOf(downloadManager).getRequestCount() - 1);
    }

    /**
     * The status is set before the broadcast, which carries no download id, so only this status
     * marks which download ended; the idle lets the manager's receiver run.
     */
    private void finish(DownloadManager.Request request, int status) {
        shadowOf(request).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadEnqueuesARequestNamedFromTheUrl() {
        // Storage is marked mounted, so the request gets a destination under DCIM.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With an empty name, a.jpg is taken from the URL's last path segment.
        new FileDownloadManager(app).download("http://127.0.0.1/pics/a.jpg", "");
        DownloadManager.Request request = lastRequest();
        // The description is a fixed prefix followed by that name, and the MIME type comes from
        // the jpg mapping added in setUp.
        assertEquals("正在下载a.jpg", shadowOf(request).getDescription().toString());
        assertEquals("image/jpeg", shadowOf(request).getMimeType().toString());
        // The destination is the public DCIM folder plus the file name.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "a.jpg"),
                new File(shadowOf(request).getDestination().getPath()));
        // The start toast is posted to the main looper and appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStorageNoDestinationIsSet() {
        // Storage is not marked mounted here, and the given name year.pdf is used instead of
        // report.pdf from the URL.
        new FileDownloadManager(app).download("http://127.0.0.1/docs/report.pdf", "year.pdf");
        assertEquals("正在下载year.pdf", shadowOf(lastRequest()).getDescription().toString());
        // Without a mounted state the request gets no destination.
        assertNull(shadowOf(lastRequest()).getDestination());
    }

    @Test
    public void completionToastsScansAndDropsTheFinishedDownloadOnly() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileDownloadManager manager = new FileDownloadManager(app);
        // Two downloads are queued before either ends.
        manager.download("http://127.0.0.1/a.jpg", "");
        DownloadManager.Request first = lastRequest();
        manager.download("http://127.0.0.1/b.mp4", "");
        DownloadManager.Request second = lastRequest();

        // Ending the first gives its completion toast and a media-scanner broadcast for its
        // destination path.
        finish(first, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("文件a.jpg下载完成", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(shadowOf(first).getDestination().getPath(), scan.getData().getPath());

        // The toast shadow is reset, so the count below covers only the second completion.
        ShadowToast.reset();
        finish(second, DownloadManager.STATUS_SUCCESSFUL);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Exactly one toast: the first download is not reported again, and for the mp4 the text
        // differs and ends with the DCIM folder path.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("视频下载完成，已保存至" + dcim.getPath(), ShadowToast.getTextOfLatestToast());

        // onDestroy unregisters the completion receiver.
        manager.onDestroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void failedDownloadToasts() {
        FileDownloadManager manager = new FileDownloadManager(app);
        manager.download("http://127.0.0.1/a.pdf", "");
        // A failed status gives the failure toast.
        finish(lastRequest(), DownloadManager.STATUS_FAILED);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsProviderChecks() {
        // hasDownloadManager looks for the provider package, which is absent until the shadow
        // package manager installs it.
        assertFalse(FileDownloadManager.hasDownloadManager(app));
        PackageInfo info = new PackageInfo();
        info.packageName = DOWNLOADS;
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(FileDownloadManager.hasDownloadManager(app));

        // A real activity is built because the unavailable case shows a dialog, which needs an
        // activity.
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        // Installed and enabled: reported available, and no dialog is shown.
        assertTrue(FileDownloadManager.isDownloadManagerAvailable(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Disabled by the user: reported unavailable, with a dialog showing.
        app.getPackageManager().setApplicationEnabledSetting(DOWNLOADS,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        assertFalse(FileDownloadManager.isDownloadManagerAvailable(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the app details settings for the download provider package;
        // the idle lets the click start that activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + DOWNLOADS, settings.getDataString());
    }
}
