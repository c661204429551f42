package com.veltatix.nopowerlock.event;

import lombok.Data;

/**
 * 蓝牙关闭
 **/
@Data
public class BlueToothCloseEvent {
}
