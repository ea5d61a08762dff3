/*
 * Stand-in server (stubs/server), part 2 of 2: the in-memory store of the stand-in REST server.
 * It is loaded from seed.json (one JSON array per collection, plus the login, metadata and layout
 * objects) and holds everything the app creates or changes while the server runs. The generic
 * look-ups, text search, filters, sorting and id numbering of StubServer's handlers live here.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    /** Statuses that count as closed for the "close" status filter; any other status is open. */
    static final List<String> CLOSED = List.of("closed", "cancelled", "resolved", "completed", "rejected");

    final JsonObject data;
    final AtomicLong ids = new AtomicLong(1000);

    public Store(String seedPath) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** The named collection, created empty when the seed has none. */
    public synchronized JsonArray col(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public JsonObject obj(String name) {
        return data.has(name) && data.get(name).isJsonObject() ? data.getAsJsonObject(name) : new JsonObject();
    }

    public synchronized List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : col(name)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The first record whose id, displayId, loginId, personId or reconciliationId is the key. */
    public synchronized JsonObject find(String name, String key) {
        for (JsonObject o : all(name)) {
            for (String f : new String[]{"id", "displayId", "loginId", "personId", "reconciliationId"}) {
                if (key != null && key.equalsIgnoreCase(str(o, f))) return o;
            }
        }
        return null;
    }

    /** Adds a record, numbering it when it has no id; prefix gives the display id, e.g. INC. */
    public synchronized JsonObject add(String name, JsonObject o, String prefix) {
        long n = ids.incrementAndGet();
        if (str(o, "id") == null) o.addProperty("id", id(name, n));
        if (prefix != null && str(o, "displayId") == null) o.addProperty("displayId", String.format("%s%06d", prefix, n));
        col(name).add(o);
        return o;
    }

    /** A new id for a record of the named collection that is not stored yet. */
    public String newId(String name) {
        return id(name, ids.incrementAndGet());
    }

    static String id(String name, long n) {
        return name.substring(0, 3).toUpperCase(Locale.ROOT) + n;
    }

    public synchronized boolean remove(String name, String id) {
        JsonObject o = find(name, id);
        return o != null && col(name).remove(o);
    }

    /** Copies the given fields over the record's; null values clear a field. */
    public static JsonObject merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (e.getValue().isJsonNull()) target.remove(e.getKey()); else target.add(e.getKey(), e.getValue());
        }
        return target;
    }

    /** A field as text: a primitive as is, an object by its name, value or loginId. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        if (e.isJsonObject()) {
            for (String k : new String[]{"value", "name", "loginId", "id"}) {
                if (e.getAsJsonObject().has(k)) return str(e.getAsJsonObject(), k);
            }
        }
        return null;
    }

    /** True when any word of the text is in one of the record's values, nested ones too (all records when empty). */
    public static boolean search(JsonObject o, String text) {
        if (text == null || text.trim().isEmpty()) return true;
        StringBuilder all = new StringBuilder();
        values(o, all);
        for (String w : text.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (all.indexOf(w) >= 0) return true;
        }
        return false;
    }

    static void values(JsonElement e, StringBuilder out) {
        if (e.isJsonPrimitive()) out.append(e.getAsString().toLowerCase(Locale.ROOT)).append('\n');
        else if (e.isJsonArray()) e.getAsJsonArray().forEach(v -> values(v, out));
        else if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(v -> values(v.getValue(), out));
    }

    /** True when every given field/value pair (query or criteria) matches the record, case aside. */
    public static boolean matches(JsonObject o, Map<String, String> criteria) {
        for (Map.Entry<String, String> c : criteria.entrySet()) {
            String v = str(o, c.getKey());
            if (v != null && !v.equalsIgnoreCase(c.getValue())) return false;
        }
        return true;
    }

    /**
     * Applies a console filter (MTCFilterModel and the like as Gson writes it): each non-empty
     * list keeps the records whose field matches one of its entries.
     */
    public static boolean filter(JsonObject o, JsonObject f) {
        if (f == null) return true;
        for (Map.Entry<String, JsonElement> e : f.entrySet()) {
            if (!e.getValue().isJsonArray() || e.getValue().getAsJsonArray().size() == 0) {
                // one person as the criterion (e.g. a customer): the record's person of that name is the same login
                if (e.getValue().isJsonObject() && str(e.getValue().getAsJsonObject(), "loginId") != null
                        && !(o.get(e.getKey()) instanceof JsonObject && str(e.getValue().getAsJsonObject(), "loginId").equalsIgnoreCase(str(o.getAsJsonObject(e.getKey()), "loginId")))) return false;
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isBoolean()
                        && o.has(e.getKey()) && o.get(e.getKey()).getAsBoolean() != e.getValue().getAsBoolean()) return false;
                continue;
            }
            String field = FILTER_FIELDS.getOrDefault(e.getKey(), null);
            boolean any = false;
            for (JsonElement v : e.getValue().getAsJsonArray()) {
                String want = v.isJsonPrimitive() ? v.getAsString() : str(v.getAsJsonObject(), "loginId") != null
                        ? str(v.getAsJsonObject(), "loginId") : str(v.getAsJsonObject(), "id") != null ? str(v.getAsJsonObject(), "id") : str(v.getAsJsonObject(), "name");
                if (e.getKey().equals("keywords")) any |= search(o, want);
                else if (field == null) any = true;
                else if (field.equals("status") && (want.equals("open") || want.equals("close"))) {
                    String s = String.valueOf(str(o, "status")).toLowerCase(Locale.ROOT);
                    any |= CLOSED.contains(s) == want.equals("close");
                } else {
                    JsonElement fv = o.get(field);
                    String have = fv != null && fv.isJsonObject() ? (field.equals("supportGroup") ? str(fv.getAsJsonObject(), "id") : str(o, field)) : str(o, field);
                    any |= want.equalsIgnoreCase(have) || (fv != null && fv.isJsonObject() && want.equalsIgnoreCase(str(fv.getAsJsonObject(), "name")));
                }
            }
            if (!any) return false;
        }
        return true;
    }

    static final Map<String, String> FILTER_FIELDS = Map.ofEntries(
            Map.entry("ticketTypes", "type"), Map.entry("statusMappings", "status"), Map.entry("ticketSpecificStatuses", "status"),
            Map.entry("priorities", "priority"), Map.entry("assignees", "assignee"), Map.entry("companies", "company"),
            Map.entry("assignedSupportGroups", "supportGroup"), Map.entry("authors", "author"), Map.entry("keywords", "keywords"),
            Map.entry("organizations", "organization"), Map.entry("sites", "site"), Map.entry("riskLevel", "riskLevel"),
            Map.entry("submittedBy", "customer"), Map.entry("languages", "language"), Map.entry("templateNames", "templateName"));

    /** Sorts by a field, numbers before text, "desc" order reverses. */
    public static void sort(List<JsonObject> list, String field, String order) {
        if (field == null) return;
        Comparator<JsonObject> c = Comparator.comparing(o -> {
            String v = str(o, field);
            return v == null ? "" : v.matches("\\d+") ? String.format("%020d", Long.parseLong(v)) : v.toLowerCase(Locale.ROOT);
        });
        list.sort(order != null && order.toLowerCase(Locale.ROOT).startsWith("des") ? c.reversed() : c);
    }

    public static <T> List<T> chunk(List<T> list, int start, int size) {
        int from = Math.min(Math.max(start, 0), list.size());
        return list.subList(from, size <= 0 ? list.size() : Math.min(list.size(), from + size));
    }
}
