// Stand-in for the icintech BLE SDK's (FastBle-style) error: a code and a description.
package com.icintech.fastble.exception;

public class BleException {
    public static final int ERROR_CODE_BLUETOOTH_OFF = 1;
    public static final int ERROR_CODE_INVALID_MAC = 2;
    public static final int ERROR_CODE_TIMEOUT = 3;
    public static final int ERROR_CODE_GATT = 4;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
