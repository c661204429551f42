/*
 * Carries a single integer status; the constructor sets it, and the Lombok setter allows changing
 * it afterwards.
 */
package com.veltatix.nopowerlock.event.user;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class UserStatusEvent {

    private int status;

    public UserStatusEvent(int status) {
        this.status = status;
    }
}
