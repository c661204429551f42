/*
 * Connects SystemDescriptionActivity to its layout. The constructor looks up the three status
 * TextViews and the three clickable rows under a root view. It keeps the rows and gives each a
 * debouncing listener that forwards to its handler in the activity. unbind reverses this by
 * nulling the activity's fields and detaching the listeners, and it can succeed only once.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class SystemDescriptionActivity_ViewBinding implements Unbinder {
    private SystemDescriptionActivity target;

    private View cl1View;
    private View cl2View;
    private View cl3View;

    @UiThread
    public SystemDescriptionActivity_ViewBinding(SystemDescriptionActivity target) {
        // With no root given, lookups start at the window's decor view, so the activity's content
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SystemDescriptionActivity_ViewBinding(final SystemDescriptionActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is missing or the view is not
        // a TextView.
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
        target.tv_camera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'tv_camera'", TextView.class);
        target.tv_camera_content = Utils.findRequiredViewAsType(source, R.id.tv_camera_content, "field 'tv_camera_content'", TextView.class);
        View view;
        // Each row view is kept in a field so unbind can remove its listener later.
        view = Utils.findRequiredView(source, R.id.cl_1, "method 'onLocationSettingClicked'");
        cl1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationSettingClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_2, "method 'onCameraSettingClicked'");
        cl2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCameraSettingClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_3, "method 'onStorageSettingClicked'");
        cl3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStorageSettingClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SystemDescriptionActivity target = this.target;
        // Clearing target before anything else makes a second call throw here instead of touching
        // fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_address = null;
        target.tv_camera = null;
        target.tv_camera_content = null;

        cl1View.setOnClickListener(null);
        cl1View = null;
        cl2View.setOnClickListener(null);
        cl2View = null;
        cl3View.setOnClickListener(null);
        cl3View = null;
    }
}
