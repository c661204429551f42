/*
 * Lists nearby Bluetooth devices and routes a tapped device to the next setup step, chosen by
 * protocol version and by the path and operation extras. versionAgr comes from the model info's
 * versionAgreement in initView. doWork builds the list and starts a scan through the inherited
 * setInit999, and the search button starts it again. Each BlueToothSearchEvent adds a new device
 * to deviceList and its signal value to rssList, and the adapter reads both lists at the same
 * index. Result events close the GATT link, show the outcome and, on success, open a follow-up
 * screen after one second.
 */
package com.veltatix.nopowerlock.ui.add;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.bean.vo.LockKeyVo;
import com.veltatix.nopowerlock.bean.vo.TuoBangVo;
import com.veltatix.nopowerlock.bean.vo.add.KeyModelInfoVo;
import com.veltatix.nopowerlock.event.AddConDeviceIdEvent;
import com.veltatix.nopowerlock.event.BindDeviceEvent;
import com.veltatix.nopowerlock.event.BlueToothSearchEvent;
import com.veltatix.nopowerlock.event.NewAddControllerEvent;
import com.veltatix.nopowerlock.event.NewAddKeyEvent;
import com.veltatix.nopowerlock.event.RefreshConListEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.ui.space.ControllerListActivity;
import com.veltatix.nopowerlock.utils.BlueToothValueUtils;
import com.veltatix.nopowerlock.utils.SPUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 获取通过蓝牙扫描到的设备
 */
