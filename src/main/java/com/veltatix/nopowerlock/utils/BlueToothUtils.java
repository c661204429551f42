/*
 * Scans for BLE lock devices, connects to one over GATT, turns on notifications and exchanges byte
 * packets with it, all through one shared instance. Callers set lockType, searchType, the search
 * filters and a listener, then start a scan. Each scan result either starts connectBlt (connect
 * mode) or is passed to addScanDevice (search mode), and the first result that arrives after 10
 * seconds ends the scan. After connecting, services are discovered, displayGattServices picks the
 * notify and write characteristics and reports connectSuccess. writeData sends chunks one at a
 * time, waiting on the writeReadyByMac flag that onCharacteristicWrite sets back to true, and
 * incoming notifications are joined into frames before blueToothValue receives them.
 */
package com.veltatix.nopowerlock.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.event.BlueToothCloseEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter, scanner, current gatt, write characteristic and search parameters all live on one
 * instance that getInstance hands out, so every caller reads and changes the same state.
 */
public class BlueToothUtils {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BlueToothUtils blueToothUtils;

    /**
     * 锁类型，-1 表示未指定
     */
    public static int lockType = -1;

    /**
     * Keyed by device address. writeData sets an entry to false before each write, and
     * onCharacteristicWrite sets it back to true. connectBlt and closeGattLink set every entry to
     * true so that no writer is left waiting on an old link.
     */
    public static Map<String, Boolean> writeReadyByMac= new ConcurrentHashMap<>();//各设备是否可以写入下一包数据

    /**
     * Result of checkBlueToothEnable at construction. When it is false, openBlueTooth only shows a
     * toast and blueToothIsOpen returns false.
     */
    private boolean bleEnable;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Fetched from the adapter on the first startScanDevice call and then reused.
     */
    private BluetoothLeScanner bluetoothLeScanner;
    public BluetoothGatt bluetoothGatt;
    /**
     * Set by displayGattServices. writeData writes every packet through it.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    public onBlueToothInterface onBlueToothInterface;

    /**
     * Lets stopScanDevice call stopScan only after startScanDevice has run, and only once per
     * scan.
     */
    private boolean isScanning = false;
    public int searchType = 0;  //搜索类型  0连接指定设备，其他为搜索设备
    private int searchLockType = 0;//搜索过滤 0显示所有,1仅显示服务1的设备 2、3仅显示服务2的设备 4仅显示服务3或服务4的设备
    /**
     * In connect mode with lock types 0, 1 and 5, an empty value means the device is matched by
     * its advertised service and manufacturer data. Otherwise it is compared with the device
     * address or name. connectBlt clears it.
     */
    private String deviceIdOrMac = "";
    /**
     * When not empty, a service-1 device connects only if its extracted manufacturer-data hex
     * appears inside this string. connectBlt clears it.
     */
    private String searchLinkValue = "";
    /**
     * Hex text of a frame still being built across several notifications, for lock types 0, 1, 5
     * and 8.
     */
    private String frameBuffer = "";
    /**
     * Set when a scan starts. Both scan branches compare it with the current time against a 10000
     * ms window.
     */
    private long startTime;
    /**
     * Set to true after connectGatt so that further scan results do not start a second connection.
     * startScanDevice resets it to false.
     */
    public boolean isOperation = false; //是否正在连接设备

    /**
     * writeData jobs run here because they wait on the write flag. Each call is a separate task,
     * so two overlapping calls can both be waiting on the same device flag.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * Address of the device passed to the latest connectBlt. writeData and onCharacteristicWrite
     * use it as the key into writeReadyByMac.
     */
    private String localMac = "";
    /**
     * Packet size in bytes for writeData, either 20 or 200, and also saved to preferences by
     * setPacketSize.
     */
    private int packetSize = 20; //发送数据的包大小

