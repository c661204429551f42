/*
 * Scans for nearby Bluetooth locks and lets the user pick one. After the location permissions are
 * granted, a scan fills deviceList with devices whose names start with "ICIN_", keeping the list
 * sorted by signal. The adapter renders one row per device with a signal icon. Tapping a row and
 * confirming posts a ChooseZgLockEvent with that device's name over EventBus and closes the
 * screen. The search button's label also records whether a scan is in progress.
 */
package com.veltatix.nopowerlock.ui.zg;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.callback.DialogCallBack;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.event.ChooseZgLockEvent;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.icintech.fastble.callback.BleScanCallback;
import com.icintech.fastble.data.BleDevice;
import com.icintech.liblock.ICINLock;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZgBleScanActivity extends BaseActivity {

    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_search)
    TextView tv_search;
    /**
     * Not bound by ButterKnife; it lives inside the state layout's content view and is looked up
     * in initView.
     */
    private ListView list_view;
    /**
     * This list is shared by the adapter and the scan callbacks; the callbacks change it in place
     * and then notify the adapter.
     */
    List<BleDevice> deviceList = new ArrayList<>();

    private HelperAdapter adapter;

    @Override
    protected int getResId() {
        return R.layout.zg_activity_ble_scan;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record));
        // Both pull gestures are off, so scans start only from the permission result or the search
        // button.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        // Runs in initView, before doWork uses list_view.
        list_view = (ListView) layoutState.getContentView().findViewById(R.id.list_view);
    }

    /**
     * The adapter is created here, before the scan starts, since the scan callbacks call
     * adapter.notifyDataSetChanged().
     */
    @Override
    protected void doWork() {
        super.doWork();
        adapter = new HelperAdapter<BleDevice>(this, deviceList, new int[]{R.layout.item_key_new_add_two}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, BleDevice item) {
                holder.setText(R.id.tv_bluetooth_name, "蓝牙名称: " + item.getName());
                holder.setText(R.id.tv_bluetooth_mac, "MAC地址: " + item.getMac());

                // The icon is chosen by the absolute RSSI: -60 gives 60 and signal_1, -70 gives 70
                // and signal_2, -80 gives 80 and signal_3.
                int rssi = Math.abs(item.getRssi());
                if (rssi <= 65) {
                    holder.setImageResource(R.id.iv_signal, R.mipmap.signal_1);
                } else if (rssi <= 75) {
                    holder.setImageResource(R.id.iv_signal, R.mipmap.signal_2);
                } else {
                    holder.setImageResource(R.id.iv_signal, R.mipmap.signal_3);
                }
            }
        };
        list_view.setAdapter(adapter);
        // The name is read from deviceList at tap time, so re-sorting the list before the
        // confirmation does not change which lock is posted.
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            final String name = deviceList.get(position).getName();
            NormalDialogFragment fragment = new NormalDialogFragment();
            fragment.setTitle("提示");
            fragment.setContent("确定添加该门锁\n" + name);
            fragment.setTvSure("确定");
            fragment.setOnClickListener(new DialogCallBack() {
                @Override
                public void onSure() {
                    super.onSure();
                    EventBus.getDefault().post(new ChooseZgLockEvent(name));
                    finish();
                }
            });
            fragment.show(getSupportFragmentManager(), NormalDialogFragment.class.getSimpleName());
        });
        // RxPermissions emits true only when both location permissions are granted.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,};
        new RxPermissions(this)
                .request(permissions)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        if (ICINLock.Companion.getInstance().isBluetoothEnable()) {
                            scanBleList();
                        } else {
                            // When Bluetooth is off, this only requests enabling; the scan starts
                            // later from the search button.
                            ICINLock.Companion.getInstance().enableBluetooth();
                        }
                    } else {
                        ToastUtils.showShort("需要定位权限");
                    }
                });
    }

    @OnClick(R.id.tv_search)
    public void onTvSearchClicked() {
        // The label acts as the scan-state flag: onScanFinished sets "搜索设备", and any other text
        // means a scan is running.
        if ("搜索设备".equals(tv_search.getText().toString())) {
            if (ICINLock.Companion.getInstance().isBluetoothEnable()) {
                scanBleList();
            } else {
                ICINLock.Companion.getInstance().enableBluetooth();
            }
        } else {
            ToastUtils.showShort("正在搜索中...");
        }
    }

    private void scanBleList() {
        // Checks Bluetooth again, so this method can be called without its own guard.
        if (ICINLock.Companion.getInstance().isBluetoothEnable()) {

            ICINLock.Companion.getInstance().scanDevices(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                    // Clearing on start drops the results of the previous scan before new ones
                    // arrive.
                    tv_search.setText("搜索中...");
                    deviceList.clear();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onScanning(BleDevice result) {
                    // Devices without a name, or whose name lacks the "ICIN_" prefix, are never
                    // listed.
                    if (!TextUtils.isEmpty(result.getName()) && result.getName().startsWith("ICIN_")) {
                        deviceList.add(result);
                        // Sorting is by descending RSSI, so -50 comes before -80; the list is
                        // re-sorted after every addition, so row positions can shift during a
                        // scan.
                        Collections.sort(deviceList, (o1, o2) -> o2.getRssi() - o1.getRssi()); // 从强到弱
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    // Restoring this label is what lets onTvSearchClicked start another scan.
                    tv_search.setText("搜索设备");
                }
            });
        } else {
            ICINLock.Companion.getInstance().enableBluetooth();
        }
    }

}
