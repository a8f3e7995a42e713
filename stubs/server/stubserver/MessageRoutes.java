/*
 * Stand-in (replacement) for the app's back end: the routes of conversations and the message filter.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.route;

/** Conversations (filter rules and reports are Backend's /v2/pm/filter and /v2/pm/notify). */
final class MessageRoutes {
    private static JsonObject seed;

    private MessageRoutes() {
    }

    static void routes() {
        route("/v2/pm/conversations", MessageRoutes::conversations);
    }

    /** Back to the seed. */
    static synchronized void reset() throws Exception {
        seed = Backend.seed("seed-message.json");
    }

    /** How many of the lodge {@code uid}'s threads hold messages it has not read. */
    static synchronized int unreadThreads(int uid) {
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("threads")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("branch").getAsInt() == uid && t.get("unreadHost").getAsInt() > 0) n++;
        }
        return n;
    }

    /** How many messages user {@code uid} has not read, over the threads it takes part in (as the lodge or the guest). */
    static synchronized int unreadMessages(int uid) {
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("threads")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("branch").getAsInt() == uid) n += t.get("unreadHost").getAsInt();
            if (t.get("guest").getAsInt() == uid) n += t.get("unreadGuest").getAsInt();
        }
        return n;
    }

    /**
     * The threads user {@code uid} takes part in (as the lodge or as the guest), newest first, seen
     * from that user: branch_uid is the user, other_uid and nickname the other party.
     */
    static synchronized Reply conversations(Req req) {
        int uid = req.getInt("uid", 0);
        if (uid <= 0) {
            return Reply.body(400, null, "No user");
        }
        JsonObject names = seed.getAsJsonObject("names");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("threads")) {
            JsonObject t = e.getAsJsonObject();
            boolean host = t.get("branch").getAsInt() == uid;
            if (!host && t.get("guest").getAsInt() != uid) continue;
            String other = t.get(host ? "guest" : "branch").getAsString();
            JsonObject c = new JsonObject();
            c.add("subject", t.get("subject"));
            c.addProperty("nickname", names.has(other) ? names.get(other).getAsString() : other);
            c.addProperty("avatar", "https://cdn.lodge.example/avatar/" + other + ".png");
            c.add("timestamp", t.get("timestamp"));
            c.addProperty("branch_uid", uid);
            c.addProperty("other_uid", Integer.parseInt(other));
            c.add("unread_count", t.get(host ? "unreadHost" : "unreadGuest"));
            list.add(c);
        }
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("timestamp").getAsLong()).reversed());
        return Reply.body(200, list, "");
    }
}
