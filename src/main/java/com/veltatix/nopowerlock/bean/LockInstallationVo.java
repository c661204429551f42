/*
 * Record of a name, phone, selection flag and integer status.
 */
package com.veltatix.nopowerlock.bean;

import lombok.Data;

@Data
public class LockInstallationVo {
    private String name;
    private String phone;
    private boolean isChoose;
    private int status;
}
