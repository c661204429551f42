// Part of the stand-in for the Tencent location SDK (com.tencent.map.geolocation): a TencentLocation over an
// android.location.Location from the device's LocationManager.
package com.tencent.map.geolocation;

import android.location.Location;
import android.os.SystemClock;

public class DeviceLocation implements TencentLocation {
    private final Location location;
    private final String address;
    private final String city;

    public DeviceLocation(Location location, String address, String city) {
        this.location = location;
        this.address = address == null ? "" : address;
        this.city = city == null ? "" : city;
    }

    @Override public double getLatitude() { return location.getLatitude(); }
    @Override public double getLongitude() { return location.getLongitude(); }
    @Override public double getAltitude() { return location.getAltitude(); }
    @Override public float getAccuracy() { return location.getAccuracy(); }
    @Override public float getBearing() { return location.getBearing(); }
    @Override public float getSpeed() { return location.getSpeed(); }
    @Override public long getTime() { return location.getTime(); }

    @Override
    public long getElapsedRealtime() {
        long nanos = location.getElapsedRealtimeNanos();
        return nanos > 0 ? nanos / 1000000L : SystemClock.elapsedRealtime();
    }

    @Override public String getProvider() { return location.getProvider(); }
    @Override public int getCoordinateType() { return 1; }
    @Override public double getDirection() { return location.getBearing(); }

    @Override
    public int getGPSRssi() {
        return location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
    }

    @Override public int isMockGps() { return location.isFromMockProvider() ? 1 : 0; }
    @Override public Integer getAreaStat() { return null; }
    @Override public String getAddress() { return address; }
    @Override public String getCity() { return city; }
}
