/*
 * Shows one key's record and acts on it. doWork() fills the labels from the routed keyVo, prefers
 * the application-wide KeyInfoArg for the two versions, and reads the battery level from the
 * BlueToothSingleUtil instance. The EventBus registration made in initView() and released in
 * onDestroy() brings battery updates and rename answers to the screen on the main thread. A rename
 * answer reads the new name from the info window and sends it to the server with the shown
 * software version; only on success are keyVo and the title updated. The three links route on with
 * the key's id and either a user id or the key's model id.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.arg.KeyInfoArg;
import com.veltatix.nopowerlock.bean.vo.add.AuthKeyListVo;
import com.veltatix.nopowerlock.event.BlueToothEleValueEvent;
import com.veltatix.nopowerlock.event.BlueToothResetNameEvent;
import com.veltatix.nopowerlock.event.user.KeyManageEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.popwindow.BlueToothInfoWindow;
import com.veltatix.nopowerlock.utils.BlueToothSingleUtil;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The connected key's record (companyKeyLibrary/single): battery, versions, its info window with the rename over
 * Bluetooth (0x72), and the ways to its fingerprints, passwords and firmware update.
 */
@Route(path = "/my/key/flag")
public class MyKeyActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_hard_version)
    TextView tvHardVersion;
    @BindView(R.id.tv_ele)
    TextView tvEle;

    @Autowired(name = "AuthKeyListVo")
    AuthKeyListVo keyVo;

    /**
     * Taken once from getInstance(); the battery label reads its eleValue field and a successful
     * rename writes its deviceName field.
     */
    private BlueToothSingleUtil blueToothSingleUtil = BlueToothSingleUtil.getInstance();
    /**
     * Set only when the info button is pressed; the rename handler and onDestroy() both treat null
     * as no window opened.
     */
    private BlueToothInfoWindow infoWindow;

    @Override
    protected int getResId() {
        return R.layout.activity_my_key;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Paired with the unregister in onDestroy(); without it neither @Subscribe handler below
        // receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void doWork() {
        super.doWork();
        tvName.setText(keyVo.getKeyName());
        tvId.setText(keyVo.getKeyCode());
        tvModel.setText(keyVo.getKeyModelName());
        // The key's own 0x70 answer is newer than the record when the key is connected.
        KeyInfoArg keyInfoArg = LockApplication.keyInfoArg;
        tvVersion.setText(keyInfoArg != null ? keyInfoArg.getSoftware() : keyVo.getSoftwareVersion());
        tvHardVersion.setText(keyInfoArg != null ? keyInfoArg.getHardware() : keyVo.getHardwareVersion());
        showEle();
    }

    private void showEle() {
        // Blank while there is no battery reading, null or empty; otherwise the raw value gets a
        // percent sign, so "85" shows as "85%".
        tvEle.setText(blueToothSingleUtil.eleValue == null || blueToothSingleUtil.eleValue.isEmpty() ? "" : blueToothSingleUtil.eleValue + "%");
    }

    /**
     * Id passed on as AuthId: the key's own sysUserId when set, otherwise the logged-in user's id,
     * and an empty string when nobody is logged in.
     */
    private String authId() {
        if (keyVo.getSysUserId() != null) {
            return keyVo.getSysUserId();
        }
        return LockApplication.loginBean != null ? LockApplication.loginBean.getId() : "";
    }

    @OnClick(R.id.tv_info)
    public void onTvInfoClicked() {
        // A new window on each press, so the rename handler reads the name field of the window
        // opened last.
        infoWindow = new BlueToothInfoWindow(this);
        infoWindow.showAsDropDown(tvName);
    }

    @OnClick(R.id.tv_fingerprint)
    public void onTvFingerprintClicked() {
        ARouter.getInstance().build("/fingerprint/manage/flag")
                .withString("AuthId", authId())
                .withString("KeyId", keyVo.getId())
                .navigation();
    }

    @OnClick(R.id.tv_pass)
    public void onTvPassClicked() {
        ARouter.getInstance().build("/pass/manage/flag")
                .withString("AuthId", authId())
                .withString("KeyId", keyVo.getId())
                .navigation();
    }

    @OnClick(R.id.tv_firmware)
    public void onTvFirmwareClicked() {
        // Unlike the other two links, this one passes only the key's model id.
        ARouter.getInstance().build("/firmware/update/flag")
                .withString("keyModelInfoId", keyVo.getKeyModelInfoId())
                .navigation();
    }

    /**
     * The key's answer to the rename the info window sent; on success the key's record takes the new name too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothResetNameEvent event) {
        // An answer with no window open is ignored, because the new name can only be read from
        // that window.
        if (event == null || infoWindow == null) {
            return;
        }
        if (!event.isSuccess()) {
            ToastUtil.show("钥匙名称修改失败");
            return;
        }
        // The window's content must hold an EditText under R.id.tv_name; the name is read only
        // after the key has reported success.
        EditText etName = infoWindow.getContentView().findViewById(R.id.tv_name);
        String name = etName.getText().toString();
        // The local Bluetooth name changes before the server answers, so it keeps the new name
        // even if the request below fails, while keyVo and the title change only on success.
        blueToothSingleUtil.deviceName = name;
        infoWindow.dismiss();
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("id", keyVo.getId());
        map.put("keyName", name);
        // Sends the version as shown, which is the connected key's own version when KeyInfoArg is
        // set, so this request also brings the record's version up to date.
        map.put("softwareVersion", tvVersion.getText().toString());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").updateNameAndSoftwareVersion(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        keyVo.setKeyName(name);
                        tvName.setText(name);
                        ToastUtil.show("钥匙名称修改成功");
                        EventBus.getDefault().post(new KeyManageEvent());
                    }

                    @Override
                    protected void observerCancel() {
                        // Pairs with the dialogShow() call above.
                        dialogCancel();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEleValueEvent event) {
        if (event != null) {
            // The event's contents are not used; the value is reread from the singleton.
            showEle();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a popup that is still attached before the activity is destroyed keeps its
        // window from leaking.
        if (infoWindow != null && infoWindow.isShowing()) {
            infoWindow.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
