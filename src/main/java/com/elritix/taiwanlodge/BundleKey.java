/*
 * String keys, named for homestay ids, check-in, check-out, an order id and a tab index, for
 * bundle extras.
 */
package com.elritix.taiwanlodge;

public class BundleKey {
    public static final String HOMESTAYID = "homestayId";
    public static final String HOMESTAYUID = "homestayUid";
    public static final String CHECKIN = "CHECKIN";

    public static final String CHECKOUT = "CHECKOUT";

    public static final String ORDER_ID = "ORDERID";

    public static final String TAB_INDEX = "TABINDEX";
}
