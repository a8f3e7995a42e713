package com.elritix.cachebean.createlodge;

/** An uploaded picture of a lodge or room: its URL, its server hash, and the grid cells it spans. */
public class ImageItem {
    private String url;
    private String hash;
    private transient int span;

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }

    public void setSpan(int span) {
        this.span = span;
    }
}
