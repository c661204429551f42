package com.veltatix.nopowerlock.ui;

import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;

/**
 * Shows the access password of a lock that LockDeviceDetailActivity fetched: Type 1 is a face
 * panel's password, Type 2 a smart lock's.
 */
@Route(path = "/show/pass/flag")
public class ShowPassActivity extends BaseActivity {

    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_pass)
    TextView tvPass;

    @Autowired(name = "pass")
    String pass;
    /**
     * Defaults to 2, so a route without "Type" shows the smart-lock label.
     */
    @Autowired(name = "Type")
    int type = 2;

    @Override
    protected int getResId() {
        return R.layout.activity_show_pass;
    }

    @Override
    protected void doWork() {
        // Any value other than 1, including a missing extra, shows the smart-lock label.
        tvType.setText(type == 1 ? "人脸面板机开门密码" : "智能锁开门密码");
        tvPass.setText(pass);
    }
}
