package com.elritix.cachebean.mine.coupon;

/** A coupon of the user. */
public class CouponModel {
    private String coupon_display;
    private String coupon_unit;
    private String coupon_desc;
    private String coupon_condition;
    private String endtime;
    private String coupon_memo;
    private String type;
    /** "used", "expire" or empty for a usable coupon. */
    private String use_type;
    /** 1..4, picks the colours of the amount. */
    private int coupon_type;
    /** 0 when the coupon cannot be used for the current order. */
    private int available;

    public String getCoupon_display() {
        return coupon_display;
    }

    public String getCoupon_unit() {
        return coupon_unit;
    }

    public String getCoupon_desc() {
        return coupon_desc;
    }

    public String getCoupon_condition() {
        return coupon_condition;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getCoupon_memo() {
        return coupon_memo;
    }

    public String getType() {
        return type;
    }

    public String getUse_type() {
        return use_type;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public int getAvailable() {
        return available;
    }

    /** Told which coupon the user picked. */
    public interface CouponSelectListener {
        void callback(CouponModel model);
    }
}
