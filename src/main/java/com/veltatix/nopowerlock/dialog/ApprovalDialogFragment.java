/*
 * Shows a bottom-anchored, two-column picker. The left list holds the offices passed to setData,
 * and the right list holds the members of the selected office. Both adapters colour the row at
 * selectOffice or selectPerson. The confirm button hands
 * data.get(selectOffice).getMembers().get(selectPerson) to the OnSureInterface and then dismisses.
 * setData must be given a non-empty list before the view is created, because onViewCreated reads
 * its first office.
 */
package com.veltatix.nopowerlock.dialog;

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

import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.bean.vo.ApprovalPersonVo;

import java.util.ArrayList;
import java.util.List;

public class ApprovalDialogFragment extends BaseDialogFragment {
    /**
     * Offices from setData, read by index on every office tap and confirm tap, so the list must
     * stay non-empty while the dialog is up.
     */
    private List<ApprovalPersonVo> data;
    /**
     * Backing list of personAdapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps the same instance.
     */
    private List<ApprovalPersonVo.PersonVo> personVoList = new ArrayList<>();
    private ListView list_office;
    private ListView list_person;
    private TextView tv_companyName;

    private HelperAdapter officeAdapter;
    private HelperAdapter personAdapter;

    /**
     * Both start at 0, so the first office and its first member are preselected.
     */
    private int selectOffice=0;
    private int selectPerson=0;

    private OnSureInterface onSureInterface;

    /**
     * Resetting both indices stops a reused dialog from pointing past the end of a shorter new
     * list.
     */
    public void setData(List<ApprovalPersonVo> data){
        this.data = data;
        selectOffice = 0;
        selectPerson = 0;
    }

    protected Window window;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_fragment_approval_person, container, false);
        list_office = fd(R.id.list_office);
        list_person = fd(R.id.list_person);
        tv_companyName = fd(R.id.tv_companyName);

        TextView tv_sure = fd(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with the third office and second member chosen, this is
                // data.get(2).getMembers().get(1). Right after an office tap it is member 0, so
                // each office needs at least one member.
                ApprovalPersonVo.PersonVo personVo = data.get(selectOffice).getMembers().get(selectPerson);
                if(onSureInterface!=null){
                    onSureInterface.onSureSelect(personVo);
                }
                dismiss();
            }
        });

        TextView tv_cancel = fd(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(LockApplication.loginBean!=null){
            tv_companyName.setText(LockApplication.loginBean.getCompanyName());
        }

        // Seeds the member column from office 0 so the first column's display matches the initial
        // indices.
        personVoList.clear();
        personVoList.addAll(data.get(0).getMembers());
        officeAdapter = new HelperAdapter<ApprovalPersonVo>(getContext(),data,new int[]{R.layout.item_dialog_approval}){
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, ApprovalPersonVo approvalPersonVo) {

                holder.setText(R.id.tv_name,approvalPersonVo.getName());

                // Every row's colour is set explicitly, so a recycled ListView row never keeps an
                // old highlight.
                if(selectOffice == position){
                    holder.setTextColorRes(R.id.tv_name,R.color.blue_submit);
                }else{
                    holder.setTextColorRes(R.id.tv_name,R.color.black_333);
                }

            };
        };
        list_office.setAdapter(officeAdapter);
        list_office.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The office index, member list and selectPerson are all updated before
                // personAdapter refreshes, so the member column redraws with its first row
                // highlighted.
                selectOffice = i;
                officeAdapter.notifyDataSetChanged();

                personVoList.clear();
                personVoList.addAll(data.get(i).getMembers());
                selectPerson = 0;
                personAdapter.notifyDataSetChanged();
            }
        });

        // Assigned after the office listener that uses it, which works because no tap can arrive
        // before onViewCreated returns.
        personAdapter = new HelperAdapter<ApprovalPersonVo.PersonVo>(getContext(), personVoList,new int[]{R.layout.item_dialog_approval}) {

            @Override
            public void HelpConvert(HelperViewHolder holder, int position, ApprovalPersonVo.PersonVo personVo) {
                holder.setText(R.id.tv_name,personVo.getName());

                if(selectPerson == position){
                    holder.setTextColorRes(R.id.tv_name,R.color.blue_submit);
                }else{
                    holder.setTextColorRes(R.id.tv_name,R.color.black_333);
                }
            }
        };
        list_person.setAdapter(personAdapter);
        list_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectPerson = i;
                personAdapter.notifyDataSetChanged();
            }
        });


        Dialog dialog = getDialog();
        if (dialog != null) {
            if(dialog.getWindow()!=null){
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            // Neither back nor an outside touch closes the dialog, so confirm and cancel are the
            // only exits.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    public void setOnSureInterface(OnSureInterface onSureInterface) {
        this.onSureInterface = onSureInterface;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null){
            window = dialog.getWindow();
        }
        if(window != null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.BOTTOM;
            attr.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(attr);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try{
            // Removes this fragment in its own transaction before showing it. Any exception is
            // only printed, so the dialog may simply not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public interface OnSureInterface{
        void onSureSelect(ApprovalPersonVo.PersonVo personVo);
    }
}
