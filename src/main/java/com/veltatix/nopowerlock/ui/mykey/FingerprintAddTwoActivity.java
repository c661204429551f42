/*
 * Collects the user and remark for a new fingerprint or key-password grant and submits it to
 * webApi. doWork fills the user-picker dialog, whose callback sets userId and the name field.
 * onClSureClicked validates both inputs, then sends the grant and reports the result.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.add.SelectUserVo;
import com.veltatix.nopowerlock.dialog.add.SelectUserDialogFragment;
import com.veltatix.nopowerlock.event.user.FingerprintManageEvent;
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
 * Step two of entering a grant on key KeyId: the user it belongs to and a remark, recorded with keyAuth/appAdd.
 * Status 1 is a fingerprint, Status 2 a password typed on the key itself, so no password is sent.
 */
@Route(path = "/fingerprint/manage/add/two")
public class FingerprintAddTwoActivity extends BaseActivity {
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.et_name)
    TextView etName;
    @BindView(R.id.et_remark)
    EditText etRemark;

    @Autowired(name = "Status")
    int status = 1;
    @Autowired(name = "KeyId")
    String keyId;

    private SelectUserDialogFragment dialogFragment = new SelectUserDialogFragment();
    /**
     * Stays empty until a user is picked in the dialog; onClSureClicked refuses to submit while it
     * is empty.
     */
    private String userId = "";

    @Override
    protected int getResId() {
        return R.layout.activity_fingerprint_add_two;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Only status 2 gets the password prompt; 1 or any other value shows the fingerprint
        // prompt.
        tvTip.setText(status == 2 ? "请在钥匙上输入密码，完成后选择使用人并确认" : "请在钥匙指纹区按压录入指纹，完成后选择使用人并确认");
    }

    @Override
    protected void doWork() {
        super.doWork();
        // The selection callback stores the user's id for the request and shows the name, so
        // etName and userId always change together.
        dialogFragment.setOnSelectUserInterface(vo -> {
            dialogFragment.resetData();
            userId = vo.getId();
            etName.setText(vo.getName());
        });
        // Fetched once per doWork with an empty filter map. The dialog is given the list only in
        // onSuccess, and nothing is set on failure.
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").listOfficeAndUser(new HashMap<>()))
                .subscribe(new ResultObserverBack<List<SelectUserVo>>() {
                    @Override
                    protected void onSuccess(List<SelectUserVo> object) {
                        dialogFragment.setData(object);
                    }
                });
    }

    @OnClick(R.id.cl_1)
    public void onCl1Clicked() {
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.cl_sure)
    public void onClSureClicked() {
        // The checks run in order, user then remark, and each returns before dialogShow, so a
        // rejected tap opens no progress dialog.
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.show("请选择用户");
            return;
        }
        String remark = etRemark.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtil.show("请填写备注");
            return;
        }
        // Computed once before the request so both callbacks build the same label; for example,
        // status 2 gives the password label in both the success and failure messages.
        final String what = status == 2 ? "下发密码" : "录入指纹";
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("companyKeyLibraryId", keyId);
        map.put("notes", remark);
        map.put("sysUserId", userId);
        // type carries status unchanged, so the server receives 1 for a fingerprint and 2 for a
        // key password.
        map.put("type", status);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").appAddFingerprint(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String object) {
                        dialogCancel();
                        // Posted only on success so subscribers to FingerprintManageEvent learn
                        // that a grant was added; nothing is posted on failure.
                        EventBus.getDefault().post(new FingerprintManageEvent());
                        showBtLoadingDialog(what + "成功", false, R.mipmap.icon_ble_open_success, true);
                    }

                    @Override
                    protected void onError(String message, int code) {
                        super.onError(message, code);
                        dialogCancel();
                        showBtLoadingDialog(what + "失败", false, R.mipmap.icon_ble_open_fail, true);
                    }
                });
    }
}
