/*
 * Adds a lock to a space. initView wires the ID switch, the door-address grid and the model and
 * controller dialogs. doWork loads models, lock type names and the space's controllers in three
 * independent requests. The chosen model decides whether the controller and address are needed and
 * how readLockId gets an ID. The ID, MAC and device key arrive later through EventBus handlers.
 * Saving validates the form, checks the ID with isLockExist, registers a ZG lock first when
 * needed, then adds the lock. It posts RefreshLockInfoEvent and closes.
 */
package com.veltatix.nopowerlock.ui.lock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.bean.WheelData;
import com.veltatix.nopowerlock.bean.arg.BlueToothInstallArg;
import com.veltatix.nopowerlock.bean.vo.LockDeviceVo;
import com.veltatix.nopowerlock.bean.vo.TuoBangVo;
import com.veltatix.nopowerlock.bean.vo.add.KeyModelInfoVo;
import com.veltatix.nopowerlock.bean.vo.space.ControllerListVo;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.event.AddLockIdEvent;
import com.veltatix.nopowerlock.event.ChooseZgLockEvent;
import com.veltatix.nopowerlock.event.space.AddLockEvent;
import com.veltatix.nopowerlock.event.space.RefreshLockInfoEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.ui.zg.ZgBleScanActivity;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.veltatix.nopowerlock.view.GridShowAllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加锁具: adds a lock to a space. The lock ID is typed in (switch on) or read over Bluetooth:
 * from the key inserted into the lock core, from a Bluetooth lock or a TuoBang lock through
 * "/key/new/add/two", or from a ZG lock through ZgBleScanActivity. Networked locks (types 5/6)
 * also take a controller and its door address. An ID that the server refuses opens
 * AddLockFailActivity.
 */
@Route(path = "/lock/new/add/flag")
public class AddLockActivity extends BlueToothActivity {

