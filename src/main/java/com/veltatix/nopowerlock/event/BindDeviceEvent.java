/*
 * Pairs a device name string with an int status, set together by the constructor; @Data equality
 * depends on both fields.
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

@Data
public class BindDeviceEvent {

    private String dec;               //控制器蓝牙名  key (不带KEY+手动添加的数据name带KEY是自动获取)

    private int status;

    public BindDeviceEvent(String dec,int status){
        this.dec=dec;
        this.status=status;
    }

}
