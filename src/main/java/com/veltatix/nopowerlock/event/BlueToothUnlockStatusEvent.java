/*
 * Pairs a boolean unlock state with an int lock type; Lombok exposes the flag through
 * isUnLockStatus() and setUnLockStatus().
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

/**
 * 门锁开关状态
 **/
@Data
public class BlueToothUnlockStatusEvent {

    private boolean unLockStatus;

    private int lockType;

    public BlueToothUnlockStatusEvent(boolean unLockStatus,int lockType){
        this.unLockStatus=unLockStatus;
        this.lockType=lockType;
    }
}
