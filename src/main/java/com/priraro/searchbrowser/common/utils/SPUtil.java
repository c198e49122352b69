/*
 * Reads and writes boolean switches in one static SharedPreferences, which init must set first.
 */
package com.priraro.searchbrowser.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Switches kept in the app's default SharedPreferences; a switch never set reads as off.
 */
public class SPUtil {
    /**
     * Null until init, so any call before it throws NullPointerException.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanFromSP(String key) {
        return sp.getBoolean(key, false);
    }

    public static void updateBoolean(String key, boolean value) {
        // apply saves in the background, but reads made right after already see the new value.
        sp.edit().putBoolean(key, value).apply();
    }
}
