/*
 * Shows Bluetooth lock devices in two lists: the one device already connected, and the devices
 * found by scanning. Scan results arrive as BlueToothSearchEvent posts, each adding a device to
 * connectsList and its service UUID to uUidList at the same index. Tapping a scanned device picks
 * a connection routine by that UUID. For UUIDs that match no constant, it goes by the device name,
 * or it fetches a device key from the server when LockApplication.isNetwork is set, or reads one
 * from the local offline key store otherwise. Tapping the connected device fetches key data for
 * blueToothSingleUtil.keyCode and opens another screen with it.
 */
package com.veltatix.nopowerlock.ui;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.bean.DBData;
import com.veltatix.nopowerlock.bean.vo.LockKeyVo;
import com.veltatix.nopowerlock.bean.vo.add.AuthKeyListVo;
import com.veltatix.nopowerlock.event.BlueToothSearchEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.SPUtil;
import com.veltatix.nopowerlock.utils.SecretKeyUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.veltatix.nopowerlock.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyLinkNewActivity extends BlueToothActivity  implements AdapterView.OnItemClickListener {

    @BindView(R.id.this_list_view)
    MyListView connected_view;
    @BindView(R.id.next_list_view)
    MyListView connects_view;
    private HelperAdapter connectedAdapter, connectsAdapter;
    private List<BluetoothDevice> connectedList = new ArrayList<>();
    private List<BluetoothDevice> connectsList = new ArrayList<>();
    /**
     * Parallel to connectsList: index i holds the UUID reported with device i. Both lists are
     * added to together in onEventMainThread and cleared together in onSearchDevice, and the
     * adapter and onItemClick rely on the indices lining up.
     */
    private List<String> uUidList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        connected_view.setAdapter(connectedAdapter = new HelperAdapter<BluetoothDevice>(this, connectedList, R.layout.item_key_link) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, BluetoothDevice item) {
                // The icon and the iv_see visibility for the connected device depend only on the
                // shared lockType, not on the device: a lockType of 1 shows the first icon with
                // iv_see visible, and any other value shows the second icon with iv_see hidden.
                if (1 == blueToothSingleUtil.lockType) {
                    holder.setImageResource(R.id.iv_logo, R.mipmap.bluetooth_lock_1);
                    holder.setVisible(R.id.iv_see, true);
                } else {
                    holder.setImageResource(R.id.iv_logo, R.mipmap.bluetooth_lock_2);
                    holder.setVisible(R.id.iv_see, false);
                }
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_phone, item.getAddress());

            }
        });
        connected_view.setOnItemClickListener(this);

        connects_view.setAdapter(connectsAdapter = new HelperAdapter<BluetoothDevice>(this, connectsList, R.layout.item_key_link) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, BluetoothDevice item) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_phone, item.getAddress());
                // Looks up the UUID by row position, which is valid only while uUidList stays
                // aligned with connectsList.
                String uUid = uUidList.get(position);
                if (uUid.equals("6e40ffe0-0000-1000-8000-00805f9b34fb")) {
                    holder.setImageResource(R.id.iv_logo, R.mipmap.bluetooth_lock_1);
                } else {
                    holder.setImageResource(R.id.iv_logo, R.mipmap.bluetooth_lock_2);
                }

            }
        });
        connects_view.setOnItemClickListener(this);
    }

    @Override
    protected void doWork() {
        setInit999(0);
        // Only the currently connected device, if there is one, goes into the top list; it is
        // appended rather than replacing earlier entries.
        BluetoothDevice bluetoothDevice = getConnectedBtDevice();
        if (bluetoothDevice != null) {
            connectedList.add(bluetoothDevice);
            connectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getResId() {
        return R.layout.activity_key_link;
    }

    @OnClick(R.id.search_device)
    public void onSearchDevice() {
        // Both parallel lists are emptied together before the adapter refresh, so stale rows
        // vanish and new scan results start again at index 0.
        uUidList.clear();
        connectsList.clear();
        connectsAdapter.notifyDataSetChanged();
        setInit999(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both lists share this listener, so the id of the list that was tapped tells which one
        // the position indexes into.
        switch (parent.getId()) {
            case R.id.this_list_view:
                // Tapping the connected device does anything only when lockType is 1 and a
                // connected device still exists.
                if (1 == blueToothSingleUtil.lockType) {
                    BluetoothDevice btDevice = getConnectedBtDevice();
                    if (btDevice != null) {
                        requestData();
                    }
                }
                break;
            case R.id.next_list_view:
                String uUid = uUidList.get(position);
                if (uUid.equals("6e40ffe0-0000-1000-8000-00805f9b34fb")) {
                    setInit888(connectsList.get(position));
                } else if (uUid.equals("00006958-0000-1000-8000-00805f9b34fb")) {

                    BluetoothDevice bluetoothDevice = connectsList.get(position);
                    String address = bluetoothDevice.getAddress();
                    // Strips separators so the name can be matched against the bare address, e.g.
                    // address "AA:BB:CC:DD:EE:FF" gives "AABBCCDDEEFF", and a name containing that
                    // text takes the setInitMainCon route.
                    String macNoColons = address.replace(":", "");
                    String name = bluetoothDevice.getName();
                    // getName() may return null for a device without a broadcast name.
                    if (name != null && name.contains(macNoColons)) {
                        setInitMainCon(connectsList.get(position));
                    } else {
                        linkSBController(bluetoothDevice);
                    }
                } else if (uUid.equals("0000ff00-0000-1000-8000-00805f9b34fb")) {
                    setLinkOtgLock(connectsList.get(position));
                } else {
                /*
                此处拓邦的锁也是扫描出来之后自会走到此处
                只不过在广播的名称上会拼接上设备的id并且长度只有15位
                * */
                    String name = connectsList.get(position).getName();


                    // A name of exactly 15 characters is checked for digits only. For
                    // "123456789012345" the loop finds no non-digit, stores the name as deviceId
                    // and links. A name such as "12345678901234A" fails at the first character
                    // checked and the tap does nothing further. Names of any other length go on to
                    // the key lookup.
                    if (name != null && name.length() == 15) {

                        boolean isTuoBang = true;
                        // Walks indexes from length-1 down to 0, stopping at the first non-digit.
                        for (int i = name.length(); --i >= 0; ) {
                            if (!Character.isDigit(name.charAt(i))) {
                                isTuoBang = false;
                                break;
                            }
                        }

                        if (isTuoBang) {
                            blueToothSingleUtil.deviceId = name;
                            linkTuoBang(connectsList.get(position));
                        }
                    } else if (LockApplication.isNetwork) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", connectsList.get(position).getAddress());
                        final BluetoothDevice linkDevice = connectsList.get(position);
                        // Sends the device address as "id". A null result or an empty key shows a
                        // toast. A usable key is kept in blueToothSingleUtil and saved under
                        // "blue_tooth_deviceKey", and a versionAgreement of 3 selects setBSInit998
                        // instead of setInit998.
                        RxRetrofitHelper.create(RetrofitManager.create(API.class).getDeviceKey(map)).subscribe(new ResultObserverBack<LockKeyVo>() {
                            @Override
                            protected void onSuccess(LockKeyVo data) {
                                if (data == null) {
                                    ToastUtils.showShortToastSafe(LockApplication.getInstance(), "该设备暂不能使用");
                                } else {
                                    String deviceKey = data.getDeviceKey();
                                    int versionAgreement = data.getVersionAgreement();
                                    if (deviceKey != null && !TextUtils.isEmpty(deviceKey)) {
                                        blueToothSingleUtil.deviceKey = (deviceKey);
                                        SPUtil.getSpUtil().saveValue(deviceKey, "blue_tooth_deviceKey");
                                        if (3 == versionAgreement) {
                                            // The device was taken when the item was tapped, so a
                                            // rescan that clears connectsList meanwhile does not
                                            // change it.
                                            setBSInit998(linkDevice);
                                        } else {
                                            setInit998(linkDevice);
                                        }
                                    } else {
                                        ToastUtils.showShortToast(LockApplication.getInstance(), "该设备暂不能使用");
                                    }
                                }
                            }
                        });
                    } else {
                        // Offline keys are looked up by the lowercased address without colons,
                        // e.g. "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
                        String replace = connectsList.get(position).getAddress().replace(":", "").toLowerCase();

                        DBData key = SecretKeyUtils.getInst().getSecretKey(replace);
                        if (key == null) {
                            ToastUtil.show("本机未找到相应的离线授权，请重新下载。");
                            return;
                        }

                        //过期的离线key
                        if ("1".equals(key.getName())) {
                            ToastUtil.show("离线key已过期,请重新下载。");
                            return;
                        }
                        String deviceKey = key.getName();
                        int versionAgreement = key.getVersionAgreement();

                        // Each of the three checks above returns after its toast, so no key is
                        // stored and no connection starts unless a non-empty key was found.
                        if (deviceKey == null || TextUtils.isEmpty(deviceKey)) {
                            ToastUtils.showShortToast(LockApplication.getInstance(), "该设备暂不能使用");
                            return;
                        }
                        {
                            blueToothSingleUtil.deviceKey = (deviceKey);
                            SPUtil.getSpUtil().saveValue(deviceKey, "blue_tooth_deviceKey");
                            // Same version split as the online path, so both sources of the key
                            // lead to the same two connection routines.
                            if (3 == versionAgreement) {
                                setBSInit998(connectsList.get(position));
                            } else {
                                setInit998(connectsList.get(position));
                            }
                        }
                    }

                }
                break;
        }

    }

    /**
     * Shows the progress dialog, requests key data for keyCode from the "webApi" service, and on a
     * non-null result navigates to "/my/key/flag" with the data passed as a Parcelable. The dialog
     * is dismissed from observerCancel.
     */
    private void requestData() {

        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("id", blueToothSingleUtil.keyCode);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").appKeyLibrarySingle(map))
                .subscribe(new ResultObserverBack<AuthKeyListVo>() {
                    @Override
                    protected void onSuccess(AuthKeyListVo data) {
                        if (data != null) {

                            ARouter.getInstance()
                                    .build("/my/key/flag")
                                    .withParcelable("AuthKeyListVo", data)
                                    .navigation();

                        }
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    /**
     * Runs on the main thread because it changes the adapter's lists. A device already in
     * connectsList is ignored, so repeated scan hits do not add duplicate rows or throw the UUID
     * list out of step. The dialog is dismissed once a new device arrives, and the device and its
     * UUID are appended in the same step so their indices stay aligned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothSearchEvent event) {
        if (event != null) {
            BluetoothDevice device = event.getDevice();
            if (!connectsList.contains(device)) {
                dialogCancel();
                connectsList.add(device);
                uUidList.add(event.getUuid());
                connectsAdapter.notifyDataSetChanged();
            }
        }
    }
}
