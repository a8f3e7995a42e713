package com.elritix.taiwanlodge.order;

import com.elritix.taiwanlodge.Const;

/**
 * An order's numeric status as sent by the server is the ordinal of {@link Const.OrderStatus};
 * {@link OrderStatus} has the same constants in the same order.
 */
public class Status {

    public enum OrderStatus {
        PENDING, IN_PROGRESS, DEAL, CLOSE, EXECUTORY, CLOSE1, PAID, REFUNDING, REFUNDED
    }

    /** The status with that number; it must be between 0 and OrderStatus.values().length - 1. */
    public static OrderStatus getStatus(int status) {
        return OrderStatus.valueOf(Const.OrderStatus.values()[status].name());
    }
}
