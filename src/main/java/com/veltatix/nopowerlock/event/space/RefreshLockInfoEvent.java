/*
 * Event with no fields whose class is its whole message; every instance equals every other.
 */
package com.veltatix.nopowerlock.event.space;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @Description 空间锁信息刷新调用
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode
public class RefreshLockInfoEvent {

    public RefreshLockInfoEvent() {
    }
}
