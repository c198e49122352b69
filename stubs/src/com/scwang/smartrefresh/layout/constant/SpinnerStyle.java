package com.scwang.smartrefresh.layout.constant;

// Stand-in for SmartRefreshLayout's SpinnerStyle (not served here): how a header or footer moves
// in; the stand-in layout shows each in place.
public enum SpinnerStyle {
    /**
     * Only Scale exists here; the library's enum also has others, such as Translate.
     */
    Scale
}
