package com.veltatix.nopowerlock.stateswitch;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.veltatix.nopowerlock.R;

/**
 * Loading-state view for StateLayout: a spinner with "加载中".
 */
public class DefaultIngView extends FrameLayout {

    public DefaultIngView(Context context) {
        super(context);
        // Inflated into this FrameLayout, so the layout's root becomes its child.
        View.inflate(context, R.layout.default_ing_view, this);
    }
}
