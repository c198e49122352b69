package com.scwang.smartrefresh.layout;

// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, served by no registry here): a layout
// around one list that calls its OnLoadmoreListener when the user pulls up at the end of the list
// and starts refreshing when, refresh enabled, the user pulls down at its top. The header or the
// footer shows until finishRefresh or finishLoadmore.

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private View mHeader;
    private View mFooter;
    private boolean mEnableRefresh = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnLoadmoreListener mLoadmoreListener;
    private float mDownY;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes any View, added as a child and hidden. The library's layout takes a RefreshHeader and
     * moves it with the drag.
     */
    public SmartRefreshLayout setRefreshHeader(View header) {
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        header.setVisibility(GONE);
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(View footer) {
        mFooter = footer;
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        footer.setVisibility(GONE);
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mLoading && !mRefreshing) {
            // The list is the first child; the header and footer are added after it.
            View list = getChildAt(0);
            float dy = ev.getY() - mDownY;
            if (dy < -mTouchSlop && !list.canScrollVertically(1) && mLoadmoreListener != null) {
                mLoading = true;
                mFooter.setVisibility(VISIBLE);
                mLoadmoreListener.onLoadmore(this);
            } else if (dy > mTouchSlop && mEnableRefresh && !list.canScrollVertically(-1)) {
                mRefreshing = true;
                mHeader.setVisibility(VISIBLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isLoading() {
        return mLoading;
    }

    public SmartRefreshLayout finishLoadmore() {
        mLoading = false;
        mFooter.setVisibility(GONE);
        return this;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        return this;
    }
}
