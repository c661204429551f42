/*
 * Changes the account's phone number. doWork shows the current number from
 * LockApplication.loginBean. The code button requests a verification code for that number and
 * starts a 60-second countdown driven by handler messages. The confirm button sends the current
 * number, the new number and the code to setPhone. On success the stored token is cleared and the
 * user is sent to LoginActivity. The countdown state lives in time and handler, which onDestroy
 * tears down.
 */
package com.veltatix.nopowerlock.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

public class ResetPhoneActivity extends BaseActivity {

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_new_phone)
    EditText etNewPhone;
    @BindView(R.id.tv_sure)
    TextView tvSure;

    // 验证码框时间
    private int time = 60;
    /**
     * Created on the main thread while the activity is constructed, so its messages run there and
     * may touch views. Each what=1 message lowers time by one. Starting from 60, the button shows
     * 59s after the first second. On the tick that reaches 0 it re-enables, restores its label and
     * resets time to 60, about a minute after the click.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                time--;
                if (time <= 0) {
                    handler.removeCallbacksAndMessages(null);
                    tvCode.setEnabled(true);
                    tvCode.setTextColor(getResources().getColor(R.color.orange_ef));
                    tvCode.setText("获取验证码");
                    time = 60;
                } else {
                    tvCode.setEnabled(false);
                    tvCode.setTextColor(getResources().getColor(R.color.orange_ef));
                    tvCode.setText(time + "s后重新获取");
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, and that method
            // does nothing here.
            return false;
        }
    });

    @Override
    protected int getResId() {
        return R.layout.activity_reset_phone;
    }

    @Override
    protected void doWork() {
        // loginBean may be null, in which case the phone label keeps its layout text.
        LoginVo.UserData userData = LockApplication.loginBean;
        if (userData != null) {
            tvPhone.setText(userData.getPhone());
        }
    }

    @OnClick(R.id.tv_code)
    public void onTvCodeClicked() {
        // The number comes from the label filled from loginBean, not from an input field the user
        // edits.
        String phone = tvPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, "手机号不能为空");
            return;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShortToast(this, "手机号格式错误");
            return;
        }
        // The button is disabled and the first tick queued before the request is sent, so the
        // countdown runs whether or not the request succeeds. The label only changes when the
        // first tick arrives a second later.
        time = 60;
        tvCode.setEnabled(false);
        handler.sendEmptyMessageDelayed(1, 1000);

        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("type", 3);
        RxRetrofitHelper.create(RetrofitManager.create(API.class)
                .getCode(param))
                .subscribe(new ResultObserverBack<String>() {
                    // A successful response is not used.
                    @Override
                    protected void onSuccess(String requestBack) {
                    }
                });
    }

    @OnClick(R.id.tv_sure)
    public void onTvSureClicked() {
        // Both the shown number and the new one must be non-empty and pass the simple
        // mobile-number check before a code is even looked at.
        String oldPhone = tvPhone.getText().toString().trim();
        if (StringUtils.isEmpty(oldPhone)) {
            ToastUtils.showShortToast(this, "请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(oldPhone)) {
            ToastUtils.showShortToast(this, "手机号格式错误");
            return;
        }
        String newPhone = etNewPhone.getText().toString().trim();
        if (StringUtils.isEmpty(newPhone)) {
            ToastUtils.showShortToast(this, "请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(newPhone)) {
            ToastUtils.showShortToast(this, "手机号格式错误");
            return;
        }
        String code = etCode.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.input_verification_code));
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("code", code);
        param.put("phone", oldPhone);
        param.put("phoneNew", newPhone);
        RxRetrofitHelper.create(RetrofitManager.create(API.class)
                .setPhone(param))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String requestBack) {
                        // The stored token is blanked on a background thread, while the in-memory
                        // LockApplication.token is cleared at once.
                        new Thread() {
                            @Override
                            public void run() {
                                SPUtil.getSpUtil().saveValue("", "token");
                            }
                        }.start();
                        LockApplication.token = "";
                        Intent intent = new Intent(LockApplication.getInstance(), LoginActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the login screen is started
                        // from the application context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LockApplication.getInstance().startActivity(intent);

                        LockApplication.getInstance().exit(LoginActivity.class.getSimpleName());
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Pending ticks are removed so the countdown cannot update tvCode after the activity is
        // gone. The null check makes a repeated call harmless.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
