/*
 * Stand-in server (stubs/server), part 1 of 2: a small working replacement for the IT service
 * management REST server the app talks to, which can't be had here. It runs on the JDK's HTTP server
 * on localhost and answers under /smartit/rest (with or without a v2/v3 segment) from the in-memory
 * Store loaded from seed.json: it checks passwords and keeps sessions by cookie, filters and searches
 * on what the requests carry, and stores what is created or changed. One routing table, generic
 * handlers. Run: java -cp <classes>:<gson jar> stubserver.StubServer [port] [seed file];
 * tests: StubServer.start(0).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
    public static final String SEED = "stubs/server/seed.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final Map<String, String> PREFIX = Map.of("incident", "INC", "workorder", "WO", "change", "CRQ", "task", "TAS",
            "problem", "PBI", "knownerror", "PKE", "release", "RLM", "request", "REQ", "sberequest", "SBE", "activity", "ACT");
    /** Status a ticket action leaves the ticket in. */
    static final Map<String, String> ACTION_STATUS = Map.of("cancel", "Cancelled", "reopen", "Assigned", "restart", "In Progress",
            "resume", "In Progress", "requestagain", "Assigned", "close", "Closed", "resolve", "Resolved");

    /** The kind of template the app reads for the templates of each ticket type. */
    static final Map<String, String> TEMPLATE_KIND = Map.of("incident", "incidenttemplate", "workorder", "workordertemplate",
            "request", "servicerequestTemplate", "task", "Single Tasks");

    interface Handler { Object handle(Req r) throws Exception; }

    static final class Route {
        final String method; final String[] parts; final boolean open; final Handler h;
        Route(String method, String pattern, boolean open, Handler h) {
            this.method = method; this.parts = pattern.split("/"); this.open = open; this.h = h;
        }
    }

    /** One request: path parameters, query, body, and the signed-in user. */
    static final class Req {
        String method, contentType, cookie; String[] seg; byte[] raw;
        final Map<String, String> p = new HashMap<>(), q = new HashMap<>();
        String user, setCookie; JsonObject person;
        String body() { return new String(raw, StandardCharsets.UTF_8); }
        JsonElement json() { return raw.length == 0 ? new JsonObject() : JsonParser.parseString(body()); }
        JsonObject obj() { JsonElement e = json(); return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(); }
    }

    /** A reply with an error status, its body read by the app as ValidationServerResponse. */
    static final class Fail extends RuntimeException {
        final int status; final JsonObject body = new JsonObject();
        Fail(int status, String error, String message) {
            super(error); this.status = status;
            body.addProperty("error", error); body.addProperty("errorCode", 1000); body.addProperty("defaultMessage", message);
        }
    }

    final Store store;
    final HttpServer http;
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** SSO tokens handed out by the SSO page, each good as the password of its user. */
    final Map<String, String> ssoTokens = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<Route> routes = new ArrayList<>();
    /** Requests a test has the server refuse: "METHOD path" (after the base, without v2/v3) to the message of the validation error (400) answered. */
    public final Map<String, String> refusals = new ConcurrentHashMap<>();

    public StubServer(int port, String seedPath) throws IOException {
        store = new Store(seedPath);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/smartit/rest", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
        routes();
    }

    public static StubServer start(int port) throws IOException { return start(port, SEED); }

    public static StubServer start(int port, String seedPath) throws IOException {
        StubServer s = new StubServer(port, seedPath);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public Store store() { return store; }

    public void stop() { http.stop(1); // lets the exchanges in hand finish
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : SEED);
        System.out.println("Stand-in server on http://localhost:" + s.port() + "/smartit/rest");
    }

    void on(String method, String pattern, Handler h) { routes.add(new Route(method, pattern, false, h)); }

    /** The routing table: first match wins, {name} is one path segment, ** the rest. */
    void routes() {
        routes.add(new Route("GET", "serverstates", true, r -> Store.str(store.obj("server"), "state")));
        routes.add(new Route("GET", "sessionstatus", true, r -> {
            String u = sessions.get(String.valueOf(r.cookie));
            return u == null ? GSON.fromJson("{\"session\":0}", JsonObject.class) : login(user(u));
        }));
        routes.add(new Route("POST", "users/sessions/{user}", true, this::signIn));
        // the SSO page: a form for user and password; its answer is the {user, authentication} page
        routes.add(new Route("GET", "SSOLogin", true, r -> new Html("<html><body><form method=\"post\">"
                + "<input name=\"user\"><input name=\"password\" type=\"password\"><input type=\"submit\"></form></body></html>")));
        routes.add(new Route("POST", "SSOLogin", true, this::ssoSignIn));
        on("DELETE", "users/sessions/{user}", r -> { sessions.remove(r.cookie); return null; });
        on("POST", "users/devicetoken", r -> { JsonObject o = r.obj(); o.addProperty("deviceModel", "Android"); return o; });
        // metadata loaded after login
        on("GET", "metadata", r -> R(List.of(store.col("metadata"))));
        on("GET", "localization/message/get", r -> R(store.all("messages")));
        on("POST", "asset/relationshiptypes", r -> store.col("relationshipTypes"));
        on("GET", "customization/application/search", r -> store.obj("customMetadata"));
        on("GET", "customization/field/summary/search/all", r -> store.obj("customFields"));
        on("GET", "customization/screenlayout", r -> orEmpty(store.obj("screenLayouts").get(r.q.get("screen"))));
        // a resource type with no actions configured has an empty action list
        on("GET", "action/search", r -> R(listOf(store.obj("actions").has(r.q.get("resourceType")) ? store.obj("actions").get(r.q.get("resourceType"))
                : GSON.fromJson("{\"actionOrder\":\"alphabetical\",\"actionList\":[]}", JsonObject.class))));
        // a provider action's template, and a run of the action: kept, answering its parameters by field id
        on("GET", "action/templates", r -> {
            JsonArray out = new JsonArray();
            pick(store.all("actionTemplates"), Map.of("id", r.q.get("templateId"))).forEach(out::add);
            return out;
        });
        on("POST", "action/execute", r -> {
            JsonObject run = store.add("actionRuns", r.obj(), null);
            return run.has("parameters") && run.get("parameters").isJsonObject() ? run.get("parameters") : new JsonObject();
        });
        // reporting hand-off: where the reporting app is and a token of this session for it
        on("GET", "reporting/mobile", r -> { JsonObject o = store.obj("reporting").deepCopy(); o.addProperty("accessToken", r.cookie); return R(List.of(o)); });
        on("GET", "preference/details/search", r -> pick(store.all("preferences"), r.q));
        // updates feed, follow
        on("GET", "following/stream", this::stream);
        // an update unpinned by the user (its own type and id) stays in the user's feed with priority 0
        on("POST", "subscription/unpin/{type}/{id}", r -> {
            List<JsonObject> found = pick(store.all("activities"), Map.of("id", r.p.get("id"), "type", r.p.get("type")));
            if (found.isEmpty()) throw new Fail(404, "MOBILITY_ERROR_NOT_FOUND", r.p.get("id") + " not found");
            userList("dismissed", r.user).add(found.get(0).get("id"));
            return null;
        });
        on("POST", "subscription/bulk", r -> follow(r, true));
        on("POST", "subscription/bulk/delete", r -> follow(r, false));
        on("POST", "profile/user/{user}/following", r -> follow(r, true));
        on("DELETE", "profile/user/{user}/following", r -> follow(r, false));
        // consoles and counts
        on("POST", "person/workitems/get", r -> console(r, "tickets"));
        on("POST", "sberequest/workitems", r -> console(r, "tickets"));
        on("POST", "person/knowledge/get", r -> console(r, "knowledge"));
        on("POST", "asset/list/get", r -> console(r, "assets"));
        on("POST", "foundation/{stats}/get", this::stats);
        on("POST", "globalsearch", this::globalSearch);
        // the titles of the records holding the text, of the types named in targetArea (of every type when none)
        on("GET", "globalsearch/suggest/search", r -> {
            List<String> areas = new ArrayList<>(List.of(r.q.getOrDefault("targetArea", "").split(",")));
            if (areas.contains("")) { areas = new ArrayList<>(PREFIX.keySet()); areas.addAll(SEARCHED.keySet()); }
            List<String> out = new ArrayList<>();
            for (String type : areas) {
                String col = SEARCHED.getOrDefault(type, "tickets");
                for (JsonObject o : find(col, r.q.get("text"), col.equals("tickets") ? Map.of("type", type) : Map.of())) out.add(title(o));
            }
            return out;
        });
        // people and foundation data
        on("GET", "person/search", r -> R(find("people", r.q.get("name"), r.q, "name")));
        on("GET", "person/supportgroupperson/{id}", r -> R(listOf(need("people", r.p.get("id")))));
        on("POST", "person/assignment/supportgrouppersons", r -> {
            List<JsonObject> l = find("people", r.q.get("searchText"), r.q, "searchText", "chunkInfo");
            // "assign to me" names the signed-in person in the body
            String me = r.raw.length > 0 && r.json().isJsonObject() ? Store.str(r.obj(), "personLoginId") : null;
            if (me != null && !me.isEmpty()) l.removeIf(p -> !me.equals(Store.str(p, "loginId")));
            return RO(l, r);
        });
        on("GET", "person/search/supportgroup", r -> RO(find("supportGroups", r.q.get("searchText"), r.q, "searchText", "chunkInfo"), r));
        on("POST", "foundation/assignment/supportgroup", r -> RO(find("supportGroups", r.q.get("searchText"), r.q, "searchText", "chunkInfo"), r));
        on("GET", "foundation/items", this::foundation);
        on("POST", "foundation/assignment/items", this::foundation);
        // a category search: the tier paths of the seeded categories of that type and name that hold the text
        on("GET", "category/query/{type}/{category}", r -> {
            List<JsonElement> paths = new ArrayList<>();
            for (JsonObject o : find("categoryTiers", r.q.get("searchText"), Map.of("type", r.p.get("type"), "name", r.p.get("category")))) {
                JsonArray path = new JsonArray();
                o.entrySet().forEach(e -> { if (!List.of("type", "name").contains(e.getKey())) path.add(e.getValue()); });
                if (!paths.contains(path)) paths.add(path);
            }
            JsonObject ro = new JsonObject();
            ro.add("resultList", GSON.toJsonTree(paths));
            ro.addProperty("totalMatches", paths.size());
            ro.addProperty("exceedsChunkSize", false);
            return R(List.of(ro));
        });
        // a category tier's values (and a type's root causes): those of the seeded categories of that type and name under the tiers chosen
        on("GET", "category/{type}/{category}/{tier}", r -> {
            Map<String, String> chosen = new HashMap<>();
            JsonElement c = r.q.containsKey("criteria") ? JsonParser.parseString(r.q.get("criteria")) : null;
            if (c != null && c.isJsonObject() && c.getAsJsonObject().get("depends") instanceof JsonObject)
                for (Map.Entry<String, JsonElement> e : c.getAsJsonObject().getAsJsonObject("depends").entrySet())
                    if (!"id".equals(e.getKey()) && e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty()) chosen.put(e.getKey(), e.getValue().getAsString());
            JsonArray values = new JsonArray();
            for (JsonObject o : pick(store.all("categoryTiers"), Map.of("type", r.p.get("type"), "name", r.p.get("category"))))
                if (Store.matches(o, chosen) && o.has(r.p.get("tier")) && !values.contains(o.get(r.p.get("tier")))) values.add(o.get(r.p.get("tier")));
            return R(List.of(values));
        });
        on("GET", "person/{id}", r -> R(listOf(need("people", r.p.get("id")))));
        on("PUT", "person/all/{id}", r -> {
            JsonObject p = Store.merge(need("people", r.p.get("id")), r.obj());
            // the site named is the foundation's site of that name; the full name follows the first and last names
            JsonObject site = pick(store.all("foundation"), Map.of("foundationType", "site", "name", String.valueOf(Store.str(p, "siteName")))).stream().findFirst().orElse(null);
            if (site != null) { site = site.deepCopy(); site.remove("foundationType"); site.remove("attributeMap"); p.add("site", site); }
            p.addProperty("fullName", (Store.str(p, "firstName") + " " + Store.str(p, "lastName")).trim());
            return R(listOf(withStatus(p)));
        });
        on("PUT", "{type}/{id}/thumbnail", this::thumbnail);
        // timeline, work notes, attachments
        on("GET", "timeline/{type}/{id}", this::timeline);
        on("PUT", "{type}/worknote/{id}", r -> {
            JsonObject b = r.obj();
            JsonObject n = note(r, ticket(r), Store.str(b, "worknote"), Store.str(b, "access"), new JsonArray()).getAsJsonObject("note");
            // a note shared with the ticket's vendors, or with the vendor tickets named
            for (String f : new String[]{"brokerVendorName", "vendorTicketId"}) if (b.has(f)) n.add(f, b.get(f));
            // the note keeps the share flag as 1 or 0
            if (b.has("shareWithVendor")) n.addProperty("shareWithVendor", b.get("shareWithVendor").getAsBoolean() ? 1 : 0);
            // a note with Email.* parts is an email about the record: the server keeps it as sent
            if (b.has("Email.Subject")) { b.add("ticketId", ticket(r).get("id")); store.add("emails", b, null); }
            return R(listOf(GSON.fromJson("{\"statusInfo\":" + ok() + "}", JsonObject.class)));
        });
        on("POST", "attachment/file/{type}/{id}/worknote", r -> {
            Map<String, String> form = new HashMap<>();
            JsonArray atts = upload(r, form);
            note(r, ticket(r), form.get("text"), form.get("access"), atts);
            return R(list(atts));
        });
        on("POST", "attachment/file/{type}/{id}", r -> R(list(upload(r, new HashMap<>()))));
        on("GET", "attachment/info/{type}/{id}", r -> R(pick(store.all("attachments"), Map.of("ticketId", ticket(r).get("id").getAsString()))));
        on("GET", "attachment/file/{type}/get/{att}", r -> file(r.p.get("att")));
        on("GET", "attachment/social/file/download/{att}", r -> file(r.p.get("att")));
        // a download by the attachment's reference
        on("POST", "attachment/file/{type}", r -> file(Store.str(r.obj(), "attachmentId")));
        on("DELETE", "attachment/{type}", r -> { store.remove("attachments", Store.str(r.obj(), "attachmentId")); return null; });
        // relations
        on("GET", "relations/{type}/{id}", r -> {
            List<JsonObject> rels = pick(store.all("relations"), Map.of("parentId", r.p.get("id")));
            // only the types asked for, when the app names them
            if (r.q.containsKey("types")) rels.removeIf(o -> !List.of(r.q.get("types").split(",")).contains(Store.str(o, "type")));
            // tasks in the order their (main) sequence gives; the rest keep theirs, before them
            rels.sort(java.util.Comparator.comparingInt((JsonObject o) -> sequence(o, "mainSequence")).thenComparingInt(o -> sequence(o, "sequence")));
            List<JsonObject> out = people(rels);
            out.replaceAll(rel -> tagged(rel.deepCopy()));
            return RO(out, r);
        });
        on("POST", "relations/{type}/{id}", r -> {
            JsonArray messages = new JsonArray();
            for (JsonElement e : r.json().getAsJsonArray()) {
                JsonObject o = tagged(e.getAsJsonObject().deepCopy());
                o.addProperty("parentId", r.p.get("id"));
                store.col("relations").add(o);
                messages.add(ok());
            }
            // one message per relation made, as the app counts them
            JsonObject reply = ok(), info = new JsonObject();
            info.add("listOfMessage", messages);
            reply.add("additionalInformation", info);
            return reply;
        });
        // the recorder's templates: those of incidents, work orders and service requests
        on("POST", "smartrecord/templates", r -> {
            List<JsonObject> found = find("templates", r.q.get("searchText"), r.q, "searchText", "customerId");
            found.removeIf(t -> !List.of("incident", "workorder", "request").contains(Store.str(t, "type")));
            return RO(asTemplates(found), r);
        });
        on("POST", "bulkupdate/relations", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : r.obj().getAsJsonArray("ids")) {
                for (JsonElement e : r.obj().getAsJsonArray("relationship")) {
                    JsonObject o = tagged(e.getAsJsonObject().deepCopy());
                    o.addProperty("parentId", Store.str(id.getAsJsonObject(), "uuid"));
                    store.col("relations").add(o);
                }
                out.add(ok());
            }
            return out;
        });
        on("DELETE", "relations/{type}/{id}", r -> {
            for (JsonElement e : r.json().getAsJsonArray()) {
                for (JsonObject o : pick(store.all("relations"), Map.of("parentId", r.p.get("id"))))
                    if (Store.str(o, "id").equals(Store.str(e.getAsJsonObject(), "id"))) store.col("relations").remove(o);
            }
            return ok();
        });
        // knowledge, assets, outages, broadcasts
        on("GET", "knowledge", r -> {
            List<JsonObject> out = pick(store.all("knowledge"), criteria(r.q.get("criteria")));
            // a person's articles: criteria {"authoredBy": {"loginId": ...}}
            JsonObject by = r.q.containsKey("criteria") ? JsonParser.parseString(r.q.get("criteria")).getAsJsonObject().getAsJsonObject("authoredBy") : null;
            if (by != null) out.removeIf(k -> !String.valueOf(Store.str(by, "loginId")).equalsIgnoreCase(Store.str(k.getAsJsonObject("author"), "loginId")));
            return RO(out, r);
        });
        // a new article: version 1, unused and unrated, its author with write access to it
        on("POST", "knowledge/createknowledge/user/{user}", r -> {
            JsonObject a = r.obj();
            for (String f : new String[]{"useCount", "notUsefulCount", "viewCount", "rating", "commentCount", "linkedItems"}) if (!a.has(f)) a.addProperty(f, 0);
            if (!a.has("version")) a.addProperty("version", 1);
            a.add("accessMappings", writeAccess("details", "status", "assignee", "assignee-self-assignment", "flag", "unflag"));
            return R(listOf(create(r, "knowledge", a)));
        });
        on("PUT", "knowledge/{op}/{id}", r -> R(listOf(withStatus(article(update(r, need("knowledge", r.p.get("id")), r.obj()))))));
        on("GET", "knowledge/templates", r -> RO(find("templates", r.q.get("input"), Map.of("type", "knowledge")), r));
        on("GET", "knowledge/draft", r -> { r.p.put("type", "knowledge"); return draft(r); });
        on("GET", "knowledge/visibility", r -> {
            JsonArray groups = new JsonArray();
            find("visibilityGroups", r.q.get("visibilityGroup"), r.q, "chunkInfo", "visibilityGroup").forEach(groups::add);
            return R(List.of(groups));
        });
        // the editor's auto-saved text of an article (one per article) and whether another user is editing it
        on("GET", "knowledge/save/status", r -> {
            JsonObject t = store.find("tempContent", r.q.get("knowledgeArticleId")), c = new JsonObject(), o = new JsonObject();
            boolean other = t != null && !r.user.equalsIgnoreCase(Store.str(t, "loginId"));
            c.addProperty("inEdit", other);
            if (other) c.add("user", store.find("people", Store.str(t, "loginId")));
            o.add("content", c);
            return o;
        });
        on("GET", "knowledge/save", r -> store.find("tempContent", r.q.get("knowledgeArticleId")));
        on("POST", "knowledge/save", r -> {
            JsonObject o = r.obj();
            store.remove("tempContent", Store.str(o, "knowledgeArticleId"));
            o.addProperty("id", Store.str(o, "knowledgeArticleId"));
            o.addProperty("loginId", r.user);
            return store.add("tempContent", o, null);
        });
        on("DELETE", "knowledge/save", r -> { store.remove("tempContent", r.q.get("knowledgeArticleId")); return null; });
        on("GET", "knowledge/{id}", r -> R(listOf(article(need("knowledge", r.p.get("id"))))));
        // the versions of an article: the records sharing its display id
        on("GET", "knowledge/revisions/{id}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : pick(store.all("knowledge"), Map.of("displayId", Store.str(need("knowledge", r.p.get("id")), "displayId")))) out.add(article(o));
            Store.sort(out, "version", "asc");
            return R(out);
        });
        // a company without a question set has one with no questions
        on("GET", "knowledge/assessment/questions", r -> {
            List<JsonObject> sets = find("assessmentQuestions", null, r.q, "organization");
            if (sets.isEmpty()) sets.add(GSON.toJsonTree(Map.of("companyName", String.valueOf(r.q.get("companyName")), "knowledgeQuestionList", List.of())).getAsJsonObject());
            return R(sets);
        });
        on("POST", "knowledge/assessment", r -> { store.add("assessments", r.obj(), null); return ok(); });
        // one change (status, work note, favourite) applied to every named record
        on("POST", "bulkupdate/all", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement id : r.obj().getAsJsonArray("ids")) {
                r.p.put("type", Store.str(id.getAsJsonObject(), "type"));
                r.p.put("id", Store.str(id.getAsJsonObject(), "uuid"));
                JsonObject t = ticket(r), c = r.obj().getAsJsonObject("attributeValueMap").deepCopy();
                if (c.has("favouriteAction")) c.addProperty("favorite", "Add".equals(Store.str(c, "favouriteAction")));
                if (Store.str(c, "worknote") != null) note(r, t, Store.str(c, "worknote"), null, new JsonArray());
                c.remove("favouriteAction");
                c.remove("worknote");
                out.add(withStatus(article(update(r, t, c))));
            }
            return R(out);
        });
        on("GET", "asset/details/{id}", r -> R(listOf(need("assets", r.p.get("id")))));
        on("GET", "asset/details/{id}/{classId}", r -> R(listOf(need("assets", r.p.get("id")))));
        on("POST", "asset/relations", this::assetRelations);
        // impact analysis of a record: one job per record; a start finds the CIs that its linked CIs impact, a dismiss or cancel ends it
        on("GET", "asset/impactjob/{type}/{id}", r -> R(listOf(impactJob(r.p.get("id")))));
        on("POST", "asset/impactjob/{type}/{id}", r -> {
            JsonObject job = impactJob(r.p.get("id")), status = new JsonObject();
            String command = String.valueOf(Store.str(r.obj(), "command"));
            if (command.endsWith("start")) job.add("impactedCIs", GSON.toJsonTree(impacted(cis(r.p.get("id")))));
            status.addProperty("value", command.endsWith("start") ? "Analysis Completed" : "dismiss".equals(command) ? "Dismissed" : "Cancelled");
            job.add("status", status);
            return R(listOf(job));
        });
        on("GET", "asset/impact/{type}/{id}", r -> {
            JsonObject job = impactJob(r.p.get("id")), o = new JsonObject();
            JsonArray found = job.has("impactedCIs") ? job.getAsJsonArray("impactedCIs") : new JsonArray();
            o.addProperty("totalMatches", found.size());
            o.add("impactedCIs", found);
            return R(listOf(o));
        });
        on("GET", "asset/search", r -> RO(find("assets", r.q.get("searchParam"), Map.of()), r));
        // a scanned code that names no asset is answered with no items
        on("GET", "asset/search/scan", r -> {
            List<JsonObject> found = find("assets", r.q.get("searchParam"), Map.of());
            return found.isEmpty() ? R(List.of()) : RO(found, r);
        });
        on("POST", "asset", r -> R(listOf(withStatus(create(r, "assets", assetFields(r.obj()))))));
        on("PUT", "asset/update/all/{id}", r -> R(listOf(withStatus(update(r, need("assets", r.p.get("id")), assetFields(r.obj()))))));
        on("GET", "asset/{person}", r -> RO(pick(store.all("assets"), Map.of("owner", r.p.get("person"))), r));
        on("POST", "inventory/search", r -> RO(find("inventories", Store.str(r.obj(), "name"), Map.of()), r));
        on("POST", "inventory/asset/{asset}/{classId}", r -> {
            // the asset goes into the posted inventory location
            JsonObject a = need("assets", r.p.get("asset")), change = r.obj().deepCopy(), status = new JsonObject();
            change.remove("id"); change.remove("name"); change.remove("classId");
            status.addProperty("value", "In Inventory");
            change.add("status", status);
            return R(listOf(update(r, a, change)));
        });
        // receiving against purchase orders
        on("GET", "purchaseOrder/search/{po}", r -> RO(find("purchaseOrders", r.p.get("po"), Map.of()), r));
        on("GET", "purchaseOrder/{po}/lineItem", r -> RO(pick(store.all("lineItems"), Map.of("poInstanceId", r.p.get("po"))), r));
        on("POST", "asset/receive", this::receive);
        on("POST", "action/bulk/execute", this::bulk);
        on("POST", "asset/swap", this::swap);
        // the outages found come as the objects of one item, as an asset's outages do
        on("GET", "outage/search", r -> {
            JsonObject item = new JsonObject();
            item.add("objects", GSON.toJsonTree(find("outages", r.q.get("searchText"), r.q, "searchText")));
            return R(listOf(item));
        });
        on("POST", "outage/search/filter", r -> RO(find("outages", Store.str(r.obj(), "searchText"), Map.of()), r));
        on("GET", "outage/{id}", r -> {
            if (store.find("outages", r.p.get("id")) != null) return R(listOf(store.find("outages", r.p.get("id"))));
            // an asset's id: the outages that affect that asset
            String asset = Store.str(need("assets", r.p.get("id")), "reconciliationId");
            JsonObject item = new JsonObject();
            JsonArray objects = new JsonArray();
            for (JsonObject o : store.all("outages"))
                if (asset.equals(Store.str(o.getAsJsonObject("affectedAsset"), "reconciliationId"))) objects.add(o);
            item.add("objects", objects);
            return R(listOf(item));
        });
        on("POST", "outage", r -> {
            JsonObject o = create(r, "outages", r.obj());
            // an outage is related to the asset it affects
            String asset = Store.str(o.getAsJsonObject("affectedAsset"), "reconciliationId");
            if (asset != null) store.col("relations").add(GSON.toJsonTree(Map.of("parentId", asset, "id", o.get("id").getAsString(), "type", "outage", "relationshipType", "relatedto")));
            return ok();
        });
        // outages of the CIs picked for a record: one per asset, related to that asset and, when asked, to the record as a linked item (attributeMap: id to type)
        on("POST", "outage/bulk", r -> {
            JsonObject b = r.obj();
            for (JsonElement a : b.getAsJsonArray("assets")) {
                JsonObject o = b.getAsJsonObject("outage").deepCopy(), asset = new JsonObject();
                for (String f : new String[]{"reconciliationId", "instanceId", "name", "classId"}) asset.add(f, a.getAsJsonObject().get(f));
                o.add("affectedAsset", asset);
                String id = create(r, "outages", o).get("id").getAsString();
                store.col("relations").add(GSON.toJsonTree(Map.of("parentId", Store.str(asset, "reconciliationId"), "id", id, "type", "outage", "relationshipType", "relatedto")));
                if (b.has("createRelation") && b.get("createRelation").getAsBoolean())
                    for (Map.Entry<String, JsonElement> t : b.getAsJsonObject("attributeMap").entrySet())
                        store.col("relations").add(GSON.toJsonTree(Map.of("parentId", t.getKey(), "id", id, "type", "outage", "desc", String.valueOf(Store.str(o, "desc")), "relationshipType", "relatedto", "tag", "linkeditem")));
            }
            return ok();
        });
        on("PUT", "outage/details/{id}", r -> R(listOf(withStatus(update(r, need("outages", r.p.get("id")), r.obj())))));
        on("POST", "broadcast", r -> listOf(broadcast(r, create(r, "broadcasts", r.obj()))));
        // locations and floor maps: the location search, the floor images cut into tiles
        on("POST", "search", this::restSearch);
        on("GET", "image_tile", this::imageTiles);
        on("POST", "approval", this::approval);
        // tickets of every type: drafts, create, update, actions, templates, detail
        // a new order of a record's tasks: each sequence is kept on the task's relation, which is answered
        on("POST", "task/updatesequence", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray()) {
                JsonObject u = e.getAsJsonObject();
                for (JsonObject rel : pick(store.all("relations"), Map.of("parentId", String.valueOf(Store.str(u, "parentId")), "id", String.valueOf(Store.str(u, "id"))))) {
                    JsonObject real = rel.has("realObject") ? rel.getAsJsonObject("realObject") : new JsonObject();
                    for (String f : new String[]{"sequence", "mainSequence"}) if (u.has(f)) real.add(f, u.get(f));
                    rel.add("realObject", real);
                    out.add(withStatus(rel));
                }
            }
            return R(out);
        });
        on("GET", "{type}/draft", this::draft);
        // the v2 work order draft posts its summary, template and people in the body
        on("POST", "{type}/draft", r -> {
            JsonObject b = r.raw.length > 0 && r.json().isJsonObject() ? r.obj() : new JsonObject();
            if (Store.str(b, "summary") != null) r.q.put("draftSummary", Store.str(b, "summary"));
            if (Store.str(b, "templateId") != null) r.q.put("templateId", Store.str(b, "templateId"));
            return draft(r);
        });
        on("POST", "ticket/create/{type}/from/{source}/{id}", r -> {
            JsonObject d = need("tickets", r.p.get("id")).deepCopy();
            for (String f : new String[]{"id", "displayId", "status"}) d.remove(f);
            d.add("status", new JsonObject());
            // a copy (same type, with the sections to copy in the body) keeps the requested-for customer only when asked
            if (r.p.get("type").equals(r.p.get("source")) && r.raw.length > 0 && r.json().isJsonObject()
                    && !"Yes".equals(Store.str(r.obj(), "copyRequestForCustomer"))) d.remove("customer");
            d.addProperty("type", r.p.get("type"));
            // a copy's draft carries a new id of its own, under which the editor's save creates it
            if (r.p.get("type").equals(r.p.get("source"))) d.addProperty("id", store.newId("tickets"));
            return R(listOf(d));
        });
        // the kinds of template of a type, each with its activity types
        on("GET", "{type}/template/metadata", r -> {
            JsonObject types = new JsonObject();
            types.add("types", orEmpty(store.obj("templateMetadata").get(r.p.get("type"))));
            types.addProperty("totalMatches", types.getAsJsonArray("types").size());
            return R(List.of(types));
        });
        on("GET", "{type}/templates", r -> RO(asTemplates(find("templates", r.q.get("input"), Map.of("type", r.p.get("type")))), r));
        on("GET", "{type}/availablestatuses/{id}", this::statuses);
        on("GET", "{type}/calculatepriority", this::priority);
        on("PUT", "{type}/all/{id}", r -> R(listOf(withStatus(withAccess(update(r, ticket(r), r.obj()))))));
        on("POST", "{type}/action/{op}/{id}", r -> {
            JsonObject t = ticket(r), s = new JsonObject(), change = new JsonObject();
            s.addProperty("value", ACTION_STATUS.getOrDefault(r.p.get("op").toLowerCase().replace("-", ""), Store.str(t, "status")));
            change.add("status", s);
            return R(listOf(update(r, t, change)));
        });
        on("POST", "{type}", r -> {
            if (!PREFIX.containsKey(r.p.get("type"))) throw new Fail(404, "MOBILITY_ERROR_NOT_FOUND", r.p.get("type") + " is not served");
            JsonObject t = r.contentType != null && r.contentType.startsWith("multipart") ? multipartTicket(r) : r.obj();
            t.addProperty("type", r.p.get("type"));
            JsonObject made = create(r, "tickets", t);
            // a task made under a ticket is one of that ticket's tasks, the last in their order, its status on its realObject
            if (Store.str(made, "parentId") != null) {
                JsonObject rel = GSON.toJsonTree(Map.of("parentId", Store.str(made, "parentId"), "id", Store.str(made, "id"),
                        "displayId", Store.str(made, "displayId"), "type", Store.str(made, "type"), "desc", String.valueOf(Store.str(made, "summary")), "relationshipType", "relatedto", "tag", "linkeditem")).getAsJsonObject();
                int last = 0;
                for (JsonObject o : pick(store.all("relations"), Map.of("parentId", Store.str(made, "parentId"), "type", "task")))
                    last = Math.max(last + 1, sequence(o, "sequence"));
                JsonObject real = made.deepCopy();
                real.addProperty("sequence", last + 1);
                real.addProperty("mainSequence", last + 1);
                rel.add("status", made.get("status"));
                rel.add("realObject", real);
                store.col("relations").add(rel);
            }
            return "task".equals(r.p.get("type")) ? ok() : R(listOf(made));
        });
        on("POST", "change/riskquestions/get", r -> RO(riskQuestions(r.obj()), r));
        // the answers to a change's risk questions: kept on the change, whose risk level the riskiest answer sets
        on("POST", "change/riskresponse/{id}", r -> {
            JsonObject t = need("tickets", r.p.get("id")), c = new JsonObject();
            int risk = 0;
            for (JsonElement e : r.json().getAsJsonArray()) risk = Math.max(risk, Integer.parseInt(String.valueOf(Store.str(e.getAsJsonObject(), "value"))));
            c.add("questionResponses", r.json());
            c.addProperty("riskLevel", "Risk Level " + risk);
            c.addProperty("riskIsUserSpecified", false);
            update(r, t, c);
            return ok();
        });
        on("GET", "change/config/changerules", r -> R(pick(store.all("changeRules"), r.q)));
        // collisions: the changes scheduled over the same time that share CIs; a managed collision keeps its status per CI
        on("POST", "{type}/collisions/get", r -> RO(collisions(Store.str(r.obj(), "id"), r.obj()), r));
        on("PUT", "{type}/{id}/collisions", r -> {
            for (JsonElement c : r.json().getAsJsonArray())
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("configurationItems")) {
                    JsonObject i = e.getAsJsonObject(), m = new JsonObject();
                    Map<String, String> key = Map.of("changeId", r.p.get("id"), "refTicketId", Store.str(i, "refTicketId"), "reconciliationId", Store.str(i, "reconciliationId"));
                    pick(store.all("collisionStatuses"), key).forEach(store.col("collisionStatuses")::remove);
                    key.forEach(m::addProperty);
                    m.add("status", c.getAsJsonObject().get("status"));
                    m.add("rationaleUser", r.person);
                    store.col("collisionStatuses").add(m);
                }
            return RO(collisions(r.p.get("id"), null), r);
        });
        // a change's plans (documents): a work note of the plan's type with its attachments
        on("GET", "{type}/{id}/plans", r -> RO(pick(store.all("plans"), Map.of("ticketId", ticket(r).get("id").getAsString())), r));
        on("POST", "{type}/{id}/plans", r -> R(listOf(plan(r, new JsonObject()))));
        on("PUT", "{type}/{id}/plans/{plan}", r -> R(listOf(plan(r, need("plans", r.p.get("plan"))))));
        on("DELETE", "{type}/{id}/plans/{plan}", r -> { store.remove("plans", r.p.get("plan")); return ok(); });
        on("GET", "dlp/{id}", r -> R(listOf(need("dlp", r.p.get("id")))));
        // multi-cloud: the vendors' tools a ticket's vendor tickets are raised in, and those tickets
        on("GET", "mcsm/vendordevops", r -> store.col("vendorTools"));
        on("GET", "mcsm/{type}/remedy/{displayId}", this::vendorTickets);
        on("GET", "mcsm/devops/{type}/{displayId}/vendor/{vendor}", r -> {
            JsonObject t = need("tickets", r.p.get("displayId")), v = new JsonObject();
            v.addProperty("title", Store.str(t, "summary"));
            v.addProperty("description", Store.str(t, "desc"));
            v.addProperty("status", "New");
            v.addProperty("updated", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new java.util.Date()));
            v.addProperty("ticketDisplayId", Store.str(t, "displayId"));
            v.add("vendor", need("vendorTools", r.p.get("vendor")).deepCopy());
            store.add("vendorTickets", v, null);
            return vendorTickets(r);
        });
        on("DELETE", "mcsm/devops/{type}/{displayId}/vendorticketid/{ticket}", r -> {
            for (JsonObject v : pick(store.all("vendorTickets"), Map.of("ticketDisplayId", r.p.get("displayId"), "id", r.p.get("ticket"))))
                if (store.col("vendorTickets").remove(v)) return GSON.fromJson("{\"messageNumber\":232025,\"messageType\":\"INFO\",\"messageText\":\"Removed\"}", JsonObject.class);
            throw new Fail(404, "MOBILITY_ERROR_NOT_FOUND", r.p.get("ticket") + " not found");
        });
        on("GET", "{type}/{id}", r -> R(listOf(withAccess(ticket(r)))));
    }

    /** The signed-in user's rights on a record, as the server sends them with its details: write on the usual parts. */
    static JsonObject withAccess(JsonObject t) {
        if (t.has("accessMappings")) return t;
        JsonObject o = t.deepCopy();
        o.add("accessMappings", writeAccess("details", "summary", "status", "priority", "assignee", "dates", "attachments", "timeline", "relations", "tasks", "collision", "impact",
                "assignee-self-assignment", "coordinator-self-assignment", "manager-self-assignment"));
        return o;
    }

    /** Write access to the named parts of a record. */
    static JsonArray writeAccess(String... ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) a.add(GSON.fromJson("{\"id\":\"" + id + "\",\"permission\":\"write\"}", JsonObject.class));
        return a;
    }

    // ---- request handling ----

    void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.raw = ex.getRequestBody().readAllBytes();
            r.cookie = cookie(ex.getRequestHeaders().getFirst("Cookie"));
            String path = ex.getRequestURI().getRawPath().substring("/smartit/rest".length()).replaceAll("^/+|/+$", "");
            List<String> seg = new ArrayList<>();
            for (String s : path.split("/")) seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            if (!seg.isEmpty() && seg.get(0).matches("v[23]")) seg.remove(0);
            r.seg = seg.toArray(new String[0]);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                // a repeated parameter (types=a&types=b) keeps every value, joined by commas
                if (i > 0) r.q.merge(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8), (a, b) -> a + "," + b);
            }
            Route route = match(r);
            if (route == null) throw new Fail(404, "MOBILITY_ERROR_NOT_FOUND", r.method + " " + path + " is not served");
            if (!route.open) {
                r.user = r.cookie == null ? null : sessions.get(r.cookie);
                if (r.user == null) throw new Fail(403, "MOBILITY_ERROR_SESSION_EXPIRED", "Session expired");
                r.person = store.find("people", r.user);
            }
            String refusal = refusals.get(r.method + " " + String.join("/", r.seg));
            if (refusal != null) throw new Fail(400, "MOBILITY_ERROR_VALIDATION", refusal);
            synchronized (store) { // one request at a time changes or reads the store
                out = route.h.handle(r);
            }
            if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", (r.setCookie.contains("=") ? r.setCookie : "JSESSIONID=" + r.setCookie) + "; Path=/");
        } catch (Fail f) {
            status = f.status;
            out = f.body;
        } catch (Exception e) {
            status = 500;
            out = new Fail(500, "MOBILITY_ERROR_INTERNAL", String.valueOf(e)).body;
        }
        byte[] bytes;
        synchronized (store) {
            bytes = out instanceof byte[] ? (byte[]) out : out instanceof Html ? ((Html) out).text.getBytes(StandardCharsets.UTF_8)
                    : out == null ? new byte[0] : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", out instanceof byte[] ? "application/octet-stream" : out instanceof Html ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    Route match(Req r) {
        for (Route route : routes) {
            if (!route.method.equals(r.method) || route.parts.length != r.seg.length) continue;
            r.p.clear();
            boolean ok = true;
            for (int i = 0; i < route.parts.length && ok; i++) {
                if (route.parts[i].startsWith("{")) r.p.put(route.parts[i].replaceAll("[{}]", ""), r.seg[i]);
                else ok = route.parts[i].equals(r.seg[i]);
            }
            if (ok) return route;
        }
        return null;
    }

    static String cookie(String header) {
        if (header != null) for (String c : header.split(";\\s*")) if (c.startsWith("JSESSIONID=")) return c.substring(11);
        return null;
    }

    // ---- session ----

    JsonObject user(String loginId) {
        for (JsonObject u : store.all("users")) if (loginId.equalsIgnoreCase(Store.str(u, "loginId"))) return u;
        return null;
    }

    /** Checks the password (or an SSO token) and opens a session; the reply carries the cookie and the LoginResponse. */
    Object signIn(Req r) {
        JsonObject u = user(r.p.get("user"));
        String password = Store.str(r.obj(), "password");
        if (u == null || !Store.str(u, "password").equals(password) && !(password != null && Store.str(u, "loginId").equals(ssoTokens.get(password))))
            throw new Fail(401, "MOBILITY_ERROR_LOGIN", "Login Failed: An authentication error occurred in the data server.");
        r.setCookie = UUID.randomUUID().toString();
        sessions.put(r.setCookie, Store.str(u, "loginId"));
        return login(u);
    }

    /** The SSO page's form: with the right password, answers the page the app reads as {user, authentication}. */
    Object ssoSignIn(Req r) {
        Map<String, String> form = new HashMap<>();
        for (String kv : r.body().split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        JsonObject u = user(String.valueOf(form.get("user")));
        if (u == null || !Store.str(u, "password").equals(form.get("password"))) return new Html("Failure");
        String token = UUID.randomUUID().toString();
        ssoTokens.put(token, Store.str(u, "loginId"));
        r.setCookie = "SSOSESSION=" + token;
        JsonObject page = new JsonObject();
        page.addProperty("user", Store.str(u, "loginId"));
        page.addProperty("authentication", token);
        return new Html(page.toString());
    }

    /** A reply sent as an HTML page. */
    static final class Html {
        final String text;
        Html(String text) { this.text = text; }
    }

    JsonObject login(JsonObject u) {
        JsonObject l = store.obj("login").deepCopy();
        if (u.has("accessObjects")) l.add("accessObjects", u.get("accessObjects"));
        l.addProperty("session", 1);
        return l;
    }

    // ---- envelopes ----

    /** Response<T>[]: one envelope holding the items. */
    static JsonArray R(List<? extends JsonElement> items) {
        JsonObject r = new JsonObject();
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        r.add("items", a);
        r.addProperty("numMatch", items.size());
        r.addProperty("exceedsChunkSize", false);
        r.addProperty("syncTime", System.currentTimeMillis());
        JsonArray out = new JsonArray();
        out.add(r);
        return out;
    }

    /** Response<ResponseObjects<T>>[]: the chunk asked for by chunkInfo (query or body) and the total. */
    static JsonArray RO(List<JsonObject> all, Req r) {
        JsonObject ci = r.q.containsKey("chunkInfo") ? JsonParser.parseString(r.q.get("chunkInfo")).getAsJsonObject()
                : r.raw.length > 0 && r.json().isJsonObject() && r.obj().has("chunkInfo") ? r.obj().getAsJsonObject("chunkInfo") : new JsonObject();
        int start = ci.has("startIndex") ? ci.get("startIndex").getAsInt() : 0, size = ci.has("chunkSize") ? ci.get("chunkSize").getAsInt() : 0;
        JsonObject ro = new JsonObject();
        JsonArray objects = new JsonArray();
        Store.chunk(all, start, size).forEach(objects::add);
        ro.add("objects", objects);
        ro.addProperty("totalMatches", all.size());
        ro.addProperty("exceedsChunkSize", size > 0 && start + size < all.size());
        return R(List.of(ro));
    }

    static JsonObject ok() { return GSON.fromJson("{\"number\":2000,\"type\":\"Success\",\"message\":\"OK\"}", JsonObject.class); }

    /** An article as its own view sends it: the status as text, where lists send {"value": ...}. */
    static JsonObject article(JsonObject o) {
        JsonObject a = o.deepCopy();
        // the article number is its display id
        if (!a.has("articleId")) a.add("articleId", o.get("displayId"));
        if (!a.has("articleVisibilityGroup")) a.add("articleVisibilityGroup", new JsonArray());
        if (o.get("status") instanceof JsonObject) a.add("status", o.getAsJsonObject("status").get("value"));
        return a;
    }

    /** A relation sent without a tag gets the server's: an article or outage is a resource of the record, anything else a linked item. */
    static JsonObject tagged(JsonObject rel) {
        if (!rel.has("tag") || rel.get("tag").isJsonNull()) rel.addProperty("tag", List.of("knowledge", "outage").contains(Store.str(rel, "type")) ? "resource" : "linkeditem");
        return rel;
    }

    static JsonObject withStatus(JsonObject o) {
        JsonObject r = new JsonObject();
        r.add("statusInfo", ok());
        r.add("responseObject", o);
        return r;
    }

    static List<JsonElement> listOf(JsonElement e) { return e == null ? List.of() : List.of(e); }

    static List<JsonElement> list(JsonArray a) {
        List<JsonElement> out = new ArrayList<>();
        a.forEach(out::add);
        return out;
    }

    static JsonElement orEmpty(JsonElement e) { return e == null ? new JsonArray() : e; }

    // ---- generic look-ups ----

    JsonObject need(String col, String id) {
        JsonObject o = store.find(col, id);
        if (o == null) throw new Fail(404, "MOBILITY_ERROR_NOT_FOUND", id + " not found");
        return o;
    }

    JsonObject ticket(Req r) {
        String type = r.p.get("type");
        return need(type.equals("knowledge") ? "knowledge" : type.equals("asset") ? "assets" : type.equals("outage") ? "outages" : "tickets", r.p.get("id"));
    }

    static List<JsonObject> pick(List<JsonObject> list, Map<String, String> criteria) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (Store.matches(o, criteria)) out.add(o);
        return out;
    }

    /** Records of a collection holding the text, matched on the query minus the named keys. */
    List<JsonObject> find(String col, String text, Map<String, String> q, String... skip) {
        Map<String, String> c = new HashMap<>(q);
        for (String s : skip) c.remove(s);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : pick(store.all(col), c)) if (Store.search(o, text)) out.add(o);
        return out;
    }

    static Map<String, String> criteria(String json) {
        Map<String, String> c = new HashMap<>();
        if (json != null) for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet())
            if (e.getValue().isJsonPrimitive()) c.put(e.getKey(), e.getValue().getAsString());
        return c;
    }

    // ---- handlers ----

    /**
     * The location search: per entity the request asks attributes of (Location, LocationFloorMap,
     * ...), one envelope named by it with the records of that collection that match the query
     * parameters that are fields of theirs, each cut to the attributes asked for.
     */
    JsonArray restSearch(Req r) {
        JsonObject b = r.obj();
        JsonArray params = b.has("queryParameters") ? b.getAsJsonArray("queryParameters") : new JsonArray();
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("attributes").entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : store.all(e.getKey())) {
                boolean match = true;
                for (JsonElement p : params) {
                    String name = Store.str(p.getAsJsonObject(), "name");
                    if (o.has(name) && !Store.str(o, name).equals(Store.str(p.getAsJsonObject(), "value"))) match = false;
                }
                if (!match) continue;
                JsonObject item = new JsonObject();
                for (JsonElement a : e.getValue().getAsJsonArray()) if (o.has(a.getAsString())) item.add(a.getAsString(), o.get(a.getAsString()));
                items.add(item);
            }
            JsonObject envelope = R(items).get(0).getAsJsonObject();
            envelope.addProperty("dataSourceName", e.getKey());
            out.add(envelope);
        }
        return out;
    }

    /** A floor map's image (floorImage, a PNG in base64) at the scale asked for (percent), cut into 256-pixel PNG tiles. */
    JsonArray imageTiles(Req r) throws IOException {
        String id = r.q.get("floor_map_id");
        BufferedImage full = ImageIO.read(new ByteArrayInputStream(
                Base64.getDecoder().decode(Store.str(need("LocationFloorMap", id), "floorImage"))));
        double scale = Double.parseDouble(r.q.get("scale")) / 100;
        int w = Math.max(1, (int) Math.round(full.getWidth() * scale)), h = Math.max(1, (int) Math.round(full.getHeight() * scale));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(full, 0, 0, w, h, null);
        g.dispose();
        List<JsonObject> tiles = new ArrayList<>();
        for (int row = 0; row * 256 < h; row++) {
            for (int col = 0; col * 256 < w; col++) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img.getSubimage(col * 256, row * 256, Math.min(256, w - col * 256), Math.min(256, h - row * 256)), "png", png);
                JsonObject t = new JsonObject();
                t.addProperty("id", id + "_" + r.q.get("scale") + "_" + row + "_" + col);
                t.addProperty("floorMapId", id);
                t.addProperty("scale", scale * 100);
                t.addProperty("row", row);
                t.addProperty("column", col);
                t.addProperty("width", Math.min(256, w - col * 256));
                t.addProperty("height", Math.min(256, h - row * 256));
                t.addProperty("tile", Base64.getEncoder().encodeToString(png.toByteArray()));
                tiles.add(t);
            }
        }
        return R(tiles);
    }

    JsonArray console(Req r, String col) {
        JsonObject b = r.obj();
        List<JsonObject> out = new ArrayList<>();
        JsonObject f = b.has("filterCriteria") && b.get("filterCriteria").isJsonObject() ? b.getAsJsonObject("filterCriteria") : null;
        for (JsonObject o : store.all(col)) {
            if (r.seg[0].equals("sberequest") && !"sberequest".equals(Store.str(o, "type"))) continue;
            if (Store.filter(o, f) && Store.search(o, Store.str(b, "searchText"))) out.add(o);
        }
        if (b.has("sortInfos") && b.getAsJsonArray("sortInfos").size() > 0 && b.getAsJsonArray("sortInfos").get(0).isJsonObject()) {
            JsonObject s = b.getAsJsonArray("sortInfos").get(0).getAsJsonObject();
            Store.sort(out, Store.str(s, "sortFieldName"), Store.str(s, "sortFieldOrder"));
        }
        // console rows carry the status as an object ({"value": ...}), whatever form the record keeps
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i).has("status") && out.get(i).get("status").isJsonPrimitive()) {
                JsonObject row = out.get(i).deepCopy(), status = new JsonObject();
                status.add("value", row.get("status"));
                row.add("status", status);
                out.set(i, row);
            }
        }
        return RO(out, r);
    }

    /** Counts of the filtered tickets: per stat name, split by status. */
    JsonArray stats(Req r) {
        JsonObject b = r.obj();
        JsonObject f = b.has("filterCriteria") && b.get("filterCriteria").isJsonObject() ? b.getAsJsonObject("filterCriteria") : null;
        List<JsonObject> metrics = new ArrayList<>();
        for (JsonElement st : b.has("stats") ? b.getAsJsonArray("stats") : new JsonArray()) {
            String name = Store.str(st.getAsJsonObject(), "name");
            Map<String, Integer> byStatus = new java.util.TreeMap<>();
            int n = 0;
            for (JsonObject t : store.all(r.p.get("stats").equals("KAStats") ? "knowledge" : "tickets")) {
                String s = String.valueOf(Store.str(t, "status"));
                boolean closed = Store.CLOSED.contains(s.toLowerCase());
                if (!Store.filter(t, f) || ("open".equals(name) && closed) || ("close".equals(name) && !closed)) continue;
                n++;
                byStatus.merge(s, 1, Integer::sum);
            }
            JsonObject m = new JsonObject();
            m.addProperty("name", name);
            m.addProperty("value", n);
            JsonArray sub = new JsonArray();
            if (!"service-summary".equals(name)) byStatus.forEach((k, v) -> sub.add(GSON.toJsonTree(Map.of("name", k, "value", v))));
            // a person's service summary: escalations and ratings of the person's tickets
            else {
                int escalations = 0, ratings = 0, sum = 0;
                for (JsonObject t : store.all("tickets")) {
                    if (!Store.filter(t, f)) continue;
                    if (t.has("escalated") && t.get("escalated").getAsBoolean()) escalations++;
                    if (t.has("rating")) { ratings++; sum += t.get("rating").getAsInt(); }
                }
                for (Object[] v : new Object[][]{{"Number of Escalations", escalations}, {"Number of Ratings", ratings}, {"Average Rating", ratings == 0 ? 0 : Math.round((float) sum / ratings)}})
                    sub.add(GSON.toJsonTree(Map.of("name", v[0], "value", v[1])));
            }
            m.add("statsMetrics", sub);
            metrics.add(m);
        }
        return RO(metrics, r);
    }

    /** The collection searched for each type that is not a ticket type. */
    static final Map<String, String> SEARCHED = Map.of("knowledge", "knowledge", "asset", "assets", "person", "people");

    /** A record's title as search rows and suggestions show it. */
    static String title(JsonObject o) {
        return Store.str(o, o.has("summary") ? "summary" : o.has("title") ? "title" : o.has("fullName") ? "fullName" : "name");
    }

    /**
     * The hits per category, each hit with its category, type and title. The hits of several ticket types come as
     * one "tickets" category, as the search screens read them; one ticket type keeps its own category.
     */
    JsonArray globalSearch(Req r) {
        JsonObject b = r.obj();
        int size = r.q.containsKey("chunk_size") ? Integer.parseInt(r.q.get("chunk_size")) : 0;
        int start = r.q.containsKey("chunk_index") ? Integer.parseInt(r.q.get("chunk_index")) * Math.max(size, 1) : 0;
        List<String> types = new ArrayList<>();
        for (JsonElement t : b.has("types") ? b.getAsJsonArray("types") : new JsonArray()) types.add(t.getAsString());
        boolean grouped = types.stream().filter(t -> !SEARCHED.containsKey(t) && !t.equals("sberequest")).count() > 1;
        Map<String, List<JsonObject>> found = new java.util.LinkedHashMap<>();
        for (String type : types) {
            String col = SEARCHED.getOrDefault(type, "tickets");
            String category = grouped && col.equals("tickets") && !type.equals("sberequest") ? "tickets" : type;
            List<JsonObject> hits = found.computeIfAbsent(category, k -> new ArrayList<>());
            for (JsonObject hit : find(col, Store.str(b, "search_text"), col.equals("tickets") ? Map.of("type", type) : Map.of())) {
                hit = hit.deepCopy();
                hit.addProperty("category", category);
                hit.addProperty("type", col.equals("tickets") ? Store.str(hit, "type") : type);
                hit.addProperty("title", title(hit));
                // search results carry the status as a ticket does, {"value": ...}; articles keep it as text
                if (hit.has("status") && hit.get("status").isJsonPrimitive()) {
                    JsonObject status = new JsonObject();
                    status.add("value", hit.get("status"));
                    hit.add("status", status);
                }
                hits.add(hit);
            }
        }
        List<JsonObject> groups = new ArrayList<>();
        found.forEach((category, hits) -> {
            Store.sort(hits, r.q.get("sortFieldName"), r.q.get("sortFieldOrder"));
            JsonObject g = new JsonObject();
            g.addProperty("searchCategory", category);
            g.addProperty("totalCount", hits.size());
            JsonArray res = new JsonArray();
            Store.chunk(hits, start, size).forEach(res::add);
            g.add("results", res);
            groups.add(g);
        });
        return R(groups);
    }

    /** The asset relations of the asset named by the filter's id (any of its ids), as relations/{type}/{id} stores them. */
    JsonArray assetRelations(Req r) {
        JsonObject f = r.obj().has("filterCriteria") ? r.obj().getAsJsonObject("filterCriteria") : new JsonObject();
        JsonObject a = store.find("assets", Store.str(f, "id"));
        List<String> ids = new ArrayList<>();
        if (a != null) for (String k : new String[]{"id", "reconciliationId", "instanceId"}) ids.add(Store.str(a, k));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.all("relations"))
            if (ids.contains(Store.str(o, "parentId")) && "asset".equals(Store.str(o, "type"))) out.add(withAsset(o));
        return RO(out, r);
    }

    /** A stored asset relation as the server answers it: with the related asset as its realObject. */
    JsonObject withAsset(JsonObject rel) {
        JsonObject asset = store.find("assets", Store.str(rel, "id"));
        if (rel.has("realObject") || asset == null) return rel;
        JsonObject o = rel.deepCopy(), real = asset.deepCopy();
        real.addProperty("isParent", false);
        o.add("realObject", real);
        if (!o.has("relationshipClassId")) o.add("relationshipClassId", rel.get("relationshipType"));
        if (!o.has("desc")) o.add("desc", asset.get("name"));
        return o;
    }

    /** Receives the matched assets: each line counts them, and each asset is marked Received. */
    JsonArray receive(Req r) {
        List<JsonElement> out = new ArrayList<>();
        JsonObject received = new JsonObject();
        received.addProperty("value", "Received");
        for (JsonElement e : r.obj().has("matchItems") ? r.obj().getAsJsonArray("matchItems") : new JsonArray()) {
            JsonObject m = e.getAsJsonObject(), line = need("lineItems", Store.str(m, "instanceId"));
            line.add("receivedQty", m.get("receivedQty"));
            if (m.get("receivedQty").getAsInt() >= line.get("requiredQty").getAsInt()) line.add("status", received);
            for (JsonElement a : m.has("assets") ? m.getAsJsonArray("assets") : new JsonArray()) {
                JsonObject asset = need("assets", Store.str(a.getAsJsonObject(), "reconciliationId")), change = new JsonObject();
                change.add("status", received);
                change.addProperty("poNumber", Store.str(line, "poNumber"));
                out.add(withStatus(update(r, asset, change)));
            }
        }
        return R(out);
    }

    /** An asset create or update request (flat names) in the shape assets are kept and sent: status, company, site. */
    static JsonObject assetFields(JsonObject q) {
        if (q.has("status") && q.get("status").isJsonPrimitive()) {
            JsonObject st = new JsonObject();
            st.add("value", q.remove("status"));
            if (q.has("statusReason")) st.add("reason", q.remove("statusReason"));
            q.add("status", st);
        }
        if (q.has("companyName") && q.get("companyName").isJsonPrimitive()) q.add("company", GSON.toJsonTree(Map.of("name", q.get("companyName").getAsString())));
        if (q.has("siteName") && q.get("siteName").isJsonPrimitive()) q.add("site", GSON.toJsonTree(Map.of("name", q.get("siteName").getAsString())));
        if (!q.has("needsReconciliation")) q.addProperty("needsReconciliation", false);
        return q;
    }

    /** Runs a launched asset action on each source asset: its update, asset relations and people relations; a status per asset. */
    JsonObject bulk(Req r) {
        JsonObject b = r.obj(), out = new JsonObject();
        JsonObject params = b.has("action") && b.getAsJsonObject("action").has("parameters") ? b.getAsJsonObject("action").getAsJsonObject("parameters") : new JsonObject();
        for (JsonElement e : b.has("sourceList") ? b.getAsJsonArray("sourceList") : new JsonArray()) {
            JsonObject asset = need("assets", Store.str(e.getAsJsonObject(), "reconciliationId"));
            if (params.has("assetUpdate") && params.get("assetUpdate").isJsonObject()) {
                JsonObject change = new JsonObject();
                for (Map.Entry<String, JsonElement> f : params.getAsJsonObject("assetUpdate").entrySet())
                    if (!f.getValue().isJsonNull() && !f.getKey().equals("id")) change.add(f.getKey(), f.getValue());
                update(r, asset, assetFields(change));
            }
            for (String kind : new String[]{"assetRelation", "peopleRelation"}) {
                if (!params.has(kind) || !params.get(kind).isJsonArray()) continue;
                for (JsonElement rel : params.getAsJsonArray(kind)) {
                    JsonObject o = rel.getAsJsonObject().deepCopy();
                    o.addProperty("parentId", Store.str(asset, "reconciliationId"));
                    store.col("relations").add(o);
                }
            }
            JsonArray st = new JsonArray();
            st.add(ok());
            out.add(Store.str(asset, "reconciliationId"), st);
        }
        return out;
    }

    /** Swaps an asset for another: each takes its new status and site; people relations move along when asked. */
    JsonArray swap(Req r) {
        JsonObject b = r.obj(), from = b.getAsJsonObject("fromAsset"), to = b.getAsJsonObject("toAsset");
        JsonObject fromAsset = need("assets", Store.str(from, "reconciliationId")), toAsset = need("assets", Store.str(to, "reconciliationId"));
        JsonObject done = new JsonObject();
        if (to.has("status") && !to.get("status").isJsonNull()) done.addProperty("status", "success");
        if (to.has("siteName") && !to.get("siteName").isJsonNull()) done.addProperty("location", "success");
        if (to.has("peopleRelationSwap") && to.get("peopleRelationSwap").getAsBoolean()) done.addProperty("relation", "success");
        for (JsonObject[] pair : new JsonObject[][]{{fromAsset, from}, {toAsset, to}}) {
            JsonObject change = new JsonObject();
            for (String f : new String[]{"status", "statusReason", "siteName"}) if (pair[1].has(f) && !pair[1].get(f).isJsonNull()) change.add(f, pair[1].get(f));
            update(r, pair[0], assetFields(change));
        }
        if (to.has("peopleRelationSwap") && to.get("peopleRelationSwap").getAsBoolean()) {
            List<String> fromIds = List.of(Store.str(fromAsset, "reconciliationId"), Store.str(fromAsset, "id"));
            for (JsonObject rel : store.all("relations"))
                if (fromIds.contains(Store.str(rel, "parentId")) && "person".equals(Store.str(rel, "type"))) rel.addProperty("parentId", Store.str(toAsset, "reconciliationId"));
        }
        JsonObject reply = withStatus(toAsset);
        reply.getAsJsonObject("statusInfo").add("additionalInformation", done);
        return R(listOf(reply));
    }

    JsonArray foundation(Req r) {
        Map<String, String> c = r.q.containsKey("searchOptions") ? criteria(r.q.get("searchOptions")) : new HashMap<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : pick(store.all("foundation"), Map.of("foundationType", r.q.get("type"))))
            if (Store.matches(o, c) && Store.search(o, r.q.get("searchText"))) out.add(o);
        return RO(out, r);
    }

    JsonArray timeline(Req r) {
        // a person's timeline: what the person wrote and what is about the person
        JsonObject person = "person".equals(r.p.get("type")) ? need("people", r.p.get("id")) : null;
        String id = (person != null ? person : ticket(r)).get("id").getAsString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.all("activities")) {
            boolean wrote = person != null && Store.str(person, "loginId").equalsIgnoreCase(Store.str(a.getAsJsonObject("author"), "loginId"));
            if ((wrote || id.equals(Store.str(a.getAsJsonObject("relatedObject"), "id"))) && feedFilter(a, r)) out.add(a);
        }
        return feed(out, r, null);
    }

    /** The updates feed: activities on the records the user follows and the user's own. */
    JsonArray stream(Req r) {
        JsonArray follows = userList("follows", r.user), dismissed = userList("dismissed", r.user);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.all("activities")) {
            JsonElement rel = a.getAsJsonObject("relatedObject").get("id");
            boolean mine = r.user.equalsIgnoreCase(Store.str(a.getAsJsonObject("author"), "loginId"));
            boolean heard = "broadcast".equals(Store.str(a, "type")) && audience(a.getAsJsonArray("targets"), r.person);
            if (!(mine || heard || follows.contains(rel)) || !feedFilter(a, r)) continue;
            if (dismissed.contains(a.get("id"))) { a = a.deepCopy(); a.addProperty("priority", 0); }
            out.add(a);
        }
        return feed(out, r, follows.size());
    }

    static boolean feedFilter(JsonObject a, Req r) {
        String type = r.q.get("filterType"), criteria = r.q.get("criteria");
        if (type != null && !List.of(type.split(",")).contains(Store.str(a, "type"))) return false;
        if (r.q.containsKey("eventType") && a.has("event") && !List.of(r.q.get("eventType").split(",")).contains(Store.str(a.getAsJsonObject("event"), "eventType"))) return false;
        if (criteria != null) {
            long at = a.get("createDate").getAsLong(), edge = Long.parseLong(criteria.substring(3));
            if (criteria.startsWith("lt") ? at >= edge : at <= edge) return false;
        }
        return Store.search(a, r.q.get("searchQuery"));
    }

    static JsonArray feed(List<JsonObject> items, Req r, Integer followCount) {
        Store.sort(items, "createDate", "desc");
        JsonArray out = R(Store.chunk(items, 0, r.q.containsKey("limit") ? Integer.parseInt(r.q.get("limit")) : 0));
        if (followCount != null) out.get(0).getAsJsonObject().addProperty("followCount", followCount);
        return out;
    }

    /** A created broadcast goes into the updates feed as a broadcast-create activity for its audience. */
    JsonObject broadcast(Req r, JsonObject b) {
        JsonObject a = activity(r, b, "broadcast"), ev = new JsonObject(), note = new JsonObject();
        a.getAsJsonObject("relatedObject").addProperty("type", "broadcast");
        ev.addProperty("eventType", "broadcast-create");
        ev.add("priority", b.get("priority"));
        a.add("event", ev);
        note.add("message", b.get("message"));
        a.add("note", note);
        a.add("targets", b.get("targets"));
        return b;
    }

    /** Whether the person is in a broadcast's audience: no targets reach everyone, else a target company or site of theirs. */
    static boolean audience(JsonArray targets, JsonObject person) {
        if (targets == null || targets.size() == 0) return true;
        for (JsonElement t : targets) {
            String company = Store.str(t.getAsJsonObject(), "company"), site = Store.str(t.getAsJsonObject(), "site");
            if ((company == null || person != null && company.equalsIgnoreCase(Store.str(person.getAsJsonObject("company"), "name")))
                    && (site == null || person != null && site.equalsIgnoreCase(Store.str(person.getAsJsonObject("site"), "name")))) return true;
        }
        return false;
    }

    /** A relation's sequence (its realObject's; the main one falls back to the sequence), 0 when it has none. */
    static int sequence(JsonObject rel, String field) {
        JsonObject real = rel.get("realObject") instanceof JsonObject ? rel.getAsJsonObject("realObject") : null;
        String v = Store.str(real, field) != null ? Store.str(real, field) : Store.str(real, "sequence");
        return v == null || !v.matches("\\d+") ? 0 : Integer.parseInt(v);
    }

    /** Relations to people carry the person's record as their realObject. */
    List<JsonObject> people(List<JsonObject> relations) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rel : relations) {
            JsonObject person = "person".equals(Store.str(rel, "type")) && !rel.has("realObject") ? store.find("people", Store.str(rel, "id")) : null;
            if (person != null) { rel = rel.deepCopy(); rel.add("realObject", person); }
            // a linked CI carries its asset, found by the reconciliation id the relation names
            JsonObject asset = "asset".equals(Store.str(rel, "type")) && !rel.has("realObject") ? store.find("assets", Store.str(rel, "id")) : null;
            if (asset != null) { rel = rel.deepCopy(); rel.add("realObject", asset); }
            // a related outage carries its outage
            JsonObject outage = "outage".equals(Store.str(rel, "type")) && !rel.has("realObject") ? store.find("outages", Store.str(rel, "id")) : null;
            if (outage != null) { rel = rel.deepCopy(); rel.add("realObject", outage); }
            out.add(rel);
        }
        return out;
    }

    /** A per-user list of record ids kept in the store, e.g. "follows". */
    JsonArray userList(String key, String user) {
        synchronized (store) {
            JsonObject all = store.obj(key);
            if (!all.has(user)) all.add(user, new JsonArray());
            store.data.add(key, all);
            return all.getAsJsonArray(user);
        }
    }

    /** Follows or unfollows every record named in the body (or by following_id). */
    Object follow(Req r, boolean on) {
        JsonArray list = userList("follows", r.user);
        List<String> ids = new ArrayList<>();
        if (r.q.containsKey("following_id")) ids.add(r.q.get("following_id"));
        if (r.raw.length > 0 && r.json().isJsonArray()) for (JsonElement e : r.json().getAsJsonArray())
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
                if (f.getValue().isJsonPrimitive() && (store.find("tickets", f.getValue().getAsString()) != null || store.find("assets", f.getValue().getAsString()) != null))
                    ids.add(f.getValue().getAsString());
        for (String id : ids) {
            JsonObject t = store.find("tickets", id) != null ? store.find("tickets", id) : store.find("assets", id);
            String key = t == null ? id : t.get("id").getAsString();
            list.remove(new JsonPrimitive(key));
            if (on) list.add(key);
            if (t != null) t.addProperty("following", on);
        }
        return true;
    }

    /** Adds a work note (and its attachments) to the record's timeline. */
    JsonObject note(Req r, JsonObject t, String text, String access, JsonArray atts) {
        JsonObject n = new JsonObject();
        n.addProperty("message", text);
        n.addProperty("viewAccessType", "false".equalsIgnoreCase(access));
        n.addProperty("attachmentCount", atts.size());
        // a note lists its attachments under the names the timeline reads
        JsonArray shown = new JsonArray();
        for (JsonElement e : atts) {
            JsonObject f = e.getAsJsonObject(), na = new JsonObject();
            na.add("fileName", f.get("name"));
            na.add("fileSize", f.get("size"));
            na.add("fileContentType", f.get("contentType"));
            na.add("attachmentReference", f.get("attachmentReference"));
            shown.add(na);
        }
        n.add("attachments", shown);
        JsonObject a = activity(r, t, "comment");
        a.add("note", n);
        a.addProperty("attachmentCount", atts.size());
        return a;
    }

    JsonObject activity(Req r, JsonObject t, String type) {
        JsonObject a = new JsonObject(), rel = new JsonObject();
        a.addProperty("type", type);
        a.addProperty("createDate", System.currentTimeMillis());
        a.addProperty("priority", 0);
        a.add("author", r.person == null ? null : r.person.deepCopy());
        for (String f : new String[]{"id", "displayId", "type"}) rel.add(f, t.get(f));
        rel.addProperty("title", Store.str(t, t.has("summary") ? "summary" : "title"));
        a.add("relatedObject", rel);
        return store.add("activities", a, null);
    }

    /** A system event in the record's timeline, e.g. ticket-create or status-change. */
    void event(Req r, JsonObject t, String eventType, String template, String value) {
        JsonObject a = activity(r, t, "system");
        JsonObject ev = new JsonObject();
        ev.addProperty("eventType", eventType);
        ev.addProperty("labelTemplate", template);
        ev.addProperty("description", template.replace("{0}", String.valueOf(Store.str(r.person, "fullName"))).replace("{1}", String.valueOf(value)));
        JsonArray ents = new JsonArray();
        ents.add(GSON.toJsonTree(Map.of("type", "person", "entityId", r.user, "displayValue", String.valueOf(Store.str(r.person, "fullName")))));
        if (value != null) ents.add(GSON.toJsonTree(Map.of("type", "status", "displayValue", value)));
        ev.add("entities", ents);
        a.add("event", ev);
    }

    JsonObject create(Req r, String col, JsonObject o) {
        long now = System.currentTimeMillis();
        String type = Store.str(o, "type");
        if (col.equals("tickets") && !o.has("status")) o.add("status", GSON.toJsonTree(Map.of("value", "Assigned")));
        if (!o.has("customer") && col.equals("tickets") && r.person != null) o.add("customer", r.person);
        if (col.equals("knowledge") && !o.has("author")) o.add("author", r.person);
        o.addProperty("createDate", now);
        o.addProperty("modifiedDate", now);
        store.add(col, o, col.equals("tickets") ? PREFIX.getOrDefault(type, "TKT") : col.equals("knowledge") ? "KBA" : null);
        if (o.has("displayId")) {
            event(r, o, "ticket-create", "{0} created this record", null);
            userList("follows", r.user).add(o.get("id"));
            o.addProperty("following", true);
        }
        return o;
    }

    /** Stores the changed fields; a new status is noted in the timeline. */
    JsonObject update(Req r, JsonObject t, JsonObject changes) {
        String before = Store.str(t, "status");
        // a flat name (e.g. the assignee's "company") does not replace a record object of that name;
        // a flat value (e.g. "status": "Resolved") becomes the value of a {"value": ...} object
        changes = changes.deepCopy();
        for (String k : new ArrayList<>(changes.keySet())) {
            if (!(t.get(k) instanceof JsonObject) || !changes.get(k).isJsonPrimitive()) continue;
            if (!t.getAsJsonObject(k).has("value")) { changes.remove(k); continue; }
            JsonObject v = t.getAsJsonObject(k).deepCopy();
            v.add("value", changes.get(k));
            changes.add(k, v);
        }
        // the reason sent beside a status is kept as that status's reason
        if (changes.get("status") instanceof JsonObject && changes.has("statusReason")) changes.getAsJsonObject("status").add("reason", changes.remove("statusReason"));
        // a person named by login id (assignee, manager, coordinator) takes that role on the record
        for (String[] role : new String[][]{{"loginId", "assignee"}, {"managerLoginId", "manager"}, {"coordinatorLoginId", "coordinator"}})
            if (t.has("displayId") && store.find("people", String.valueOf(Store.str(changes, role[0]))) != null)
                changes.add(role[1], store.find("people", Store.str(changes, role[0])).deepCopy());
        // a support group named by id (assignee's, manager's, coordinator's) becomes that group on the record
        for (String[] g : new String[][]{{"groupId", "supportGroup"}, {"managerGroupId", "managerGroup"}, {"coordinatorGroupId", "coordinatorGroup"}})
            if (t.has("displayId") && store.find("supportGroups", String.valueOf(Store.str(changes, g[0]))) != null)
                changes.add(g[1], store.find("supportGroups", Store.str(changes, g[0])).deepCopy());
        // a service or CI named by reconciliation id becomes that asset on the record; none (an empty id) removes it
        for (String[] ci : new String[][]{{"impactedServiceReconId", "impactedService"}, {"causalCIreconId", "causalCI"}})
            if (changes.has(ci[0]) || changes.get(ci[1]) instanceof JsonPrimitive) {
                JsonObject a = store.find("assets", String.valueOf(Store.str(changes, ci[0])));
                changes.add(ci[1], a == null ? com.google.gson.JsonNull.INSTANCE : a.deepCopy());
            }
        // a new status keeps the one it replaces as the previous status
        if (changes.has("status") && t.get("status") instanceof JsonObject) changes.add("previousStatus", t.get("status").deepCopy());
        // a ticket's priority follows its impact and urgency unless the change names one
        if ((changes.has("impact") || changes.has("urgency")) && !changes.has("priority") && t.has("priority"))
            changes.addProperty("priority", priorityOf(changes.has("impact") ? Store.str(changes, "impact") : Store.str(t, "impact"),
                    changes.has("urgency") ? Store.str(changes, "urgency") : Store.str(t, "urgency")));
        Store.merge(t, changes);
        t.addProperty("modifiedDate", System.currentTimeMillis());
        String after = Store.str(t, "status");
        if (changes.has("status") && after != null && !after.equals(before) && t.has("displayId"))
            event(r, t, "status-change", "{0} changed the status to {1}", after);
        return t;
    }

    JsonArray draft(Req r) {
        String type = r.p.get("type");
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        if (type.equals("knowledge")) { d.addProperty("status", "Draft"); d.add("articleVisibilityGroup", new JsonArray()); }
        else d.add("status", GSON.toJsonTree(Map.of("value", "Draft")));
        if (r.person != null) { d.add(type.equals("knowledge") ? "author" : "customer", r.person); d.add("company", r.person.get("company")); }
        if (r.q.containsKey("draftSummary")) d.addProperty("summary", r.q.get("draftSummary"));
        JsonObject tpl = r.q.containsKey("templateId") ? store.find("templates", r.q.get("templateId")) : null;
        if (tpl != null && tpl.has("fields")) Store.merge(d, tpl.getAsJsonObject("fields").deepCopy());
        if (tpl != null) d.addProperty("templateId", tpl.get("id").getAsString());
        return R(listOf(d));
    }

    /** Stored templates as the app reads them: the kind of template as type, its field values as templateObject. */
    static List<JsonObject> asTemplates(List<JsonObject> stored) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : stored) {
            JsonObject o = t.deepCopy();
            o.addProperty("type", TEMPLATE_KIND.getOrDefault(Store.str(t, "type"), Store.str(t, "type")));
            o.add("templateObject", t.has("fields") ? t.get("fields").deepCopy() : new JsonObject());
            out.add(o);
        }
        return out;
    }

    /** Approval status each approval operation leaves the signature in. */
    static final Map<String, String> APPROVAL_STATUS = Map.of("approve", "Approved", "reject", "Rejected", "hold", "Hold");

    /**
     * Approval requests, one answer each: approve, reject or hold sets the signature's status and
     * justification (only its approver may act on a pending or held one); every request answers the
     * record's approval summaries and whether one is pending for the signed-in user.
     */
    JsonArray approval(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.json().getAsJsonArray()) {
            JsonObject q = e.getAsJsonObject(), ro = new JsonObject(), answer = new JsonObject();
            String op = Store.str(q, "type");
            if (APPROVAL_STATUS.containsKey(op)) {
                JsonObject sig = store.find("approvals", Store.str(q, "signatureId"));
                if (sig == null || !r.user.equalsIgnoreCase(Store.str(sig.getAsJsonObject("approver"), "loginId"))
                        || !List.of("Pending", "Hold").contains(Store.str(sig, "status")))
                    throw new Fail(400, "MOBILITY_ERROR_APPROVAL", "ERROR (45490): the approval can't be changed by this user");
                sig.add("status", GSON.toJsonTree(Map.of("value", APPROVAL_STATUS.get(op))));
                sig.add("justification", q.get("justification"));
                sig.addProperty("approvalTime", System.currentTimeMillis());
            }
            // an added approver (a person by login id) gets a pending signature on the record
            if ("addApprover".equals(op)) {
                JsonObject sig = GSON.toJsonTree(Map.of("parentId", String.valueOf(Store.str(q, "parentId")), "parentType", String.valueOf(Store.str(q, "parentType")),
                        "type", "approval", "status", Map.of("value", "Pending"))).getAsJsonObject();
                sig.add("approver", need("people", Store.str(q, "approverId")).deepCopy());
                store.add("approvals", sig, null);
                sig.add("signatureId", sig.get("id"));
            }
            JsonArray sums = new JsonArray();
            boolean pending = false;
            for (JsonObject a : pick(store.all("approvals"), Map.of("parentId", String.valueOf(Store.str(q, "parentId"))))) {
                pending |= "Pending".equals(Store.str(a, "status")) && r.user.equalsIgnoreCase(Store.str(a.getAsJsonObject("approver"), "loginId"));
                JsonObject sum = a.deepCopy();
                sum.addProperty("userIsAlternateApprover", r.user.equalsIgnoreCase(Store.str(a.getAsJsonObject("alternateApprover"), "loginId")));
                sums.add(sum);
            }
            ro.add("approvalSummaries", sums);
            ro.addProperty("isUserApprovalPending", pending);
            answer.add("statusInfo", ok());
            answer.add("responseObject", ro);
            out.add(answer);
        }
        return R(List.of(out));
    }

    /** Statuses of the ticket's type in the metadata, other than its current one. */
    JsonArray statuses(Req r) {
        String current = Store.str(ticket(r), "status");
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement m : store.col("metadata")) {
            if (!r.p.get("type").equals(Store.str(m.getAsJsonObject(), "metadatatype")) || !m.getAsJsonObject().has("statuses")) continue;
            for (JsonElement s : m.getAsJsonObject().getAsJsonArray("statuses"))
                if (!Store.str(s.getAsJsonObject(), "name").equals(current)) out.add(s.getAsJsonObject().get("name"));
        }
        return R(out);
    }

    /** Priority from impact and urgency, each "n-Label": the more urgent of their average. */
    JsonArray priority(Req r) {
        return R(List.of(GSON.toJsonTree(priorityOf(r.q.get("impact"), r.q.get("urgency")))));
    }

    static String priorityOf(String impact, String urgency) {
        int i = level(impact), u = level(urgency);
        String[] names = {"Critical", "High", "Medium", "Low"};
        return names[Math.max(0, Math.min(3, (i + u) / 2 - 1))];
    }

    static int level(String v) { return v != null && !v.isEmpty() && Character.isDigit(v.charAt(0)) ? v.charAt(0) - '0' : 4; }

    // ---- uploads ----

    /** Saves each file part of a multipart body as an attachment of the record; other parts go to form. */
    JsonArray upload(Req r, Map<String, String> form) {
        JsonArray atts = new JsonArray();
        String boundary = r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4).replaceAll("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (!name.find()) continue;
            // the note's "text" part comes with its text as a file name; it is still the text
            if (!file.find() || name.group(1).equals("text")) { form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8)); continue; }
            JsonObject a = new JsonObject(), ref = new JsonObject();
            a.addProperty("name", file.group(1));
            a.addProperty("size", bytes.length);
            a.addProperty("contentType", "application/octet-stream");
            a.addProperty("createDate", System.currentTimeMillis() / 1000);
            a.addProperty("ticketId", ticket(r).get("id").getAsString());
            store.add("attachments", a, null);
            ref.add("attachmentId", a.get("id"));
            ref.addProperty("dataSource", r.p.get("type"));
            a.add("attachmentReference", ref);
            files.put(a.get("id").getAsString(), bytes);
            atts.add(a);
        }
        return atts;
    }

    /** A plan added or edited from its multipart form: text, type (the document type's index), files. */
    JsonObject plan(Req r, JsonObject p) {
        Map<String, String> form = new HashMap<>();
        JsonArray atts = upload(r, form);
        JsonObject note = p.has("workNote") ? p.getAsJsonObject("workNote") : new JsonObject();
        note.addProperty("notes", form.get("text"));
        note.addProperty("workNoteTypeId", Integer.parseInt(form.getOrDefault("type", "0")));
        note.addProperty("createDate", System.currentTimeMillis());
        note.addProperty("locked", false);
        p.add("workNote", note);
        JsonArray all = p.has("attachmentInfos") ? p.getAsJsonArray("attachmentInfos") : new JsonArray();
        atts.forEach(all::add);
        p.add("attachmentInfos", all);
        if (p.has("id")) return p;
        p.addProperty("ticketId", ticket(r).get("id").getAsString());
        return store.add("plans", p, null);
    }

    /** The collisions of a change (by id) or of a schedule and CIs (the request): other changes overlapping in time that share CIs. */
    List<JsonObject> collisions(String id, JsonObject q) {
        JsonObject own = id == null ? q : need("tickets", id);
        List<String> cis = new ArrayList<>();
        if (id != null) cis.addAll(cis(id));
        else if (q.has("configurationItems")) for (JsonElement e : q.getAsJsonArray("configurationItems")) cis.add(Store.str(e.getAsJsonObject(), "reconciliationId"));
        List<JsonObject> out = new ArrayList<>();
        if (!own.has("scheduledStartDate") || !own.has("scheduledEndDate")) return out;
        long start = own.get("scheduledStartDate").getAsLong(), end = own.get("scheduledEndDate").getAsLong();
        for (JsonObject t : pick(store.all("tickets"), Map.of("type", "change"))) {
            String other = Store.str(t, "id");
            if (other.equals(id) || !"change".equals(Store.str(t, "type")) || !t.has("scheduledStartDate") || !t.has("scheduledEndDate")
                    || t.get("scheduledStartDate").getAsLong() > end || t.get("scheduledEndDate").getAsLong() < start) continue;
            JsonArray items = new JsonArray();
            for (String ci : cis(other)) {
                if (!cis.contains(ci)) continue;
                JsonObject item = new JsonObject(), asset = store.find("assets", ci);
                item.addProperty("reconciliationId", ci);
                item.addProperty("name", asset == null ? ci : Store.str(asset, "name"));
                // a collision nobody has managed yet is a detected one
                item.add("collisionStatus", GSON.toJsonTree(Map.of("value", "Detected")));
                for (JsonObject m : pick(store.all("collisionStatuses"), Map.of("changeId", String.valueOf(id), "refTicketId", other, "reconciliationId", ci))) {
                    item.add("collisionStatus", m.get("status"));
                    item.add("rationaleUser", m.get("rationaleUser"));
                }
                items.add(item);
            }
            if (items.size() == 0) continue;
            JsonObject c = new JsonObject(), info = new JsonObject();
            for (String f : new String[]{"id", "displayId", "summary", "assignee", "status"}) c.add(f, t.get(f));
            for (String f : new String[]{"scheduledStartDate", "scheduledEndDate", "status", "priority", "riskLevel"}) info.add(f, t.get(f));
            c.add("additionalInformation", info);
            c.addProperty("collisionCount", items.size());
            c.add("configurationItems", items);
            out.add(c);
        }
        return out;
    }

    /** The risk questions of the companies asked for whose categorization tiers (if any) all appear in the categorizations asked for. */
    List<JsonObject> riskQuestions(JsonObject q) {
        List<String> companies = new ArrayList<>(), tiers = new ArrayList<>();
        if (q.has("companies")) for (JsonElement e : q.getAsJsonArray("companies")) companies.add(Store.str(e.getAsJsonObject(), "name"));
        if (q.has("categorizations")) for (JsonElement e : q.getAsJsonArray("categorizations"))
            if (e.isJsonObject() && e.getAsJsonObject().has("tiers")) e.getAsJsonObject().getAsJsonObject("tiers").entrySet().forEach(t -> tiers.add(t.getKey() + "=" + t.getValue().getAsString()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : store.all("riskQuestions")) {
            boolean ok = Store.str(d, "company") == null || companies.contains(Store.str(d, "company"));
            if (d.has("categorizationTiers")) for (Map.Entry<String, JsonElement> t : d.getAsJsonObject("categorizationTiers").entrySet())
                ok &= tiers.contains(t.getKey() + "=" + t.getValue().getAsString());
            if (ok) out.add(d);
        }
        return out;
    }

    /** The impact analysis job of a record, made without a status when it has none. */
    JsonObject impactJob(String id) {
        JsonObject job = store.find("impactJobs", id);
        if (job != null) return job;
        job = new JsonObject();
        job.addProperty("id", id);
        return store.add("impactJobs", job, null);
    }

    /** The assets that the given CIs impact: those joined to them through asset relations, either way, and on from those; services flagged. */
    List<JsonObject> impacted(List<String> cis) {
        List<String> reached = new ArrayList<>(cis);
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < reached.size(); i++) {
            JsonObject ci = store.find("assets", reached.get(i));
            if (ci == null) continue;
            List<String> ids = List.of(String.valueOf(Store.str(ci, "id")), String.valueOf(Store.str(ci, "reconciliationId")), String.valueOf(Store.str(ci, "instanceId")));
            for (JsonObject rel : store.all("relations")) {
                if (!"asset".equals(Store.str(rel, "type"))) continue;
                String other = ids.contains(Store.str(rel, "parentId")) ? Store.str(rel, "id") : ids.contains(Store.str(rel, "id")) ? Store.str(rel, "parentId") : null;
                JsonObject a = store.find("assets", other);
                if (a == null || reached.contains(Store.str(a, "reconciliationId"))) continue;
                reached.add(Store.str(a, "reconciliationId"));
                a = a.deepCopy();
                if (!a.has("isService")) a.addProperty("isService", "BMC_BUSINESSSERVICE".equals(Store.str(a, "classId")));
                out.add(a);
            }
        }
        return out;
    }

    /** The reconciliation ids of the CIs related to a record. */
    List<String> cis(String id) {
        List<String> out = new ArrayList<>();
        for (JsonObject rel : pick(store.all("relations"), Map.of("parentId", id))) if ("asset".equals(Store.str(rel, "type"))) out.add(Store.str(rel, "id"));
        return out;
    }

    /** MultiCloudVendorInformation: the vendor tickets raised for a ticket, by its display id. */
    JsonObject vendorTickets(Req r) {
        JsonObject o = new JsonObject();
        o.add("tickets", GSON.toJsonTree(pick(store.all("vendorTickets"), Map.of("ticketDisplayId", r.p.get("displayId")))));
        return o;
    }

    JsonObject multipartTicket(Req r) {
        Map<String, String> form = new HashMap<>();
        String type = r.p.get("type");
        r.p.put("id", "");
        try { upload(r, form); } catch (Fail ignored) { /* files come after the text part and have no record yet */ }
        r.p.put("type", type);
        return JsonParser.parseString(form.getOrDefault("text", "{}")).getAsJsonObject();
    }

    /** Keeps the uploaded picture on the person or asset as its Base64 thumbnail, and answers that text. */
    byte[] thumbnail(Req r) {
        JsonObject o = need(r.p.get("type").equals("person") ? "people" : "assets", r.p.get("id"));
        String boundary = r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(r.raw, StandardCharsets.ISO_8859_1).split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("filename=")) continue;
            byte[] bytes = part.substring(h + 4).replaceAll("\r\n$", "").getBytes(StandardCharsets.ISO_8859_1);
            o.addProperty("thumbnail", Base64.getEncoder().encodeToString(bytes));
            return Store.str(o, "thumbnail").getBytes(StandardCharsets.UTF_8);
        }
        throw new Fail(400, "MOBILITY_ERROR_BAD_REQUEST", "no picture sent");
    }

    byte[] file(String id) {
        byte[] b = files.get(id);
        // an attachment kept in the store (seeded) holds its bytes as Base64 content
        JsonObject kept = store.find("attachments", id);
        if (b == null && kept != null && Store.str(kept, "content") != null) b = Base64.getDecoder().decode(Store.str(kept, "content"));
        if (b == null) throw new Fail(404, "MOBILITY_ERROR_NOT_FOUND", "attachment " + id + " not found");
        return b;
    }
}
