/*
 * Lists the firmware published for the key model named by the keyModelInfoId route argument and
 * lets the user pick one row. The update button then downloads that package and starts writing it
 * to the connected key. selectPosition links the list to the button. upgradeVersion links the
 * start of the write to the result event: it is set just before the first command and cleared by
 * the first result. On success, the shown version, the shared key info and the server's record of
 * the key are all updated, and KeyManageEvent is posted once the server accepts.
 */
package com.veltatix.nopowerlock.ui.mykey;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.bean.vo.ApkUpdateVo;
import com.veltatix.nopowerlock.event.BlueToothEleUpgradeEvent;
import com.veltatix.nopowerlock.event.user.KeyManageEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.stateswitch.DefaultEmptyView;
import com.veltatix.nopowerlock.stateswitch.StateLayout;
import com.veltatix.nopowerlock.utils.BlueToothKeyLockUtil;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Firmware update of the connected key: lists the key model's firmware versions (softwareVersion/list), downloads
 * the picked one and hands it to the key with 0x80; BlueToothActivity then sends the chunks (0x81) and the closing
 * version, length and CRC (0x82), and the key's verdict arrives as BlueToothEleUpgradeEvent.
 */
@Route(path = "/firmware/update/flag")
public class FirmwareUpdateActivity extends BlueToothActivity {
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.layout_state)
    StateLayout layoutState;

    /**
     * Set from the route argument of that name; it is the only parameter sent with the firmware
     * list request.
     */
    @Autowired(name = "keyModelInfoId")
    String keyModelInfoId;

    private ListView list_view;
    private HelperAdapter adapter;
    private ArrayList<ApkUpdateVo> versions = new ArrayList<>();
    /**
     * Index into versions of the row the user picked; -1 until a row is tapped, and the update
     * button refuses to proceed at -1.
     */
    private int selectPosition = -1;
    /**
     * The version being written to the key; null when no update is running.
     */
    private String upgradeVersion;

    @Override
    protected int getResId() {
        return R.layout.activity_firmware_update;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        layoutState.setEmptyStateView(new DefaultEmptyView(this, R.layout.view_empty_author_record, "暂无可用固件"));
        // The list sits inside the state layout's content view, so it is looked up there rather
        // than on the activity.
        list_view = layoutState.getContentView().findViewById(R.id.list_view);
        showCurrent();
    }

    private void showCurrent() {
        // Shows nothing when LockApplication holds no key info. This is the same field a
        // successful upgrade writes the new version into.
        tvCurrent.setText(LockApplication.keyInfoArg == null ? "" : "当前版本：" + LockApplication.keyInfoArg.getSoftware());
    }

    @Override
    protected void doWork() {
        super.doWork();
        // The adapter shares the versions list, so rows appear by adding to that list and calling
        // notifyDataSetChanged.
        list_view.setAdapter(adapter = new HelperAdapter<ApkUpdateVo>(this, versions, new int[]{R.layout.item_firmware_version}) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, ApkUpdateVo vo) {
                holder.setText(R.id.tv_version, vo.getVersion());
                holder.setText(R.id.tv_date, vo.getCreateDate());
                // Only the row at selectPosition shows the selected icon; the click handler below
                // redraws every row after each new pick.
                holder.setImageResource(R.id.iv_select, position == selectPosition ? R.mipmap.download_offline_key_selected : R.mipmap.download_offline_key_unselected);
            }
        });
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            selectPosition = position;
            adapter.notifyDataSetChanged();
        });
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("keyModelInfoId", keyModelInfoId);
        // Goes through the "webApi" client, unlike the package download below, which uses the
        // default one.
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").softwareVersion(map))
                .subscribe(new ResultObserverBack<List<ApkUpdateVo>>() {
                    @Override
                    protected void onSuccess(List<ApkUpdateVo> data) {
                        // A null answer is treated like an empty list, and both switch the layout
                        // to the empty view.
                        if (data != null) {
                            versions.addAll(data);
                        }
                        layoutState.switchState(versions.size() == 0 ? StateLayout.State.EMPTY : StateLayout.State.CONTENT);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    @OnClick(R.id.tv_update)
    public void onTvUpdateClicked() {
        if (selectPosition < 0) {
            ToastUtil.show("请选择固件版本");
            return;
        }
        // A write needs an open GATT connection, lockType 1 and a known key code. The key code is
        // also what identifies the key to the server after a success.
        if (blueToothUtils.bluetoothGatt == null || blueToothSingleUtil.lockType != 1 || TextUtils.isEmpty(blueToothSingleUtil.keyCode)) {
            ToastUtil.show("请先连接钥匙");
            return;
        }
        final ApkUpdateVo vo = versions.get(selectPosition);
        dialogShow("固件下载中");
        // ResponseBody.bytes reads the whole package into memory before startUpgrade receives it;
        // a failed request or read ends in the error lambda.
        RxRetrofitHelper.create(RetrofitManager.create(API.class).downloadFile(vo.getSoftPackage()).map(ResponseBody::bytes))
                .subscribe(bytes -> startUpgrade(vo, bytes), throwable -> {
                    dialogCancel();
                    ToastUtil.show("固件下载失败");
                });
    }

    private void startUpgrade(ApkUpdateVo vo, byte[] bytes) {
        // An empty body is reported as a failed download. Nothing is sent to the key, and
        // upgradeVersion stays null.
        if (bytes.length == 0) {
            dialogCancel();
            ToastUtil.show("固件下载失败");
            return;
        }
        // The CRC published with the firmware is the one the key checks the received chunks against; a file
        // without one is sent with the CRC of what was downloaded.
        String crc = vo.getCrc();
        if (TextUtils.isEmpty(crc)) {
            crc = BlueToothKeyLockUtil.CRC16_8005(bytes);
            // Pads to four characters with leading zeros; for example, a CRC16_8005 result of "3f"
            // becomes "003f".
            while (crc.length() < 4) {
                crc = "0" + crc;
            }
        }
        // Set before the write, so the result event for this write is accepted. The version sent
        // to the key is this same string.
        upgradeVersion = vo.getVersion();
        dialogShow("固件升级中，切勿关闭APP和断开蓝牙");
        // Only the opening command is written here; this method does not wait for any result.
        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send80(bytesToHex(bytes), upgradeVersion, bytes.length, crc));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEleUpgradeEvent event) {
        // Events that arrive when no upgrade was started here, with upgradeVersion still null, are
        // ignored.
        if (event == null || upgradeVersion == null) {
            return;
        }
        String version = upgradeVersion;
        // Cleared before anything else, so a second event for the same write finds null and is
        // dropped.
        upgradeVersion = null;
        dialogCancel();
        if (!event.isSuccess()) {
            showBtLoadingDialog("固件升级失败", false, R.mipmap.icon_ble_open_fail, true);
            return;
        }
        showBtLoadingDialog("固件升级成功", false, R.mipmap.icon_ble_open_success, true);
        // Updating the shared key info lets showCurrent, and anything else reading that field,
        // show the new version without a new query.
        if (LockApplication.keyInfoArg != null) {
            LockApplication.keyInfoArg.setSoftware(version);
        }
        showCurrent();
        Map<String, Object> map = new HashMap<>();
        // The server finds the key by keyCode and records the version; KeyManageEvent is posted
        // only after it answers with success.
        map.put("keyCode", blueToothSingleUtil.keyCode);
        map.put("softwareVersion", version);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").updateNameAndSoftwareVersion(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        EventBus.getDefault().post(new KeyManageEvent());
                    }
                });
    }
}
