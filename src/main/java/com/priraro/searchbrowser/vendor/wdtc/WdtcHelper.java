/*
 * Passes the application to init on the WDTCInit singleton, so startup code needs only this one
 * static call.
 */
package com.priraro.searchbrowser.vendor.wdtc;

import com.priraro.searchbrowser.application.AppApplication;
import com.wdtc.cs.b.mian.WDTCInit;

public class WdtcHelper {

    public static void init(AppApplication application) {
        WDTCInit.getInstance().init(application);
    }
}
