/*
 * A @Data marker with no fields, so its instances are interchangeable under equals.
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

@Data
public class MainBlueToothBleEvent {
}
