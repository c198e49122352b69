package com.wdtc.cs.b.mian;

// Stand-in for the WDTC ad SDK's start-up (not served here): keeps the application it was given.

import android.app.Application;

public class WDTCInit {
    private static final WDTCInit instance = new WDTCInit();
    Application application;

    public static WDTCInit getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }
}
