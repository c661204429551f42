/*
 * List adapter that inflates a row only when no recycled view is given, keeps a HelperViewHolder
 * in the row's tag, and then calls HelpConvert with the holder, position and item on every
 * getView.
 */
package com.veltatix.nopowerlock.adapter.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Generic list adapter: rows are inflated from the first layout id and recycled through a
 * HelperViewHolder; subclasses only fill a row in HelpConvert.
 */
public abstract class HelperAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;
    protected int[] mLayoutIds;

    /**
     * Only layoutIds[0] is ever inflated, so at least one id must be passed or getView throws.
     */
    public HelperAdapter(Context context, List<T> data, int... layoutIds) {
        mContext = context;
        mList = data;
        mLayoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem still needs a non-null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelperViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving the attaching to the list.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutIds[0], parent, false);
            holder = new HelperViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HelperViewHolder) convertView.getTag();
        }
        // Runs for recycled rows too, so HelpConvert must set every view it uses, or the previous
        // item's values stay visible.
        HelpConvert(holder, position, getItem(position));
        return convertView;
    }

    public abstract void HelpConvert(HelperViewHolder holder, int position, T item);
}
