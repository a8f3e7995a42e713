/*
 * Stand-in (replacement) for the app's back end: the routes of sign-in, user centre and account screens.
 * Users (accounts, passwords) are Backend's: its live seed is read and, for a password change, written.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.route;

public final class AccountRoutes {
    private static JsonObject seed;
    private static final Map<Integer, Integer> currencies = new HashMap<>();
    private static final List<Map<String, String>> mails = new ArrayList<>();

    private AccountRoutes() {
    }

    static void routes() {
        route("/v2/user/currency", AccountRoutes::currency);
        route("/v2/user/validateEmail", AccountRoutes::validateEmail);
        route("/v2/user/editBaseInfo", AccountRoutes::editBaseInfo);
        route("/user/coupon/", AccountRoutes::coupons);
        route("/user/msgcenter", AccountRoutes::msgCenter);
        route("/v2/user/collections", AccountRoutes::collections);
        route("/v2/user/collection", AccountRoutes::collection);
    }

    /** Back to the seed. */
    static synchronized void reset() throws Exception {
        seed = Backend.seed("seed-account.json");
        currencies.clear();
        mails.clear();
    }

    /** The currency code a user (0: signed out) chose last, or null. */
    public static synchronized Integer currencyOf(int uid) {
        return currencies.get(uid);
    }

    /** The verification mails sent so far (uid, email). */
    public static synchronized List<Map<String, String>> mails() {
        return Collections.unmodifiableList(new ArrayList<>(mails));
    }

    /** Adds the user's counts to its profile: unread notices, available coupons, collected lodges. */
    static synchronized void counts(int uid, JsonObject profile) {
        int unread = 0, coupons = 0;
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            if (isFor(e.getAsJsonObject(), uid) && e.getAsJsonObject().get("is_read").getAsInt() == 0) unread++;
        }
        String today = LocalDate.now().toString();
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("uid").getAsInt() == uid && kind(c, today).equals("avai")) coupons++;
        }
        profile.addProperty("unreadmsg", unread);
        profile.addProperty("couponcount", coupons);
        profile.addProperty("collections", collected(uid).size());
    }

    /** A notice is for the user it names, or for everyone (uid 0). */
    private static boolean isFor(JsonObject notice, int uid) {
        int to = notice.get("uid").getAsInt();
        return to == 0 || to == uid;
    }

    /** A coupon is used, expire (end date past) or avai. */
    private static String kind(JsonObject coupon, String today) {
        return coupon.get("used").getAsBoolean() ? "used"
                : coupon.get("endtime").getAsString().compareTo(today) < 0 ? "expire" : "avai";
    }

    private static JsonArray collected(int uid) {
        JsonElement list = seed.getAsJsonObject("collections").get(String.valueOf(uid));
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** The homestay uids of the lodges the user (0: signed out, none) collected. */
    static synchronized Set<Integer> collectedUids(int uid) {
        Set<Integer> uids = new HashSet<>();
        for (JsonElement e : collected(uid)) uids.add(e.getAsJsonObject().get("uid").getAsInt());
        return uids;
    }

    /** Backend's users (its live state). */
    private static JsonArray users() {
        return Backend.live("users");
    }

    static synchronized Reply currency(Req req) throws Exception {
        int uid = req.getInt("uid", -1);
        int code = req.getInt("currency", 0);
        if (code < 10 || code > 13) return Reply.body(400, null, "Unknown currency: " + req.get("currency"));
        if (uid != 0 && Backend.userByUid(uid) == null) return Reply.body(404, null, "No such user");
        currencies.put(uid, code);
        return Reply.body(200, code, "");
    }

    /** Sends (records) a verification mail for an address no other account uses. */
    static synchronized Reply validateEmail(Req req) throws Exception {
        int uid = req.getInt("uid", 0);
        String email = req.get("email").trim();
        if (Backend.userByUid(uid) == null) return Reply.body(401, null, "Please sign in again");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.body(400, null, "Invalid email address");
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userId").getAsInt() != uid && u.get("email").getAsString().equalsIgnoreCase(email)) {
                return Reply.body(409, null, "This email is used by another account");
            }
        }
        Map<String, String> mail = new LinkedHashMap<>();
        mail.put("uid", String.valueOf(uid));
        mail.put("email", email);
        mails.add(mail);
        return Reply.body(200, null, "A verification mail was sent to " + email);
    }

    /** Changes the password (the only field the app edits here) when the old one is right. */
    static Reply editBaseInfo(Req req) throws Exception {
        synchronized (Backend.class) {
            JsonObject user = Backend.userByUid(req.getInt("uid", 0));
            String newPass = req.get("new_pass");
            if (user == null) return Reply.body(401, null, "Please sign in again");
            if (newPass.isEmpty()) return Reply.body(400, null, "Nothing to change");
            if (!user.get("password").getAsString().equals(req.get("old_pass"))) {
                return Reply.body(403, null, "The old password is wrong");
            }
            if (newPass.length() < 6) return Reply.body(400, null, "The new password needs at least 6 characters");
            user.addProperty("password", newPass);
            return Reply.body(200, null, "Password changed");
        }
    }

    /** The user's coupons of one type: used, expire (end date past) or avai, 10 a page; envelope {status, data, msg}. */
    static synchronized Reply coupons(Req req) {
        String type = req.get("type");
        int uid = req.getInt("mobile_userid", 0);
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        if (!type.equals("avai") && !type.equals("used") && !type.equals("expire")) {
            answer.addProperty("status", 400);
            answer.addProperty("msg", "Unknown coupon type: " + type);
            return Reply.json(answer);
        }
        String today = LocalDate.now().toString();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            String kind = kind(c, today);
            c.remove("used");
            if (c.remove("uid").getAsInt() == uid && kind.equals(type)) {
                c.addProperty("use_type", kind);
                c.addProperty("available", kind.equals("avai") ? 1 : 0);
                all.add(c);
            }
        }
        Backend.page(all, req.getInt("page", 1), 10).forEach(list::add);
        answer.addProperty("status", uid == 0 ? 401 : 200);
        answer.addProperty("msg", uid == 0 ? "Please sign in" : "");
        answer.add("data", uid == 0 ? null : list);
        return Reply.json(answer);
    }

    /** The user's notices and those for everyone (uid 0), newest first, 10 a page. */
    static synchronized Reply msgCenter(Req req) {
        int uid = req.getInt("uid", 0);
        int page = req.getInt("page", 1);
        if (uid <= 0) return Reply.body(401, null, "Please sign in");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            if (isFor(e.getAsJsonObject(), uid)) all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject notice : Backend.page(all, page, 10)) {
            JsonObject n = notice.deepCopy();
            n.remove("uid");
            list.add(n);
        }
        return Reply.body(200, list, "");
    }

    /** The lodges the user collected (uid, name, image, locName). */
    static synchronized Reply collections(Req req) {
        int uid = req.getInt("uid", 0);
        if (uid <= 0) return Reply.body(401, null, "Please sign in");
        return Reply.body(200, collected(uid), "");
    }

    /**
     * POST user/collection: type insert adds the host lodges of ids (a JSON array of homestay uids)
     * to the user's collections, with their name, image and place; delete removes them.
     */
    static synchronized Reply collection(Req req) {
        int uid = req.getInt("uid", 0);
        String type = req.get("type");
        if (Backend.userByUid(uid) == null) return Reply.body(401, null, "Please sign in");
        if (!type.equals("insert") && !type.equals("delete")) return Reply.body(400, null, "Unknown type: " + type);
        List<JsonObject> entries = new ArrayList<>();
        JsonArray lodges = CalendarRoutes.lodges();
        try {
            for (JsonElement id : JsonParser.parseString(req.get("ids")).getAsJsonArray()) {
                JsonObject entry = null;
                for (JsonElement e : lodges) {
                    JsonObject home = e.getAsJsonObject();
                    if (home.get("homestay_uid").getAsInt() != id.getAsInt()) continue;
                    entry = new JsonObject();
                    entry.addProperty("uid", id.getAsInt());
                    entry.add("name", home.get("homestay_name"));
                    entry.add("image", home.get("image"));
                    entry.add("locName", home.get("place"));
                }
                if (entry == null) return Reply.body(404, null, "No such lodge: " + id);
                entries.add(entry);
            }
        } catch (RuntimeException e) {
            return Reply.body(400, null, "Bad ids: " + req.get("ids"));
        }
        JsonObject all = seed.getAsJsonObject("collections");
        if (!all.has(String.valueOf(uid))) all.add(String.valueOf(uid), new JsonArray());
        JsonArray list = all.getAsJsonArray(String.valueOf(uid));
        for (JsonObject entry : entries) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getAsJsonObject().get("uid").getAsInt() == entry.get("uid").getAsInt()) list.remove(i);
            }
            if (type.equals("insert")) list.add(entry);
        }
        return Reply.body(200, null, "");
    }
}
