/*
 * Turns a string array into tag views for a TagFlowAdapter: each entry becomes an inflated
 * item_flow view with that text, and tapping it passes the string to an optional OnFlowItemClick.
 * A null array counts as zero tags, and setData swaps the array and calls notifyDataSetChanged.
 */
package com.veltatix.nopowerlock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;

public class MyTagAdapter extends TagFlowAdapter {
    private Context mContext;
    private String[] mSplit;

    public MyTagAdapter(Context context, String[] arr) {
        mContext = context;
        mSplit = arr;
    }

    public void setData(String[] arr) {
        mSplit = arr;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSplit == null ? 0 : mSplit.length;
    }

    @Override
    public Object getItem(int position) {
        return mSplit[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position) {
        // A new view with no parent is inflated on every call, and no view is reused.
        View view = View.inflate(mContext, R.layout.item_flow, null);
        TextView tv = view.findViewById(R.id.tv_title);
        tv.setText(mSplit[position]);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSplit is read when the tap happens, so after setData a tap on an old view reads
                // the new array at the same index.
                if (onFlowItemClick != null) onFlowItemClick.itemFlowClick(mSplit[position]);
            }
        });

        return view;
    }

    private OnFlowItemClick onFlowItemClick;

    public void setOnFlowItemClick(OnFlowItemClick onFlowItemClick) {
        this.onFlowItemClick = onFlowItemClick;
    }

    public interface OnFlowItemClick {
        void itemFlowClick(String str);
    }
}
