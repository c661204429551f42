/*
 * Turns each selected AreaVo into a tag view showing its name and a close icon, for
 * TagFlowAdapter. Taps on the close icon go to the listener set through setOnFlowItemClick, with
 * the item and its index. setData swaps the whole list and calls notifyDataSetChanged so the tags
 * are rebuilt.
 */
package com.veltatix.nopowerlock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.bean.vo.AreaVo;

import java.util.ArrayList;

/**
 * description：已选择空间
 */
public class SpaceTagAdapter extends TagFlowAdapter {
    private Context mContext;
    private ArrayList<AreaVo> vos;
    private OnFlowItemClick onFlowItemClick;

    public SpaceTagAdapter(Context mContext, ArrayList<AreaVo> vos) {
        this.mContext = mContext;
        this.vos = vos;
    }

    public void setData(ArrayList<AreaVo> vos){
        this.vos = vos;
        notifyDataSetChanged();
    }

    public interface OnFlowItemClick {
        void itemFlowDeleteClick(AreaVo vo,int position);
    }

    public void setOnFlowItemClick(OnFlowItemClick onFlowItemClick){
        this.onFlowItemClick = onFlowItemClick;
    }

    @Override
    public int getCount() {
        return vos == null ? 0 : vos.size();
    }

    @Override
    public Object getItem(int i) {
        return vos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i) {
        // A new view is inflated on every call; nothing is recycled.
        View view = View.inflate(mContext, R.layout.item_new_add_space, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        tv_content.setText(vos.get(i).getName());
        // The listener is checked when the icon is clicked, so it may be set after the views are
        // built. The index i is fixed when the view is built.
        iv_close.setOnClickListener(v -> {
            if (onFlowItemClick!=null){
                onFlowItemClick.itemFlowDeleteClick(vos.get(i),i);
            }
        });
        return view;
    }
}
