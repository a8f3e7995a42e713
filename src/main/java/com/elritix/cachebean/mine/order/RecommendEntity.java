/*
 * Read-only holder of one post-order recommendation: the class assigns none of its fields and
 * offers only getters, so each value stays null until something outside the class fills the
 * object.
 */
package com.elritix.cachebean.mine.order;

import com.elritix.cachebean.homepage.DataEntity;

/** A recommendation shown after an order (banner, service or nearby lodge, by type). */
public class RecommendEntity {
    /**
     * The kind of recommendation, kept as the raw string and never checked here.
     */
    private String type;
    private String image;
    private String title;
    private String price;
    private String currency_sym;
    private DataEntity.AndroidEntity android;

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency_sym() {
        return currency_sym;
    }

    public DataEntity.AndroidEntity getAndroid() {
        return android;
    }
}
