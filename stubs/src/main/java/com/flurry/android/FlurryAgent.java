// Stand-in for the Flurry analytics SDK (the served one lacks these members): each call only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /**
     * The API key is ignored here, while Flurry uses it to name the app whose session starts.
     */
    public static void onStartSession(final Context context, final String apiKey) {
        Log.d(TAG, "start session: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(final Context context) {
        Log.d(TAG, "end session: " + context.getClass().getSimpleName());
    }

    public static void setCaptureUncaughtExceptions(final boolean capture) {
        Log.d(TAG, "capture uncaught exceptions: " + capture);
    }

    public static void onEvent(final String event) {
        Log.d(TAG, "event: " + event);
    }

    public static void onEvent(final String event, final Map<String, String> params) {
        Log.d(TAG, "event: " + event + " " + params);
    }
}
