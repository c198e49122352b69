/*
 * Writes debug-level log lines under the single tag searchbrowser.
 */
package com.priraro.searchbrowser.common.utils;

import android.util.Log;

public class Debug {
    public static void log(String msg) {
        Log.d("searchbrowser", msg);
    }
}
