/*
 * A form screen that adds a staff user or edits one, depending on the status field (1 add, 2 edit)
 * and the UserSingleVo record. initView sets the title and password row from status and, in edit
 * mode, fills every field, the selected role and office, and five permission flags from the
 * record. doWork loads the role list and office tree into two picker dialogs and links each switch
 * to an int flag (1 on, 2 off). Picking a role or office writes roleId or officeId. Save validates
 * the form and calls addUser or updateUser, and delete calls deleteUser after a confirmation; each
 * success posts a UserStatusEvent and finishes.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.WheelData;
import com.veltatix.nopowerlock.bean.vo.AreaVo;
import com.veltatix.nopowerlock.bean.vo.add.UserSingleVo;
import com.veltatix.nopowerlock.callback.DialogCallBack;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.dialog.add.DepartmentDialogFragment;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.event.user.UserStatusEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 描    述：基础信息的修改
 */

public class NewAddStaffActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_login_name)
    EditText etLoginName;
    @BindView(R.id.cl_pass)
    ConstraintLayout cl_pass;
    @BindView(R.id.et_pass)
    EditText et_pass;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.cl_role)
    ConstraintLayout cl_role;
    @BindView(R.id.et_role)
    TextView etRole;
    @BindView(R.id.cl_office)
    ConstraintLayout cl_office;
    @BindView(R.id.et_office)
    TextView etOffice;
    @BindView(R.id.et_card)
    EditText et_card;
    @BindView(R.id.et_control_card)
    EditText et_control_card;
    @BindView(R.id.et_identity)
    EditText et_identity;

    @BindView(R.id.cl_office_director)
    ConstraintLayout cl_office_director;
    @BindView(R.id.switch_office_director)
    Switch switchOfficeDirector;
    @BindView(R.id.cl_approval)
    ConstraintLayout cl_approval;
    @BindView(R.id.switch_approval)
    Switch switchApproval;
    @BindView(R.id.cl_install)
    ConstraintLayout cl_install;
    @BindView(R.id.switch_install)
    Switch switchInstall;
    @BindView(R.id.cl_space_manage)
    ConstraintLayout cl_space_manage;
    @BindView(R.id.switch_space_manage)
    Switch switchSpaceManage;
    @BindView(R.id.cl_user_manage)
    ConstraintLayout cl_user_manage;
    @BindView(R.id.switch_user_manage)
    Switch switchUserManage;

    @BindView(R.id.iv_role)
    ImageView iv_role;

    @BindView(R.id.tv_delete)
    TextView tvDelete;

    int status = 1;       //1 添加 ，2 修改
    /**
     * Must be non-null whenever status is 2: doWork, the office click, save and deleteUser all
     * read it directly in that mode.
     */
    UserSingleVo userSingleVo;

    /**
     * The role picker: doWork fills it from sysUserRoleList and sets the finish listener that
     * writes roleId.
     */
    private ListSelectDialogFragment selectDialogFragment = new ListSelectDialogFragment();
    /**
     * Empty until a role is picked or loaded from the record; save refuses to submit while it is
     * empty.
     */
    private String roleId = "";
    /**
     * The department picker, filled from listOfficeChildren in doWork; its callback writes
     * officeId.
     */
    private DepartmentDialogFragment dialogFragment = new DepartmentDialogFragment();
    private String officeId = "";
    /**
     * Permission flags use 1 for on and 2 for off, the same values save sends; all start at 2 for
     * a new user.
     */
    private int officeDirectorStatus = 2, approvalStatus = 2, installStatus = 2, spaceStatus = 2, userStatus = 2;

    @Override
    protected int getResId() {
        return R.layout.activity_new_add_staff;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        tv_title.setText(status == 2 ? "编辑人员" : "新增人员");
        // Hidden in edit mode, and save then skips the password checks and leaves "password" out
        // of the request.
        cl_pass.setVisibility(status == 2 ? View.GONE : View.VISIBLE);

        // Edit mode with a null record leaves the form empty and shows the delete button only if
        // the layout already does.
        if (status == 2 && userSingleVo != null) {
            etName.setText(userSingleVo.getUserName());
            etLoginName.setText(userSingleVo.getName());
            etPhone.setText(userSingleVo.getPhone());
            etEmail.setText(userSingleVo.getEmail());
            etAddress.setText(userSingleVo.getAddress());

            // For type 2 accounts the role row is disabled and the office row, the permission rows
            // and the role arrow are hidden.
            if (userSingleVo.getType() == 2) {
                cl_role.setEnabled(false);
                cl_office.setVisibility(View.GONE);
                cl_office_director.setVisibility(View.GONE);
                cl_approval.setVisibility(View.GONE);
                cl_install.setVisibility(View.GONE);
                cl_space_manage.setVisibility(View.GONE);
                cl_user_manage.setVisibility(View.GONE);
                iv_role.setVisibility(View.GONE);
            } else {
                // Inside this block status is always 2, so this line shows the delete button for
                // every edited user whose type is not 2.
                tvDelete.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
            }

            // Preloading the ids lets an edited user pass save's role and office checks without
            // picking again.
            roleId = userSingleVo.getRoleId();
            etRole.setText(userSingleVo.getRoleName());
            officeId = userSingleVo.getOfficeId();
            etOffice.setText(userSingleVo.getOfficeName());

            et_card.setText("" + userSingleVo.getCardNo());
            et_control_card.setText("" + userSingleVo.getAccessCard());
            // Shows the masked ID text; save compares the edited field with this same value to
            // decide whether to send the stored full ID.
            et_identity.setText("" + userSingleVo.getIdCardDesc());


            // Each field keeps the server's value, and its switch is checked only for 1; the field
            // changes later only through the switch listener set in doWork.
            officeDirectorStatus = userSingleVo.getIsOfficeManage();
            switchOfficeDirector.setChecked(officeDirectorStatus == 1);

            approvalStatus = userSingleVo.getIsExamAuth();
            switchApproval.setChecked(approvalStatus == 1);

            installStatus = userSingleVo.getIsOperateLock();
            switchInstall.setChecked(installStatus == 1);

            spaceStatus = userSingleVo.getIsAppSpace();
            switchSpaceManage.setChecked(spaceStatus == 1);

            userStatus = userSingleVo.getIsAppUser();
            switchUserManage.setChecked(userStatus == 1);
        }
    }

    @Override
    protected void doWork() {
        super.doWork();

        // Stores the picked item's id in roleId, shows its name and dismisses the picker.
        selectDialogFragment.setOnClickFinishListener((dialog, selectData, position) -> {
            roleId = selectData.getId();
            etRole.setText(selectData.getName());
            dialog.dismiss();
        });
        // Resets the department dialog, then stores the chosen office's id and name for save.
        dialogFragment.setDepartmentInterface(data -> {
            dialogFragment.reset();
            officeId = data.getId();
            etOffice.setText(data.getName());
        });


        Map<String, Object> map = new HashMap<>();
        // In edit mode the role request carries the edited user's roleId as "id"; in add mode it
        // is sent with an empty map.
        if (status == 2) map.put("id", userSingleVo.getRoleId());
        RxRetrofitHelper.create(RetrofitManager
                .create(API.class, "webApi")
                .sysUserRoleList(map)
        ).subscribe(new ResultObserverBack<List<WheelData>>() {
            @Override
            protected void onSuccess(List<WheelData> wheelData) {
                // The picker has role data only after this request succeeds; tapping the role row
                // earlier opens it with no list set by this class.
                selectDialogFragment.setData(wheelData, "请选择所属角色");
            }

            @Override
            protected void observerCancel() {
                dialogCancel();
            }
        });


        // One fifth of the display width in pixels, e.g. a 1080-pixel-wide display gives 216,
        // passed to the department dialog together with 0.
        int width = (getWindowManager().getDefaultDisplay().getWidth() / 5);
        HashMap<String, Object> officeParams = new HashMap<>();
        RxRetrofitHelper.create(RetrofitManager
                .create(API.class, "webApi")
                .listOfficeChildren(officeParams)
        ).subscribe(new ResultObserverBack<List<AreaVo>>() {
            @Override
            protected void onSuccess(List<AreaVo> data) {
                dialogFragment.setData(data, width, 0);
            }
        });


        // Each listener maps checked to 1 and unchecked to 2, keeping the field in the encoding
        // that save sends.
        switchOfficeDirector.setOnCheckedChangeListener((buttonView, isChecked) -> {
            officeDirectorStatus = isChecked ? 1 : 2;
        });
        switchApproval.setOnCheckedChangeListener((buttonView, isChecked) -> {
            approvalStatus = isChecked ? 1 : 2;
        });
        switchInstall.setOnCheckedChangeListener((buttonView, isChecked) -> {
            installStatus = isChecked ? 1 : 2;
        });
        switchSpaceManage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            spaceStatus = isChecked ? 1 : 2;
        });
        switchUserManage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            userStatus = isChecked ? 1 : 2;
        });
    }


    @OnClick(R.id.cl_role)
    public void onClRoleClicked() {
        selectDialogFragment.show(getFragmentManager(), null);
    }

    @OnClick(R.id.cl_office)
    public void onClOfficeClicked() {
        // In edit mode, for a user whose authFlag is true, the department picker opens only after
        // the warning dialog is confirmed; in every other case it opens at once.
        if (status == 2) {
            if (userSingleVo.isAuthFlag()) {
                NormalDialogFragment fragment = new NormalDialogFragment();
                fragment.setTitle("修改所属部门");
                fragment.setContent("当前人员在这个部门已拥有其开锁权限，若要修改其所属部门，系统会立即删除他在这个部门内的开锁授权（包括离线授权），执行前请确保已收回该人员的钥匙。");
                fragment.setTvSure("确认");
                fragment.setTvCancel("我再想想");
                fragment.setOnClickListener(new DialogCallBack() {
                    @Override
                    public void onSure() {
                        dialogFragment.show(getSupportFragmentManager(), null);
                    }
                });
                fragment.show(getSupportFragmentManager(), null);
            } else {
                dialogFragment.show(getSupportFragmentManager(), null);
            }
        } else {
            dialogFragment.show(getSupportFragmentManager(), null);
        }
    }


    @OnClick(R.id.tv_save)
    public void onTvSaveClicked() {
        // Checks run in order: name, login name, password (add only), phone, role, office, then ID
        // card; the first failure shows a message and returns before any request.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入姓名");
            return;
        }

        String loginName = etLoginName.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.show("请输入登录名");
            return;
        }

        String pass = et_pass.getText().toString().trim();
        if (status != 2) {
            if (TextUtils.isEmpty(pass)) {
                ToastUtil.show("请输入登录密码");
                return;
            }
            // Length is checked first so a wrong length gets its own message; the pattern below
            // enforces 6–18 again.
            if (pass.length() < 6 || pass.length() > 18) {
                ToastUtils.showShortToast(this, "密码需要6-18位");
                return;
            }
            // The lookaheads reject text made only of letters and digits, or only of characters
            // outside them: "abc123" and "######" fail, while "abc12#" passes.
            if (!pass.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$)(?![0-9a-z]+$)(?![0-9A-Z]+$)(?![0-9a-zA-Z]+$)^.{6,18}$")) {
                ToastUtils.showShortToast(this, "密码需要字母、数字、特殊字符组合");
                return;
            }
        }

        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtil.show("手机号格式错误");
            return;
        }

        // Email and address are optional and are sent as typed, even when empty.
        String email = etEmail.getText().toString().trim();
        String address = etAddress.getText().toString().trim();

        if (TextUtils.isEmpty(roleId)) {
            ToastUtil.show("请选择所属角色");
            return;
        }

        if (TextUtils.isEmpty(officeId)) {
            ToastUtil.show("请选择所属部门");
            return;
        }

        String card = et_card.getText().toString().trim();
        String controlCard = et_control_card.getText().toString().trim();
        String identityCard = et_identity.getText().toString().trim();

        // An empty ID is allowed. Text containing '*' is accepted only if it equals the masked
        // value from the record, and then the stored full ID is sent. For example, leaving the
        // masked field unchanged submits the original number.
        if (!TextUtils.isEmpty(identityCard)) {
            if (identityCard.contains("*")) {
                if (userSingleVo != null && identityCard.equals(userSingleVo.getIdCardDesc())) {   //上次显示的mask
                    identityCard = userSingleVo.getIdCard();
                } else {
                    ToastUtil.show("身份证格式错误");
                    return;
                }
            } else if (!RegexUtils.isIDCard15(identityCard) && !RegexUtils.isIDCard18(identityCard)) {
                ToastUtil.show("身份证格式错误");
                return;
            }
        }

        // dialogShow is called before the request; the observers call dialogCancel from
        // observerCancel.
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("userName", name);
        map.put("name", loginName);
        map.put("phone", phone);
        map.put("email", email);
        map.put("address", address);
        map.put("roleId", roleId);
        map.put("officeId", officeId);
        // The five flags go out as ints, 1 for on and 2 for off.
        map.put("isOfficeManage", officeDirectorStatus);
        map.put("isExamAuth", approvalStatus);
        map.put("isOperateLock", installStatus);
        map.put("isAppSpace", spaceStatus);
        map.put("isAppUser", userStatus);
        map.put("cardNo", card);
        map.put("accessCard", controlCard);
        map.put("idCard", identityCard);
        if (status != 2) {
            map.put("password", pass);
        }
        // Only an edit sends the record's id and type; only a non-edit sends the password.
        if (status == 2) {
            map.put("id", userSingleVo.getId());
            map.put("type", userSingleVo.getType());
        }
        // Status 1 calls addUser, and any other value calls updateUser.
        if (status == 1) {
            RxRetrofitHelper.create(RetrofitManager
                    .create(API.class, "webApi")
                    .addUser(map))
                    .subscribe(new ResultObserverBack<String>() {
                        @Override
                        protected void onSuccess(String result) {
                            ToastUtil.show("添加成功");
                            // Posts UserStatusEvent(0) after a successful add or update, then
                            // closes the screen.
                            EventBus.getDefault().post(new UserStatusEvent(0));
                            finish();
                        }

                        @Override
                        protected void observerCancel() {
                            dialogCancel();
                        }
                    });
        } else {
            RxRetrofitHelper.create(RetrofitManager
                    .create(API.class, "webApi")
                    .updateUser(map))
                    .subscribe(new ResultObserverBack<String>() {
                        @Override
                        protected void onSuccess(String result) {
                            ToastUtil.show("已修改");
                            EventBus.getDefault().post(new UserStatusEvent(0));
                            finish();
                        }

                        @Override
                        protected void observerCancel() {
                            dialogCancel();
                        }
                    });
        }
    }


    @OnClick(R.id.tv_delete)
    public void onTvDeleteClicked() {
        // Reachable only through tvDelete, which initView shows in edit mode for users whose type
        // is not 2; deletion runs only after the dialog is confirmed.
        NormalDialogFragment fragment = new NormalDialogFragment();
        fragment.setTitle("删除人员？");
        fragment.setContent("删除人员操作，系统会连同该人员的开锁授权（包括离线授权）和钥匙授权也一同删除，删除前请确保已收回该人员的所拥有的钥匙。");
        fragment.setTvSure("确认");
        fragment.setTvCancel("我再想想");
        fragment.setOnClickListener(new DialogCallBack() {
            @Override
            public void onSure() {
                deleteUser();
            }
        });
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Sends just the record's id, so it needs userSingleVo to be non-null.
     */
    private void deleteUser() {
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("id", userSingleVo.getId());
        RxRetrofitHelper.create(RetrofitManager
                .create(API.class, "webApi")
                .deleteUser(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        ToastUtil.show("已删除");
                        // Code 1 tells an event from a delete apart from the 0 that save posts.
                        EventBus.getDefault().post(new UserStatusEvent(1));
                        finish();
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }
}
