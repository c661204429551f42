/*
 * Lets the user pick stored offline keys that have not yet expired and send them to the connected
 * Bluetooth key. getLocalKey reads all keys from DBUtils on a worker thread, filters and reverses
 * them, then fills dbData on the UI thread. List rows toggle membership in selectedKeys, and the
 * title bar action selects all. The confirm button turns the selection into DownloadOfflineKey
 * objects, stages them in BlueToothValueUtils and writes send61. The BlueToothLssueKeyEvent
 * handler then closes the progress dialog and shows the outcome.
 */
package com.veltatix.nopowerlock.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.bean.DBData;
import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKey;
import com.veltatix.nopowerlock.db.DBUtils;
import com.veltatix.nopowerlock.event.BlueToothLssueKeyEvent;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.utils.BlueToothKeyLockUtil;
import com.veltatix.nopowerlock.utils.BlueToothValueUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.veltatix.nopowerlock.view.BaseTitleBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class KeyActivity extends BlueToothActivity {
    @BindView(R.id.base_bar)
    BaseTitleBarView baseBar;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * dbData holds the rows shown; selectedKeys holds the chosen ones and must contain the same
     * objects, because contains and remove rely on DBData equality.
     */
    private ArrayList<DBData> dbData = new ArrayList<>();
    private HelperAdapter adapter;
    private List<DBData> selectedKeys = new ArrayList<>();
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    ListView listView;
    /**
     * Parser for row display, with a pattern without seconds; simpleFormat below, with seconds, is
     * used only for the expiry filter.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void doWork() {
        super.doWork();
        // Both pull gestures are off, because the list is filled once from the local database.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // The ListView sits inside the state layout's content view, so it is looked up there
        // rather than bound by id.
        listView = (ListView) layoutState.getContentView().findViewById(R.id.list_view);
        listView.setAdapter(adapter = new HelperAdapter<DBData>(this, dbData, new int[]{R.layout.item_key}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, DBData db) {
                holder.setText(R.id.tv_lock_name, db.getUrl());
                holder.setText(R.id.tv_valid_time, db.getStartTime() + "~\n" + db.getEndTime());
                try {
                    // Duration is in whole hours, truncated. For example, 08:00 to 20:30 on the
                    // same day is 45,000,000 ms; divided by 3,600,000 that gives 12.5, cast to 12.
                    // If either time fails to parse, tv_time is not set for this row.
                    holder.setText(R.id.tv_time, (int) ((simpleDateFormat.parse(db.getEndTime()).getTime() - simpleDateFormat.parse(db.getStartTime()).getTime()) / (1000 * 60 * 60)) + "小时");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The icon and the whole row share one toggle. A tap on either adds the key if it
                // is absent or removes it if present, and notifyDataSetChanged redraws the icons.
                holder.setOnClickListener(R.id.iv_select, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedKeys.contains(db)) {
                            selectedKeys.remove(db);
                        } else {
                            selectedKeys.add(db);
                        }
                        notifyDataSetChanged();
                    }
                });

                holder.setOnClickListener(R.id.ll_all, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedKeys.contains(db)) {
                            selectedKeys.remove(db);
                        } else {
                            selectedKeys.add(db);
                        }
                        notifyDataSetChanged();
                    }
                });

                if (selectedKeys.contains(db)) {
                    holder.setImageResource(R.id.iv_select, R.mipmap.download_offline_key_selected);
                } else {
                    holder.setImageResource(R.id.iv_select, R.mipmap.download_offline_key_unselected);
                }
            }
        });

        // The title bar action selects every loaded row. The selection is replaced by all rows
        // rather than merged.
        baseBar.setOnClickLiter(() -> {
            selectedKeys.clear();
            selectedKeys.addAll(dbData);
            adapter.notifyDataSetChanged();
        });
        getLocalKey();
    }

    private void getLocalKey() {
        // Cleared at once on the UI thread; rows reappear only when the worker posts its results.
        dbData.clear();

        new Thread() {
            @Override
            public void run() {
                List<DBData> list = DBUtils.getKeyList();
                final ArrayList<DBData> data = new ArrayList<>();
                // Walks the stored list from the end, so rows show in reverse of DBUtils order.
                // Keys with an empty or unparseable end time are skipped. A key whose end time
                // equals the current millisecond still counts as valid.
                for (int i = list.size() - 1; i >= 0; i--) {
                    DBData dbData = list.get(i);
                    String endTime = dbData.getEndTime();
                    if (!TextUtils.isEmpty(endTime)) {
                        try {
                            if (simpleFormat.parse(endTime).getTime() >= System.currentTimeMillis()) {
                                //有效
                                data.add(dbData);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // dbData backs the adapter, so it is changed only on the UI thread, followed by a
                // refresh.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dbData.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    protected int getResId() {
        return R.layout.activity_key;
    }

    @OnClick(R.id.sure_download_offline_key_tv)
    public void onViewClicked() {
        // Checks run in order: a selection, Bluetooth switched on, then a connected key. The first
        // check that fails shows its toast, and nothing is sent.
        if (selectedKeys.size() > 0) {
            if (blueToothUtils.blueToothIsOpen()) {
                if (getConnectedBtDevice() != null) {
                    dialogShow("增加离线 key 授权信息");
                    // The chosen keys and config type "01" are staged before send61 is written, as the
                    // download screens do; the key's reply comes back through BlueToothLssueKeyEvent.
                    List<DownloadOfflineKey> keys = new ArrayList<>();
                    for (DBData db : selectedKeys) {
                        DownloadOfflineKey key = new DownloadOfflineKey();
                        // The lock code comes from the row's url and the key value from its name;
                        // start and end times are passed as stored.
                        key.setLockCode(db.getUrl());
                        key.setKey(db.getName());
                        key.setStartDate(db.getStartTime());
                        key.setEndDate(db.getEndTime());
                        keys.add(key);
                    }
                    BlueToothValueUtils.getInst().setOfflineKeyVo(keys);
                    BlueToothValueUtils.getInst().setConfigType("01");
                    blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                } else {
                    ToastUtil.show("请连接钥匙");
                }
            } else {
                //没有打开蓝牙
                ToastUtil.show("请开启蓝牙");
            }
        } else {
            ToastUtil.show("请选择所要下发的离线key");
        }
    }

    /**
     * Result of the send61 write.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothLssueKeyEvent event) {
        // Any non-null event, success or failure, ends the progress dialog and shows a result
        // dialog with the matching text and icon.
        if (event != null) {
            dialogCancel();
            showBtLoadingDialog(event.isSuccess() ? "下发成功" : "下发失败", false,
                    event.isSuccess() ? R.mipmap.icon_ble_open_success : R.mipmap.icon_ble_open_fail, true);
        }
    }


}
