/*
 * Carries a single success flag; Lombok names its accessors isSuccess() and setSuccess().
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

/**
 * 电池低电压
 **/
@Data
public class BlueToothEleLoseEvent {

    private boolean isSuccess;

    public BlueToothEleLoseEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
