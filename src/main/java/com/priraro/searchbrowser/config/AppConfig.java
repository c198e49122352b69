/*
 * Fixed ad switches: both kinds of ad are always on, since neither method reads any setting.
 */
package com.priraro.searchbrowser.config;

public class AppConfig {
    /** Shows the WDTC ad SDK's banner among the results. */
    public static boolean isWDTCMagnetResultEnable() {
        return true;
    }

    /** Shows the app's own ads (R.array.internal_ad) among the results. */
    public static boolean isInternalADMagnetResultEnable() {
        return true;
    }
}
