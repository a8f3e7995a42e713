/*
 * Groups the home page's six sections as lists. Three of them (promo, boutiqueRecommend, banner)
 * reuse the plain DataEntity tile, while hot, destination and offnow have their own types. A list
 * stays null when the response leaves its key out.
 */
package com.elritix.cachebean.globalpage;

import com.elritix.cachebean.homepage.DataEntity;

import java.util.List;

/** The "global picks" home page: its sections, each a list. */
public class GlobalPage {
    private List<HotEntity> hot;
    private List<DestinationEntity> destination;
    private List<DataEntity> promo;
    private List<OffnowEntity> offnow;
    private List<DataEntity> boutiqueRecommend;
    private List<DataEntity> banner;

    public List<HotEntity> getHot() {
        return hot;
    }

    public List<DestinationEntity> getDestination() {
        return destination;
    }

    public List<DataEntity> getPromo() {
        return promo;
    }

    public List<OffnowEntity> getOffnow() {
        return offnow;
    }

    public List<DataEntity> getBoutiqueRecommend() {
        return boutiqueRecommend;
    }

    public List<DataEntity> getBanner() {
        return banner;
    }
}
