/*
 * Holds a key, its lock code, start and end dates, and versionAgreement.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

@Data
public class DownloadOfflineKey {
    private String key;
    private String lockCode;
    private String startDate;
    private String endDate;
    private int    versionAgreement;
}
