/*
 * Immutable tracking settings, built through Builder and sent to the service as a Parcelable. The
 * Builder holds defaults, validates the two ids and turns short intervals into 0; build copies
 * every field into the config. writeToParcel and the Parcel constructor must keep the same field
 * order: four strings, the mode int, two longs, the cache size int, then denoise as an int.
 */
package com.tencent.map.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.map.track.storage.TrackUtils;

public class TencentTrackConfig implements Parcelable {
    /**
     * Used on the receiving side of a Binder call to rebuild the config from the parcel.
     */
    public static final Parcelable.Creator<TencentTrackConfig> CREATOR = new Parcelable.Creator<TencentTrackConfig>() {
        @Override
        public TencentTrackConfig createFromParcel(Parcel in) {
            return new TencentTrackConfig(in);
        }

        @Override
        public TencentTrackConfig[] newArray(int size) {
            return new TencentTrackConfig[size];
        }
    };
    private final long locationInterval;
    /**
     * Holds the LocationMode ordinal (Battery_Saving 0, High_Accuracy 1), so reordering the enum
     * changes what stored values mean.
     */
    private final int locationMode;
    private final int maxCacheSize;
    private final String objectId;
    private final boolean reduceNoise;
    private final String serviceId;
    private final String traceTag;
    private final String trackId;
    private final long uploadInterval;

    public enum LocationMode {
        Battery_Saving,
        High_Accuracy
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getLocationInterval() {
        return this.locationInterval;
    }

    public int getLocationMode() {
        return this.locationMode;
    }

    public int getMaxCacheSize() {
        return this.maxCacheSize;
    }

    public String getObjectId() {
        return this.objectId;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getTraceTag() {
        return this.traceTag;
    }

    public String getTrackId() {
        return this.trackId;
    }

    public long getUploadInterval() {
        return this.uploadInterval;
    }

    public boolean isReduceNoise() {
        return this.reduceNoise;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in this same order, and any mismatch shifts every
        // later field.
        dest.writeString(this.trackId);
        dest.writeString(this.objectId);
        dest.writeString(this.serviceId);
        dest.writeString(this.traceTag);
        dest.writeInt(this.locationMode);
        dest.writeLong(this.locationInterval);
        dest.writeLong(this.uploadInterval);
        dest.writeInt(this.maxCacheSize);
        dest.writeInt(this.reduceNoise ? 1 : 0);
    }

    public TencentTrackConfig(Parcel in) {
        this.trackId = in.readString();
        this.objectId = in.readString();
        this.serviceId = in.readString();
        this.traceTag = in.readString();
        this.locationMode = in.readInt();
        this.locationInterval = in.readLong();
        this.uploadInterval = in.readLong();
        this.maxCacheSize = in.readInt();
        // Only the value 1 reads back as true; writeToParcel writes 1 or 0.
        this.reduceNoise = in.readInt() == 1;
    }

    private TencentTrackConfig(Builder builder) {
        this.trackId = builder.trackId;
        this.objectId = builder.objectId;
        this.serviceId = builder.serviceId;
        this.traceTag = builder.traceTag;
        this.locationMode = builder.locationMode;
        this.locationInterval = builder.locationInterval;
        this.uploadInterval = builder.uploadInterval;
        this.maxCacheSize = builder.maxCacheSize;
        this.reduceNoise = builder.reduceNoise;
    }

    public static class Builder {
        /**
         * Defaults: High_Accuracy (ordinal 1), both intervals 1000, empty service and object ids,
         * track id "0", and cache size 2097152, which is 2 × 1024 × 1024.
         */
        private int locationMode = LocationMode.High_Accuracy.ordinal();
        private long locationInterval = 1000;
        private long uploadInterval = 1000;
        private String serviceId = "";
        private String objectId = "";
        private String trackId = "0";
        private String traceTag = "";
        private int maxCacheSize = 2097152;
        private boolean reduceNoise = false;

        public TencentTrackConfig build() {
            return new TencentTrackConfig(this);
        }

        public Builder denoiseEnabled(boolean isEnabled) {
            this.reduceNoise = isEnabled;
            return this;
        }

        /**
         * For example, 500 becomes 0 while 1000 and 3000 are kept; negative values also become 0.
         */
        public Builder locationInterval(long interval) {
            // intervals below one second are stored as 0
            if (interval < 1000) {
                interval = 0;
            }
            this.locationInterval = interval;
            return this;
        }

        public Builder locationMode(LocationMode mode) {
            // A null mode throws NullPointerException from ordinal().
            this.locationMode = mode.ordinal();
            return this;
        }

        /**
         * The size is stored unchecked, so zero or negative values pass through to the config.
         */
        public Builder maxCacheSize(int size) {
            this.maxCacheSize = size;
            return this;
        }

        /**
         * Rejects ids failing TrackUtils.isValidObjectId with IllegalArgumentException; the default empty string
         * is never checked.
         */
        public Builder objectId(String objectId) {
            if (TrackUtils.isValidObjectId(objectId)) {
                this.objectId = objectId;
                return this;
            }
            throw new IllegalArgumentException("TencentTrack: object id 不正确");
        }

        /**
         * Rejects ids failing TrackUtils.isValidServiceId with IllegalArgumentException.
         */
        public Builder serviceId(String serviceId) {
            if (TrackUtils.isValidServiceId(serviceId)) {
                this.serviceId = serviceId;
                return this;
            }
            throw new IllegalArgumentException("TencentTrack: service id 不正确");
        }

        /**
         * Same rule as locationInterval: 999 becomes 0, and 1000 is kept.
         */
        public Builder uploadInterval(long interval) {
            // intervals below one second are stored as 0
            if (interval < 1000) {
                interval = 0;
            }
            this.uploadInterval = interval;
            return this;
        }
    }
}
