/*
 * Connects OfflineKeyActivity to its layout. The tab layout and pager are stored in the activity's
 * fields. The three download buttons have no fields; they get debounced click listeners that call
 * the matching handlers. The views with listeners are kept here so unbind() can detach them.
 * unbind() also clears the two fields and throws if called a second time.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.veltatix.nopowerlock.R;

/**
 * Binds the tab layout and pager and sends taps on the three download buttons to their handlers.
 */
public class OfflineKeyActivity_ViewBinding implements Unbinder {
    private OfflineKeyActivity target;

    private View tvDownloadKeyView;
    private View tvDownloadAuthView;
    private View tvDownloadSpaceView;

    @UiThread
    public OfflineKeyActivity_ViewBinding(OfflineKeyActivity target) {
        // Searches the window's decor view, so the content must be set first; a missing id throws,
        // naming the field or method in the message.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OfflineKeyActivity_ViewBinding(final OfflineKeyActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
        View view;
        // Held only in the local variable and the binding's own field, since the activity declares
        // no field for this button.
        view = Utils.findRequiredView(source, R.id.tv_download_key, "method 'onTvDownloadKeyClicked'");
        tvDownloadKeyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvDownloadKeyClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_download_auth, "method 'onTvDownloadAuthClicked'");
        tvDownloadAuthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvDownloadAuthClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_download_space, "method 'onTvDownloadSpaceClicked'");
        tvDownloadSpaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvDownloadSpaceClicked();
            }
        });
    }

    @Override
    public void unbind() {
        OfflineKeyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;

        // Detaching the listeners drops their captured reference to the activity.
        tvDownloadKeyView.setOnClickListener(null);
        tvDownloadKeyView = null;
        tvDownloadAuthView.setOnClickListener(null);
        tvDownloadAuthView = null;
        tvDownloadSpaceView.setOnClickListener(null);
        tvDownloadSpaceView = null;
    }
}
