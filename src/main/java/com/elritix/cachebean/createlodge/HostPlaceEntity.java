package com.elritix.cachebean.createlodge;

/** A place (city, district …) offered when a host picks the lodge's address. */
public class HostPlaceEntity {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
