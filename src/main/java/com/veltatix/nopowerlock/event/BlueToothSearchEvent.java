/*
 * Bundles a scanned BluetoothDevice with its signal strength (rssi) and a UUID string; the only
 * constructor sets all three, and @Data compares all three for equality.
 */
package com.veltatix.nopowerlock.event;

import android.bluetooth.BluetoothDevice;

import lombok.Data;

/**
 * 搜索
 **/
@Data
public class BlueToothSearchEvent {

        private BluetoothDevice device;

        private int rssi;

        private String uuid;

        public BlueToothSearchEvent(BluetoothDevice device,int rssi,String uuid){
            this.device = device;
            this.rssi=rssi;
            this.uuid = uuid;
        }


}
