/*
 * Prepares the switch store and the ad helper when the process starts; SPUtil cannot be used
 * before its init, so it runs ahead of any activity.
 */
package com.priraro.searchbrowser.application;

import android.app.Application;

import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.vendor.wdtc.WdtcHelper;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SPUtil.init(this);
        WdtcHelper.init(this);
    }
}
