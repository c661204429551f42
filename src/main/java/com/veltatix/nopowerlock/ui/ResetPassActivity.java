/*
 * Lets a logged-in user set a new password with an SMS code. The phone shown comes from the login
 * data. Tapping get-code validates the phone, starts a 60-second countdown on the code button
 * through a Handler and requests a code. Confirm validates phone, password and code before calling
 * the set-password API; on success the session token is dropped and the app restarts at the login
 * screen. The countdown state lives in time and handler, which onDestroy clears.
 */
package com.veltatix.nopowerlock.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.LoginVo;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPassActivity extends BaseActivity {
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_pass)
    EditText etPass;

    @Override
    protected int getResId() {
        return R.layout.activity_reset_pass;
    }

    @Override
    protected void doWork() {
        // The phone is read once. When loginBean is null the field stays empty, and both buttons
        // stop at the empty-phone check.
        LoginVo.UserData userData = LockApplication.loginBean;
        if (userData != null) {
            tvPhone.setText(userData.getPhone());
        }
    }

    /**
     * Seconds left on the get-code button. It is reset to 60 on each click and when the countdown
     * ends.
     */
    private int time = 60;
    /**
     * Each message with what 1 takes one second off and schedules the next. For example, a click
     * sets 60, the first tick a second later shows 59s, and the sixtieth tick reaches 0,
     * re-enables the button and restores its text. Returning false lets the Handler's own
     * handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                time--;
                if(time<=0){
                    // Clears any queued ticks so a stray message cannot keep the count going.
                    handler.removeCallbacksAndMessages(null);
                    tvCode.setEnabled(true);
                    tvCode.setTextColor(getResources().getColor(R.color.orange_ef));
                    tvCode.setText("获取验证码");
                    time=60;
                }else{
                    tvCode.setEnabled(false);
                    tvCode.setTextColor(getResources().getColor(R.color.orange_ef));
                    tvCode.setText(time+"s后重新获取");
                    handler.sendEmptyMessageDelayed(1,1000);
                }
            }
            return false;
        }
    });

    @OnClick(R.id.tv_code)
    public void onTvCodeClicked() {
        String tel = tvPhone.getText().toString().trim();
        if (StringUtils.isEmpty(tel)) {
            ToastUtils.showShortToast(this, "手机号不能为空");
            return;
        }

        if (!RegexUtils.isMobileSimple(tel)) {
            ToastUtils.showShortToast(this, "手机号格式错误");
            return;
        }
        // The countdown starts before the request and the success callback is empty, so the button
        // stays locked for the full minute whether or not the code is sent.
        time=60;
        tvCode.setEnabled(false);
        handler.sendEmptyMessageDelayed(1,1000);

        Map<String, Object> map = new HashMap<>();
        map.put("phone", tel);
        map.put("type", 2);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getCode(map)
            ).subscribe(new ResultObserverBack<String>() {
                @Override
                protected void onSuccess(String s) {

                }
            });

    }

    @OnClick(R.id.tv_sure)
    public void onTvSureClicked() {
        String tel = tvPhone.getText().toString().trim();
        if (StringUtils.isEmpty(tel)) {
            ToastUtils.showShortToast(this, "请输入手机号");
            return;
        }

        if (!RegexUtils.isMobileSimple(tel)) {
            ToastUtils.showShortToast(this, "手机号格式错误");
            return;
        }
        String password = etPass.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.input_password));
            return;
        }
        // The length must be 6 to 18 characters after trimming.
        if (!(password.length() >= 6 && password.length() <= 18)) {
            ToastUtils.showShortToast(this, "密码需要6-18位");
            return;
        }

        // One lookahead rejects any password made only of ASCII letters and digits, so at least
        // one other character is required. For example, Abc123 fails and Abc12# passes.
        if (!password.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$)(?![0-9a-z]+$)(?![0-9A-Z]+$)(?![0-9a-zA-Z]+$)^.{6,18}$")) {
            ToastUtils.showShortToast(this, "密码需要字母、数字、特殊字符组合");
            return;
        }

        // The code is checked last, so phone and password errors are reported first.
        String code = etCode.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.input_verification_code));
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("phone", tel);
        map.put("password", password);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).setPassword(map)
                ).subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // The SPUtil write runs on a plain background thread, so it may finish
                        // after the login screen opens. The in-memory token is cleared right away
                        // on the next line.
                        new Thread() {
                            @Override
                            public void run() {
                                SPUtil.getSpUtil().saveValue("", "token");
                            }
                        }.start();
                        LockApplication.token = "";
                        Intent intent = new Intent(LockApplication.getInstance(), LoginActivity.class);
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LockApplication.getInstance().startActivity(intent);
                        LockApplication.getInstance().exit(LoginActivity.class.getSimpleName());
                    }
                });
    }

    /**
     * Removes pending ticks before destruction so no countdown message touches the views of a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
        super.onDestroy();
    }
}
