/*
 * Finishes adding a controller from values kept in two singletons. The confirm button checks the
 * typed name and that a model was picked, then sends one add request built from the form's name,
 * the scanned device's id and MAC, the model's id and the space id. The space id is read from
 * BlueToothValueUtils only when that request is built. Success or failure is reported as a
 * NewAddControllerEvent carrying true or false, and the screen closes in both cases.
 */
package com.veltatix.nopowerlock.ui.space;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.add.KeyModelInfoVo;
import com.veltatix.nopowerlock.event.NewAddControllerEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.BlueToothSingleUtil;
import com.veltatix.nopowerlock.utils.BlueToothValueUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Last step of adding a controller: shows the model picked first and the device picked in the
 * scan, takes a name and adds the controller to the space chosen at the start.
 */
@Route(path = "/controller/new/add/three")
public class ControllerNewAddThreeActivity extends BaseActivity {
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_mac)
    TextView tvMac;
    @BindView(R.id.et_name)
    EditText etName;

    private BlueToothSingleUtil blueToothSingleUtil;
    /**
     * Null when no model was picked earlier; the model label then stays empty and saving asks the
     * user to go back.
     */
    private KeyModelInfoVo modelInfoVo;

    @Override
    protected int getResId() {
        return R.layout.activity_controller_new_add_three;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The model and the space come from the first step, the device from the scan, all through
        // the shared singletons.
        modelInfoVo = BlueToothValueUtils.getInst().getModelInfoVo();
        blueToothSingleUtil = BlueToothSingleUtil.getInstance();
        if (modelInfoVo != null) {
            tvModel.setText(modelInfoVo.getControlModel());
        }
        tvId.setText(blueToothSingleUtil.deviceId);
        tvMac.setText(blueToothSingleUtil.mac);
        // The scanned name only pre-fills the field; the user may change it before saving.
        etName.setText(blueToothSingleUtil.deviceName);
    }

    @OnClick(R.id.tv_up)
    public void onTvUpClicked() {
        finish();
    }

    @OnClick(R.id.tv_sure)
    public void onTvSureClicked() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入控制器名称");
            return;
        }
        // The limit counts Java chars after trimming: a 64-char name passes and a 65-char name is
        // rejected.
        if (name.length() > 64) {
            ToastUtil.show("控制器名称长度不能超过64");
            return;
        }
        // Checked after the name rules, so a name error is reported first even when the model is
        // also missing.
        if (modelInfoVo == null) {
            ToastUtil.show("请返回上一步重新选择");
            return;
        }
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        // Id and MAC are read from the singleton when the request is built, not from the labels.
        map.put("controlId", blueToothSingleUtil.deviceId);
        map.put("mac", blueToothSingleUtil.mac);
        map.put("controlModelId", modelInfoVo.getId());
        map.put("spaceInfoId", BlueToothValueUtils.getInst().getSpaceId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").controlInfoAdd(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // The scan screen below takes the result, shows it and opens the list.
                        EventBus.getDefault().post(new NewAddControllerEvent(true));
                        finish();
                    }

                    @Override
                    protected void onError(String error, int code) {
                        // The failure is still reported through the event so that subscribers
                        // learn of it, and this screen closes either way.
                        super.onError(error, code);
                        EventBus.getDefault().post(new NewAddControllerEvent(false));
                        finish();
                    }

                    @Override
                    protected void observerCancel() {
                        // Runs the base handling first, then pairs with the dialogShow() call made
                        // before the request.
                        super.observerCancel();
                        dialogCancel();
                    }
                });
    }
}
