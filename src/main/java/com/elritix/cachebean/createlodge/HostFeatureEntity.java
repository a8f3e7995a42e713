/*
 * Read-only holder for a lodge's feature step: two picture lists and four text fields, named after
 * the server's JSON keys so the snake_case getters match them.
 */
package com.elritix.cachebean.createlodge;

import java.util.List;

/** The "features" step of a host's lodge: pictures, traffic guide, check-in guide, tips, summary. */
public class HostFeatureEntity {
    /**
     * Pictures of the lodge itself; like every field here, it stays null when the response leaves
     * its key out.
     */
    private List<ImageItem> home_image;
    private List<ImageItem> traffic_image;
    private String traffic_guide;
    private String check_in_guide_url;
    private String tips;
    private String summary;

    public List<ImageItem> getHome_image() {
        return home_image;
    }

    public List<ImageItem> getTraffic_image() {
        return traffic_image;
    }

    public String getTraffic_guide() {
        return traffic_guide;
    }

    public String getCheck_in_guide_url() {
        return check_in_guide_url;
    }

    public String getTips() {
        return tips;
    }

    public String getSummary() {
        return summary;
    }
}
