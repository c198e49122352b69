package com.wdtc.cs.b.mian;

// Stand-in for the WDTC ad SDK's ad request (not served here, and no ad server is rebuilt): on the
// main thread it answers with one placeholder ad, or with an error before WDTCInit.init.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wdtc.cs.b.WDTCInfo;

public class WDTCNative {
    public WDTCNative(Context context, String type, NativeBack back, int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (WDTCInit.getInstance().application == null) {
                    back.error("WDTCInit.init was not called");
                } else {
                    back.success(new WDTCInfo("0", "placeholder ad", "https://example.com/", "", type));
                }
            }
        });
    }
}
