/*
 * Every read and write goes through one private SharedPreferences file that belongs to the BaseApp
 * instance, so that instance must exist before the first call. Values are plain strings or
 * booleans. Callers layer JSON on top of this.
 */
package com.telbevia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbevia.app.base.BaseApp;

/**
 * Small key/value cache in one SharedPreferences file.
 */
public class SharedCacheUtils {

    private static final String FILE_NAME = "share_cache";

    private static SharedPreferences getSp() {
        return BaseApp.instance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Booleans are stored as booleans, anything else as its string form.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value is stored as a null string, and a later get(key, def) then returns def.
            // Reading a key with the other type's getter throws ClassCastException.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() updates the in-memory map at once and writes to disk later, so a get right after
        // a put already sees the new value.
        editor.apply();
    }

    public static String get(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }
}
