/*
 * Carries one success flag, with equality and hash code derived from it by @Data.
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

@Data
public class BlueToothResetNameEvent {

    private boolean isSuccess;

    public BlueToothResetNameEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
