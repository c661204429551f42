/*
 * Builds the JSON body for one track point. The constructor captures the track identifiers and the
 * location, and toJson assembles three nested objects under trace_entity, device and location,
 * each from its own private serializer. A JSONException goes to ErrorReporter, and the partly
 * filled object is still returned. SDK and device values are read when toJson runs, not at
 * construction.
 */
package com.tencent.map.track.storage;

import android.location.LocationManager;
import android.os.Build;

import com.tencent.map.geolocation.TencentLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceJsonBuilder implements JsonSerializable {

    private TraceEntityJson  entity;
    private LocationJson     location;

    public TraceJsonBuilder(String trackId, String objectId, String serviceId, String traceTag, TencentLocation location) {
        // The collect time is the location's own timestamp.
        this.entity = new TraceEntityJson(trackId, objectId, serviceId, traceTag, location.getTime());
        this.location = new LocationJson(location);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("trace_entity", entity.toJson());
            json.put("device", new DeviceJson().toJson());
            json.put("location", location.toJson());
        } catch (final JSONException e) {
            ErrorReporter.report(e);
        }

        return json;
    }

    /**
     * Writes the identifiers together with SDK, app and build details; entity_attribute is always
     * an empty string.
     */
    private static class TraceEntityJson implements JsonSerializable {
        private String trackId;
        private String objectId;
        private String serviceId;
        private String traceTag;
        private String collectTime;

        private TraceEntityJson(String trackId, String objectId, String serviceId, String traceTag, long collectTime) {
            this.trackId     = trackId;
            this.objectId    = objectId;
            this.serviceId   = serviceId;
            this.traceTag    = traceTag;
            // Converted to text once, so collect_time is serialized as a JSON string; for example,
            // 1500 becomes "1500".
            this.collectTime = Long.toString(collectTime);
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put("track_id",         trackId);
                json.put("object_id",        objectId);
                json.put("entity_attribute", "");
                json.put("service_id",       serviceId);
                json.put("trace_tag",        traceTag);
                json.put("collect_time",     collectTime);
                json.put("channel_id",       SdkInfo.getChannelId());
                json.put("sver",             "Android_" + SdkInfo.getSdkVersion());
                // Values are joined with fixed separators, giving name_version for the app and
                // brand#model for the handset.
                json.put("aver",             SdkInfo.getAppName() + "_" + SdkInfo.getAppVersion());
                json.put("mb",               Build.BRAND + "#" + Build.MODEL);
                json.put("osv",              Build.VERSION.RELEASE);
            } catch (final JSONException e) {
                ErrorReporter.report(e);
            }

            return json;
        }

    }

    /**
     * Created afresh on each toJson call; device_type is the constant 1, and idfv and idfa are
     * written as empty strings.
     */
    private static class DeviceJson implements JsonSerializable {
        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put("device_type",  1);
                json.put("idfv", "");
                json.put("idfa", "");
                json.put("imei", SdkInfo.getDeviceId());
            } catch (final JSONException e) {

                ErrorReporter.report(e);
            }

            return json;
        }
    }

    /**
     * Holds the location by reference and reads its fields only when toJson runs.
     */
    private static class LocationJson implements JsonSerializable {
        private TencentLocation location;

        private LocationJson(TencentLocation location) {
            this.location = location;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put("longitude",  location.getLongitude());
                json.put("latitude",   location.getLatitude());
                // The provider is encoded as 2 for the GPS provider and as 1 for anything else,
                // null included.
                json.put("provider",   LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 2 : 1);
                json.put("altitude",   location.getAltitude());
                // The location's accuracy is sent under the name radius.
                json.put("radius",     location.getAccuracy());
                json.put("bearing",    location.getBearing());
                json.put("speed",      location.getSpeed());
                // Coordinate type 0 maps to 2, and every other value maps to 1.
                int coordType = location.getCoordinateType() == 1 ? 1 : (location.getCoordinateType() == 0 ? 2 : 1);
                json.put("coord_type", coordType);
            } catch (final JSONException e) {
                ErrorReporter.report(e);
            }

            return json;
        }
    }

}