    /**
     * Descriptor that displayGattServices writes with ENABLE_NOTIFICATION_VALUE to turn on
     * notifications for the read characteristic.
     */
    private final static UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * SERVICE_1 to SERVICE_4 filter scan adverts by their first advertised service UUID. In the
     * onServicesDiscovered fallback, SERVICE_1, 2 and 4 pick fixed read and write pairs, and
     * SERVICE_4 uses the _3 pair. SERVICE_3 appears only in scan filtering.
     */
    private final static UUID UUID_SERVICE_1 = UUID.fromString("6e40ffe0-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_WRITE_1 = UUID.fromString("6e40ffe1-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_READ_1 = UUID.fromString("6e40ffe2-0000-1000-8000-00805f9b34fb");
    private final static UUID UUID_SERVICE_2 = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_WRITE_2 = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_READ_2 = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    private final static UUID UUID_SERVICE_3 = UUID.fromString("00006958-0000-1000-8000-00805f9b34fb");
    private final static UUID UUID_SERVICE_4 = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_WRITE_3 = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_READ_3 = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    /**
     * Resets the shared static lockType to -1, so creating an instance drops any lock type set
     * earlier. Also probes for an adapter.
     */
    public BlueToothUtils() {
        lockType = -1;
        bleEnable = checkBlueToothEnable();
    }

    /**
     * Creates the single instance lazily, inside a class lock, on the first call.
     */
    public static BlueToothUtils getInstance() {
        if (blueToothUtils == null) {
            synchronized (BlueToothUtils.class) {
                if (blueToothUtils == null) {
                    blueToothUtils = new BlueToothUtils();
                }
            }
        }
        return blueToothUtils;
    }

    /**
     * Also stores the default adapter in bluetoothAdapter. A null adapter means the hardware has
     * no Bluetooth, which shows a toast and yields false.
     */
    public boolean checkBlueToothEnable() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            ToastUtil.show("该设备不支持蓝牙");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 打开蓝牙
     */
    public void openBlueTooth() {
        // With the adapter already on, any running scan is stopped and a new one started.
        // Otherwise enable() is requested and this call starts no scan.
        if (bleEnable) {
            if (bluetoothAdapter.isEnabled()) {
                stopScanDevice();
                startScanDevice();
            } else {
                bluetoothAdapter.enable();
            }
        } else {
            ToastUtil.show("该设备不支持蓝牙");
        }
    }

    /**
     * Returns false when no adapter exists, without touching bluetoothAdapter.
     */
    public boolean blueToothIsOpen() {
        if (bleEnable) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    /**
     * 开始扫描设备
     */
    public void startScanDevice() {
        // Clearing isOperation lets the new scan connect again. startTime opens the 10-second
        // window that scanCallback checks.
        isOperation = false;
        isScanning = true;
        startTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (bluetoothLeScanner == null) {
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
            // On M and later, an empty filter list accepts every advert, using low latency,
            // all-matches and aggressive matching. A report delay of 0 delivers results one by one
            // instead of in batches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<ScanFilter> filters = new ArrayList<>();
                ScanSettings.Builder builder = new ScanSettings.Builder();
                builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);//高功耗
                builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
                if (bluetoothAdapter.isOffloadedScanBatchingSupported()) {
                    builder.setReportDelay(0L);
                }
                ScanSettings settings = builder.build();
                bluetoothLeScanner.startScan(filters, settings, scanCallback);
            } else {
                // Versions from Lollipop up to but not including M use the default scan settings.
                bluetoothLeScanner.startScan(scanCallback);
            }
        } else {
            ToastUtil.show("暂不支持5.0以下的设备");
        }
    }

    /**
     * 停止扫描设备
     */
    public void stopScanDevice() {
        // The flag is cleared before stopScan, so a second call does nothing.
        if (isScanning) {
            isScanning = false;
            // stopScan is skipped when the adapter is off or the scanner was never created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bluetoothAdapter.isEnabled() && bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
        }
    }

