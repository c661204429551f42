/*
 * Event with no fields; its Lombok toString prints just the class name followed by empty
 * parentheses.
 */
package com.veltatix.nopowerlock.event.user;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class FingerprintManageEvent {
    public FingerprintManageEvent() {
    }
}
