/*
 * Pairs a direction with a result, optionally tied to a device ID; Lombok's @Data adds getters and
 * setters.
 */
package com.veltatix.nopowerlock.bean.arg;

import lombok.Data;

@Data
public class BlueToothSendWhereArg {
    private String direct;//方向
    private String result;//结果
    private String deviceId;//设备ID

    /**
     * Leaves deviceId null until it is set through its setter.
     */
    public BlueToothSendWhereArg(String direct, String result) {
        this.direct = direct;
        this.result = result;
    }

    public BlueToothSendWhereArg(String direct, String result, String deviceId) {
        this.direct = direct;
        this.result = result;
        this.deviceId = deviceId;
    }
}
