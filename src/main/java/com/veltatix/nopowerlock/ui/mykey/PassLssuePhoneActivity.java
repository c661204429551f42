/*
 * Issues a numeric password for one key to a user chosen from a list. initView locks the password
 * field, prefills the remark and builds digits 1 to 9. doWork wires a keypad grid to the password,
 * connects the user picker and loads the user list into it. The zero and delete buttons edit the
 * same password string. The confirm button checks its inputs and then sends everything in a single
 * request. Both outcomes close the progress dialog and show a result dialog.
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
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.add.SelectUserVo;
import com.veltatix.nopowerlock.dialog.add.SelectUserDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.veltatix.nopowerlock.view.GridShowAllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/pass/manage/lssue/phone")
public class PassLssuePhoneActivity extends BaseActivity {

    @Autowired(name = "KeyId")
    String keyId;
    @BindView(R.id.et_name)
    TextView etName;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.et_pass)
    EditText etPass;
    @BindView(R.id.grid_view)
    GridShowAllView gridView;

    /**
     * Keypad labels "1" to "9" in grid order, so a tapped position indexes its digit directly.
     */
    private ArrayList<String> data = new ArrayList<>();
    /**
     * The digits typed so far, which the locked password field only mirrors.
     */
    private String password = "";
    /**
     * A single instance for the activity's lifetime, so a list loaded once in doWork is reused
     * each time the picker opens.
     */
    private SelectUserDialogFragment dialogFragment = new SelectUserDialogFragment();
    /**
     * Stays empty until a user is picked, and onClSureClicked refuses to submit while it is empty.
     */
    private String userId = "";
    @Autowired(name = "Code")
    int code;

    @Override
    protected int getResId() {
        return R.layout.activity_pass_lssue_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The field is disabled so the keypad is the only way to enter digits, which keeps it in
        // step with password.
        etPass.setEnabled(false);

        // default remark: the code zero-padded to three digits
        if (code < 10) {
            // For example, code 7 gives "007", 42 gives "042" and 123 gives "123". A negative code
            // also lands here, so -5 gives "00-5".
            etRemark.setText("密码00" + code);
        } else if (code < 100) {
            etRemark.setText("密码0" + code);
        } else {
            etRemark.setText("密码" + code);
        }

        // Runs for i = 1 to 9, making nine cells. Zero has its own button.
        for (int i = 1; i < 10; i++) {
            data.add(i + "");
        }
    }

    @Override
    protected void doWork() {
        super.doWork();
        gridView.setAdapter(new HelperAdapter<String>(this, data,
                new int[]{R.layout.item_pass_lssue_phone_grid}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position,
                                    String item) {
                holder.setText(R.id.tv_num, item);
            }
        });

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Each tap appends one digit, with no limit on length.
            password = password + data.get(position);
            etPass.setText(password);
        });

        // On a pick, the dialog's reset runs first. Then the user's id is stored for submission
        // and the name is shown.
        dialogFragment.setOnSelectUserInterface(vo -> {
            dialogFragment.resetData();
            userId = vo.getId();
            etName.setText(vo.getName());
        });
        // The request sends no parameters. Only onSuccess is overridden, so on an error the dialog
        // gets no data and the base observer handles the failure.
        HashMap<String, Object> objectMap = new HashMap<>();
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").
                listOfficeAndUser(objectMap))
                .subscribe(new ResultObserverBack<List<SelectUserVo>>() {
                    @Override
                    protected void onSuccess(List<SelectUserVo> object) {
                        dialogFragment.setData(object);
                    }
                });
    }

    @OnClick(R.id.cl_1)
    public void onCl1Clicked() {
        // The picker shows whatever setData last gave it. Until the load succeeds, that may be
        // nothing.
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.cl_sure)
    public void onClSureClicked() {
        // The checks run in the order user, remark, password. The first failure shows a toast and
        // returns before any request is sent.
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.show("请选择用户");
            return;
        }

        String remark = etRemark.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtil.show("请填写备注");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
            return;
        }

        // A progress dialog opens before the request. Each callback closes it before showing its
        // own result dialog.
        dialogShow();
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("companyKeyLibraryId", keyId);
        objectMap.put("notes", remark);
        objectMap.put("sysUserId", userId);
        objectMap.put("password", password);
        // The request carries the key id, remark, user id, typed password and a fixed type of 2.
        objectMap.put("type", 2);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").
                appAddFingerprint(objectMap))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String object) {
                        dialogCancel();
                        showBtLoadingDialog("下发密码成功", false, R.mipmap.icon_ble_open_success, true);
                    }

                    @Override
                    protected void onError(String message, int code) {
                        // The base error handling runs first. The failure text and icon then
                        // mirror the success dialog, so the user sees a result either way.
                        super.onError(message, code);
                        dialogCancel();
                        showBtLoadingDialog("下发密码失败", false, R.mipmap.icon_ble_open_fail, true);
                    }
                });
    }

    @OnClick(R.id.tv_middle)
    public void onTvMiddleClicked() {
        // Zero is added here because the grid holds only 1 to 9.
        password = password + "0";
        etPass.setText(password);
    }

    @OnClick(R.id.tv_delete)
    public void onTvDeleteClicked() {
        // This guard stops substring(0, -1) from throwing on an empty password. With "123", the
        // next line leaves "12".
        if (TextUtils.isEmpty(password)) {
            return;
        }
        password = password.substring(0, password.length() - 1);
        etPass.setText(password);
    }
}
