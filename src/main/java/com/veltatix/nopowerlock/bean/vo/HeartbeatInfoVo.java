/*
 * Carries one Bluetooth heartbeat as five strings: the lock type code, the lock MAC, the payload,
 * a random number and a signature.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

/**
 * 蓝牙心跳返回的数据
 *
 */
@Data
public class HeartbeatInfoVo {
    //锁具类型(类型与bch对应关系：0.聚阳时空锁(SPACETIME); 1.携创锁(CREATE); 2.VIT)
    private String cylinderLg;
    //锁具mac地址
    private String cylinderId;
    //数据
    private String data;
    //随机数
    private String randNum;
    //签名
    private String sign;

    public HeartbeatInfoVo(String cylinderLg, String cylinderId, String data, String randNum, String sign) {
        this.cylinderLg = cylinderLg;
        this.cylinderId = cylinderId;
        this.randNum = randNum;
        this.data = data;
        this.sign = sign;
    }
}
