// Stand-in for the app's backend, written for this project: the in-memory data store. It starts
// from the made-up seed files in /seed/ (on the class path) and keeps everything the app posts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Items are JSON objects grouped by kind ("news", "places", "users", ...). Keys that start with "_"
 * are the server's own (password hashes, owners, flags) and are left out of replies by {@link #pub}
 * (except the search-hit keys _index, _type, _id and _source).
 * Seed files are JSON objects whose keys are kinds and whose values are arrays of items.
 */
final class Store {

    static final String[] SEED_FILES = {
            "lists", "users", "ads", "news", "videos", "research", "scholarships", "places",
            "currencies", "weather", "translation", "people", "contest", "web"
    };

    private final Map<String, List<JsonObject>> kinds = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** Uploaded files by name (research files, photos), served back by the file hosts. */
    final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    /** Epoch seconds at start; the seed's lists count as changed at this moment. */
    final long started = System.currentTimeMillis() / 1000;

    Store() {
        for (String name : SEED_FILES) {
            JsonObject seed = load("/seed/" + name + ".json");
            if (seed == null) continue;
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                List<JsonObject> items = all(e.getKey());
                if (e.getValue().isJsonArray()) {
                    for (JsonElement item : e.getValue().getAsJsonArray()) {
                        if (item.isJsonObject()) items.add(item.getAsJsonObject());
                    }
                }
            }
        }
    }

    static JsonObject load(String resource) {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) return null;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("bad seed file " + resource, e);
        }
    }

    /** The live list of a kind (created empty on first use). Callers synchronize on it to change it. */
    synchronized List<JsonObject> all(String kind) {
        return kinds.computeIfAbsent(kind, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** A snapshot of the items of a kind that pass the filter. */
    List<JsonObject> find(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> l = all(kind);
        List<JsonObject> out = new ArrayList<>();
        synchronized (l) {
            for (JsonObject o : l) if (filter == null || filter.test(o)) out.add(o);
        }
        return out;
    }

    JsonObject first(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> l = find(kind, filter);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject byId(String kind, String id) {
        if (id == null) return null;
        return first(kind, o -> id.equals(str(o, "id")));
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    /** Adds an item, giving it a new numeric id when it has none. */
    JsonObject add(String kind, JsonObject item) {
        if (!item.has("id") || item.get("id").isJsonNull()) item.addProperty("id", nextId());
        all(kind).add(item);
        return item;
    }

    boolean remove(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> l = all(kind);
        synchronized (l) {
            return l.removeIf(filter);
        }
    }

    // ---- helpers on items ----

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    static String str(JsonObject o, String key, String fallback) {
        String s = str(o, key);
        return s == null ? fallback : s;
    }

    static double num(JsonObject o, String key) {
        try {
            String s = str(o, key);
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Keys of search hits that start with "_" but belong to the reply. */
    static final java.util.Set<String> HIT_KEYS = new java.util.HashSet<>(java.util.Arrays.asList("_index", "_type", "_id", "_source"));

    /** A copy without the server's own "_" keys, nested objects included. */
    static JsonElement pub(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().startsWith("_") || HIT_KEYS.contains(en.getKey())) out.add(en.getKey(), pub(en.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(pub(x));
            return out;
        }
        return e;
    }

    static JsonObject pub(JsonObject o) {
        return (JsonObject) pub((JsonElement) o);
    }

    static JsonArray pubAll(Collection<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(pub(o));
        return a;
    }

    /** True when every word of q occurs (case-insensitively) in one of the given fields. */
    static boolean matches(JsonObject o, String q, String... fields) {
        if (q == null || q.trim().isEmpty()) return true;
        StringBuilder text = new StringBuilder();
        for (String f : fields) {
            String v = str(o, f);
            if (v != null) text.append(' ').append(v.toLowerCase(Locale.ROOT));
        }
        String t = text.toString();
        for (String w : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!t.contains(w)) return false;
        }
        return true;
    }

    /** Page "page" (1-based; 0 or less counts as 1) of size "size". */
    static <T> List<T> page(List<T> l, int page, int size) {
        if (size <= 0) size = 10;
        if (page <= 0) page = 1;
        int from = (page - 1) * size;
        if (from >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static int pageCount(int total, int size) {
        if (size <= 0) size = 10;
        return (total + size - 1) / size;
    }

    static Comparator<JsonObject> byNum(String key) {
        return Comparator.comparingDouble(o -> num(o, key));
    }

    static Comparator<JsonObject> byStr(String key) {
        return Comparator.comparing(o -> str(o, key, ""));
    }

    static JsonPrimitive prim(Object v) {
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    /** Builds a JSON object from key/value pairs; values may be JsonElements, Strings, numbers, booleans or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) o.add((String) kv[i], com.google.gson.JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else o.add((String) kv[i], prim(v));
        }
        return o;
    }

    /** Distance in km between two points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
