// Part of the replacement for the location-track web service (the server of com.tencent.map.track), which can't be
// had: the uploaded points in memory, and the track, object and mileage answers computed from them.
package trackserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackStore {
    private static final double EARTH_RADIUS_M = 6371008.8;

    static class Point {
        double lat, lng, altitude, accuracy, bearing, speed;
        long time;
        int provider;
    }

    static class TrackObject {
        final String id;
        final long createTime;
        long updateTime;
        final List<Point> points = new ArrayList<>();

        TrackObject(String id, long now) {
            this.id = id;
            this.createTime = now;
            this.updateTime = now;
        }
    }

    /** service_id -> object_id -> object */
    private final Map<String, Map<String, TrackObject>> services = new HashMap<>();

    /**
     * Stores one element of "locations" as the library writes it (TraceJsonBuilder): trace_entity with
     * service_id, object_id and collect_time (milliseconds), and location with latitude, longitude,
     * provider, altitude, radius, bearing, speed. False when it lacks the ids or the coordinates.
     */
    synchronized boolean add(JsonObject upload) {
        JsonObject entity = upload.getAsJsonObject("trace_entity");
        JsonObject location = upload.getAsJsonObject("location");
        if (entity == null || location == null) {
            return false;
        }
        String serviceId = text(entity, "service_id");
        String objectId = text(entity, "object_id");
        if (serviceId.isEmpty() || objectId.isEmpty() || !location.has("latitude") || !location.has("longitude")) {
            return false;
        }
        Point p = new Point();
        p.lat = location.get("latitude").getAsDouble();
        p.lng = location.get("longitude").getAsDouble();
        p.altitude = number(location, "altitude");
        p.accuracy = number(location, "radius");
        p.bearing = number(location, "bearing");
        p.speed = number(location, "speed");
        p.provider = (int) number(location, "provider");
        p.time = text(entity, "collect_time").isEmpty() ? System.currentTimeMillis() : Long.parseLong(text(entity, "collect_time"));
        long now = System.currentTimeMillis();
        TrackObject object = services.computeIfAbsent(serviceId, k -> new HashMap<>())
                .computeIfAbsent(objectId, k -> new TrackObject(objectId, now));
        object.updateTime = now;
        object.points.add(p);
        return true;
    }

    /** The object's points collected from start to end (seconds, inclusive), oldest first. */
    synchronized List<Point> points(String serviceId, String objectId, long start, long end) {
        List<Point> found = new ArrayList<>();
        TrackObject object = services.getOrDefault(serviceId, new HashMap<>()).get(objectId);
        if (object != null) {
            for (Point p : object.points) {
                if (p.time / 1000 >= start && p.time / 1000 <= end) {
                    found.add(p);
                }
            }
        }
        found.sort(Comparator.comparingLong(p -> p.time));
        return found;
    }

    /** {"count", "points": [{lat, lng, create_time (ms), accuracy, bearing, speed, altitude, provider}]} */
    JsonObject track(String serviceId, String objectId, long start, long end) {
        JsonArray array = new JsonArray();
        for (Point p : points(serviceId, objectId, start, end)) {
            array.add(toJson(p, "create_time"));
        }
        JsonObject track = new JsonObject();
        track.addProperty("count", array.size());
        track.add("points", array);
        return track;
    }

    /** The length in metres of the path through the points, great-circle (haversine) between neighbours. */
    double mileage(String serviceId, String objectId, long start, long end) {
        List<Point> points = points(serviceId, objectId, start, end);
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += haversine(points.get(i - 1), points.get(i));
        }
        return metres;
    }

    static double haversine(Point a, Point b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * The service's objects (only objectId's when given) with a point on activeDate (yyyy-MM-dd, this
     * machine's time zone) or at or after activeTime (seconds; milliseconds also taken). Each is
     * {id, create_time, update_time (ms, when uploads arrived), latest_location {lat, lng, loc_time, ...}}.
     */
    synchronized JsonArray objects(String serviceId, String objectId, String activeDate, String activeTime) throws ParseException {
        long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
        if (activeDate != null) {
            from = new SimpleDateFormat("yyyyMMdd").parse(activeDate.replace("-", "")).getTime();
            to = from + 24 * 3600 * 1000L - 1;
        } else if (activeTime != null) {
            long t = Long.parseLong(activeTime);
            from = t > 100000000000L ? t : t * 1000;
        }
        JsonArray array = new JsonArray();
        for (TrackObject object : services.getOrDefault(serviceId, new HashMap<>()).values()) {
            if (objectId != null && !objectId.equals(object.id)) {
                continue;
            }
            Point latest = null;
            boolean active = false;
            for (Point p : object.points) {
                active |= p.time >= from && p.time <= to;
                if (latest == null || p.time >= latest.time) {
                    latest = p;
                }
            }
            if (!active) {
                continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("id", object.id);
            json.addProperty("create_time", object.createTime);
            json.addProperty("update_time", object.updateTime);
            json.add("latest_location", toJson(latest, "loc_time"));
            array.add(json);
        }
        return array;
    }

    private static JsonObject toJson(Point p, String timeKey) {
        JsonObject json = new JsonObject();
        json.addProperty("lat", p.lat);
        json.addProperty("lng", p.lng);
        json.addProperty(timeKey, p.time);
        json.addProperty("accuracy", p.accuracy);
        json.addProperty("bearing", p.bearing);
        json.addProperty("speed", p.speed);
        json.addProperty("altitude", p.altitude);
        json.addProperty("provider", p.provider);
        return json;
    }

    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double number(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