    /**
     * 扫描设备的回调
     */
    private ScanCallback scanCallback = new ScanCallback() {
        // Handles every advert. Connect mode matches the advert to one target and calls
        // connectBlt. Search mode filters by service and reports matches to the listener. Both
        // modes end the scan at the first result seen after 10 seconds, so the window closes only
        // when another advert arrives.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Connect mode needs searchType 0 and a lock type that has been set. searchType 0 with
            // lockType -1 falls through to search mode.
            if (searchType == 0 && BlueToothUtils.lockType != -1) {//connect  未指定类型时走 else
                // The timeout stops the scan, posts BlueToothCloseEvent and reports connectFail
                // with a not-found message.
                if (System.currentTimeMillis() - startTime >= 10000L) {
                    stopScanDevice();
                    EventBus.getDefault().post(new BlueToothCloseEvent());
                    if (onBlueToothInterface != null) {
                        onBlueToothInterface.connectFail("未搜索到相关设备");
                    }
                } else {
                    // Adverts with no device name or no scan record are ignored in connect mode.
                    if (result.getDevice().getName() == null || result.getScanRecord() == null) return;
                    if (BlueToothUtils.lockType == 0 || BlueToothUtils.lockType == 1 || BlueToothUtils.lockType == 5) {
                        // With no target id, the first advertised service must be SERVICE_1. The
                        // device is then chosen by searchLinkValue, or it is the first such device
                        // seen.
                        if (TextUtils.isEmpty(deviceIdOrMac)) {
                            List<ParcelUuid> parcelUuids = result.getScanRecord().getServiceUuids();
                            if (parcelUuids != null && parcelUuids.size() > 0 && parcelUuids.get(0).getUuid().equals(UUID_SERVICE_1)) {
                                SparseArray<byte[]> manufacturerData = result.getScanRecord().getManufacturerSpecificData();
                                String idTailHex = "";
                                // Each manufacturer-data entry is turned into hex. Entries shorter
                                // than 18 hex chars (9 bytes) are skipped. The 16 hex chars that
                                // end 2 chars before the end are kept, which is bytes len-9 to
                                // len-2. For example, a 10-byte entry gives 20 hex chars and
                                // substring(2, 18), which is bytes 1 to 8. If several entries
                                // qualify, the last one wins.
                                for (int i = 0; i < manufacturerData.size(); i++) {
                                    byte[] bytes = manufacturerData.get(manufacturerData.keyAt(i));
                                    if (bytes == null) continue;
                                    String manufacturerDataHex = bytesToHex(bytes);
                                    if (manufacturerDataHex.length() < 18) continue;
                                    idTailHex = manufacturerDataHex.substring(manufacturerDataHex.length() - 18, manufacturerDataHex.length() - 2);
                                }
                                if (!TextUtils.isEmpty(searchLinkValue)) {
                                    // Connects when searchLinkValue contains the extracted hex. If
                                    // no entry was long enough, idTailHex stays empty and
                                    // no connection is made.
                                    if (!TextUtils.isEmpty(idTailHex) && searchLinkValue.contains(idTailHex) && !isOperation) {
                                        connectBlt(bluetoothAdapter.getRemoteDevice(result.getDevice().toString()));
                                    }
                                } else {
                                    // With no link value, the first SERVICE_1 device seen is
                                    // connected.
                                    if (!isOperation) {
                                        connectBlt(bluetoothAdapter.getRemoteDevice(result.getDevice().toString()));
                                    }
                                }
                            }
                        } else {
                            // Case-insensitive match between the target and the device's
                            // toString(), the same string handed to getRemoteDevice.
                            String mac = result.getDevice().toString();
                            if (deviceIdOrMac.equalsIgnoreCase(mac) && !isOperation) {
                                connectBlt(bluetoothAdapter.getRemoteDevice(mac));
                            }
                        }
                    } else {
                        String mac = result.getDevice().toString();
                        // With colons removed, the target may be given as "AA:BB:CC:DD:EE:FF" or
                        // "AABBCCDDEEFF" for these lock types.
                        String macNot = mac.replace(":", "");
                        // Lock types outside 0, 1, 2, 3, 4, 5, 6, 8 and 10 match no device in
                        // connect mode, so they only end through the timeout.
                        if (BlueToothUtils.lockType == 2 || BlueToothUtils.lockType == 3 || BlueToothUtils.lockType == 4 || BlueToothUtils.lockType == 6 || BlueToothUtils.lockType == 10) {
                            if (deviceIdOrMac.equalsIgnoreCase(mac) || deviceIdOrMac.equalsIgnoreCase(macNot)) {
                                if (!isOperation) {
                                    connectBlt(bluetoothAdapter.getRemoteDevice(result.getDevice().toString()));
                                }
                            }
                        } else if (BlueToothUtils.lockType == 8) {
                            if (deviceIdOrMac.equals(result.getDevice().getName())) {
                                if (!isOperation) {
                                    connectBlt(bluetoothAdapter.getRemoteDevice(result.getDevice().toString()));
                                }
                            }
                        }
                    }
                }
            } else {// search
                // When the window closes, searchLockType goes back to 0, and the end of the search
                // is reported through connectFail with a completion message, not as a failure.
                if (System.currentTimeMillis() - startTime >= 10000L) {
                    searchLockType = 0;
                    stopScanDevice();
                    if (onBlueToothInterface != null) {
                        onBlueToothInterface.connectFail("搜索完成");
                    }
                } else {
                    String deviceName = result.getDevice().getName();
                    if (deviceName == null || result.getScanRecord() == null) return;
                    // Only the first advertised service UUID is checked. A searchLockType above 4
                    // reports none of the devices that advertise services.
                    List<ParcelUuid> parcelUuids = result.getScanRecord().getServiceUuids();
                    if (parcelUuids != null && parcelUuids.size() > 0) {
                        UUID uuid = parcelUuids.get(0).getUuid();
                        if (searchLockType == 0) {
                            //广播任一已知服务的设备
                            if (uuid.equals(UUID_SERVICE_1) || uuid.equals(UUID_SERVICE_2) || uuid.equals(UUID_SERVICE_3) || uuid.equals(UUID_SERVICE_4)) {
                                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(result.getDevice().toString());
                                if (bluetoothDevice != null) {
                                    if (onBlueToothInterface != null) {
                                        onBlueToothInterface.addScanDevice(bluetoothDevice, result.getRssi(), uuid.toString());
                                    }
                                }
                            }
                        } else if (searchLockType == 1) {
                            if (uuid.equals(UUID_SERVICE_1)) {
                                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(result.getDevice().toString());
                                if (bluetoothDevice != null) {
                                    if (onBlueToothInterface != null) {
                                        onBlueToothInterface.addScanDevice(bluetoothDevice, result.getRssi(), uuid.toString());
                                    }
                                }
                            }
                        } else if (searchLockType == 2 || searchLockType == 3) {
                            if (uuid.equals(UUID_SERVICE_2)) {
                                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(result.getDevice().toString());
                                if (bluetoothDevice != null) {
                                    if (onBlueToothInterface != null) {
                                        onBlueToothInterface.addScanDevice(bluetoothDevice, result.getRssi(), uuid.toString());
                                    }
                                }
                            }
                        } else if (searchLockType == 4) {
                            if (uuid.equals(UUID_SERVICE_3) || uuid.equals(UUID_SERVICE_4)) {
                                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(result.getDevice().toString());
                                if (bluetoothDevice != null) {
                                    if (onBlueToothInterface != null) {
                                        onBlueToothInterface.addScanDevice(bluetoothDevice, result.getRssi(), uuid.toString());
                                    }
                                }
                            }
                        }
                    } else {
                        //无广播服务时，名称为15位数字的设备
                        if (deviceName.length() == 15) {
                            // Walks the name from its last char backward and returns at the first
                            // non-digit. This branch runs for every searchLockType, and it reports
                            // the device with an empty uuid string.
                            for (int i = deviceName.length(); --i >= 0; ) {
                                int num = deviceName.charAt(i);
                                if (!Character.isDigit(num)) {
                                    return;
                                }
                            }
                            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(result.getDevice().toString());
                            if (bluetoothDevice != null) {
                                if (onBlueToothInterface != null) {
                                    onBlueToothInterface.addScanDevice(bluetoothDevice, result.getRssi(), "");
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 连接蓝牙，并记录设备的 mac 与名称
     */
    public synchronized void connectBlt(BluetoothDevice device) {
        // Resets the packet size to 20 and persists it, because onCharacteristicChanged may have
        // raised it to 200 on an earlier link.
        setPacketSize(20);  //数据包大小复原

        // The new address becomes the write-flag key and starts as ready.
        localMac = device.getAddress();
        writeReadyByMac.put(localMac, true);

        // Setting every flag to true releases any writeData job still waiting from the previous
        // link.
        for (Map.Entry<String, Boolean> entry : BlueToothUtils.writeReadyByMac.entrySet()) {
            entry.setValue(true);
        }

        // The scan stops first so that later results cannot call connectBlt again. The old gatt is
        // closed here without nulling it, because the field is replaced below.
        stopScanDevice();
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        // Search parameters are cleared, so the next scan uses no target or link value unless the
        // caller sets them again.
        searchLinkValue = "";
        deviceIdOrMac = "";
        frameBuffer = "";
        searchType = 0;

        // Records the address and name on the BlueToothSingleUtil instance.
        BlueToothSingleUtil blueToothSingleUtil = BlueToothSingleUtil.getInstance();
        blueToothSingleUtil.mac = device.getAddress();
        blueToothSingleUtil.deviceName = device.getName();

        // Persists the address and the current lockType in SPUtil under "blue_tooth_mac" and
        // "blue_tooth_type".
        SPUtil.getSpUtil().saveValue(device.getAddress(), "blue_tooth_mac");
        SPUtil.getSpUtil().saveValue(lockType, "blue_tooth_type");
        // autoConnect is false, which requests a direct connection. On M and later the LE
        // transport is forced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = device.connectGatt(LockApplication.getInstance(), false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = device.connectGatt(LockApplication.getInstance(), false, bluetoothGattCallback);
        }
        // Blocks scan-triggered connects until startScanDevice clears the flag.
        isOperation = true;
    }

    /**
     * 断开连接
     * 关闭并释放 bluetoothGatt
     */
    public synchronized void closeGattLink() {
        // Flags are released before closing. Setting bluetoothGatt to null also ends the wait
        // loops in writeData, which break on a null gatt.
        for (Map.Entry<String, Boolean> entry : BlueToothUtils.writeReadyByMac.entrySet()) {
            entry.setValue(true);
        }
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * 蓝牙连接状态的回调
     */
    public BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        // The status code is ignored and only newState counts. On connect, service discovery runs
        // on the stored bluetoothGatt. On disconnect, the link is closed, BlueToothCloseEvent is
        // posted and connectFail is reported.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                bluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closeGattLink();
                EventBus.getDefault().post(new BlueToothCloseEvent());
                if (onBlueToothInterface != null) {
                    onBlueToothInterface.connectFail("断开连接");
                }
            }
        }

        // Runs only on GATT_SUCCESS, and the selection is posted to the main thread. The first
        // pass needs properties exactly equal to WRITE|WRITE_NO_RESPONSE (0x08|0x04 = 0x0C) and
        // exactly NOTIFY (0x10). A characteristic with extra bits, such as 0x0E with READ added,
        // does not qualify.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UUID readUUID = null;
                        UUID writeUUID = null;
                        List<BluetoothGattService> list = gatt.getServices();
                        for (BluetoothGattService bluetoothGattService : list) {
                            if (bluetoothGattService.getCharacteristics() == null) continue;
                            readUUID = null;
                            writeUUID = null;
                            for (BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
                                if (characteristic.getProperties() == (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) {
                                    writeUUID = characteristic.getUuid();
                                }
                                if (characteristic.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                                    readUUID = characteristic.getUuid();
                                }
                                // Both UUIDs are cleared per service, so setup runs only when one
                                // service has both a write and a notify characteristic.
                                if (readUUID != null && writeUUID != null) {
                                    displayGattServices(gatt, bluetoothGattService.getUuid(), readUUID, writeUUID);
                                    return;
                                }
                            }
                        }

                        // Fallback when no service qualified: the first listed service that is
                        // SERVICE_1, 2 or 4 gets its fixed UUID pair. If none is found,
                        // connectSuccess is never reported.
                        for (BluetoothGattService bluetoothGattService : list) {
                            UUID gattUUID = bluetoothGattService.getUuid();
                            if (gattUUID.equals(UUID_SERVICE_1) || gattUUID.equals(UUID_SERVICE_2) || gattUUID.equals(UUID_SERVICE_4)) {
                                if (gattUUID.equals(UUID_SERVICE_1)) {
                                    displayGattServices(gatt, UUID_SERVICE_1, UUID_READ_1, UUID_WRITE_1);
                                } else if (gattUUID.equals(UUID_SERVICE_2)) {
                                    displayGattServices(gatt, UUID_SERVICE_2, UUID_READ_2, UUID_WRITE_2);
                                } else {
                                    displayGattServices(gatt, UUID_SERVICE_4, UUID_READ_3, UUID_WRITE_3);
                                }
                                break;
                            }
                        }
                    }
                });
            }
        }

        // The write flag returns to true whatever the status, so a failed write still lets the
        // next packet go. Only successful writes are logged.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("蓝牙Write", ",value=" + bytesToHex(characteristic.getValue()));
            }
            writeReadyByMac.put(localMac, true);
        }

        // For lock types 0, 1, 5 and 8, notification hex is joined into frames bounded by "55aa"
        // and "aa55". Other types receive each notification's raw bytes at once.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] value = characteristic.getValue();
            Log.d("蓝牙Changed", ",value=" + bytesToHex(characteristic.getValue()));

            if (lockType == 0 || lockType == 1 || lockType == 5 || lockType == 8) {
                String startStr = bytesToHex(value);
                // A notification longer than 20 bytes (more than 40 hex chars) raises the outgoing
                // packet size to 200 and persists it. It stays at 200 until connectBlt resets it
                // to 20.
                if (startStr.length() > 40 && packetSize != 200) {
                    setPacketSize(200);
                }
                //55aa0020101a600000000000000000000000001f00000000aa55
                if (startStr.startsWith("55aa") && startStr.endsWith("aa55")) {//完整包
                    // A chunk that starts with "55aa" replaces the buffer and discards any
                    // unfinished frame. Any other chunk is appended. For example, "55aa0102" then
                    // "0304aa55" gives "55aa01020304aa55", which is delivered.
                    frameBuffer = startStr;
                } else if (startStr.startsWith("55aa")) {//分包
                    frameBuffer = startStr;
                } else {//并包
                    frameBuffer = frameBuffer + startStr;
                }
                // The frame is passed on only once the accumulated hex has both markers. frameBuffer
                // is kept when no listener is set, so later chunks keep appending to it.
                if (frameBuffer.startsWith("55aa") && frameBuffer.endsWith("aa55")) {
                    if (onBlueToothInterface != null) {
                        // The hex is turned back into bytes, and the buffer is cleared only after
                        // delivery.
                        onBlueToothInterface.blueToothValue(hexStringToBytes(frameBuffer), lockType);
                        frameBuffer = "";
                    }
                }
            } else {
                if (onBlueToothInterface != null) {
                    onBlueToothInterface.blueToothValue(value, lockType);
                }
            }
        }
    };

    /**
     * 连接gatt成功后，需要指定 write 和 read 对应的UUID
     */
    public synchronized void displayGattServices(BluetoothGatt gatt, UUID serviceUUID, UUID readUUID, UUID writeUUID) {
        // Returns silently, with no callback, if the service or the notify characteristic is
        // missing on the gatt.
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service == null) return;
        BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(readUUID);
        if (notifyCharacteristic == null) return;
        // Enables local notification delivery and then writes the client configuration descriptor.
        // If the characteristic has no such descriptor, a new descriptor object is built with that
        // UUID.
        bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
        BluetoothGattDescriptor clientConfig = notifyCharacteristic.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
        if (clientConfig == null) {
            clientConfig = new BluetoothGattDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattCharacteristic.PERMISSION_WRITE);
        }
        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bluetoothGatt.writeDescriptor(clientConfig);
        // connectSuccess is reported once the write characteristic exists, without waiting for the
        // descriptor write to finish.
        writeCharacteristic = service.getCharacteristic(writeUUID);
        if (notifyCharacteristic != null && writeCharacteristic != null) {
            if (onBlueToothInterface != null) {
                onBlueToothInterface.connectSuccess(lockType);
            }
        }
    }

    /**
     * 写入数据  按照 packetSize 大小进行分包发送
     */
    public synchronized void writeData(final byte[] data) {
        // A null payload is treated as a request to disconnect instead of a write.
        if (data == null) {
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
            }
            return;
        }
        // Without a gatt the payload is dropped and no callback fires.
        if (bluetoothGatt == null) return;
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Payloads longer than packetSize are split. For example, 45 bytes with packetSize
                // 20 give 3 packets of 20, 20 and 5 bytes.
                if (data.length > packetSize) {
                    // packageCount is the ceiling of length / packetSize. For example, 45/20 gives
                    // 2 plus 1 for the remainder, so 3. 40/20 gives exactly 2.
                    int packageCount = 0;
                    if (data.length % packetSize != 0) {
                        packageCount = data.length / packetSize + 1;
                    } else {
                        packageCount = data.length / packetSize;
                    }
                    for (int i = 0; i < packageCount; i++) {
                        // A device missing from writeReadyByMac means no connectBlt has registered it, so
                        // the link is closed instead of writing.
                        if (!writeReadyByMac.containsKey(localMac)) {
                            closeGattLink();
                            return;
                        }
                        // Waits until onCharacteristicWrite marks the device ready, and stops
                        // waiting if the gatt is closed in the meantime.
                        while (writeReadyByMac.get(localMac) == false) {
                            if (bluetoothGatt == null) {
                                break;
                            }
                        }
                        // Marked busy before writing, so the next packet waits for this packet's
                        // write callback.
                        writeReadyByMac.put(localMac, false);
                        byte[] writeByte;
                        // The last packet carries only the remainder, data.length - packetSize * i
                        // bytes.
                        if (i == packageCount - 1) {
                            writeByte = new byte[data.length - packetSize * i];
                            System.arraycopy(data, packetSize * i, writeByte, 0, data.length - packetSize * i);
                        } else {
                            writeByte = new byte[packetSize];
                            System.arraycopy(data, packetSize * i, writeByte, 0, packetSize);
                        }
                        if (bluetoothGatt != null && writeCharacteristic != null) {
                            writeCharacteristic.setValue(writeByte);
                            bluetoothGatt.writeCharacteristic(writeCharacteristic);
                        }
                    }
                } else {
                    // A payload of at most packetSize bytes is sent as a single write.
                    if (!writeReadyByMac.containsKey(localMac)) {
                        closeGattLink();
                        return;
                    }
                    while (writeReadyByMac.get(localMac) == false) {
                        if (bluetoothGatt == null) {
                            break;
                        }
                    }
                    writeReadyByMac.put(localMac, false);
                    writeCharacteristic.setValue(data);
                    // The no-response write type is set on the shared characteristic object, so
                    // later chunked writes through it keep this type.
                    writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    if (bluetoothGatt != null) {
                        bluetoothGatt.writeCharacteristic(writeCharacteristic);
                    }
                }
            }
        });
    }

    /**
     * Only one listener is held. A new one replaces the old one for every callback.
     */
    public void setOnBlueToothInterface(onBlueToothInterface onBlueToothInterface) {
        this.onBlueToothInterface = onBlueToothInterface;
    }

    /**
     * connectFail carries real failures, disconnects and the end-of-search message alike.
     * addScanDevice passes an empty uuid for name-only matches.
     */
    public interface onBlueToothInterface {
        void addScanDevice(BluetoothDevice bluetoothDevice, int rssi, String uuid);

        void connectSuccess(int lockType);

        void connectFail(String message);

        void blueToothValue(byte[] value, int lockType);
    }

    /**
     * Writes the static field shared by the whole class. It must be set before startScanDevice for
     * connect mode to be chosen.
     */
    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    /**
     * Read only in search mode. The window timeout resets it to 0.
     */
    public void setSearchLockType(int searchLockType) {
        this.searchLockType = searchLockType;
    }

    /**
     * 0 selects connect mode when lockType is set. Any other value selects search mode. connectBlt
     * resets it to 0.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * Cleared by connectBlt after each connection.
     */
    public void setLinkValue(String searchLinkValue) {
        this.searchLinkValue = searchLinkValue;
    }

    /**
     * Cleared by connectBlt after each connection.
     */
    public void setLockSearchPara(String deviceIdOrMac) {
        this.deviceIdOrMac = deviceIdOrMac;
    }

    /**
     * Persisted under "IsPackage" on every call, including the reset to 20 in connectBlt.
     */
    public void setPacketSize(int packetSize) {
        SPUtil.getSpUtil().saveValue(packetSize, "IsPackage");
        this.packetSize = packetSize;
    }

    /**
     * 收到的数据转16进制
     */
    public static String bytesToHex(byte[] src) {
        // Lowercase, two chars per byte with zero padding. For example, {0x0A, (byte) 0xFF} gives
        // "0aff". A null array throws NullPointerException from the for-each.
        StringBuilder stringBuilder = new StringBuilder("");
        for (byte b : src) {
            String hv = Integer.toHexString(b & 0xFF);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Convert hex string to byte[]
     *
     * @param hexString the hex string
     * @return byte[]
     */
    public byte[] hexStringToBytes(String hexString) {
        // Null or "" gives null. Uppercasing lets the lowercase output of bytesToHex decode. An
        // odd length drops the last char. For example, "55aa" gives {0x55, (byte) 0xAA}.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    public byte charToByte(char c) {
        // Position in the uppercase digit string, 0 to 15. Any other char, lowercase included,
        // gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 字符串转换为16进制表示的字符串
     */
    public static String strTo16(String str) {
        // Appends each char code in hex without padding, so codes below 0x10 give one digit. For
        // example, "A1" gives "4131".
        String strReturn = "";
        for (int i = 0; i < str.length(); i++) {
            strReturn += Integer.toHexString((int) str.charAt(i));
        }
        return strReturn;
    }

}
