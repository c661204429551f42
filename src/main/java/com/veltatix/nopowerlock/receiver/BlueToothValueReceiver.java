/*
 * Turns Bluetooth adapter state broadcasts into EventBus events: the Integer 1 once the adapter is
 * on and 2 once it is off, while the turning-on, turning-off and unrecognised states are only
 * logged.
 */
package com.veltatix.nopowerlock.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙状态监听广播
 */
public class BlueToothValueReceiver extends BroadcastReceiver {

    /**
     * Fallback when the intent has no state extra; it matches none of the listed adapter states,
     * so such an intent lands in the default branch.
     */
    public static int DEFAULT_VALUE_BLUETOOTH = 1000;   //蓝牙默认状态

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            int blueValue = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, DEFAULT_VALUE_BLUETOOTH);
            switch (blueValue) {
                case BluetoothAdapter.STATE_OFF:
                    // Subscribers receive a boxed Integer and tell the states apart by value: 2
                    // here, 1 for on below.
                    EventBus.getDefault().post(2);
                    Log.d("蓝牙", "蓝牙已关闭");
                    break;
                case BluetoothAdapter.STATE_ON:
                    EventBus.getDefault().post(1);
                    Log.d("蓝牙", "蓝牙已打开");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.d("蓝牙", "正在打开蓝牙");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.d("蓝牙", "正在关闭蓝牙");
                    break;
                default:
                    Log.d("蓝牙", "未知状态");
                    break;
            }
        }
    }
}
