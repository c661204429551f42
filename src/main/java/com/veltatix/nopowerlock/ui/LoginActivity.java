/*
 * Runs a login screen with two modes chosen by the shared LockApplication.isNetwork flag. Online
 * mode looks up the user's subject from name and phone, requests an SMS code and posts a login
 * request. Offline mode compares the entered name, phone and password with values that an earlier
 * online login saved through SPUtil. A subject lookup fires when the phone field reaches 11
 * characters or when the name field loses focus: a single result is taken directly, and several
 * open listDialogFragment, whose onItemClick stores the choice. Boolean EventBus events switch the
 * visible layout between the two modes.
 */
package com.veltatix.nopowerlock.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.Gson;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.MainActivity;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.WheelData;
import com.veltatix.nopowerlock.bean.vo.LoginSubjectVo;
import com.veltatix.nopowerlock.bean.vo.LoginVo;
import com.veltatix.nopowerlock.callback.TextWatcherCallBack;
import com.veltatix.nopowerlock.dialog.ListDialogFragment;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.LanguageType;
import com.veltatix.nopowerlock.utils.MultiLanguageUtil;
import com.veltatix.nopowerlock.utils.SPUtil;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ListDialogFragment.OnItemClickListener so that listDialogFragment, wired in doWork,
 * can hand back the subject picked from a multi-result lookup.
 */
