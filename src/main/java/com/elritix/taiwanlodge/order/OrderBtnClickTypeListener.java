package com.elritix.taiwanlodge.order;

/** A tap on an order row's button: the button type ("delete", "comment", …), the row and the order id. */
public interface OrderBtnClickTypeListener {
    void callBack(String type, int position, String orderId);
}
