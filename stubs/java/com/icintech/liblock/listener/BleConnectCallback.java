// Stand-in for the icintech lock SDK's connect callback.
package com.icintech.liblock.listener;

import android.bluetooth.BluetoothGatt;

import com.icintech.fastble.data.BleDevice;
import com.icintech.fastble.exception.BleException;

public abstract class BleConnectCallback {
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
