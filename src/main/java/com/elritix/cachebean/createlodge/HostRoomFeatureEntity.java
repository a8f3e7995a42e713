package com.elritix.cachebean.createlodge;

import java.util.List;

/** The "features" step of a room: its description and pictures. */
public class HostRoomFeatureEntity {
    private String description;
    private List<ImageItem> image;

    public String getDescription() {
        return description;
    }

    public List<ImageItem> getImage() {
        return image;
    }
}
