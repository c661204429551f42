/*
 * Reply wrapper with a code, message and typed data payload.
 */
package com.veltatix.nopowerlock.bean;

import lombok.Data;

@Data
public class ZgBaseResponse<T> {
    private Integer code;
    private String message;
    private T data;

    /**
     * Unboxes code, so a null code throws NullPointerException; only 0 counts as success.
     */
    public boolean isOk() {
        return code == 0;
    }
}
