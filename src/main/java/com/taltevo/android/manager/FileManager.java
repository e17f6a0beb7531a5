/*
 * Central map of the app's storage locations, all under one root folder, plus cache clearing. Most
 * getters pass a relative path to FileUtils.getDir and return a File in that directory, while
 * createRootFile and createImagePath build paths on external storage directly. ClearCache empties
 * the app's subfolders, resets the stored JS cache version and the disclaimer value, clears the
 * internal and external cache directories through clearAppCache, and returns false if any step
 * throws.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.utils.FileUtils;

import java.io.File;

public class FileManager {

    private static final String TAG = FileManager.class.getSimpleName();
    public static final String PATH_ROOT = "taltevo/Android_JunMinRongHe/";
    private static final String PATH_TEMP_FILE = PATH_ROOT + "temp/";
    private static final String PATH_AVATAR = PATH_ROOT + "avatar/";
    private static final String PATH_CACHE_PICTURE = PATH_ROOT + "cache_pictures/";
    private static final String PATH_VOICE_FILE = PATH_ROOT + "voice/";
    public static final String PATH_CRASH_FILE = PATH_ROOT + "crash/";
    private static final String PATH_DEVELOPER_FILE = PATH_ROOT + "developer/";
    private static final String PATH_WEB_FILE = PATH_ROOT + "web/";
    private static final String PATH_RESOURCES = PATH_ROOT + "resources/";
    /**
     * Unlike the other paths, this one has no trailing slash; FileDownloadManager passes it as the
     * public directory for non-media downloads.
     */
    public static final String PATH_FILES = PATH_ROOT + "files";
    private static final String PATH_LOG = PATH_ROOT + "log/";

    /***
     * 创建APP根目录及文件目录
     */
    public static void createRootFile() {
        // Folders are created only when external storage is mounted; the root folder is made
        // before the files folder inside it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdFile = Environment.getExternalStorageDirectory();
            FileUtils.mkdirs(sdFile, PATH_ROOT);
            FileUtils.mkdirs(sdFile, PATH_FILES);
        }
    }

    /**
     * 获取用户头像的缓存地址
     */
    public static File getAvatarFile(Context context, String fileName) {
        File file = null;
        File avatarDir = FileUtils.getDir(context, PATH_AVATAR);
        file = new File(avatarDir, fileName);
        return file;
    }

    /**
     * 获取图片url cache
     */
    public static File getCachePicFile(Context context, String url) {
        // The name is the URL's hashCode in decimal, so the same URL maps to the same file; a
        // negative hash gives a name that starts with a minus sign.
        String name = String.valueOf(url.hashCode());
        File file = new File(FileUtils.getDir(context, PATH_CACHE_PICTURE), name);
        return file;
    }

    /**
     * 获取临时文件路径地址
     */
    public static File getTempFile(Context context, String fileName) {
        File file = new File(getTempFileDir(context), fileName);
        return file;
    }

    public static File getTempFileDir(Context context) {
        File dir = FileUtils.getDir(context, PATH_TEMP_FILE);
        return dir;
    }

    public static File getCrashFileDir(Context context) {
        return FileUtils.getDir(context, PATH_CRASH_FILE);
    }

    public static File getVoiceFileDir(Context context) {
        File dir = FileUtils.getDir(context, PATH_VOICE_FILE);
        return dir;
    }

    public static File getFilesDir(Context context) {
        File dir = FileUtils.getDir(context,PATH_FILES);
        return dir;
    }

    public static File getDeveloperFileDir(Context context){
        File dir = FileUtils.getDir(context, PATH_DEVELOPER_FILE);
        return dir;
    }

    /**
     * 获取web文件目录
     */
    public static File getWebFileDir(Context context) {
        File dir = FileUtils.getDir(context, PATH_WEB_FILE);
        return dir;
    }

    public static File getResourceFile(Context context, String fileName){
        File file = null;
        File resourceDir = getResourceFileDir(context);
        file = new File(resourceDir, fileName);
        return file;
    }

    public static File getResourceFileDir(Context context){
        return FileUtils.getDir(context, PATH_RESOURCES);
    }

    /**
     * 获取log目录
     */
    public static String  getLogFolder(Context context) {
        File dir = FileUtils.getDir(context,PATH_LOG);
        // Returns the absolute path as a String rather than a File.
        return dir.getAbsolutePath();
    }
    /**
     * 清理应用缓存
     */
    private static void clearAppCache(Context context) {
        //定义过期时间 (以最后修改时间作为清理标准)
        final long timeline = System.currentTimeMillis();
        // 清除内部存储缓存(/data/data/com.xxx.xxx/files  /data/data/com.xxx.xxx/cache)
        clearCacheFolder(context.getFilesDir(), timeline);
        // The cut-off time is now, so every entry modified before this call is deleted.
        clearCacheFolder(context.getCacheDir(), timeline);

        // getExternalCacheDir exists from API 8, hence the version check.
        if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
            //清除SD缓存(/storage/emulated/0/android/data/com.xxx.xxx/cache)
            clearCacheFolder(context.getExternalCacheDir(), timeline);
        }
    }
    /**
     * 清除缓存目录
     * @param dir        目录
     * @param timeline   当前系统时间
     * @return 删除的文件数
     */
    private static int clearCacheFolder(File dir, long timeline) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // If listFiles returns null, the loop throws and the catch ends the pass over that
                // folder.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Subfolders are emptied first because File.delete fails on a directory
                        // that still has entries.
                        deletedFiles += clearCacheFolder(child, timeline);
                    }
                    if (child.lastModified() < timeline) {
                        if (child.delete()) {
                            // The count includes deleted directories as well as files.
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    private static boolean isMethodsCompat(int sdkVersion) {
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= sdkVersion;
    }

    /**
     * Builds external root + picture cache folder + picture_<millis>.jpg; only the parent folders
     * are created, not the file.
     */
    public static  String createImagePath(Context ctx) {
        String pictureFilePath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PATH_CACHE_PICTURE
                + "picture_"
                + System.currentTimeMillis() + ".jpg";
        File file = new File(pictureFilePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        ELog.i(TAG, "createImagePath() -- picture path = " + pictureFilePath);
        return pictureFilePath;
    }

    /**
     * 清理缓存文件
     */
    public static boolean ClearCache(final Context context) {
        // The steps run in order; an exception at any step skips the rest and the method returns
        // false.
        try {
            FileUtils.clearChildFile(PATH_AVATAR);//清理用户头像缓存文件
            FileUtils.clearChildFile(PATH_TEMP_FILE);//清理临时文件
            FileUtils.clearChildFile(PATH_CACHE_PICTURE);//清理图片缓存文件
            FileUtils.clearChildFile(PATH_CRASH_FILE);//清理crash异常文件
            FileUtils.clearChildFile(PATH_VOICE_FILE);//清理语音文件
            FileUtils.clearChildFile(PATH_DEVELOPER_FILE);//清理开发者文件
            FileUtils.clearChildFile(PATH_RESOURCES);//清理资源文件
            FileUtils.clearChildFile(PATH_FILES);

            // Saving an empty JS cache version resets that stored value.
            SharedPreferenceManager.saveJsCacheVersion(context,"");//清理js缓存
            clearAppCache(context);//清理系统缓存

            FileUtils.delFiles(context.getExternalCacheDir());//清理外部缓存目录

            // Clears the stored disclaimer value by saving an empty string.
            LocalPreferences.saveString(context, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
