/*
 * Builds the home screen: a grid of menu entries, badges and task banners filled from a main-page
 * server call, a panel for the connected Bluetooth lock, and the current city. doWork takes the
 * Bluetooth helpers held by MainActivity. When online, it starts a one-shot location request and
 * reconnects the last saved lock. Lock state changes arrive as EventBus events on the main thread
 * and update the panel. A tap on the unlock icon picks a command path by singleUtil.lockType,
 * usually after a server permission check. initExtra must run before doWork, and doWork before
 * onResume, because each uses fields the one before sets.
 */
package com.veltatix.nopowerlock.fragment;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.MainActivity;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseFragment;
import com.veltatix.nopowerlock.bean.BlueOpenVo;
import com.veltatix.nopowerlock.bean.MainItem;
import com.veltatix.nopowerlock.bean.vo.MainVo;
import com.veltatix.nopowerlock.event.BlueToothCloseEvent;
import com.veltatix.nopowerlock.event.GPSEvent;
import com.veltatix.nopowerlock.event.MainBlueToothBleEvent;
import com.veltatix.nopowerlock.event.MainBlueToothOpenLockStatusEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.ui.InspectionPlanActivity;
import com.veltatix.nopowerlock.ui.KeyLinkNewActivity;
import com.veltatix.nopowerlock.ui.LockDeviceActivity;
import com.veltatix.nopowerlock.ui.LockInstallationActivity;
import com.veltatix.nopowerlock.ui.MapActivity;
import com.veltatix.nopowerlock.ui.MessageTypeActivity;
import com.veltatix.nopowerlock.ui.OfflineKeyActivity;
import com.veltatix.nopowerlock.ui.ScanActivity;
import com.veltatix.nopowerlock.ui.UnLockApplyActivity;
import com.veltatix.nopowerlock.ui.UnLockApplyMineActivity;
import com.veltatix.nopowerlock.ui.add.KeyManageMentActivity;
import com.veltatix.nopowerlock.utils.BlueToothCoUtil;
import com.veltatix.nopowerlock.utils.BlueToothLockUtil;
import com.veltatix.nopowerlock.utils.BlueToothSingleUtil;
import com.veltatix.nopowerlock.utils.BlueToothStrongLockUtil;
import com.veltatix.nopowerlock.utils.BlueToothUtils;
import com.veltatix.nopowerlock.utils.ImageSelectUtil;
import com.veltatix.nopowerlock.utils.SPUtil;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.veltatix.nopowerlock.view.GridShowAllView;
import com.veltatix.nopowerlock.view.MainItemView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives grid taps through onItemClick and location fixes through onLocationChanged;
 * onStatusUpdate is left empty.
 */
