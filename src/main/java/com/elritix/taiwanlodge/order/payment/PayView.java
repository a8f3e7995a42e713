package com.elritix.taiwanlodge.order.payment;

import android.app.Activity;

/** The screen that hosts a PayRegionView: it gives the activity payments run in. */
public interface PayView {
    Activity getActivity();
}
