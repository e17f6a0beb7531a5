/*
 * Runs once per process before any activity, service or receiver is created, so crash monitoring
 * and the root folders are ready for all of them.
 */
package com.taltevo.android;

import android.app.Application;

import com.taltevo.android.manager.CrashMonitorManager;
import com.taltevo.android.manager.FileManager;

/**
 * The app's start: crash monitoring first, then the app's root folders.
 */
public class JmrhApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashMonitorManager.init(this);
        FileManager.createRootFile();
    }
}
