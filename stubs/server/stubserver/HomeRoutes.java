/*
 * Stand-in (replacement) for the app's back end: the routes of home picks and search.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Set;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.route;

/**
 * The global picks page, the boutique lodges and the special services, from
 * stubs/server/seed-home.json.
 */
public final class HomeRoutes {
    private static JsonObject page;
    private static JsonArray boutique;
    private static JsonArray services;

    private HomeRoutes() {
    }

    static void routes() {
        route("/v2/common/globalPage", HomeRoutes::globalPage);
        route("/jalanRecommend", HomeRoutes::boutique);
        route("/j/service/list", HomeRoutes::services);
    }

    /** Back to the seed. */
    static synchronized void reset() throws Exception {
        JsonObject seed = Backend.seed("seed-home.json");
        page = seed.getAsJsonObject("globalPage");
        boutique = seed.getAsJsonArray("boutique");
        services = seed.getAsJsonArray("services");
    }

    /** Replaces one section of the global page (an empty array empties it). */
    public static synchronized void setSection(String name, JsonArray items) {
        page.add(name, items);
    }

    /** The page; an offer is listed only from its promotion's start to its end day. */
    static synchronized Reply globalPage(Req req) {
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        JsonObject answer = page.deepCopy();
        JsonArray offers = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("offnow")) {
            JsonObject promo = e.getAsJsonObject().getAsJsonObject("home").getAsJsonObject("promo");
            if (promo.get("start").getAsString().compareTo(today) <= 0
                    && today.compareTo(promo.get("end").getAsString()) <= 0) {
                offers.add(e);
            }
        }
        answer.add("offnow", offers);
        return Reply.body(200, answer, "");
    }

    /** The boutique lodges of locid (all when empty), page pageNo (from 1) of pageSize. */
    static synchronized Reply boutique(Req req) {
        int pageNo = req.getInt("pageNo", 0);
        int size = req.getInt("pageSize", 0);
        if (pageNo < 1 || size < 1) {
            return Reply.body(400, null, "Bad page: " + req.get("pageNo") + "/" + req.get("pageSize"));
        }
        String locid = req.get("locid");
        JsonArray list = new JsonArray();
        int skip = (pageNo - 1) * size;
        for (JsonElement e : boutique) {
            JsonObject lodge = e.getAsJsonObject();
            if (!locid.isEmpty() && !locid.equals(lodge.get("locid").getAsString())) continue;
            if (skip-- > 0) continue;
            if (list.size() == size) break;
            list.add(lodge);
        }
        return Reply.body(200, list, "");
    }

    /**
     * The host lodges, page page (from 1) of pageSize, each with its services and whether user
     * userId (0: signed out, none) collected it; {code, info: {list}}.
     */
    static synchronized Reply services(Req req) {
        int pageNo = req.getInt("page", 0);
        int size = req.getInt("pageSize", 0);
        if (pageNo < 1 || size < 1) {
            return Reply.jbody(400, null, "Bad page: " + req.get("page") + "/" + req.get("pageSize"));
        }
        Set<Integer> collected = AccountRoutes.collectedUids(req.getInt("userId", 0));
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.page(CalendarRoutes.lodges().asList(), pageNo, size)) {
            JsonObject home = e.getAsJsonObject();
            JsonObject lodge = new JsonObject();
            lodge.addProperty("id", home.get("homestay_uid").getAsInt());
            lodge.add("name", home.get("homestay_name"));
            lodge.add("image", home.get("image"));
            lodge.add("locName", home.get("place"));
            lodge.addProperty("isCollect", collected.contains(home.get("homestay_uid").getAsInt()));
            JsonArray own = new JsonArray();
            for (JsonElement s : services) {
                JsonObject service = s.getAsJsonObject().deepCopy();
                if (service.remove("lodge").getAsString().equals(home.get("homestay_uid").getAsString())) own.add(service);
            }
            lodge.add("bnbService", own);
            list.add(lodge);
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        return Reply.jbody(200, info, "");
    }
}
