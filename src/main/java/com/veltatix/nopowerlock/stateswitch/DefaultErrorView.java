package com.veltatix.nopowerlock.stateswitch;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.veltatix.nopowerlock.R;

/**
 * Error-state view for StateLayout: a plain "加载失败" text.
 */
public class DefaultErrorView extends FrameLayout {

    public DefaultErrorView(Context context) {
        super(context);
        // Inflated into this FrameLayout, so the layout's root becomes its child.
        View.inflate(context, R.layout.default_error_view, this);
    }
}
