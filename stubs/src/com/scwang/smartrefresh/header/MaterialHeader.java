package com.scwang.smartrefresh.header;

// Stand-in for SmartRefreshHeader's MaterialHeader (not served here): a plain spinner shown while
// refreshing.

import android.content.Context;
import android.widget.ProgressBar;

public class MaterialHeader extends ProgressBar {
    public MaterialHeader(Context context) {
        super(context);
    }

    /**
     * Ignores show here; the library's header draws its wave only when this is set.
     */
    public MaterialHeader setShowBezierWave(boolean show) {
        return this;
    }
}
