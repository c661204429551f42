// Stand-in for the icintech BLE SDK's (FastBle-style) scan callback.
package com.icintech.fastble.callback;

import com.icintech.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
