package com.scwang.smartrefresh.layout.footer;

// Stand-in for SmartRefreshLayout's BallPulseFooter (not served here): a plain spinner shown
// while more results load.

import android.content.Context;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter extends ProgressBar {
    public BallPulseFooter(Context context) {
        super(context);
    }

    /**
     * Ignores style here; the library's footer keeps it for the layout.
     */
    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }
}
