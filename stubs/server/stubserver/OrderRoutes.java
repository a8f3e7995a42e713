/*
 * Stand-in (replacement) for the app's back end: the routes of guest orders, payment, points, refunds and certificates.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.route;

/**
 * The guests' orders (seed-order.json): listed by tab, searched, deleted, refunded, validated for
 * payment (never paid: the payment stand-ins answer unpaid), and the certificates of paid orders.
 */
public final class OrderRoutes {
    private static final int PAGE = 10;
    private static JsonObject seed;
    private static final List<JsonObject> orders = new ArrayList<>();
    private static final List<JsonObject> payments = new ArrayList<>();
    private static final List<String> searches = new ArrayList<>();
    private static int ops;

    private OrderRoutes() {
    }

    static void routes() {
        route("/v2/order/list", OrderRoutes::list);
        route("/v2/order/orderList/", OrderRoutes::byLastOperation);
        route("/v2/order/detail", OrderRoutes::detail);
        route("/v2/order/remove", OrderRoutes::remove);
        route("/v2/order/payValidation", OrderRoutes::payValidation);
        route("/v2/order/refund", OrderRoutes::refund);
        route("/v2/order/recommend", OrderRoutes::recommend);
        route("/orderInfo", OrderRoutes::certification);
    }

    /** Back to the seed (tests call it to start from the seed). */
    public static synchronized void reset() throws Exception {
        seed = Backend.seed("seed-order.json");
        orders.clear();
        payments.clear();
        searches.clear();
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("op", orders.size());
            orders.add(o);
        }
        ops = orders.size();
    }

    /** A copy of the order as the stand-in keeps it (status, deleted, refund_reason), or null. */
    public static synchronized JsonObject order(String id) {
        JsonObject o = find(id);
        return o == null ? null : o.deepCopy();
    }

    /** The payments asked for so far (pay_no, orders, pay_type, price, paid=false). */
    public static synchronized List<JsonObject> payments() {
        return new ArrayList<>(payments);
    }

    /** The keywords of the order lists asked for so far ("" for none). */
    public static synchronized List<String> searches() {
        return new ArrayList<>(searches);
    }

    private static JsonObject find(String id) {
        for (JsonObject o : orders) {
            if (o.get("id").getAsString().equals(id) && !o.has("deleted")) return o;
        }
        return null;
    }

    private static int status(JsonObject o) {
        return o.get("status").getAsInt();
    }

    private static JsonObject lodge(JsonObject o) {
        return seed.getAsJsonObject("lodges").getAsJsonObject(o.get("lodge").getAsString());
    }

    private static boolean past(JsonObject o) {
        return LocalDate.parse(o.get("out").getAsString()).isBefore(LocalDate.now());
    }

    private static boolean commentable(JsonObject o) {
        return status(o) == 6 && past(o) && !o.has("commented");
    }

    private static boolean deletable(JsonObject o) {
        int s = status(o);
        return s == 2 || s == 3 || s == 5 || s == 8;
    }

    /** The orders of the user with this email (none for an unknown or empty one). */
    private static List<JsonObject> ofEmail(String email) {
        for (JsonElement e : Backend.live("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("email").getAsString().equalsIgnoreCase(email.trim())) return ofUid(u.get("userId").getAsInt());
        }
        return new ArrayList<>();
    }

    private static List<JsonObject> ofUid(int uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders) if (!o.has("deleted") && o.get("buyer").getAsInt() == uid) list.add(o);
        return list;
    }

    /** The order's buyer, from Backend's live users. */
    private static JsonObject buyer(JsonObject o) {
        return Backend.userByUid(o.get("buyer").getAsInt());
    }

    private static <T> List<T> page(List<T> list, int page) {
        return Backend.page(list, Math.max(page, 1), PAGE);
    }

    /** A list row (UserOrderMime). */
    private static JsonObject mime(JsonObject o) {
        JsonObject lodge = lodge(o);
        JsonObject m = new JsonObject();
        m.add("id", o.get("id"));
        m.add("uid", lodge.get("uid"));
        m.add("master_uid", lodge.get("master_uid"));
        m.add("hs_name", lodge.get("name"));
        m.add("status", o.get("status"));
        m.addProperty("status_str", seed.getAsJsonArray("statusText").get(status(o)).getAsString());
        m.add("image", lodge.get("image"));
        m.add("date", o.get("in"));
        m.add("checkout", o.get("out"));
        m.add("room_name", o.get("room"));
        m.addProperty("corner_info", o.get("adults").getAsInt() + o.get("children").getAsInt() + " guest(s), "
                + o.get("rooms").getAsInt() + " room(s), " + nights(o) + " night(s)");
        m.addProperty("can_be_delete", deletable(o) ? 1 : 0);
        m.addProperty("can_be_comment", commentable(o) ? 1 : 0);
        return m;
    }

    private static long nights(JsonObject o) {
        return ChronoUnit.DAYS.between(LocalDate.parse(o.get("in").getAsString()), LocalDate.parse(o.get("out").getAsString()));
    }

    /** GET order/list: one tab's orders, or (keyword) those whose lodge, room or id holds it; newest stay first. */
    static synchronized Reply list(Req req) {
        Predicate<JsonObject> tab;
        switch (req.get("status_str")) {
            case "total": tab = o -> true; break;
            case "pending": tab = o -> status(o) <= 1; break;
            case "waitpay": tab = o -> status(o) == 4; break;
            case "waituse": tab = o -> status(o) == 6 && !past(o); break;
            case "waitcomment": tab = OrderRoutes::commentable; break;
            default: return Reply.body(400, null, "Unknown order status: " + req.get("status_str"));
        }
        String word = req.get("keyword").trim().toLowerCase(Locale.ROOT);
        searches.add(word);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : ofEmail(req.get("email"))) {
            String text = (lodge(o).get("name").getAsString() + " " + o.get("room").getAsString() + " "
                    + o.get("id").getAsString()).toLowerCase(Locale.ROOT);
            if (tab.test(o) && text.contains(word)) found.add(o);
        }
        found.sort(Comparator.comparing((JsonObject o) -> o.get("in").getAsString()).reversed());
        return rows(found, req.getInt("page", 1));
    }

    /** GET order/orderList/: all the user's orders, the one acted on last first. */
    static synchronized Reply byLastOperation(Req req) {
        if (!req.get("status_str").equals("sortbylastopera")) {
            return Reply.body(400, null, "Unknown sort: " + req.get("status_str"));
        }
        List<JsonObject> found = ofEmail(req.get("email"));
        found.sort(Comparator.comparing((JsonObject o) -> o.get("op").getAsInt()).reversed());
        return rows(found, req.getInt("page", 1));
    }

    private static Reply rows(List<JsonObject> found, int page) {
        JsonArray data = new JsonArray();
        for (JsonObject o : page(found, page)) data.add(mime(o));
        return Reply.body(200, data, "");
    }

    /** GET order/detail: the OrderModel, plus the lodge's pay types and point rate. */
    static synchronized Reply detail(Req req) {
        JsonObject o = find(req.get("order_id"));
        if (o == null) return Reply.body(404, null, "No such order");
        JsonObject lodge = lodge(o);
        JsonObject d = new JsonObject();
        d.addProperty("id", o.get("id").getAsInt());
        d.add("status", o.get("status"));
        d.addProperty("status_str", seed.getAsJsonArray("statusText").get(status(o)).getAsString());
        d.add("room_name", o.get("room"));
        d.add("uname", lodge.get("name"));
        d.add("guest_name", buyer(o).get("nickName"));
        d.add("guest_date", o.get("in"));
        d.add("guest_checkout_date", o.get("out"));
        d.add("guest_number", o.get("adults"));
        d.add("guest_child_number", o.get("children"));
        d.add("room_num", o.get("rooms"));
        d.addProperty("guest_days", nights(o));
        d.add("total_price", o.get("price"));
        d.add("currency_sym", seed.get("currency"));
        d.add("pay_type", lodge.get("pay_type"));
        d.add("point_rate", lodge.get("point_rate"));
        return Reply.body(200, d, "");
    }

    /** POST order/remove: only a closed, cancelled, invalid or refunded order can go. */
    static synchronized Reply remove(Req req) {
        JsonObject o = find(req.get("order_id"));
        if (o == null) return Reply.body(404, null, "No such order");
        if (!deletable(o)) return Reply.body(400, null, "This order cannot be deleted");
        o.addProperty("deleted", true);
        return Reply.body(200, null, "");
    }

    /**
     * POST order/payValidation: every order must await payment and take the pay type; the points
     * must be held and leave at least 1 to pay; need2pay must be the server's price. Records the
     * payment, unpaid; the orders stay unpaid.
     */
    static synchronized Reply payValidation(Req req) {
        JsonArray ids;
        try {
            ids = JsonParser.parseString(req.get("orders")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.body(400, null, "Bad order list");
        }
        if (ids.size() == 0) return Reply.body(400, null, "No order to pay");
        String type = req.get("pay_type");
        String key = type.equals("newweb") ? "neweb" : type;
        float total = 0;
        int rate = 0;
        JsonObject first = null;
        for (JsonElement id : ids) {
            JsonObject o = find(id.getAsString());
            if (o == null || status(o) != 4) return Reply.body(400, null, "Order " + id.getAsString() + " cannot be paid");
            JsonObject way = lodge(o).getAsJsonObject("pay_type").getAsJsonObject(key);
            if (way == null || way.get("open").getAsInt() != 1) return Reply.body(400, null, "Pay type " + type + " is not open");
            total += o.get("price").getAsFloat();
            rate = lodge(o).get("point_rate").getAsInt();
            if (first == null) first = o;
        }
        int points = req.getInt("is_use", 0);
        if (points < 0 || points > buyer(first).get("points").getAsInt()) return Reply.body(400, null, "Not enough points");
        float price = total - points * Math.max(rate, 1);
        if (price < 1) return Reply.body(400, null, "Too many points");
        float asked;
        try {
            asked = Float.parseFloat(req.get("need2pay"));
        } catch (NumberFormatException e) {
            asked = -1;
        }
        if (Math.abs(asked - price) > 0.01) return Reply.body(400, null, "The price has changed, please reload the order");
        String payNo = "PN" + (10001 + payments.size());
        JsonObject pay = new JsonObject();
        pay.addProperty("pay_no", payNo);
        pay.add("orders", ids);
        pay.addProperty("pay_type", type);
        pay.addProperty("price", price);
        pay.addProperty("paid", false);
        payments.add(pay);
        String name = lodge(first).get("name").getAsString();
        JsonObject d = new JsonObject();
        d.addProperty("client_ip", "127.0.0.1");
        d.addProperty("subject", name + " " + first.get("room").getAsString());
        d.addProperty("body", "Orders " + ids);
        d.addProperty("pay_no", payNo);
        d.addProperty("url", "https://m.lodge.example/pay/checkout?pay_no=" + payNo + "&type=" + type);
        d.addProperty("price", price);
        d.addProperty("total_fee", String.valueOf(Math.round(price)));
        d.addProperty("desc", name);
        d.addProperty("stmt_desc", "LODGE " + payNo);
        return Reply.body(200, d, "");
    }

    /** POST order/refund: a paid order with a reason becomes refunding. */
    static synchronized Reply refund(Req req) {
        JsonObject o = find(req.get("order_id"));
        if (o == null) return Reply.body(404, null, "No such order");
        if (status(o) != 6) return Reply.body(400, null, "This order cannot be refunded");
        if (req.get("reason").trim().isEmpty()) return Reply.body(400, null, "Please give a reason");
        o.addProperty("status", 7);
        o.addProperty("refund_reason", req.get("reason").trim());
        o.addProperty("op", ++ops);
        return Reply.body(200, null, "");
    }

    /** GET order/recommend: the seeded banners and services, plus the lodges other than the order's. */
    static synchronized Reply recommend(Req req) {
        JsonObject o = find(req.get("order_id"));
        if (o == null) return Reply.body(404, null, "No such order");
        JsonArray list = seed.getAsJsonArray("recommend").deepCopy();
        for (java.util.Map.Entry<String, JsonElement> e : seed.getAsJsonObject("lodges").entrySet()) {
            if (e.getKey().equals(o.get("lodge").getAsString())) continue;
            JsonObject lodge = e.getValue().getAsJsonObject();
            JsonObject r = JsonParser.parseString("{\"type\":\"nearbyhome\",\"android\":{\"target\":\"HomestayDetailNew_Activity\",\"bundle\":{}}}").getAsJsonObject();
            r.add("title", lodge.get("name"));
            r.add("image", lodge.get("image"));
            r.addProperty("price", lodge.get("from").getAsString());
            r.add("currency_sym", seed.get("currency"));
            JsonObject bundle = r.getAsJsonObject("android").getAsJsonObject("bundle");
            bundle.add("homestayUid", lodge.get("uid"));
            bundle.add("homestayName", lodge.get("name"));
            list.add(r);
        }
        JsonObject d = new JsonObject();
        d.add("recommend", list);
        d.add("banners", seed.get("banners"));
        return Reply.body(200, d, "");
    }

    /** GET orderInfo?action=certification: the vouchers of the user's paid orders, by check-in date. */
    static synchronized Reply certification(Req req) {
        if (!req.get("action").equals("certification")) return Reply.body(400, null, "Unknown action: " + req.get("action"));
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject o : ofUid(req.getInt("uid", 0))) if (status(o) == 6) paid.add(o);
        paid.sort(Comparator.comparing((JsonObject o) -> o.get("in").getAsString()));
        JsonArray data = new JsonArray();
        for (JsonObject o : page(paid, req.getInt("page", 1))) {
            JsonObject lodge = lodge(o);
            JsonObject c = new JsonObject();
            c.add("order_id", o.get("id"));
            c.addProperty("checkinfo", o.get("in").getAsString() + " ~ " + o.get("out").getAsString()
                    + ", " + o.get("room").getAsString());
            c.addProperty("total_price", o.get("price").getAsString());
            c.add("guest_name", buyer(o).get("nickName"));
            c.add("uname", lodge.get("name"));
            c.add("address", lodge.get("address"));
            c.add("homestay_img", lodge.get("image"));
            c.add("utelnum", lodge.get("tel"));
            JsonObject at = new JsonObject();
            at.add("lat", lodge.get("lat"));
            at.add("lon", lodge.get("lon"));
            c.add("location", at);
            data.add(c);
        }
        return Reply.body(200, data, "");
    }
}
