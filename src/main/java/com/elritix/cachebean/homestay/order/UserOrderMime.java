/*
 * One row of the guest's order list as plain fields: ids, lodge name, room, dates, status and two
 * permission flags.
 */
package com.elritix.cachebean.homestay.order;

/** A row of the guest's own order list. */
public class UserOrderMime {
    private String id;
    private String uid;
    private String master_uid;
    private String hs_name;
    /**
     * The raw status number sits next to its ready-made status_str text; no mapping to
     * OrderModel.OrderStatus is done here.
     */
    private int status;
    private String status_str;
    private String image;
    private String date;
    private String checkout;
    private String room_name;
    private String corner_info;
    /**
     * The flags are kept as int, not boolean, and nothing here converts them, so callers compare
     * the number themselves.
     */
    private int can_be_delete;
    private int can_be_comment;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getMaster_uid() {
        return master_uid;
    }

    public String getHs_name() {
        return hs_name;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getCheckout() {
        return checkout;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getCorner_info() {
        return corner_info;
    }

    public int getCan_be_delete() {
        return can_be_delete;
    }

    public int getCan_be_comment() {
        return can_be_comment;
    }
}
