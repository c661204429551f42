/*
 * No fields, so its equality and hash code depend on nothing but the class.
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
public class KeyManageEvent {
    public KeyManageEvent() {
    }
}