public class LoginActivity extends BaseActivity implements ListDialogFragment.OnItemClickListener{

    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.tv_switch_language)
    TextView tvSwitchLanguage;
    @BindView(R.id.iv_port_set)
    ImageView ivPortSet;
    @BindView(R.id.ll_switch_language)
    RelativeLayout llSwitchLanguage;
    @BindView(R.id.tv_principal_name)
    TextView tvPrincipalName;
    @BindView(R.id.tv_offline_mode)
    TextView tvOfflineMode;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.et_pass)
    EditText etPass;
    @BindView(R.id.login_submit)
    TextView loginSubmit;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    /**
     * Currently selected subject; it stays null until a lookup or dialog pick sets it. Online
     * login refuses to proceed while it is null, sends its companyInfoId, and saves its name as
     * subject_name for the offline screen.
     */
    private LoginSubjectVo loginSubjectVoInfo;

    /**
     * Requested only after a successful online login; the subscriber opens MainActivity without
     * reading the granted value.
     */
    private final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Built from the activity in a field initializer; the disposable from its request is kept in
     * permissionDisposable so onDestroy can dispose it.
     */
    private final RxPermissions rxPermissions = new RxPermissions(this);
    private Disposable permissionDisposable;
    /**
     * Countdown of 60 s ticking each 1 s for the code button. onTvCodeClicked disables tvCode and
     * starts it, and onFinish re-enables the button and restores its label.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 58999 ms left shows as 58 s.
            int second = (int) (millisUntilFinished / 1000);
            tvCode.setTextColor(getResources().getColor(R.color.orange_ef));
            tvCode.setText(second + "s后重新获取");
        }

        @Override
        public void onFinish() {
            tvCode.setEnabled(true);
            tvCode.setTextColor(getResources().getColor(R.color.orange_ef));
            tvCode.setText("获取验证码");
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        initStatus(R.color.transparent,true);
        initStatusBar(statusBar);
        // Registered here and unregistered in onDestroy; without this, netStatusChange never
        // receives network events.
        EventBus.getDefault().register(this);
        // Chinese Simplified shows the Chinese label, and every other language type falls through
        // to the English label.
        if (MultiLanguageUtil.getInstance().getLanguageType()==LanguageType.LANGUAGE_CHINESE_SIMPLIFIED){
            tvSwitchLanguage.setText(getResources().getString(R.string.language_cn));
        }else {
            tvSwitchLanguage.setText(getResources().getString(R.string.language_en));
        }
        etPhone.addTextChangedListener(new TextWatcherCallBack() {
            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                String name = etName.getText().toString().trim();
                // Requires exactly 11 characters, an online state and a non-empty name. A 10- or
                // 12-character phone sends nothing, and each edit that leaves the length at 11
                // sends a fresh request.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && LockApplication.isNetwork&&!TextUtils.isEmpty(name)){
                    Map<String, Object> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("name", name);
                    RxRetrofitHelper.create(RetrofitManager.create(API.class).getSubject(map)).subscribe(new ResultObserverBack<List<LoginSubjectVo>>() {
                        @Override
                        protected void onSuccess(List<LoginSubjectVo> loginSubjectVos) {
                            // A null or empty result leaves the previous loginSubjectVoInfo and
                            // label untouched.
                            if (loginSubjectVos!=null&&loginSubjectVos.size()>0){
                                if (loginSubjectVos.size()==1){
                                    loginSubjectVoInfo = loginSubjectVos.get(0);
                                    tvPrincipalName.setText(loginSubjectVoInfo.getName());
                                }else {
                                    // More than one match: the dialog lists them and onItemClick
                                    // records the user's pick.
                                    listDialogFragment.setData(loginSubjectVos);
                                    if (listDialogFragment!=null){
                                        listDialogFragment.show(getSupportFragmentManager(),null);
                                    }
                                }

                            }
                        }
                    });
                }
            }
        });
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the focus-lost event triggers a lookup; unlike the phone watcher, it checks
                // only that the phone is non-empty, not its length.
                if (!hasFocus){
                    String name = etName.getText().toString().trim();
                    String phone = etPhone.getText().toString().trim();
                    if (!TextUtils.isEmpty(phone) && LockApplication.isNetwork&&!TextUtils.isEmpty(name)){
                        Map<String, Object> map = new HashMap<>();
                        map.put("phone", phone);
                        map.put("name", name);
                        RxRetrofitHelper.create(RetrofitManager.create(API.class).getSubject(map)).subscribe(new ResultObserverBack<List<LoginSubjectVo>>() {
                            @Override
                            protected void onSuccess(List<LoginSubjectVo> loginSubjectVos) {
                                if (loginSubjectVos!=null&&loginSubjectVos.size()>0){
                                    if (loginSubjectVos.size()==1){
                                        loginSubjectVoInfo = loginSubjectVos.get(0);
                                        tvPrincipalName.setText(loginSubjectVoInfo.getName());
                                    }else {
                                        listDialogFragment.setData(loginSubjectVos);
                                        if (listDialogFragment!=null){
                                            listDialogFragment.show(getSupportFragmentManager(),null);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void doWork() {
        // Offline mode hides the language switcher and code row, shows the offline label, and
        // pre-fills the subject name saved by the last online login.
        if (LockApplication.isNetwork){
            llSwitchLanguage.setVisibility(View.VISIBLE);
            llCode.setVisibility(View.VISIBLE);
            tvOfflineMode.setVisibility(View.INVISIBLE);
        }else{
            String subject_name = SPUtil.getSpUtil().getString("subject_name");
            if (!TextUtils.isEmpty(subject_name)){
                tvPrincipalName.setText(subject_name);
            }
            llSwitchLanguage.setVisibility(View.GONE);
            llCode.setVisibility(View.GONE);
            tvOfflineMode.setVisibility(View.VISIBLE);
        }
        // The list order carries meaning: position 0 maps to language type 1 and position 1 to
        // type 2 through position+1 below.
        languages.add(new WheelData("1","中文简体"));
        languages.add(new WheelData("2","ENGLISH"));
        selectDialogFragment.setData(languages,"请选择语言");
        selectDialogFragment.setOnClickFinishListener(new ListSelectDialogFragment.OnClickFinishListener() {
            @Override
            public void onClick(ListSelectDialogFragment dialogFragment, WheelData listData, int position) {
                // The chosen name plus " >" replaces the label; setLanguage then restarts the
                // screen only if the type actually changed.
                tvSwitchLanguage.setText(listData.getName()+" >");
                setLanguage(position+1);
                dialogFragment.dismiss();
            }
        });
        listDialogFragment.setOnItemClickListener(this);
    }

    /**
     * Created when the activity is constructed, so doWork can fill it and attach its listener
     * before any click shows it.
     */
    private ListSelectDialogFragment selectDialogFragment = new ListSelectDialogFragment();
    private List<WheelData> languages = new ArrayList<>();
    //切换语言
    private void setLanguage(int languageType){
        // Selecting the language already in use is a no-op. Otherwise the type is saved and the
        // screen is restarted so that new resources load.
        if (MultiLanguageUtil.getInstance().getLanguageType()!=languageType){
            MultiLanguageUtil.getInstance().updateLanguage(languageType);
            Intent intent = new Intent(this, LoginActivity.class);
            //FLAG_ACTIVITY_CLEAR_TOP表示启动一个Activity时如果该Activity已经在task中存在了，
            //就把该Activity之上的Activity都finish掉
            //FLAG_ACTIVITY_CLEAR_TASK这个标记启动一个Activity时如果task存在，该task将被清除
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // A 0/0 transition makes the restart look like an in-place refresh instead of a new
            // screen sliding in.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Created up front so the lookup callbacks and doWork can use it; its item clicks come back
     * through onItemClick.
     */
    private ListDialogFragment listDialogFragment = new ListDialogFragment();
    @OnClick(R.id.tv_switch_language)
    public void onTvSwitchLanguageClicked() {
        // Uses the framework fragment manager, while listDialogFragment is shown through
        // getSupportFragmentManager.
        selectDialogFragment.show(getFragmentManager(),null);
    }

    @OnClick(R.id.iv_port_set)
    public void onIvPortSetClicked() {
        startActivity(new Intent(LoginActivity.this,ServerConnectionSettingActivity.class));
    }

    @OnClick(R.id.tv_code)
    public void onTvCodeClicked() {
        String phone = etPhone.getText().toString().trim();
        // Empty input is checked first, so the format check only ever sees a non-empty number.
        if (StringUtils.isEmpty(phone)){
            ToastUtils.showShortToast(this,"请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(phone)){
            ToastUtils.showShortToast(this,"手机号格式错误");
            return;
        }
        // The button is disabled and the countdown starts before the request is sent, so the 60 s
        // lockout applies whatever the request's outcome.
        tvCode.setEnabled(false);
        timer.start();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", 1);
        // type 1 goes with the phone to getCode; onSuccess does nothing, and the code is typed
        // into etCode by the user.
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getCode(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {

                    }
                });
    }

    @OnClick(R.id.login_submit)
    public void onLoginSubmitClicked() {
        String name = etName.getText().toString().trim();
        if (StringUtils.isEmpty(name)){
            ToastUtils.showShortToast(this,getResources().getString(R.string.input_login_name));
            return;
        }
        String phone = etPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)){
            ToastUtils.showShortToast(this,getResources().getString(R.string.input_phone));
            return;
        }

        if (!RegexUtils.isMobileSimple(phone)){
            ToastUtils.showShortToast(this,"手机号格式错误");
            return;
        }
        String pass = etPass.getText().toString().trim();
        if (StringUtils.isEmpty(pass)){
            ToastUtils.showShortToast(this,getResources().getString(R.string.input_password));
            return;
        }
        if (!LockApplication.isNetwork){
            // Offline login clears the token, so later requests carry no session from an earlier
            // online login.
            LockApplication.token = "";
            String sp_name = SPUtil.getSpUtil().getString("username");
            String sp_phone = SPUtil.getSpUtil().getString("phone");
            String sp_password = SPUtil.getSpUtil().getString("password");
            // Each field must equal exactly what the last successful online login saved. With
            // nothing saved, getString's result cannot match a non-empty input unless it is that
            // same string.
            if (!name.equals(sp_name)){
                ToastUtils.showShortToast(this,"登录名错误");
                return;
            }
            if (!phone.equals(sp_phone)){
                ToastUtils.showShortToast(this,"手机号输入错误");
                return;
            }
            if (!pass.equals(sp_password)){
                ToastUtils.showShortToast(this,"密码错误");
                return;
            }
            // The agreement checkbox is checked only after the credentials match, so a wrong
            // password is reported first.
            if (!checkbox.isChecked()){
                ToastUtil.show("未勾选《隐私政策》和《用户协议》无法进行下一步操作");
                return;
            }
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }else {
            String code = etCode.getText().toString().trim();
            if (StringUtils.isEmpty(code)){
                ToastUtils.showShortToast(this,getResources().getString(R.string.input_verification_code));
                return;
            }
            // A subject must have been picked through a lookup or the list dialog, because its
            // companyInfoId goes into the request.
            if (loginSubjectVoInfo==null){
                ToastUtils.showShortToast(this,"请选择主体");
                return;
            }
            if (!checkbox.isChecked()){
                ToastUtil.show("未勾选《隐私政策》无法进行下一步操作");
                return;
            }
            // The loading dialog shown here is dismissed in observerCancel below.
            dialogShow("登录中...");
            Map<String, Object> map = new HashMap<>();
            map.put("username", name);
            map.put("phone", phone);
            map.put("password", pass);
            map.put("code", code);
            map.put("companyInfoId", loginSubjectVoInfo.getCompanyInfoId());
            RxRetrofitHelper.create(RetrofitManager.create(API.class).getLogin(map))
                    .subscribe(new ResultObserverBack<LoginVo>() {
                        @Override
                        protected void onSuccess(LoginVo loginVo) {
                            // Token and user data are placed on LockApplication before
                            // MainActivity opens, so screens started later can read them.
                            LockApplication.loginBean = loginVo.getUserData();
                            LockApplication.token = loginVo.getToken();
                            String user_info = new Gson().toJson(loginVo.getUserData());
                            // Persisted on a separate thread to keep the write off the main
                            // thread. These values (token, credentials, user JSON, subject name)
                            // are what the offline branch and doWork read back.
                            new Thread() {
                                @Override
                                public void run() {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("token", loginVo.getToken());
                                    map.put("username", name);
                                    map.put("phone", phone);
                                    map.put("password", pass);
                                    map.put("personal_info", user_info);
                                    // loginSubjectVoInfo is read when the thread runs, not when
                                    // the login succeeded.
                                    map.put("subject_name", loginSubjectVoInfo.getName());
                                    SPUtil.getSpUtil().saveMapValue(map);
                                }
                            }.start();
                            // Stored so onDestroy can dispose the subscription if the activity
                            // dies before the permission result arrives.
                            permissionDisposable = rxPermissions
                                    .request(permissions)
                                    .subscribe(granted -> {
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                        finish();
                                    });
                        }

                        @Override
                        protected void observerCancel() {
                            dialogCancel();
                        }
                    });
        }

    }

    /**
     * Opens WebActivity with a fixed policy URL and type 2.
     */
    @OnClick(R.id.tv_privacy)
    public void onTvPrivacyClicked() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://policy.example/private.html");
        intent.putExtra("type", 2);
        startActivity(intent);
        dialogCancel();
    }

    @OnClick(R.id.tv_agreement)
    public void onTvAgreementClicked() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "https://docs.example/software_license_and_service_agreement.html");
        intent.putExtra("type", 2);
        startActivity(intent);
        dialogCancel();
    }

    @Override
    protected int getResId() {
        return R.layout.activity_login;
    }

    @Override
    public float getSizeInDp() {
        // Returns a fixed 667 to the base class, alongside isBaseOnWidth returning false.
        return 667f;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void onItemClick(LoginSubjectVo loginSubjectVoInfo) {
        // Replaces any earlier selection; this is the multi-result counterpart of the
        // single-result branch in the lookup callbacks.
        this.loginSubjectVoInfo = loginSubjectVoInfo;
        tvPrincipalName.setText(loginSubjectVoInfo.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
        if (permissionDisposable!=null){
            permissionDisposable.dispose();
        }
        if (timer!=null){
            // Cancelling stops pending ticks from touching tvCode after destruction; the field is
            // nulled afterwards.
            timer.cancel();
            timer=null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (LockApplication.isNetwork){
            llSwitchLanguage.setVisibility(View.VISIBLE);
            llCode.setVisibility(View.VISIBLE);
            tvOfflineMode.setVisibility(View.INVISIBLE);
        }else{
            String subject_name = SPUtil.getSpUtil().getString("subject_name");
            if (!TextUtils.isEmpty(subject_name)){
                tvPrincipalName.setText(subject_name);
            }
            llSwitchLanguage.setVisibility(View.GONE);
            llCode.setVisibility(View.GONE);
            tvOfflineMode.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netStatusChange(Boolean netStatus){
        if (netStatus){
            llSwitchLanguage.setVisibility(View.VISIBLE);
            llCode.setVisibility(View.VISIBLE);
            tvOfflineMode.setVisibility(View.INVISIBLE);
        }else{
            String subject_name = SPUtil.getSpUtil().getString("subject_name");
            if (!TextUtils.isEmpty(subject_name)){
                tvPrincipalName.setText(subject_name);
            }
            llSwitchLanguage.setVisibility(View.GONE);
            llCode.setVisibility(View.GONE);
            tvOfflineMode.setVisibility(View.VISIBLE);
        }
    }
}
