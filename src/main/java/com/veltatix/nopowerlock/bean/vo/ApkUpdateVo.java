package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

/**
 * 固件更新 数据存储对象
 */
@Data
public class ApkUpdateVo {
//    soft_package  string  包名称
//    create_date  string  创建日期
//    id  string  id
//    version  string  版本
//    is_updating  int  是否在更新
//    type  int  依赖更新版本标识
//    crc  string  校验码
//    firmware_size  string  固件大小

    private String softPackage;
    private String createDate;
    private String id;
    private String version;
    /**
     * Kept as int rather than boolean to match the int flag in the response.
     */
    private int    isUpdating;
    private int    type;
    private String crc;
    private String firmwareSize;
}
