/*
 * ButterKnife binder for AboutUsActivity. The constructor looks up the two version TextViews and
 * the update row, storing the labels on the activity and wiring the row's click to
 * onLlUpdateClicked. unbind reverses all of it, and it may be called only once.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

/**
 * Binds the two version labels and sends taps on the update row to onLlUpdateClicked.
 */
public class AboutUsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private AboutUsActivity target;

    /**
     * Kept so unbind can detach the click listener it set.
     */
    private View llUpdateView;

    @UiThread
    public AboutUsActivity_ViewBinding(AboutUsActivity target) {
        // When no root view is given, the window's decor view is searched, so this constructor
        // must run after the activity's content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutUsActivity_ViewBinding(final AboutUsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or of the wrong type. The quoted
        // text names the field in that error message.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.tvNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'tvNewVersion'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_update, "method 'onLlUpdateClicked'");
        llUpdateView = view;
        // DebouncingOnClickListener collapses rapid repeated taps into a single call to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLlUpdateClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AboutUsActivity target = this.target;
        // A second call to unbind throws instead of failing later on null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersion = null;
        target.tvNewVersion = null;

        // The listener is removed so the view no longer holds a reference to the activity.
        llUpdateView.setOnClickListener(null);
        llUpdateView = null;
    }
}
