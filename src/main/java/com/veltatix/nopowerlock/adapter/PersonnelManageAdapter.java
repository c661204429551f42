/*
 * Shows departments as groups and their staff as children in an expandable list, reading both from
 * the OfficeVo list passed to the constructor. Group rows show the department name, a count and an
 * expand arrow. Child rows show an avatar or short name, a role badge, the phone, space and key
 * counts, and two tappable areas that open other screens through ARouter with the person's id,
 * name and department. Both row kinds reuse recycled views through holder objects kept in the view
 * tag, so each bind must reset every field that differs between people.
 */
package com.veltatix.nopowerlock.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.bean.vo.PersonnelManageVo;
import com.veltatix.nopowerlock.utils.GlideUtils;
import com.veltatix.nopowerlock.utils.StaffPermissionUtils;

import java.util.List;

public class PersonnelManageAdapter extends BaseExpandableListAdapter {
    private List<PersonnelManageVo.OfficeVo> officeVoList;

    public PersonnelManageAdapter(List<PersonnelManageVo.OfficeVo> officeVoList) {
        this.officeVoList = officeVoList;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return officeVoList == null ? 0 : officeVoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 返回指定部门下员工的数量
        return officeVoList.get(groupPosition).getPersonVos() == null ? 0 : officeVoList.get(groupPosition).getPersonVos().size();
    }

    @Override
    public PersonnelManageVo.OfficeVo getGroup(int groupPosition) {
        // 返回指定部门的对象
        return officeVoList.get(groupPosition);
    }

