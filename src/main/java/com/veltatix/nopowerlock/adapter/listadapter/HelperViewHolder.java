/*
 * Row view cache: getView finds a child by id once with findViewById and keeps it in a
 * SparseArray, and each setter goes through that lookup.
 */
package com.veltatix.nopowerlock.adapter.listadapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row of a HelperAdapter and caches its views by id.
 */
public class HelperViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public HelperViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * A missing id yields null, which is stored, so the lookup is repeated on each call and the
     * setters throw NullPointerException. The cast is unchecked, so a view of the wrong type fails
     * with ClassCastException only where the result is assigned.
     */
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setTextColorRes(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        // colorRes must be a colour resource id, not a colour value; it is resolved to an ARGB int
        // before use.
        tv.setTextColor(convertView.getContext().getResources().getColor(colorRes));
    }

    public void setVisible(int viewId, boolean visible) {
        // false maps to GONE rather than INVISIBLE, so the hidden view gives up its space in the
        // layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** visibility is View.VISIBLE, INVISIBLE or GONE. */
    public void setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    /**
     * Callers pass drawable resources, so this sets a background resource, not a colour.
     */
    public void setBackgroundColorRes(int viewId, int res) {
        getView(viewId).setBackgroundResource(res);
    }

    public void setBackground(int viewId, Drawable drawable) {
        getView(viewId).setBackground(drawable);
    }
}
