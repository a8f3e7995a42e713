/*
 * Stand-in (replacement) for the app's back end: the routes of host account, lodge and room editing, uploads, bank search.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.route;

/**
 * The host's profile, banner, identity documents, lodge features and rooms (each with photos), the
 * files uploaded to the photo hosts, and the bank lists.
 */
public final class HostEditRoutes {
    private static final String FILE_URL = "https://cdn.lodge.example/uploads/file?id=";
    private static JsonObject state;
    /** Uploaded files by id (from 1), with their content types. */
    private static final List<byte[]> files = new ArrayList<>();
    private static final List<String> types = new ArrayList<>();
    /** lodge uid → nid of the room being added (nid "" in requests); the add ends when the room list is read. */
    private static final Map<String, String> adding = new HashMap<>();
    private static int nextId;

    private HostEditRoutes() {
    }

    static void routes() {
        route("/upload/", HostEditRoutes::upload);
        route("/uploads/file", HostEditRoutes::file);
        route("/v2/admin/profile", HostEditRoutes::profile);
        route("/v2/admin/banner", HostEditRoutes::banner);
        route("/v2/admin/auth", HostEditRoutes::auth);
        route("/v2/admin/hostFeature", HostEditRoutes::feature);
        route("/v2/admin/hostFeature/update", HostEditRoutes::updateFeature);
        route("/v2/admin/roomFeature", HostEditRoutes::roomFeature);
        route("/v2/admin/roomFeature/update", HostEditRoutes::updateRoomFeature);
        route("/v2/admin/hostRooms", HostEditRoutes::rooms);
        route("/v2/admin/hostRooms/delete", HostEditRoutes::deleteRoom);
        route("/j/host/bankList", HostEditRoutes::banks);
    }

    /** Back to the seed. */
    static synchronized void reset() throws Exception {
        state = Backend.seed("seed-hostedit.json");
        files.clear();
        types.clear();
        adding.clear();
        nextId = 1;
    }

    // ---- for tests: the state as it is now ----

    /** The banner list itself (a test may empty it). */
    public static synchronized JsonArray banners() {
        return state.getAsJsonArray("banners");
    }

    /** The identity documents the host sent last, or null. */
    public static synchronized JsonObject identity() {
        JsonElement e = profileOf(state.get("host").getAsString()).get("identity");
        return e == null ? null : e.getAsJsonObject().deepCopy();
    }

    /** A copy of lodge uid (features and rooms), or null. */
    public static synchronized JsonObject lodge(String uid) {
        JsonObject lodge = lodgeOf(uid);
        return lodge == null ? null : lodge.deepCopy();
    }

    /** The bytes stored under an uploaded file's URL, or null. */
    public static synchronized byte[] uploaded(String url) {
        int id = fileId(url);
        return id < 0 ? null : files.get(id);
    }

    // ---- helpers ----

    private static JsonObject profileOf(String uid) {
        JsonElement e = state.getAsJsonObject("profiles").get(uid);
        return e == null ? null : e.getAsJsonObject();
    }

    private static JsonObject lodgeOf(String uid) {
        JsonElement e = state.getAsJsonObject("lodges").get(uid);
        return e == null ? null : e.getAsJsonObject();
    }

    private static JsonObject roomOf(JsonObject lodge, String uid, String nid) {
        if (nid.isEmpty()) nid = adding.getOrDefault(uid, "");
        for (JsonElement r : lodge.getAsJsonArray("rooms")) {
            if (r.getAsJsonObject().get("nid").getAsString().equals(nid)) return r.getAsJsonObject();
        }
        return null;
    }

