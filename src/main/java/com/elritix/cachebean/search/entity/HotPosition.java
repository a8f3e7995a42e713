package com.elritix.cachebean.search.entity;

/** A popular place offered as a search filter. */
public class HotPosition {
    private String name;

    public String getName() {
        return name;
    }
}
