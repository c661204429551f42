package com.veltatix.nopowerlock.event;

import lombok.Data;

/**
 * 门锁信息更新
 **/
@Data
public class BlueToothRefreshLockInfoEvent {
}
