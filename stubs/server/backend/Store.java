// Part of the back-end replacement that stands in for the app's PHP server: all data, in memory, seeded at each
// start from seed.json (top-level arrays are tables of rows, top-level objects are plain objects).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> objects = new HashMap<>();

    Store() {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        try (Reader r = new InputStreamReader(in != null ? in : new FileInputStream("stubs/server/seed.json"),
                StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = new ArrayList<>();
                    e.getValue().getAsJsonArray().forEach(x -> rows.add(x.getAsJsonObject()));
                    tables.put(e.getKey(), rows);
                } else if (e.getValue().isJsonObject()) {
                    objects.put(e.getKey(), e.getValue().getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The live rows of a table (an empty new table if the seed has none). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JsonObject obj(String name) {
        return objects.computeIfAbsent(name, k -> new JsonObject());
    }

    /** The first row whose field, read as text, equals value; or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) if (value != null && value.equals(str(row, field))) return row;
        return null;
    }

    /** All rows whose field, read as text, equals value. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        return table(table).stream().filter(row -> value != null && value.equals(str(row, field)))
                .collect(Collectors.toList());
    }

    /** The feed's tables share one id space, so that a row's id (a shield's p_id) names one row of the three. */
    private static final List<String> FEED_TABLES = Arrays.asList("news", "activities", "posts");

    public synchronized int nextId(String table) {
        int max = 0;
        for (String t : FEED_TABLES.contains(table) ? FEED_TABLES : Collections.singletonList(table)) {
            for (JsonObject row : table(t)) {
                try {
                    max = Math.max(max, Integer.parseInt(str(row, "id")));
                } catch (NumberFormatException e) {
                    // rows without a numeric id don't count
                }
            }
        }
        return max + 1;
    }

    /** Adds the row, giving it the next id when it has none; returns it. */
    public synchronized JsonObject add(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId(table));
        table(table).add(row);
        return row;
    }

    /** The row of the table for this city ("哈尔滨" or "哈尔滨市" against the row's `city`), else the row with city "". */
    public synchronized JsonObject forCity(String table, String city) {
        String c = city == null ? "" : city.replaceFirst("市$", "");
        JsonObject fallback = null;
        for (JsonObject row : table(table)) {
            String rc = str(row, "city") == null ? "" : str(row, "city").replaceFirst("市$", "");
            if (!c.isEmpty() && rc.equals(c)) return row;
            if (rc.isEmpty() && fallback == null) fallback = row;
        }
        return fallback;
    }

    /** A field as text, or null when missing or JSON null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
