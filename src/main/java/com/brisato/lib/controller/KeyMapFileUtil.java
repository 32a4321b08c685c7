/*
 * Resolves the app-private folder for the key map file and adjusts its permissions; the folder
 * path ends in a separator, so callers can append keyMapFileName directly.
 */
package com.brisato.lib.controller;

import android.content.Context;

import java.io.File;

/**
 * Where the controller key map file lives: a "keymap" folder under the app's files folder.
 */
public class KeyMapFileUtil {
    public static final String keyMapFileName = "controller_keymap.xml";

    /**
     * The key map folder, created when missing, with a separator at the end.
     */
    public static String getKeyMapDir(Context context) {
        // getFilesDir is private to the app, so no storage permission is needed here.
        File dir = new File(context.getFilesDir(), "keymap");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Makes an existing key map file or folder readable and writable by the app.
     */
    public static void prepareFile(File file) {
        if (file != null && file.exists()) {
            // The second argument, true, limits each permission to the owner, which is the app
            // itself.
            file.setReadable(true, true);
            file.setWritable(true, true);
        }
    }
}
