/*
 * Read-only view of one tracked location fix: position, altitude, accuracy, speed, bearing, times,
 * provider and GPS details.
 */
package com.tencent.map.track;

public interface TencentTrackLocation {
    float getAccuracy();

    double getAltitude();

    Integer getAreaStat();

    float getBearing();

    int getCoordinateType();

    double getDirection();

    long getElapsedRealtime();

    int getGPSRssi();

    double getLatitude();

    double getLongitude();

    String getProvider();

    float getSpeed();

    long getTime();

    int isMockGps();
}
