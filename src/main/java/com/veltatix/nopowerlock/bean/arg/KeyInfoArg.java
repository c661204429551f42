/*
 * Bundles a key's token version, device ID, and software and hardware versions, all set by the one
 * constructor.
 */
package com.veltatix.nopowerlock.bean.arg;

import lombok.Data;

@Data
public class KeyInfoArg {
    private String consult;//令牌版本
    private String deviceId;//设备ID
    private String software;//软件版本
    private String hardware;//硬件版本

    public KeyInfoArg(String consult, String deviceId, String software, String hardware) {
        this.consult = consult;
        this.deviceId = deviceId;
        this.software = software;
        this.hardware = hardware;
    }
}
