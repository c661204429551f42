/*
 * Runs Bluetooth sessions with several lock, key and controller families. Each setup method
 * records a lock type, a target code in blueToothSingleUtil.where and sometimes an operation code,
 * then connects to a device or starts a scan through the BlueToothUtils singleton. BlueToothUtils
 * calls back into connectSuccess, which writes the first command for that lock type. It also calls
 * back into blueToothValue, which hands each reply, on a new thread, to a per-type parser. The
 * parsers run multi-step exchanges: session-key negotiation and offline-key download for keys,
 * firmware upgrade with a one-second retry watchdog, and binding or unlocking for controllers.
 * They report through EventBus events, toasts and record uploads, and most state lives in the
 * shared blueToothSingleUtil and inst objects, so a setup call has to run before the connection
 * whose replies depend on it.
 */
package com.veltatix.nopowerlock.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.calleza.cpkandroid.CPKAndroidApi;
import cn.calleza.cpkandroid.exception.CPKException;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.bean.BlueOpenVo;
import com.veltatix.nopowerlock.bean.DBData;
import com.veltatix.nopowerlock.bean.arg.BlueToothRecordArg;
import com.veltatix.nopowerlock.bean.arg.BlueToothSendWhereArg;
import com.veltatix.nopowerlock.bean.arg.KeyInfoArg;
import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKey;
import com.veltatix.nopowerlock.bean.vo.HeartbeatVo;
import com.veltatix.nopowerlock.db.DBUtils;
import com.veltatix.nopowerlock.dialog.LinkLockDialogFragment;
import com.veltatix.nopowerlock.event.AddLockIdEvent;
import com.veltatix.nopowerlock.event.BindDeviceEvent;
import com.veltatix.nopowerlock.event.BlueToothEleLoseEvent;
import com.veltatix.nopowerlock.event.BlueToothEleUpgradeEvent;
import com.veltatix.nopowerlock.event.BlueToothEleValueEvent;
import com.veltatix.nopowerlock.event.BlueToothLssueKeyEvent;
import com.veltatix.nopowerlock.event.BlueToothResetNameEvent;
import com.veltatix.nopowerlock.event.BlueToothSearchEvent;
import com.veltatix.nopowerlock.event.BluetoothBackUpDoor;
import com.veltatix.nopowerlock.event.MainBlueToothBleEvent;
import com.veltatix.nopowerlock.event.MainBlueToothOpenLockStatusEvent;
import com.veltatix.nopowerlock.event.RefreshConListEvent;
import com.veltatix.nopowerlock.event.ResetLockEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.receiver.BlueToothValueReceiver;
import com.veltatix.nopowerlock.soft.HexCoder;
import com.veltatix.nopowerlock.soft.Tools;
import com.veltatix.nopowerlock.ui.InstallDeviceActivity;
import com.veltatix.nopowerlock.ui.LoginActivity;
import com.veltatix.nopowerlock.utils.BlueToothCoUtil;
import com.veltatix.nopowerlock.utils.BlueToothKeyLockUtil;
import com.veltatix.nopowerlock.utils.BlueToothLinkCoUtil;
import com.veltatix.nopowerlock.utils.BlueToothLockUtil;
import com.veltatix.nopowerlock.utils.BlueToothSingleUtil;
import com.veltatix.nopowerlock.utils.BlueToothStrongLockUtil;
import com.veltatix.nopowerlock.utils.BlueToothUtils;
import com.veltatix.nopowerlock.utils.BlueToothValueUtils;
import com.veltatix.nopowerlock.utils.SPUtil;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.veltatix.nopowerlock.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract base for screens that talk to locks. initBlueTooth registers each instance as the
 * callback target of the BlueToothUtils singleton and as the confirm listener of its own link-lock
 * dialog. Subclasses then call the setup methods below and receive results as EventBus events.
 */
public abstract class BlueToothActivity extends BaseActivity implements BlueToothUtils.onBlueToothInterface, LinkLockDialogFragment.SureClickListener {
    public BlueToothUtils blueToothUtils;
    public BlueToothSingleUtil blueToothSingleUtil;
    private BlueToothValueReceiver blueToothValueReceiver;
    /**
     * Public matrix loaded once in onCreate. It is passed to calculatePublicKey and
     * appAuthDataWithAppID and to send78/send79, so it must be set before any negotiation or
     * key-download reply is handled.
     */
    private byte[] PubMatrixData;
    /**
     * Shared holder for the offline key list, the current key position and retry count, the
     * permission level, the operation type, the task id and the navigation path that the reply
     * parsers read and update.
     */
    public BlueToothValueUtils inst;

    public LinkLockDialogFragment linkLockDialogFragment = new LinkLockDialogFragment();

    /**
     * Heartbeat subscription started by heartbeatBag. Several setup methods dispose it before a
     * new connection, and it also disposes itself once the GATT link is gone.
     */
    private Disposable timer;

    /**
     * Static and volatile, so it is shared by every BlueToothActivity instance and visible across
     * the reply threads. heartbeatBag writes send75 only while it is true. deal63 clears it before
     * an offline-key download, and it is set again when the download ends or when deal73 reaches
     * the end of the records.
     */
    public static volatile boolean isSendFlag;
    /**
     * One pattern serves both parsing offline-key expiry times in offVersion and formatting record
     * timestamps in tuoBangRecord and uploadOpenRecordWithLocation, e.g. "2020-01-31 08:05:00".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Source of the random 16-byte session value generated in deal62 through randomHexString.
     */
    private final SecureRandom secureRandom = new SecureRandom();

    /**
     * Filled from the login bean in initBlueTooth and used as the user id in key commands, CPK
     * authentication and record uploads. It stays empty when no one is logged in.
     */
    protected String userId = "";

    //电子锁升级index
    private String indexPosition = "00000000";
    /**
     * Resend counter for the current firmware block. The watchdog and failed 0x81 replies both
     * increment it, and a successful 0x81 reply or a start/finish packet resets it to 0. The block
     * index it belongs to is kept in indexPosition as 8 hex characters, starting at "00000000".
     */
    private int indexNum = 0;
    //接收回复超时
    private int timeEnd = 0;

    /**
     * Firmware-upgrade watchdog. It ticks once a second while what 1 is queued, and timeEnd counts
     * the seconds since the last 0x81 reply. Trace: ticks 1 and 2 only reschedule. Tick 3 sets
     * indexNum to 1 and resends send81(indexPosition). Tick 4 sets indexNum to 2 and resends
     * again. Tick 5 sees indexNum 3 > 2, clears the queue and writes send82. A 0x81 reply sets
     * timeEnd back to 0 and restarts the wait.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                timeEnd = timeEnd + 1;
                // timeEnd is not reset here, so after the third silent second every further tick
                // counts as another resend.
                if (timeEnd >= 3) {
                    indexNum = indexNum + 1;
                    if(indexNum>2){
                        //升级失败
                        handler.removeCallbacksAndMessages(null);
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send82());
                    }else{
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send81(indexPosition));
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Receiver, EventBus registration, matrix loading and initBlueTooth all run before
        // super.onCreate. When a subclass's onCreate calls super.onCreate, blueToothUtils, inst
        // and PubMatrixData are therefore ready as soon as that call returns.
        blueToothValueReceiver = new BlueToothValueReceiver();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(blueToothValueReceiver, filter);

        // Registration only succeeds because BtStatusChange gives this class a @Subscribe method;
        // EventBus rejects subscribers that declare none.
        EventBus.getDefault().register(this);
        PubMatrixData = Tools.getPubMatrixData(getApplication());
        initBlueTooth();
        super.onCreate(savedInstanceState);
    }

    //初始化蓝牙
    public void initBlueTooth() {
        // Connects this activity to the shared singletons and the dialog listener, and loads the
        // user id. Every later method dereferences blueToothUtils, blueToothSingleUtil and inst,
        // so this must run before any of them.
        blueToothUtils = BlueToothUtils.getInstance();
        blueToothSingleUtil = BlueToothSingleUtil.getInstance();
        blueToothUtils.setOnBlueToothInterface(this);
        inst = BlueToothValueUtils.getInst();
        linkLockDialogFragment.setSureClickListener(this);
        // Without a login bean the user id cannot be filled. The token is cleared in memory at
        // once and in stored preferences on a background thread, then the login screen is started
        // as a new task and exit is called with the login screen's simple name.
        if (LockApplication.loginBean != null) {
            userId = LockApplication.loginBean.getId();
        } else {
            LockApplication.token = "";
            new Thread() {
                @Override
                public void run() {
                    SPUtil.getSpUtil().saveValue("", "token");
                }
            }.start();
            Intent intent = new Intent(LockApplication.getInstance(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LockApplication.getInstance().startActivity(intent);
            LockApplication.getInstance().exit(LoginActivity.class.getSimpleName());
        }
    }


    /****
     * 扫描到的设备
     *
     * @param bluetoothDevice
     * @param rssi
     * @param scanRecord
     */
    @Override
    public void addScanDevice(BluetoothDevice bluetoothDevice, int rssi, String scanRecord) {
        // Scan hits are rebroadcast unchanged as BlueToothSearchEvent, so any subscribed screen
        // can list them.
        EventBus.getDefault().post(new BlueToothSearchEvent(bluetoothDevice, rssi, scanRecord));
    }

