/*
 * Read-only holder of one boutique-list lodge; nothing here assigns a field, so each stays null
 * until filled from outside. getImages returns the stored list itself, so a caller that changes it
 * changes this object.
 */
package com.elritix.cachebean.search.entity;

import java.util.ArrayList;

/** A lodge of the boutique list. */
public class BoutiqueLodge {
    private String homestayuid;
    private String title;
    private ArrayList<String> images;
    private String price;
    private String currency;
    private String address;

    public String getHomestayuid() {
        return homestayuid;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAddress() {
        return address;
    }
}
