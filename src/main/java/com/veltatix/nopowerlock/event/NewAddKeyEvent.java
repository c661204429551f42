/*
 * Holds a single success flag set through its only constructor.
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

@Data
public class NewAddKeyEvent {

    private boolean isSuccess;

    public NewAddKeyEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
