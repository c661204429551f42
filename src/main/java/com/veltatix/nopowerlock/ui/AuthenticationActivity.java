/*
 * Confirms the logged-in phone number with a verification code. The phone number shown comes from
 * the login bean, a code request locks the resend button for 60 seconds, and the entered code is
 * checked by one of two webApi endpoints chosen by type. A successful check posts AuthEvent
 * carrying the type, then closes the screen. The countdown timer is the only state kept across
 * calls, and onDestroy cancels it.
 */
package com.veltatix.nopowerlock.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.BaseResponse;
import com.veltatix.nopowerlock.event.AuthEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.ToastUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 身份验证: confirms the user's phone with a code before a lock password is shown. Type 1 checks
 * for a face panel (authLockFace/validPhone), Type 2 for a smart lock (authLock/validPhone); on
 * success AuthEvent makes LockDeviceDetailActivity fetch the password again.
 */
@Route(path = "/auth/pass/flag")
public class AuthenticationActivity extends BaseActivity {

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;

    /**
     * Holds 2 unless the ARouter injector finds a Type extra. Any value other than 1 takes the
     * validPhone path.
     */
    @Autowired(name = "Type")
    int type = 2;

    private CountDownTimer timer;

    @Override
    protected int getResId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void doWork() {
        // With no login bean the phone label stays empty, so both the code request and the check
        // later send an empty or rejected phone.
        if (LockApplication.loginBean != null) {
            tvPhone.setText(LockApplication.loginBean.getPhone());
        }
    }

    @OnClick(R.id.tv_code)
    public void onTvCodeClicked() {
        // The phone number is read from the label, not from user input, so it is always the
        // logged-in user's number or empty.
        String phone = tvPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        // The button is disabled before the request is sent, which prevents a second timer from
        // starting while one is running. It is re-enabled after 60 seconds whatever the request's
        // outcome.
        tvCode.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 59999 ms shows as 59s后重新获取.
                tvCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                tvCode.setEnabled(true);
                tvCode.setText("获取验证码");
            }
        }.start();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // Type 4: a code that proves the phone before a lock password is handed out.
        map.put("type", 4);
        // This request goes through the default client, not webApi. Its reply is ignored, and only
        // the countdown signals that a code was requested.
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getCode(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String result) {
                    }
                });
    }

    @OnClick(R.id.tv_sure)
    public void onTvSureClicked() {
        // Only an empty code is rejected. Its format and length are not checked here.
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getResources().getString(R.string.input_verification_code));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("phone", tvPhone.getText().toString().trim());
        map.put("code", code);
        API api = RetrofitManager.create(API.class, "webApi");
        // Type 1 uses validFacePhone. Every other type, not just 2, uses validPhone.
        Observable<BaseResponse<String>> valid = type == 1 ? api.validFacePhone(map) : api.validPhone(map);
        // The loading dialog is shown just before subscribing and is hidden again in
        // observerCancel.
        dialogShow();
        RxRetrofitHelper.create(valid).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String result) {
                // The event is posted before finish, carrying the type so the receiving screen can
                // tell which check succeeded.
                EventBus.getDefault().post(new AuthEvent(type));
                finish();
            }

            @Override
            protected void observerCancel() {
                // The superclass's cancel handling runs first, and then the loading dialog shown
                // in onTvSureClicked is hidden.
                super.observerCancel();
                dialogCancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever requested. Cancelling it keeps onTick and onFinish
        // from touching views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
