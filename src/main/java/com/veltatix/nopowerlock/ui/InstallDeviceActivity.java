/*
 * Confirms installation of the device held in the BlueToothSingleUtil singleton. It shows that
 * device's name, id and MAC address. On confirmation it posts a BlueToothInstallArg with id, MAC
 * and keyCode over EventBus, then closes. The permission value in BlueToothValueUtils is set to 0
 * both on confirm and in onPause, so leaving the screen by any route resets it.
 */
package com.veltatix.nopowerlock.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.arg.BlueToothInstallArg;
import com.veltatix.nopowerlock.utils.BlueToothSingleUtil;
import com.veltatix.nopowerlock.utils.BlueToothValueUtils;

import org.greenrobot.eventbus.EventBus;

public class InstallDeviceActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.sure_install)
    LinearLayout sureInstall;

    private BlueToothSingleUtil blueToothSingleUtil;

    @Override
    protected void doWork() {
        blueToothSingleUtil = BlueToothSingleUtil.getInstance();
        blueToothSingleUtil.where = -999;
        tvName.setText(blueToothSingleUtil.deviceName);
        tvId.setText(blueToothSingleUtil.deviceId);
        tvAddress.setText(blueToothSingleUtil.mac);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_install_device;
    }

    @OnClick(R.id.sure_install)
    public void onViewClicked() {
        BlueToothValueUtils.getInst().setPermission(0);
        // The event is posted before finish, so subscribers receive the values the singleton holds
        // at this moment.
        EventBus.getDefault().post(new BlueToothInstallArg(blueToothSingleUtil.deviceId, blueToothSingleUtil.mac, blueToothSingleUtil.keyCode));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BlueToothValueUtils.getInst().setPermission(0);
    }
}
