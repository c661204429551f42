/*
 * Has no state, so a new instance carries nothing but its type each time it is created.
 */
package com.veltatix.nopowerlock.event.space;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @Description 空间列表刷新
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class SpaceListEvent {
    public SpaceListEvent() {
    }
}
