/*
 * Popular-lodge card: title, image, destination text, price and currency symbol, plus a
 * DataEntity.AndroidEntity tap target shared with the other tile types.
 */
package com.elritix.cachebean.globalpage;

import com.elritix.cachebean.homepage.DataEntity;

/** A popular lodge of the home page (shown by HotAdapter). */
public class HotEntity {
    private String title;
    private String image;
    private String destDesc;
    /**
     * The price is kept as the server's string, not a number, and is paired with currency_sym;
     * nothing here parses it.
     */
    private String price;
    private String currency_sym;
    private DataEntity.AndroidEntity android;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDestDesc() {
        return destDesc;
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