    @Override
    public PersonnelManageVo.PersonVo getChild(int groupPosition, int childPosition) {
        // 返回指定部门下指定员工的对象
        return officeVoList.get(groupPosition).getPersonVos().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // 返回部门的ID
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // 返回部门下员工的ID
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 返回部门显示View对象
        GroupViewHolder viewHolder;
        // Views are looked up once, when a row is inflated, and kept in the holder stored as the
        // tag; a recycled row reads them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personnel_manage_group, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.tv_name =  convertView.findViewById(R.id.tv_name);
            viewHolder.tv_num =  convertView.findViewById(R.id.tv_num);
            viewHolder.iv_expand =  convertView.findViewById(R.id.iv_expand);
            viewHolder.root =  convertView.findViewById(R.id.root);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(officeVoList.get(groupPosition).getName());
        viewHolder.tv_num.setText(officeVoList.get(groupPosition).getNum()+"");
        // A count of -1 hides the inner root layout, while any other count, including 0, shows it.
        // Both branches set visibility because a recycled row keeps whatever state it was last
        // given.
        if (officeVoList.get(groupPosition).getNum()==-1){
            viewHolder.root.setVisibility(View.GONE);
        }else {
            viewHolder.root.setVisibility(View.VISIBLE);
        }
        // An expanded group shows the down icon and a collapsed one shows the up icon.
        if (isExpanded) {
            viewHolder.iv_expand.setImageResource(R.mipmap.personnel_manage_down);
        } else {
            viewHolder.iv_expand.setImageResource(R.mipmap.personnel_manage_up);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 返回员工显示View对象
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personnel_manage_child, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.iv_header =  convertView.findViewById(R.id.iv_header);
            viewHolder.tv_userName =  convertView.findViewById(R.id.tv_userName);
            viewHolder.tv_name =  convertView.findViewById(R.id.tv_name);
            viewHolder.tv_phone =  convertView.findViewById(R.id.tv_phone);
            viewHolder.tv_office_manage =  convertView.findViewById(R.id.tv_office_manage);
            viewHolder.tv_key =  convertView.findViewById(R.id.tv_key);
            viewHolder.tv_space =  convertView.findViewById(R.id.tv_space);
            viewHolder.tv_space_num =  convertView.findViewById(R.id.tv_space_num);
            viewHolder.tv_key_num =  convertView.findViewById(R.id.tv_key_num);
            viewHolder.cl_space =  convertView.findViewById(R.id.cl_space);
            viewHolder.cl_key =  convertView.findViewById(R.id.cl_key);
            viewHolder.cl_item_space =  convertView.findViewById(R.id.cl_item_space);
            viewHolder.cl_item_key =  convertView.findViewById(R.id.cl_item_key);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // This personVo is also captured by the two click listeners set below.
        PersonnelManageVo.PersonVo personVo = officeVoList.get(groupPosition).getPersonVos().get(childPosition);
        String userName = personVo.getUserName();
        viewHolder.tv_name.setText(userName);
        String avatar = personVo.getAvatar();
        // Without an avatar, the default head image is shown with a short name over it: "无" for a
        // null or empty name, the name itself if it is one character, otherwise its last two
        // characters.
        if (TextUtils.isEmpty(avatar)) {
            viewHolder.iv_header.setImageResource(R.mipmap.mine_head);
            if (TextUtils.isEmpty(userName)) {
                viewHolder.tv_userName.setText("无");
            } else {
                if (userName.length() <= 1) {
                    viewHolder.tv_userName.setText(userName);
                } else {
                    // For example, "abc" has length 3, so substring(1, 3) gives "bc".
                    String s = userName.substring(userName.length() - 2, userName.length());
                    viewHolder.tv_userName.setText(s);
                }
            }
        } else {
            // With an avatar, the initials text is emptied, so a recycled row shows nothing of the
            // previous person.
            viewHolder.tv_userName.setText("");
            GlideUtils.getInstance().GlideView(viewHolder.iv_header,avatar);
        }

        // Both action areas appear only when the current user is an app user and this person is
        // modifiable; otherwise they are removed from layout.
        viewHolder.cl_space.setVisibility(StaffPermissionUtils.getInst().isAppUser()&&personVo.isModifiable() ? View.VISIBLE : View.GONE);
        viewHolder.cl_key.setVisibility(StaffPermissionUtils.getInst().isAppUser()&&personVo.isModifiable() ? View.VISIBLE : View.GONE);
        boolean masterAccount = personVo.isMasterAccount();
        boolean officeManage = personVo.isOfficeManage();
        // The master-account badge takes precedence and shows even if officeManage is also true;
        // otherwise the supervisor text is shown only when officeManage is set.
        if (masterAccount){
            viewHolder.tv_office_manage.setText("主账号");
            viewHolder.tv_office_manage.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_office_manage.setText("主管");
            viewHolder.tv_office_manage.setVisibility(officeManage ? View.VISIBLE : View.GONE);
        }
        viewHolder.tv_phone.setText(personVo.getPhone());

        // A space count of 0 hides the count row and shows the tv_space label instead;
        // tv_space_num is not updated then, since it stays hidden.
        if (personVo.getSpaceNum() == 0) {
            viewHolder.cl_item_space.setVisibility(View.GONE);
            viewHolder.tv_space.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cl_item_space.setVisibility(View.VISIBLE);
            viewHolder.tv_space.setVisibility(View.GONE);
            viewHolder.tv_space_num.setText(personVo.getSpaceNum()+"");
        }

        // Keys follow the same rule: 0 shows the tv_key label, any other value shows the count
        // row.
        if (personVo.getKeyNum() == 0) {
            viewHolder.cl_item_key.setVisibility(View.GONE);
            viewHolder.tv_key.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cl_item_key.setVisibility(View.VISIBLE);
            viewHolder.tv_key.setVisibility(View.GONE);
            viewHolder.tv_key_num.setText(personVo.getKeyNum()+"");
        }

        // The listener is replaced on every bind, so a recycled row never routes with the previous
        // person's data; the department name is read from the list at click time.
        viewHolder.cl_space.setOnClickListener(v -> {
            ARouter.getInstance()
                    .build("/author/space/flag")
                    .withString("UserId", personVo.getUserId())
                    .withString("Name", personVo.getUserName())
                    .withString("Office", officeVoList.get(groupPosition).getName())
                    .navigation();
        });

        // Same extras as the space area, but routed to the key screen.
        viewHolder.cl_key.setOnClickListener(v -> {
            ARouter.getInstance()
                    .build("/author/key/flag")
                    .withString("UserId", personVo.getUserId())
                    .withString("Name", personVo.getUserName())
                    .withString("Office", officeVoList.get(groupPosition).getName())
                    .navigation();
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the group row's views so getGroupView avoids repeated findViewById calls.
     */
    static class GroupViewHolder {
        TextView tv_name;
        TextView tv_num;
        ImageView iv_expand;
        LinearLayout root;
    }

    /**
     * Holds the child row's views; cl_space and cl_key are the tappable areas, and cl_item_space
     * and cl_item_key are the count rows toggled against tv_space and tv_key.
     */
    static class ChildViewHolder {
        ImageView iv_header;
        TextView tv_userName;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_office_manage;
        TextView tv_space;
        TextView tv_space_num;
        TextView tv_key;
        TextView tv_key_num;
        ConstraintLayout cl_space;
        ConstraintLayout cl_key;
        ConstraintLayout cl_item_space;
        ConstraintLayout cl_item_key;

    }
}
