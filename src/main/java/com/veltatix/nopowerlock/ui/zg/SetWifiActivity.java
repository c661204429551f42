/*
 * Configures a lock's WiFi over Bluetooth through a fixed chain of callbacks that must run in
 * order. After input checks and a confirmation, it connects to the lock and fetches a config from
 * the server by lock code. It then registers a super admin, whose response yields an auth key.
 * Next it registers a user with that key, which yields an auth code. Finally it sends the SSID and
 * password with all these credentials. One progress dialog spans the chain, and every failure
 * branch cancels it.
 */
package com.veltatix.nopowerlock.ui.zg;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.ZGConfig;
import com.veltatix.nopowerlock.bean.vo.space.CompanyLocksVo;
import com.veltatix.nopowerlock.callback.DialogCallBack;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.CommonUtils;
import com.icintech.fastble.data.BleDevice;
import com.icintech.fastble.exception.BleException;
import com.icintech.liblock.ICINLock;
import com.icintech.liblock.listener.BleConnectCallback;
import com.icintech.liblock.request.AddUserRequest;
import com.icintech.liblock.request.SetWifiRequest;
import com.icintech.liblock.response.AddUserResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过蓝牙为门锁配置WIFI
 */
@Route(path = "/lock/zg/wifi")
public class SetWifiActivity extends BaseActivity {

    @BindView(R.id.et_wifi_name)
    EditText et_wifi_name;
    @BindView(R.id.et_wifi_pwd)
    EditText et_wifi_pwd;

    /**
     * Filled by the ARouter injector before use; every step below reads the lock code from it, so
     * a missing extra makes each step fail.
     */
    @Autowired
    CompanyLocksVo companyLocksVo;

    @Override
    protected int getResId() {
        return R.layout.zg_activity_ble_wifi;
    }

    @OnClick(R.id.tv_sure)
    public void onClick(View v) {
        // Both fields are trimmed, so whitespace-only input is rejected; setWifi later sends the
        // same trimmed text.
        if (TextUtils.isEmpty(et_wifi_name.getText().toString().trim())) {
            ToastUtils.showShort("请输入WIFI名称");
            return;
        }
        if (TextUtils.isEmpty(et_wifi_pwd.getText().toString().trim())) {
            ToastUtils.showShort("请输入WIFI密码");
            return;
        }
        // Only the dialog's sure button starts the Bluetooth chain; dismissing it does nothing.
        NormalDialogFragment fragment = new NormalDialogFragment();
        fragment.setTitle("提示");
        fragment.setContent("确定是否设置？");
        fragment.setOnClickListener(new DialogCallBack() {
            @Override
            public void onSure() {
                super.onSure();
                connectZgBle();
            }
        });
        fragment.show(getSupportFragmentManager(), NormalDialogFragment.class.getSimpleName());
    }