public class KeyNewAddTwoActivity extends BlueToothActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_up)
    TextView tv_up;
    @BindView(R.id.layout_state)
    StateLayout layoutState;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private ListView list_view;
    private HelperAdapter adapter;
    /**
     * Filled from the "Path" extra and 1 by default. Path 1 is the add-switch flow, path 2
     * relabels the screen for adding a controller, and path 3 hides the back button.
     */
    int path = 1;
    KeyModelInfoVo modelInfoVo;
    /**
     * Filled from the "Operation" extra. It is checked before path when choosing the scan mode,
     * and RefreshConListEvent sets it to 2.
     */
    int operation = 0;

    /**
     * deviceList and rssList are parallel lists, so they must be added to and cleared together.
     * Otherwise rssList.get(position) in the adapter would read another device's signal or throw.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();
    private List<Integer> rssList = new ArrayList<>();
    /**
     * Replaced in initView when versionAgreement parses as an integer.
     */
    private int versionAgr = 1;//通讯协议(默认 1)

    @Override
    protected int getResId() {
        return R.layout.activity_key_new_add_two;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (path == 2) {
            tv_title.setText("新增控制器");
            tv_2.setText("第二步：通过蓝牙选择控制器");
        } else if(path == 3) {
            tv_up.setVisibility(View.GONE);
        }

        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        list_view = (ListView) layoutState.getContentView().findViewById(R.id.list_view);
        if (modelInfoVo != null) {
            String versionAgreement = modelInfoVo.getVersionAgreement();
            // A null or non-numeric versionAgreement makes Integer.valueOf throw
            // NumberFormatException, so versionAgr stays 1.
            try {
                versionAgr = Integer.valueOf(versionAgreement);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void doWork() {
        super.doWork();
        adapter = new HelperAdapter<BluetoothDevice>(this, deviceList, new int[]{R.layout.item_key_new_add_two}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, BluetoothDevice item) {
                holder.setText(R.id.tv_bluetooth_name, "蓝牙名称: " + item.getName());
                holder.setText(R.id.tv_bluetooth_mac, "MAC地址: " + item.getAddress());
                // The sign is dropped from the RSSI before bucketing. For example, -95 gives 95
                // and signal_1, -70 gives 70 and signal_2, and -50 gives signal_3.
                int abs = Math.abs(rssList.get(position));
                //显示信号强度图片
                if (abs >= 90) {
                    holder.setImageResource(R.id.iv_signal, R.mipmap.signal_1);
                } else if (abs >= 60) {
                    holder.setImageResource(R.id.iv_signal, R.mipmap.signal_2);
                } else {
                    holder.setImageResource(R.id.iv_signal, R.mipmap.signal_3);
                }
            }
        };
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            // Dispatches on the protocol version. Each branch takes the tapped device from
            // deviceList at the clicked position.
            switch (versionAgr) {
                // With version 1, path 1 stores the model and the next route before addKeyModel.
                // Path 2 does nothing, and any other path goes to setInit885.
                case 1:
                    if (path == 1) {
                        //新增开关
                        BlueToothValueUtils.getInst().setModelInfoVo(modelInfoVo);
                        BlueToothValueUtils.getInst().setArouterPath("/key/new/add/three");
                        addKeyModel(deviceList.get(position));

                    } else if (path != 2) {
                        setInit885(deviceList.get(position));
                    }
                    break;
                // With version 2, path 3 fetches the device key first. Otherwise the device name
                // and MAC are stored and deviceId is the MAC without colons, so
                // "AA:BB:CC:11:22:33" becomes "AABBCC112233" before navigating.
                case 2:
                    if (path == 3) {
                        initWithDeviceKey(deviceList.get(position), 2);

                    } else {//新增控制器
                        BlueToothValueUtils.getInst().setModelInfoVo(modelInfoVo);
                        String mac = deviceList.get(position).getAddress();
                        blueToothSingleUtil.deviceName = deviceList.get(position).getName();
                        blueToothSingleUtil.mac = mac;
                        blueToothSingleUtil.deviceId =  mac.replace(":", "");
                        ARouter.getInstance().build("/controller/new/add/three").navigation();
                    }
                    break;
                // Version 3 reacts only on path 3 and fetches the key with the BS initialisation
                // variant.
                case 3:
                    if (path == 3) {
                        initWithDeviceKey(deviceList.get(position), 3);
                    }
                    break;
                // With version 4, operation 1 installs a controller and any other operation,
                // including the 2 set by RefreshConListEvent, goes to setInLock.
                case 4:
                    if (operation == 1) {
                        setInitConInstall(deviceList.get(position));

                    } else {
                        setInLock(deviceList.get(position));
                    }
                    break;
                // A TuoBang lock: its name (the lock ID) and MAC go back to the add-lock screen.
                case 5:
                    String mac = deviceList.get(position).getAddress();
                    String lockId = deviceList.get(position).getName();
                    EventBus.getDefault().post(new TuoBangVo(lockId,mac));
                    finish();
                    break;
                // Version 7 goes to setInstallOtg. Version 6 and any unlisted value ignore the
                // tap.
                case 7:
                    setInstallOtg(deviceList.get(position));
                    break;
                default:
                    break;
            }
        });

        // Chooses the scan mode in priority order: operation 1 gives 1, operation 4 gives 4, path
        // 2 gives 4, and anything else uses versionAgr. For example, path 2 with operation 1 scans
        // with mode 1. onTvSearchClicked repeats this chain, so both copies must stay in step.
        if (operation == 1) {
            setInit999(1);

        } else if(operation == 4) {
            setInit999(4);

        } else if (path == 2) {
            setInit999(4);

        } else {
            setInit999(versionAgr);

        }
    }



    @OnClick(R.id.tv_up)
    public void onTvUpClicked() {
        finish();
    }

    @OnClick(R.id.tv_search)
    public void onTvSearchClicked() {
        // Both lists are emptied and the adapter is refreshed before the rescan, so old rows and
        // signal values are not mixed with new ones.
        deviceList.clear();
        rssList.clear();
        adapter.notifyDataSetChanged();

        if (operation == 1) {
            setInit999(1);

        } else if(operation == 4) {
            setInit999(4);

        } else if (path == 2) {
            setInit999(4);

        } else {
            setInit999(versionAgr);
        }
    }

    //EventBus接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothSearchEvent event) {
        if (event != null) {
            BluetoothDevice device = event.getDevice();
            // Repeated sightings of a device already in the list are dropped and do not update its
            // stored RSSI. The first new device also dismisses the progress dialog.
            if (!deviceList.contains(device)) {
                dialogCancel();//取消dialog显示
                deviceList.add(device);
                rssList.add(event.getRssi());
                adapter.notifyDataSetChanged();
            }
        }
    }

    //EventBus接收消息(和设备绑定)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindDeviceEvent event) {
        // Status 1 or 2 is passed on as an AddConDeviceIdEvent with the same code and closes the
        // screen. Any other status leaves the screen open.
        if (event != null) {
            if (event.getStatus() == 1) {
                EventBus.getDefault().post(new AddConDeviceIdEvent(1));
                finish();

            } else if (event.getStatus() == 2) {
                EventBus.getDefault().post(new AddConDeviceIdEvent(2));
                finish();
            }
        }
    }

    //EventBus接收消息(刷新控制器列表)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshConListEvent event) {
        if (event != null) {
            // Clears the list and rescans in mode 4. Setting operation to 2 makes later version-4
            // taps go to setInLock and makes the search button stop matching the operation-1 and
            // operation-4 branches.
            deviceList.clear();
            rssList.clear();
            adapter.notifyDataSetChanged();
            operation = 2;
            setInit999(4);
        }
    }

    //EventBus接收消息（添加开关结果）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewAddKeyEvent event) {
        if (event != null) {
            // The GATT link is closed before the result dialog appears. Only on success does
            // KeyManageMentActivity start, 1000 ms later. A failure leaves this screen open with
            // the fail icon.
            blueToothUtils.closeGattLink();//断开连接
            String msg = event.isSuccess() ? "添加成功" : "添加失败";
            int mipmap = event.isSuccess() ? R.mipmap.icon_ble_open_success : R.mipmap.icon_ble_open_fail;
            showBtLoadingDialog(msg, false, mipmap, true);

            if (event.isSuccess()) {
                //延迟某段时间执行对应操作
                new Handler().postDelayed(() -> startActivity(new Intent(KeyNewAddTwoActivity.this, KeyManageMentActivity.class)), 1000);
            }
        }
    }

    //EventBus接收消息（添加控制器结果）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewAddControllerEvent event) {
        if (event != null) {
            // Same sequence as the switch result, except that success opens
            // ControllerListActivity.
            blueToothUtils.closeGattLink();//断开连接
            String msg = event.isSuccess() ? "添加成功" : "添加失败";
            int mipmap = event.isSuccess() ? R.mipmap.icon_ble_open_success : R.mipmap.icon_ble_open_fail;
            showBtLoadingDialog(msg, false, mipmap, true);

            if (event.isSuccess()) {
                new Handler().postDelayed(() -> startActivity(new Intent(KeyNewAddTwoActivity.this, ControllerListActivity.class)), 1000);
            }
        }
    }

    /**
     * Sets the add-lock status to 1 and asks the server for a device key, sending the MAC as "id".
     * A null response or an empty key shows a toast and stops. Otherwise the key is kept in
     * blueToothSingleUtil and saved through SPUtil, then version 3 runs setBSInit998 and any other
     * version runs setInit998.
     */
    private void initWithDeviceKey(BluetoothDevice device, int versionAgreement) {//3: BS 初始化，其他: 普通初始化
        BlueToothValueUtils.getInst().setAddLockStatus(1);
        Map<String, Object> map = new HashMap<>();
        map.put("id", device.getAddress());

        RxRetrofitHelper.create(RetrofitManager.create(API.class).getDeviceKey(map)).subscribe(new ResultObserverBack<LockKeyVo>() {
            @Override
            protected void onSuccess(LockKeyVo vo) {
                if (vo == null) {
                    ToastUtils.showShortToastSafe(LockApplication.getInstance(), "该设备暂不能使用");
                    return;
                }

                String deviceKey = vo.getDeviceKey();
                if (deviceKey == null || TextUtils.isEmpty(deviceKey)) {
                    ToastUtils.showShortToast(LockApplication.getInstance(), "该设备暂不能使用");
                    return;
                }

                blueToothSingleUtil.deviceKey = deviceKey;
                SPUtil.getSpUtil().saveValue(deviceKey, "blue_tooth_deviceKey");

                if (versionAgreement == 3) {
                    setBSInit998(device);

                } else {
                    setInit998(device);
                }
            }
        });
    }

}
