/*
 * Stand-in (replacement) for the app's back end: the routes of host price calendar and discounts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.route;

/**
 * The hosts' lodges with their rooms, and each room's days: price, free count and discount. A day
 * nobody has changed has the room's seeded price and stock and no discount.
 */
public final class CalendarRoutes {
    private static JsonObject seed;
    /** room id → date (yyyy-MM-dd) → the day as changed. */
    private static final Map<String, Map<String, Day>> days = new HashMap<>();
    private static int homesRequests;

    /** One day of a room. */
    public static final class Day {
        public String price;
        public int stock;
        /** Percentage off (0: none) for stays of at least nights nights. */
        public int discount;
        public int nights;

        Day copy() {
            Day d = new Day();
            d.price = price;
            d.stock = stock;
            d.discount = discount;
            d.nights = nights;
            return d;
        }
    }

    private CalendarRoutes() {
    }

    static void routes() {
        route("/v2/admin/homes", CalendarRoutes::homes);
        route("/v2/admin/roomCalendar", CalendarRoutes::calendar);
        route("/v2/admin/roomCalendar/update", CalendarRoutes::update);
        route("/v2/admin/roomDiscount", CalendarRoutes::discount);
    }

    /** Back to the seed. */
    static synchronized void reset() throws Exception {
        seed = Backend.seed("seed-calendar.json");
        days.clear();
        homesRequests = 0;
    }

    /** A copy of the room's day, or null for an unknown room. */
    public static synchronized Day day(String rid, String date) {
        JsonObject room = room(rid);
        return room == null ? null : day(room, date).copy();
    }

    /** A copy of every host lodge (homestay_uid, homestay_name, place, image, rooms). */
    static synchronized JsonArray lodges() {
        return seed.getAsJsonArray("homes").deepCopy();
    }

    /** How many times the lodge lists were asked for. */
    public static synchronized int homesRequests() {
        return homesRequests;
    }

    private static JsonObject room(String rid) {
        for (JsonElement h : seed.getAsJsonArray("homes")) {
            for (JsonElement r : h.getAsJsonObject().getAsJsonArray("rooms")) {
                if (r.getAsJsonObject().get("room_id").getAsString().equals(rid)) return r.getAsJsonObject();
            }
        }
        return null;
    }

    private static Day day(JsonObject room, String date) {
        Day d = days.computeIfAbsent(room.get("room_id").getAsString(), k -> new HashMap<>()).get(date);
        if (d != null) return d;
        d = new Day();
        d.price = room.get("price").getAsString();
        d.stock = room.get("stock").getAsInt();
        return d;
    }

    private static void put(JsonObject room, String date, Day d) {
        days.get(room.get("room_id").getAsString()).put(date, d);
    }

    /** The dates of a JSON array, or null when one is not a date or is before today. */
    private static List<String> futureDates(String json) {
        List<String> list = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                LocalDate date = LocalDate.parse(e.getAsString());
                if (date.isBefore(LocalDate.now())) return null;
                list.add(date.toString());
            }
        } catch (RuntimeException e) {
            return null;
        }
        return list.isEmpty() ? null : list;
    }

    // ---- routes ----

    /** The lodges of host uid, each with its rooms (id and name). */
    static synchronized Reply homes(Req req) {
        homesRequests++;
        int uid = req.getInt("uid", 0);
        if (uid <= 0) return Reply.body(401, null, "Please sign in");
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("homes")) {
            JsonObject home = e.getAsJsonObject().deepCopy();
            if (home.remove("owner").getAsInt() != uid) continue;
            JsonArray rooms = new JsonArray();
            for (JsonElement r : home.remove("rooms").getAsJsonArray()) {
                JsonObject room = new JsonObject();
                room.add("room_id", r.getAsJsonObject().get("room_id"));
                room.add("room_name", r.getAsJsonObject().get("room_name"));
                rooms.add(room);
            }
            home.add("rooms", rooms);
            list.add(home);
        }
        return Reply.body(200, list, "");
    }

    /** Every day from start to end (at most a year) of room rid. */
    static synchronized Reply calendar(Req req) {
        JsonObject room = room(req.get("rid"));
        if (room == null) return Reply.body(404, null, "No such room");
        LocalDate start, end;
        try {
            start = LocalDate.parse(req.get("start"));
            end = LocalDate.parse(req.get("end"));
        } catch (RuntimeException e) {
            return Reply.body(400, null, "Bad date range");
        }
        if (end.isBefore(start) || end.isAfter(start.plusYears(1))) return Reply.body(400, null, "Bad date range");
        JsonArray list = new JsonArray();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            Day day = day(room, d.toString());
            JsonObject o = new JsonObject();
            o.addProperty("date", d.toString());
            o.addProperty("price", day.price);
            o.addProperty("stock", day.stock);
            o.addProperty("discount", day.discount);
            list.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("room_style", room.get("room_style"));
        answer.add("currency", seed.get("currency"));
        answer.add("room_name", room.get("room_name"));
        answer.add("days", list);
        return Reply.body(200, answer, "");
    }

    /** Sets the price (more than 0) or the free count (0 or more) of room rid on the dates. */
    static synchronized Reply update(Req req) {
        JsonObject room = room(req.get("rid"));
        if (room == null) return Reply.body(404, null, "No such room");
        List<String> dates = futureDates(req.get("dates"));
        if (dates == null) return Reply.body(400, null, "Choose days from today on");
        boolean price = req.get("type").equals("price");
        if (!price && !req.get("type").equals("status")) return Reply.body(400, null, "Unknown type");
        int value = req.getInt("value", -1);
        if (price && value <= 0) return Reply.body(400, null, "The price must be more than 0");
        if (!price && value < 0) return Reply.body(400, null, "The free count cannot be below 0");
        for (String date : dates) {
            Day d = day(room, date);
            if (price) d.price = String.valueOf(value);
            else d.stock = value;
            put(room, date, d);
        }
        return Reply.body(200, dates.size(), "");
    }

    /** Sets discount % off (1-99) for stays of at least nights (1-7) nights on the dates of every room. */
    static synchronized Reply discount(Req req) {
        List<JsonObject> rooms = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(req.get("room_ids")).getAsJsonArray()) {
                JsonObject room = room(e.getAsString());
                if (room == null) return Reply.body(404, null, "No such room: " + e.getAsString());
                rooms.add(room);
            }
        } catch (RuntimeException e) {
            return Reply.body(400, null, "Bad room list");
        }
        if (rooms.isEmpty()) return Reply.body(400, null, "Choose a room");
        List<String> dates = futureDates(req.get("dates"));
        if (dates == null) return Reply.body(400, null, "Choose days from today on");
        int discount = req.getInt("discount", 0);
        int nights = req.getInt("nights", 0);
        if (discount < 1 || discount > 99) return Reply.body(400, null, "The discount must be 1 to 99 percent");
        if (nights < 1 || nights > 7) return Reply.body(400, null, "Stays of 1 to 7 nights only");
        for (JsonObject room : rooms) {
            for (String date : dates) {
                Day d = day(room, date);
                d.discount = discount;
                d.nights = nights;
                put(room, date, d);
            }
        }
        return Reply.body(200, rooms.size() * dates.size(), "");
    }
}
