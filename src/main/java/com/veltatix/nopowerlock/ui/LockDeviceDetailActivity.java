/*
 * Shows one lock's details and drives the ways to open it. doWork calls requestData, which loads
 * the lock by the injected id and stores it in lockDeviceVo. The click handlers and EventBus
 * handlers then read lockDeviceVo, so they depend on that request having succeeded. The switch on
 * lockType picks the label, the icon and which panels are shown. Bluetooth actions share the
 * inherited blueToothSingleUtil state (connected lockType, mac, deviceId, battery) with the
 * base-class connect helpers, and the events posted back refresh the views. For products with
 * bluetoothType 4, opening runs through ICINLock in a fixed chain: connectZgBle, getZgConfig,
 * addZgUser, openZgLock, uploadZgOpenRecord.
 */
package com.veltatix.nopowerlock.ui;

import android.bluetooth.BluetoothGatt;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.bean.BlueOpenVo;
import com.veltatix.nopowerlock.bean.vo.LockDeviceVo;
import com.veltatix.nopowerlock.bean.vo.ZGConfig;
import com.veltatix.nopowerlock.bean.vo.add.KeyModelInfoVo;
import com.veltatix.nopowerlock.bean.vo.space.CompanyLocksVo;
import com.veltatix.nopowerlock.event.AddConDeviceIdEvent;
import com.veltatix.nopowerlock.event.AuthEvent;
import com.veltatix.nopowerlock.event.BlueToothCloseEvent;
import com.veltatix.nopowerlock.event.BlueToothEleValueEvent;
import com.veltatix.nopowerlock.event.MainBlueToothOpenLockStatusEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.BlueToothCoUtil;
import com.veltatix.nopowerlock.utils.BlueToothLinkCoUtil;
import com.veltatix.nopowerlock.utils.CommonUtils;
import com.veltatix.nopowerlock.utils.ImageSelectUtil;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.icintech.fastble.data.BleDevice;
import com.icintech.fastble.exception.BleException;
import com.icintech.liblock.ICINLock;
import com.icintech.liblock.listener.BleConnectCallback;
import com.icintech.liblock.request.AddUserRequest;
import com.icintech.liblock.request.OpenLockRequest;
import com.icintech.liblock.response.AddUserResponse;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备详情
 */
public class LockDeviceDetailActivity extends BlueToothActivity {

    @BindView(R.id.tv_space_name)
    TextView tvSpaceName;

    @BindView(R.id.tv_space_code)
    TextView tvSpaceCode;

    @BindView(R.id.tv_space_area)
    TextView tvSpaceArea;

    @BindView(R.id.tv_space_address)
    TextView tvSpaceAddress;

    @BindView(R.id.tv_lock_name)
    TextView tvLockName;

    @BindView(R.id.tv_lock_model)
    TextView tvLockModel;

    @BindView(R.id.tv_lock_id)
    TextView tvLockId;

    @BindView(R.id.iv_lock_type)
    ImageView ivLockType;

    @BindView(R.id.iv_key_ele)
    ImageView ivKeyEle;

    @BindView(R.id.iv_ele)
    ImageView ivEle;

    @BindView(R.id.tv_key_ele)
    TextView tvKeyEle;

    @BindView(R.id.tv_ele)
    TextView tvEle;

    @BindView(R.id.tv_key_name)
    TextView tvKeyName;

    @BindView(R.id.tv_operation)
    TextView tvOperation;

    @BindView(R.id.iv_unlock)
    ImageView ivUnlock;

    @BindView(R.id.tv_lock_type)
    TextView tvLockType;

    @BindView(R.id.tv_face_unlock)
    TextView tv_face_unlock;

    @BindView(R.id.tv_pass)
    TextView tv_pass;

    @BindView(R.id.tv_set_wifi)
    TextView tv_set_wifi;

    /**
     * Face-panel section; only lockType 9 makes it visible, and tv_face_unlock inside it is then
     * shown or hidden by getPassFacePer.
     */
    @BindView(R.id.cl_face_unlock)
    ConstraintLayout cl_face_unlock;

    @BindView(R.id.tv_author)
    TextView tv_author;

    /**
     * Controller section; lockType 7, lockType 8 and the default branch set it visible, while
     * types 5 and 6 use rl_controller instead.
     */
    @BindView(R.id.cl_controller)
    ConstraintLayout cl_controller;

    @BindView(R.id.tv_controller_open_lock)
    TextView tv_controller_open_lock;

    /**
     * Networked-lock section, set visible for lockType 5 and 6, whose unlock goes through
     * onTvLockClicked and onTvFarLockClicked.
     */
    @BindView(R.id.cl_network)
    ConstraintLayout cl_network;

    @BindView(R.id.rl_controller)
    RelativeLayout rl_controller;

    /**
     * Shared Bluetooth section turned on by lock types 4 through 8 and the default branch; lock
     * types 2, 3 and 9 leave it alone.
     */
    @BindView(R.id.cl_bluetooth_key_lock)
    ConstraintLayout cl_bluetooth_key_lock;

    @BindView(R.id.cl_bluetooth_lock)
    ConstraintLayout cl_bluetooth_lock;

    /**
     * OTG status section; only lockType 4 shows it, which is also the only type onTvOTGOpenClicked
     * and onTvOTGCloseClicked act on.
     */
    @BindView(R.id.cl_otg_lock_status)
    ConstraintLayout cl_otg_lock_status;

    @BindView(R.id.cl_key_lock)
    ConstraintLayout cl_key_lock;

    /**
     * Filled from the "ID" extra by the generated injector and left as "" if the extra is absent.
     * It is sent as "id" to companyLockSingle and reused as patrolTasksRecordId in
     * uploadZgOpenRecord.
     */
    @Autowired(name = "ID")
    String id = "";


