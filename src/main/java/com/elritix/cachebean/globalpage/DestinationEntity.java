/*
 * Destination tile with a title, an image and a DataEntity.AndroidEntity tap target, so it shares
 * the tap-target shape of DataEntity tiles.
 */
package com.elritix.cachebean.globalpage;

import com.elritix.cachebean.homepage.DataEntity;

/** A destination tile of the home page. */
public class DestinationEntity {
    private String title;
    private String image;
    private DataEntity.AndroidEntity android;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public DataEntity.AndroidEntity getAndroid() {
        return android;
    }
}