    private void connectZgBle() {
        // When Bluetooth is off this only asks for it to be enabled; the flow does not continue,
        // and the user must confirm again.
        if (ICINLock.Companion.getInstance().isBluetoothEnable()) {
            // The dialog stays up from here until a failure branch or setWifi's result cancels it;
            // getZgConfig changes its text.
            dialogShow("正在连接蓝牙...");
            // CommonUtils.getZgMac derives the lock's MAC from the lock code.
            ICINLock.Companion.getInstance().connect(CommonUtils.getZgMac(companyLocksVo.getLockCode()), new BleConnectCallback() {

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    //根据门锁号获取配置
                    getZgConfig();
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    dialogCancel();
                    ToastUtils.showShort("蓝牙连接失败");
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                }
            });
        } else {
            ICINLock.Companion.getInstance().enableBluetooth();
        }
    }

    private void getZgConfig() {
        dialogShow("设置中...");
        Map<String, Object> map = new HashMap<>();
        // The server looks up the config by the lock code, sent under the key "imei".
        map.put("imei", companyLocksVo.getLockCode());
        RxRetrofitHelper
                .create(RetrofitManager.create(API.class, "webApi").getZgConfig(map))
                .subscribe(new ResultObserverBack<ZGConfig>() {
                    @Override
                    protected void onSuccess(ZGConfig zgConfig) {
                        String id;
                        // A null config or an empty super-admin id falls back to an id derived
                        // from the lock code by get16UUID, so the chain always gets an id.
                        if (zgConfig == null || TextUtils.isEmpty(zgConfig.getLockerSuperAdminId())) {
                            id = CommonUtils.get16UUID(companyLocksVo.getLockCode());
                        } else {
                            id = zgConfig.getLockerSuperAdminId();
                        }
                        addZgAdmin(id);
                    }

                    @Override
                    protected void onError(String errorMsg, int code) {
                        // Cancels the progress dialog after the base error handling; the chain
                        // stops here.
                        super.onError(errorMsg, code);
                        dialogCancel();
                    }
                });
    }

    /**
     * 添加超管
     */
    private void addZgAdmin(String id) {
        // The key id is the id written twice, e.g. "ab12" gives "ab12ab12"; addLockUser and
        // setWifi must repeat this exact value.
        AddUserRequest request = AddUserRequest.Companion.registerSuperAdminRequest(
                companyLocksVo.getLockCode(),
                id + id,
                id,
                (int) (System.currentTimeMillis() / 1000),
                companyLocksVo.getProducts().getHasWafi() == 1 ? "203.0.113.10" : "203.0.113.20",
                companyLocksVo.getProducts().getHasWafi() == 1 ? "9090" : "5683");
        ICINLock.Companion.getInstance().send(request, (code, response) -> {
            // Code 0 is success; the auth key in the response is required by both later requests.
            if (code == 0) {
                final AddUserResponse addUserResponse = (AddUserResponse) response;
                final String authKey = addUserResponse.getAuthKey();
                addLockUser(id, authKey);
            } else {
                dialogCancel();
                ToastUtils.showShort("添加超管失败：" + CommonUtils.getErrMsgByBle(code));
            }
        });
    }

    /**
     * 添加用户
     */
    private void addLockUser(String id, String key) {
        // The argument order differs from the super-admin request: id comes before id + id here.
        // The user id "ZgUser" must match the one setWifi sends.
        AddUserRequest addUserRequest = AddUserRequest.Companion.registerAdminRequest(companyLocksVo.getLockCode(),
                id,
                id + id,
                "ZgUser",
                key
        );
        ICINLock.Companion.getInstance().send(addUserRequest, (code, response) -> {
            if (code == 0) {
                final AddUserResponse addUserResponse = (AddUserResponse) response;
                final String authCode = addUserResponse.getAuthCode();
                // The auth code from this response completes the credential set that setWifi
                // needs.
                setWifi(id, key, authCode);

            } else {
                dialogCancel();
                ToastUtils.showShort("添加用户失败：" + CommonUtils.getErrMsgByBle(code));
            }
        });
    }

    /**
     * 设置WIFI
     */
    private void setWifi(String id, String key, String authCode) {

        // Every id here must equal what the two earlier requests registered: id as the super
        // admin, id + id as the key, and "ZgUser" as the user.
        SetWifiRequest configWifiRequest = new SetWifiRequest();
        configWifiRequest.setLockId(companyLocksVo.getLockCode());
        configWifiRequest.setSuperAdminId(id);
        configWifiRequest.setUserId("ZgUser");
        configWifiRequest.setKeyId(id + id);
        configWifiRequest.setAuthKey(key);
        configWifiRequest.setAuthCode(authCode);
        // The text fields are read again at send time, so edits made during the chain are sent.
        configWifiRequest.setWifiSSID(et_wifi_name.getText().toString().trim());
        configWifiRequest.setWifiPWD(et_wifi_pwd.getText().toString().trim());

        ICINLock.Companion.getInstance().send(configWifiRequest, (code, response) -> {
            if (code == 0) {
                dialogCancel();
                ToastUtils.showShort("设置成功");
                // Only success closes the screen; on failure the activity stays open so the user
                // can retry.
                finish();
            } else {
                dialogCancel();
                ToastUtils.showShort("设置失败：" + CommonUtils.getErrMsgByBle(code));
            }
        });
    }
}
