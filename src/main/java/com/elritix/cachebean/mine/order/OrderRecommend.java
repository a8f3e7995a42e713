package com.elritix.cachebean.mine.order;

import com.elritix.cachebean.homepage.DataEntity;

import java.util.List;

/** What to suggest after an order: recommendations by type, and picture banners. */
public class OrderRecommend {
    private List<RecommendEntity> recommend;
    private List<DataEntity> banners;

    public List<RecommendEntity> getRecommend() {
        return recommend;
    }

    public List<DataEntity> getBanners() {
        return banners;
    }
}
