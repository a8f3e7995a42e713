package com.elritix.cachebean.ads;

import java.util.List;

/** The splash ads answer. */
public class AdsEntity {
    private List<AdBean> ads;

    public List<AdBean> getAds() {
        return ads;
    }
}
