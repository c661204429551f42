/*
 * Shows a bottom-anchored list dialog of locks from which the user picks entries and hands their
 * ids to a confirm callback. setData supplies the list and resets the selection, and onViewCreated
 * binds that same list to a HelperAdapter. Each row's tap handlers toggle the shared selectedLocks
 * list and rebind the list, so the check icons follow the selection. The confirm button sends the
 * ids of the selected entries, in the order they were picked, to the registered callback. The
 * dialog is not cancellable by an outside touch or the back key, so it closes only through its
 * cancel or confirm buttons.
 */
package com.veltatix.nopowerlock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.bean.vo.MapLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线钥匙
 */
public class OfflineKeyDialogFragment extends BaseDialogFragment{
    /**
     * Filled in onStart from the dialog; it stays null if no dialog exists then.
     */
    protected Window window;

    /**
     * The adapter holds this reference from onViewCreated onward, so setData must be called before
     * the view is created for the rows to show it.
     */
    private List<MapLockInfo> data;
    /**
     * Selection state shared by the row click handlers, the row binding and the confirm button;
     * membership uses MapLockInfo.equals through List.contains and remove.
     */
    private List<MapLockInfo> selectedLocks=new ArrayList<>();
    public void setData(List<MapLockInfo> data) {
        this.data = data;
        selectedLocks.clear();
    }

