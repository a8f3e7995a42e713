/*
 * Stand-in (replacement) for the app's back end: the routes of stubserver.StubServer and the state
 * they answer from, seeded from stubs/server/seed.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.route;

/** The back end's state and one handler per request the app makes. */
public final class Backend {
    private static JsonObject seed;
    private static final List<Map<String, String>> adsLogs = new ArrayList<>();
    private static final List<Map<String, String>> reports = new ArrayList<>();

    private Backend() {
    }

    /** Path → handler; bases: /j/ (Java API), /v2/ (PHP API), /mapi/ (app config). */
    static void routes() {
        route("/v2/user/login", Backend::login);
        route("/v2/user/profile", Backend::profile);
        route("/j/user/ads", Backend::ads);
        route("/j/user/adsLog", Backend::adsLog);
        route("/j/search/relate", Backend::searchRelate);
        route("/mapi/app/checkNew", Backend::checkAppNew);
        route("/v2/pm/filter", Backend::filterRules);
        route("/v2/pm/notify", Backend::interNotify);
        HomeRoutes.routes();
        AccountRoutes.routes();
        MessageRoutes.routes();
        OrderRoutes.routes();
        HostMainRoutes.routes();
        HostOrderRoutes.routes();
        CalendarRoutes.routes();
        HostEditRoutes.routes();
        MediaRoutes.routes();
    }

    /** Back to the seed: reloads stubs/server/seed.json and forgets everything recorded. */
    static synchronized void reset() throws Exception {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        adsLogs.clear();
        reports.clear();
        HomeRoutes.reset();
        AccountRoutes.reset();
        MessageRoutes.reset();
        OrderRoutes.reset();
        HostMainRoutes.reset();
        HostOrderRoutes.reset();
        CalendarRoutes.reset();
        HostEditRoutes.reset();
    }

