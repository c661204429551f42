/*
 * Shows offline-key spaces as groups and their locks as children, each with a check icon, and
 * keeps the check flags of groups and children in step inside the OfflineKeyVo objects. Tapping a
 * group gives all of its locks the group's new state. Tapping a lock flips that lock and then sets
 * the group flag to "every lock checked". Each tap ends with notifyDataSetChanged, so all visible
 * icons are redrawn from the flags. The selections live in the passed-in objects, not in the
 * adapter.
 */
package com.veltatix.nopowerlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.bean.vo.space.OfflineKeyVo;

import java.util.List;

public class OffLineAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<OfflineKeyVo> offlineKeyVoList;

    public OffLineAdapter(Context context, List<OfflineKeyVo> offlineKeyVoList) {
        this.context = context;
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
     * Returns the group's lock list, not the OfflineKeyVo, so the space name and the group flag
     * are not available from here.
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
        // The layout is inflated only when no recycled view is given; otherwise the cached holder
        // is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_offline_key_group, parent, false);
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
        // The icon is chosen from the flag on every bind, so recycled rows and rows refreshed by
        // notify always show the current state.
        groupViewHolder.iv_select.setImageResource(vo.isCheck() ? R.mipmap.download_offline_key_selected :
                R.mipmap.download_offline_key_unselected);

        // Toggling a group copies the new state to all its children. A null list is skipped,
        // just as getChildrenCount treats null as empty.
        groupViewHolder.iv_select.setOnClickListener(v -> {
            if (vo.isCheck()) {
                vo.setCheck(false);
                List<OfflineKeyVo.LockVo> list = vo.getList();
                if (list != null) for (OfflineKeyVo.LockVo lockVo : list) {
                    lockVo.setCheck(false);
                }
            } else {
                vo.setCheck(true);
                List<OfflineKeyVo.LockVo> list = vo.getList();
                if (list != null) for (OfflineKeyVo.LockVo lockVo : list) {
                    lockVo.setCheck(true);
                }
            }
            notifyDataSetChanged();
        });

        // The arrow points down while the group is expanded and up while it is collapsed.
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
                    R.layout.item_offline_key_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tv_lock_name = convertView.findViewById(R.id.tv_lock_name);
            childViewHolder.tv_lock_id = convertView.findViewById(R.id.tv_lock_id);
            childViewHolder.tv_lock_model = convertView.findViewById(R.id.tv_lock_model);
            childViewHolder.iv_select = convertView.findViewById(R.id.iv_select);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // This same list is captured by the click handler below, which re-checks it to derive the
        // group flag.
        List<OfflineKeyVo.LockVo> lockVos = offlineKeyVoList.get(groupPosition).getList(); // list长度一定大于0
        OfflineKeyVo.LockVo vo = lockVos.get(childPosition);
        childViewHolder.tv_lock_name.setText(vo.getLockName());
        childViewHolder.tv_lock_model.setText(vo.getLockModel());
        childViewHolder.tv_lock_id.setText(vo.getLockCode());
        childViewHolder.iv_select.setImageResource(vo.isCheck() ? R.mipmap.download_offline_key_selected :
                R.mipmap.download_offline_key_unselected);

        childViewHolder.iv_select.setOnClickListener(v -> {
            // Example: a group has locks A and B checked and C unchecked. Tapping C makes all
            // three checked, so the group becomes checked; tapping B afterwards unchecks B, so the
            // group becomes unchecked.
            vo.setCheck(!vo.isCheck());

            // 判断该组里面的子控件是否全部选中了
            boolean isCheck = true;
            for (OfflineKeyVo.LockVo lockVo : lockVos) {
                if (!lockVo.isCheck()) {
                    isCheck = false;
                    break;
                }
            }
            offlineKeyVoList.get(groupPosition).setCheck(isCheck);

            // The notify also redraws the group row, whose flag may have just changed.
            notifyDataSetChanged();
        });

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
        TextView tv_lock_model;
        ImageView iv_select;
    }
}
