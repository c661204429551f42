/*
 * Event with no payload; since it has no fields, Lombok's equals treats any two instances as
 * equal.
 */
package com.veltatix.nopowerlock.event.space;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @Description 空间增加锁
 */

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class AddLockEvent {
    public AddLockEvent() {
    }
}
