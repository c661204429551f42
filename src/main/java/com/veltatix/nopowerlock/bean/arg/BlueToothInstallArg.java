/*
 * Carries a device ID, MAC and key number together; the constructor sets all three and Lombok adds
 * accessors.
 */
package com.veltatix.nopowerlock.bean.arg;

import lombok.Data;

@Data
public class BlueToothInstallArg {
    private String deviceId;//设备ID
    private String mac;//MAC
    private String keyCode;//钥匙号

    public BlueToothInstallArg(String deviceId, String mac, String keyCode) {
        this.deviceId = deviceId;
        this.mac = mac;
        this.keyCode = keyCode;
    }
}
