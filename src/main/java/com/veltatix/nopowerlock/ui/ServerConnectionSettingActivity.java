/*
 * Shows the current server base URL for editing. On save it normalises the input, sets it in
 * memory and in SP, then closes.
 */
package com.veltatix.nopowerlock.ui;

import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.utils.SPUtil;

/**
 * The server address setting: SP "port" and LockApplication.serverUrl, the base URL that RetrofitManager uses.
 */
public class ServerConnectionSettingActivity extends BaseActivity {

    private EditText etPort;

    @Override
    protected int getResId() {
        return R.layout.activity_server_connection_setting;
    }

    @Override
    protected void doWork() {
        etPort = findViewById(R.id.et_port);
        String port = LockApplication.serverUrl;
        // The in-memory value wins; the saved "port" entry is shown only when serverUrl is empty.
        etPort.setText(TextUtils.isEmpty(port) ? SPUtil.getSpUtil().getString("port") : port);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    private void save() {
        String port = etPort.getText().toString().trim();
        if (TextUtils.isEmpty(port)) {
            ToastUtils.showShortToast(this, "请输入服务器地址");
            return;
        }
        if (!port.startsWith("http://") && !port.startsWith("https://")) {
            port = "http://" + port;
        }
        if (!port.endsWith("/")) {
            port = port + "/";
        }
        LockApplication.serverUrl = port;
        // saveValue takes the value first and the key second.
        SPUtil.getSpUtil().saveValue(port, "port");
        ToastUtils.showShortToast(this, "保存成功");
        finish();
    }
}
