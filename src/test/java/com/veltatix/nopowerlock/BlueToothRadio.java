package com.veltatix.nopowerlock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.compat.Compatibility;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import devicestub.BleDevice;

/**
 * The air between the app and the device stand-ins (stubs/java/devicestub), through Robolectric's Bluetooth
 * shadows: the adapter is on, devices in range answer the app's LE scans, and a GATT connection to one of them
 * carries the app's writes to it and its frames back to the app's BluetoothGattCallback as notifications (on the
 * main looper, as a phone's Bluetooth stack would deliver them one at a time).
 */
final class BlueToothRadio {

    private static final long TO_STRING_REDACTED = 265103382L;
    /**
     * The descriptor whose write, in onDescriptorWrite below, starts the device sending frames.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * All device traffic is posted here, so the app gets it on the main looper, one item at a
     * time, in post order.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BleDevice> inRange = new ArrayList<>();
    /**
     * Insertion order, so publish() lists devices in the order they connected.
     */
    private final Map<BleDevice, BluetoothGatt> links = new LinkedHashMap<>();
    /**
     * A silent device stays in inRange with its interceptor, so a connectGatt to it still
     * connects; it only stops answering scans.
     */
    private final Set<BleDevice> silent = new HashSet<>();

    BlueToothRadio() {
        shadowOf(adapter).setEnabled(true);
        // BluetoothDevice.toString() is the address for apps targeting SDK < 34, as this one does (29), and the
        // app's scan code relies on it; Robolectric doesn't gate that change by target, so set the platform's own
        // override for it.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(TO_STRING_REDACTED)));
    }

    /** Ends the radio's override (after each test). */
    static void close() {
        try {
            Compatibility.clearOverrides();
        } catch (RuntimeException e) {
            // none set
        }
    }

    /** Brings a device into range. */
    <T extends BleDevice> T add(T device) {
        inRange.add(device);
        BluetoothDevice remote = adapter.getRemoteDevice(device.mac);
        shadowOf(remote).setName(device.name);
        // Posted, not run inline: the app's connectGatt returns its gatt before any callback
        // arrives.
        shadowOf(remote).setGattConnectionInterceptor(gatt -> main.post(() -> connect(device, gatt)));
        return device;
    }

    /** Takes a device out of range (it no longer answers scans). */
    void remove(BleDevice device) {
        silent.add(device);
    }

    /** Every device in range answers the scans the app is running. */
    void advertise() {
        refresh();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        // A copy, so the loop is unaffected if inRange changes during a callback.
        for (BleDevice device : new ArrayList<>(inRange)) {
            if (silent.contains(device)) {
                continue;
            }
            for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                // Called directly, not posted: every registered callback gets every device before
                // advertise() returns.
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(device));
            }
        }
    }

    boolean scanning() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        return scanner != null && !shadowOf(scanner).getScanCallbacks().isEmpty();
    }

    boolean connected(BleDevice device) {
        refresh();
        return links.containsKey(device);
    }

    private ScanResult scanResult(BleDevice device) {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        // Advertising data is a run of structures, each a length byte counting type byte plus
        // data, then the type byte, then the data.
        ad.writeBytes(new byte[]{2, 0x01, 0x06});
        if (device.advertised != null) {
            ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            // The UUID goes least significant byte first: low 64 bits, then high, each little
            // endian.
            uuid.putLong(device.advertised.getLeastSignificantBits()).putLong(device.advertised.getMostSignificantBits());
            // 17 = 1 type byte + 16 UUID bytes.
            ad.write(17);
            ad.write(0x07);
            ad.writeBytes(uuid.array());
        }
        byte[] name = device.name.getBytes(StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes plus the type byte: a 6-byte name gives 7. A null name
        // throws.
        ad.write(name.length + 1);
        ad.write(0x09);
        ad.writeBytes(name);
        byte[] data = device.manufacturerData();
        if (data != null) {
            // Counts the type byte and the two prefix bytes: 4 data bytes give 7.
            ad.write(data.length + 3);
            ad.write(0xFF);
            ad.writeBytes(new byte[]{0x59, 0x00});
            ad.writeBytes(data);
        }
        return new ScanResult(adapter.getRemoteDevice(device.mac), ScanRecord.parseFromBytes(ad.toByteArray()), -50, System.nanoTime());
    }

    /** The app called connectGatt: the device offers its service, connects, and joins its frames to the app. */
    private void connect(BleDevice device, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(device.service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(device.writeUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(device.notifyUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        // The app's callback is wrapped; every event still reaches it, with the radio's
        // bookkeeping before or after.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Dropped before the app hears of it, so connected() is already false inside
                    // the app's handler.
                    drop(device);
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
                // Only a write to the notify characteristic's descriptor starts frames, and only
                // after the app's own handler has run.
                if (descriptor.getCharacteristic() == notify) {
                    device.connected(frame -> main.post(() -> {
                        // A frame is dropped if this gatt was replaced by a newer connection or
                        // closed before the post ran.
                        if (links.get(device) == g && !shadowOf(g).isClosed()) {
                            // Set first, so the app reading the characteristic's value also sees
                            // the frame.
                            notify.setValue(frame);
                            app.onCharacteristicChanged(g, notify, frame);
                        }
                    }));
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                // Read before the app's handler, which may put a new value in the characteristic.
                byte[] packet = characteristic.getValue();
                app.onCharacteristicWrite(g, characteristic, status);
                device.written(packet);
            }
        });
        // A second connection to a linked device replaces the old link, and the device is told of
        // the loss first.
        BluetoothGatt old = links.put(device, gatt);
        if (old != null) {
            device.disconnected();
        }
        // Published before the connection event, so the app's handler already finds the device in
        // BluetoothManager.
        publish();
        shadow.notifyConnection(device.mac);
    }

    /** Devices whose GATT the app closed are no longer connected. */
    private void refresh() {
        for (Map.Entry<BleDevice, BluetoothGatt> e : new ArrayList<>(links.entrySet())) {
            // Closing raises no callback, so closed links are found by polling here.
            if (shadowOf(e.getValue()).isClosed()) {
                drop(e.getKey());
            }
        }
    }

    private void drop(BleDevice device) {
        // Only the first drop of a link informs the device and republishes.
        if (links.remove(device) != null) {
            device.disconnected();
            publish();
        }
    }

    /** The connected devices, as BluetoothManager reports them (GATT and GATT server). */
    private void publish() {
        // The shadow's connected-device lists are cleared and rebuilt from links each time.
        ShadowBluetoothManager.reset();
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        for (BleDevice device : links.keySet()) {
            BluetoothDevice remote = adapter.getRemoteDevice(device.mac);
            shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, remote);
            shadowOf(manager).addDevice(BluetoothProfile.GATT_SERVER, BluetoothProfile.STATE_CONNECTED, remote);
        }
    }
}
