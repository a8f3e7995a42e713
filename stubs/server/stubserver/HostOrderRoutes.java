/*
 * Stand-in (replacement) for the app's back end: the routes of host orders, filters, order history and room recommendations.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.route;

/**
 * A host's orders (room and service), filtered, sorted and paged by the request, and the host's rooms
 * still free for a stay. Dates in the seed are days from today.
 */
final class HostOrderRoutes {
    private static final int PAGE_SIZE = 10;
    /** Statuses that hold a room: pending, in progress, to check in, paid. */
    private static final List<Integer> ACTIVE = Arrays.asList(0, 1, 4, 6);
    private static JsonObject seed;

    private HostOrderRoutes() {
    }

    static void routes() {
        route("/v2/order/adminorderlist/", HostOrderRoutes::adminOrderList);
        route("/v2/order/buyerorderlist/", HostOrderRoutes::buyerOrderList);
        route("/v2/admin/orderList", HostOrderRoutes::orderList);
        route("/v2/admin/recommendHomes", HostOrderRoutes::recommendHomes);
    }

    /** Back to the seed. */
    static synchronized void reset() throws Exception {
        seed = Backend.seed("seed-hostorder.json");
    }

    private static List<JsonObject> orders() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("orders")) list.add(e.getAsJsonObject());
        return list;
    }

    /** How many of host uid's orders wait for the host (pending). */
    static synchronized int pending(int uid) {
        return (int) orders().stream().filter(o -> o.get("host").getAsInt() == uid && o.get("status").getAsInt() == 0).count();
    }

    private static LocalDate day(JsonObject o, String key) {
        return LocalDate.now().plusDays(o.get(key).getAsInt());
    }

    /** The host uid's orders that pass every filter the request names. */
    static synchronized Reply adminOrderList(Req req) {
        int uid = req.getInt("uid", 0);
        if (uid <= 0) return Reply.body(401, null, "Please sign in");
        LocalDate today = LocalDate.now();
        Map<String, String> p = req.params;
        Predicate<JsonObject> keep = o -> o.get("host").getAsInt() == uid;
        if (!req.get("status").isEmpty()) keep = keep.and(o -> o.get("status").getAsString().equals(p.get("status")));
        String type = req.get("order_type");
        if (type.equals("room") || type.equals("service")) keep = keep.and(o -> o.get("order_type").getAsString().equals(type));
        int months = req.getInt("booktime", 0);
        if (months > 0) keep = keep.and(o -> !day(o, "booked").isBefore(today.minusMonths(months)));
        switch (req.get("checkindate")) {
            case "today": keep = keep.and(o -> day(o, "checkin").equals(today)); break;
            case "tomorrow": keep = keep.and(o -> day(o, "checkin").equals(today.plusDays(1))); break;
            case "inweek": keep = keep.and(o -> !day(o, "checkin").isBefore(today) && day(o, "checkin").isBefore(today.plusDays(7))); break;
            default: break;
        }
        if (!req.get("remit").isEmpty()) keep = keep.and(o -> o.get("remit").getAsString().equals(p.get("remit")));
        if (!req.get("subid").isEmpty()) keep = keep.and(o -> o.get("subid").getAsString().equals(p.get("subid")));
        return page(req, keep, req.getInt("sort", 0));
    }

    /** The orders buyer cid placed with host uid. */
    static synchronized Reply buyerOrderList(Req req) {
        int uid = req.getInt("uid", 0), cid = req.getInt("cid", 0);
        if (uid <= 0 || cid <= 0) return Reply.body(400, null, "No host or guest");
        return page(req, o -> o.get("host").getAsInt() == uid && o.get("buyer").getAsInt() == cid, req.getInt("sort", 0));
    }

    /** The older list: every order the stand-in keeps (its one host's), newest booking first. */
    static synchronized Reply orderList(Req req) {
        return page(req, o -> true, 0);
    }

    /** sort 0: newest booking first, 1: by check-in date, 2: highest total first; page from 1. */
    private static Reply page(Req req, Predicate<JsonObject> keep, int sort) {
        int page = req.getInt("page", 1);
        if (page < 1) return Reply.body(400, null, "Bad page");
        Comparator<JsonObject> by = sort == 1 ? Comparator.comparingInt(o -> o.get("checkin").getAsInt())
                : sort == 2 ? Comparator.comparingInt((JsonObject o) -> o.get("price").getAsInt()).reversed()
                : Comparator.comparingInt((JsonObject o) -> o.get("booked").getAsInt()).reversed();
        List<JsonObject> list = new ArrayList<>();
        orders().stream().filter(keep).sorted(by).skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .forEach(o -> list.add(item(o)));
        JsonObject data = new JsonObject();
        data.add("list", StubServer.GSON.toJsonTree(list));
        return Reply.body(200, data, "");
    }

    /** An order as the list rows read it. */
    private static JsonObject item(JsonObject o) {
        JsonObject i = new JsonObject();
        int status = o.get("status").getAsInt();
        boolean room = o.get("order_type").getAsString().equals("room");
        i.add("id", o.get("id"));
        i.add("order_type", o.get("order_type"));
        i.addProperty("status", status);
        i.add("status_str", seed.getAsJsonArray("status_str").get(status));
        i.add("hs_name", o.get("hs_name"));
        i.add("guest_name", o.get("guest_name"));
        i.addProperty("guest_date", day(o, "checkin").toString());
        i.addProperty("num", o.get("num").getAsInt());
        i.addProperty("total_price", o.get("price").getAsString());
        i.add("currency_sym", seed.get("currency_sym"));
        if (room) {
            i.add("room_name", o.get("room_name"));
            i.addProperty("guest_checkout_date", day(o, "checkin").plusDays(o.get("nights").getAsInt()).toString());
            i.add("guest_number", o.get("adults"));
            i.add("guest_child_number", o.get("children"));
            i.add("room_num", o.get("num"));
            i.add("guest_days", o.get("nights"));
        } else {
            i.add("category_name", o.get("category"));
            i.add("service_name", o.get("service"));
        }
        return i;
    }

    /**
     * For order order_id: its host's lodges with the rooms (other than the order's own) that have at
     * least the order's count free every night from checkin to checkout; lodges with none left out.
     */
    static synchronized Reply recommendHomes(Req req) {
        JsonObject order = null;
        for (JsonObject o : orders()) if (o.get("id").getAsString().equals(req.get("order_id"))) order = o;
        if (order == null) return Reply.body(404, null, "No such order");
        LocalDate in, out;
        try {
            in = LocalDate.parse(req.get("checkin"));
            out = LocalDate.parse(req.get("checkout"));
        } catch (RuntimeException e) {
            return Reply.body(400, null, "Bad dates");
        }
        if (!out.isAfter(in)) return Reply.body(400, null, "Check-out must be after check-in");
        int host = order.get("host").getAsInt(), need = order.get("num").getAsInt();
        String own = order.has("room_id") ? order.get("room_id").getAsString() : "";
        List<JsonObject> homes = new ArrayList<>();
        for (JsonElement h : seed.getAsJsonArray("homes")) {
            JsonObject home = h.getAsJsonObject();
            if (home.get("host").getAsInt() != host) continue;
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonElement r : home.getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                String id = room.get("room_id").getAsString();
                if (!id.equals(own) && free(id, room.get("stock").getAsInt(), in, out) >= need) {
                    JsonObject s = new JsonObject();
                    s.addProperty("room_id", id);
                    s.add("room_name", room.get("room_name"));
                    rooms.add(s);
                }
            }
            if (rooms.isEmpty()) continue;
            JsonObject s = new JsonObject();
            s.add("homestay_uid", home.get("homestay_uid"));
            s.add("homestay_name", home.get("homestay_name"));
            s.add("rooms", StubServer.GSON.toJsonTree(rooms));
            homes.add(s);
        }
        return Reply.body(200, homes, "");
    }

    /** The fewest rooms of room id left on any night of [in, out) after the active orders. */
    private static int free(String id, int stock, LocalDate in, LocalDate out) {
        int least = stock;
        for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
            int used = 0;
            for (JsonObject o : orders()) {
                if (!o.has("room_id") || !o.get("room_id").getAsString().equals(id)
                        || !ACTIVE.contains(o.get("status").getAsInt())) continue;
                LocalDate from = day(o, "checkin");
                if (!d.isBefore(from) && d.isBefore(from.plusDays(o.get("nights").getAsInt()))) used += o.get("num").getAsInt();
            }
            least = Math.min(least, stock - used);
        }
        return least;
    }
}
