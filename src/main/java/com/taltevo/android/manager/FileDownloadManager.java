/*
 * Downloads files through the system DownloadManager and reacts when they finish. The constructor
 * registers a receiver for download-complete broadcasts. download derives a file name, queues a
 * request and records its id in downloadIds. On each broadcast the receiver checks the recorded
 * ids through checkStatus, and a download that has ended is dropped from the list; on success,
 * downloadComplete shows a toast and asks the media scanner to index the file. Callers pair the
 * constructor with onDestroy, and the static helpers check the download provider and classify
 * names by extension.
 */
package com.taltevo.android.manager;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FileDownloadManager {

    private Context context;
    /**
     * Ids of downloads queued by this instance; the receiver removes at most one per broadcast.
     */
    private List<Long> downloadIds = new ArrayList<Long>();
    private DownloadManager downloadManager;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // get complete download id
            Long completeDownloadId = null;
            // The ids are checked in order until checkStatus returns one, so only the first ended
            // download is handled per broadcast.
            for (Long id : downloadIds) {
                if (id != null && completeDownloadId == null) {
                    completeDownloadId = checkStatus(id);
                }
            }
            if (completeDownloadId != null) {
                // Removal happens after the loop because removing inside the for-each would throw
                // ConcurrentModificationException.
                downloadIds.remove(completeDownloadId);
            }
        }
    };

    public FileDownloadManager(Context context) {
        this.context = context;
        // Registered here and unregistered in onDestroy.
        this.context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void download(String urlString, String filename) {
        List<String> paths = Uri.parse(urlString).getPathSegments();
        // Without a file name, the last path segment is used, so a URL whose path is
        // /a/b/report.pdf gives report.pdf; a URL with no path gets the current time in
        // milliseconds as its name.
        if(Utils.isNullString(filename)){
            if(!CollectionUtils.isEmpty(paths)){
                filename = paths.get(paths.size() - 1);
            }else {
                filename = "" + System.currentTimeMillis();
            }
        }
        //创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlString));
        request.setAllowedOverRoaming(false);
        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //在通知栏中显示，默认就是显示的
        request.setTitle("文件下载");
        request.setDescription("正在下载" + filename);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        // The MIME type is derived from the file name, so the extension chosen above matters.
        String mimeString = FileUtils.getMimeType(filename);
        request.setMimeType(mimeString);
        // A destination is set only when external storage is mounted; otherwise the system's
        // default location is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Photos and videos go to the public DCIM folder; all other files go to
            // FileManager.PATH_FILES under the external storage root.
            if(isPhotoFile(filename) || isVideoFile(filename)){
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, filename);
            }else {
                request.setDestinationInExternalPublicDir(FileManager.PATH_FILES, filename);
            }
        }
        // checkStatus queries through this field, which is assigned on each download.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Long id = downloadManager.enqueue(request);
        downloadIds.add(id);
        ToastManager.show(context,"开始下载");
    }

    /**
     * 检查状态
     */
    private Long checkStatus(long downId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downId);
        Cursor c = downloadManager.query(query);
        String path;
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Above API 23 the path comes from the local URI column; older versions read
                    // COLUMN_LOCAL_FILENAME, which was deprecated in API 24.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        String uriString = c.getString(c
                                .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (uriString != null) {
                            File file = new File(Uri.parse(uriString).getPath());
                            path = file.getAbsolutePath();
                        } else {
                            path = null;
                        }
                    } else {
                        // 功能描述:直接通过COLUMN_LOCAL_FILENAME列可获取在本地保存文件路径
                        path = c.getString(c
                                .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    // The cursor is closed before the callback and the return, so the close at the
                    // end is not reached on this path.
                    c.close();
                    downloadComplete(path);
                    return downId;
                case DownloadManager.STATUS_FAILED:
                    c.close();
                    ToastManager.show(context,"下载失败");
                    return downId;
            }
        }
        c.close();
        return null;
    }

    /**
     * 下载完成后提示并通知媒体扫描下载文件
     */
    private void downloadComplete(String path){
        // A null or empty path returns with no toast and no media scan.
        if(TextUtils.isEmpty(path)){
            return;
        }

        String filename = FileUtils.getFileName(path);
        if(isVideoFile(path)){
            try {
                // For a video, the folder is everything before the last separator, so
                // /storage/x/DCIM/clip.mp4 gives /storage/x/DCIM; if that fails, the plain file
                // toast is shown instead.
                String folder = path.substring(0, path.lastIndexOf(File.separator));
                ToastManager.showToastLong(context,"视频下载完成，已保存至" + folder);
            } catch (Exception e) {
                e.printStackTrace();
                ToastManager.show(context,"文件" + filename + "下载完成");
            }
        }else {
            ToastManager.show(context,"文件" + filename + "下载完成");
        }
        Uri uri = Uri.parse("file://" + path);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Must be called to match the registration made in the constructor.
     */
    public void onDestroy(){
        context.unregisterReceiver(receiver);
    }

    /**
     * Any of the three disabled states of the downloads provider shows a dialog and returns false.
     * The positive button opens that package's details screen, or the app list if no activity
     * handles that screen. Other states return true.
     */
    public static boolean isDownloadManagerAvailable(final Context context) {
        //判断系统的下载管理器是否被禁止
        int state = context.getPackageManager().getApplicationEnabledSetting(
                "com.android.providers.downloads");
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            new AlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("系统下载管理器被禁止，需手动打开")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:com.android.providers.downloads"));
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(
                                        Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                context.startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            return false;
        }

        return true;
    }

    public static boolean hasDownloadManager(Context context) {
        // Returns false below API 9, where DownloadManager was added; otherwise returns true only
        // when package info for the downloads provider is found.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(
                    "com.android.providers.downloads", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi != null;
    }

    public static boolean isVideoFile(String url){
        // Only the lower-cased ending is compared, so Clip.MP4 matches.
        url = url.toLowerCase();
        return  url.endsWith("mp4") || url.endsWith("mpeg4")
                || url.endsWith("3gp");
    }

    public static boolean isPhotoFile(String url){
        // Same ending check as isVideoFile, applied to image extensions.
        url = url.toLowerCase();
        return  url.endsWith("jpg") || url.endsWith("jpeg")
                || url.endsWith("png") || url.endsWith("gif");
    }
}
