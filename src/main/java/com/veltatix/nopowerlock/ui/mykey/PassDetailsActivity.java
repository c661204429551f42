/*
 * Edits one password grant: initView() copies the routed grant into the form, and the save button
 * sends the grant's id, the trimmed remark and, if one was typed, the trimmed password, then
 * closes the screen after a successful answer.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.add.FingerprintManageVo;
import com.veltatix.nopowerlock.event.user.FingerprintManageEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One password grant of a key: its user, remark and password, saved with keyAuth/appUpdate; the password list
 * reloads on the FingerprintManageEvent posted after saving.
 */
@Route(path = "/pass/manage/details")
public class PassDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.et_pass)
    EditText etPass;

    /**
     * Id of the user the password list was opened for; compared with the grant's owner to decide
     * the badge.
     */
    @Autowired(name = "AuthId")
    String authId;
    @Autowired(name = "FingerprintManageVo")
    FingerprintManageVo vo;

    @Override
    protected int getResId() {
        return R.layout.activity_pass_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        tvName.setText(vo.getUserName());
        // The badge shows only when the grant's sysUserId equals authId, e.g. "u1" and "u1"; a
        // null sysUserId hides it rather than throwing.
        tvPower.setVisibility(vo.getSysUserId() != null && vo.getSysUserId().equals(authId) ? View.VISIBLE : View.GONE);
        etRemark.setText(vo.getNotes());
        etPass.setText(vo.getPassword());
    }

    @OnClick(R.id.tv_sure)
    public void onTvSureClicked() {
        String remark = etRemark.getText().toString().trim();
        // The remark is required after trimming, so a remark of only spaces is rejected before any
        // request is made.
        if (TextUtils.isEmpty(remark)) {
            ToastUtil.show("请填写备注");
            return;
        }
        String password = etPass.getText().toString().trim();
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("id", vo.getId());
        map.put("notes", remark);
        // An empty password field adds no password key at all, so saving without typing one sends
        // only id and notes.
        if (!TextUtils.isEmpty(password)) {
            map.put("password", password);
        }
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").appUpdate(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        ToastUtil.show("修改成功");
                        EventBus.getDefault().post(new FingerprintManageEvent());
                        // Closes only on success; otherwise the form stays open with what was
                        // typed.
                        finish();
                    }

                    @Override
                    protected void observerCancel() {
                        // Pairs with the dialogShow() call made before the request.
                        dialogCancel();
                    }
                });
    }
}
