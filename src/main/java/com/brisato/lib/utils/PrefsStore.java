/*
 * Wraps a private SharedPreferences file chosen by name; stores made with the same name see the
 * same values.
 */
package com.brisato.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Long values kept in the named SharedPreferences file.
 */
public class PrefsStore {
    private SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, 0 when none is stored.
     */
    public long getLong(String key) {
        return this.prefs.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        // commit writes to disk before returning, so the value is kept even if the process ends
        // right after.
        this.prefs.edit().putLong(key, value).commit();
    }
}