    /** A part's seed data: stubs/server/<file>. */
    static JsonObject seed(String file) throws Exception {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server", file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The stand-in's live list of this name (users, ads): changes to it change its answers until reset. */
    public static synchronized JsonArray live(String name) {
        return seed.getAsJsonArray(name);
    }

    /** The ad impressions and clicks reported so far (id, url, action). */
    public static synchronized List<Map<String, String>> adsLogs() {
        return Collections.unmodifiableList(new ArrayList<>(adsLogs));
    }

    /** The chat messages reported as breaking a filter rule (sender, receiver, text). */
    public static synchronized List<Map<String, String>> reports() {
        return Collections.unmodifiableList(new ArrayList<>(reports));
    }

    /** The live user of this id, or null. */
    static synchronized JsonObject userByUid(int uid) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == uid) return e.getAsJsonObject();
        }
        return null;
    }

    /** Page page (from 1; below 1: none) of list, size items a page. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = (page - 1) * size;
        return page < 1 || from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(from + size, list.size()));
    }

    // ---- user ----

    static synchronized Reply login(Req req) {
        String account = req.get("account").trim();
        String password = req.get("password");
        if (account.isEmpty() || password.isEmpty()) {
            return Reply.body(400, null, "Please enter account and password");
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(account)
                    && user.get("password").getAsString().equals(password)) {
                JsonObject info = new JsonObject();
                for (String key : new String[]{"userId", "nickName", "email", "headpic", "admin"}) {
                    info.add(key, user.get(key));
                }
                return Reply.body(200, info, "");
            }
        }
        return Reply.body(401, null, "Wrong account or password");
    }

    /** The user's profile with its points and its counts as the other parts hold them. */
    static Reply profile(Req req) {
        int uid = req.getInt("uid", 0);
        JsonObject profile;
        synchronized (Backend.class) {
            JsonObject user = userByUid(uid);
            if (user == null) {
                return Reply.body(0, null, "No such user");
            }
            profile = user.getAsJsonObject("profile").deepCopy();
            profile.add("nickname", user.get("nickName"));
            profile.add("avatar", user.get("headpic"));
            profile.addProperty("pointCount", user.get("points").getAsString());
        }
        profile.addProperty("unread_message_num", MessageRoutes.unreadMessages(uid));
        AccountRoutes.counts(uid, profile);
        return Reply.body(200, profile, "");
    }

    // ---- splash ads ----

    /** The ads whose start..end range holds today. */
    static synchronized Reply ads(Req req) {
        String today = LocalDate.now().toString();
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            String start = ad.remove("start").getAsString();
            String end = ad.remove("end").getAsString();
            if (start.compareTo(today) <= 0 && today.compareTo(end) <= 0) list.add(ad);
        }
        JsonObject info = new JsonObject();
        info.add("ads", list);
        return Reply.jbody(200, info, "");
    }

    /** Records an impression or click of a known ad; answers with no content. */
    static synchronized Reply adsLog(Req req) {
        String action = req.get("action");
        if (!action.equals("show") && !action.equals("click")) {
            return Reply.jbody(400, null, "Unknown action: " + action);
        }
        boolean known = false;
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            known |= e.getAsJsonObject().get("imageId").getAsString().equals(req.get("id"));
        }
        if (!known) {
            return Reply.jbody(404, null, "No such ad: " + req.get("id"));
        }
        Map<String, String> log = new LinkedHashMap<>();
        log.put("id", req.get("id"));
        log.put("url", req.get("url"));
        log.put("action", action);
        adsLogs.add(log);
        return Reply.noContent();
    }

    // ---- search ----

    /** Suggestions whose name holds the keyword, within the location when one is given. */
    static synchronized Reply searchRelate(Req req) {
        String keyword = req.get("keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return Reply.jbody(0, null, "Keyword is empty");
        }
        int locid = req.getInt("locid", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("suggestions")) {
            JsonObject s = e.getAsJsonObject();
            String name = s.get("name").getAsString().toLowerCase(Locale.ROOT).replace(" ", "");
            if (name.contains(keyword.replace(" ", ""))
                    && (locid <= 0 || s.get("locId").getAsInt() == locid)) {
                list.add(s);
            }
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        return Reply.jbody(200, info, "");
    }

    // ---- app config ----

    /**
     * The newest version; remark and force cover every version newer than the asked one (none newer:
     * empty remark, not forced).
     */
    static synchronized Reply checkAppNew(Req req) {
        JsonObject answer = new JsonObject();
        int asked = req.getInt("versionCode", -1);
        if (asked < 0) {
            answer.addProperty("errorCode", 1);
            answer.addProperty("message", "Bad version code: " + req.get("versionCode"));
            return Reply.json(answer);
        }
        JsonObject newest = null;
        StringBuilder remark = new StringBuilder();
        boolean force = false;
        for (JsonElement e : seed.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            int code = v.get("versionCode").getAsInt();
            if (newest == null || code > newest.get("versionCode").getAsInt()) newest = v;
            if (code > asked) {
                if (remark.length() > 0) remark.append('\n');
                remark.append(v.get("versionName").getAsString()).append(": ").append(v.get("remark").getAsString());
                force |= v.get("force").getAsBoolean();
            }
        }
        answer.addProperty("errorCode", 0);
        answer.addProperty("message", "");
        answer.add("versionCode", newest.get("versionCode"));
        answer.add("versionName", newest.get("versionName"));
        answer.add("url", newest.get("url"));
        answer.addProperty("remark", remark.toString());
        answer.addProperty("force", force);
        return Reply.json(answer);
    }

    // ---- private messages ----

    static synchronized Reply filterRules(Req req) {
        return Reply.body(200, seed.getAsJsonArray("filterRules"), "");
    }

    /** Records a message that broke a filter rule; answers with the report's number. */
    static synchronized Reply interNotify(Req req) {
        if (req.get("text").isEmpty()) {
            return Reply.body(400, null, "Nothing to report");
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("sender", req.get("sender"));
        report.put("receiver", req.get("receiver"));
        report.put("text", req.get("text"));
        reports.add(report);
        return Reply.body(200, String.valueOf(reports.size()), "");
    }
}
