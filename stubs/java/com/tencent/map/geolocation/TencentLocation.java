// Stand-in for the Tencent location SDK's TencentLocation (com.tencent.map.geolocation), which no registry serves:
// one fix as Android's LocationManager reports it, with the address and city that android.location.Geocoder gives.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    float getBearing();

    float getSpeed();

    long getTime();

    long getElapsedRealtime();

    String getProvider();

    /** 1: the device's own (WGS84) coordinates, which is what this stand-in reports. */
    int getCoordinateType();

    double getDirection();

    int getGPSRssi();

    /** 1 when the fix comes from a mock provider, else 0. */
    int isMockGps();

    /** Null: not known on this device. */
    Integer getAreaStat();

    /** Empty unless the request level is above 0 and the Geocoder answers. */
    String getAddress();

    String getCity();
}
