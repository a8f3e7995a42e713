/*
 * Stand-in (replacement) for the app's back end: the routes of host main screen, settings, update download and page-view upload.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.route;

/** Host notice counts, the update APK files of the versions checkNew answers, the page-view log. */
public final class HostMainRoutes {
    private static JsonObject seed;
    private static final List<JsonObject> pageViews = new ArrayList<>();

    private HostMainRoutes() {
    }

    static void routes() {
        route("/v2/admin/notice", HostMainRoutes::notice);
        route("/log/applog", HostMainRoutes::applog);
        try {
            for (JsonElement e : Backend.seed("seed.json").getAsJsonArray("versions")) {
                String name = e.getAsJsonObject().get("versionName").getAsString();
                route(URI.create(e.getAsJsonObject().get("url").getAsString()).getPath(), req -> apk(name));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to the seed. */
    static synchronized void reset() throws Exception {
        seed = Backend.seed("seed-hostmain.json");
        pageViews.clear();
    }

    /** The page-view rows received so far, oldest first. */
    public static synchronized List<JsonObject> pageViews() {
        return Collections.unmodifiableList(new ArrayList<>(pageViews));
    }

    /** A host's counts: "mine" items from the seed, order = its pending orders, msg = its conversations with unread messages. */
    static synchronized Reply notice(Req req) {
        String uid = req.get("uid");
        JsonObject counts = seed.getAsJsonObject("notices").getAsJsonObject(uid);
        if (counts == null) {
            return Reply.body(403, null, "Not a host: " + uid);
        }
        JsonObject notice = counts.deepCopy();
        notice.addProperty("order", HostOrderRoutes.pending(Integer.parseInt(uid)));
        notice.addProperty("msg", MessageRoutes.unreadThreads(Integer.parseInt(uid)));
        return Reply.body(200, notice, "");
    }

    /** The APK of one version: apkBytes of text standing in for the package. */
    static synchronized Reply apk(String versionName) {
        int size = seed.get("apkBytes").getAsInt();
        StringBuilder b = new StringBuilder(size);
        while (b.length() < size) b.append("taiwanlodge-").append(versionName).append('\n');
        b.setLength(size);
        return Reply.file("application/vnd.android.package-archive", b.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** Stores the posted rows (form field soj: a JSON array of rows with id and page); 200 lets the app delete them. */
    static synchronized Reply applog(Req req) {
        JsonArray rows;
        try {
            rows = JsonParser.parseString(req.get("soj")).getAsJsonArray();
        } catch (RuntimeException e) {
            return new Reply(400, null);
        }
        List<JsonObject> got = new ArrayList<>();
        for (JsonElement e : rows) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("page")) return new Reply(400, null);
            got.add(e.getAsJsonObject());
        }
        if (got.isEmpty() || got.size() > 25) return new Reply(400, null);
        pageViews.addAll(got);
        JsonObject answer = new JsonObject();
        answer.addProperty("stored", pageViews.size());
        return Reply.json(answer);
    }
}
