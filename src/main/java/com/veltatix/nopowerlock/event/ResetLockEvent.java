/*
 * Carries the result of a lock reset, a success-or-failure flag and an integer lock type, as a
 * mutable value object whose accessors Lombok generates.
 */
package com.veltatix.nopowerlock.event;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class ResetLockEvent {

    //成功或失败
    private boolean lockStatus;

    //锁类型
    private int lockType;

    public ResetLockEvent(boolean lockStatus, int lockType) {
        this.lockStatus = lockStatus;
        this.lockType = lockType;
    }

}
