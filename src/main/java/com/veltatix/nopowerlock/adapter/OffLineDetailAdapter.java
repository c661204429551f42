/*
 * Shows offline-key spaces as groups and their locks as children for viewing. A child row shows
 * the lock's name, model and code, with connector lines set by its position. Only group rows carry
 * a check icon, and it shows only in manage mode. Tapping that icon flips only the group's own
 * flag and leaves its locks unchanged, unlike OffLineAdapter. setManage switches the mode and
 * calls notifyDataSetChanged, so each group row is bound again with the icon shown or hidden.
 */
package com.veltatix.nopowerlock.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.bean.vo.space.OfflineKeyVo;

import java.util.List;

public class OffLineDetailAdapter extends BaseExpandableListAdapter {
    private List<OfflineKeyVo> offlineKeyVoList;
    /**
     * Starts false, so group check icons stay hidden until setManage(true) is called.
     */
    private boolean isManage = false; // 是否是管理状态

    public OffLineDetailAdapter(List<OfflineKeyVo> offlineKeyVoList) {
        this.offlineKeyVoList = offlineKeyVoList;
    }

    @Override
    public int getGroupCount() {
        return offlineKeyVoList == null ? 0 : offlineKeyVoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null lock list counts as zero children.
        List<OfflineKeyVo.LockVo> vos = offlineKeyVoList.get(groupPosition).getList();
        return vos == null ? 0 : vos.size();
    }

    /**
     * Returns the lock list rather than the OfflineKeyVo itself.
     */
    @Override
    public List<OfflineKeyVo.LockVo> getGroup(int groupPosition) {
        return offlineKeyVoList.get(groupPosition).getList();
    }

    @Override
    public OfflineKeyVo.LockVo getChild(int groupPosition, int childPosition) {
        return offlineKeyVoList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_offline_key_detail_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tv_space_name = convertView.findViewById(R.id.tv_space_name);
            groupViewHolder.iv_expand = convertView.findViewById(R.id.iv_expand);
            groupViewHolder.iv_select = convertView.findViewById(R.id.iv_select);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        OfflineKeyVo vo = offlineKeyVoList.get(groupPosition);
        groupViewHolder.tv_space_name.setText(vo.getSpaceName());
        groupViewHolder.iv_select.setImageResource(vo.isCheck() ? R.mipmap.download_offline_key_selected :
                R.mipmap.download_offline_key_unselected);

        groupViewHolder.iv_select.setOnClickListener(v -> {
            // Only the group flag changes; the children's flags are not changed here.
            vo.setCheck(!vo.isCheck());
            notifyDataSetChanged();
        });

        // Set on every bind so recycled rows follow the current mode; a GONE icon takes no taps,
        // so its listener cannot fire outside manage mode.
        groupViewHolder.iv_select.setVisibility(isManage ? View.VISIBLE : View.GONE);

        if (isExpanded) {
            groupViewHolder.iv_expand.setImageResource(R.mipmap.personnel_manage_down);
        } else {
            groupViewHolder.iv_expand.setImageResource(R.mipmap.personnel_manage_up);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_offline_key_detail_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tv_lock_name = convertView.findViewById(R.id.tv_lock_name);
            childViewHolder.tv_lock_id = convertView.findViewById(R.id.tv_lock_id);
            childViewHolder.tv_model = convertView.findViewById(R.id.tv_model);
            childViewHolder.line1 = convertView.findViewById(R.id.line1);
            childViewHolder.line2 = convertView.findViewById(R.id.line2);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        List<OfflineKeyVo.LockVo> lockVos = offlineKeyVoList.get(groupPosition).getList(); // list长度一定大于0
        // With two locks, position 0 shows only line2 and position 1 (the last) shows only line1;
        // a single lock shows neither.
        if (lockVos.size() == 1) {
            childViewHolder.line1.setVisibility(View.INVISIBLE);
            childViewHolder.line2.setVisibility(View.INVISIBLE);
        } else if (childPosition == 0) {
            childViewHolder.line1.setVisibility(View.INVISIBLE);
            childViewHolder.line2.setVisibility(View.VISIBLE);
        } else if (isLastChild) {
            childViewHolder.line1.setVisibility(View.VISIBLE);
            childViewHolder.line2.setVisibility(View.INVISIBLE);
        } else {
            childViewHolder.line1.setVisibility(View.VISIBLE);
            childViewHolder.line2.setVisibility(View.VISIBLE);
        }

        OfflineKeyVo.LockVo vo = lockVos.get(childPosition);
        childViewHolder.tv_lock_name.setText(vo.getLockName());
        childViewHolder.tv_model.setText(vo.getLockModel());
        childViewHolder.tv_lock_id.setText(vo.getLockCode());

        return convertView;
    }

    static class GroupViewHolder {
        TextView tv_space_name;
        ImageView iv_expand;
        ImageView iv_select;
    }

    static class ChildViewHolder {
        TextView tv_lock_name;
        TextView tv_lock_id;
        TextView tv_model;
        View line1;
        View line2;
    }

    /**
     * The notify makes the group rows bind again and apply the new visibility of the check icon.
     */
    public void setManage(boolean manage) {
        isManage = manage;
        notifyDataSetChanged();
    }
}
