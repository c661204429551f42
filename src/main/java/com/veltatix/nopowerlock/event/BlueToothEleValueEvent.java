package com.veltatix.nopowerlock.event;

import lombok.Data;

/**
 * 门锁电量信息反馈
 **/
@Data
public class BlueToothEleValueEvent {
}
