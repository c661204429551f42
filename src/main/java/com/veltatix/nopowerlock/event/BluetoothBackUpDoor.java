package com.veltatix.nopowerlock.event;

import lombok.Data;

/**
 * 备用门反馈
 **/
@Data
public class BluetoothBackUpDoor {
}