    private ListView listView;
    private TextView tv_sure;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.dialog_fragment_download_offline_key, container, false);
        listView = (ListView) fd(R.id.listView);
        tv_sure = (TextView) fd(R.id.tv_sure);
        TextView tv_cancel = (TextView) fd(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_sure.setText("下载");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback registered, or nothing selected, the tap does nothing and the
                // dialog stays open.
                if (onOffLineKeySureInterface!=null){
                    //回传选中的子锁ID
                    if (selectedLocks.size()>0){
                        // Ids follow selection order: picking entries A then C gives {A's id, C's
                        // id}, whatever their row order.
                        String[] ids=new String[selectedLocks.size()];
                        for (int i = 0; i <selectedLocks.size() ; i++) {
                            ids[i]=selectedLocks.get(i).getId();
                        }
                        onOffLineKeySureInterface.onOffLineKeySureSelect(ids);
                        dismiss();
                    }
                }
            }
        });
        listView.setAdapter(new HelperAdapter<MapLockInfo>(getActivity(),data, new int[]{R.layout.item_dialog_download_offline_key}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, MapLockInfo item) {
                // Captured per binding so the click listeners below use the status of the row as
                // it was last bound.
                int status = item.getStatus();
                int lockType = item.getLockType();
                holder.setText(R.id.tv_lockAddress,item.getSpaceAddress());
                holder.setText(R.id.tv_name,item.getLockName());
                holder.setText(R.id.tv_lock_code,item.getLockCode());
                holder.setText(R.id.tv_lockModel,item.getLockModel());
                holder.setText(R.id.tv_status,status==1?"已装锁":"未装锁");
                // Hides the code line when the code is null or empty rather than showing a blank.
                holder.setVisible(R.id.tv_lock_code,!TextUtils.isEmpty(item.getLockCode()));
                // Types 0 and 1 share the same label and icon.
                switch (lockType){
                    case 0:
                    case 1:
                        holder.setText(R.id.tv_lock_type,"蓝牙钥匙锁");
                        holder.setImageResource(R.id.iv_lock_type,R.mipmap.bluetooth_lock_1);
                        break;
                    case 2:
                        holder.setText(R.id.tv_lock_type,"蓝牙锁");
                        holder.setImageResource(R.id.iv_lock_type,R.mipmap.bluetooth_lock_2);
                        break;
                    case 3:
                        holder.setText(R.id.tv_lock_type,"NFC锁");
                        holder.setImageResource(R.id.iv_lock_type,R.mipmap.bluetooth_lock_3);
                        break;
                    case 4:
                        holder.setText(R.id.tv_lock_type,"OTG锁");
                        holder.setImageResource(R.id.iv_lock_type,R.mipmap.bluetooth_lock_4);
                        break;
                }
                // Only status 1 rows get the blue styling and, for types other than 0 and 1, a
                // battery readout.
                if (status==1){
                    holder.setTextColorRes(R.id.tv_status,R.color.blue_submit);
                    holder.setBackgroundColorRes(R.id.tv_status,R.drawable.rectangle_dark_blue);
                    if (lockType==0||lockType==1){
                        holder.setVisible(R.id.tv_ele,false);
                        holder.setVisible(R.id.iv_ele,false);
                    }else{
                        holder.setVisible(R.id.tv_ele,true);
                        holder.setVisible(R.id.iv_ele,true);
                        // An empty battery value shows as 100%; otherwise a percent sign is
                        // appended, so "85" shows as 85%.
                        holder.setText(R.id.tv_ele, TextUtils.isEmpty(item.getElectric())?"100%":item.getElectric()+"%");
                    }
                }
                else {
                    holder.setTextColorRes(R.id.tv_status,R.color.orange_e9);
                    holder.setBackgroundColorRes(R.id.tv_status,R.drawable.rectangle_dark_orange);
                    holder.setVisible(R.id.tv_ele,false);
                    holder.setVisible(R.id.iv_ele,false);
                }
                // The icon and the whole row share the same toggle so either tap selects; rows
                // whose status is not 1 ignore taps and can never be selected.
                holder.setOnClickListener(R.id.iv_select, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (status==1){
                            if (selectedLocks.contains(item)){
                                selectedLocks.remove(item);
                            }else {
                                selectedLocks.add(item);
                            }
                            // Rebinding every row is what swaps the icon below, since the icon is
                            // set only while binding.
                            notifyDataSetChanged();
                        }
                    }
                });
                holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (status==1){
                            if (selectedLocks.contains(item)){
                                selectedLocks.remove(item);
                            }else {
                                selectedLocks.add(item);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
                // Set on every binding because views are reused, so a recycled row must not keep
                // another entry's icon.
                if (selectedLocks.contains(item)) {
                    holder.setImageResource(R.id.iv_select, R.mipmap.download_offline_key_selected);
                } else {
                    holder.setImageResource(R.id.iv_select, R.mipmap.download_offline_key_unselected);
                }
            }
        });
        // Applied after the content view exists; the dialog may be null when the fragment is not
        // shown as a dialog.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // 去掉Dialog的标题
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            //触摸外部不消失
            dialog.setCanceledOnTouchOutside(false);
            //禁止返回键关闭
            dialog.setCancelable(false);
        }
    }

    //确定按钮回调
    private OnOffLineKeySureInterface onOffLineKeySureInterface;
    /**
     * Register before the user can press confirm; the latest listener replaces any earlier one.
     */
    public void setOnOffLineKeySureInterface(OnOffLineKeySureInterface onLineKeySureInterface) {
        this.onOffLineKeySureInterface = onLineKeySureInterface;
    }

    public interface OnOffLineKeySureInterface {
        /**
         * Receives a non-empty array of the selected entries' ids.
         */
        public void onOffLineKeySureSelect(String[] keyIDs);//传入子锁选中的ID
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if(dialog!=null) {
            window = dialog.getWindow();
        }
        if(window!=null) {
            //设置window背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Anchors the sheet to the bottom at full screen width.
            attrs.gravity = Gravity.BOTTOM;
           attrs.width = getResources().getDisplayMetrics().widthPixels;
            int barHeight = getStatusBarHeight(getContext());
            // Height is half of the display height plus the status bar: a 2000 px display with an
            // 80 px bar gives (2000 + 80) / 2 = 1040 px.
            attrs.height = (getResources().getDisplayMetrics().heightPixels + barHeight) / 2;
            window.setAttributes(attrs);
        }
    }
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own status bar dimension by name rather than through an app
        // resource.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment from the manager before showing it again, so show can be
            // called repeatedly on the same instance.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception printStackTrace){
            printStackTrace.printStackTrace();
        }

    }
}
