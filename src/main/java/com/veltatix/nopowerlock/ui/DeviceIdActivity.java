/*
 * Collects a device id, prefilled from the "data" intent extra when one is present, and starts a
 * Bluetooth connection with it. On confirm, the trimmed text is turned into a hex string of its
 * bytes. That string is handed to the inherited Bluetooth helpers as the value to connect with,
 * and Bluetooth is then opened.
 */
package com.veltatix.nopowerlock.ui;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.soft.HexCoder;

public class DeviceIdActivity extends BlueToothActivity {


    @BindView(R.id.et_device_id)
    EditText etDeviceId;
    @BindView(R.id.tv_sure)
    TextView tvSure;

    @Override
    protected int getResId() {
        return R.layout.activity_device_id;
    }

    @Override
    protected void doWork() {
        // Runs BlueToothActivity's own setup before filling in the field.
        super.doWork();
        String code = getIntent().getStringExtra("data");
        if (code!=null&&!TextUtils.isEmpty(code)){
            etDeviceId.setText(code);
        }
    }

    @OnClick(R.id.tv_sure)
    public void onViewClicked() {
        String deviceId = etDeviceId.getText().toString().trim();
        // A blank or whitespace-only entry shows a toast and stops, before any Bluetooth state is
        // changed.
        if (TextUtils.isEmpty(deviceId)){
            ToastUtils.showLongToast(LockApplication.getInstance(), "请输入设备Id");
            return;
        }
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] deviceIdBytes = deviceId.getBytes();
        String deviceIdHex = HexCoder.encodeHexString(deviceIdBytes);
        blueToothUtils.setLockType(1);
        blueToothSingleUtil.where=-888;
        blueToothUtils.setLinkValue(deviceIdHex);
        // The "connecting" dialog is shown only when Bluetooth is already on, but openBlueTooth is
        // called in both cases.
        if (blueToothUtils.blueToothIsOpen()) {
            dialogShow("连接中");
        }
        blueToothUtils.openBlueTooth();
    }


}