public class MainFragment extends BaseFragment implements AdapterView.OnItemClickListener, TencentLocationListener {
    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.grid_view)
    GridShowAllView gridView;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_map)
    TextView tvMap;
    @BindView(R.id.ItemImage)
    ImageView ItemImage;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.iv_ele)
    ImageView ivEle;
    @BindView(R.id.tv_lock_status)
    TextView tvLockStatus;
    @BindView(R.id.tv_msg)
    TextView tv_msg;
    @BindView(R.id.iv_unlock)
    ImageView ivUnlock;
    @BindView(R.id.ll_task_start)
    LinearLayout llTaskStart;
    @BindView(R.id.status_block)
    View statusBlock;
    @BindView(R.id.ll_task_go)
    LinearLayout llTaskGo;
    @BindView(R.id.ll_apply_going)
    LinearLayout llApplyGoing;
    @BindView(R.id.ll_task_end)
    LinearLayout llTaskEnd;

    /**
     * Adapter over menuItems; calling notifyDataSetChanged on it redraws the badge counts set in
     * onResume.
     */
    private HelperAdapter adapter;
    /**
     * Positions are fixed by initExtra and relied on elsewhere: index 1 is allowed offline, and
     * indices 4 and 5 receive server counts.
     */
    private List<MainItem> menuItems;
    /**
     * Requested together in scanImage; the scanner opens only when every one is granted.
     */
    private String[] scanPer = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.VIBRATE
    };


    @Override
    protected void doWork() {
        // Both helpers are the hosting MainActivity's own instances, read through activity, which
        // initExtra sets and so has to run first.
        singleUtil = activity.blueToothSingleUtil;
        blueToothUtils = activity.blueToothUtils;
        // Offline, neither location nor auto-reconnect starts, and the panel keeps whatever text
        // it already has.
        if (LockApplication.isNetwork) {
            getLocation();
            blueToothLink();
        }
    }

    //自动连接蓝牙
    private void blueToothLink() {
        // Reconnection is tried only when Bluetooth is already on; the four values read next were
        // saved when a lock was last linked, and an empty mac means none was.
        if (blueToothUtils.blueToothIsOpen()) {
            String mac = SPUtil.getSpUtil().getString("blue_tooth_mac");
            int lockType = SPUtil.getSpUtil().getInt("blue_tooth_type");
            String deviceId = SPUtil.getSpUtil().getString("blue_tooth_id");
            String deviceKey = SPUtil.getSpUtil().getString("blue_tooth_deviceKey");
            if (mac != null && !TextUtils.isEmpty(mac)) {
                // Type 1 starts a search at once without a server check; types 2 and 3 wait for
                // checkPermission; any other saved type does nothing here and leaves the name text
                // unchanged.
                if (lockType == 1) {
                    //智能锁
                    tvDeviceName.setText("搜索钥匙中...");
                    // Marker -999 is the same value onResume writes; singleUtil and blueToothUtils
                    // both get the mac and type before openBlueTooth starts the search.
                    singleUtil.where = -999;
                    singleUtil.lockType = 1;
                    singleUtil.mac = mac;
                    blueToothUtils.setLockSearchPara(mac);
                    blueToothUtils.setLockType(1);
                    blueToothUtils.openBlueTooth();
                } else if (lockType == 2 || lockType == 3) {
                    //常电锁 强电锁
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", deviceId);
                    // The check is keyed by the saved device id; a false result lets the search go
                    // ahead, matching the unlock paths, which treat false as permitted and true as
                    // denied; on true the name text stays as it was.
                    RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(map)).subscribe(new ResultObserverBack<Boolean>() {
                        @Override
                        protected void onSuccess(Boolean aBoolean) {
                            if (!aBoolean) {
                                tvDeviceName.setText("搜索钥匙中...");
                                if (lockType == 2 || lockType == 3) {
                                    // saveValue stores marker -996 with type, mac, key and id in
                                    // singleUtil, so later unlock taps can use deviceId and
                                    // lockType without rereading preferences.
                                    singleUtil.saveValue(-996, lockType, mac, deviceKey, deviceId);
                                    blueToothUtils.setLockType(lockType);
                                    blueToothUtils.setLockSearchPara(mac);
                                    blueToothUtils.openBlueTooth();
                                }
                            }
                        }
                    });
                }
            } else {
                //表示蓝牙没有连接过锁
                tvDeviceName.setText("设备未连接");
            }
        } else {
            tvDeviceName.setText("设备未连接");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any scan started by blueToothLink so it does not keep running while the fragment
        // is not in front.
        blueToothUtils.stopScanDevice();
    }


    @Override
    protected void initExtra(Bundle savedInstanceState) {
        initStatusBar(statusBar);
        // Pairs with the unregister in onDestroyView; the four onEventMainThread handlers only
        // fire between the two.
        EventBus.getDefault().register(this);
        menuItems = new ArrayList<>();
        menuItems.add(new MainItem("蓝牙连接", R.mipmap.main_grid_10, KeyLinkNewActivity.class));
        menuItems.add(new MainItem("空间地图", R.mipmap.main_grid_2, MapActivity.class));
        menuItems.add(new MainItem("锁具设备", R.mipmap.main_grid_7, LockDeviceActivity.class));
        menuItems.add(new MainItem("空间列表", R.mipmap.main_grid_9, LockInstallationActivity.class));
        // The 0 here is the starting badge count; onResume overwrites it for this entry and the
        // next.
        menuItems.add(new MainItem("开锁申请", R.mipmap.main_grid_4, 0, UnLockApplyActivity.class));
        menuItems.add(new MainItem("巡检计划", R.mipmap.main_grid_5, 0, InspectionPlanActivity.class));
        menuItems.add(new MainItem("离线Key", R.mipmap.main_grid_6, OfflineKeyActivity.class));
        menuItems.add(new MainItem("钥匙管理", R.mipmap.main_grid_8, KeyManageMentActivity.class));
        // HelpConvert binds each MainItem into its MainItemView, including getMsgNum as the badge
        // number.
        adapter = new HelperAdapter<MainItem>(getContext(), menuItems, new int[]{R.layout.item_main}) {
            @Override
            public void HelpConvert(HelperViewHolder helper, int position, MainItem item) {
                MainItemView itemView = (MainItemView) helper.getView(R.id.item);
                itemView.setText(item.getName());
                itemView.setImage(item.getIcon());
                itemView.setNum(item.getMsgNum());
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // doWork reads the Bluetooth helpers from this activity, so this assignment must come
        // first.
        activity = (MainActivity) getActivity();
    }

    private MainActivity activity;
    private BlueToothSingleUtil singleUtil;
    private BlueToothUtils blueToothUtils;


    @Override
    public void onResume() {
        super.onResume();
        // Resets the singleUtil marker to -999 every time the screen returns; setOpenLockType
        // later changes it to -997.
        singleUtil.where = -999;
        if (LockApplication.isNetwork) {
            //获取消息状态
            HashMap<String, Object> map = new HashMap<>();
            // Sends an empty parameter map; the response drives the two menu badges and the
            // visibility of the message dot and the four task banners.
            RxRetrofitHelper.create(RetrofitManager.create(API.class).getMainPage(map)).subscribe(new ResultObserverBack<MainVo>() {
                @Override
                protected void onSuccess(MainVo data) {
                    // The response can arrive after the hosting activity has gone; returning here
                    // avoids touching views of a finished screen.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Index 4 is the entry opening UnLockApplyActivity and index 5 the one opening
                    // InspectionPlanActivity, so reordering menuItems would put these counts on
                    // the wrong tiles.
                    menuItems.get(4).setMsgNum(data.getOpenTaskNum());
                    menuItems.get(5).setMsgNum(data.getPatrolNum());
                    adapter.notifyDataSetChanged();

                    // Each view below is shown for a count above zero or a non-empty id and hidden
                    // otherwise; for example a patrol count of 2 shows llTaskStart, while 0 hides
                    // it.
                    if (data.getMessageNum() > 0) {
                        tv_msg.setVisibility(View.VISIBLE);
                    } else {
                        tv_msg.setVisibility(View.GONE);
                    }
                    if (data.getPatrolNum() > 0) {
                        llTaskStart.setVisibility(View.VISIBLE);
                    } else {
                        llTaskStart.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.getPatrolDoingId())) {
                        llTaskGo.setVisibility(View.VISIBLE);
                    } else {
                        llTaskGo.setVisibility(View.GONE);
                    }
                    if (data.getOpenTaskDoingNum() > 0) {
                        llApplyGoing.setVisibility(View.VISIBLE);
                    } else {
                        llApplyGoing.setVisibility(View.GONE);
                    }
                    if (data.getOpenTaskOutTimeNum() > 0) {
                        llTaskEnd.setVisibility(View.VISIBLE);
                    } else {
                        llTaskEnd.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Whether online or not, if no named GATT device is connected the panel is reset, clearing
        // any stale name, battery and open state.
        if (getConnectedBtDevice() == null) {
            closeDevice();
        }

    }


    //------------------- 蓝牙开锁 ---------------------------
    @OnClick(R.id.iv_unlock)
    public void onIvUnlock() {
        // Every branch needs a connected, named GATT device; with none, or with a lockType other
        // than 2, 3, 8 or 10, the tap does nothing. Types 8 and 10 also do nothing offline, unlike
        // 2 and 3.
        if (getConnectedBtDevice() != null && singleUtil.lockType == 2) {
            setOpenLockType(2);
        } else if (getConnectedBtDevice() != null && singleUtil.lockType == 3) {
            setOpenLockType(3);
        } else if (getConnectedBtDevice() != null && singleUtil.lockType == 8) {
            //抄表锁
            if (LockApplication.isNetwork) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", singleUtil.deviceId);
                // For type 8 both the permission check and the command request use
                // singleUtil.deviceId, sent as "imei" to the webApi service; the returned hex
                // string is turned into bytes before writing.
                RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(map)).subscribe(new ResultObserverBack<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            ToastUtil.show("您暂无开锁权限");
                        } else {
                            Map<String, Object> openMap = new HashMap<>();
                            openMap.put("imei", singleUtil.deviceId);
                            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").bluetoothOpen(openMap)).subscribe(new ResultObserverBack<BlueOpenVo>() {
                                @Override
                                protected void onSuccess(BlueOpenVo data) {
                                    blueToothUtils.writeData(blueToothUtils.hexStringToBytes(data.getCommand()));
                                }
                            });
                        }
                    }
                });
            }
        } else if (getConnectedBtDevice() != null && singleUtil.lockType == 10) {
            //电磁锁
            if (LockApplication.isNetwork) {
                // Type 10 toggles: otgLockOpen comes from lock-status events, so after an open
                // report the tap writes the close command at once with no server check.
                if (otgLockOpen) {
                    //点击关锁
                    blueToothUtils.writeData(BlueToothCoUtil.getInstance().closeDevice(singleUtil.mac));
                } else {
                    //点击开锁 查看开锁权限
                    Map<String, Object> map = new HashMap<>();
                    // Unlike the other types, this check is keyed by the lock's mac, which
                    // BlueToothCoUtil also uses to build the open command.
                    map.put("id", singleUtil.mac);
                    RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(map)).subscribe(new ResultObserverBack<Boolean>() {
                        @Override
                        protected void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                                ToastUtil.show("您暂无开锁权限");
                            } else {
                                blueToothUtils.writeData(BlueToothCoUtil.getInstance().openDevice(singleUtil.mac));
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * 3000 ms countdown with an unused 1000 ms tick; onFinish only resets the icon and status text
     * and writes nothing to the lock. An open event at 0 s and another at 2 s move the reset to 5
     * s.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            ivUnlock.setImageDrawable(getResources().getDrawable(R.mipmap.main_lock_status));
            tvLockStatus.setText("锁具状态");
        }
    };

    private void setOpenLockType(int type) {
        // Marks singleUtil with -997 before any command is written, on both the online and offline
        // paths.
        singleUtil.where = -997;
        // Online, the command waits for checkPermission; offline, it is written at once with no
        // check.
        if (LockApplication.isNetwork) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", singleUtil.deviceId);
            RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(map)).subscribe(new ResultObserverBack<Boolean>() {
                @Override
                protected void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        ToastUtil.show("您暂无开锁权限");
                    } else {
                        if (type == 2) {
                            // Type 2 sends a fixed command built from "1a"; any other type sends
                            // the strong-lock open command built from the token held in
                            // singleUtil.
                            blueToothUtils.writeData(BlueToothLockUtil.getInstance().command("1a"));
                        } else {
                            blueToothUtils.writeData(BlueToothStrongLockUtil.getInstance().openLock(singleUtil.token));
                        }
                    }
                }
            });
        } else {
            if (type == 2) {
                blueToothUtils.writeData(BlueToothLockUtil.getInstance().command("1a"));
            } else {
                blueToothUtils.writeData(BlueToothStrongLockUtil.getInstance().openLock(singleUtil.token));
            }
        }
    }

    /**
     * Set true after a type 10 lock reports open and false after any closed report; it picks
     * between the close and open paths in onIvUnlock.
     */
    private boolean otgLockOpen = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainBlueToothOpenLockStatusEvent event) {
        if (event != null) {
            int lockType = event.getLockType();
            if (event.isLockStatus()) {
                tvLockStatus.setText("锁已打开");
                ivUnlock.setImageDrawable(getResources().getDrawable(R.mipmap.main_lock_status_open));
                // These types get the timed reset, so the panel goes back to the closed look 3
                // seconds later without a closed event. Type 10 stays open until its own closed
                // event. Cancelling before start restarts the countdown instead of leaving an
                // earlier one running.
                if (lockType == 2 || lockType == 3 || lockType == 4 || lockType == 8) {
                    //一段时间后 自动关锁 UI自动恢复锁具原始状态
                    timer.cancel();
                    timer.start();
                }
                if (lockType == 10) {
                    otgLockOpen = true;
                }
            } else {
                tvLockStatus.setText("锁具状态");
                ivUnlock.setImageDrawable(getResources().getDrawable(R.mipmap.main_lock_status));
                otgLockOpen = false;
            }
            // Both branches end by refreshing name and battery from singleUtil.
            setDeviceName();
        }
    }

    private void setDeviceName() {
        // Values come from singleUtil; an eleValue of 75 shows as "75%", and ImageSelectUtil picks
        // the matching battery icon from the same number.
        tvDeviceName.setText(singleUtil.deviceName);
        tvPower.setText(singleUtil.eleValue + "%");
        tvPower.setVisibility(View.VISIBLE);
        ivEle.setVisibility(View.VISIBLE);
        ivEle.setImageResource(ImageSelectUtil.getInstance().getLockMainEle(singleUtil.eleValue));
    }

    private void closeDevice() {
        // Restores the not-connected look: name text, hidden battery views and the closed lock
        // icon. otgLockOpen is not touched here.
        tvDeviceName.setText("设备未连接");
        tvPower.setVisibility(View.GONE);
        ivEle.setVisibility(View.GONE);
        tvLockStatus.setText("锁具状态");
        ivUnlock.setImageDrawable(getResources().getDrawable(R.mipmap.main_lock_status));
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position indexes menuItems directly; entries with no target class are
        // ignored.
        Class aClass = menuItems.get(i).getAClass();
        if (aClass != null) {
            // Position 1, the map entry, is the only one allowed offline; all others show the
            // offline toast when there is no network.
            if (i == 1) {
                startActivity(new Intent(getContext(), aClass));
            } else {
                if (LockApplication.isNetwork) {
                    startActivity(new Intent(getContext(), aClass));
                } else {
                    ToastUtil.show("离线模式无法使用");
                }
            }
        }
    }

    private Disposable subScan;

    @OnClick(R.id.ItemImage)
    public void scanImage() {
        // Kept in subScan so onDestroyView can dispose it; ScanActivity starts with request code 1
        // only when the permissions are granted, and a refusal is silent.
        subScan = new RxPermissions(this).request(scanPer).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Intent openCameraIntent = new Intent(getContext(), ScanActivity.class);
                    startActivityForResult(openCameraIntent, 1);
                }
            }
        });
    }

    @OnClick(R.id.tv_msg)
    public void toMsg() {
        // Same offline guard as the banner handlers below: without network a toast is shown and
        // nothing opens.
        if (!LockApplication.isNetwork) {
            ToastUtils.showShortToastSafe(LockApplication.getInstance(), "离线模式无法使用");
            return;
        }
        Intent intent = new Intent(getContext(), MessageTypeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_task_start)
    public void onLlTaskStartClicked() {
        if (!LockApplication.isNetwork) {
            ToastUtils.showShortToastSafe(LockApplication.getInstance(), "离线模式无法使用");
            return;
        }
        startActivity(new Intent(getContext(), InspectionPlanActivity.class));
    }

    @OnClick(R.id.ll_task_go)
    public void onLlTaskGoClicked() {
        if (!LockApplication.isNetwork) {
            ToastUtils.showShortToastSafe(LockApplication.getInstance(), "离线模式无法使用");
            return;
        }
        startActivity(new Intent(getContext(), InspectionPlanActivity.class));
    }

    @OnClick(R.id.ll_apply_going)
    public void onLlApplyGoingClicked() {
        // Status 1 goes to UnLockApplyMineActivity; the overdue banner passes 3 instead.
        jumpUnLockApply(1);
    }

    @OnClick(R.id.ll_task_end)
    public void onLlTaskEndClicked() {
        jumpUnLockApply(3);
    }

    /**
     * The status is forwarded unchanged as the int extra "status", and only when online.
     */
    public void jumpUnLockApply(int status) {
        if (!LockApplication.isNetwork) {
            ToastUtils.showShortToastSafe(LockApplication.getInstance(), "离线模式无法使用");
            return;
        }
        Intent intent = new Intent(getContext(), UnLockApplyMineActivity.class);
        intent.putExtra("status", status);
        startActivity(intent);
    }


    @OnClick(R.id.ll_search)
    public void onLlSearch() {
        // Opens the linking screen even offline, unlike the banner taps.
        startActivity(new Intent(getContext(), KeyLinkNewActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GPSEvent event) {
        if (event != null) {
            // Starts a new location request, so the city can be found again after an earlier fix
            // stopped updates.
            getLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainBlueToothBleEvent event) {
        if (event != null) {
            // Refreshes the panel from singleUtil's current name and battery.
            setDeviceName();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothCloseEvent event) {
        if (event != null) {
            // Only resets the panel; it does not itself drop any connection.
            closeDevice();
        }
    }


    /**
     * Non-null only while a request runs; onLocationChanged and onDestroyView set it to null after
     * removing updates, and that null marks the request as stopped.
     */
    private TencentLocationManager locationManager;

    private void getLocation() {
        // Placeholder shown until onLocationChanged finds a city.
        tvMap.setText("定位中");
        initLocation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from initExtra so events stop reaching views that no longer
        // exist; the scan subscription, reset timer and location updates are released for the same
        // reason.
        EventBus.getDefault().unregister(this);
        if (subScan != null) {
            subScan.dispose();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    private void initLocation() {
        try {
            // Asks for updates every 2000 ms on the calling thread's looper; any exception is
            // printed and leaves the city text on its placeholder.
            locationManager = TencentLocationManager.getInstance(getContext());
            TencentLocationRequest request = TencentLocationRequest.create();
            request.setInterval(2000);
            request.setRequestLevel(3);
            locationManager.requestLocationUpdates(request,
                    this, Looper.myLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看蓝牙设备是否已经连接
     */
    public BluetoothDevice getConnectedBtDevice() {
        // Only GATT connections count. The first connected device with a non-null name is
        // returned, so a connection to an unnamed device reads as not connected.
        BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        List<BluetoothDevice> devices = manager.getConnectedDevices(BluetoothProfile.GATT);
        if (devices != null && devices.size() > 0) {
            for (BluetoothDevice device : devices) {
                String name = device.getName();
                if (name != null) {
                    return device;
                }
            }
        }
        return null;
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // Non-OK results are ignored and updates keep running, so a later fix can still succeed.
        if (i == TencentLocation.ERROR_OK) {//正常定位
            if (locationManager == null) {
                // 定位已经停止
                return;
            }
            String city = tencentLocation.getCity();
            // An empty city, or the literal text "null", leaves updates running so a later fix can
            // fill it.
            if (TextUtils.isEmpty(city) || "null".equals(city)) {
                return;
            }
            tvMap.setText(city);
            // Longitude and latitude become strings by concatenation before being stored with the
            // address in singleUtil.
            singleUtil.saveAddress(tencentLocation.getAddress(), tencentLocation.getLongitude() + "", tencentLocation.getLatitude() + "");
            // Stops after the first usable fix; getLocation must be called again, as the GPSEvent
            // handler does, to get a new one.
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        //不能重复定位 需要清空
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }
}
