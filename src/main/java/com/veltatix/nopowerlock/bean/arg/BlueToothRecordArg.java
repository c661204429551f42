/*
 * Carries one Bluetooth lock record in one of two shapes, picked by which constructor is called;
 * fields that constructor skips stay null, or 0 for the two ints.
 */
package com.veltatix.nopowerlock.bean.arg;

import lombok.Data;

@Data
public class BlueToothRecordArg {
    private String isOk;//是否成功
    private String time;//时间
    private String lockState;//锁状态
    private String lockId;//锁ID
    private String keyId;//钥匙ID
    private String userId;//用户ID
    private int openLockStatus;//开锁方式状态
    private int openLockType;//蓝牙方式状态

    public BlueToothRecordArg(String isOk, String time, String lockState, String lockId, String keyId, String userId) {
        this.isOk = isOk;
        this.time = time;
        this.lockState = lockState;
        this.lockId = lockId;
        this.keyId = keyId;
        this.userId = userId;
    }

    /**
     * Unlike the first constructor, leaves isOk, lockState and userId null and fills the two int
     * status fields instead.
     */
    public BlueToothRecordArg(String time, int openLockStatus, int openLockType, String lockId, String keyId) {
        this.time = time;
        this.openLockStatus = openLockStatus;
        this.openLockType = openLockType;
        this.lockId = lockId;
        this.keyId = keyId;
    }
}
