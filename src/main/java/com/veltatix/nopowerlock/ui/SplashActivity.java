/*
 * Consent is stored as a boolean under AGREED. Without it, a ProtocolDialog is shown and the
 * activity waits for an AgreeProtocolEvent on EventBus; the handler saves consent and moves on.
 * The EventBus registration lasts from initView to onDestroy.
 */
package com.veltatix.nopowerlock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.MainActivity;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.dialog.add.ProtocolDialog;
import com.veltatix.nopowerlock.event.AgreeProtocolEvent;
import com.veltatix.nopowerlock.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: asks for consent to the agreements on the first run, then opens the home screen for a restored
 * session or the login screen.
 */
public class SplashActivity extends BaseActivity {

    private static final String AGREED = "agree_protocol";

    @Override
    protected int getResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must be registered before the dialog can post its event, or onAgree is never called.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void doWork() {
        if (SPUtil.getSpUtil().getBoolean(AGREED)) {
            next();
        } else {
            new ProtocolDialog().show(getSupportFragmentManager(), ProtocolDialog.class.getSimpleName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgree(AgreeProtocolEvent event) {
        SPUtil.getSpUtil().saveValue(true, AGREED);
        next();
    }

    private void next() {
        // Skipping login needs both a non-empty token and a loginBean; if either is missing,
        // LoginActivity opens.
        boolean restored = !TextUtils.isEmpty(LockApplication.token) && LockApplication.loginBean != null;
        startActivity(new Intent(this, restored ? MainActivity.class : LoginActivity.class));
        // Finishing removes the splash from the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