    @BindView(R.id.et_model)
    TextView etModel;
    @BindView(R.id.et_type)
    TextView etType;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_controller)
    TextView etController;
    @BindView(R.id.cl_controller)
    ConstraintLayout clController;
    @BindView(R.id.et_address)
    TextView etAddress;
    @BindView(R.id.cl_address)
    ConstraintLayout clAddress;
    @BindView(R.id.cl_grid)
    ConstraintLayout cl_grid;
    @BindView(R.id.grid_view)
    GridShowAllView gridView;
    @BindView(R.id.switch_input_id)
    Switch switchInputId;
    @BindView(R.id.et_id)
    EditText etId;
    @BindView(R.id.cl_id_status)
    ConstraintLayout clIdStatus;
    @BindView(R.id.et_input_id)
    EditText et_input_id;
    @BindView(R.id.cl_ple_id)
    ConstraintLayout cl_ple_id;

    /**
     * Sent both to controlList and in the add request, so both refer to the same space.
     */
    @Autowired(name = "SpaceInfoId")
    String spaceInfoId;

    /**
     * Rows are built from the same response, in the same order as models. The index the dialog
     * returns therefore picks the matching model.
     */
    private final ListSelectDialogFragment modelDialog = new ListSelectDialogFragment();
    private final ListSelectDialogFragment controllerDialog = new ListSelectDialogFragment();
    private final List<KeyModelInfoVo> models = new ArrayList<>();
    private final List<ControllerListVo> controllers = new ArrayList<>();
    /**
     * Stays empty until device/type answers, and until then typeName returns "".
     */
    private final List<WheelData> lockTypes = new ArrayList<>();
    private final List<Integer> doorNums = new ArrayList<>();
    /**
     * Door addresses already used by locks on the chosen controller. It is refilled for each
     * controller.
     */
    private final Set<Integer> usedNums = new HashSet<>();
    private HelperAdapter<Integer> gridAdapter;

    private KeyModelInfoVo model;
    private ControllerListVo controller;
    /**
     * 0 means no address is chosen. Real addresses start at 1, so 0 never matches a grid cell.
     */
    private int controlInfoNum;
    /**
     * macAddress and deviceKey are set by the Bluetooth result events and emptied by clearId. They
     * are sent only when the ID was read, not typed.
     */
    private String macAddress = "";
    private String deviceKey = "";

    @Override
    protected int getResId() {
        return R.layout.activity_add_lock;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The controller rows stay hidden until a networked model is chosen.
        showController(false);
        // Switch on shows the typed-ID row and hides the row that starts a Bluetooth read.
        switchInputId.setOnCheckedChangeListener((buttonView, isChecked) -> {
            cl_ple_id.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            clIdStatus.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        });
        switchInputId.setChecked(false);
        // The listener runs only when the checked state changes. The typed-ID row is therefore
        // hidden directly too, in case the switch was already unchecked.
        cl_ple_id.setVisibility(View.GONE);
        etId.setOnClickListener(v -> readLockId());
        clIdStatus.setOnClickListener(v -> readLockId());

        gridView.setAdapter(gridAdapter = new HelperAdapter<Integer>(this, doorNums, R.layout.item_add_lock_grid) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, Integer num) {
                holder.setText(R.id.tv_num, "" + num);
                TextView tv = holder.getView(R.id.tv_num);
                // Colour priority is chosen first, then used, then free. For example, when 3 is
                // chosen and 2 is used, 3 is drawn blue, 2 grey and 1 light blue.
                if (num == controlInfoNum) {
                    tv.setBackgroundColor(Color.parseColor("#1E88E5"));
                    tv.setTextColor(Color.WHITE);
                } else if (usedNums.contains(num)) {
                    tv.setBackgroundColor(Color.parseColor("#BDBDBD"));
                    tv.setTextColor(Color.parseColor("#616161"));
                } else {
                    tv.setBackgroundColor(Color.parseColor("#E3F2FD"));
                    tv.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            int num = doorNums.get(position);
            // A used address cannot be chosen, so the earlier choice stays.
            if (usedNums.contains(num)) {
                ToastUtil.show("该地址已安装锁具");
                return;
            }
            controlInfoNum = num;
            etAddress.setText("" + num);
            gridAdapter.notifyDataSetChanged();
        });

        // The ID is cleared because an ID read under the previous model should not be saved with
        // this one.
        modelDialog.setOnClickFinishListener((dialog, data, index) -> {
            dialog.dismiss();
            model = models.get(index);
            etModel.setText(data.getName());
            etType.setText(typeName(model.getLockType()));
            // Lock types 5 and 6 are the networked ones, which need a controller and an address.
            showController(model.getLockType() == 5 || model.getLockType() == 6);
            clearId();
        });
        controllerDialog.setOnClickFinishListener((dialog, data, index) -> {
            dialog.dismiss();
            controller = controllers.get(index);
            etController.setText(data.getName());
            // Picking a controller resets the chosen address and reloads which addresses are free.
            loadDoorNums();
        });
    }

    @Override
    protected void doWork() {
        super.doWork();
        API api = RetrofitManager.create(API.class, "webApi");
        Map<String, Object> map = new HashMap<>();
        // The model list is scoped to the logged-in user's subject, so loginBean must already be
        // set.
        map.put("subjectId", LockApplication.loginBean.getSubjectId());
        RxRetrofitHelper.create(api.lockModelList(map)).subscribe(new ResultObserverBack<List<KeyModelInfoVo>>() {
            @Override
            protected void onSuccess(List<KeyModelInfoVo> data) {
                if (data != null) {
                    models.addAll(data);
                    ArrayList<WheelData> names = new ArrayList<>();
                    for (KeyModelInfoVo vo : data) {
                        names.add(new WheelData(vo.getId(), vo.getLockModel()));
                    }
                    modelDialog.setData(names, "请选择锁具型号");
                }
            }
        });
        // This may answer after a model was chosen. The type label is then filled in again here.
        RxRetrofitHelper.create(api.getDeviceModel(new HashMap<>())).subscribe(new ResultObserverBack<List<WheelData>>() {
            @Override
            protected void onSuccess(List<WheelData> data) {
                if (data != null) {
                    lockTypes.addAll(data);
                    if (model != null) {
                        etType.setText(typeName(model.getLockType()));
                    }
                }
            }
        });
        Map<String, Object> conMap = new HashMap<>();
        conMap.put("spaceInfoId", spaceInfoId);
        RxRetrofitHelper.create(api.controlList(conMap)).subscribe(new ResultObserverBack<List<ControllerListVo>>() {
            @Override
            protected void onSuccess(List<ControllerListVo> data) {
                if (data != null) {
                    controllers.addAll(data);
                    ArrayList<WheelData> names = new ArrayList<>();
                    for (ControllerListVo vo : data) {
                        names.add(new WheelData(vo.getId(), vo.getName()));
                    }
                    controllerDialog.setData(names, "请选择控制器");
                }
            }
        });
    }

    /**
     * The name of a lock type from device/type (id = the type code).
     */
    private String typeName(int lockType) {
        // Compares the type code as text against each entry's id. For example, lockType 5 matches
        // id "5". No match gives "".
        for (WheelData data : lockTypes) {
            if (String.valueOf(lockType).equals(data.getId())) {
                return data.getName();
            }
        }
        return "";
    }

    private void showController(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        clController.setVisibility(visibility);
        clAddress.setVisibility(visibility);
        // The grid shows only when the rows are shown and a controller is already chosen. Going
        // back to a networked model brings the grid back with the kept controller.
        cl_grid.setVisibility(show && controller != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Door addresses 1..max of the chosen controller; those already taken by its locks
     * (device/list) cannot be picked.
     */
    private void loadDoorNums() {
        doorNums.clear();
        usedNums.clear();
        // A new controller starts with no address chosen and an empty address field.
        controlInfoNum = 0;
        etAddress.setText("");
        // For example, a maximum of 8 gives addresses 1..8. A maximum of 0 or less leaves the list
        // empty, shows the toast and sends no request.
        for (int i = 1; i <= controller.getControlModelMaxNum(); i++) {
            doorNums.add(i);
        }
        // The grid is shown even when it is empty.
        cl_grid.setVisibility(View.VISIBLE);
        gridAdapter.notifyDataSetChanged();
        if (doorNums.isEmpty()) {
            ToastUtil.show("该控制器无可用地址");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("controlInfoId", controller.getId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").getDeviceList(map))
                .subscribe(new ResultObserverBack<List<LockDeviceVo>>() {
                    @Override
                    protected void onSuccess(List<LockDeviceVo> data) {
                        if (data != null) {
                            for (LockDeviceVo vo : data) {
                                // Each existing lock's address is marked as used, then the grid is
                                // redrawn to grey it out.
                                usedNums.add(vo.getControlInfoNum());
                            }
                        }
                        gridAdapter.notifyDataSetChanged();
                    }
                });
    }

    private boolean isZgLock() {
        // A ZG lock is a type-8 model whose product has Bluetooth type 4. A model without products
        // is never treated as ZG.
        return model != null && model.getLockType() == 8 && model.getProducts() != null
                && model.getProducts().getBluetoothType() == 4;
    }

    private boolean isTuoBangLock() {
        // A TuoBang lock is any other type-8 model.
        return model != null && model.getLockType() == 8 && !isZgLock();
    }

    private void clearId() {
        etId.setText("");
        et_input_id.setText("");
        macAddress = "";
        deviceKey = "";
    }

    /**
     * Reads the lock ID for the chosen model: a ZG lock is picked in ZgBleScanActivity; with a key
     * already connected, the key reports the core's ID when it is inserted (where 20000);
     * otherwise "/key/new/add/two" scans for the key, the Bluetooth lock or the TuoBang lock.
     */
    void readLockId() {
        if (model == null) {
            ToastUtil.show("请选择型号");
            return;
        }
        if (isZgLock()) {
            startActivity(new Intent(this, ZgBleScanActivity.class));
            return;
        }
        String version = model.getVersionAgreement();
        // Only protocol versions 1, 2, 3 and 5 can be read here. Any other version turns the
        // switch on for manual entry.
        if (!"1".equals(version) && !"2".equals(version) && !"3".equals(version) && !"5".equals(version)) {
            ToastUtil.show("该型号请手动输入锁具ID");
            switchInputId.setChecked(true);
            return;
        }
        if (!blueToothUtils.blueToothIsOpen()) {
            ToastUtil.show("请开启蓝牙");
            return;
        }
        // With a version-1 model and a key already connected (lockType 1), that connection is
        // reused. where = 20000 marks the next core ID for this screen, and it arrives as an
        // AddLockIdEvent.
        if ("1".equals(version) && blueToothSingleUtil.lockType == 1 && getConnectedBtDevice() != null) {
            blueToothUtils.setOnBlueToothInterface(this);
            blueToothSingleUtil.where = 20000;
            dialogShow("钥匙已连接\n请将钥匙插入锁芯");
            return;
        }
        // Path 3 and the model go to the scan screen. Its result comes back through one of the
        // event handlers below.
        ARouter.getInstance().build("/key/new/add/two")
                .withInt("Path", 3).withParcelable("KeyModelInfoVo", model).navigation();
    }

    @OnClick(R.id.cl_controller)
    public void onClControllerClicked() {
        // With no controllers loaded, a toast is shown and the dialog never opens empty.
        if (controllers.isEmpty()) {
            ToastUtil.show("该空间暂无控制器");
            return;
        }
        controllerDialog.show(getFragmentManager(), null);
    }

    @OnClick(R.id.cl_model)
    public void onClModelClicked() {
        if (models.isEmpty()) {
            ToastUtil.show("暂无设备型号");
            return;
        }
        modelDialog.show(getFragmentManager(), null);
    }

    @OnClick(R.id.tv_save)
    public void onTvSaveClicked() {
        if (model == null) {
            ToastUtil.show("请选择型号");
            return;
        }
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入锁具名称");
            return;
        }
        // The ID comes from the typed field when the switch is on, otherwise from the read field.
        String lockCode = (switchInputId.isChecked() ? et_input_id : etId).getText().toString().trim();
        if (TextUtils.isEmpty(lockCode)) {
            ToastUtil.show("请输入锁具ID");
            return;
        }
        boolean networked = model.getLockType() == 5 || model.getLockType() == 6;
        if (networked && controller == null) {
            ToastUtil.show("请选择控制器");
            return;
        }
        // An address is required only for networked locks, where 0 means none was picked.
        if (networked && controlInfoNum == 0) {
            ToastUtil.show("请选择安装地址");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("spaceInfoId", spaceInfoId);
        map.put("lockName", name);
        map.put("lockCode", lockCode);
        map.put("lockModelManagementId", model.getId());
        map.put("lockType", model.getLockType());
        // A typed ID is sent with an empty MAC and device key, even if a read happened earlier.
        map.put("macAddress", switchInputId.isChecked() ? "" : macAddress);
        map.put("deviceKey", switchInputId.isChecked() ? "" : deviceKey);
        if (networked) {
            map.put("controlInfoId", controller.getId());
            map.put("controlInfoNum", controlInfoNum);
        }
        dialogShow();
        // The existence check needs only the lock code and the model.
        Map<String, Object> checkMap = new HashMap<>();
        checkMap.put("lockCode", lockCode);
        checkMap.put("lockModelManagementId", model.getId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").isLockExist(checkMap))
                .subscribe(new ResultObserverBack<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        // Only an explicit Boolean false counts as refused. true, null or any
                        // other value continues to the ZG or normal add path.
                        if (Boolean.FALSE.equals(result)) {
                            addFail(lockCode);
                        } else if (isZgLock()) {
                            registerZgLock(map);
                        } else {
                            addLock(map);
                        }
                    }

                    @Override
                    protected void onError(String errMSg, int code) {
                        // An error with a non-zero code is treated like a refused ID. Code 0 only
                        // closes the dialog.
                        if (code != 0) {
                            addFail(lockCode);
                        } else {
                            dialogCancel();
                        }
                    }
                });
    }

    private void addFail(String lockCode) {
        dialogCancel();
        // The fail screen gets the refused code. Its "重新添加" answer comes back as AddLockEvent.
        ARouter.getInstance().build("/lock/new/add/fail").withString("lockCode", lockCode).navigation();
    }

    /**
     * A ZG lock is registered with its cloud (imei = the lock code) before it is added.
     */
    private void registerZgLock(Map<String, Object> map) {
        Map<String, Object> zgMap = new HashMap<>();
        // The ZG cloud identifies the lock by its code, sent as imei.
        zgMap.put("imei", map.get("lockCode"));
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").registerZgLock(zgMap))
                .subscribe(new ResultObserverBack<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean result) {
                        // Only an explicit true goes on to addLock. false or null closes the
                        // dialog and shows the failure toast.
                        if (Boolean.TRUE.equals(result)) {
                            addLock(map);
                        } else {
                            dialogCancel();
                            ToastUtil.show("门锁注册失败");
                        }
                    }

                    @Override
                    protected void onError(String errMSg, int code) {
                        dialogCancel();
                    }
                });
    }

    /**
     * A TuoBang lock goes through companyLocksLibrary/addLock (imei = the lock code), every other
     * lock through companyLocksLibrary/add.
     */
    private void addLock(Map<String, Object> map) {
        API api = RetrofitManager.create(API.class, "webApi");
        if (isTuoBangLock()) {
            // The map built in onTvSaveClicked is changed in place before it is sent.
            map.put("imei", map.get("lockCode"));
        }
        RxRetrofitHelper.create(isTuoBangLock() ? api.lockTuoBangAdd(map) : api.lockNewAdd(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        ToastUtil.show("添加成功");
                        // Other screens can reload their lock lists from this event before this
                        // screen closes.
                        EventBus.getDefault().post(new RefreshLockInfoEvent());
                        finish();
                    }

                    @Override
                    protected void observerCancel() {
                        super.observerCancel();
                        dialogCancel();
                    }
                });
    }

    /**
     * The ID read over Bluetooth: the lock core's ID (key, where 20000/30000) or a Bluetooth lock's
     * MAC-derived ID (-998), with its MAC and device key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddLockIdEvent event) {
        if (event != null) {
            dialogCancel();
            switchInputId.setChecked(false);
            // The ID is taken from blueToothSingleUtil, not from the event object.
            etId.setText(blueToothSingleUtil.deviceId);
            // The 20000 mode set by readLockId lasts for one ID and is then reset to -999.
            if (blueToothSingleUtil.where == 20000) {
                blueToothSingleUtil.where = -999;
            }
            // A Bluetooth lock (-998) is itself the device, so its MAC and key are kept; a key's are not.
            if (blueToothSingleUtil.lockType == 2 || blueToothSingleUtil.lockType == 3) {
                macAddress = blueToothSingleUtil.mac;
                deviceKey = blueToothSingleUtil.deviceKey;
            } else {
                macAddress = "";
                deviceKey = "";
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TuoBangVo event) {
        if (event != null) {
            switchInputId.setChecked(false);
            // A TuoBang lock brings its ID and MAC but no device key.
            etId.setText(event.getLockId());
            macAddress = event.getMac();
            deviceKey = "";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChooseZgLockEvent event) {
        if (event != null) {
            switchInputId.setChecked(false);
            // A ZG lock needs neither MAC nor device key.
            etId.setText(event.getLockId());
            macAddress = "";
            deviceKey = "";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothInstallArg arg) {
        if (arg != null) {
            switchInputId.setChecked(false);
            // BlueToothInstallArg supplies the device ID and MAC. The device key stays empty.
            etId.setText(arg.getDeviceId());
            macAddress = arg.getMac();
            deviceKey = "";
        }
    }

    /**
     * "重新添加" on the fail screen: the refused ID is cleared so another one can be read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddLockEvent event) {
        if (event != null) {
            // Clears both ID fields, the MAC and the device key.
            clearId();
        }
    }
}