    private static int fileId(String url) {
        if (!url.startsWith(FILE_URL)) return -1;
        try {
            int id = Integer.parseInt(url.substring(FILE_URL.length())) - 1;
            return id >= 0 && id < files.size() ? id : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The photos a JSON array of hashes (kept photos of the known lists) and uploaded URLs (new
     * photos) stands for, or null when an entry is neither.
     */
    private static JsonArray images(String json, JsonArray... known) {
        JsonArray out = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                String s = e.getAsString();
                JsonObject found = null;
                for (JsonArray list : known) {
                    for (JsonElement k : list) {
                        if (k.getAsJsonObject().get("hash").getAsString().equals(s)) found = k.getAsJsonObject();
                    }
                }
                if (found == null && fileId(s) >= 0) {
                    found = new JsonObject();
                    found.addProperty("url", s);
                    found.addProperty("hash", "img" + nextId++);
                }
                if (found == null) return null;
                out.add(found);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return out;
    }

    // ---- uploads ----

    /** A multipart/form-data POST: stores its file part; answers {status, url:[the file's URL]}. */
    static synchronized Reply upload(Req req) {
        JsonObject answer = new JsonObject();
        JsonArray urls = new JsonArray();
        answer.add("url", urls);
        int at = req.type.indexOf("boundary=");
        if (!req.method.equals("POST") || at < 0) {
            answer.addProperty("status", "400");
            return Reply.json(answer);
        }
        String dash = "--" + req.type.substring(at + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(dash))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=\"")) continue;
            String headers = part.substring(0, head).toLowerCase();
            String data = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            if (data.isEmpty()) continue;
            files.add(data.getBytes(StandardCharsets.ISO_8859_1));
            types.add(headers.contains(".png\"") ? "image/png" : headers.contains(".jp") ? "image/jpeg" : "application/octet-stream");
            urls.add(FILE_URL + files.size());
        }
        answer.addProperty("status", urls.size() == 0 ? "400" : "200");
        return Reply.json(answer);
    }

    static synchronized Reply file(Req req) {
        int id = req.getInt("id", 0) - 1;
        return id >= 0 && id < files.size() ? Reply.file(types.get(id), files.get(id)) : Reply.notFound();
    }

    // ---- host profile ----

    static synchronized Reply profile(Req req) {
        JsonObject p = profileOf(req.get("uid"));
        if (p == null) return Reply.body(404, null, "Not a host");
        JsonObject out = p.deepCopy();
        out.remove("identity");
        return Reply.body(200, out, "");
    }

    static synchronized Reply banner(Req req) {
        JsonObject out = new JsonObject();
        out.add("banner", state.getAsJsonArray("banners").deepCopy());
        return Reply.body(200, out, "");
    }

    /** Identity documents: type 1 (ID card) and 2 (driving licence) need both sides, 3 (passport) the front. */
    static synchronized Reply auth(Req req) {
        String type = req.get("identity_type");
        if (!req.get("action").equals("identity") || !type.matches("[123]")) {
            return Reply.body(400, null, "Unknown document type");
        }
        if (fileId(req.get("front")) < 0 || (!type.equals("3") && fileId(req.get("back")) < 0)) {
            return Reply.body(400, null, "Please upload a photo of every side");
        }
        JsonObject identity = new JsonObject();
        identity.addProperty("identity_type", type);
        identity.addProperty("front", req.get("front"));
        identity.addProperty("back", type.equals("3") ? "" : req.get("back"));
        profileOf(state.get("host").getAsString()).add("identity", identity);
        return Reply.body(200, null, "");
    }

    // ---- lodge features ----

    static synchronized Reply feature(Req req) {
        JsonObject lodge = lodgeOf(req.get("uid"));
        if (lodge == null) return Reply.body(404, null, "No such lodge");
        JsonObject out = lodge.deepCopy();
        out.remove("rooms");
        return Reply.body(200, out, "");
    }

    static synchronized Reply updateFeature(Req req) {
        JsonObject lodge = lodgeOf(req.get("uid"));
        if (lodge == null) return Reply.body(404, null, "No such lodge");
        JsonArray home = images(req.get("home_image"), lodge.getAsJsonArray("home_image"), lodge.getAsJsonArray("traffic_image"));
        JsonArray traffic = images(req.get("traffic_image"), lodge.getAsJsonArray("home_image"), lodge.getAsJsonArray("traffic_image"));
        if (home == null || traffic == null) return Reply.body(400, null, "Unknown photo");
        if (home.size() == 0) return Reply.body(400, null, "Please add a photo of the lodge");
        lodge.add("home_image", home);
        lodge.add("traffic_image", traffic);
        for (String key : new String[]{"summary", "tips", "traffic_guide", "check_in_guide_url"}) {
            lodge.addProperty(key, req.get(key));
        }
        return Reply.body(200, null, "");
    }

    // ---- rooms ----

    static synchronized Reply rooms(Req req) {
        JsonObject lodge = lodgeOf(req.get("uid"));
        if (lodge == null) return Reply.body(404, null, "No such lodge");
        adding.remove(req.get("uid"));
        JsonArray out = new JsonArray();
        for (JsonElement r : lodge.getAsJsonArray("rooms")) {
            JsonObject row = new JsonObject();
            row.add("nid", r.getAsJsonObject().get("nid"));
            row.add("title", r.getAsJsonObject().get("title"));
            out.add(row);
        }
        return Reply.body(200, out, "");
    }

    static synchronized Reply deleteRoom(Req req) {
        JsonObject lodge = lodgeOf(req.get("uid"));
        if (lodge == null) return Reply.body(404, null, "No such lodge");
        JsonObject room = roomOf(lodge, req.get("uid"), req.get("nid"));
        if (room == null || !req.get("action").equals("remove")) return Reply.body(400, null, "No such room");
        lodge.getAsJsonArray("rooms").remove(room);
        return Reply.body(200, null, "");
    }

    /** A room's description and photos; nid "" is the room being added (empty until first saved). */
    static synchronized Reply roomFeature(Req req) {
        JsonObject lodge = lodgeOf(req.get("uid"));
        if (lodge == null) return Reply.body(404, null, "No such lodge");
        JsonObject room = roomOf(lodge, req.get("uid"), req.get("nid"));
        if (room == null && !req.get("nid").isEmpty()) return Reply.body(404, null, "No such room");
        JsonObject out = new JsonObject();
        out.addProperty("description", room == null ? "" : room.get("description").getAsString());
        out.add("image", room == null ? new JsonArray() : room.getAsJsonArray("image").deepCopy());
        return Reply.body(200, out, "");
    }

    /** Saves a room's description and photos (at least one); nid "" adds the room on its first save. */
    static synchronized Reply updateRoomFeature(Req req) {
        String uid = req.get("uid");
        JsonObject lodge = lodgeOf(uid);
        if (lodge == null) return Reply.body(404, null, "No such lodge");
        JsonObject room = roomOf(lodge, uid, req.get("nid"));
        if (room == null && !req.get("nid").isEmpty()) return Reply.body(404, null, "No such room");
        JsonArray image = images(req.get("image"), room == null ? new JsonArray() : room.getAsJsonArray("image"));
        if (image == null) return Reply.body(400, null, "Unknown photo");
        if (image.size() == 0) return Reply.body(400, null, "Please add a photo of the room");
        if (room == null) {
            room = new JsonObject();
            room.addProperty("nid", uid + "9" + nextId++);
            room.addProperty("title", "Room " + (lodge.getAsJsonArray("rooms").size() + 1));
            lodge.getAsJsonArray("rooms").add(room);
            adding.put(uid, room.get("nid").getAsString());
        }
        room.addProperty("description", req.get("description"));
        room.add("image", image);
        JsonObject out = new JsonObject();
        out.add("nid", room.get("nid"));
        return Reply.body(200, out, "");
    }

    // ---- banks ----

    /** bank_type "0": head banks, "1": branches; page pageNo (from 1) of pageSize. */
    static synchronized Reply banks(Req req) {
        String type = req.get("bank_type");
        if (!type.equals("0") && !type.equals("1")) return Reply.jbody(400, null, "Unknown bank type");
        int page = Math.max(1, req.getInt("pageNo", 1));
        int size = Math.max(1, req.getInt("pageSize", 20));
        JsonArray all = state.getAsJsonObject("banks").getAsJsonArray(type.equals("0") ? "head" : "branch");
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.page(all.asList(), page, size)) {
            JsonArray b = e.getAsJsonArray();
            JsonObject bank = new JsonObject();
            bank.add("headBankCode", b.get(0));
            bank.add("branchBankCode", type.equals("1") ? b.get(1) : null);
            bank.add("bankName", b.get(b.size() - 1));
            list.add(bank);
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        info.addProperty("total", all.size());
        return Reply.jbody(200, info, "");
    }
}
