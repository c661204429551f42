/*
 * Lists Bluetooth lock-opening records kept in the local database. doWork binds a HelperAdapter to
 * the blueToothRecordArgs list and then calls getDoorRecord. getDoorRecord reads the rows on a
 * background thread, parses each row's JSON into a BlueToothRecordArg, and hands the batch to the
 * UI thread to append and redraw. Each row takes its status text, text colour and icon from the
 * record's open-lock type and status codes. Refresh and load-more are switched off, so in this
 * class only doWork starts a load.
 */
package com.veltatix.nopowerlock.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.DBData;
import com.veltatix.nopowerlock.bean.arg.BlueToothRecordArg;
import com.veltatix.nopowerlock.db.DBUtils;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenLockRecordActivity extends BaseActivity {
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;   //刷新
    @BindView(R.id.list_view)
    ListView list_view;
    //适配器
    private HelperAdapter adapter;
    //蓝牙开锁记录
    private ArrayList<BlueToothRecordArg> blueToothRecordArgs = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // With both gestures off, the refresh layout never asks for a reload, and the list changes
        // only when getDoorRecord runs.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void doWork() {
        super.doWork();
        // The adapter is built over blueToothRecordArgs itself; getDoorRecord fills that same list
        // in place and then calls notifyDataSetChanged on this adapter.
        list_view.setAdapter(adapter = new HelperAdapter<BlueToothRecordArg>(this, blueToothRecordArgs,
                new int[]{R.layout.item_open_lock_record}) {
            @Override
            public void HelpConvert(HelperViewHolder helper, int position, BlueToothRecordArg itemData) {
                // Every row gets a 20 pixel top margin, and only the last row also gets an 80
                // pixel bottom margin. Both branches set new LayoutParams, so a row view that held
                // the last position does not keep its bottom margin when it is bound to another
                // position.
                if (position == blueToothRecordArgs.size() - 1) {
                    LinearLayout listAll = helper.getView(R.id.ll_all);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 20;
                    params.bottomMargin = 80;
                    listAll.setLayoutParams(params);

                } else {
                    LinearLayout listAll = helper.getView(R.id.ll_all);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 20;
                    listAll.setLayoutParams(params);
                }
                helper.setText(R.id.tv_openLockDate,itemData.getTime());    //开锁时间
                helper.setText(R.id.tv_lockName,itemData.getKeyId());    //钥匙标识
                helper.setText(R.id.tv_lockCode,itemData.getLockId());    //锁ID
                int openLockStatus = itemData.getOpenLockStatus();
                int openLockType = itemData.getOpenLockType();

                String status="";
                int imageId=R.mipmap.unlock_record_open;

                // Type 1 shows the online texts and type 2 the offline texts. Any other type sets
                // no status text, colour or icon, so those views keep whatever they already
                // showed.
                switch (openLockType){
                    case 1:
                        // Status 1 means opened and 2 means closed; every other value, not only 3,
                        // falls to the lost-key text.
                        if(openLockStatus==1){
                            status = "在线锁已开";
                        }else if(openLockStatus==2){
                            status = "在线锁已关";
                        }else {
                            status = "丢失钥匙写入锁芯记录";
                        }

                        helper.setText(R.id.tv_openLockStatus,status);  //开锁状态

                        // Only exactly 3 gets the orange colour. For example, type 1 with status 4
                        // shows the lost-key text in blue_5e with the success icon.
                        helper.setTextColorRes(R.id.tv_openLockStatus,openLockStatus!=3?R.color.blue_5e:R.color.orange_79);

                        if(openLockStatus==1){
                            imageId = R.mipmap.unlock_record_open;
                        }else if(openLockStatus==2){
                            imageId = R.mipmap.unlock_record_close;
                        }else {
                            imageId = R.mipmap.unlock_record_success;
                        }
                        helper.setImageResource(R.id.iv_status,imageId);    //图标id
                        break;
                    case 2:
                        if(openLockStatus==1){
                            status = "离线锁已开";
                        }else if(openLockStatus==2){
                            status = "离线锁已关";
                        }else {
                            status = "丢失钥匙写入锁芯记录";
                        }

                        helper.setText(R.id.tv_openLockStatus,status);  //开锁状态

                        // Uses the same mapping as type 1, except that opened and closed records
                        // are shown in red_50 instead of blue_5e.
                        helper.setTextColorRes(R.id.tv_openLockStatus,openLockStatus!=3?R.color.red_50:R.color.orange_79);

                        if(openLockStatus==1){
                            imageId = R.mipmap.unlock_record_open;
                        }else if(openLockStatus==2){
                            imageId = R.mipmap.unlock_record_close;
                        }else {
                            imageId = R.mipmap.unlock_record_success;
                        }
                        helper.setImageResource(R.id.iv_status,imageId);    //图标id


                        break;

                }
            }
        });

        // This runs after setAdapter, so adapter is already assigned when the UI-thread callback
        // checks it.
        getDoorRecord();

    }

    /**
     * Empties the list on the calling thread, then reads and parses the rows off the main thread.
     * If dbRows is null, runOnUiThread is never called and the list stays empty.
     */
    private void getDoorRecord() {
        blueToothRecordArgs.clear();

        new Thread() {
            @Override
            public void run() {
                List<DBData> dbRows = DBUtils.getOffLineList();
                // The rows are collected in a local list first, so the adapter's list is only
                // changed on the main thread.
                final ArrayList<BlueToothRecordArg> data = new ArrayList<>();

                if (dbRows != null) {
                    // 倒序遍历，最新的记录显示在前面
                    for (int i = dbRows.size() - 1; i >= 0; i--) {
                        // Each DBData row holds one record as a JSON object in its name field.
                        String recordJson = dbRows.get(i).getName();
                        Type type = new TypeToken<Map>() {
                        }.getType();
                        Gson gson = new Gson();
                        // In a raw Map, Gson parses JSON numbers as Double. The two codes are
                        // therefore cast to Double and narrowed with intValue(); for example, 2 in
                        // the JSON arrives as 2.0 and becomes 2.
                        Map map = gson.fromJson(recordJson, type);
                        String openLockDate = (String) map.get("openLockDate");
                        String lockInfoCode = (String) map.get("lockInfoCode");
                        String keyCode = (String) map.get("keyCode");
                        Double openLockStatus = (Double) map.get("openLockStatus");
                        Double openLockType = (Double) map.get("openLockType");
                        BlueToothRecordArg blueToothRecordArg = new BlueToothRecordArg(
                                openLockDate,
                                openLockStatus.intValue(),
                                openLockType.intValue(),
                                lockInfoCode,
                                keyCode
                        );
                        data.add(blueToothRecordArg);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // New rows are appended rather than swapped in, so a repeated call
                            // depends on its earlier clear() to avoid duplicates.
                            blueToothRecordArgs.addAll(data);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Generic Gson helper that returns null instead of throwing when json cannot be parsed into
     * clazz; Gson also returns null for a null json string.
     */
    public <T> T parseJsonToBean(String json, Class<T> clazz) {
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    protected int getResId() {
        // The returned layout must contain layout_state, refresh_layout and list_view, because
        // OpenLockRecordActivity_ViewBinding requires all three.
        return R.layout.activity_open_lock_record;
    }
}
