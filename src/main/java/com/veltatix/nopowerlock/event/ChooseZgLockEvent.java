/*
 * Carries one lock identifier string, supplied at construction and exposed through Lombok
 * accessors.
 */
package com.veltatix.nopowerlock.event;

import lombok.Data;

@Data
public class ChooseZgLockEvent {

    private String lockId;

    public ChooseZgLockEvent(String lockId){
        this.lockId=lockId;
    }
}
