/*
 * Fills a FrameLayout with an inflated layout and can overwrite the text of that layout. The two
 * shorter constructors chain to the three-argument one, which inflates and then searches the tree
 * depth-first for the TextView to set.
 */
package com.veltatix.nopowerlock.stateswitch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;

/**
 * Empty-state view for StateLayout. It inflates the given layout (a plain "暂无数据" layout by
 * default); a message, when given, goes into the layout's first TextView.
 */
public class DefaultEmptyView extends FrameLayout {

    public DefaultEmptyView(Context context) {
        this(context, R.layout.default_empty_view);
    }

    public DefaultEmptyView(Context context, int layout) {
        this(context, layout, null);
    }

    public DefaultEmptyView(Context context, int layout, String message) {
        super(context);
        // Passing this as the root attaches the inflated layout directly inside the frame.
        View.inflate(context, layout, this);
        // A null message keeps whatever text the layout defines.
        if (message != null) {
            TextView tv = findTextView(this);
            // If the layout contains no TextView, the message is silently ignored.
            if (tv != null) {
                tv.setText(message);
            }
        }
    }

    /**
     * Pre-order depth-first search that returns the first TextView found, which can be the view
     * itself. For example, in a frame holding [ImageView, LinearLayout[TextView]], it returns the
     * nested TextView. Subclasses of TextView also match.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView tv = findTextView(group.getChildAt(i));
                if (tv != null) {
                    return tv;
                }
            }
        }
        return null;
    }
}
