/*
 * Holds one location fix as plain fields and exposes them through the TencentTrackLocation
 * getters. It can be built with defaults, from a TencentLocation, or from a Parcel. It can also be
 * written to a Parcel and copied without coordinates. The parcel writer and the parcel constructor
 * must handle the fields in the same order and with the same types.
 */
package com.tencent.map.track.storage;

import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.track.TencentTrackLocation;

public class TrackLocation implements TencentTrackLocation, Parcelable {

    /**
     * Used by Android to recreate instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<TrackLocation> CREATOR = new Creator<TrackLocation>() {
        public TrackLocation createFromParcel(final Parcel in) {
            return new TrackLocation(in);
        }
        
        public TrackLocation[] newArray(final int size) {
            return new TrackLocation[size];
        }
    };
    public float accuracy;
    public double altitude;
    public int areaStat;
    public float bearing;
    public int coordinateType;
    public double direction;
    /**
     * Taken from SystemClock.elapsedRealtime, so it counts time since boot, not wall-clock time.
     */
    public long elapsedRealtime;
    public int gpsRssi;
    public double latitude;
    public double longitude;
    public int mockGps;
    public String provider;
    public float speed;
    public long time;
    
    public TrackLocation() {
        this.accuracy = 0.0f;
        this.altitude = 0.0;
        this.areaStat = 0;
        this.bearing = 0.0f;
        // Defaults for a fix built with no source: coordinate type 1, network provider, mockGps
        // -1, and elapsedRealtime set to now. time is left at 0.
        this.coordinateType = 1;
        this.direction = 0.0;
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.gpsRssi = 0;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.provider = LocationManager.NETWORK_PROVIDER;
        this.speed = 0.0f;
        this.mockGps = -1;
    }
    
    public void setCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
    public float getAccuracy() {
        return this.accuracy;
    }
    
    public double getAltitude() {
        return this.altitude;
    }
    
    /**
     * Returns a boxed Integer, but because the field is a primitive int the result is never null.
     */
    public Integer getAreaStat() {
        return this.areaStat;
    }
    
    public float getBearing() {
        return this.bearing;
    }
    
    public int getCoordinateType() {
        return this.coordinateType;
    }
    
    public double getDirection() {
        return this.direction;
    }
    
    public long getElapsedRealtime() {
        return this.elapsedRealtime;
    }
    
    public int getGPSRssi() {
        return this.gpsRssi;
    }
    
    public double getLatitude() {
        return this.latitude;
    }
    
    public double getLongitude() {
        return this.longitude;
    }
    
    public String getProvider() {
        return this.provider;
    }
    
    public float getSpeed() {
        return this.speed;
    }
    
    public long getTime() {
        return this.time;
    }
    
    public int isMockGps() {
        return this.mockGps;
    }
    
    @Override
    public String toString() {
        // Includes coordinates, type, time, provider, altitude, accuracy, bearing and speed. It
        // leaves out areaStat, direction, elapsedRealtime, gpsRssi and mockGps.
        return new StringBuilder(128).append("coord:").append(this.latitude).append(",").append(this.longitude).append("\tcoord_type:").append(this.coordinateType).append("\ttime:").append(this.time).append("\tprovider:").append(this.provider).append("\taltitude:").append(this.altitude).append("\taccuracy:").append(this.accuracy).append("\tbearing:").append(this.bearing).append("\tspeed:").append(this.speed).toString();
    }
    
    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
    
    /**
     * Fourteen values are written; adding, removing or reordering one here needs the same change
     * in the Parcel constructor, or the fields read back shifted.
     */
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeFloat(this.accuracy);
        out.writeDouble(this.altitude);
        out.writeInt(this.areaStat);
        out.writeFloat(this.bearing);
        out.writeInt(this.coordinateType);
        out.writeDouble(this.direction);
        out.writeLong(this.elapsedRealtime);
        out.writeInt(this.gpsRssi);
        out.writeDouble(this.latitude);
        out.writeDouble(this.longitude);
        out.writeString(this.provider);
        out.writeFloat(this.speed);
        out.writeLong(this.time);
        out.writeInt(this.mockGps);
    }
    
    /**
     * latitude and longitude are not copied; the copy keeps 0.0, 0.0 until set.
     */
    public TrackLocation copy() {
        final TrackLocation location = new TrackLocation();
        location.accuracy = this.accuracy;
        location.altitude = this.altitude;
        location.areaStat = this.areaStat;
        location.bearing = this.bearing;
        location.coordinateType = this.coordinateType;
        location.direction = this.direction;
        location.elapsedRealtime = this.elapsedRealtime;
        location.gpsRssi = this.gpsRssi;
        location.provider = this.provider;
        location.speed = this.speed;
        location.time = this.time;
        location.mockGps = this.mockGps;
        return location;
    }
    
    /**
     * This constructor does not call the no-arg one, so with a null location every field keeps the
     * Java default: coordinateType 0, provider null, mockGps 0, elapsedRealtime 0.
     */
    public TrackLocation(final TencentLocation location) {
        if (location == null) {
            return;
        }
        this.accuracy = location.getAccuracy();
        this.altitude = location.getAltitude();
        // The source returns a boxed Integer; unboxing a null would throw NullPointerException, so
        // in that case areaStat keeps its default of 0.
        if (location.getAreaStat() != null) {
            this.areaStat = location.getAreaStat();
        }
        this.bearing = location.getBearing();
        this.coordinateType = location.getCoordinateType();
        this.direction = location.getDirection();
        this.elapsedRealtime = location.getElapsedRealtime();
        this.gpsRssi = location.getGPSRssi();
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.provider = location.getProvider();
        this.speed = location.getSpeed();
        this.time = location.getTime();
        this.mockGps = location.isMockGps();
    }
    
    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    public TrackLocation(final Parcel in) {
        this.accuracy = in.readFloat();
        this.altitude = in.readDouble();
        this.areaStat = in.readInt();
        this.bearing = in.readFloat();
        this.coordinateType = in.readInt();
        this.direction = in.readDouble();
        this.elapsedRealtime = in.readLong();
        this.gpsRssi = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.provider = in.readString();
        this.speed = in.readFloat();
        this.time = in.readLong();
        this.mockGps = in.readInt();
    }
}
