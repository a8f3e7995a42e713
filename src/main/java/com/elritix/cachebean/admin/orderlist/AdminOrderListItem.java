/*
 * A row of the host's order list as read from the server. It has no setters, so fields are filled
 * by reflection from field names that match the answer's keys. Room and service rows share the
 * class, and each row fills the fields its kind uses.
 */
package com.elritix.cachebean.admin.orderlist;

/** A row of the host's order list: a room order or a service order (order_type "room"/"service"). */
public class AdminOrderListItem {
    private String id;
    /**
     * The kind of row, which decides which of the fields below are meaningful.
     */
    private String order_type;
    /**
     * The numeric state, with status_str as its display text.
     */
    private int status;
    private String status_str;
    private String room_name;
    private String hs_name;
    private String guest_name;
    private String guest_date;
    private String guest_checkout_date;
    /**
     * An int the parser never sets stays 0, so 0 cannot be told apart from a missing value.
     */
    private int guest_number;
    private int guest_child_number;
    private int room_num;
    private int guest_days;
    private String category_name;
    private String service_name;
    private int num;
    /**
     * The price stays text and is shown with currency_sym, so no rounding happens on the client.
     */
    private String total_price;
    private String currency_sym;

    public String getId() {
        return id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getHs_name() {
        return hs_name;
    }

    public String getGuest_name() {
        return guest_name;
    }

    public String getGuest_date() {
        return guest_date;
    }

    public String getGuest_checkout_date() {
        return guest_checkout_date;
    }

    public int getGuest_number() {
        return guest_number;
    }

    public int getGuest_child_number() {
        return guest_child_number;
    }

    public int getRoom_num() {
        return room_num;
    }

    public int getGuest_days() {
        return guest_days;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getService_name() {
        return service_name;
    }

    public int getNum() {
        return num;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getCurrency_sym() {
        return currency_sym;
    }
}
