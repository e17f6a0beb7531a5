/*
 * Every public method ends in one private show that posts the toast to a Handler on the main
 * looper, so the call returns before the toast appears even when made on the main thread.
 */
package com.taltevo.android.utils.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts on the main looper, so callers may be on any thread.
 */
public class ToastManager {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToastShort(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String text, final int duration) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context is used so a pending post does not keep a finished
                // activity alive.
                Toast.makeText(context.getApplicationContext(), text, duration).show();
            }
        });
    }
}
