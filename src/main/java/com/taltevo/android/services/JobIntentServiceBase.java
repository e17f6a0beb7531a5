/*
 * Lets subclass services hand Volley requests to one RequestQueue shared by all of them, created
 * on first use from the application context.
 */
package com.taltevo.android.services;

import androidx.core.app.JobIntentService;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * A JobIntentService that sends its requests through the app's one Volley RequestQueue.
 */
public abstract class JobIntentServiceBase extends JobIntentService {

    private static RequestQueue sRequestQueue;

    protected void executeRequest(Request<?> request) {
        // The check runs under the class lock because work may run on several threads, and each
        // extra queue would start its own dispatcher threads.
        synchronized (JobIntentServiceBase.class) {
            if (sRequestQueue == null) {
                sRequestQueue = Volley.newRequestQueue(getApplicationContext());
            }
        }
        sRequestQueue.add(request);
    }
}
