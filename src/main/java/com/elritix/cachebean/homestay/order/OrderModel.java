package com.elritix.cachebean.homestay.order;

import java.io.Serializable;

/** A full room order (as fetched by id); Serializable so it can travel in an Intent. */
public class OrderModel implements Serializable {
    private int id;
    /** Ordinal of {@link OrderStatus}. */
    private int status;
    private String status_str;
    private String room_name;
    private String uname;
    private String guest_name;
    private String guest_date;
    private String guest_checkout_date;
    private int guest_number;
    private int guest_child_number;
    private int room_num;
    private int guest_days;
    private float total_price;
    private String currency_sym;

    /** Order states; the server's status number is the ordinal. */
    public enum OrderStatus {
        PENDING, IN_PROGRESS, DEAL, CLOSE, EXECUTORY, CLOSE1, PAID, REFUNDING, REFUNDED
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /** The status as an {@link OrderStatus}, or null for a number outside it. */
    public OrderStatus getOrder_status() {
        OrderStatus[] values = OrderStatus.values();
        return status >= 0 && status < values.length ? values[status] : null;
    }

    public String getStatus_str() {
        return status_str;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getUname() {
        return uname;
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

    public float getTotal_price() {
        return total_price;
    }

    public String getCurrency_sym() {
        return currency_sym;
    }
}
