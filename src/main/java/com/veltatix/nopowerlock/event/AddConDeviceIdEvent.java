/*
 * Holds a single int status; because a constructor is declared, @Data adds accessors and equality
 * but no other constructor.
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

@Data
public class AddConDeviceIdEvent {

    private int status;

    public AddConDeviceIdEvent(int status) {
        this.status = status;
    }
}
