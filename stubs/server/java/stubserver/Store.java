// Stand-in for the lock-management server's database (stubs/server): JSON objects by collection, in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Collections of JSON objects keyed by their "id", seeded from the data file
 * ({@code {"collection": [ {...}, ... ], ...}}) and kept in memory only.
 */
public class Store {

    private final Map<String, Map<String, JsonObject>> collections = new LinkedHashMap<>();
    private long nextId = 1;

    public static Store load(Path file) throws IOException {
        Store store = new Store();
        JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            store.collection(entry.getKey());
            for (JsonElement item : entry.getValue().getAsJsonArray()) {
                store.put(entry.getKey(), item.getAsJsonObject());
            }
        }
        return store;
    }

    private Map<String, JsonObject> collection(String name) {
        return collections.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(collection(collection).values());
    }

    public synchronized List<JsonObject> find(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : collection(collection).values()) {
            if (filter.test(o)) {
                found.add(o);
            }
        }
        return found;
    }

    public synchronized JsonObject first(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> found = find(collection, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized JsonObject get(String collection, String id) {
        return id == null ? null : collection(collection).get(id);
    }

    /** Adds or replaces an object; one without an "id" gets a new numeric one. */
    public synchronized JsonObject put(String collection, JsonObject o) {
        String id = str(o, "id");
        if (id == null) {
            id = String.valueOf(nextId);
            o.addProperty("id", id);
        }
        try {
            nextId = Math.max(nextId, Long.parseLong(id) + 1);
        } catch (NumberFormatException ignored) {
            // ids need not be numbers
        }
        collection(collection).put(id, o);
        return o;
    }

    public synchronized JsonObject remove(String collection, String id) {
        return id == null ? null : collection(collection).remove(id);
    }

    /** The field as a string, or null when it is absent or JSON null. */
    public static String str(JsonObject o, String field) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int integer(JsonObject o, String field, int fallback) {
        String s = str(o, field);
        try {
            return s == null ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A list of objects as a JSON array, each copied with only the given fields. */
    public static JsonArray pick(List<JsonObject> items, String... fields) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            JsonObject o = new JsonObject();
            for (String f : fields) {
                if (item.has(f)) {
                    o.add(f, item.get(f));
                }
            }
            array.add(o);
        }
        return array;
    }
}
