/*
 * Holds one success flag, read through the Lombok getter isSuccess().
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

@Data
public class BlueToothEleUpgradeEvent {

    private boolean isSuccess;

    public BlueToothEleUpgradeEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
