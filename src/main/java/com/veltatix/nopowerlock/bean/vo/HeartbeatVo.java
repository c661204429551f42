/*
 * Holds what a heartbeat yields: a readiness flag, a lock status code and battery text.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

/**
 * For the boolean field isReady, Lombok names the accessors isReady() and setReady().
 */
@Data
public class HeartbeatVo {
    //是否判断准备就绪
    private boolean isReady;
    //心跳中锁具的状态
    private int lockStatus;
    //电量信息
    private String ele;

    public HeartbeatVo(boolean isReady, int lockStatus, String ele) {
        this.isReady = isReady;
        this.lockStatus = lockStatus;
        this.ele = ele;
    }
}
