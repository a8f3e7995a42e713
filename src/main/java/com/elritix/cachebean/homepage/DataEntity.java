package com.elritix.cachebean.homepage;

import java.util.Map;

/** A picture tile (banner, promo, theme, …) and where a tap on it leads. */
public class DataEntity {
    private String title;
    private String image;
    private AndroidEntity android;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public AndroidEntity getAndroid() {
        return android;
    }

    /** Tap target for the Android app: an activity name and its string extras. */
    public static class AndroidEntity {
        private String target;
        private Map<String, String> bundle;

        public String getTarget() {
            return target;
        }

        public Map<String, String> getBundle() {
            return bundle;
        }
    }
}
