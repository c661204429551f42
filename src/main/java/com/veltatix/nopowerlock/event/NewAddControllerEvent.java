/*
 * Carries one success flag; Lombok exposes it as isSuccess() and setSuccess().
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

@Data
public class NewAddControllerEvent {

    private boolean isSuccess;

    public NewAddControllerEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
