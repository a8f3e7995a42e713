package com.elritix.taiwanlodge.bus;

import com.squareup.otto.Bus;

/** The app's single Otto event bus. */
public class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
