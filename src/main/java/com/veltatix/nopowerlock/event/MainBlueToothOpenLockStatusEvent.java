/*
 * Carries a boolean lock state and an int lock type, both required by the only constructor; Lombok
 * names the flag's getter isLockStatus().
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

@Data
public class MainBlueToothOpenLockStatusEvent {

    private boolean lockStatus;

    private int lockType;

    public MainBlueToothOpenLockStatusEvent(boolean lockStatus,int lockType){
        this.lockStatus=lockStatus;
        this.lockType=lockType;
    }
}
