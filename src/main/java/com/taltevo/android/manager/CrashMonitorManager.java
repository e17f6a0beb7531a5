/*
 * Sets up Bugly crash reporting and tags reports with a scene id. init switches to the application
 * context, builds a UserStrategy, starts CrashReport and then sets the tag through
 * resetBuglySceneTag. Each build-type check compares two string literals, so its outcome is fixed:
 * the release tag is chosen, and the developer-option switch in init is skipped. isChangeSceneTag
 * tells callers whether the current tag is still one of the three ids defined here.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Bugly全局设置入口类
 */
public class CrashMonitorManager {
    private static final String TAG = CrashMonitorManager.class.getSimpleName();

    /**
     * Scene tag ids used by resetBuglySceneTag; isChangeSceneTag checks the current tag against
     * all three.
     */
    private static final int BUGLY_USER_SCENE_TAG_RELEASE = 71751;
    private static final int BUGLY_USER_SCENE_TAG_BETA    = 71753;
    private static final int BUGLY_USER_SCENE_TAG_DEBUG   = 71752;

    public static void init(Context context) {
        // A null context returns without starting crash reporting.
        if (context == null) return;
        // The application context is used so that Bugly does not keep a reference to a
        // shorter-lived context.
        context = context.getApplicationContext();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        String appId = context.getString(R.string.bugly_appid);
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        // Reports are uploaded only from the main process, whose name equals the package name, or
        // when the name cannot be read; a process named packageName:sub does not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setAppVersion("6.2.0");
        strategy.setAppPackageName("com.taltevo.android.jmrh");
        // Report delay in milliseconds, here 3000.
        strategy.setAppReportDelay(3000);
        // The third argument is the debug flag; the two literals differ, so it is false.
        CrashReport.initCrashReport(context, appId,
                "debug".equalsIgnoreCase("release"), strategy);

        // The scene tag is set after initCrashReport, so CrashReport is already set up when the
        // tag is written.
        resetBuglySceneTag(context);

        // Both literals here are equal, so the condition is false and the stored developer option
        // is not read; in the other branches that option defaults to on for beta and off
        // otherwise.
        if (!"release".equalsIgnoreCase("release")) {
            if ("beta".equalsIgnoreCase("release")) {
                if (!LocalPreferences.getBoolean(context, "developer_options_bugly", true)) {
                    closeBugly();
                }

            } else {
                if (!LocalPreferences.getBoolean(context, "developer_options_bugly", false)) {
                    closeBugly();
                }
            }
        }
    }

    public static void closeBugly() {
        CrashReport.closeBugly();
    }

    public static void setUserSceneTag(Context context, int sceneTagId) {
        CrashReport.setUserSceneTag(context.getApplicationContext(), sceneTagId);
    }

    public static void resetBuglySceneTag(Context context) {
        // The literals match, so the release tag id is the one that is set.
        if ("release".equalsIgnoreCase("release")) {
            setUserSceneTag(context.getApplicationContext(), BUGLY_USER_SCENE_TAG_RELEASE);

        } else if ("beta".equalsIgnoreCase("release")) {
            setUserSceneTag(context.getApplicationContext(), BUGLY_USER_SCENE_TAG_BETA);

        } else {
            setUserSceneTag(context.getApplicationContext(), BUGLY_USER_SCENE_TAG_DEBUG);
        }
    }

    /**
     * Returns true only when the current tag id matches none of the three constants.
     */
    public static boolean isChangeSceneTag(Context context) {
        boolean ret = false;
        int id = CrashReport.getUserSceneTagId(context.getApplicationContext());
        if (id != BUGLY_USER_SCENE_TAG_RELEASE
                && id != BUGLY_USER_SCENE_TAG_BETA
                && id != BUGLY_USER_SCENE_TAG_DEBUG) {
            ret = true;
        }
        return ret;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and trims it; trim also removes the NUL bytes
     * that end that entry, so the result can equal the package name. Returns null on any error.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The finally block closes the reader even after the return inside the try.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
