/*
 * Small file helpers: resolve and create folders, empty a folder recursively, and get a file's
 * MIME type or the last segment of its path.
 */
package com.taltevo.android.utils;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Relative paths resolve under the external storage root, or under the app's files folder when no
 * external storage is mounted.
 */
public class FileUtils {

    public static File getDir(Context context, String path) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        return mkdirs(root, path);
    }

    public static File mkdirs(File parent, String path) {
        File dir = new File(parent, path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes what lies inside the given folder under the external storage root.
     */
    public static void clearChildFile(String path) {
        // The path is always taken under the external storage root, whatever its mounted state,
        // unlike getDir.
        delFiles(new File(Environment.getExternalStorageDirectory(), path));
    }

    /**
     * Deletes what lies inside the folder; the folder itself stays.
     */
    public static void delFiles(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null when dir is not a folder or cannot be read, so a plain file or a
        // missing path is left untouched.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A subfolder is emptied first because File.delete removes only empty folders.
            if (child.isDirectory()) {
                delFiles(child);
            }
            child.delete();
        }
    }

    public static String getMimeType(String fileName) {
        // Everything after the last dot, lower-cased: "Photo.JPG" gives "jpg"; with no dot
        // lastIndexOf gives -1, so the whole name is used as the extension.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static String getFileName(String path) {
        // With no separator the whole path comes back; a path ending in a separator gives an empty
        // string.
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }
}
