/*
 * Wraps one int type value, with Lombok generating its getter, setter, equals, hashCode and
 * toString.
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

@Data
public class AuthEvent {

    private int type;

    public AuthEvent(int type){
        this.type=type;
    }
}
