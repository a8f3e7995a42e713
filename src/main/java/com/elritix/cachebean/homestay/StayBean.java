package com.elritix.cachebean.homestay;

/** A lodge the user has looked at (browsing history row). */
public class StayBean {
    private String uid;
    private String name;
    private String image;
    private long time;

    public StayBean(String uid, String name, String image) {
        this.uid = uid;
        this.name = name;
        this.image = image;
    }

    StayBean(String uid, String name, String image, long time) {
        this(uid, name, image);
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    /** When it was last viewed, in milliseconds. */
    public long getTime() {
        return time;
    }
}
