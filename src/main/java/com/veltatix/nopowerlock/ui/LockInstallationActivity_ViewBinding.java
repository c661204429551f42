/*
 * Wires the installation screen's views into a LockInstallationActivity and routes three clicks to
 * its handlers, then undoes all of it on unbind. The constructor looks up each required view under
 * a root view and stores it in the activity's fields. It keeps the three clickable views in its
 * own fields so unbind can later detach their listeners. unbind may run only once; it clears the
 * activity's view fields and the listeners, releasing the activity from the views.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.view.BaseTitleBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class LockInstallationActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the bindings as already cleared.
     */
    private LockInstallationActivity target;
    private View view7f0902b8;
    private View view7f0902c4;
    private View view7f09034b;

    /**
     * Uses the window's decor view as the search root, so every id is looked up across the whole
     * activity layout.
     */
    public LockInstallationActivity_ViewBinding(LockInstallationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LockInstallationActivity_ViewBinding(final LockInstallationActivity target, View source) {
        this.target = target;
        target.layoutState = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'layoutState'", StateLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // The area text is both a bound field and a click target, so it is found once as a plain
        // View, then cast for the field and kept for the listener.
        View view = Utils.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'onTvAreaClicked'");
        target.tvArea = Utils.castView(view, R.id.tv_area, "field 'tvArea'", TextView.class);
        this.view7f0902b8 = view;
        // The debouncing listener drops extra clicks arriving in quick succession, so a fast
        // double tap reaches onTvAreaClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvAreaClicked();
            }
        });
        target.baseBar = Utils.findRequiredViewAsType(source, R.id.base_bar, "field 'baseBar'", BaseTitleBarView.class);
        View view2 = Utils.findRequiredView(source, R.id.tv_button, "field 'tv_button' and method 'onTvButtonClicked'");
        target.tv_button = Utils.castView(view2, R.id.tv_button, "field 'tv_button'", TextView.class);
        this.view7f0902c4 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvButtonClicked();
            }
        });
        // The search view only gets a click handler; the activity has no field for it.
        View view3 = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        this.view7f09034b = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        LockInstallationActivity target = this.target;
        // A second unbind throws rather than failing on the already nulled view fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.layoutState = null;
        target.refreshLayout = null;
        target.tvArea = null;
        target.baseBar = null;
        target.tv_button = null;
        // Detaching each listener drops the views' hold on the anonymous classes, which capture
        // the activity.
        this.view7f0902b8.setOnClickListener(null);
        this.view7f0902b8 = null;
        this.view7f0902c4.setOnClickListener(null);
        this.view7f0902c4 = null;
        this.view7f09034b.setOnClickListener(null);
        this.view7f09034b = null;
    }
}
