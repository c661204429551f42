// Stand-in for the icintech BLE lock SDK's entry point (a device SDK, not rebuilt). It answers through
// Android's own Bluetooth: the adapter's state, the LE scanner's results and BluetoothDevice.connectGatt.
// The vendor's command protocol is not in it: this stand-in writes each request to the lock's write characteristic
// in its own encoding (JSON of the request's fields and "command", its class's name), and the lock (devicestub.ZgLock)
// notifies its answer as JSON: "code" (0 done) and, for an added super admin "authKey", for an added user "authCode".
package com.icintech.liblock;

import android.annotation.SuppressLint;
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
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.icintech.fastble.callback.BleScanCallback;
import com.icintech.fastble.data.BleDevice;
import com.icintech.fastble.exception.BleException;
import com.icintech.liblock.listener.BleConnectCallback;
import com.icintech.liblock.request.AbsRequest;
import com.icintech.liblock.request.AddUserRequest;
import com.icintech.liblock.response.AbsResponse;
import com.icintech.liblock.response.AddUserResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@SuppressLint("MissingPermission")
public class ICINLock {
    public static final Companion Companion = new Companion();

    /** send: no lock is connected. */
    public static final int ERR_NOT_CONNECTED = 1;

    /** The lock's GATT service: commands are written to WRITE, answers come as notifications of NOTIFY. */
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final long SCAN_TIME_MS = 10_000;
    static final long CONNECT_TIMEOUT_MS = 10_000;

    private static ICINLock instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BleDevice connectedDevice;
    private BleConnectCallback connectCallback;
    private BluetoothGattCharacteristic writer;
    private AbsRequest pendingRequest;
    private ResponseCallback pendingCallback;

    /** The void-bodied form of a send callback. */
    public interface ResponseCallback {
        void onResponse(int code, AbsResponse response);
    }

    public static final class Companion {
        private Companion() {
        }

        public synchronized ICINLock getInstance() {
            if (instance == null) {
                instance = new ICINLock();
            }
            return instance;
        }
    }

