/*
 * Describes one lock placed on a map: its code, name, model, numeric type, status, protocol
 * version, owning space and department, battery level, MAC and device key. It implements
 * Serializable so it can travel whole, and Lombok's @Data supplies its accessors.
 */
package com.veltatix.nopowerlock.bean.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class MapLockInfo implements Serializable {
    /**
     * id
     */
    private String id;
    /**
     * 锁唯一编号
     */
    private String lockCode;
    /**
     * 锁名称
     */
    private String lockName;
    /**
     * 锁型号
     */
    private String lockModel;
    private int lockType;
    private int status;
    private int versionAgreement;
    /**
     * 空间id
     */
    private String spaceInfoId;
    /**
     * 归属单位部门
     */
    private String sysOfficeId;
    /**
     * 电池电量
     */
    private String electric;
    /**
     * mac码
     */
    private String mac;
    /**
     * 设备key
     */
    private String deviceKey;
    /**
     * 空间地址
     */
    private String spaceAddress;
}
