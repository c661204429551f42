/*
 * Shows one staff member's details. It reads the member id and two flags from the launching
 * intent, fetches that record from the web API, and fills a header and a column of setting rows
 * with the result. The value text of each row is looked up once from the row's tv_explain child,
 * so the success callback can write into it. An edit button, shown only when allowed, refetches
 * the record by the id that the first load returned and routes it to the add-staff screen. A
 * UserStatusEvent either reloads the page or closes it.
 */
package com.veltatix.nopowerlock.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.add.UserSingleVo;
import com.veltatix.nopowerlock.event.user.UserStatusEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.GlideUtils;
import com.veltatix.nopowerlock.utils.StaffPermissionUtils;
import com.veltatix.nopowerlock.view.SettingItemView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonnelDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_button)
    TextView tv_button;//编辑按钮
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_office_manage)
    TextView tvOfficeManage;
    @BindView(R.id.tv_userName)
    TextView tvSubName; //未设置头像 默认显示名称后两字
    @BindView(R.id.tv_office_name)
    TextView tvOfficeName;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.ll_name)
    SettingItemView llName;
    @BindView(R.id.ll_phone)
    SettingItemView llPhone;
    @BindView(R.id.ll_email)
    SettingItemView llEmail;
    @BindView(R.id.ll_address)
    SettingItemView llAddress;
    @BindView(R.id.ll_role_name)
    SettingItemView llRoleName;
    @BindView(R.id.ll_is_office_name)
    SettingItemView llIsOfficeName;
    @BindView(R.id.ll_is_exam)
    SettingItemView llIsExam;
    @BindView(R.id.ll_is_app_install)
    SettingItemView llIsInstall;
    @BindView(R.id.ll_is_space_manage)
    SettingItemView llIsSpace;
    @BindView(R.id.ll_is_user_manage)
    SettingItemView llIsUser;
    @BindView(R.id.ll_card)
    SettingItemView ll_card;
    @BindView(R.id.ll_control_card)
    SettingItemView ll_control_card;
    @BindView(R.id.ll_identity)
    SettingItemView ll_identity;
    /**
     * Value labels inside the SettingItemView rows. They stay null until initView fills them, and
     * onSuccess writes to these labels, not to the rows themselves.
     */
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_email;
    private TextView tv_address;
    private TextView tv_role;
    private TextView tv_is_office;
    private TextView tv_exam;
    private TextView tv_install;
    private TextView tv_space;
    private TextView tv_user;
    private TextView tv_card;
    private TextView tv_control_card;
    private TextView tv_identity;

    /**
     * Id returned by the last successful load and used by the edit button. It stays empty until a
     * load succeeds, while user_id is the id passed in the intent and used for every reload.
     */
    private String id = "";
    private String user_id;
    private boolean masterAccount;//是否是主账号
    /**
     * Intent flag that, together with the staff permission check, decides whether the edit button
     * shows. Both flags default to false when the extra is missing.
     */
    private boolean modifiable;

    @Override
    protected int getResId() {
        return R.layout.activity_personnel_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events posted while the activity
        // exists reach onEventMainThread.
        EventBus.getDefault().register(this);
        user_id = getIntent().getStringExtra("id");
        masterAccount = getIntent().getBooleanExtra("masterAccount", false);
        modifiable = getIntent().getBooleanExtra("modifiable", false);

        // The button appears only when the caller allowed editing and the staff permission reports
        // app-user rights. If either is false the button is hidden with GONE, which also frees its
        // space.
        if (modifiable && StaffPermissionUtils.getInst().isAppUser()) {
            tv_button.setVisibility(View.VISIBLE);
        } else {
            tv_button.setVisibility(View.GONE);
        }
        // Each SettingItemView has its own child with id tv_explain, so the lookup must go through
        // the row, not the activity. These fields must be set before any load result arrives.
        tv_name = llName.findViewById(R.id.tv_explain);
        tv_phone = llPhone.findViewById(R.id.tv_explain);
        tv_email = llEmail.findViewById(R.id.tv_explain);
        tv_address = llAddress.findViewById(R.id.tv_explain);
        tv_role = llRoleName.findViewById(R.id.tv_explain);
        tv_is_office = llIsOfficeName.findViewById(R.id.tv_explain);
        tv_exam = llIsExam.findViewById(R.id.tv_explain);
        tv_card = ll_card.findViewById(R.id.tv_explain);
        tv_install = llIsInstall.findViewById(R.id.tv_explain);
        tv_space = llIsSpace.findViewById(R.id.tv_explain);
        tv_user = llIsUser.findViewById(R.id.tv_explain);
        tv_control_card = ll_control_card.findViewById(R.id.tv_explain);
        tv_identity = ll_identity.findViewById(R.id.tv_explain);

    }

    @Override
    protected void doWork() {
        requestData();
    }

    /**
     * Shows the loading dialog and queries the single-user endpoint on the webApi service with the
     * intent's id. It runs at start and again on each status-0 event.
     */
    private void requestData() {
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("id", user_id);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").getUserSingle(map))
                .subscribe(new ResultObserverBack<UserSingleVo>() {
            @Override
            protected void onSuccess(UserSingleVo userSingleVo) {
                id = userSingleVo.getId();
                String username = userSingleVo.getUserName();
                tvUserName.setText(username);

                String avatar = userSingleVo.getAvatar();
                // Without an avatar the header shows text instead: the last two characters of the
                // user name. For example, Alice gives ce, a one-character name shows as is, and an
                // empty or null name shows the placeholder. With an avatar, Glide loads it and the
                // text label is left untouched.
                if (TextUtils.isEmpty(avatar)) {
                    if (TextUtils.isEmpty(username)) {
                        tvSubName.setText("无");
                    } else if (username.length() <= 1) {
                        tvSubName.setText(username);
                    } else {
                        String substring = username.substring(username.length() - 2, username.length());
                        tvSubName.setText(substring);
                    }
                } else {
                    GlideUtils.getInstance().GlideView(ivHeader, avatar);
                }
                tvOfficeName.setText(userSingleVo.getOfficeName());
                int isOfficeManage = userSingleVo.getIsOfficeManage();
                // A master account always shows as office manager, whatever the returned flag
                // says. Otherwise a flag value of 1 means yes, and any other value means no and
                // hides the badge.
                if (masterAccount) {
                    tvOfficeManage.setText("主账号");
                    tv_is_office.setText("是");
                    tvOfficeManage.setVisibility(View.VISIBLE);
                } else {
                    tv_is_office.setText(isOfficeManage == 1 ? "是" : "否");
                    tvOfficeManage.setVisibility(isOfficeManage == 1 ? View.VISIBLE : View.GONE);
                }
                tv_name.setText(userSingleVo.getName());
                tv_phone.setText(userSingleVo.getPhone());
                tv_email.setText(userSingleVo.getEmail());
                tv_address.setText(userSingleVo.getAddress());
                tv_role.setText(userSingleVo.getRoleName());
                // Concatenating with an empty string turns each value into text, so a null value
                // comes out as the word null.
                tv_card.setText(userSingleVo.getCardNo() + "");
                tv_control_card.setText(userSingleVo.getAccessCard() + "");
                tv_identity.setText(userSingleVo.getIdCardDesc() + "");
                // As with the office flag, only 1 reads as yes and every other value reads as no.
                tv_exam.setText(userSingleVo.getIsExamAuth() == 1 ? "是" : "否");
                tv_install.setText(userSingleVo.getIsOperateLock() == 1 ? "是" : "否");
                tv_space.setText(userSingleVo.getIsAppSpace() == 1 ? "是" : "否");
                tv_user.setText(userSingleVo.getIsAppUser() == 1 ? "是" : "否");
            }

            // In this request the loading dialog is dismissed only here, because onSuccess does
            // not close it.
            @Override
            protected void observerCancel() {
                dialogCancel();
            }
        });
    }

    /**
     * Refetches the record by the id from the last load instead of reusing the displayed data. It
     * then opens the add-staff route with Status 2 and the fresh record as a parcelable.
     */
    @OnClick(R.id.tv_button)
    public void onTvButtonClicked() {
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").getUserSingle(map))
                .subscribe(new ResultObserverBack<UserSingleVo>() {
            @Override
            protected void onSuccess(UserSingleVo body) {
                dialogCancel();
                ARouter.getInstance().build("/new/add/staff").withInt("Status", 2)
                        .withParcelable("UserSingleVo", body).navigation();
            }

            @Override
            protected void observerCancel() {
                dialogCancel();
            }
        });
    }

    /**
     * Runs on the main thread because both branches touch the UI. Status 0 reloads the page, any
     * other status closes it, and a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStatusEvent event) {
        if (event != null) {
            if (event.getStatus() == 0) {
                requestData();
            } else {
                finish();
            }
        }
    }

    /**
     * Unregistering pairs with the register call in initView. Without it, EventBus would keep a
     * reference to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
