/*
 * Plain Lombok @Data holder of seven string fields, with generated accessors and no checks on
 * their values.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

/**
 * 智锁功能实体
 */
@Data
public class ZGConfig {

    private String authKey;

    private String imei;

    private String keyId;

    private String lockId;

    private String lockerSuperAdminId;

    private String lockerUserId;

    private String userId;

}
