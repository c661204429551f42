/*
 * Screen for renaming an existing lock. The lock passed in through the intent fills the form, and
 * the save button sends only the lock's id and the new name to the lockNewUpdate endpoint. A
 * successful reply posts RefreshLockInfoEvent so other screens can reload, then closes this one.
 * The loading dialog opened before the request is dismissed from the observer's cancel hook.
 */
package com.veltatix.nopowerlock.ui.lock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.space.CompanyLocksVo;
import com.veltatix.nopowerlock.event.space.RefreshLockInfoEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditLockActivity extends BaseActivity {

    @BindView(R.id.et_model)
    TextView etModel;
    @BindView(R.id.et_type)
    TextView etType;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_id)
    TextView etId;
    @BindView(R.id.et_controller)
    TextView etController;
    @BindView(R.id.cl_controller)
    ConstraintLayout clController;
    @BindView(R.id.et_address)
    TextView etAddress;
    @BindView(R.id.cl_address)
    ConstraintLayout clAddress;
    /**
     * The key must match the extra name read by the injector; the field is null when the extra is
     * absent.
     */
    @Autowired(name = "CompanyLocksVo")
    CompanyLocksVo companyLocksVo;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // With no lock supplied, the form stays as the layout defines it.
        if (companyLocksVo != null) {
            etModel.setText(companyLocksVo.getLockModel());
            etId.setText(companyLocksVo.getLockCode());
            etName.setText(companyLocksVo.getLockName());
            // Only codes 5 and 6 fill and reveal the controller and address rows; any code not
            // listed, such as 1 or 9, falls to the default label.
            switch (companyLocksVo.getLockType()) {
                case 2:
                    etType.setText("蓝牙锁");
                    break;
                case 7:
                    etType.setText("蓝牙钥匙蓝牙锁");
                    break;
                case 3:
                    etType.setText("NFC锁");
                    break;
                case 4:
                    etType.setText("OTG锁");
                    break;
                case 5:
                    etType.setText("联网机房锁");
                    etController.setText(companyLocksVo.getControlInfoName());
                    // Concatenating with "" makes a String, so setText shows the value as text; a
                    // bare int argument would be taken as a string resource id.
                    etAddress.setText(companyLocksVo.getControlInfoNum() + "");
                    clController.setVisibility(View.VISIBLE);
                    clAddress.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    etType.setText("联网机柜锁");
                    etController.setText(companyLocksVo.getControlInfoName());
                    etAddress.setText(companyLocksVo.getControlInfoNum() + "");
                    clController.setVisibility(View.VISIBLE);
                    clAddress.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    etType.setText("智能锁");
                    break;
                default:
                    etType.setText("蓝牙钥匙锁");
                    break;
            }
        }
    }

    @Override
    protected int getResId() {
        return R.layout.activity_edit_lock;
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        // Trimming means a name of only spaces, such as "   ", becomes empty and is rejected with
        // a toast before any dialog or request.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入锁具名称");
            return;
        }
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        // The request body carries just id and lockName; the model, type and controller shown on
        // screen are not sent.
        map.put("id", companyLocksVo.getId());
        map.put("lockName", name);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").lockNewUpdate(map)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String s) {
                EventBus.getDefault().post(new RefreshLockInfoEvent());
                EditLockActivity.this.finish();
            }

            @Override
            protected void observerCancel() {
                // Closes the dialog opened by dialogShow; onSuccess does not close it itself, it
                // only posts the event and finishes the activity.
                super.observerCancel();
                EditLockActivity.this.dialogCancel();
            }
        });
    }
}