    /**
     * Null until requestData's first success, then replaced on every reload, including the one
     * addControllerId triggers after storing a new mac and key.
     */
    private LockDeviceVo lockDeviceVo;


    @Override
    protected int getResId() {
        return R.layout.activity_lock_device_detail;
    }

    /**
     * The dialog opened here is closed by observerCancel in requestData's observer, so the two
     * steps must stay paired.
     */
    @Override
    protected void doWork() {
        dialogShow();
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // Goes to the "webApi" endpoint. onSuccess fills the text fields first and only then
        // branches on lockType for the type-specific views.
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").companyLockSingle(map)).subscribe(new ResultObserverBack<LockDeviceVo>() {
            @Override
            protected void onSuccess(LockDeviceVo lockDeviceVo) {
                // Must be stored before the switch below, because getPassPer and getPassFacePer
                // read lockDeviceVo.getId() from this field.
                LockDeviceDetailActivity.this.lockDeviceVo = lockDeviceVo;
                tvLockId.setText(lockDeviceVo.getLockCode());
                tvLockName.setText(lockDeviceVo.getLockName());
                tvLockModel.setText(lockDeviceVo.getLockModel());
                tvSpaceName.setText(lockDeviceVo.getSpaceName());
                tvSpaceCode.setText(lockDeviceVo.getSpaceCode());
                tvSpaceArea.setText(lockDeviceVo.getAreaName());
                tvSpaceAddress.setText(lockDeviceVo.getSpaceAddress());

                // Apart from tv_set_wifi in case 8, the cases only switch views to VISIBLE, so
                // calling requestData again never hides a section. Several cases also read the
                // inherited blueToothSingleUtil, which shows battery data only when the connected
                // device's lockType matches the case.
                switch (lockDeviceVo.getLockType()) {
                    case 2:
                        tvLockType.setText("蓝牙锁");
                        ivLockType.setImageDrawable(getResources().getDrawable(R.mipmap.bluetooth_lock_2));
                        //电量为空时默认显示100%
                        String ele = "100%";
                        // Server value "57" becomes "57%". The icon below is still chosen from the
                        // raw value, even when that value is empty.
                        if (!TextUtils.isEmpty(lockDeviceVo.getElectric())) {
                            ele = lockDeviceVo.getElectric() + "%";
                        }
                        tvEle.setText(ele);
                        ivEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(lockDeviceVo.getElectric()));
                        tvEle.setVisibility(View.VISIBLE);
                        ivEle.setVisibility(View.VISIBLE);
                        cl_bluetooth_lock.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tvLockType.setText("NFC锁");
                        ivLockType.setImageDrawable(getResources().getDrawable(R.mipmap.bluetooth_lock_3));
                        break;
                    case 4:
                        tvLockType.setText("OTG锁");
                        ivLockType.setImageDrawable(getResources().getDrawable(R.mipmap.bluetooth_lock_4));
                        cl_bluetooth_key_lock.setVisibility(View.VISIBLE);
                        cl_otg_lock_status.setVisibility(View.VISIBLE);
                        // The battery here comes from the connected device, not the server, and
                        // only when that device reports lockType 4 or 10. Otherwise tvEle stays as
                        // it was.
                        if (getConnectedBtDevice() != null && (blueToothSingleUtil.lockType == 4 || blueToothSingleUtil.lockType == 10)) {
                            tvEle.setText(blueToothSingleUtil.eleValue + "%");
                            ivEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(blueToothSingleUtil.eleValue));
                            tvEle.setVisibility(View.VISIBLE);
                            ivEle.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5:
                        tvLockType.setText("联网机房锁");
                        ivLockType.setImageDrawable(getResources().getDrawable(R.mipmap.bluetooth_lock_5));
                        // Types 5 and 6 show the controller's name. Key name and battery appear
                        // only when the connected device is of lockType 6.
                        tv_author.setText(lockDeviceVo.getControlInfoName());
                        rl_controller.setVisibility(View.VISIBLE);
                        cl_key_lock.setVisibility(View.VISIBLE);
                        cl_bluetooth_key_lock.setVisibility(View.VISIBLE);
                        cl_network.setVisibility(View.VISIBLE);
                        if (blueToothSingleUtil.lockType == 6 && getConnectedBtDevice() != null) {
                            tvKeyName.setText(blueToothSingleUtil.deviceName);
                            tvKeyEle.setText(blueToothSingleUtil.eleValue + "%");
                            ivKeyEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(blueToothSingleUtil.eleValue));
                            tvKeyEle.setVisibility(View.VISIBLE);
                            ivKeyEle.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 6:
                        tvLockType.setText("联网机柜锁");
                        ivLockType.setImageDrawable(getResources().getDrawable(R.mipmap.bluetooth_lock_1));
                        tv_author.setText(lockDeviceVo.getControlInfoName());
                        rl_controller.setVisibility(View.VISIBLE);
                        cl_key_lock.setVisibility(View.VISIBLE);
                        cl_bluetooth_key_lock.setVisibility(View.VISIBLE);
                        cl_network.setVisibility(View.VISIBLE);
                        if (blueToothSingleUtil.lockType == 6 && getConnectedBtDevice() != null) {
                            tvKeyName.setText(blueToothSingleUtil.deviceName);
                            tvKeyEle.setText(blueToothSingleUtil.eleValue + "%");
                            ivKeyEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(blueToothSingleUtil.eleValue));
                            tvKeyEle.setVisibility(View.VISIBLE);
                            ivKeyEle.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 7:
                        tvLockType.setText("蓝牙钥匙蓝牙锁");
                        ivLockType.setImageDrawable(getResources().getDrawable(R.mipmap.bluetooth_lock_1));
                        cl_key_lock.setVisibility(View.VISIBLE);
                        cl_bluetooth_key_lock.setVisibility(View.VISIBLE);
                        cl_controller.setVisibility(View.VISIBLE);
                        // Three outcomes. With no connection the key name reads as not connected.
                        // A connected lockType 1 shows key data and records this lock's code in
                        // the shared state. A connected lockType 4 shows the lock battery instead.
                        // Any other connected type leaves the views untouched.
                        if (getConnectedBtDevice() == null) {
                            tvKeyName.setText("钥匙未连接");
                        } else if (blueToothSingleUtil.lockType == 1) {
                            blueToothSingleUtil.lockCode = lockDeviceVo.getLockCode();
                            tvKeyName.setText(blueToothSingleUtil.deviceName);
                            tvKeyEle.setText(blueToothSingleUtil.eleValue + "%");
                            ivKeyEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(blueToothSingleUtil.eleValue));
                            tvKeyEle.setVisibility(View.VISIBLE);
                            ivKeyEle.setVisibility(View.VISIBLE);
                        } else if (blueToothSingleUtil.lockType == 4) {
                            tvEle.setText(blueToothSingleUtil.eleValue + "%");
                            ivEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(blueToothSingleUtil.eleValue));
                            tvEle.setVisibility(View.VISIBLE);
                            ivEle.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 8:
                        tvLockType.setText("智能锁");
                        ivLockType.setImageDrawable(getResources().getDrawable(R.mipmap.bluetooth_lock_6));
                        // The lock code is copied into blueToothSingleUtil only when a lockType 8
                        // device is already connected.
                        if (blueToothSingleUtil.lockType == 8 && getConnectedBtDevice() != null) {
                            blueToothSingleUtil.lockCode = lockDeviceVo.getLockCode();
                            tvKeyName.setText(blueToothSingleUtil.deviceName);
                            tvKeyEle.setText(blueToothSingleUtil.eleValue + "%");
                            ivKeyEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(blueToothSingleUtil.eleValue));
                            tvKeyEle.setVisibility(View.VISIBLE);
                            ivKeyEle.setVisibility(View.VISIBLE);
                        }
                        cl_key_lock.setVisibility(View.VISIBLE);
                        cl_bluetooth_key_lock.setVisibility(View.VISIBLE);
                        cl_controller.setVisibility(View.VISIBLE);
                        // A ZG lock (bluetoothType 4) has its Wi-Fi set up over Bluetooth.
                        tv_set_wifi.setVisibility(lockDeviceVo.getProducts() != null && lockDeviceVo.getProducts().getBluetoothType() == 4 ? View.VISIBLE : View.GONE);
                        // Asks the server whether the ordinary password button should be offered
                        // for this lock.
                        getPassPer();
                        break;
                    case 9:
                        tvLockType.setText("人脸面板机");
                        ivLockType.setImageDrawable(getResources().getDrawable(R.mipmap.bluetooth_lock_7));
                        // Same empty-means-100% rule as case 2, applied to the face panel's
                        // battery.
                        String ele9 = "100%";
                        if (!TextUtils.isEmpty(lockDeviceVo.getElectric())) {
                            ele9 = lockDeviceVo.getElectric() + "%";
                        }
                        tvEle.setText(ele9);
                        ivEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(lockDeviceVo.getElectric()));
                        tvEle.setVisibility(View.VISIBLE);
                        ivEle.setVisibility(View.VISIBLE);
                        cl_face_unlock.setVisibility(View.VISIBLE);
                        // Asks the server whether the face password button should be offered.
                        getPassFacePer();
                        break;
                    // Covers lockType 1 and any value not listed above, including 0 and unknown
                    // codes.
                    default:
                        tvLockType.setText("蓝牙钥匙锁");
                        ivLockType.setImageDrawable(getResources().getDrawable(R.mipmap.bluetooth_lock_1));
                        if (blueToothSingleUtil.lockType == 1 && getConnectedBtDevice() != null) {
                            blueToothSingleUtil.lockCode = lockDeviceVo.getLockCode();
                            tvKeyName.setText(blueToothSingleUtil.deviceName);
                            tvKeyEle.setText(blueToothSingleUtil.eleValue + "%");
                            ivKeyEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(blueToothSingleUtil.eleValue));
                            tvKeyEle.setVisibility(View.VISIBLE);
                            ivKeyEle.setVisibility(View.VISIBLE);
                        }
                        cl_key_lock.setVisibility(View.VISIBLE);
                        cl_bluetooth_key_lock.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Shares the dialog cleanup with doWork. Without it the progress dialog would stay up
            // after the request ends.
            @Override
            protected void observerCancel() {
                super.observerCancel();
                dialogCancel();
            }
        });
    }


    /**
     * 获取人脸面板机的密码权限
     */
    private void getPassFacePer() {
        // A true Boolean shows tv_face_unlock and false hides it, mirroring getPassPer but calling
        // authFacePassword.
        Map<String, Object> map = new HashMap<>();
        map.put("id", lockDeviceVo.getId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").authFacePassword(map)).subscribe(new ResultObserverBack<Boolean>() {
            @Override
            protected void onSuccess(Boolean isFace) {
                if (isFace) {
                    tv_face_unlock.setVisibility(View.VISIBLE);
                } else {
                    tv_face_unlock.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Type 1 marks the face-panel password in both routes. An empty password leads to the
     * authorization page; a non-empty one opens the display page with it.
     */
    @OnClick(R.id.tv_face_unlock)
    public void onTvFaceUnlock() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", lockDeviceVo.getId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").getFacePassword(map)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String pass) {
                if (TextUtils.isEmpty(pass)) {
                    ARouter.getInstance().build("/auth/pass/flag")
                            .withInt("Type", 1)
                            .navigation();
                } else {
                    ARouter.getInstance().build("/show/pass/flag")
                            .withString("pass", pass)
                            .withInt("Type", 1)
                            .navigation();
                }
            }
        });
    }


    @OnClick(R.id.tv_set_wifi)
    public void onTvSetWifiClicked() {
        // SetWifiActivity takes the lock in the form the space lists carry it.
        CompanyLocksVo lock = new Gson().fromJson(new Gson().toJson(lockDeviceVo), CompanyLocksVo.class);
        ARouter.getInstance().build("/lock/zg/wifi").withParcelable("CompanyLocksVo", lock).navigation();
    }

    @OnClick(R.id.tv_space_address)
    public void onTvSpaceAddressClicked() {
        // Opens the lock's position on the map; a lock never placed has none.
        if (lockDeviceVo == null || TextUtils.isEmpty(lockDeviceVo.getLatitude()) || TextUtils.isEmpty(lockDeviceVo.getLongitude())) {
            ToastUtil.show("该锁具暂无位置信息");
            return;
        }
        ARouter.getInstance().build("/open/lock/address")
                .withString("latitude", lockDeviceVo.getLatitude())
                .withString("longitude", lockDeviceVo.getLongitude())
                .navigation();
    }

    @OnClick(R.id.tv_operation)
    public void onTvOperationClicked() {
        // versionAgreement 2 selects setInitLinkLock888; any other value, including 0, selects
        // setBSInitLinkLock888. Both receive the same arguments.
        if (lockDeviceVo.getVersionAgreement() == 2) {
            setInitLinkLock888(lockDeviceVo.getDeviceKey(), lockDeviceVo.getMacAddress(), lockDeviceVo.getLockCode(), false, -997);
        } else {
            setBSInitLinkLock888(lockDeviceVo.getDeviceKey(), lockDeviceVo.getMacAddress(), lockDeviceVo.getLockCode(), false, -997);

        }
    }

    @OnClick(R.id.iv_unlock)
    public void onIvUnlockClicked() {
        // Lock types 4 to 8 ignore this tap. For other types, versionAgreement 4 also ignores it,
        // and any other value starts showBlueToothLink with the lock code.
        switch (lockDeviceVo.getLockType()) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                break;
            default:
                if (lockDeviceVo.getVersionAgreement() == 4) {
                    break;
                } else {
                    showBlueToothLink(lockDeviceVo.getLockCode(), false);
                }
                break;
        }
    }

    /**
     * 开门授权
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthEvent authEvent) {
        // Posted after an authorization step. It fetches the password again and opens the display
        // page only if one now exists; unlike the click handlers, an empty result does nothing.
        if (authEvent != null) {
            dialogShow();
            Map<String, Object> map = new HashMap<>();
            map.put("id", lockDeviceVo.getId());

            // Type 1 re-fetches the face password. Any other type fetches the ordinary password,
            // matching the Type values used by onTvFaceUnlock and onIvPass.
            if (authEvent.getType() == 1) {
                RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").getFacePassword(map)).subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String pass) {
                        if (!TextUtils.isEmpty(pass)) {
                            ARouter.getInstance().build("/show/pass/flag")
                                    .withString("pass", pass)
                                    .withInt("Type", 1)
                                    .navigation();
                        }
                    }

                    @Override
                    protected void observerCancel() {
                        super.observerCancel();
                        dialogCancel();
                    }
                });

            } else {
                RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").getPassword(map)).subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String pass) {
                        if (!TextUtils.isEmpty(pass)) {
                            ARouter.getInstance().build("/show/pass/flag")
                                    .withString("pass", pass)
                                    .withInt("Type", 2)
                                    .navigation();
                        }
                    }

                    @Override
                    protected void observerCancel() {
                        super.observerCancel();
                        dialogCancel();
                    }
                });

            }

        }
    }


    @OnClick(R.id.tv_pass)
    public void onIvPass() {

        // Ordinary-password counterpart of onTvFaceUnlock, using getPassword and Type 2 in both
        // routes.
        Map<String, Object> map = new HashMap<>();
        map.put("id", lockDeviceVo.getId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").getPassword(map)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String pass) {
                if (TextUtils.isEmpty(pass)) {
                    ARouter.getInstance().build("/auth/pass/flag")
                            .withInt("Type", 2)
                            .navigation();
                } else {
                    ARouter.getInstance().build("/show/pass/flag")
                            .withString("pass", pass)
                            .withInt("Type", 2)
                            .navigation();
                }
            }
        });
    }

    /**
     * 获取蓝牙锁的密码权限
     */
    private void getPassPer() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", lockDeviceVo.getId());
        // Result drives tv_pass visibility; only lockType 8 calls this, from requestData.
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").authPassword(map)).subscribe(new ResultObserverBack<Boolean>() {
            @Override
            protected void onSuccess(Boolean isPass) {
                if (isPass) {
                    tv_pass.setVisibility(View.VISIBLE);
                } else {
                    tv_pass.setVisibility(View.GONE);
                }
            }
        });
    }


    @OnClick(R.id.tv_controller_open_lock)
    public void onTvControllerClicked() {
        // Checked up front so that no branch below starts a connection or a bind while Bluetooth
        // is off.
        if (!blueToothUtils.blueToothIsOpen()) {
            ToastUtil.show("请开启蓝牙");
            return;
        }
        // Because this test comes first, a lockType 4 lock with versionAgreement 4 takes this
        // branch, not the lockType 4 one. Lock types matching none of the three branches do
        // nothing.
        if (lockDeviceVo.getLockType() == 7 || lockDeviceVo.getVersionAgreement() == 4) {
            blueToothSingleUtil.deviceId = lockDeviceVo.getLockCode();
            String mac = lockDeviceVo.getMacAddress();
            String lockModelManagementId = lockDeviceVo.getLockModelManagementId();
            String deviceKey = lockDeviceVo.getDeviceKey();
            // An empty mac, model id or device key means the lock has no bound key yet, so this
            // path binds instead of opening.
            if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(lockModelManagementId) || TextUtils.isEmpty(deviceKey)) {
                KeyModelInfoVo keyModelInfoVo = new KeyModelInfoVo();
                // "4" together with Operation 2 marks this flow. The lockType 4 branch below uses
                // "7" with Operation 4.
                keyModelInfoVo.setVersionAgreement("4");
                if (getConnectedBtDevice() == null) {
                    //钥匙初始化
                    if (!blueToothUtils.blueToothIsOpen()) {
                        ToastUtil.show("请开启蓝牙");
                        return;
                    }
                    ARouter.getInstance().build("/key/new/add/two")
                            .withInt("Path", 3)
                            .withInt("Operation", 2)
                            .withParcelable("KeyModelInfoVo", keyModelInfoVo)
                            .navigation();
                } else {
                    //绑定设备
                    if (blueToothSingleUtil.lockType == 4) {
                        // Sends the bind command with the connected device's own mac.
                        // addControllerId, run on AddConDeviceIdEvent, later stores that mac and a
                        // derived key on the server.
                        blueToothUtils.writeData(BlueToothCoUtil.getInstance().setBindDevice(blueToothSingleUtil.mac));
                    } else {
                        //如果蓝牙已连接，先断开蓝牙
                        blueToothUtils.closeGattLink();
                        ARouter.getInstance().build("/key/new/add/two")
                                .withInt("Path", 3)
                                .withInt("Operation", 2)
                                .withParcelable("KeyModelInfoVo", keyModelInfoVo)
                                .navigation();
                    }
                }
            } else {
                // isConPer is set before setOpenLock, so that state is in place before the connect
                // helper from BlueToothActivity runs.
                if (getConnectedBtDevice() == null) {
                    blueToothSingleUtil.isConPer = true;
                    setOpenLock(mac);
                } else {
                    // The connection is reused only for a lockType 4 device whose mac matches
                    // exactly; equals is case-sensitive here. Otherwise the code disconnects and
                    // reconnects to this lock.
                    if (blueToothSingleUtil.lockType == 4 && blueToothSingleUtil.mac.equals(mac)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", mac);
                        RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(map)).subscribe(new ResultObserverBack<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean noPerm) {
                                // A true result from checkPermission stops with a no-permission
                                // toast. Only false lets the open command be written.
                                if (noPerm) {
                                    ToastUtil.show("您暂无开锁权限");
                                    return;
                                }
                                blueToothUtils.writeData(BlueToothCoUtil.getInstance().openDevice(mac));
                            }
                        });
                    } else {
                        blueToothUtils.closeGattLink();
                        blueToothSingleUtil.isConPer = true;
                        setOpenLock(mac);
                    }

                }
            }
        } else if (lockDeviceVo.getLockType() == 4) {
            blueToothSingleUtil.deviceId = lockDeviceVo.getLockCode();
            String mac = lockDeviceVo.getMacAddress();
            String lockModelManagementId = lockDeviceVo.getLockModelManagementId();
            String deviceKey = lockDeviceVo.getDeviceKey();
            if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(lockModelManagementId) || TextUtils.isEmpty(deviceKey)) {
                KeyModelInfoVo keyModelInfoVo = new KeyModelInfoVo();
                keyModelInfoVo.setVersionAgreement("7");
                if (getConnectedBtDevice() == null) {
                    //钥匙初始化
                    if (!blueToothUtils.blueToothIsOpen()) {
                        ToastUtil.show("请开启蓝牙");
                        return;
                    }
                    ARouter.getInstance().build("/key/new/add/two")
                            .withInt("Path", 3)
                            .withInt("Operation", 4)
                            .withParcelable("KeyModelInfoVo", keyModelInfoVo)
                            .navigation();
                } else {
                    if (blueToothSingleUtil.lockType == 10) {
                        blueToothUtils.writeData(BlueToothCoUtil.getInstance().setBindDevice(blueToothSingleUtil.mac));
                    } else {
                        //如果蓝牙已连接，先断开蓝牙
                        blueToothUtils.closeGattLink();
                        ARouter.getInstance().build("/key/new/add/two")
                                .withInt("Path", 3)
                                .withInt("Operation", 4)
                                .withParcelable("KeyModelInfoVo", keyModelInfoVo)
                                .navigation();
                    }
                }
            } else {
                if (getConnectedBtDevice() == null) {
                    blueToothSingleUtil.isConPer = true;
                    setOpenLockOtg(mac);
                } else {
                    if (blueToothSingleUtil.lockType == 10 && blueToothSingleUtil.mac.equals(mac)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", mac);
                        RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(map)).subscribe(new ResultObserverBack<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean noPerm) {
                                if (noPerm) {
                                    ToastUtil.show("您暂无开锁权限");
                                    return;
                                }
                                blueToothUtils.writeData(BlueToothCoUtil.getInstance().openDevice(mac));
                            }
                        });
                    } else {
                        blueToothUtils.closeGattLink();
                        blueToothSingleUtil.isConPer = true;
                        setOpenLockOtg(mac);
                    }
                }
            }
        } else if (lockDeviceVo.getLockType() == 8) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", lockDeviceVo.getLockCode());
            RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(map)).subscribe(new ResultObserverBack<Boolean>() {
                @Override
                protected void onSuccess(Boolean noPerm) {
                    if (noPerm) {
                        ToastUtil.show("您暂无开锁权限");
                        return;
                    }
                    // Products with bluetoothType 4 skip the shared Bluetooth state and open
                    // through the ICINLock chain.
                    if (lockDeviceVo.getProducts() != null && lockDeviceVo.getProducts().getBluetoothType() == 4) {
                        connectZgBle();
                    } else if (getConnectedBtDevice() == null) {
                        blueToothSingleUtil.deviceId = lockDeviceVo.getLockCode();
                        setOpenLockTuoBang(lockDeviceVo.getLockCode());
                    } else if (blueToothSingleUtil.lockType == 8) {
                        // deviceId holds the lock code the connected device was opened with, so a
                        // match means the live connection is for this lock.
                        if (lockDeviceVo.getLockCode().equals(blueToothSingleUtil.deviceId)) {
                            Map<String, Object> openParams = new HashMap<>();
                            openParams.put("imei", lockDeviceVo.getLockCode());
                            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").bluetoothOpen(openParams)).subscribe(new ResultObserverBack<BlueOpenVo>() {
                                @Override
                                protected void onSuccess(BlueOpenVo blueOpenVo) {
                                    // The server returns the open command as a hex string, which
                                    // is converted to bytes and written to the connected device.
                                    blueToothUtils.writeData(blueToothUtils.hexStringToBytes(blueOpenVo.getCommand()));
                                }
                            });
                        } else {
                            //如果蓝牙已连接，先断开蓝牙
                            blueToothUtils.closeGattLink();
                            blueToothSingleUtil.deviceId = lockDeviceVo.getLockCode();
                            setOpenLockTuoBang(lockDeviceVo.getLockCode());
                        }
                    } else {
                        //如果蓝牙已连接，先断开蓝牙
                        blueToothUtils.closeGattLink();
                        blueToothSingleUtil.deviceId = lockDeviceVo.getLockCode();
                        setOpenLockTuoBang(lockDeviceVo.getLockCode());
                    }
                }
            });
        }
    }

    @OnClick(R.id.tv_OTG_open)
    public void onTvOTGOpenClicked() {
        if (!blueToothUtils.blueToothIsOpen()) {
            ToastUtil.show("请开启蓝牙");
            return;
        }
        // Same logic as the lockType 4 branch of onTvControllerClicked; any other lock type
        // ignores the tap.
        if (lockDeviceVo.getLockType() == 4) {
            blueToothSingleUtil.deviceId = lockDeviceVo.getLockCode();
            String mac = lockDeviceVo.getMacAddress();
            String lockModelManagementId = lockDeviceVo.getLockModelManagementId();
            String deviceKey = lockDeviceVo.getDeviceKey();
            if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(lockModelManagementId) || TextUtils.isEmpty(deviceKey)) {
                KeyModelInfoVo keyModelInfoVo = new KeyModelInfoVo();
                keyModelInfoVo.setVersionAgreement("7");
                if (getConnectedBtDevice() == null) {
                    //钥匙初始化
                    if (!blueToothUtils.blueToothIsOpen()) {
                        ToastUtil.show("请开启蓝牙");
                        return;
                    }
                    ARouter.getInstance().build("/key/new/add/two")
                            .withInt("Path", 3)
                            .withInt("Operation", 4)
                            .withParcelable("KeyModelInfoVo", keyModelInfoVo)
                            .navigation();
                } else {
                    //绑定设备
                    if (blueToothSingleUtil.lockType == 10) {
                        blueToothUtils.writeData(BlueToothCoUtil.getInstance().setBindDevice(blueToothSingleUtil.mac));
                    } else {
                        //如果蓝牙已连接，先断开蓝牙
                        blueToothUtils.closeGattLink();
                        ARouter.getInstance().build("/key/new/add/two")
                                .withInt("Path", 3)
                                .withInt("Operation", 4)
                                .withParcelable("KeyModelInfoVo", keyModelInfoVo)
                                .navigation();
                    }
                }
            } else {
                if (getConnectedBtDevice() == null) {
                    blueToothSingleUtil.isConPer = true;
                    setOpenLockOtg(mac);
                } else {
                    if (blueToothSingleUtil.lockType == 10 && blueToothSingleUtil.mac.equals(mac)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", mac);
                        RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(map)).subscribe(new ResultObserverBack<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean noPerm) {
                                if (noPerm) {
                                    ToastUtil.show("您暂无开锁权限");
                                    return;
                                }
                                blueToothUtils.writeData(BlueToothCoUtil.getInstance().openDevice(mac));
                            }
                        });
                    } else {
                        blueToothUtils.closeGattLink();
                        blueToothSingleUtil.isConPer = true;
                        setOpenLockOtg(mac);
                    }
                }
            }
        }
    }

    @OnClick(R.id.tv_OTG_close)
    public void onTvOTGCloseClicked() {
        if (!blueToothUtils.blueToothIsOpen()) {
            ToastUtil.show("请开启蓝牙");
            return;
        }
        // Unlike opening, closing has no unbound-lock check and no permission request. With a
        // matching lockType 10 connection, the close command is written straight away.
        if (lockDeviceVo.getLockType() == 4) {
            blueToothSingleUtil.deviceId = lockDeviceVo.getLockCode();
            String mac = lockDeviceVo.getMacAddress();
            String lockModelManagementId = lockDeviceVo.getLockModelManagementId();
            String deviceKey = lockDeviceVo.getDeviceKey();
            if (getConnectedBtDevice() == null) {
                blueToothSingleUtil.isConPer = true;
                setCloseLockOtg(mac);
            } else {
                if (blueToothSingleUtil.lockType == 10 && blueToothSingleUtil.mac.equals(mac)) {
                    blueToothUtils.writeData(BlueToothCoUtil.getInstance().closeDevice(mac));
                } else {
                    blueToothUtils.closeGattLink();
                    blueToothSingleUtil.isConPer = true;
                    setCloseLockOtg(mac);
                }
            }
        }
    }

    @OnClick(R.id.tv_network_lock)
    public void onTvLockClicked() {
        // Lock code, controller slot and isConPer go into the shared state before any connect, so
        // openSBControllerLock and later events can read them.
        String controllerId = lockDeviceVo.getControlId();
        blueToothSingleUtil.lockCode = lockDeviceVo.getLockCode();
        blueToothSingleUtil.conPosition = lockDeviceVo.getControlInfoNum();
        blueToothSingleUtil.isConPer = true;
        if (getConnectedBtDevice() == null) {
            openSBControllerLock(controllerId);
        } else {
            // Reuse needs a connected lockType 6 device whose deviceId equals the controller id,
            // compared ignoring case.
            if (blueToothSingleUtil.lockType == 6 && blueToothSingleUtil.deviceId.equalsIgnoreCase(controllerId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", lockDeviceVo.getLockCode());
                RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(map)).subscribe(new ResultObserverBack<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean noPerm) {
                        if (noPerm) {
                            ToastUtil.show("您暂无开锁权限");
                            return;
                        }
                        // Opens the lock at this controller slot, addressed by the connected
                        // controller's mac.
                        blueToothUtils.writeData(BlueToothLinkCoUtil.getInstance().openLock(blueToothSingleUtil.mac, lockDeviceVo.getControlInfoNum()));
                    }
                });
            } else {
                //如果蓝牙已连接，先断开蓝牙
                blueToothUtils.closeGattLink();
                openSBControllerLock(controllerId);
            }
        }
    }

    @OnClick(R.id.tv_remote_open)
    public void onTvFarLockClicked() {
        // The dialog is closed in observerCancel. Success only changes the icon to open and does
        // not refresh other fields.
        dialogShow("正在开锁");
        Map<String, Object> map = new HashMap<>();
        map.put("id", lockDeviceVo.getLockCode());
        RxRetrofitHelper.create(RetrofitManager.create(API.class).remoteOpenLock(map)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String s) {
                ivUnlock.setImageDrawable(getResources().getDrawable(R.mipmap.main_lock_status_open));
                ToastUtil.show("锁已打开");
            }

            @Override
            protected void observerCancel() {
                super.observerCancel();
                dialogCancel();
            }


        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEleValueEvent eleValueEvent) {
        if (eleValueEvent != null) {
            // The event is only a signal. Name and battery are re-read from blueToothSingleUtil,
            // not from the event.
            tvKeyName.setText(blueToothSingleUtil.deviceName);
            tvKeyEle.setText(blueToothSingleUtil.eleValue + "%");
            ivKeyEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(blueToothSingleUtil.eleValue));
            tvKeyEle.setVisibility(View.VISIBLE);
            ivKeyEle.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothCloseEvent blueToothCloseEvent) {
        if (blueToothCloseEvent != null) {
            // Events that arrive before requestData has loaded the lock are ignored.
            if (lockDeviceVo != null) {
                // versionAgreement 1 resets the key display and unlock icon. Any other value only
                // resets the operation text.
                if (lockDeviceVo.getVersionAgreement() == 1) {
                    ivUnlock.setImageDrawable(getResources().getDrawable(R.mipmap.main_lock_status));
                    tvKeyName.setText("设备未连接");
                    tvKeyEle.setVisibility(View.GONE);
                    ivKeyEle.setVisibility(View.GONE);
                } else {
                    tvOperation.setText("开锁");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainBlueToothOpenLockStatusEvent mainBlueToothOpenLockStatusEvent) {
        if (mainBlueToothOpenLockStatusEvent != null) {
            int type = mainBlueToothOpenLockStatusEvent.getLockType();
            boolean openStatus = mainBlueToothOpenLockStatusEvent.isLockStatus();
            // Types 2 and 3 report on tvOperation and the lock battery. Other types switch the
            // unlock icon and refresh the key battery.
            if (type == 2 || type == 3) {
                if (openStatus) {
                    tvEle.setText(blueToothSingleUtil.eleValue + "%");
                    ivEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(blueToothSingleUtil.eleValue));
                    tvOperation.setText("开锁成功");
                } else {
                    tvOperation.setText("开锁失败");
                }
                // Cancelling before starting restarts the countdown, so each new result stays on
                // screen for a full 8 seconds before onFinish resets it.
                timer.cancel();
                timer.start();
            } else {
                if (openStatus) {
                    ivUnlock.setImageDrawable(getResources().getDrawable(R.mipmap.main_lock_status_open));
                } else {
                    ivUnlock.setImageDrawable(getResources().getDrawable(R.mipmap.main_lock_status));
                }
                tvKeyEle.setText(blueToothSingleUtil.eleValue + "%");
                ivKeyEle.setImageResource(ImageSelectUtil.getInstance().getLockEle(blueToothSingleUtil.eleValue));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddConDeviceIdEvent addConDeviceIdEvent) {
        if (addConDeviceIdEvent != null) {
            addControllerId();
        }
    }

    private void addControllerId() {
        String mac = blueToothSingleUtil.mac;
        // The key is the mac without colons plus "0000". For example, "AA:BB:CC:DD:EE:FF" gives
        // "AABBCCDDEEFF0000".
        String keyMac = mac.replace(":", "");
        Map<String, Object> map = new HashMap<>();
        map.put("deviceKey", keyMac + "0000");
        map.put("macAddress", mac);
        map.put("id", lockDeviceVo.getId());

        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").updateDeviceMacAndKey(map)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String s) {
                // After the server stores the mac and key, the lock is opened and the details are
                // reloaded so lockDeviceVo has the new values.
                openLock(mac);
                requestData();
            }

            @Override
            protected void onError(String msg, int code) {
                super.onError(msg, code);
                // If the server rejects the update, the pressInitDevice command is written to the
                // connected device.
                blueToothUtils.writeData(BlueToothCoUtil.getInstance().pressInitDevice());
            }
        });
    }

    private void openLock(String mac) {
        Map<String, Object> map = new HashMap<>();
        // Permission is checked with the connected device's mac, while the open command uses the
        // argument. From addControllerId the two are the same value.
        map.put("id", blueToothSingleUtil.mac);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(map)).subscribe(new ResultObserverBack<Boolean>() {
            @Override
            protected void onSuccess(Boolean noPerm) {
                if (noPerm) {
                    ToastUtil.show("您暂无开锁权限");
                    return;
                }
                blueToothUtils.writeData(BlueToothCoUtil.getInstance().openDevice(mac));
            }
        });
    }


    /**
     * Runs for 8000 ms with 1000 ms ticks that do nothing. Only onFinish matters: it resets
     * tvOperation to its idle text.
     */
    private CountDownTimer timer = new CountDownTimer(8 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            tvOperation.setText("开锁");

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and dropped so that onFinish cannot touch views after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Closes any ICINLock connection left by connectZgBle and drops its callback when the
        // screen closes.
        ICINLock.Companion.getInstance().disconnectAll();
        ICINLock.Companion.getInstance().releaseCallback();

    }

    /**
     * 蓝牙连接
     */
    private void connectZgBle() {
        // If Bluetooth is off, this only asks ICINLock to enable it and does not connect, so the
        // user must tap open again.
        if (ICINLock.Companion.getInstance().isBluetoothEnable()) {
            dialogShow("正在连接蓝牙...");
            // The mac is derived from the lock code by CommonUtils.getZgMac, not taken from
            // lockDeviceVo.getMacAddress().
            ICINLock.Companion.getInstance().connect(CommonUtils.getZgMac(lockDeviceVo.getLockCode()), new BleConnectCallback() {
                @Override
                public void onDisConnected(boolean b, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException e) {
                    dialogCancel();
                    ToastUtils.showShort("蓝牙连接失败");
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
                    // On connect, the lock code is shown as the key name and the chain moves on to
                    // fetching the lock's config.
                    tvKeyName.setText(lockDeviceVo.getLockCode());
                    getZgConfig();
                }
            });
        } else {
            ICINLock.Companion.getInstance().enableBluetooth();
        }

    }

    /**
     * 获取配置信息
     */
    private void getZgConfig() {
        dialogShow("开门中...");
        Map<String, Object> map = new HashMap<>();
        map.put("imei", lockDeviceVo.getLockCode());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").getZgConfig(map)).subscribe(new ResultObserverBack<ZGConfig>() {
            @Override
            protected void onSuccess(ZGConfig config) {
                // Both the super-admin id and the auth key must be non-empty; either missing stops
                // the chain with a toast.
                if (config != null && !TextUtils.isEmpty(config.getLockerSuperAdminId()) && !TextUtils.isEmpty(config.getAuthKey())) {
                    String superAdminId = config.getLockerSuperAdminId();
                    String authKey = config.getAuthKey();
                    addZgUser(superAdminId, authKey);
                } else {
                    dialogCancel();
                    ToastUtils.showShort("门锁配置信息为空");
                }
            }

            // Overrides onError without calling super, so the only action is closing the dialog.
            @Override
            protected void onError(String msg, int code) {
                dialogCancel();
            }
        });
    }

    /**
     * 添加一个用户
     */
    private void addZgUser(String superAdminId, String authKey) {
        // The key id is the super-admin id written twice, so "12" gives "1212". User "ZgUser" and
        // this key id must match what openZgLock sends.
        AddUserRequest addUserRequest = AddUserRequest.Companion.registerAdminRequest(lockDeviceVo.getLockCode(), superAdminId, superAdminId + superAdminId, "ZgUser", authKey);
        ICINLock.Companion.getInstance().send(addUserRequest, (code, response) -> {
            // Code 0 is success, and only then is the response cast to AddUserResponse for its
            // auth code. Any other code becomes a toast via getErrMsgByBle.
            if (code == 0) {
                openZgLock(superAdminId, ((AddUserResponse) response).getAuthCode());
            } else {
                dialogCancel();
                ToastUtils.showShort("添加用户失败：" + CommonUtils.getErrMsgByBle(code));
            }
        });
    }

    /**
     * 开门
     */
    private void openZgLock(String superAdminId, String authCode) {
        OpenLockRequest openLockRequest = new OpenLockRequest();
        openLockRequest.setLockId(lockDeviceVo.getLockCode());
        openLockRequest.setSuperAdminId(superAdminId);
        openLockRequest.setKeyId(superAdminId + superAdminId);
        openLockRequest.setUserId("ZgUser");
        // Open time is sent in Unix seconds, e.g. 1700000000123 ms becomes 1700000000.
        openLockRequest.setOpenMode((byte) 0);
        openLockRequest.setOpenTime((int) (System.currentTimeMillis() / 1000));
        openLockRequest.setAuthCode(authCode);

        ICINLock.Companion.getInstance().send(openLockRequest, (code, response) -> {
            // The link is closed and the callback released for every result, so each open runs the
            // whole chain from connectZgBle again.
            ICINLock.Companion.getInstance().disconnectAll();
            ICINLock.Companion.getInstance().releaseCallback();
            if (code == 0) {
                dialogCancel();
                ToastUtils.showShort("开门成功");
                // Only a successful open is recorded; failures just show the error message.
                uploadZgOpenRecord();
            } else {
                dialogCancel();
                ToastUtils.showShort("开门失败：" + CommonUtils.getErrMsgByBle(code));
            }
        });
    }

    /**
     * 上传开门记录
     */
    private void uploadZgOpenRecord() {
        Map<String, Object> map = new HashMap<>();
        // keyCode is sent empty; lockInfoCode, time and user identify the record. The success
        // result is not used.
        map.put("keyCode", "");
        map.put("lockInfoCode", lockDeviceVo.getLockCode());
        map.put("lockMode", 1);
        map.put("openLockDate", TimeUtils.millis2String(System.currentTimeMillis()));
        map.put("openLockStatus", 1);
        map.put("openLockType", 1);
        map.put("patrolTasksRecordId", id);
        // Reads the logged-in user from the static LockApplication.loginBean.
        map.put("sysUserId", LockApplication.loginBean.getId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").openDoorRecord(map)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String s) {
                System.out.println();
            }

            @Override
            protected void onError(String msg, int code) {
                super.onError(msg, code);
            }
        });
    }

}
