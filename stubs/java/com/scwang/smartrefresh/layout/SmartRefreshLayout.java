// Stand-in for SmartRefreshLayout of SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served):
// the served kernel's view (io.github.scwang90:refresh-layout-kernel 3.0.0-alpha, package com.scwang.smart.refresh.layout;
// 2.0.5-2.1.0 are built on the old Support Library and fail under AndroidX) under its 1.x name, with the 1.x
// listeners adapted to the kernel's. The kernel ships no header or footer and does not refresh without one,
// while 1.x had built-in defaults: a plain spinner stands in for both.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : layout -> listener.onRefresh(this));
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(final OnLoadMoreListener listener) {
        super.setOnLoadMoreListener(listener == null ? null : layout -> listener.onLoadMore(this));
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        if (getRefreshHeader() == null) {
            setRefreshHeader(new SpinnerComponent(getContext()));
        }
        if (getRefreshFooter() == null) {
            setRefreshFooter(new SpinnerComponent(getContext()));
        }
        super.onAttachedToWindow();
    }

    /** Default header and footer: Android's indeterminate ProgressBar, centred. */
    static class SpinnerComponent extends SimpleComponent implements RefreshHeader, RefreshFooter {
        SpinnerComponent(Context context) {
            super(context, null, 0);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(new ProgressBar(context), lp);
        }
    }
}
