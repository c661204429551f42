/*
 * Carries nothing but its type; its only constructor takes no arguments.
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
public class AuthSpaceListEvent {
    public AuthSpaceListEvent() {
    }
}
