/*
 * A checked exception for SDK errors that carries only a message.
 */
package com.tencent.map.track.storage;

public class BaseTrackException extends Exception {
    public BaseTrackException(String message) {
        super(message);
    }
}
