/*
 * Binds UnLockApplyMineActivity's tabLayout and viewPager from a root view, which defaults to the
 * window's decor view. unbind nulls them again, and no click listeners are set.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.nopowerlock.R;

public class UnLockApplyMineActivity_ViewBinding implements Unbinder {
    private UnLockApplyMineActivity target;

    @UiThread
    public UnLockApplyMineActivity_ViewBinding(UnLockApplyMineActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UnLockApplyMineActivity_ViewBinding(UnLockApplyMineActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the view is missing or of the wrong type.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        UnLockApplyMineActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
