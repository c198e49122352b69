package com.wdtc.cs.b.mian;

// Stand-in for the WDTC ad SDK's callback (not served here).

import com.wdtc.cs.b.WDTCInfo;

public interface NativeBack {
    void success(WDTCInfo info);

    void error(String s);
}
