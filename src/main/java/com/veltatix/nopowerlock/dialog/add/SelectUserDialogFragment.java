/*
 * Shows a bottom-anchored two-column picker. The first list holds the SelectUserVo groups from
 * setData, the second holds the members of whichever group is selected, and confirm returns the
 * chosen member to an OnSelectUserInterface. The selection lives in two indexes, selectOffice and
 * selectPerson; tapping a row updates its index and refreshes the adapter so the highlight moves.
 * memberVos is the person adapter's backing list and is refilled in place whenever the group
 * changes. setData has to run before the view is created, and resetData only after, since
 * resetData uses both adapters.
 */
package com.veltatix.nopowerlock.dialog.add;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.bean.vo.add.SelectUserVo;
import com.veltatix.nopowerlock.dialog.BaseDialogFragment;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectUserDialogFragment extends BaseDialogFragment {

    private List<SelectUserVo> data;
    private ListView list_office;
    private ListView list_person;
    private HelperAdapter officeAdapter;
    private HelperAdapter personAdapter;
    /**
     * This list is shared with personAdapter, so it is cleared and refilled rather than replaced;
     * the adapter would not see a new list object.
     */
    private List<SelectUserVo.MemberVo> memberVos = new ArrayList<>();
    private int selectOffice = 0;
    private int selectPerson = 0;
    protected Window window;
    private OnSelectUserInterface onSelectUserInterface;

    /**
     * Both indexes are reset to 0 so the first group and its first member start highlighted. The
     * list is read in onViewCreated, so it must be non-null and non-empty by then.
     */
    public void setData(List<SelectUserVo> data) {
        this.data = data;
        selectOffice = 0;
        selectPerson = 0;
    }

    /**
     * This requires onViewCreated to have built both adapters; the redraw then re-runs HelpConvert
     * with both indexes at 0.
     */
    public void resetData() {
        selectOffice = 0;
        selectPerson = 0;
        officeAdapter.notifyDataSetChanged();
        personAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_select_user, container, false);
        list_office = (ListView) fd(R.id.list_office);
        list_person = (ListView) fd(R.id.list_person);
        TextView tv_sure = (TextView) fd(R.id.tv_sure);
        tv_sure.setOnClickListener(view -> {
            // The member is looked up in data by selectOffice rather than in memberVos. A null or
            // empty member list shows a toast and keeps the dialog open.
            List<SelectUserVo.MemberVo> members = data.get(selectOffice).getMembers();
            if (members == null || members.size() == 0) {
                ToastUtil.show("请选择用户");
            } else {
                // selectPerson is reset to 0 on every group change, so confirming without tapping
                // a person returns that group's first member.
                SelectUserVo.MemberVo memberVo = members.get(selectPerson);
                if (onSelectUserInterface != null) {
                    onSelectUserInterface.onSureSelect(memberVo);
                }
                dismiss();
            }
        });
        TextView tv_cancel = (TextView) fd(R.id.tv_cancel);
        tv_cancel.setOnClickListener(view -> {
            dismiss();
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The person list starts with the first group's members because selectOffice starts at 0.
        memberVos.clear();
        // An office whose members are null leaves the person list empty here and at the refill on
        // item click. An empty member list is only caught when confirm is tapped.
        if (data.get(0).getMembers() != null) memberVos.addAll(data.get(0).getMembers());
        officeAdapter = new HelperAdapter<SelectUserVo>(getContext(), data, new int[]{R.layout.item_dialog_approval}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, SelectUserVo item) {
                holder.setText(R.id.tv_name,item.getName());
                // Every row is repainted on notifyDataSetChanged, so comparing position with
                // selectOffice is what moves the blue highlight to the tapped group.
                if (selectOffice == position) holder.setTextColorRes(R.id.tv_name, R.color.blue_submit);
                else holder.setTextColorRes(R.id.tv_name, R.color.black_333);
            }
        };
        list_office.setAdapter(officeAdapter);
        list_office.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // For example, tapping the third group sets selectOffice to 2, reloads memberVos
                // with that group's members and sets selectPerson to 0, so both lists redraw with
                // their new highlights.
                selectOffice = position;
                officeAdapter.notifyDataSetChanged();
                memberVos.clear();
                if (data.get(position).getMembers() != null) memberVos.addAll(data.get(position).getMembers());
                selectPerson = 0;
                personAdapter.notifyDataSetChanged();
            }
        });
        personAdapter = new HelperAdapter<SelectUserVo.MemberVo>(getContext(), memberVos, new int[]{R.layout.item_dialog_approval}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, SelectUserVo.MemberVo item) {
                holder.setText(R.id.tv_name,item.getName());
                if (selectPerson == position) holder.setTextColorRes(R.id.tv_name, R.color.blue_submit);
                else holder.setTextColorRes(R.id.tv_name, R.color.black_333);
            }
        };
        list_person.setAdapter(personAdapter);
        list_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectPerson = position;
                personAdapter.notifyDataSetChanged();
            }
        });
        // 设置不可以点击空白区域消失
        Dialog dialog = getDialog();
        if (null != dialog){
            if (dialog.getWindow() != null){
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            // Outside taps and the back key are both blocked, which leaves confirm and cancel as
            // the only ways to close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    /**
     * Without a listener, confirm still dismisses the dialog but reports nothing.
     */
    public void setOnSelectUserInterface(OnSelectUserInterface onSelectUserInterface) {
        this.onSelectUserInterface = onSelectUserInterface;
    }

    /**
     * 对话框的布局初始化
     */
    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
        }
        if(window != null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The window is anchored to the bottom edge at full screen width.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // A remove of this fragment is committed before show adds it again. Any exception from
            // either step is printed and swallowed, so a failed show leaves no dialog and raises
            // no error to the caller.
            fragmentManager.beginTransaction().remove(this).commit();
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * 确认选择用户的回调
     *
     */
    public interface OnSelectUserInterface {
        public void onSureSelect(SelectUserVo.MemberVo memberVo);
    }
}
