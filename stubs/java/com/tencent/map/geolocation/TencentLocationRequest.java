// Stand-in for the Tencent location SDK's TencentLocationRequest (com.tencent.map.geolocation), which no registry serves.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 5000;
    private boolean allowGPS = true;
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** False leaves the "gps" provider out. */
    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    /** 0: coordinates only; above 0 the address and city are looked up too. */
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isAllowGPS() {
        return allowGPS;
    }

    public int getRequestLevel() {
        return requestLevel;
    }
}
