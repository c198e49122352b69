package com.wdtc.cs.b;

// Stand-in for the WDTC ad SDK's ad types (the SDK is served by no registry here).
public class WDTCType {
    public static final int banner = 1;
}