    /****
     * 蓝牙连接失败
     *
     * @param failInfo
     */
    @Override
    public void connectFail(final String failInfo) {
        // The callback may come from a Bluetooth thread, so the dialog and toast are handled on
        // the UI thread. The search-finished message closes the dialog without a toast; any other
        // text is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogCancel();
                if (!failInfo.equals("搜索完成")) {
                    ToastUtil.show("" + failInfo);
                }
            }
        });
    }

    @Override
    public void connectSuccess(final int where) {
        // Runs on its own thread and waits 200 ms before the first write. The where argument is
        // the lock type passed to setLockType by the setup method, not blueToothSingleUtil.where.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    if (where == 2) {
                        //普通短距离
                        blueToothUtils.writeData(BlueToothLockUtil.getInstance().command("10"));
                    } else if (where == 3) {
                        //强磁短距离
                        blueToothUtils.writeData(BlueToothStrongLockUtil.getInstance().getToken());
                    } else if (where == 4) {
                        //方案五短距离
                        blueToothSingleUtil.eleValue = "100";
                        // The device id is the MAC address with colons removed, lower-cased, e.g.
                        // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". The battery value is fixed
                        // at "100" for this type.
                        blueToothSingleUtil.deviceId = blueToothSingleUtil.mac.replace(":", "").toLowerCase();
                        // controllerOperation comes from the setup call: 0 from setInitMainCon
                        // only closes the screen when where is -888, 1 from setInLock writes the
                        // bind command, 2 from setOpenLock opens, and any other value (3 from
                        // setInitReset) writes pressInitDevice.
                        if (blueToothSingleUtil.controllerOperation == 0) {
                            if (blueToothSingleUtil.where == -888) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogCancel();
                                        EventBus.getDefault().post(new MainBlueToothBleEvent());
                                        finish();
                                    }
                                });
                            }
                        } else if (blueToothSingleUtil.controllerOperation == 1) {
                            blueToothUtils.writeData(BlueToothCoUtil.getInstance().setBindDevice(blueToothSingleUtil.mac));
                        } else if (blueToothSingleUtil.controllerOperation == 2) {
                            // When isConPer is set, the server is asked first. A true result is
                            // treated as no permission and disconnects with the link closed; false
                            // writes the open command. When isConPer is not set, the open command
                            // goes out directly.
                            if (blueToothSingleUtil.isConPer) {
                                Map<String, Object> stringObjectMap = new HashMap<>();
                                stringObjectMap.put("id", blueToothSingleUtil.mac);
                                RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(stringObjectMap)).subscribe(new ResultObserverBack<Boolean>() {
                                    @Override
                                    protected void onSuccess(Boolean data) {
                                        if (data) {
                                            disConnect("您暂无开锁权限", true, false, false, 4);
                                        } else {
                                            blueToothUtils.writeData(BlueToothCoUtil.getInstance().openDevice(blueToothSingleUtil.mac));
                                        }
                                    }
                                });
                            } else {
                                blueToothUtils.writeData(BlueToothCoUtil.getInstance().openDevice(blueToothSingleUtil.mac));
                            }
                        } else {
                            blueToothUtils.writeData(BlueToothCoUtil.getInstance().pressInitDevice());
                        }
                    } else if (where == 10) {
                        //otg短距离
                        blueToothSingleUtil.eleValue = "100";
                        // Same flow as type 4 with one extra operation: controllerOperation 4, set
                        // by setCloseLockOtg, writes closeDevice.
                        blueToothSingleUtil.deviceId = blueToothSingleUtil.mac.replace(":", "").toLowerCase();
                        if (blueToothSingleUtil.controllerOperation == 0) {
                            if (blueToothSingleUtil.where == -888) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogCancel();
                                        EventBus.getDefault().post(new MainBlueToothBleEvent());
                                        finish();
                                    }
                                });
                            }
                        } else if (blueToothSingleUtil.controllerOperation == 1) {
                            blueToothUtils.writeData(BlueToothCoUtil.getInstance().setBindDevice(blueToothSingleUtil.mac));
                        } else if (blueToothSingleUtil.controllerOperation == 2) {
                            if (blueToothSingleUtil.isConPer) {
                                Map<String, Object> stringObjectMap = new HashMap<>();
                                stringObjectMap.put("id", blueToothSingleUtil.mac);
                                RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(stringObjectMap)).subscribe(new ResultObserverBack<Boolean>() {
                                    @Override
                                    protected void onSuccess(Boolean data) {
                                        if (data) {
                                            disConnect("您暂无开锁权限", true, false, false, 4);
                                        } else {
                                            blueToothUtils.writeData(BlueToothCoUtil.getInstance().openDevice(blueToothSingleUtil.mac));
                                        }
                                    }
                                });
                            } else {
                                blueToothUtils.writeData(BlueToothCoUtil.getInstance().openDevice(blueToothSingleUtil.mac));
                            }
                        } else if (blueToothSingleUtil.controllerOperation == 4) {
                            blueToothUtils.writeData(BlueToothCoUtil.getInstance().closeDevice(blueToothSingleUtil.mac));
                        } else {
                            blueToothUtils.writeData(BlueToothCoUtil.getInstance().pressInitDevice());
                        }
                    } else if (where == 6) {
                        //石数连接锁
                        blueToothSingleUtil.deviceId = blueToothSingleUtil.mac.replace(":", "").toLowerCase();
                        //保存蓝牙id
                        SPUtil.getSpUtil().saveValue(blueToothSingleUtil.deviceId, "blue_tooth_id");
                        blueToothUtils.writeData(BlueToothLinkCoUtil.getInstance().getEleValue(blueToothSingleUtil.mac));
                    } else if (where == 8) {
                        //拓邦
                        blueToothSingleUtil.eleValue = "100";
                        EventBus.getDefault().post(new BlueToothEleValueEvent());
                        if (blueToothSingleUtil.tuoBangOperation == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogCancel();
                                    EventBus.getDefault().post(new MainBlueToothBleEvent());
                                    finish();
                                }
                            });
                        } else if (blueToothSingleUtil.tuoBangOperation == 1) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("imei", blueToothSingleUtil.deviceId);
                            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").bluetoothOpen(map)).subscribe(new ResultObserverBack<BlueOpenVo>() {
                                @Override
                                protected void onSuccess(BlueOpenVo data) {
                                    blueToothUtils.writeData(blueToothUtils.hexStringToBytes(data.getCommand()));
                                }
                            });
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    //接收到蓝牙数据
    @Override
    public void blueToothValue(final byte[] values, final int where) {
        // Each reply is handled on a new thread, so the parsers may sleep and make blocking calls
        // but must post UI work through runOnUiThread. Dispatch is by lock type: 2 and 3 are
        // validated before parsing, 5 and any unlisted type (1 included) pass checkNumAnd first,
        // and 4, 6, 8 and 10 go straight to their parsers.
        new Thread() {
            @Override
            public void run() {
                if (where == 2) {
                    if (BlueToothLockUtil.getInstance().checkNum(values)) {
                        isBlueToothLock(values);
                    } else {
                        disConnect("校验失败，断开连接", true, false, false, 2);
                    }
                } else if (where == 3) {
                    // A null result from decryptData is the failure signal for strong-magnet
                    // locks. The decrypted hex string, not the raw bytes, decides the branch in
                    // isBlueToothStrongLock.
                    String decrypt = BlueToothStrongLockUtil.getInstance().decryptData(values);
                    if (decrypt != null) {
                        isBlueToothStrongLock(values, decrypt);
                    } else {
                        disConnect("校验失败，断开连接", true, false, false, 3);
                    }
                } else if (where == 4) {
                    dealBlueToothCon(values);
                } else if (where == 10) {
                    dealBlueToothOtg(values);
                } else if (where == 5) {
                    if (BlueToothKeyLockUtil.getInstance().checkNumAnd(values)) {
                        conBlueValue(values);
                    } else {
                        disConnect(" 指令校验失败，断开连接", true, false, false, 1);
                    }
                } else if (where == 6) {
                    sbConBlueValue(values);
                } else if (where == 8) {
                    conTuoBangValue(values);
                } else {
                    // Keys (type 1) and any other unlisted type share the isBlueToothLockLink
                    // parser. A checksum failure closes the GATT link.
                    if (BlueToothKeyLockUtil.getInstance().checkNumAnd(values)) {
                        isBlueToothLockLink(values);
                    } else {
                        disConnect(" 指令校验失败，断开连接", true, false, false, 1);
                    }
                }
            }
        }.start();
    }

    /**
     * Dismisses the progress dialog, shows the title as a long toast when it is non-empty and
     * closes the GATT link only when isDis is true. Callers that pass false keep the connection
     * open, e.g. the "30" prompt asking the user to open the lock.
     */
    public void disConnect(final String title, final boolean isDis, boolean isFail, boolean isControl, int where) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogCancel();
                if (!TextUtils.isEmpty(title)) {
                    ToastUtils.showLongToastSafe(LockApplication.getInstance(), title);
                }
                if (isDis) {
                    blueToothUtils.closeGattLink();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver and EventBus registrations made in onCreate and stops any scan still
        // running.
        super.onDestroy();
        if (blueToothValueReceiver != null) {
            unregisterReceiver(blueToothValueReceiver);
        }
        EventBus.getDefault().unregister(this);
        blueToothUtils.stopScanDevice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BtStatusChange(Integer status) {

    }

    public void heartbeatBag() {
        // Emits at 0 s, 2 s, 4 s and so on on an io thread. Each tick writes send75 while
        // isSendFlag is true. When bluetoothGatt is null the subscription disposes itself, so a
        // lost link ends the heartbeat without any external call.
        timer = Observable.interval(0, 2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (blueToothUtils.bluetoothGatt == null) {
                            if (timer != null && !timer.isDisposed()) {
                                timer.dispose();
                                timer = null;
                            }
                        } else {
                            Log.d("isBlueToothLockLink", blueToothSingleUtil.lockType + "====" + isSendFlag);
                            if (isSendFlag) {
                                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send75());
                            }
                        }
                    }
                });
    }

    /****
     * 普通蓝牙锁link
     *
     * @param values
     */
    public void isBlueToothLockLink(byte[] values) {
        // Byte 7 set to 1 marks replies decoded with the session key countSk, chosen by the opcode
        // in byte 10; other replies are dispatched on byte 10 directly. Byte 10 is a signed Java
        // byte, so upgrade opcodes appear as negative cases below.
        if (values[7] == 1) {
            if (values[10] == 0x78) {
                // Offline-key download: the keys in inst are sent one at a time with send78, and
                // inst tracks the current index (keyPosition) and how often it was retried
                // (keyNum). A reply with accepted true moves to the next key.
                boolean accepted = BlueToothKeyLockUtil.getInstance().obtainValue78(values, blueToothSingleUtil.countSk);
                List<DownloadOfflineKey> offlineKeys = inst.getOfflineKeyVo();
                if (offlineKeys != null && offlineKeys.size() > 0) {
                    int oldP = inst.getKeyPosition();
                    if (accepted) {
                        int newP = oldP + 1;
                        inst.setKeyNum(0);
                        Log.d("isBlueToothLockLink", newP + "==1==" + offlineKeys.size());
                        // Past the last key the download is finished: the position is reset,
                        // config type "02" is requested with send61, success is posted and the
                        // heartbeat is resumed.
                        if (newP >= offlineKeys.size()) {
                            inst.setKeyPosition(0);
                            inst.setConfigType("02");
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                            EventBus.getDefault().post(new BlueToothLssueKeyEvent(true));
                            isSendFlag = true;
                        } else {
                            inst.setKeyPosition(newP);
                            DownloadOfflineKey s = offlineKeys.get(newP);
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send78(s, blueToothSingleUtil.countSk, userId, PubMatrixData));
                        }
                    } else {
                        // A rejected key is resent up to two more times before being skipped.
                        // Trace with 3 keys at position 0: rejections with keyNum 0 and 1 resend
                        // key 0 and raise keyNum to 2. A third rejection sees keyNum 2, resets it
                        // and sends key 1, so each key goes out at most three times.
                        int num = inst.getKeyNum();
                        if (num >= 2) {
                            int newP = oldP + 1;
                            inst.setKeyNum(0);
                            Log.d("isBlueToothLockLink", newP + "==2==" + offlineKeys.size());
                            if (newP >= offlineKeys.size()) {
                                inst.setKeyPosition(0);
                                inst.setConfigType("02");
                                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                                EventBus.getDefault().post(new BlueToothLssueKeyEvent(true));
                                isSendFlag = true;
                            } else {
                                inst.setKeyPosition(newP);
                                DownloadOfflineKey s = offlineKeys.get(newP);
                                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send78(s, blueToothSingleUtil.countSk, userId, PubMatrixData));
                            }
                        } else {
                            inst.setKeyNum(num + 1);
                            Log.d("isBlueToothLockLink", oldP + "==3==" + offlineKeys.size());
                            // If the stored position is already at or past the list end, the
                            // download is closed out instead of calling get with an out-of-range
                            // index.
                            if (oldP >= offlineKeys.size()) {
                                inst.setKeyPosition(0);
                                inst.setConfigType("02");
                                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                                EventBus.getDefault().post(new BlueToothLssueKeyEvent(true));
                                isSendFlag = true;
                            } else {
                                inst.setKeyPosition(oldP);
                                DownloadOfflineKey s = offlineKeys.get(oldP);
                                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send78(s, blueToothSingleUtil.countSk, userId, PubMatrixData));
                            }
                        }
                    }
                } else {
                    // With no offline keys to send, the reply goes straight to the closing step:
                    // send61, success event and heartbeat resumed.
                    Log.d("isBlueToothLockLink", "空");
                    inst.setKeyPosition(0);
                    inst.setConfigType("02");
                    blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                    EventBus.getDefault().post(new BlueToothLssueKeyEvent(true));
                    isSendFlag = true;
                }
            } else if (values[10] == 0x7b) {
                Log.d("isBlueToothLockLink", "1111");
                // The reply is evaluated with the same 0x78 evaluator. The lost-key settings are
                // cleared, config type "02" is requested, and whether the lock accepted it is
                // posted as BlueToothEleLoseEvent.
                boolean accepted = BlueToothKeyLockUtil.getInstance().obtainValue78(values, blueToothSingleUtil.countSk);
                inst.setConfigType("02");
                inst.setLoseKey(0, "", "");
                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                EventBus.getDefault().post(new BlueToothEleLoseEvent(accepted));
            } else {
                // Any other decoded reply goes through consultResult with the session key. A null
                // result means it could not be decrypted, and the link is closed.
                BlueToothSendWhereArg sendWhereArg = BlueToothKeyLockUtil.getInstance().consultResult(values, blueToothSingleUtil.countSk);
                if (sendWhereArg == null) {
                    disConnect("解密异常", true, false, false, 1);
                } else {
                    //验证结果
                    switch (sendWhereArg.getDirect()) {
                        // A direct of "30" uploads the battery level with type 2 and asks the user
                        // to open the lock, showing the device id. The link stays open for the
                        // "32"/"33" replies that follow.
                        case "30":
                            //发送地址
                            electricUpInfo(2);
                            disConnect("请开锁,锁芯ID\n" + blueToothSingleUtil.deviceId, false, false, false, 1);
                            break;
                        case "32":
                            //发送开锁状态
                            if (sendWhereArg.getResult().equals("01")) {
                                EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(true, 1));
                            } else {
                                EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(false, 1));
                            }
                            // The echo copies hex characters 6 to 10 of the reply, i.e. bytes 3
                            // and 4, which ties the acknowledgement to the packet it answers.
                            String c2 = bytesToHex(values);
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().appConsultResultEchoHeader(blueToothSingleUtil.countSk, "01", "32", c2.substring(6, 10)));
                            break;
                        case "33":
                            //发送开锁状态
                            if (sendWhereArg.getResult().equals("01")) {
                                // A direct of "33" uploads an unlock record with status 1 for
                                // result "01" and 2 otherwise, using the device id taken from the
                                // reply, key type 0 and lock mode 2, then echoes bytes 3 and 4
                                // back.
                                uploadOpenRecord(1, sendWhereArg.getDeviceId(), 0, 2);
                            } else {
                                uploadOpenRecord(2, sendWhereArg.getDeviceId(), 0, 2);
                            }
                            String c = bytesToHex(values);
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().appConsultResultEchoHeader(blueToothSingleUtil.countSk, "01", "33", c.substring(6, 10)));
                            break;
                    }
                }
            }
        } else {
            switch (values[10]) {
                // Answers with send60, then after 100 ms requests device info with send70WithUser.
                // The 0x70 reply to that request is handled further down.
                case 0x60://关联控制板
                    blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send60());
                    //给控制板发送命令
                    try {
                        Thread.sleep(100);
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send70WithUser(userId));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                case 0x61://下发类型
                    // If obtainValue61 reports failure, send61 is written again, so the request
                    // repeats until the device accepts it.
                    boolean isSuccess = BlueToothKeyLockUtil.getInstance().obtainValue61(values);
                    if (!isSuccess) {
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                    }
                    break;
                case 0x62:
                    deal62(values);
                    break;
                case 0x63:
                    deal63(values);
                    break;
                case 0x73://清空记录
                    deal73(values);
                    break;
                case 0x70://返回设备信息
                    // The parsed info is stored globally in LockApplication.keyInfoArg. A consult
                    // value of "01" decodes the hex device id into keyCode and starts pulling
                    // records with send73; any other value closes the link.
                    KeyInfoArg arg = BlueToothKeyLockUtil.getInstance().obtainValue70(values);
                    LockApplication.keyInfoArg = arg;
                    if (arg.getConsult().equals("01")) {
                        blueToothSingleUtil.keyCode = new String(HexCoder.decodeHex(arg.getDeviceId().toCharArray()));
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send73());
                    } else {
                        disConnect("获取设备信息异常", true, false, false, 1);
                    }

                    // Runs whether or not the consult succeeded. where -888 (from setInit888)
                    // closes the screen on the UI thread, and where 10000 (from
                    // addControllerModel/addKeyModel) navigates to the path stored in inst.
                    if (blueToothSingleUtil.where == -888) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogCancel();
                                finish();
                            }
                        });
                    } else if (blueToothSingleUtil.where == 10000) {
                        //跳转页面
                        ARouter.getInstance().build(inst.getArouterPath()).navigation();
                    }
                    break;
                case 0x75:
                    //心跳
                    HeartbeatVo heartVo = BlueToothKeyLockUtil.getInstance().obtainValue75(values);
                    blueToothSingleUtil.eleValue = heartVo.getEle();
                    EventBus.getDefault().post(new MainBlueToothBleEvent());
                    EventBus.getDefault().post(new BlueToothEleValueEvent());
                    break;
                // Java bytes are signed, so reply opcode 0x82 arrives as -0x7e. It ends the
                // upgrade: the watchdog is stopped, the counters are reset, and hex characters 22
                // to 24 (byte 11) equal to "01" decide success.
                case -0x7e:
                    handler.removeCallbacksAndMessages(null);
                    indexPosition = "00000000";
                    indexNum = 0;
                    timeEnd = 0;
                    String c = bytesToHex(values);
                    String sta = c.substring(22,24);
                    //电子锁升级
                    if(sta.equals("01")){
                        EventBus.getDefault().post(new BlueToothEleUpgradeEvent(true));
                    }else{
                        //升级失败
                        EventBus.getDefault().post(new BlueToothEleUpgradeEvent(false));
                    }
                    break;
                // Opcode 0x81 (as signed -0x7f) answers a block request. The watchdog count is
                // cleared first, and the result byte 11 decides whether the device moves to the
                // next block or the current one is retried.
                case -0x7f:
                    timeEnd = 0;
                    handler.removeCallbacksAndMessages(null);
                    String rr = bytesToHex(values);
                    // The next block index runs from byte 12 up to the last four bytes. Example: a
                    // 20-byte reply gives a 40-character hex string, and characters 24 to 32 give
                    // an 8-character index like the "00000000" default.
                    String rrRes = rr.substring(24, rr.length() - 8);
                    String r = rr.substring(22, 24);
                    if ("01".equals(r)) {
                        //正常
                        indexPosition = rrRes;
                        indexNum = 0;
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send81(rrRes));
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // A failed reply counts toward the same indexNum as the watchdog, but here
                        // more than 3 failures are allowed before send82 ends the upgrade.
                        indexNum = indexNum + 1;
                        if(indexNum>3){
                            //升级失败
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send82());
                        }else{
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send81(indexPosition));
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                    break;
                // Opcode 0x80 (as signed -0x80) starts the upgrade: the counters are reset and, if
                // byte 11 is "01", block "00000000" is requested. The watchdog is not started at
                // this point.
                case -0x80:
                    //开始固件升级
                    indexPosition = "00000000";
                    indexNum = 0;
                    timeEnd = 0;
                    String state = bytesToHex(values);
                    String res = state.substring(22,24);
                    if(res.equals("01")){
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send81(indexPosition));
                    }else{
                        disConnect("固件升级失败", false, false, false, 1);
                    }
                    break;
                case 0x72:
                    // Byte 11 of the reply, "01" or otherwise, is posted as the result of the name
                    // reset.
                    String back72 = bytesToHex(values).substring(22, 24);
                    EventBus.getDefault().post(new BlueToothResetNameEvent("01".equals(back72)));
                    break;
                case 0x20:
                    //发送id 验证
                    String hex = bytesToHex(values);
                    String tokenHex = hex.substring(66, 86);
                    String lockIdHex = hex.substring(30, 64);
                    String sequenceNo = hex.substring(64, 66);
                    // where 20000 only records the lock id, and where 30000 (from setInit885) also
                    // closes the screen. Any other target starts authentication through
                    // setVersion3.
                    if (blueToothSingleUtil.where == 20000) {
                        blueToothSingleUtil.deviceId = new String(HexCoder.decodeHex(lockIdHex.toCharArray()));
                        EventBus.getDefault().post(new AddLockIdEvent());
                    } else if (blueToothSingleUtil.where == 30000) {
                        blueToothSingleUtil.deviceId = new String(HexCoder.decodeHex(lockIdHex.toCharArray()));
                        EventBus.getDefault().post(new AddLockIdEvent());
                        finish();
                    } else {
                        setVersion3(tokenHex, lockIdHex, sequenceNo);
                    }
                    break;
                // The cached sign is dropped on every 0x21 reply, so setVersion3 can reuse it only
                // while the key resends 0x20 before a 0x21 arrives.
                case 0x21:
                    blueToothSingleUtil.repeatId = "";
                    blueToothSingleUtil.repeatSign = "";
                    String e = bytesToHex(values);
                    String lock = e.substring(32, 34);
                    // Byte 15 equal to 1 means negotiation succeeded. The session key computed in
                    // getSignSend is looked up by the sequence number in byte 16 and acknowledged
                    // with "01".
                    if (values[15] == 1) {
                        blueToothSingleUtil.countSk = blueToothSingleUtil.skMap.get(lock);
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send21(lock, "01"));
                        // With no stored key for that sequence number the packet size is set to
                        // 200 and the user is asked to reinsert the key. The early return skips
                        // skMap.clear(), so earlier entries remain.
                        if (blueToothSingleUtil.countSk == null) {
                            blueToothUtils.setPacketSize(200);
                            disConnect("请将钥匙重新插入锁芯", false, false, false, 1);
                            return;
                        } else {
                            // Targets other than -888 and -999, such as -887/-889 from
                            // showBlueToothLink, also require the negotiated device id to equal
                            // lockCode, otherwise nothing is sent and the user is told to use
                            // another lock.
                            if (blueToothSingleUtil.where != -888 && blueToothSingleUtil.where != -999) {
                                if (!blueToothSingleUtil.deviceId.equals(blueToothSingleUtil.lockCode)) {
                                    disConnect("锁具id不匹配，请换把锁具进行开锁", false, false, false, 1);
                                    return;
                                } else {
                                    //可以开锁
                                    if (inst.getPermission() == 0 || inst.getPermission() == 2) {
                                        // Only permission levels 0 and 2 get the "30" command, 100
                                        // ms after the acknowledgement and echoing bytes 3 and 4
                                        // of this reply. Other levels are acknowledged but not
                                        // told to proceed.
                                        try {
                                            Thread.sleep(100);
                                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().appConsultResultEchoHeader(blueToothSingleUtil.countSk, "", "30", e.substring(6, 10)));
                                        } catch (InterruptedException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                //可以开锁
                                if (inst.getPermission() == 0 || inst.getPermission() == 2) {
                                    try {
                                        Thread.sleep(100);
                                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().appConsultResultEchoHeader(blueToothSingleUtil.countSk, "", "30", e.substring(6, 10)));
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }

                                }
                            }
                        }
                        // Keys computed for earlier sequence numbers are discarded once one has
                        // been picked, so a later 0x21 cannot reuse them.
                        blueToothSingleUtil.skMap.clear();
                    } else {
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send21(lock, "00"));
                        blueToothSingleUtil.skMap.clear();
                        disConnect("协商失败", false, false, false, 1);
                    }
                    break;
            }
        }
    }

    /**
     * First half of the key-to-board link. Hex characters 22 to 56 (bytes 11 to 27) are the signed
     * data, byte 28 the sequence number q, and the rest up to the last four bytes is passed as
     * clK.
     */
    private void deal62(byte[] values) {
        String e = bytesToHex(values);
        String qq = e.substring(22, 56);
        String q = e.substring(56, 58);
        String clK = e.substring(58, e.length() - 8);
        //身份认证,计算sk2
        String sk2 = randomHexString(32);
        // A fresh 32-hex-character value is stored under q so that deal63 can pick it up as
        // countSk when the confirmation with the same q arrives.
        blueToothSingleUtil.skKeyMap.put(q, sk2);
        try {
            //获取sk3
            byte[] sk3 = CPKAndroidApi.getInstance().calculatePublicKey(PubMatrixData, "0000000000000001");
            // The 64-byte key is assembled from two 32-byte slices of the computed key, bytes 36
            // to 67 and 100 to 131. A result shorter than 132 bytes would make arraycopy throw.
            byte[] sk4 = new byte[64];
            System.arraycopy(sk3, 36, sk4, 0, 32);
            System.arraycopy(sk3, 100, sk4, 32, 32);
            // The device signature is checked and sk2 encrypted in one call. The hex result goes
            // back with q; a CPKException shows an authentication error without closing the link.
            byte[] enData = CPKAndroidApi.getInstance().verifySignAndEncryptData(HexCoder.decodeHex(clK.toCharArray()), HexCoder.decodeHex(qq.toCharArray()), sk4, HexCoder.decodeHex(sk2.toCharArray()));
            String enDataHex = bytesToHex(enData);
            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send62(q, enDataHex));
        } catch (CPKException e1) {
            e1.printStackTrace();
            disConnect("身份认证异常", false, false, false, 1);
        }
    }

    /**
     * length hex characters come from length / 2 random bytes, e.g. 32 gives 16 bytes and 32
     * characters. An odd length rounds down, so 33 also yields 32 characters.
     */
    private String randomHexString(int length) {
        byte[] bytes = new byte[length / 2];
        secureRandom.nextBytes(bytes);
        return HexCoder.encodeHexString(bytes);
    }

    /**
     * Confirmation for deal62: byte 15 is the result and byte 16 the sequence number. The session
     * key is taken from skKeyMap before the result is checked, and it is null if deal62 never
     * stored that sequence.
     */
    private void deal63(byte[] values) {
        String e = bytesToHex(values);
        String result = e.substring(30, 32);
        String qq = e.substring(32, 34);
        blueToothSingleUtil.countSk = blueToothSingleUtil.skKeyMap.get(qq);
        if ("01".equals(result)) {
            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send63(result, qq));
            // Operation type 1 sends a single send79 with the key and lock ids from inst. Any
            // other type starts the offline-key download that isBlueToothLockLink and conBlueValue
            // continue on each 0x78 reply.
            if (inst.getOperationType() == 1) {
                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send79(inst.getKeyId(), inst.getLockId(), blueToothSingleUtil.countSk, userId, PubMatrixData));
            } else {
                // The heartbeat is paused so that its send75 writes do not mix with the key
                // download; the closing step of the download sets the flag again.
                isSendFlag = false;
                List<DownloadOfflineKey> offlineKeys = inst.getOfflineKeyVo();
                if (offlineKeys != null && offlineKeys.size() > 0) {
                    inst.setKeyPosition(0);
                    DownloadOfflineKey s = offlineKeys.get(0);
                    byte[] sendBag = BlueToothKeyLockUtil.getInstance().send78(s, blueToothSingleUtil.countSk, userId, PubMatrixData);
                    // The first key goes out 500 ms after the "01" acknowledgement, on this reply
                    // thread.
                    try {
                        Thread.sleep(500);
                        blueToothUtils.writeData(sendBag);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                }
            }
        } else {
            //提示主控板连接关联失败
            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send63("00", qq));
        }
        // Cleared on success and failure alike, so each deal62 / deal63 pair uses its own sk2.
        blueToothSingleUtil.skKeyMap.clear();
    }

    /**
     * Records are pulled one per reply: each non-terminal reply triggers another send73, and an
     * all-zero lock id marks the end. At that point the heartbeat flag is set and a new heartbeat
     * subscription started.
     */
    private void deal73(byte[] values) {
        BlueToothRecordArg arg = BlueToothKeyLockUtil.getInstance().obtainValue73(values);
        if ("0000000000000000000000000000000000".equals(arg.getLockId())) {
            //钥匙协商成功 发送心跳包
            isSendFlag = true;
            heartbeatBag();
        } else {
            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send73());
            // Only records whose isOk field is "01" are uploaded; the others are skipped but still
            // acknowledged by the next send73.
            if ("01".equals(arg.getIsOk())) {
                dimensionCodeRecord(arg);
            }
        }
    }

    /**
     * Arguments are the token hex, the lock id hex and the sequence number; rs is the decoded lock
     * id. The cached sign from getSignSend is reused only when rs matches the cached id, the
     * sequence is not "00" and a sign is cached. Otherwise a sign is fetched, online or from the
     * local store depending on LockApplication.isNetwork.
     */
    private void setVersion3(String s, final String s2, final String s3) {
        String rs = new String(HexCoder.decodeHex(s2.toCharArray()));
        if (rs.equals(blueToothSingleUtil.repeatId)) {
            if (s3.equals("00") || TextUtils.isEmpty(blueToothSingleUtil.repeatSign)) {
                if (LockApplication.isNetwork) {
                    downloadVersion(s, rs, s3, s2);
                } else {
                    offVersion(s, rs, s3, s2);
                }
            } else {
                getSignSend(s, rs, s3, blueToothSingleUtil.repeatSign, s2);
            }
        } else {
            if (LockApplication.isNetwork) {
                downloadVersion(s, rs, s3, s2);
            } else {
                offVersion(s, rs, s3, s2);
            }
        }
    }

    //联网下载
    public void downloadVersion(final String tokenHex, final String lockId, final String sequenceNo, final String lockIdHex) {
        // Permission level 2 is sent to the server as 1, and other levels pass unchanged. A null
        // or empty sign, or an exception while using it, ends with the no-permission toast, and
        // the link is not closed.
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("id", lockId);
                stringObjectMap.put("permission", inst.getPermission() == 2 ? 1 : inst.getPermission());
                RxRetrofitHelper.create(RetrofitManager.create(API.class).getOnlineSign(stringObjectMap)).subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        try {
                            if (data == null || TextUtils.isEmpty(data)) {
                                //无权限
                                disConnect("您暂无开锁权限", false, false, false, 1);
                            } else {
                                //获取到了sign
                                getSignSend(tokenHex, lockId, sequenceNo, data, lockIdHex);
                            }
                        } catch (Exception e) {
                            disConnect("您暂无开锁权限", false, false, false, 1);
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    //离线下载
    public void offVersion(final String s, final String rs, final String sk3, final String s2) {
        // Reads the stored sign for the decoded lock id on a background thread. An empty sign ends
        // with an invalid-key toast.
        new Thread() {
            @Override
            public void run() {
                DBData data = DBUtils.getKey(rs);
                String sigValue = data.getName();
                if (!TextUtils.isEmpty(sigValue)) {
                    //判断是否过期
                    String time = data.getEndTime();
                    // An empty end time or the literal text "null" means no expiry. Otherwise the
                    // key is used only while its end time is still ahead of the current time, and
                    // an expired key is deleted from the database.
                    if (!TextUtils.isEmpty(time) && !"null".equals(time)) {
                        long newTime = System.currentTimeMillis();
                        Date endTime = null;
                        try {
                            endTime = simpleDateFormat.parse(time);
                            if (endTime.getTime() < newTime) {
                                DBUtils.delete(rs);
                                disConnect("离线key已失效，请重新下载", false, false, false, 2);
                            } else {
                                getSignSend(s, rs, sk3, sigValue, s2);
                            }
                        } catch (ParseException e) {
                            // An unparsable end time gets the same expired toast, but the stored
                            // key is not deleted.
                            e.printStackTrace();
                            disConnect("离线key已失效，请重新下载", false, false, false, 2);
                        }
                    } else {
                        getSignSend(s, rs, sk3, sigValue, s2);
                    }
                } else {
                    disConnect("离线key无效", false, false, false, 2);
                }
            }
        }.start();
    }

    /**
     * The id and sign are cached before the thread starts, so setVersion3 can see them at once.
     * Later, appAuthDataWithAppID returns the session key in value[0], stored in skMap under the
     * sequence number, and the check value in value[1], sent after the sequence number in the APP
     * check command.
     */
    public void getSignSend(final String tokenHex, final String lockId, final String sequenceNo, final String sign, final String lockIdHex) {
        //保存sign
        blueToothSingleUtil.repeatId = lockId;
        blueToothSingleUtil.repeatSign = sign;
        new Thread() {
            @Override
            public void run() {
                // The lock id becomes the current device id here; the 0x21 handler compares it
                // with lockCode.
                blueToothSingleUtil.deviceId = lockId;
                //保存蓝牙id
                SPUtil.getSpUtil().saveValue(lockId, "blue_tooth_id");
                try {
                    byte[][] value = CPKAndroidApi.getInstance().appAuthDataWithAppID(PubMatrixData, userId.getBytes(),
                            HexCoder.decodeHex(lockIdHex.toCharArray()), HexCoder.decodeHex(sign.toCharArray()), HexCoder.decodeHex(tokenHex.toCharArray()));
                    // Kept under the sequence number so that the 0x21 reply naming the same
                    // sequence picks this exact key as countSk.
                    String sk = HexCoder.encodeHexString(value[0]);
                    blueToothSingleUtil.skMap.put(sequenceNo, sk);
                    String check = HexCoder.encodeHexString(value[1]);
                    blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().sendAPPCheck(sequenceNo + check));
                } catch (Exception e) {
                    disConnect("数据解析异常", false, false, false, 1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //添加锁具
    public void addControllerModel(BluetoothDevice bluetoothDevice) {
        // Connects as a key (type 1) with target 10000, so that the 0x70 device-info reply
        // navigates to the path held in inst.
        blueToothUtils.setLockType(1);
        blueToothSingleUtil.lockType = 1;
        blueToothSingleUtil.where = 10000;
        blueToothUtils.isOperation = true;
        dialogShow("正在连接");
        blueToothUtils.connectBlt(bluetoothDevice);
    }

    //添加钥匙
    public void addKeyModel(BluetoothDevice bluetoothDevice) {
        // Same settings as addControllerModel: type 1, target 10000, navigation on the 0x70 reply.
        blueToothUtils.setLockType(1);
        blueToothSingleUtil.lockType = 1;
        blueToothSingleUtil.where = 10000;
        blueToothUtils.isOperation = true;
        dialogShow("正在连接");
        blueToothUtils.connectBlt(bluetoothDevice);
    }

    //离线开锁 搜索mac地址
    public void setInit999(int lockType) {
        // Starts a scan rather than a direct connect, with target -999 and the given lock type for
        // the search. The progress dialog shows only when Bluetooth is already on; openBlueTooth
        // is called either way.
        blueToothUtils.setSearchType(1);
        blueToothSingleUtil.where = -999;
        blueToothUtils.setSearchLockType(lockType);
        if (blueToothUtils.blueToothIsOpen()) {
            dialogShow("搜索中");
        }
        blueToothUtils.openBlueTooth();
    }

    //普通短距离
    public void setInit888(BluetoothDevice bluetoothDevice) {
        // Stops any running heartbeat before connecting as a key with target -888, which makes the
        // 0x70 reply close the screen.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
            timer = null;
        }
        blueToothUtils.setLockType(1);
        blueToothSingleUtil.lockType = 1;
        blueToothSingleUtil.where = -888;
        blueToothUtils.isOperation = true;
        dialogShow("设备连接中");
        blueToothUtils.connectBlt(bluetoothDevice);
    }

    //连接蓝牙锁
    public void setInit885(BluetoothDevice bluetoothDevice) {
        // Connects as a key with target 30000. The 0x20 reply then only records the lock id, posts
        // AddLockIdEvent and closes the screen.
        blueToothUtils.setLockType(1);
        blueToothSingleUtil.lockType = 1;
        blueToothSingleUtil.where = 30000;
        blueToothUtils.isOperation = true;
        dialogShow("请先连接钥匙，再将钥匙插入锁芯");
        blueToothUtils.connectBlt(bluetoothDevice);
    }

    /**
     * isPer chooses target -887 or -889. Both are neither -888 nor -999, so the 0x21 handler will
     * require the negotiated device id to equal the lockCode stored here.
     */
    public void showBlueToothLink(String lockCode, boolean isPer) {
        if (isPer) {
            blueToothSingleUtil.where = -887;
        } else {
            blueToothSingleUtil.where = -889;
        }

        blueToothSingleUtil.lockCode = lockCode;
        // An already connected key only needs the prompt to insert it. Otherwise a reconnect is
        // started through the link dialog when Bluetooth is on, and a toast is shown when it is
        // off.
        if (blueToothSingleUtil.lockType == 1 && getConnectedBtDevice() != null) {
            dialogShow("钥匙已连接\n请将钥匙插入锁芯");
        } else {
            if (blueToothUtils.blueToothIsOpen()) {
                reconnectionBlueToothLock();
            } else {
                ToastUtil.show("请开启蓝牙");
            }
        }
    }

    /**
     * Drops the current GATT link and shows the dialog. Its confirm callback, onSureLinkLock,
     * starts the scan.
     */
    public void reconnectionBlueToothLock() {
        //唤醒link 重新连接
        blueToothUtils.setLockType(1);
        blueToothSingleUtil.lockType = 1;
        blueToothUtils.closeGattLink();
        if (linkLockDialogFragment != null) {
            linkLockDialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onSureLinkLock() {
        // Waits 100 ms on the calling thread, then starts the scan on the UI thread through
        // checkUserPermissionLink.
        try {
            //延迟搜索
            Thread.sleep(100);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkUserPermissionLink();
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //开启蓝牙搜索并连接
    public void checkUserPermissionLink() {
        // Nothing happens when Bluetooth is off. Otherwise the dialog is shown and the scan
        // started.
        if (blueToothUtils.blueToothIsOpen()) {
            dialogShow("正在发送开锁指令");
            blueToothUtils.openBlueTooth();
        }
    }

    /**
     * Used as an "is a device connected" test. It returns the first GATT-server connection whose
     * device has a non-null name, and null when there is none.
     */
    public BluetoothDevice getConnectedBtDevice() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER);
        if (devices != null && devices.size() > 0) {
            for (BluetoothDevice device : devices) {
                {
                    if (device.getName() != null) {
                        return device;
                    }
                }
            }
        }
        return null;
    }

    /***
     * 上传锁具开锁记录
     */
    public void dimensionCodeRecord(BlueToothRecordArg arg) {
        // Uploads one record pulled from the device in deal73. Time, user, lock and key ids come
        // from the record, and lock mode is fixed at 2.
        Map<String, Object> map = new HashMap<>();
        map.put("openLockDate", arg.getTime());
        // Lock states are mapped to results 0 to 4, and any other state keeps -1.
        int result = -1;
        switch (arg.getLockState()) {
            case "00":
                result = 0;
                break;
            case "01":
                result = 1;
                break;
            case "10":
                result = 2;
                break;
            case "11":
                result = 3;
                break;
            case "80":
                result = 4;
                break;
        }
        // Status and type by state: "00" gives 2/1, "01" gives 1/1, "10" gives 2/2, "11" gives
        // 1/2, and "80" or any unknown state gives 3/2.
        switch (result) {
            case 0:
                map.put("openLockStatus", 2);
                map.put("openLockType", 1);
                break;
            case 1:
                map.put("openLockStatus", 1);
                map.put("openLockType", 1);
                break;
            case 2:
                map.put("openLockStatus", 2);
                map.put("openLockType", 2);
                break;
            case 3:
                map.put("openLockStatus", 1);
                map.put("openLockType", 2);
                break;
            case 4:
                map.put("openLockStatus", 3);
                map.put("openLockType", 2);
                break;
            default:
                map.put("openLockStatus", 3);
                map.put("openLockType", 2);
                break;
        }
        map.put("sysUserId", arg.getUserId());
        map.put("lockInfoCode", arg.getLockId());
        map.put("keyCode", arg.getKeyId());
        map.put("lockMode", 2);
        // When the server URL contains one particular host, the address fields are sent as empty
        // strings; for other servers they are left out.
        if (LockApplication.serverUrl.contains("203.0.113.54")) {
            map.put("address", "");
            map.put("longitude", "");
            map.put("latitude", "");
        }
        // Offline, the record is stored as JSON under the record endpoint's path on a background
        // thread.
        if (LockApplication.isNetwork) {
            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").openDoorRecord(map)).subscribe(new ResultObserverBack<String>() {
                @Override
                protected void onSuccess(String data) {

                }
            });
        } else {
            new Thread() {
                @Override
                public void run() {
                    DBUtils.insertOffLineKey("webApi/companyLocksLibrary/openDoorRecord", new Gson().toJson(map));
                }
            }.start();
        }
    }

    /**
     * Uploads the current device id and battery level with a type code: 1 after an unlock, 2 when
     * a key asks for the lock to be opened. Nothing is sent while offline.
     */
    private void electricUpInfo(int type) {
        if (LockApplication.isNetwork) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", blueToothSingleUtil.deviceId);
            map.put("electric", blueToothSingleUtil.eleValue);
            map.put("type", type);
            RxRetrofitHelper.create(RetrofitManager.create(API.class).electricUp(map)).subscribe(new ResultObserverBack<String>() {
                @Override
                protected void onSuccess(String data) {

                }
            });
        }
    }

    /***
     * 普通蓝牙锁
     */
    public void isBlueToothLock(byte[] values) {
        // Byte 0 carries the reply type. 0x74 is the first status reply after connecting, and 0x7e
        // answers the unlock command; other values are ignored.
        if (values[0] == 0x74) {
            //进入有操作状态
            blueToothSingleUtil.eleValue = BlueToothLockUtil.getInstance().getDeviceEleInfo(values);
            blueToothSingleUtil.deviceId = blueToothSingleUtil.mac.replace(":", "").toLowerCase();
            //保存蓝牙id
            SPUtil.getSpUtil().saveValue(blueToothSingleUtil.deviceId, "blue_tooth_id");
            EventBus.getDefault().post(new MainBlueToothBleEvent());
            // Targets -998, -996 and -995 only report and do not unlock. Any other target
            // continues straight to the unlock command.
            if (blueToothSingleUtil.where == -998) {
                bluetoothStatus(-998);
            } else if (blueToothSingleUtil.where == -996) {
                bluetoothStatus(-996);
            } else if (blueToothSingleUtil.where == -995) {
                bluetoothStatus(-995);
            } else {
                blueToothUtils.writeData(BlueToothLockUtil.getInstance().command("1a"));
            }
        } else if (values[0] == 0x7e) {
            //发送开锁命令 回复成功 开锁
            electricUpInfo(1);
            // bluetoothStatus(0) matches no case, so it only dismisses the dialog. A successful
            // unlock is also uploaded with key type 1 and lock mode 1.
            bluetoothStatus(0);
            boolean is = BlueToothLockUtil.getInstance().getUnLockStatus(values);
            if (is) {
                EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(true, 2));
                uploadOpenRecord(1, blueToothSingleUtil.deviceId, 1, 1);
            } else {
                EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(false, 2));
            }
        }
    }

    /**
     * On the UI thread: -998 posts AddLockIdEvent only when inst's add-lock status is 1 and then
     * closes, -996 announces the battery level, and -995 opens the install screen and closes this
     * one.
     */
    private void bluetoothStatus(final int where) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogCancel();
                switch (where) {
                    case -998:
                        if (inst.getAddLockStatus() == 1) {
                            EventBus.getDefault().post(new AddLockIdEvent());
                        }
                        finish();
                        break;
                    case -996:
                        EventBus.getDefault().post(new BlueToothEleValueEvent());
                        break;
                    case -995:
                        startActivity(new Intent(BlueToothActivity.this, InstallDeviceActivity.class));
                        finish();
                        break;
                }
            }
        });
    }

    //获取短距离锁信息
    public void setInit998(BluetoothDevice bluetoothDevice) {
        // Stops the heartbeat and connects as a type 2 lock with target -998, but only when
        // Bluetooth is on; otherwise only a toast is shown.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
            timer = null;
        }
        blueToothUtils.setLockType(2);
        blueToothSingleUtil.lockType = 2;
        if (blueToothUtils.blueToothIsOpen()) {
            blueToothSingleUtil.where = -998;
            blueToothUtils.isOperation = true;
            dialogShow("设备连接中");
            blueToothUtils.connectBlt(bluetoothDevice);
        } else {
            ToastUtil.show("请开启蓝牙");
        }
    }

    //获取短距离锁信息
    public void setInit995(BluetoothDevice bluetoothDevice) {
        // Same as setInit998 with target -995, which leads to the install screen, and without
        // touching the heartbeat.
        blueToothUtils.setLockType(2);
        blueToothSingleUtil.lockType = 2;
        if (blueToothUtils.blueToothIsOpen()) {
            blueToothSingleUtil.where = -995;
            blueToothUtils.isOperation = true;
            dialogShow("设备连接中");
            blueToothUtils.connectBlt(bluetoothDevice);
        } else {
            ToastUtil.show("请开启蓝牙");
        }
    }

    //短距离连接
    public void setInitLinkLock888(String deviceKey, String connectId, final String lockCode, final boolean isPer, final int where) {
        // The device key is stored before connectId is checked. With an empty connectId nothing
        // else happens beyond the toast.
        blueToothSingleUtil.deviceKey = deviceKey;
        //保存蓝牙id
        SPUtil.getSpUtil().saveValue(deviceKey, "blue_tooth_deviceKey");
        if (connectId == null || TextUtils.isEmpty(connectId)) {
            ToastUtil.show("暂无相关设备");
        } else {
            // Reuses the current link only when it is the same MAC and already a type 2 lock. A
            // different device or type goes through checkUserPermission, which disconnects and
            // scans again.
            if (blueToothSingleUtil.mac.equalsIgnoreCase(connectId) && blueToothSingleUtil.lockType == 2) {
                blueToothUtils.setLockType(2);
                if (getConnectedBtDevice() == null) {
                    //可能弹出连接杀死app 重新连接
                    checkUserPermission(connectId, lockCode, isPer, where);
                } else {
                    // With isPer the current link is used directly: -996 only reports battery,
                    // anything else writes the unlock command.
                    if (isPer) {
                        if (where == -996) {
                            EventBus.getDefault().post(new BlueToothEleValueEvent());
                        } else {
                            //已经连接上发送开锁指令
                            blueToothUtils.writeData(BlueToothLockUtil.getInstance().command("1a"));
                        }
                    } else {
                        // Without isPer the server is asked first; a true result counts as no
                        // permission and only a toast is shown.
                        Map<String, Object> stringObjectMap = new HashMap<>();
                        stringObjectMap.put("id", lockCode);
                        RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(stringObjectMap)).subscribe(new ResultObserverBack<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean data) {
                                if (data) {
                                    ToastUtil.show("您暂无开锁权限");
                                } else {
                                    dialogShow("正在开锁");
                                    blueToothUtils.writeData(BlueToothLockUtil.getInstance().command("1a"));
                                }
                            }
                        });
                    }
                }
            } else {
                checkUserPermission(connectId, lockCode, isPer, where);
            }
        }
    }

    //发送id 校验权限
    public void checkUserPermission(String connectId, final String lockCode, boolean isPer, final int where) {
        // Stores type, search target and where, and drops any current link before scanning, so the
        // reconnect starts fresh for connectId.
        blueToothUtils.setLockType(2);
        blueToothSingleUtil.lockType = 2;
        blueToothUtils.setLockSearchPara(connectId);
        blueToothSingleUtil.where = where;
        //先断开之前的连接
        blueToothUtils.closeGattLink();
        // The permission check, when needed, happens before the scan, so a refused user never
        // connects.
        if (isPer) {
            if (blueToothUtils.blueToothIsOpen()) {
                if (where == -996) {
                    dialogShow("设备连接中");
                } else {
                    dialogShow("正在开锁");
                }
            }
            blueToothUtils.openBlueTooth();
        } else {
            Map<String, Object> stringObjectMap = new HashMap<>();
            stringObjectMap.put("id", lockCode);
            RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(stringObjectMap)).subscribe(new ResultObserverBack<Boolean>() {
                @Override
                protected void onSuccess(Boolean data) {
                    if (data) {
                        ToastUtil.show("您暂无开锁权限");
                    } else {
                        //可以连接
                        if (blueToothUtils.blueToothIsOpen()) {
                            if (where == -996) {
                                dialogShow("设备连接中");
                            } else {
                                dialogShow("正在开锁");
                            }
                        }
                        blueToothUtils.openBlueTooth();
                    }
                }
            });
        }
    }


    /***
     * 强磁电子锁
     */
    public void isBlueToothStrongLock(byte[] values, String result) {
        // result is the decrypted hex string. Prefix "0602" carries the token, "020201" the
        // battery level and "050201" the unlock result.
        if (result.startsWith("0602")) {
            //获取成功
            blueToothSingleUtil.deviceId = blueToothSingleUtil.mac.replace(":", "").toLowerCase();
            //保存蓝牙id
            SPUtil.getSpUtil().saveValue(blueToothSingleUtil.deviceId, "blue_tooth_id");
            // The token is characters 6 to 14, 4 bytes, and is needed for every later battery and
            // unlock command to this lock.
            String token = result.substring(6, 14);
            blueToothSingleUtil.token = token;
            //获取电量
            blueToothUtils.writeData(BlueToothStrongLockUtil.getInstance().getEve(token));
        } else if (result.startsWith("020201")) {
            // The battery level is byte 3 of the decrypted data, taken as a signed Java byte.
            byte[] bytes = blueToothUtils.hexStringToBytes(result);
            blueToothSingleUtil.eleValue = bytes[3] + "";
            EventBus.getDefault().post(new MainBlueToothBleEvent());
            if (blueToothSingleUtil.where == -998) {
                strongBluetoothStatus(-998);
            } else if (blueToothSingleUtil.where == -996) {
                strongBluetoothStatus(-996);
            } else if (blueToothSingleUtil.where == -995) {
                strongBluetoothStatus(-995);
            } else {
                blueToothUtils.writeData(BlueToothStrongLockUtil.getInstance().openLock(blueToothSingleUtil.token));
            }
        } else if (result.startsWith("050201")) {
            electricUpInfo(1);
            strongBluetoothStatus(0);
            // Only "05020100" counts as opened. Other "050201…" results post a failure and upload
            // nothing.
            if (result.startsWith("05020100")) {
                EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(true, 3));
                uploadOpenRecord(1, blueToothSingleUtil.deviceId, 1, 1);
            } else {
                EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(false, 3));
            }
        }
    }

    /**
     * Same dispatch as bluetoothStatus, used by the strong-magnet flow.
     */
    private void strongBluetoothStatus(final int where) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogCancel();
                switch (where) {
                    case -998:
                        if (inst.getAddLockStatus() == 1) {
                            EventBus.getDefault().post(new AddLockIdEvent());
                        }
                        finish();
                        break;
                    case -996:
                        EventBus.getDefault().post(new BlueToothEleValueEvent());
                        break;
                    case -995:
                        startActivity(new Intent(BlueToothActivity.this, InstallDeviceActivity.class));
                        finish();
                        break;
                }
            }
        });
    }


    //获取短距离锁信息
    public void setBSInit998(BluetoothDevice bluetoothDevice) {
        // Type 3 counterpart of setInit998: stops the heartbeat and connects with target -998 only
        // when Bluetooth is on.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
            timer = null;
        }
        blueToothUtils.setLockType(3);
        blueToothSingleUtil.lockType = 3;
        if (blueToothUtils.blueToothIsOpen()) {
            blueToothSingleUtil.where = -998;
            blueToothUtils.isOperation = true;
            dialogShow("设备连接中");
            blueToothUtils.connectBlt(bluetoothDevice);
        } else {
            ToastUtil.show("请开启蓝牙");
        }
    }

    //获取短距离锁信息
    public void setBSInit995(BluetoothDevice bluetoothDevice) {
        blueToothUtils.setLockType(3);
        blueToothSingleUtil.lockType = 3;
        if (blueToothUtils.blueToothIsOpen()) {
            blueToothSingleUtil.where = -995;
            blueToothUtils.isOperation = true;
            dialogShow("设备连接中");
            blueToothUtils.connectBlt(bluetoothDevice);
        } else {
            ToastUtil.show("请开启蓝牙");
        }
    }

    //短距离连接
    public void setBSInitLinkLock888(String deviceKey, String connectId, final String lockCode, final boolean isPer, final int where) {
        // Type 3 counterpart of setInitLinkLock888; the unlock command here needs the token saved
        // from the "0602" reply.
        blueToothSingleUtil.deviceKey = deviceKey;
        //保存蓝牙id
        SPUtil.getSpUtil().saveValue(deviceKey, "blue_tooth_deviceKey");
        if (connectId == null || TextUtils.isEmpty(connectId)) {
            ToastUtil.show("暂无相关设备");
        } else {
            if (blueToothSingleUtil.mac.equalsIgnoreCase(connectId) && blueToothSingleUtil.lockType == 3) {
                blueToothUtils.setLockType(3);
                if (getConnectedBtDevice() == null) {
                    //可能弹出连接杀死app 重新连接
                    checkBSUserPermission(connectId, lockCode, isPer, where);
                } else {
                    if (isPer) {
                        if (where == -996) {
                            EventBus.getDefault().post(new BlueToothEleValueEvent());
                        } else {
                            //已经连接上发送开锁指令
                            blueToothUtils.writeData(BlueToothStrongLockUtil.getInstance().openLock(blueToothSingleUtil.token));
                        }
                    } else {
                        Map<String, Object> stringObjectMap = new HashMap<>();
                        stringObjectMap.put("id", lockCode);
                        RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(stringObjectMap)).subscribe(new ResultObserverBack<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean data) {
                                if (data) {
                                    ToastUtil.show("您暂无开锁权限");
                                } else {
                                    dialogShow("正在开锁");
                                    blueToothUtils.writeData(BlueToothStrongLockUtil.getInstance().openLock(blueToothSingleUtil.token));
                                }
                            }
                        });
                    }
                }
            } else {
                checkBSUserPermission(connectId, lockCode, isPer, where);
            }
        }
    }

    //发送id 校验权限
    public void checkBSUserPermission(String connectId, final String lockCode, boolean isPer, final int where) {
        // Type 3 counterpart of checkUserPermission: disconnect, then permission check when isPer
        // is false, then scan.
        blueToothUtils.setLockType(3);
        blueToothSingleUtil.lockType = 3;
        blueToothUtils.setLockSearchPara(connectId);
        blueToothSingleUtil.where = where;
        //先断开之前的连接
        blueToothUtils.closeGattLink();
        if (isPer) {
            if (blueToothUtils.blueToothIsOpen()) {
                if (where == -996) {
                    dialogShow("设备连接中");
                } else {
                    dialogShow("正在开锁");
                }
            }
            blueToothUtils.openBlueTooth();
        } else {
            Map<String, Object> stringObjectMap = new HashMap<>();
            stringObjectMap.put("id", lockCode);
            RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(stringObjectMap)).subscribe(new ResultObserverBack<Boolean>() {
                @Override
                protected void onSuccess(Boolean data) {
                    if (data) {
                        ToastUtil.show("您暂无开锁权限");
                    } else {
                        //可以连接
                        if (blueToothUtils.blueToothIsOpen()) {
                            if (where == -996) {
                                dialogShow("设备连接中");
                            } else {
                                dialogShow("正在开锁");
                            }
                        }
                        blueToothUtils.openBlueTooth();
                    }
                }
            });
        }
    }

    /***
     * 普通蓝牙方案五短距离
     */
    public void dealBlueToothCon(byte[] values) {
        // Byte 0 is the reply type and byte 1 its status. Links are closed only for binding
        // failures and resets.
        switch (values[0]) {
            case 0x30: //绑定
                deal30(values);
                break;
            case 0x31://绑定设备
                // Bind reply: 1 posts success with tag 1, 2 (already installed) shows a toast and
                // then writes pressInitDevice over the kept link, and anything else closes it.
                switch (values[1]) {
                    case 1://成功
                        disConnect("绑定成功", false, false, false, 4);
                        EventBus.getDefault().post(new BindDeviceEvent("绑定成功", 1));
                        break;
                    case 2://已安装过
                        disConnect("已安装", false, false, false, 4);
                        //重新配对redo
                        blueToothUtils.writeData(BlueToothCoUtil.getInstance().pressInitDevice());
                        break;
                    default:
                        disConnect("绑定失败", true, false, false, 4);
                        break;
                }
                break;
            case 0x34://打开电机
                if (values[1] == 1) {
                    disConnect("锁已打开", false, false, false, 4);
                    EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(true, 4));
                    uploadOpenRecord(1, blueToothSingleUtil.deviceId, 1, 1);
                } else {
                    disConnect("开锁失败", false, false, false, 4);
                    EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(false, 4));
                }
                break;
            // Factory reset and name reset replies are handled alike: the link is always closed
            // and the result posted.
            case 0x37://恢复出厂设置
            case 0x40://重置蓝牙名称
                if (values[1] == 1) {
                    disConnect("复位成功", true, false, false, 4);
                    EventBus.getDefault().post(new ResetLockEvent(true, 4));
                } else {
                    disConnect("复位失败", true, false, false, 4);
                    EventBus.getDefault().post(new ResetLockEvent(false, 4));
                }
                break;
        }
    }

    /**
     * On success, setInitDevice is written to the same MAC; failure closes the link.
     */
    private void deal30(byte[] values) {
        if (values[1] == 1) {
            //覆盖原来的码值
            blueToothUtils.writeData(BlueToothCoUtil.getInstance().setInitDevice(blueToothSingleUtil.mac));
        } else {
            disConnect("绑定失败", true, false, false, 4);
        }
    }

    //设备备注，连接设备
    public void setInitMainCon(BluetoothDevice bluetoothDevice) {
        // Stops the heartbeat and connects as type 4 with operation 0 and target -888, which makes
        // connectSuccess close the screen once connected.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
            timer = null;
        }
        blueToothUtils.setLockType(4);
        blueToothSingleUtil.lockType = 4;
        blueToothSingleUtil.where = -888;
        blueToothSingleUtil.controllerOperation = 0;
        blueToothUtils.isOperation = true;
        dialogShow("设备连接中");
        blueToothUtils.connectBlt(bluetoothDevice);
    }

    //设备信息页面
    public void setInitReset(String lockCode) {
        // Scans for lockCode as type 4 with operation 3, which connectSuccess handles by writing
        // pressInitDevice.
        blueToothUtils.setLockType(4);
        blueToothSingleUtil.lockType = 4;
        blueToothSingleUtil.where = -999;
        blueToothSingleUtil.controllerOperation = 3;
        blueToothUtils.isOperation = true;
        blueToothUtils.setLockSearchPara(lockCode);
        dialogShow("设备连接中");
        blueToothUtils.openBlueTooth();
    }

    //设备信息页面连接
    public void setOpenLock(String lockCode) {
        // Scans for lockCode as type 4 with operation 2, the open flow in connectSuccess.
        blueToothUtils.setLockType(4);
        blueToothSingleUtil.lockType = 4;
        blueToothSingleUtil.where = -999;
        blueToothSingleUtil.controllerOperation = 2;
        blueToothUtils.isOperation = true;
        blueToothUtils.setLockSearchPara(lockCode);
        dialogShow("设备连接中");
        blueToothUtils.openBlueTooth();
    }

    //设备关联页面 短距离
    public void setInLock(BluetoothDevice bluetoothDevice) {
        // Connects directly as type 4 with operation 1, so connectSuccess writes the bind command
        // for the device's MAC.
        blueToothUtils.setLockType(4);
        blueToothSingleUtil.lockType = 4;
        blueToothSingleUtil.where = -999;
        blueToothSingleUtil.controllerOperation = 1;
        blueToothUtils.isOperation = true;
        dialogShow("正在绑定设备");
        blueToothUtils.connectBlt(bluetoothDevice);
    }

    //pk提示 短距离
    public void setInitConInstall(final BluetoothDevice bluetoothDevice) {
        // Connects as type 5, whose replies go through checkNumAnd into conBlueValue.
        blueToothUtils.setLockType(5);
        blueToothSingleUtil.lockType = 5;
        blueToothSingleUtil.where = -999;
        blueToothUtils.isOperation = true;
        dialogShow("请先连接钥匙，再将钥匙插入锁芯");
        blueToothUtils.connectBlt(bluetoothDevice);
    }

    /***
     * 连接控制板link
     */
    public void conBlueValue(byte[] values) {
        // Same protocol as isBlueToothLockLink with these differences: isSendFlag is never
        // changed, unlock replies show toasts, echoes use appConsultResult without packet bytes,
        // there are no sleeps between writes, and the 0x20 and 0x70 handling for targets is
        // different.
        if (values[7] == 1) {
            if (values[10] == 0x78) {
                boolean accepted = BlueToothKeyLockUtil.getInstance().obtainValue78(values, blueToothSingleUtil.countSk);
                List<DownloadOfflineKey> offlineKeys = inst.getOfflineKeyVo();
                if (offlineKeys != null && offlineKeys.size() > 0) {
                    int oldP = inst.getKeyPosition();
                    if (accepted) {
                        int newP = oldP + 1;
                        inst.setKeyNum(0);
                        // Same download loop as in isBlueToothLockLink, resending a rejected key
                        // up to two more times, but finishing it does not resume a heartbeat.
                        if (newP >= offlineKeys.size()) {
                            inst.setKeyPosition(0);
                            inst.setConfigType("02");
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                            EventBus.getDefault().post(new BlueToothLssueKeyEvent(true));
                        } else {
                            inst.setKeyPosition(newP);
                            DownloadOfflineKey s = offlineKeys.get(newP);
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send78(s, blueToothSingleUtil.countSk, userId, PubMatrixData));
                        }
                    } else {
                        int num = inst.getKeyNum();
                        if (num >= 2) {
                            int newP = oldP + 1;
                            inst.setKeyNum(0);
                            if (newP >= offlineKeys.size()) {
                                inst.setKeyPosition(0);
                                inst.setConfigType("02");
                                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                                EventBus.getDefault().post(new BlueToothLssueKeyEvent(true));
                            } else {
                                inst.setKeyPosition(newP);
                                DownloadOfflineKey s = offlineKeys.get(newP);
                                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send78(s, blueToothSingleUtil.countSk, userId, PubMatrixData));
                            }
                        } else {
                            inst.setKeyNum(num + 1);
                            if (oldP >= offlineKeys.size()) {
                                inst.setKeyPosition(0);
                                inst.setConfigType("02");
                                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                                EventBus.getDefault().post(new BlueToothLssueKeyEvent(true));
                            } else {
                                inst.setKeyPosition(oldP);
                                DownloadOfflineKey s = offlineKeys.get(oldP);
                                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send78(s, blueToothSingleUtil.countSk, userId, PubMatrixData));
                            }
                        }
                    }
                } else {
                    inst.setKeyPosition(0);
                    inst.setConfigType("02");
                    blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                    EventBus.getDefault().post(new BlueToothLssueKeyEvent(true));
                }
            } else if (values[10] == 0x7b) {
                boolean accepted = BlueToothKeyLockUtil.getInstance().obtainValue78(values, blueToothSingleUtil.countSk);
                inst.setConfigType("02");
                inst.setLoseKey(0, "", "");
                blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                EventBus.getDefault().post(new BlueToothEleLoseEvent(accepted));
            } else {
                BlueToothSendWhereArg sendWhereArg = BlueToothKeyLockUtil.getInstance().consultResult(values, blueToothSingleUtil.countSk);
                if (sendWhereArg == null) {
                    disConnect("解密异常", true, false, false, 1);
                } else {
                    //验证结果
                    switch (sendWhereArg.getDirect()) {
                        case "30":
                            //发送地址
                            electricUpInfo(2);
                            disConnect("请开锁,锁芯ID\n" + blueToothSingleUtil.deviceId, false, false, false, 1);
                            break;
                        // Unlike the key flow, the result is also shown as a toast. The link is
                        // kept open so the acknowledgement below can still be written.
                        case "32":
                            //发送开锁状态
                            if (sendWhereArg.getResult().equals("01")) {
                                disConnect("锁已打开", false, false, false, 1);
                                EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(true, 1));
                            } else {
                                disConnect("锁已关闭", false, false, false, 1);
                                EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(false, 1));
                            }
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().appConsultResult(blueToothSingleUtil.countSk, "01", "32"));
                            break;
                        case "33":
                            //发送开锁状态
                            if (sendWhereArg.getResult().equals("01")) {
                                uploadOpenRecord(1, sendWhereArg.getDeviceId(), 0, 2);
                            } else {
                                uploadOpenRecord(2, sendWhereArg.getDeviceId(), 0, 2);
                            }
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().appConsultResult(blueToothSingleUtil.countSk, "01", "33"));
                            break;
                    }
                }
            }
        } else {
            switch (values[10]) {
                // Both commands are written back to back, without the 100 ms pause used in
                // isBlueToothLockLink.
                case 0x60://关联控制板
                    blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send60());
                    //给控制板发送命令
                    blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send70WithUser(userId));
                    break;
                case 0x61://下发类型
                    boolean isSuccess = BlueToothKeyLockUtil.getInstance().obtainValue61(values);
                    if (!isSuccess) {
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send61());
                    }
                    break;
                case 0x62:
                    deal62(values);
                    break;
                case 0x63:
                    deal63(values);
                    break;
                case 0x72:
                    String back72 = bytesToHex(values).substring(22, 24);
                    EventBus.getDefault().post(new BlueToothResetNameEvent("01".equals(back72)));
                    break;
                case 0x73://清空记录
                    deal73(values);
                    break;
                case 0x70://返回设备信息
                    KeyInfoArg arg = BlueToothKeyLockUtil.getInstance().obtainValue70(values);
                    LockApplication.keyInfoArg = arg;
                    // Same consult handling as for keys, but afterwards only target -888 closes
                    // the screen; there is no navigation case.
                    if (arg.getConsult().equals("01")) {
                        blueToothSingleUtil.keyCode = new String(HexCoder.decodeHex(arg.getDeviceId().toCharArray()));
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send73());
                    } else {
                        disConnect("获取设备信息异常", true, false, false, 1);
                    }

                    if (blueToothSingleUtil.where == -888) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogCancel();
                                finish();
                            }
                        });
                    }
                    break;
                case 0x75:
                    //心跳
                    HeartbeatVo heartVo = BlueToothKeyLockUtil.getInstance().obtainValue75(values);
                    blueToothSingleUtil.eleValue = heartVo.getEle();
                    EventBus.getDefault().post(new MainBlueToothBleEvent());
                    EventBus.getDefault().post(new BlueToothEleValueEvent());
                    break;
                case -0x7e:
                    handler.removeCallbacksAndMessages(null);
                    indexPosition = "00000000";
                    indexNum = 0;
                    timeEnd = 0;
                    String c = bytesToHex(values);
                    String sta = c.substring(22,24);
                    //电子锁升级
                    if(sta.equals("01")){
                        EventBus.getDefault().post(new BlueToothEleUpgradeEvent(true));
                    }else{
                        //升级失败
                        EventBus.getDefault().post(new BlueToothEleUpgradeEvent(false));
                    }
                    break;
                case -0x7f:
                    timeEnd = 0;
                    handler.removeCallbacksAndMessages(null);
                    String rr = bytesToHex(values);
                    String rrRes = rr.substring(24, rr.length() - 8);
                    String r = rr.substring(22, 24);
                    if ("01".equals(r)) {
                        //正常
                        indexPosition = rrRes;
                        indexNum = 0;
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send81(rrRes));
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        indexNum = indexNum + 1;
                        if(indexNum>3){
                            //升级失败
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send82());
                        }else{
                            blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send81(indexPosition));
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                    break;
                case -0x80:
                    //开始固件升级
                    indexPosition = "00000000";
                    indexNum = 0;
                    timeEnd = 0;
                    String state = bytesToHex(values);
                    String res = state.substring(22,24);
                    if(res.equals("01")){
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send81(indexPosition));
                    }else{
                        disConnect("固件升级失败", false, false, false, 1);
                    }
                    break;
                case 0x20:
                    //发送id 验证
                    String hex = bytesToHex(values);
                    String tokenHex = hex.substring(66, 86);
                    String lockIdHex = hex.substring(30, 64);
                    String sequenceNo = hex.substring(64, 66);
                    // Target -999 only harvests the lock id into controllerDeviceId, closes the
                    // link and asks the list to refresh; authentication runs only for other
                    // targets.
                    if (blueToothSingleUtil.where == -999) {
                        blueToothSingleUtil.controllerDeviceId = new String(HexCoder.decodeHex(lockIdHex.toCharArray()));
                        //锁芯id已获取
                        disConnect("锁芯id已获取,请连接控制器", true, false, false, 4);
                        EventBus.getDefault().post(new RefreshConListEvent());
                    } else {
                        setVersion3(tokenHex, lockIdHex, sequenceNo);
                    }
                    break;
                case 0x21:
                    blueToothSingleUtil.repeatId = "";
                    blueToothSingleUtil.repeatSign = "";
                    String e = bytesToHex(values);
                    String lock = e.substring(32, 34);
                    if (values[15] == 1) {
                        blueToothSingleUtil.countSk = blueToothSingleUtil.skMap.get(lock);
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send21(lock, "01"));
                        // Unlike the key flow, a missing session key leaves the packet size
                        // unchanged.
                        if (blueToothSingleUtil.countSk == null) {
                            disConnect("请将钥匙重新插入锁芯", false, false, false, 1);
                            return;
                        } else {
                            if (blueToothSingleUtil.where != -888 && blueToothSingleUtil.where != -999) {
                                if (!blueToothSingleUtil.deviceId.equals(blueToothSingleUtil.lockCode)) {
                                    disConnect("锁具id不匹配，请换把锁具进行开锁", false, false, false, 1);
                                    return;
                                } else {
                                    //可以开锁
                                    if (inst.getPermission() == 0 || inst.getPermission() == 2) {
                                        // Sent immediately, without packet bytes in the echo, and
                                        // only for permission levels 0 and 2.
                                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().appConsultResult(blueToothSingleUtil.countSk, "", "30"));
                                    }
                                }
                            } else {
                                //可以开锁
                                if (inst.getPermission() == 0 || inst.getPermission() == 2) {
                                    blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().appConsultResult(blueToothSingleUtil.countSk, "", "30"));
                                }
                            }
                        }
                        blueToothSingleUtil.skMap.clear();
                    } else {
                        blueToothUtils.writeData(BlueToothKeyLockUtil.getInstance().send21(lock, "00"));
                        blueToothSingleUtil.skMap.clear();
                        disConnect("协商失败", false, false, false, 1);
                    }
                    break;
            }
        }
    }

    //连接石数控制器
    public void linkSBController(BluetoothDevice bluetoothDevice) {
        // Connects as type 6 with operation 0; the battery reply then closes the screen.
        blueToothUtils.setLockType(6);
        blueToothSingleUtil.lockType = 6;
        blueToothSingleUtil.where = -999;
        blueToothUtils.isOperation = true;
        blueToothSingleUtil.sbControllerOperation = 0;
        dialogShow("正在连接");
        blueToothUtils.connectBlt(bluetoothDevice);
    }

    //开锁 短距离
    public void openSBControllerLock(String connectId) {
        // Scans for connectId as type 6 with operation 1; the battery reply then leads to the open
        // command.
        blueToothUtils.setLockType(6);
        blueToothSingleUtil.lockType = 6;
        blueToothSingleUtil.where = -999;
        blueToothUtils.isOperation = true;
        blueToothSingleUtil.sbControllerOperation = 1;
        blueToothUtils.setLockSearchPara(connectId);
        dialogShow("设备连接中");
        blueToothUtils.openBlueTooth();
    }

    //恢复出厂设置  重置名称
    public void resetSBControllerName(String connectId) {
        // Scans as type 6 with operation 2; the battery reply then sends the reset-name command
        // with controllerName.
        blueToothUtils.setLockType(6);
        blueToothSingleUtil.lockType = 6;
        blueToothSingleUtil.where = -999;
        blueToothUtils.isOperation = true;
        blueToothSingleUtil.sbControllerOperation = 2;
        blueToothUtils.setLockSearchPara(connectId);
        dialogShow("蓝牙名称修改中，切勿关闭APP和断开蓝牙");
        blueToothUtils.openBlueTooth();
    }


    /***
     * 接收到石数控制器的数据
     *
     * @param values
     */
    public void sbConBlueValue(byte[] values) {
        // Byte 0 is the reply type. The battery reply (0x03) that follows connectSuccess's request
        // drives the next step from sbControllerOperation.
        switch (values[0]) {
            case 0x02://开锁
                // Status 2 in byte 1 means opened; the record uses lockCode, not the MAC-derived
                // id.
                if (values[1] == 2) {
                    disConnect("锁已打开", false, false, false, 6);
                    EventBus.getDefault().post(new BlueToothEleValueEvent());
                    EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(true, 6));
                    uploadOpenRecord(1, blueToothSingleUtil.lockCode, 1, 1);
                } else {
                    //失败
                    disConnect("开锁失败", false, false, false, 6);
                    EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(false, 6));
                }
                // Whatever the result, the signal strength is requested next; its 0x05 reply
                // triggers upConEle.
                blueToothUtils.writeData(BlueToothLinkCoUtil.getInstance().getSignalValue(blueToothSingleUtil.mac));
                break;
            case 0x05://信号强度
                // Byte 1 is taken as a signed byte, so a reading stored as 0xC4 is uploaded as
                // "-60".
                String rssi = values[1] + "";
                upConEle(rssi);
                break;
            case 0x03://电量
                blueToothSingleUtil.eleValue = values[1] + "";
                // Operation 1 checks permission on the server when isConPer is set (true means
                // refused and closes the link). The open command uses the stored MAC and
                // conPosition.
                if (blueToothSingleUtil.sbControllerOperation == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogCancel();
                            EventBus.getDefault().post(new MainBlueToothBleEvent());
                            finish();
                        }
                    });
                } else if (blueToothSingleUtil.sbControllerOperation == 1) {
                    if (blueToothSingleUtil.isConPer) {
                        Map<String, Object> stringObjectMap = new HashMap<>();
                        stringObjectMap.put("id", blueToothSingleUtil.lockCode);
                        RxRetrofitHelper.create(RetrofitManager.create(API.class).checkPermission(stringObjectMap)).subscribe(new ResultObserverBack<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean data) {
                                if (data) {
                                    disConnect("您暂无开锁权限", true, false, false, 6);
                                } else {
                                    blueToothUtils.writeData(BlueToothLinkCoUtil.getInstance().openLock(blueToothSingleUtil.mac, blueToothSingleUtil.conPosition));
                                }
                            }
                        });
                    } else {
                        blueToothUtils.writeData(BlueToothLinkCoUtil.getInstance().openLock(blueToothSingleUtil.mac, blueToothSingleUtil.conPosition));
                    }

                } else if (blueToothSingleUtil.sbControllerOperation == 2) {
                    blueToothUtils.writeData(BlueToothLinkCoUtil.getInstance().getResetNameValue(blueToothSingleUtil.mac, blueToothSingleUtil.controllerName));
                }
                break;
            case 0x04://修改名称
                // Byte 1 equal to 0 means the rename failed; any other value counts as success.
                if (values[1] == 0) {
                    EventBus.getDefault().post(new BlueToothResetNameEvent(false));
                } else {
                    EventBus.getDefault().post(new BlueToothResetNameEvent(true));
                }
                break;
        }
    }

    //上传电量和信号强度
    public void upConEle(String rssi) {
        // Sends battery, device id and the signal value only when online; the response is ignored.
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("elec", blueToothSingleUtil.eleValue);
        stringObjectMap.put("id", blueToothSingleUtil.deviceId);
        stringObjectMap.put("rssi", rssi);
        if (LockApplication.isNetwork) {
            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").updateControlData(stringObjectMap)).subscribe(new ResultObserverBack<String>() {
                @Override
                protected void onSuccess(String data) {

                }
            });
        }
    }

    /**
     * 拓邦锁
     */
    public void linkTuoBang(BluetoothDevice bluetoothDevice) {
        // Connects as type 8 with operation 0 and target -888; connectSuccess then closes the
        // screen without sending a command.
        blueToothUtils.setLockType(8);
        blueToothSingleUtil.lockType = 8;
        blueToothSingleUtil.where = -888;
        blueToothSingleUtil.tuoBangOperation = 0;
        blueToothUtils.isOperation = true;
        dialogShow("正在连接");
        blueToothUtils.connectBlt(bluetoothDevice);
    }

    /**
     * Scans for lockCode as type 8 with operation 1, which fetches and writes the open command
     * once connected.
     */
    public void setOpenLockTuoBang(String lockCode) {
        blueToothUtils.setLockType(8);
        blueToothSingleUtil.lockType = 8;
        blueToothSingleUtil.where = -999;
        blueToothSingleUtil.tuoBangOperation = 1;
        blueToothUtils.isOperation = true;
        blueToothUtils.setLockSearchPara(lockCode);
        dialogShow("设备连接中");
        blueToothUtils.openBlueTooth();
    }


    /**
     * Every reply from this lock type dismisses the dialog and is uploaded as-is. The hex of the
     * whole packet goes in the deviceId slot, which uploadRecordByType with type 2 passes to
     * tuoBangRecord as the command.
     */
    private void conTuoBangValue(final byte[] values) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogCancel();
            }
        });

        String command = bytesToHex(values);
        uploadRecordByType(0, command, 0, 0, 2);
    }

    //上传拓邦开锁结果
    public void tuoBangRecord(String command, String address, String longitude, String latitude) {
        // The record is timestamped when it is uploaded, and the status is always 1. Type 1 means
        // online and 2 offline; the imei and lock code are both the current device id.
        Calendar calendar = Calendar.getInstance();
        String time = simpleDateFormat.format(calendar.getTime());
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("command", command);
        stringObjectMap.put("imei", blueToothSingleUtil.deviceId);
        stringObjectMap.put("openLockDate", time);
        stringObjectMap.put("openLockStatus", 1);
        stringObjectMap.put("openLockType", LockApplication.isNetwork ? 1 : 2);//在线
        stringObjectMap.put("sysUserId", userId);
        stringObjectMap.put("lockInfoCode", blueToothSingleUtil.deviceId);
        stringObjectMap.put("lockMode", 1);
        if (LockApplication.serverUrl.contains("203.0.113.54")) {
            stringObjectMap.put("address", address);
            stringObjectMap.put("longitude", longitude);
            stringObjectMap.put("latitude", latitude);
        }
        // A patrol task id is attached only when inst holds one.
        if (inst.getTaskId() != null) {
            stringObjectMap.put("patrolTasksRecordId", inst.getTaskId());
        }
        if (LockApplication.isNetwork) {
            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").bluetoothOpenResult(stringObjectMap)).subscribe(new ResultObserverBack<String>() {
                @Override
                protected void onSuccess(String data) {
                    ToastUtil.show("锁具已打开");
                    EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(true, 8));
                    EventBus.getDefault().post(new BluetoothBackUpDoor());
                }
            });
        } else {
            // Offline, the record is written to the database on the calling thread, a reply thread
            // when called from conTuoBangValue, and the backup-door event is posted at once.
            DBUtils.insertOffLineKey("webApi/companyLocksLibrary/openDoorRecord", new Gson().toJson(stringObjectMap));
            EventBus.getDefault().post(new BluetoothBackUpDoor());
        }

    }

    //otg蓝牙锁
    public void dealBlueToothOtg(byte[] values) {
        // Same reply handling as dealBlueToothCon, but with tag 10 and tag 2 on bind success, plus
        // a 0x41 reply for the close command sent under operation 4.
        switch (values[0]) {
            case 0x30: //绑定
                dealOtg30(values);
                break;
            case 0x31://绑定设备
                switch (values[1]) {
                    case 1://成功
                        disConnect("绑定成功", false, false, false, 10);
                        EventBus.getDefault().post(new BindDeviceEvent("绑定成功", 2));
                        break;
                    case 2://已安装过
                        disConnect("已安装", false, false, false, 10);
                        //重新配对redo
                        blueToothUtils.writeData(BlueToothCoUtil.getInstance().pressInitDevice());
                        break;
                    default:
                        disConnect("绑定失败", true, false, false, 10);
                        break;
                }
                break;
            case 0x34://打开电机
                if (values[1] == 1) {
                    disConnect("锁已打开", false, false, false, 10);
                    EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(true, 10));
                    uploadOpenRecord(1, blueToothSingleUtil.deviceId, 1, 1);
                } else {
                    disConnect("开锁失败", false, false, false, 10);
                    EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(false, 10));
                }
                break;
            // A successful close posts the status as false (locked) and uploads result 2.
            case 0x41://关闭电机
                if (values[1] == 1) {
                    disConnect("锁已关闭", false, false, false, 10);
                    EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(false, 10));
                    uploadOpenRecord(2, blueToothSingleUtil.deviceId, 1, 1);
                } else {
                    disConnect("关锁失败", false, false, false, 10);
                    EventBus.getDefault().post(new MainBlueToothOpenLockStatusEvent(false, 10));
                }
                break;
            case 0x37://恢复出厂设置
            case 0x40://重置蓝牙名称
                if (values[1] == 1) {
                    disConnect("复位成功", true, false, false, 10);
                    EventBus.getDefault().post(new ResetLockEvent(true, 10));
                } else {
                    disConnect("复位失败", true, false, false, 10);
                    EventBus.getDefault().post(new ResetLockEvent(false, 10));
                }
                break;
        }
    }

    /**
     * On success, setInitDevice is written to the same MAC; failure closes the link with tag 4.
     */
    private void dealOtg30(byte[] values) {
        if (values[1] == 1) {
            //覆盖原来的码值
            blueToothUtils.writeData(BlueToothCoUtil.getInstance().setInitDevice(blueToothSingleUtil.mac));
        } else {
            disConnect("绑定失败", true, false, false, 4);
        }
    }

    //设备备注，连接设备
    public void setLinkOtgLock(BluetoothDevice bluetoothDevice) {
        // Connects as type 10 with operation 0 and target -888, so connectSuccess closes the
        // screen once connected.
        blueToothUtils.setLockType(10);
        blueToothSingleUtil.lockType = 10;
        blueToothSingleUtil.where = -888;
        blueToothSingleUtil.controllerOperation = 0;
        blueToothUtils.isOperation = true;
        dialogShow("设备连接中");
        blueToothUtils.connectBlt(bluetoothDevice);
    }

    //第一次连接
    public void setInstallOtg(BluetoothDevice bluetoothDevice) {
        // Connects directly as type 10 with operation 1, which writes the bind command once
        // connected.
        blueToothUtils.setLockType(10);
        blueToothSingleUtil.lockType = 10;
        blueToothSingleUtil.where = -999;
        blueToothSingleUtil.controllerOperation = 1;
        blueToothUtils.isOperation = true;
        dialogShow("正在绑定设备");
        blueToothUtils.connectBlt(bluetoothDevice);
    }

    //设备信息页面连接
    public void setOpenLockOtg(String lockCode) {
        // Scans for lockCode as type 10 with operation 2, the open flow including the optional
        // permission check.
        blueToothUtils.setLockType(10);
        blueToothSingleUtil.lockType = 10;
        blueToothSingleUtil.where = -999;
        blueToothSingleUtil.controllerOperation = 2;
        blueToothUtils.isOperation = true;
        blueToothUtils.setLockSearchPara(lockCode);
        dialogShow("设备连接中");
        blueToothUtils.openBlueTooth();
    }

    //设备信息页面
    public void setCloseLockOtg(String lockCode) {
        // Scans for lockCode as type 10 with operation 4, which writes closeDevice once connected.
        blueToothUtils.setLockType(10);
        blueToothSingleUtil.lockType = 10;
        blueToothSingleUtil.where = -999;
        blueToothSingleUtil.controllerOperation = 4;
        blueToothUtils.isOperation = true;
        blueToothUtils.setLockSearchPara(lockCode);
        dialogShow("设备连接中");
        blueToothUtils.openBlueTooth();
    }

    //恢复出厂设置页面
    public void setInitOTGReset(String lockCode) {
        // Scans for lockCode as type 10 with operation 3, which writes pressInitDevice once
        // connected.
        blueToothUtils.setLockType(10);
        blueToothSingleUtil.lockType = 10;
        blueToothSingleUtil.where = -999;
        blueToothSingleUtil.controllerOperation = 3;
        blueToothUtils.isOperation = true;
        blueToothUtils.setLockSearchPara(lockCode);
        dialogShow("设备连接中");
        blueToothUtils.openBlueTooth();
    }

    /**
     * Adds the location stored in blueToothSingleUtil and routes the record as type 1, to
     * uploadOpenRecordWithLocation.
     */
    public void uploadOpenRecord(int openResult, String deviceId, int keyType, int lockMode) {
        uploadRecordByType(openResult, deviceId, keyType, lockMode, 1);
    }

    //上传开锁记录
    public void uploadOpenRecordWithLocation(int openResult, String deviceId, int keyType, int lockMode, String address, String longitude, String latitude) {
        // Builds the record with the current time, an online/offline type and the caller's result,
        // lock id and lock mode. Location fields are added only for one particular server host.
        Calendar calendar = Calendar.getInstance();
        String time = simpleDateFormat.format(calendar.getTime());
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("openLockDate", time);
        stringObjectMap.put("openLockStatus", openResult);
        stringObjectMap.put("openLockType", LockApplication.isNetwork ? 1 : 2);//在线
        stringObjectMap.put("sysUserId", userId);
        stringObjectMap.put("lockInfoCode", deviceId);
        stringObjectMap.put("lockMode", lockMode);
        if (LockApplication.serverUrl.contains("203.0.113.54")) {
            stringObjectMap.put("address", address);
            stringObjectMap.put("longitude", longitude);
            stringObjectMap.put("latitude", latitude);
        }
        // keyCode is attached only when it is known and keyType is not 1. Key-driven records (type
        // 0) carry it; direct phone unlocks (type 1) do not.
        if (blueToothSingleUtil.keyCode != null && keyType != 1) {
            stringObjectMap.put("keyCode", blueToothSingleUtil.keyCode);
        }
        if (inst.getTaskId() != null) {
            stringObjectMap.put("patrolTasksRecordId", inst.getTaskId());
        }
        if (LockApplication.isNetwork) {
            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").openDoorRecord(stringObjectMap)).subscribe(new ResultObserverBack<String>() {
                @Override
                protected void onSuccess(String data) {
                    //来源web，备用开门成功
                    EventBus.getDefault().post(new BluetoothBackUpDoor());
                }
            });
        } else {
            // Offline, the JSON record is stored on a background thread, and BluetoothBackUpDoor
            // is posted without waiting for the store.
            new Thread() {
                @Override
                public void run() {
                    DBUtils.insertOffLineKey("webApi/companyLocksLibrary/openDoorRecord", new Gson().toJson(stringObjectMap));
                }
            }.start();
            //来源web，备用开门成功
            EventBus.getDefault().post(new BluetoothBackUpDoor());
        }
    }

    //按类型上传开锁记录
    private void uploadRecordByType(final int openResult, final String deviceId, final int keyType, final int lockMode, final int type) {
        // Type 1 goes to the generic record upload and any other type to tuoBangRecord. Exceptions
        // from either are caught and printed, so a failed upload never reaches the reply thread.
        try {
            if (type == 1) {
                uploadOpenRecordWithLocation(openResult, deviceId, keyType, lockMode, blueToothSingleUtil.address, blueToothSingleUtil.longitude, blueToothSingleUtil.latitude);
            } else {
                tuoBangRecord(deviceId, blueToothSingleUtil.address, blueToothSingleUtil.longitude, blueToothSingleUtil.latitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
