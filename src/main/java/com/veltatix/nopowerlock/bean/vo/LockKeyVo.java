/*
 * Pairs a device key string with an integer versionAgreement value.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

@Data
public class LockKeyVo {

    private String deviceKey;
    private int versionAgreement;
}
