/*
 * Connects UnLockApplyActivity to its layout. The constructor fills tabLayout and viewPager from
 * the root view. It gives the tv_button and ll_add views debouncing click listeners that call
 * onTvButtonClicked and onViewClicked. unbind nulls those fields, detaches both listeners, and
 * throws if called a second time.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.nopowerlock.R;

public class UnLockApplyActivity_ViewBinding implements Unbinder {
    private UnLockApplyActivity target;

    private View tvButtonView;
    private View llAddView;

    @UiThread
    public UnLockApplyActivity_ViewBinding(UnLockApplyActivity target) {
        // Uses the window's decor view as the lookup root, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UnLockApplyActivity_ViewBinding(final UnLockApplyActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        View view;
        // The message string names the handler, so a missing view reports which click binding
        // failed.
        view = Utils.findRequiredView(source, R.id.tv_button, "method 'onTvButtonClicked'");
        tvButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_add, "method 'onViewClicked'");
        llAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        UnLockApplyActivity target = this.target;
        // target is cleared before the fields, so a repeated unbind throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;

        tvButtonView.setOnClickListener(null);
        tvButtonView = null;
        llAddView.setOnClickListener(null);
        llAddView = null;
    }
}