    private ICINLock() {
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            try {
                adapter.enable();
            } catch (SecurityException ignored) {
            }
        }
    }

    /** Scans for SCAN_TIME_MS, reporting each result, then the distinct devices found (none when it cannot scan). */
    public void scanDevices(final BleScanCallback callback) {
        BluetoothLeScanner scanner = isBluetoothEnable() ? adapter().getBluetoothLeScanner() : null;
        final Map<String, BleDevice> found = new LinkedHashMap<>();
        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                if (name == null) {
                    try {
                        name = device.getName();
                    } catch (SecurityException ignored) {
                    }
                }
                BleDevice bleDevice = new BleDevice(name, device.getAddress(), result.getRssi());
                found.put(bleDevice.getMac(), bleDevice);
                callback.onScanning(bleDevice);
            }
        };
        boolean started = false;
        if (scanner != null) {
            try {
                scanner.startScan(scanCallback);
                started = true;
            } catch (SecurityException | IllegalStateException ignored) {
            }
        }
        callback.onScanStarted(started);
        if (!started) {
            callback.onScanFinished(new ArrayList<BleDevice>());
            return;
        }
        final BluetoothLeScanner startedScanner = scanner;
        handler.postDelayed(() -> {
            try {
                startedScanner.stopScan(scanCallback);
            } catch (SecurityException | IllegalStateException ignored) {
            }
            callback.onScanFinished(new ArrayList<>(found.values()));
        }, SCAN_TIME_MS);
    }

    /**
     * Connects over GATT and turns on the lock's notifications; reports success, failure (Bluetooth off, bad address,
     * GATT error, no lock service, timeout) or a later drop.
     */
    public void connect(String mac, final BleConnectCallback callback) {
        disconnectAll();
        connectCallback = callback;
        final BleDevice bleDevice = new BleDevice(null, mac, 0);
        if (!isBluetoothEnable()) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_BLUETOOTH_OFF, "Bluetooth is off"));
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_INVALID_MAC, "invalid address " + mac));
            return;
        }
        final boolean[] connected = {false};
        final BluetoothGatt[] opened = new BluetoothGatt[1];
        final Runnable timeout = () -> {
            if (!connected[0] && opened[0] != null) {
                opened[0].close();
                if (gatt == opened[0]) {
                    gatt = null;
                }
                callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_TIMEOUT, "connect timeout"));
            }
        };
        BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
                handler.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!g.discoverServices()) {
                            fail(g, "discoverServices failed");
                        }
                    } else if (connected[0]) {
                        connected[0] = false;
                        connectedDevice = null;
                        g.close();
                        if (gatt == g) {
                            gatt = null;
                        }
                        if (connectCallback == callback) {
                            callback.onDisConnected(false, bleDevice, g, status);
                        }
                    } else {
                        fail(g, "gatt status " + status);
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt g, int status) {
                handler.post(() -> {
                    BluetoothGattService service = g.getService(SERVICE);
                    BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY);
                    BluetoothGattDescriptor config = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG);
                    if (config == null || service.getCharacteristic(WRITE) == null) {
                        fail(g, "no lock service");
                        return;
                    }
                    g.setCharacteristicNotification(notify, true);
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (!g.writeDescriptor(config)) {
                        fail(g, "writeDescriptor failed");
                    }
                });
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
                handler.post(() -> {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        fail(g, "gatt status " + status);
                        return;
                    }
                    handler.removeCallbacks(timeout);
                    connected[0] = true;
                    connectedDevice = bleDevice;
                    writer = g.getService(SERVICE).getCharacteristic(WRITE);
                    callback.onConnectSuccess(bleDevice, g, status);
                });
            }

            @Override
            public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                final byte[] value = characteristic.getValue();
                handler.post(() -> answered(g, value));
            }

            private void fail(BluetoothGatt g, String why) {
                handler.removeCallbacks(timeout);
                g.close();
                if (gatt == g) {
                    gatt = null;
                }
                callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_GATT, why));
            }
        };
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        try {
            // connectGatt does not use its Context argument, and the SDK is handed none.
            opened[0] = device.connectGatt(null, false, gattCallback);
        } catch (SecurityException e) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_GATT, e.getMessage()));
            return;
        }
        gatt = opened[0];
        handler.postDelayed(timeout, CONNECT_TIMEOUT_MS);
    }

    public void send(AbsRequest request, final Function2<? super Integer, ? super AbsResponse, Unit> callback) {
        send(request, (code, response) -> {
            callback.invoke(code, response);
        });
    }

    /** Writes the request to the connected lock; its answer comes on the main thread (ERR_NOT_CONNECTED without one). */
    public void send(AbsRequest request, final ResponseCallback callback) {
        boolean written = false;
        if (connectedDevice != null && gatt != null) {
            JsonObject command = new Gson().toJsonTree(request).getAsJsonObject();
            command.addProperty("command", request.getClass().getSimpleName());
            pendingRequest = request;
            pendingCallback = callback;
            writer.setValue(command.toString().getBytes(StandardCharsets.UTF_8));
            try {
                written = gatt.writeCharacteristic(writer);
            } catch (SecurityException ignored) {
            }
        }
        if (!written) {
            pendingCallback = null;
            handler.post(() -> callback.onResponse(ERR_NOT_CONNECTED, null));
        }
    }

    /** The lock's answer to the pending request. */
    private void answered(BluetoothGatt g, byte[] value) {
        ResponseCallback callback = pendingCallback;
        if (g != gatt || callback == null) {
            return;
        }
        pendingCallback = null;
        JsonObject answer = new Gson().fromJson(new String(value, StandardCharsets.UTF_8), JsonObject.class);
        AbsResponse response = pendingRequest instanceof AddUserRequest
                ? new AddUserResponse(string(answer.get("authKey")), string(answer.get("authCode"))) : null;
        callback.onResponse(answer.get("code").getAsInt(), response);
    }

    private static String string(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public void disconnectAll() {
        BluetoothGatt g = gatt;
        BleDevice device = connectedDevice;
        gatt = null;
        connectedDevice = null;
        writer = null;
        pendingCallback = null;
        if (g != null) {
            try {
                g.disconnect();
                g.close();
            } catch (SecurityException ignored) {
            }
            if (device != null && connectCallback != null) {
                connectCallback.onDisConnected(true, device, g, 0);
            }
        }
    }

    public void releaseCallback() {
        connectCallback = null;
    }
}
