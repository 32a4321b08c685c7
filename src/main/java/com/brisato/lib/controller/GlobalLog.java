/*
 * Thin wrappers over android.util.Log debug and error output, so every library message shares one
 * tag and can be filtered together.
 */
package com.brisato.lib.controller;

import android.util.Log;

/**
 * Logging of the controller key map library, all under one tag.
 */
public class GlobalLog {
    private static final String TAG = "BrisatoKeyMap";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
