/*
 * Reports a single success flag; the only constructor requires it, so no no-argument instance can
 * be made.
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

/**
 * 发放密钥
 **/
@Data
public class BlueToothLssueKeyEvent {

    private boolean isSuccess;

    public BlueToothLssueKeyEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
