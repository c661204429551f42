/*
 * Last step of adding a key: shows the connected key's name, code, model and firmware versions,
 * then registers the key with the server. initView gathers state left by earlier steps: the model
 * from BlueToothValueUtils, the device name and key code from the BlueToothSingleUtil singleton,
 * and the version info from LockApplication.keyInfoArg. doWork fills the labels from that state.
 * Confirming sends appKeyAdd, posts a NewAddKeyEvent with the outcome on success or error, and
 * closes the screen. Going back closes the GATT link before finishing.
 */
package com.veltatix.nopowerlock.ui.add;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.arg.KeyInfoArg;
import com.veltatix.nopowerlock.bean.vo.add.KeyModelInfoVo;
import com.veltatix.nopowerlock.event.NewAddKeyEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.BlueToothSingleUtil;
import com.veltatix.nopowerlock.utils.BlueToothUtils;
import com.veltatix.nopowerlock.utils.BlueToothValueUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class KeyNewAddThreeActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_imei)
    TextView tvImei;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_hard_version)
    TextView tvHardVersion;

    /**
     * May be null when no version info was read; doWork and onTvSureClicked both check it.
     */
    private KeyInfoArg keyInfoArg;


    private BlueToothSingleUtil blueToothSingleUtil;
    private KeyModelInfoVo modelInfoVo;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Must be set by the earlier step, since doWork and onTvSureClicked call methods on it
        // without a null check.
        modelInfoVo = BlueToothValueUtils.getInst().getModelInfoVo();

        blueToothSingleUtil = BlueToothSingleUtil.getInstance();

        keyInfoArg = LockApplication.keyInfoArg;

    }

    @Override
    protected int getResId() {
        return R.layout.activity_key_new_add_three;
    }

    @Override
    protected void doWork() {
        super.doWork();
        // The version labels are filled only when keyInfoArg exists; otherwise they keep the
        // layout's text.
        if (keyInfoArg != null) {
            tvVersion.setText(keyInfoArg.getSoftware());
            tvHardVersion.setText(keyInfoArg.getHardware());
        }

        tvName.setText(blueToothSingleUtil.deviceName);
        tvId.setText(blueToothSingleUtil.keyCode);
        tvModel.setText(modelInfoVo.getKeyModel());
    }

    @OnClick(R.id.tv_up)
    public void onTvUpClicked() {
        // Closing the GATT link before finish means leaving this step drops the Bluetooth
        // connection to the key.
        BlueToothUtils.getInstance().closeGattLink();
        finish();
    }

    @OnClick(R.id.tv_sure)
    public void onTvSureClicked() {
        // Without keyInfoArg the versions are unknown, so no request is sent and the user is asked
        // to go back and reconnect.
        if (keyInfoArg == null) {
            ToastUtil.show("请返回上一步重新连接");
            return;
        }
        // The dialog is shown before the request and dismissed only in observerCancel, not in
        // onSuccess or onError.
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("hardwareVersion", keyInfoArg.getHardware());
        map.put("softwareVersion", keyInfoArg.getSoftware());
        // The imei field is always sent as an empty string.
        map.put("imei", "");
        map.put("keyCode", blueToothSingleUtil.keyCode);
        map.put("keyModelInfoId", modelInfoVo.getId());
        map.put("keyName", blueToothSingleUtil.deviceName);

        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").appKeyAdd(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // Subscribers get true for a registered key; the screen then closes either
                        // way.
                        EventBus.getDefault().post(new NewAddKeyEvent(true));
                        finish();
                    }

                    @Override
                    protected void onError(String error, int code) {
                        // The base error handling runs first, then a false event is posted so
                        // listeners can tell a failed add.
                        super.onError(error, code);
                        EventBus.getDefault().post(new NewAddKeyEvent(false));
                        finish();
                    }

                    @Override
                    protected void observerCancel() {
                        super.observerCancel();
                        dialogCancel();
                    }
                });

    }
}
