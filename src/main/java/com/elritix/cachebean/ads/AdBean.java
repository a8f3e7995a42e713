package com.elritix.cachebean.ads;

import com.elritix.cachebean.homepage.DataEntity;

/** One splash ad: its image and where a tap leads. */
public class AdBean {
    private String imageId;
    private String downloadUrl;
    private DataEntity.AndroidEntity android;

    public String getImageId() {
        return imageId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DataEntity.AndroidEntity getAndroid() {
        return android;
    }
}
