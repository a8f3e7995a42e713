/*
 * Voucher data for one booking: order id, check-in text, price, guest name, uname, address,
 * picture, phone and a nested Location for the lodge's position.
 */
package com.elritix.cachebean.homestay.order.certification;

/** A booking confirmation (check-in voucher) of the guest. */
public class Certification {
    private String order_id;
    private String checkinfo;
    /**
     * total_price stays a string here, unlike OrderModel's float total_price.
     */
    private String total_price;
    private String guest_name;
    private String uname;
    private String address;
    private String homestay_img;
    private String utelnum;
    private Location location;

    public String getOrder_id() {
        return order_id;
    }

    public String getCheckinfo() {
        return checkinfo;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getGuest_name() {
        return guest_name;
    }

    public String getUname() {
        return uname;
    }

    public String getAddress() {
        return address;
    }

    public String getHomestay_img() {
        return homestay_img;
    }

    public String getUtelnum() {
        return utelnum;
    }

    public Location getLocation() {
        return location;
    }

    /** Where the lodge is. */
    public static class Location {
        /**
         * Both coordinates stay 0.0 when the response omits them, which cannot be told apart from
         * a real coordinate of 0.
         */
        private double lat;
        private double lon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
