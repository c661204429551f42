/*
 * Binds inspection records to a two-level expandable list: each InspectionDetailVo is a group row
 * showing its 1-based number, "name(code)" and address, and each of its DetailVo entries is a
 * child row for one lock. A child row shows the lock's name, code, type label and model, connector
 * lines that depend on its position, and a status badge plus open and close buttons. Whether those
 * buttons appear depends on totalStatus, isDay, the lock type and the lock's own status. Button
 * taps are passed, with the row's DetailVo, to an optional OnInspectionReasonInterface set through
 * setOnInspectionReasonInterface.
 */
package com.veltatix.nopowerlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.bean.vo.InspectionDetailVo;

import java.util.List;

/**
 * The adapter stores the caller's list reference and indexes into it on every call, so changes the
 * caller makes to that list appear only after notifyDataSetChanged.
 */
public class InspectionDetailAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<InspectionDetailVo> inspectionDetailVos;
    /**
     * A value of 1 hides the open button and disables the abnormal button on every row, whatever
     * isDay is; any other value leaves that choice to isDay.
     */
    private int totalStatus; // 巡检状态
    private boolean isDay; // 为true时开锁按钮显示、异常按钮可点击

    public InspectionDetailAdapter(Context context, List<InspectionDetailVo> vos, int totalStatus,
                                   boolean isDay) {
        this.context = context;
        inspectionDetailVos = vos;
        this.totalStatus = totalStatus;
        this.isDay = isDay;
    }

    @Override
    public int getGroupCount() {
        return inspectionDetailVos == null ? 0 : inspectionDetailVos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose DetailVo list is null reports zero children, so expanding it shows
        // nothing.
        List<InspectionDetailVo.DetailVo> detailVos = inspectionDetailVos.get(groupPosition).getDetailVos();
        return detailVos == null ? 0 : detailVos.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        // Returns only the address string, not the InspectionDetailVo; code that needs the whole
        // record must read it from the list.
        return inspectionDetailVos.get(groupPosition).getAddress();
    }

    @Override
    public InspectionDetailVo.DetailVo getChild(int groupPosition, int childPosition) {
        return inspectionDetailVos.get(groupPosition).getDetailVos().get(childPosition);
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
        // View-holder reuse: the layout is inflated and its views looked up only when no recycled
        // view is passed in, and the holder kept in the tag serves later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_inspection_detail_map_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            groupViewHolder.tv_space_name = convertView.findViewById(R.id.tv_space_name);
            groupViewHolder.tv_space_code = convertView.findViewById(R.id.tv_space_code);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        InspectionDetailVo inspectionDetailVo = inspectionDetailVos.get(groupPosition);
        // The index is 0-based and is shown 1-based, so group 0 reads "1"; the empty-string prefix
        // makes a String, so the int is not taken as a string resource id.
        groupViewHolder.tv_num.setText("" + (groupPosition + 1));
        groupViewHolder.tv_space_name.setText(inspectionDetailVo.getName() + "(" +
                inspectionDetailVo.getCode() + ")");
        groupViewHolder.tv_space_code.setText(inspectionDetailVo.getAddress());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_inspection_detail_map, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tv_lock_name = convertView.findViewById(R.id.tv_lock_name);
            childViewHolder.tv_lock_id = convertView.findViewById(R.id.tv_lock_id);
            childViewHolder.tv_reason = convertView.findViewById(R.id.tv_reason);
            childViewHolder.tv_abnormal = convertView.findViewById(R.id.tv_abnormal);
            childViewHolder.line1 = convertView.findViewById(R.id.line1);
            childViewHolder.line2 = convertView.findViewById(R.id.line2);
            childViewHolder.tv_open = convertView.findViewById(R.id.tv_open);
            childViewHolder.tv_close = convertView.findViewById(R.id.tv_close);
            childViewHolder.tv_lockModel = convertView.findViewById(R.id.tv_lockModel);
            childViewHolder.tv_lockType = convertView.findViewById(R.id.tv_lockType);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        List<InspectionDetailVo.DetailVo> detailVos =
                inspectionDetailVos.get(groupPosition).getDetailVos(); // list长度一定大于0
        // Connector lines link consecutive children. With three children, position 0 shows only
        // line2, position 1 shows both and position 2 (the last) shows only line1; a lone child
        // shows neither.
        if (detailVos.size() == 1) {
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

        InspectionDetailVo.DetailVo vo = detailVos.get(childPosition);
        childViewHolder.tv_lock_name.setText(vo.getName());
        childViewHolder.tv_lock_id.setText(vo.getCode());
        // 关锁按钮只对OTG锁显示
        childViewHolder.tv_close.setVisibility(View.GONE);
        // Codes 2 to 9 each have their own label; any other code, such as 0 or 1, falls to the
        // default label.
        switch (vo.getLockType()) {
            case 2:
                childViewHolder.tv_lockType.setText("蓝牙锁");
                break;
            case 3:
                childViewHolder.tv_lockType.setText("NFC锁");
                break;
            case 4:
                childViewHolder.tv_lockType.setText("OTG锁");
                childViewHolder.tv_close.setVisibility(View.VISIBLE);
                break;
            case 5:
                childViewHolder.tv_lockType.setText("联网机房锁");
                break;
            case 6:
                childViewHolder.tv_lockType.setText("联网机柜锁");
                break;
            case 7:
                childViewHolder.tv_lockType.setText("蓝牙钥匙蓝牙锁");
                break;
            case 8:
                childViewHolder.tv_lockType.setText("智能锁");
                break;
            case 9:
                childViewHolder.tv_lockType.setText("人脸面板机");
                break;
            default:
                childViewHolder.tv_lockType.setText("蓝牙钥匙锁");
                break;
        }
        // The empty-string prefix turns the model value into text, so a numeric model is displayed
        // and not treated as a resource id.
        childViewHolder.tv_lockModel.setText("" + vo.getLockModel());

        // 根据巡检状态设置按钮是否显示
        final int status = vo.getStatus(); // 巡检结果
        // Both views are set in every branch so a recycled row never keeps a previous row's state:
        // when totalStatus is 1, or isDay is false, the open button is hidden and the abnormal
        // button disabled; otherwise the open button is shown and the abnormal button enabled.
        if (totalStatus == 1) {
            childViewHolder.tv_open.setVisibility(View.GONE);
            childViewHolder.tv_abnormal.setEnabled(false);
        } else {
            if (isDay) {
                childViewHolder.tv_open.setVisibility(View.VISIBLE);
                childViewHolder.tv_abnormal.setEnabled(true);
            } else {
                childViewHolder.tv_open.setVisibility(View.GONE);
                childViewHolder.tv_abnormal.setEnabled(false);
            }
        }

        // 根据该锁的状态进行设置
        switch (status) {
            case 1:
                childViewHolder.tv_reason.setVisibility(View.GONE);
                childViewHolder.tv_abnormal.setText("正常");
                childViewHolder.tv_abnormal.setTextColor(context.getResources().getColor(R.color.blue_submit));
                childViewHolder.tv_abnormal.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getResources().getDrawable(R.mipmap.item_inspection_detail_blue_down),
                        null);
                childViewHolder.tv_abnormal.setVisibility(View.VISIBLE);
                break;
            case 2:
                childViewHolder.tv_reason.setText(vo.getReason());
                childViewHolder.tv_reason.setVisibility(View.VISIBLE);
                childViewHolder.tv_abnormal.setText("异常");
                childViewHolder.tv_abnormal.setTextColor(context.getResources().getColor(R.color.red_50));
                childViewHolder.tv_abnormal.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getResources().getDrawable(R.mipmap.item_inspection_detail_red_down),
                        null);
                childViewHolder.tv_abnormal.setVisibility(View.VISIBLE);
                break;
            default:
                childViewHolder.tv_reason.setVisibility(View.GONE);
                childViewHolder.tv_abnormal.setVisibility(View.GONE);
                break;
        }

        // Listeners are set again on every bind so a recycled row reports this row's vo and the
        // status read above, not the lock it was first created for; until a listener is set, taps
        // do nothing.
        childViewHolder.tv_abnormal.setOnClickListener(v -> {
            if (reasonInterface != null) reasonInterface.abnormalReason(vo, status);
        });

        childViewHolder.tv_open.setOnClickListener(v -> {
            if (reasonInterface != null) reasonInterface.openLock(vo);
        });

        childViewHolder.tv_close.setOnClickListener(v -> {
            if (reasonInterface != null) reasonInterface.closeLock(vo);
        });

        return convertView;
    }

    static class GroupViewHolder {
        TextView tv_num;
        TextView tv_space_name;
        TextView tv_space_code;
    }

    static class ChildViewHolder {
        TextView tv_lock_name;
        TextView tv_lock_id;
        TextView tv_reason;
        TextView tv_abnormal;
        View line1;
        View line2;
        TextView tv_open;
        TextView tv_close;
        TextView tv_lockModel;
        TextView tv_lockType;
    }

    /**
     * Stays null until setOnInspectionReasonInterface is called, which is why every click handler
     * checks it first.
     */
    private OnInspectionReasonInterface reasonInterface;

    public void setOnInspectionReasonInterface(OnInspectionReasonInterface reasonInterface) {
        this.reasonInterface = reasonInterface;
    }

    /**
     * Each callback gets the DetailVo of the row that was tapped; abnormalReason also gets that
     * lock's status as it was at bind time.
     */
    public interface OnInspectionReasonInterface {
        void abnormalReason(InspectionDetailVo.DetailVo vo, int status);

        void openLock(InspectionDetailVo.DetailVo vo);

        void closeLock(InspectionDetailVo.DetailVo vo);
    }
}
