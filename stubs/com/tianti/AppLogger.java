package com.tianti;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppLogger analytics SDK, which is not part of this project: each call is
 * logged under "AppLogger" with what it was given.
 */
public class AppLogger {

    public static void init(Context context, String appKey, String channel) {
        Log.i("AppLogger", "init " + appKey + " " + channel);
    }

    public static void enableCrashReport() {
        Log.i("AppLogger", "enableCrashReport");
    }

    public static void onStart() {
        Log.i("AppLogger", "onStart");
    }

    public static void onEnd() {
        Log.i("AppLogger", "onEnd");
    }
}
