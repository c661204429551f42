// Stand-in for the icintech lock SDK's open-lock command.
package com.icintech.liblock.request;

public class OpenLockRequest extends AbsRequest {
    private byte openMode;
    private int openTime;

    public byte getOpenMode() {
        return openMode;
    }

    public void setOpenMode(byte openMode) {
        this.openMode = openMode;
    }

    public int getOpenTime() {
        return openTime;
    }

    public void setOpenTime(int openTime) {
        this.openTime = openTime;
    }
}
