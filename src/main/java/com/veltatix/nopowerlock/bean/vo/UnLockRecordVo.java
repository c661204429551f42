/*
 * Serializable data holder for one unlock record, flattening area, opener, lock, key and reviewer
 * details into one object; Lombok's @Data generates its getters, setters, equals, hashCode and
 * toString, so it has no logic of its own.
 */
package com.veltatix.nopowerlock.bean.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * 开锁记录实体
 */
@Data
public class UnLockRecordVo implements Serializable {

    /**
     * id
     */
    private String id;

    /**
     * 区域名称
     */
    private String areaName;

    /**
     * 开锁人姓名
     */
    private String openLockName;

    /**
     * 是否审核
     */
    private int isLockExam;

    /**
     * 锁模式
     */
    private int lockMode;

    /**
     * 锁唯一标识码|智能锁编号
     */
    private String lockCode;

    /**
     * 锁名称
     */
    private String lockName;

    /**
     * 开锁时间
     */
    private String openLockDate;

    /**
     * 开锁状态
     */
    private int openLockStatus;

    /**
     * 开锁方式
     */
    private int openLockType;

    /**
     * 智能锁地址
     */
    private String spaceAddress;

    /**
     * 智能锁所在房间号
     */
    private String spaceName;

    private String reasonConfig;

    private String examUserName;// 审核人

    private String lockModel;//型号

    /**
     * The int fields here and above default to 0 when unset, so an unset value cannot be told
     * apart from a real 0.
     */
    private int lockType;//类型

    private String keyCode;//钥匙

    private String keyAuthName;//钥匙授权

    private String address;//智能锁地址

    /**
     * Coordinates are kept as text and are never parsed or range-checked here.
     */
    private String longitude;//经度

    private String latitude;//纬度


}
