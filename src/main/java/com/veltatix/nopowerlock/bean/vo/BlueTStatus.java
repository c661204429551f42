/*
 * Pairs an integer status with an action string, with Lombok accessors.
 */
package com.veltatix.nopowerlock.bean.vo;

import lombok.Data;

/**
 * 启动和关闭
 */
@Data
public class BlueTStatus {
    private int    status;
    private String action;
}
