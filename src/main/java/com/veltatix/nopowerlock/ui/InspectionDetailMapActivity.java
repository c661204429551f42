/*
 * Shows the patrol points of one inspection record on a Tencent map and in an expandable list, and
 * lets the user open locks and submit each point's status. Setting this activity as the map's
 * location source makes the map call activate, which asks for a single location fix. A successful
 * fix reaches onLocationChanged, which loads the points and fills both the clustered markers and
 * the list adapter. Adapter and dialog callbacks set currentPoint, and upAbnormal, the dialog
 * callbacks and the EventBus handlers all read it. Lock actions also rely on the shared
 * blueToothSingleUtil state and on connection helpers from the Bluetooth base activity, and they
 * store the task id and permission in inst.
 */
package com.veltatix.nopowerlock.ui;

import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.InspectionDetailAdapter;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.bean.BlueOpenVo;
import com.veltatix.nopowerlock.bean.vo.InspectionDetailVo;
import com.veltatix.nopowerlock.bean.vo.ZGConfig;
import com.veltatix.nopowerlock.dialog.BlueToothConDialogFragment;
import com.veltatix.nopowerlock.dialog.BlueToothDialogFragment;
import com.veltatix.nopowerlock.dialog.UnLockingDialogFragment;
import com.veltatix.nopowerlock.dialog.add.SingleDialogFragment;
import com.veltatix.nopowerlock.event.BlueToothEleValueEvent;
import com.veltatix.nopowerlock.event.BluetoothBackUpDoor;
import com.veltatix.nopowerlock.event.MainBlueToothOpenLockStatusEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.BlueToothCoUtil;
import com.veltatix.nopowerlock.utils.BlueToothLinkCoUtil;
import com.veltatix.nopowerlock.utils.CommonUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.veltatix.nopowerlock.view.CustomIconClusterRenderer;
import com.veltatix.nopowerlock.view.MarkerClusterItem;
import com.icintech.fastble.data.BleDevice;
import com.icintech.fastble.exception.BleException;
import com.icintech.liblock.ICINLock;
import com.icintech.liblock.listener.BleConnectCallback;
import com.icintech.liblock.request.AddUserRequest;
import com.icintech.liblock.request.OpenLockRequest;
import com.icintech.liblock.response.AddUserResponse;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.vector.utils.MarkerManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InspectionDetailMapActivity extends BlueToothActivity implements UnLockingDialogFragment.OnRefuseReasonInterface, InspectionDetailAdapter.OnInspectionReasonInterface, BlueToothDialogFragment.OnBlueToothLockInterface, BlueToothConDialogFragment.ConLockInterface, LocationSource, TencentLocationListener {
    @BindView(R.id.cl_map)
    ConstraintLayout cl_map;
    private MapView mapView;
    @BindView(R.id.expend_list_view)
    ExpandableListView expendListView;
    private InspectionDetailAdapter inspectionDetailAdapter;
    private TencentMap tencentMap;
    private UnLockingDialogFragment unLockingDialogFragment = new UnLockingDialogFragment();// 异常原因 和 拒绝原因窗口
    /**
     * The point the user last acted on. openLock and abnormalReason set it, and upAbnormal, the
     * controller-dialog callbacks, the Zg lock chain and the event handlers read it.
     */
    private InspectionDetailVo.DetailVo currentPoint;

    /**
     * These three fields are filled from intent extras by the generated ARouter syringe, so they
     * are package-visible rather than private. id is the inspection record id sent to the server.
     */
    String id;
    int status;
    boolean isDay;

    /**
     * Resets the Bluetooth dialog's state to 0 eight seconds after a lock-status event. It is
     * cancelled on dismiss and on destroy.
     */
    private CountDownTimer timer;
    private BlueToothDialogFragment blueToothDialogFragment;
    private BlueToothConDialogFragment dialogFragment;
    private MyLocationStyle locationStyle;
    private UiSettings uiSettings;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    /**
     * The map supplies this listener in activate. onLocationChanged uses it to draw the current
     * position and skips its work while the listener is null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private ClusterManager<MarkerClusterItem> mClusterManager;

    public InspectionDetailMapActivity() {
        // Runs 8000 ms with 1000 ms ticks. onTick is empty, so only expiry has an effect: 8 s
        // after a status of 1 or 2 is shown, the dialog is set back to 0.
        timer = new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // currentPoint is dereferenced without a check; the timer is only started from the
                // lock-status event, which follows an openLock that set currentPoint.
                if (blueToothDialogFragment != null)
                    blueToothDialogFragment.setTitle(currentPoint.getName(), blueToothSingleUtil.eleValue + "%", 0);
            }
        };
        // The dialogs are built in the constructor, so init can register this activity as their
        // listener and the event handlers always find them non-null.
        blueToothDialogFragment = new BlueToothDialogFragment();
        dialogFragment = new BlueToothConDialogFragment();
    }

    /**
     * The order matters: the MapView must be added and tencentMap obtained before the cluster
     * manager and init use it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {// 自定义初始化
        mapView = new MapView(this);//实例
        cl_map.addView(mapView);
        tencentMap = mapView.getMap(); //获取TencentMap实例
        configCustomClusterManager();
        init();
    }

    private void configCustomClusterManager() {
        final MarkerManager markerManager = new MarkerManager(tencentMap);
        mClusterManager = new ClusterManager<MarkerClusterItem>(this, tencentMap, markerManager);
        // 配置解析器
        CustomIconClusterRenderer customRenderer = new CustomIconClusterRenderer<MarkerClusterItem>(this, tencentMap, mClusterManager);
        // With a minimum size of 2, a lone point keeps its own marker, and two or more close
        // points may be drawn as one cluster icon.
        customRenderer.setMinClusterSize(2);
        mClusterManager.setRenderer(customRenderer);
    }


    /**
     * 初始化腾讯地图
     */
    protected void init() {
        // Map settings and location are configured only when the map exists. The dialog listeners
        // below are registered either way.
        if (tencentMap != null) {
            uiSettings = tencentMap.getUiSettings();

            uiSettings.setTiltGesturesEnabled(false);//禁用倾斜手势
            uiSettings.setRotateGesturesEnabled(false);//禁用旋转手势
            uiSettings.setCompassEnabled(false);
            uiSettings.setScaleViewEnabled(false);

            locationManager = TencentLocationManager.getInstance(this);
            locationRequest = TencentLocationRequest.create();
            // Fixes come every 3000 ms with GPS allowed. activate uses this request only for a
            // single fresh fix.
            locationRequest.setInterval(3000)
                    .setAllowGPS(true);
            locationRequest.setRequestLevel(3);

            // Registering this activity makes the map call activate, which starts the location,
            // load and display chain.
            tencentMap.setLocationSource(this); //设置定位数据源
            tencentMap.setMyLocationEnabled(true); // 设置定位图层可见  true|false
            setLocMarkerStyle(); //添加定位图标
            tencentMap.setMyLocationStyle(locationStyle); //设置定位夹标、定位源显示精度圈的样式
        }
        unLockingDialogFragment.setOnRefuseReasonInterface(this);// 请输入异常原因
        blueToothDialogFragment.setOnBlueToothLockInterface(this);
        dialogFragment.setConLockInterface(this);
    }

    /**
     * 设置更换定位图标
     */
    private void setLocMarkerStyle() {
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // openLock sets these to this record's id and permission 2. Leaving the screen resets them
        // to an empty id and 0.
        inst.setTaskId("");
        inst.setPermission(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy(); //在activity执行onDestroy时，执行mapView.onDestroy()，实现地图生命周期管理
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // 获取巡查点
    private void requestData() {
        // The loading dialog opened here is closed in observerCancel.
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getPatrolDetail(map))
                .subscribe(new ResultObserverBack<List<InspectionDetailVo>>() {
                    @Override
                    protected void onSuccess(List<InspectionDetailVo> inspectionDetailVos) {
                        // Markers are cleared and reclustered before adding, so a repeated load
                        // replaces the points instead of duplicating them. An empty or null result
                        // leaves the map empty and the list unchanged.
                        mClusterManager.clearItems();
                        mClusterManager.cluster();
                        if (inspectionDetailVos != null && inspectionDetailVos.size() > 0) {
                            addMarkersToMap(inspectionDetailVos);
                            setAdapter(inspectionDetailVos);
                        }
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    // 设置自定义加载 适配器
    private void setAdapter(List<InspectionDetailVo> inspectionDetailVos) {
        // The adapter gets the status and isDay values from the intent along with the points, and
        // reports clicks back through the interface callbacks of this activity.
        inspectionDetailAdapter = new InspectionDetailAdapter(this, inspectionDetailVos, status, isDay);
        inspectionDetailAdapter.setOnInspectionReasonInterface(this); //设置异常原因显示&拒绝原因显示
        //将适配器与列表绑定
        expendListView.setAdapter(inspectionDetailAdapter);
        expendListView.setGroupIndicator(null);
        //循环遍历分组，让全部展开
        int count = expendListView.getCount();
        for (int i = 0; i < count; i++) {
            expendListView.expandGroup(i);
        }
        //点击分组不会收缩
        expendListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView,
                                        View view, int i, long l) {
                // Returning true consumes the group click, so a group can never be collapsed.
                return true;
            }
        });
    }

    /**
     * 在地图上添加巡查点的聚合Marker
     */
    private void addMarkersToMap(List<InspectionDetailVo> inspectionDetailVos) {
        List<MarkerClusterItem> items = new ArrayList<>();
        // Both coordinates are reset for each point, so an empty or null value counts as 0 and
        // nothing carries over from the previous point.
        double latitude = 0;
        double longitude = 0;
        for (InspectionDetailVo inspectionDetailVo : inspectionDetailVos) {
            latitude = 0;
            longitude = 0;
            String latitudeStr = inspectionDetailVo.getLatitude();
            String longitudeStr = inspectionDetailVo.getLongitude();
            if (latitudeStr != null && !TextUtils.isEmpty(latitudeStr)) {
                latitude = Double.parseDouble(latitudeStr);
            }
            if (longitudeStr != null && !TextUtils.isEmpty(longitudeStr)) {
                longitude = Double.parseDouble(longitudeStr);
            }
            // A point is skipped only when both values are 0. For example, latitude "30.5" with an
            // empty longitude still adds a marker at (30.5, 0).
            if (latitude == 0 && longitude == 0) { // 经纬度为0就不加mark点
                continue;
            }
            LatLng point = new LatLng(latitude, longitude);
            items.add(new MarkerClusterItem(point, inspectionDetailVo.getName(), null));
        }
        // The cluster manager listens to camera changes, so clusters are recomputed as the user
        // zooms or pans.
        tencentMap.setOnCameraChangeListener(mClusterManager);
        mClusterManager.addItems(items);
        mClusterManager.cluster();
    }

    // 点击拒绝原因
    @Override
    public void refuseReason(String refuseReason) {
        // currentPoint is set by abnormalReason before the reason dialog opens; without it there
        // is no record to submit.
        if (currentPoint == null)
            return;
        upAbnormal(refuseReason, 2);
    }

    /**
     * When status is 1, the reason dialog opens, and its refuseReason callback later submits
     * status 2 with the text. Any other status submits status 1 at once, with no reason.
     */
    @Override
    public void abnormalReason(InspectionDetailVo.DetailVo detailVo, int status) {
        this.currentPoint = detailVo;
        if (status == 1) {
            if (unLockingDialogFragment != null) {
                unLockingDialogFragment.setTitleAndHint("异常原因", "请输入异常原因（30字以内）");
                unLockingDialogFragment.show(getSupportFragmentManager(), null);
            }
        } else {
            upAbnormal(null, 1);
        }
    }


    /**
     * Submits a status for currentPoint under record id. On success the same object is updated in
     * place and the adapter redrawn, so currentPoint must still point to an item in the adapter's
     * list.
     */
    private void upAbnormal(String refuseReason, int status) {
        Map<String, Object> map = new HashMap<>();
        // The point's own id and code identify it, while recordId ties the submission to the
        // inspection record from the intent.
        map.put("id", currentPoint.getId());
        map.put("keyCode", currentPoint.getCode());
        map.put("status", status);
        map.put("recordId", id);
        if (refuseReason != null) {
            map.put("reason", refuseReason);
        }
        RxRetrofitHelper.create(RetrofitManager.create(API.class).upPatrolRecordSubmit(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // The submitted status and reason are written into the point object held
                        // by the adapter, so notifyDataSetChanged shows them without reloading.
                        currentPoint.setStatus(status);
                        if (refuseReason != null) {
                            currentPoint.setReason(refuseReason);
                        }
                        inspectionDetailAdapter.notifyDataSetChanged();
                    }
                });
    }

    //blueToothDialogFragment
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the pending reset, so the timer does not change the dialog's title after the
        // dialog has closed.
        timer.cancel();
    }

    //开锁
    @Override
    public void openLock(InspectionDetailVo.DetailVo detailVo) {
        // currentPoint is set before any branch, because the connection results, events and dialog
        // callbacks look it up afterwards.
        this.currentPoint = detailVo;
        inst.setTaskId(id);
        inst.setPermission(2);
        int versionAgreement = detailVo.getVersionAgreement();
        int lockType = detailVo.getLockType();
        // Lock types outside 4 to 9 are routed by versionAgreement. Version 1 goes to
        // showBlueToothLink. Versions 2 and 3 go to two init-link helpers with the same arguments
        // and -996. Any other value only shows a toast.
        if (lockType != 9 && lockType != 8 && lockType != 7
                && lockType != 4 && lockType != 5 && lockType != 6) {
            if (versionAgreement == 1) {
                showBlueToothLink(detailVo.getCode(), true);
            } else if (versionAgreement == 2) {
                setInitLinkLock888(detailVo.getDeviceKey(), detailVo.getMac(), detailVo.getCode(), true, -996);
            }else if(versionAgreement == 3){
                setBSInitLinkLock888(detailVo.getDeviceKey(), detailVo.getMac(), detailVo.getCode(), true, -996);
            } else {
                ToastUtils.showShortToast(LockApplication.getInstance(), "请检查版本协议是否正确");
            }
        } else if (lockType == 9) {
            // For lockType 9 nothing is connected: a dialog only tells the user to use an offline
            // way of opening.
            SingleDialogFragment singleDialogFragment = new SingleDialogFragment();
            singleDialogFragment.setContent("提示\n人脸面板机请使用人脸、门禁卡、密码等线下开锁方式进行开锁，以完成巡检任务。");
            singleDialogFragment.setTvSure("知道了");
            singleDialogFragment.show(InspectionDetailMapActivity.this.getSupportFragmentManager(), null);
        } else if (lockType == 8) {
            // bluetoothType 4 uses the ICINLock SDK path; other values, and a lock without
            // products, use the shared blueToothUtils connection.
            int bluetoothType = detailVo.getProducts() == null ? 0 : detailVo.getProducts().getBluetoothType();// 4: 至高
            // With bluetoothType 4, the ICINLock SDK checks whether Bluetooth is on itself, so the
            // shared Bluetooth check below is skipped.
            if (bluetoothType == 4) {
                connectZgBle();
            } else {
                if (blueToothUtils.blueToothIsOpen() == false) {
                    ToastUtil.show("请开启蓝牙");
                    return;
                }
                // There are three cases. With no connection, the app connects by lock code. If the
                // current link is to this same type-8 lock, it sends a server command over it.
                // Otherwise it drops the link and reconnects.
                if (getConnectedBtDevice() == null) { //没有蓝牙连接
                    blueToothSingleUtil.deviceId = detailVo.getLockCode();
                    setOpenLockTuoBang(detailVo.getLockCode());
                } else {
                    if (blueToothSingleUtil.lockType == 8 &&
                            detailVo.getLockCode().equals(blueToothSingleUtil.deviceId)) {
                        // The server returns the open command as a hex string for this lock. It is
                        // converted to bytes and written over the existing link.
                        Map<String, Object> map = new HashMap<>();
                        map.put("imei", detailVo.getLockCode());
                        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi")
                                .bluetoothOpen(map))
                                .subscribe(new ResultObserverBack<BlueOpenVo>() {
                                    @Override
                                    protected void onSuccess(BlueOpenVo blueOpenVo) {
                                        blueToothUtils.writeData(blueToothUtils.hexStringToBytes(blueOpenVo.getCommand()));
                                    }
                                });
                    } else {
                        blueToothUtils.closeGattLink();
                        blueToothSingleUtil.deviceId = detailVo.getLockCode();
                        setOpenLockTuoBang(detailVo.getLockCode());
                    }
                }
            }
        } else if (lockType == 7) {
            // deviceId is updated before the checks, so it changes even when Bluetooth is off or
            // the MAC is missing.
            blueToothSingleUtil.deviceId = detailVo.getLockCode();
            if (blueToothUtils.blueToothIsOpen() == false) {
                ToastUtil.show("请开启蓝牙");
                return;
            }
            final String mac = detailVo.getMacAddress();
            if (TextUtils.isEmpty(mac)) {
                ToastUtil.show("请绑定设备");
                return;
            }
            if (getConnectedBtDevice() == null) { //没有蓝牙连接
                blueToothSingleUtil.isConPer = false;
                setOpenLock(detailVo.getMacAddress());
            } else {
                // The existing link is reused only if the shared state shows type 4 on the same
                // MAC. Otherwise the link is closed and a new open connection starts. isConPer is
                // false on every open path and true only in closeLock.
                if (blueToothSingleUtil.lockType == 4
                        && blueToothSingleUtil.mac.equals(mac)) {
                    blueToothUtils.writeData(BlueToothCoUtil.getInstance().openDevice(detailVo.getMacAddress()));
                } else {
                    blueToothUtils.closeGattLink();
                    blueToothSingleUtil.isConPer = false;
                    setOpenLock(detailVo.getMacAddress());
                }
            }
        } else if (lockType == 4) {
            // This branch works like lockType 7, but connects through setOpenLockOtg and reuses a
            // link whose shared lockType is either 10 or 4.
            blueToothSingleUtil.deviceId = detailVo.getLockCode();
            if (blueToothUtils.blueToothIsOpen() == false) {
                ToastUtil.show("请开启蓝牙");
                return;
            }
            final String mac = detailVo.getMacAddress();
            if (TextUtils.isEmpty(mac)) {
                ToastUtil.show("请绑定设备");
                return;
            }
            if (getConnectedBtDevice() == null) { //没有蓝牙连接
                blueToothSingleUtil.isConPer = false;
                setOpenLockOtg(detailVo.getMacAddress());
            } else {
                if ((blueToothSingleUtil.lockType == 10 || blueToothSingleUtil.lockType == 4)
                        && blueToothSingleUtil.mac.equals(mac)) {
                    blueToothUtils.writeData(BlueToothCoUtil.getInstance().openDevice(detailVo.getMacAddress()));
                } else {
                    blueToothUtils.closeGattLink();
                    blueToothSingleUtil.isConPer = false;
                    setOpenLockOtg(detailVo.getMacAddress());
                }
            }
        } else {
            // Only lock types 5 and 6 reach this branch. The controller dialog opens, and its
            // callbacks lead to openLock(), farLock() or operationStatus().
            dialogFragment.setTitleAndHint(this.currentPoint.getName());
            dialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    //关锁
    @Override
    public void closeLock(InspectionDetailVo.DetailVo detailVo) {
        // The Bluetooth check runs first for every lock type, but only lockType 4 does anything
        // after it. Any other type returns without feedback.
        if (blueToothUtils.blueToothIsOpen() == false) {
            ToastUtil.show("请开启蓝牙");
            return;
        }
        int lockType = detailVo.getLockType();
        if (lockType == 4) {
            blueToothSingleUtil.deviceId = detailVo.getLockCode();
            final String mac = detailVo.getMacAddress();
            if (getConnectedBtDevice() == null) { //没有蓝牙连接
                blueToothSingleUtil.isConPer = true;
                setCloseLockOtg(mac);
            } else {
                if ((blueToothSingleUtil.lockType == 10 || blueToothSingleUtil.lockType == 4)
                        && blueToothSingleUtil.mac.equals(mac)) {
                    // If the link is already to this MAC, the close command is written directly.
                    // Otherwise the link is rebuilt through setCloseLockOtg with isConPer set to
                    // true.
                    blueToothUtils.writeData(BlueToothCoUtil.getInstance().closeDevice(mac));
                } else {
                    blueToothUtils.closeGattLink();
                    blueToothSingleUtil.isConPer = true;
                    setCloseLockOtg(mac);
                }
            }
        }
    }

    @Override
    public void operationStatus() {
        // versionAgreement 2 uses setInitLinkLock888. Any other value, not just 3, uses the BS
        // variant. Both pass -997, whereas openLock passes -996.
        if (currentPoint.getVersionAgreement() == 2) {
            setInitLinkLock888(currentPoint.getDeviceKey(), currentPoint.getMac(), currentPoint.getCode(), true, -997);
        }else{
            setBSInitLinkLock888(currentPoint.getDeviceKey(), currentPoint.getMac(), currentPoint.getCode(), true, -997);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEleValueEvent event) {
        if (event != null) {
            // The battery dialog is shown only when the shared lockType is 2 or 3 and a point has
            // been selected. The percentage comes from blueToothSingleUtil.eleValue.
            if (blueToothSingleUtil.lockType == 2 ||
                    blueToothSingleUtil.lockType == 3) {
                if (blueToothDialogFragment != null) {
                    if (currentPoint != null) {
                        blueToothDialogFragment.setTitleAndHint(currentPoint.getName(), blueToothSingleUtil.eleValue + "%", 0);
                        blueToothDialogFragment.show(getSupportFragmentManager(), null);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BluetoothBackUpDoor bluetoothBackUpDoor) {
        if (bluetoothBackUpDoor != null) {
            if (currentPoint != null) {
                // A back-up door event marks the current point with status 1 and no reason, the
                // same submission farLock makes on success.
                upAbnormal(null, 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainBlueToothOpenLockStatusEvent event) {
        if (event != null) {
            int lockType = event.getLockType();
            boolean lockStatus = event.isLockStatus();
            // For lock types 2 and 3, the dialog state is 1 for opened and 2 for not opened. The
            // timer is then cancelled and started again, so each event restarts the full 8 s
            // before the reset to 0.
            if (lockType == 2 ||
                    lockType == 3) {
                if (lockStatus == true) {
                    if (blueToothDialogFragment != null)
                        blueToothDialogFragment.setTitle(currentPoint.getName(), blueToothSingleUtil.eleValue + "%", 1);
                } else {
                    if (blueToothDialogFragment != null)
                        blueToothDialogFragment.setTitle(currentPoint.getName(), blueToothSingleUtil.eleValue + "%", 2);
                }
                timer.cancel();
                timer.start();
            } else if (lockType == 6) {
                if (dialogFragment != null) {
                    dialogFragment.setTitle(blueToothSingleUtil.deviceName, lockStatus);
                }
            }
        }
    }

    @Override
    public void openLock() {
        // The controller id, lock code and door number come from the current point. The lock code
        // and door number are stored in the shared singleton before any connection is made.
        final String deviceNo = currentPoint.getControlId();//控制器号
        blueToothSingleUtil.lockCode = currentPoint.getLockCode();
        blueToothSingleUtil.conPosition = currentPoint.getControlInfoNum();//门的序号
        blueToothSingleUtil.isConPer = false;
        if (getConnectedBtDevice() == null) { //没有蓝牙连接
            openSBControllerLock(deviceNo);
        } else {
            // The controller id is compared ignoring case. A type-6 link to the same controller
            // gets the open command for this door directly. Any other link is closed first.
            if (blueToothSingleUtil.lockType == 6 &&
                    blueToothSingleUtil.deviceId.equalsIgnoreCase(deviceNo)) {
                //已连接，直接开门
                blueToothUtils.writeData(BlueToothLinkCoUtil.getInstance().openLock(blueToothSingleUtil.mac, currentPoint.getControlInfoNum()));
            } else {
                //断开已有连接并开门
                blueToothUtils.closeGattLink();
                openSBControllerLock(deviceNo);
            }
        }
    }

    @Override
    public void farLock() {
        // Opens the lock through the server by lock code, with no Bluetooth. On success, the
        // dialog shows the lock as open and the point is submitted with status 1.
        dialogShow("正在开锁");
        Map<String, Object> map = new HashMap<>();
        map.put("id", currentPoint.getLockCode());
        RxRetrofitHelper.create(RetrofitManager.create(API.class)
                .remoteOpenLock(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String o) {
                        ToastUtil.show("锁已打开");
                        if (dialogFragment != null) {
                            dialogFragment.setTitle(currentPoint.getName(), true);
                        }
                        upAbnormal(null, 1);
                    }

                    @Override
                    protected void observerCancel() {
                        // The loading dialog is closed here, after the base class's own cancel
                        // handling.
                        super.observerCancel();
                        dialogCancel();
                    }
                });
    }

    // 连接至高蓝牙锁
    private void connectZgBle() {
        // When Bluetooth is off, the SDK is only asked to enable it and no connection is tried, so
        // the open has to be triggered again.
        if (!ICINLock.Companion.getInstance().isBluetoothEnable()) {
            ICINLock.Companion.getInstance().enableBluetooth();
        } else {
            dialogShow("正在连接蓝牙...");
            // The MAC address is derived from the lock code by CommonUtils.getZgMac. A successful
            // connect starts the chain: config, then add user, then open, then upload record.
            ICINLock.Companion.getInstance().connect(CommonUtils.getZgMac(currentPoint.getLockCode()), new BleConnectCallback() {
                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                }

                @Override
                public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                    getZgConfig();
                }

                @Override
                public void onConnectFail(BleDevice device, BleException exception) {
                    dialogCancel();
                    com.blankj.utilcode.util.ToastUtils.showShort("蓝牙连接失败");
                }
            });
        }
    }

    private void getZgConfig() {
        dialogShow("开门中...");
        Map<String, Object> map = new HashMap<>();
        map.put("imei", currentPoint.getLockCode());
        RxRetrofitHelper.create(RetrofitManager
                .create(API.class, "webApi")
                .getZgConfig(map))
                .subscribe(new ResultObserverBack<ZGConfig>() {
                    @Override
                    protected void onSuccess(ZGConfig config) {
                        // The chain stops, and the loading dialog closes, when the config is
                        // missing or has an empty admin id or auth key.
                        if (config == null || TextUtils.isEmpty(config.getLockerSuperAdminId()) || TextUtils.isEmpty(config.getAuthKey())) {
                            dialogCancel();
                            com.blankj.utilcode.util.ToastUtils.showShort("门锁配置信息为空");
                        } else {
                            String superAdminId = config.getLockerSuperAdminId();
                            String authKey = config.getAuthKey();
                            addZgUser(superAdminId, authKey);
                        }
                    }

                    @Override
                    protected void onError(String str, int code) {
                        dialogCancel();
                    }
                });
    }

    private void addZgUser(String superAdminId, String authKey) {
        // The key id is the admin id written twice (for example, "A1" gives "A1A1"), with the
        // fixed user "ZgUser". openZgLock builds the same key id and user id.
        AddUserRequest addUserRequest = AddUserRequest.Companion.registerAdminRequest(
                currentPoint.getLockCode(),
                superAdminId,
                superAdminId + superAdminId,
                "ZgUser",
                authKey
        );
        // The callback is a Kotlin function type, so the Java lambda returns null as its result. A
        // code of 0 means success, and the response is then cast to AddUserResponse to get the
        // auth code used for opening.
        ICINLock.Companion.getInstance().send(addUserRequest, (code, response) -> {
            if (code == 0) {
                openZgLock(superAdminId, ((AddUserResponse) response).getAuthCode());
            } else {
                dialogCancel();
                com.blankj.utilcode.util.ToastUtils.showShort("添加用户失败：" + CommonUtils.getErrMsgByBle(code));
            }
            return null;
        });
    }

    private void openZgLock(String superAdminId, String authCode) {
        OpenLockRequest openLockRequest = new OpenLockRequest();
        openLockRequest.setLockId(currentPoint.getLockCode());
        openLockRequest.setSuperAdminId(superAdminId);
        openLockRequest.setKeyId(superAdminId + superAdminId);
        openLockRequest.setUserId("ZgUser");
        openLockRequest.setOpenMode((byte) 0);
        // The open time is in whole seconds since the epoch. For example, 1700000000123 ms becomes
        // 1700000000.
        openLockRequest.setOpenTime((int) (System.currentTimeMillis() / 1000));
        openLockRequest.setAuthCode(authCode);

        ICINLock.Companion.getInstance().send(openLockRequest, (code, response) -> {
            // The connection is dropped and the SDK callbacks released whatever the result, so
            // each open attempt starts from a fresh connect.
            ICINLock.Companion.getInstance().disconnectAll();
            ICINLock.Companion.getInstance().releaseCallback();
            if (code == 0) {
                dialogCancel();
                com.blankj.utilcode.util.ToastUtils.showShort("开门成功");
                // The open record is uploaded only after a successful open.
                uploadZgOpenRecord();
            } else {
                dialogCancel();
                com.blankj.utilcode.util.ToastUtils.showShort("开门失败：" + CommonUtils.getErrMsgByBle(code));
            }
            return null;
        });
    }

    /**
     * Posts an open-door record for the current lock with the logged-in user's id and the current
     * time formatted by TimeUtils. The server's reply has no effect on the screen.
     */
    private void uploadZgOpenRecord() {
        Map<String, Object> map = new HashMap<>();
        map.put("keyCode", "");
        map.put("lockInfoCode", currentPoint.getLockCode());
        map.put("lockMode", 1);
        map.put("openLockDate", TimeUtils.millis2String(System.currentTimeMillis()));
        map.put("openLockStatus", 1);
        map.put("openLockType", 1);
        map.put("sysUserId", LockApplication.loginBean.getId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi")
                .openDoorRecord(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String strData) {
                        System.out.println();
                    }

                    @Override
                    protected void onError(String failMsg, int errorCode) {
                        super.onError(failMsg, errorCode);
                    }
                });
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Asks for one fix on the calling thread's looper, and the result arrives in
        // onLocationChanged. The stored listener is what lets that callback draw the position.
        this.locationChangedListener = onLocationChangedListener;
        locationManager.requestSingleFreshLocation(locationRequest, this, Looper.myLooper());
    }

    @Override
    public void deactivate() {
        // Stops updates and clears the manager, the request and the listener. Any fix that arrives
        // afterwards is ignored because the listener is null.
        locationManager.removeUpdates(this);
        locationManager = null;
        locationRequest = null;
        locationChangedListener = null;
    }

    //定位成功后更新定位点并请求巡查点数据
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String s) {
        // Only a fix without error draws the blue dot and loads the points. Failed fixes are
        // ignored, so the points load only once a location is available.
        if (error == TencentLocation.ERROR_OK && this.locationChangedListener != null) {
            Location location = new Location(tencentLocation.getProvider());//设置定位数据
            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            locationChangedListener.onLocationChanged(location);// 显示系统小蓝点
            requestData();
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    protected int getResId() {
        return R.layout.activity_inspection_detail_map;
    }
}
