/*
 * Value for one locally collected lodge; it has no setters, so transform is the way to fill it.
 */
package com.elritix.cachebean.mine;

/** A lodge a signed-out user has collected (kept locally). */
public class CollectionBean {
    private int uid;
    private String name;
    private String image;
    private String locName;

    /**
     * Sets all four fields on a new bean; CollectionDBUtil.queryHomes uses it for each cursor row.
     */
    public static CollectionBean transform(int uid, String name, String image, String locName) {
        CollectionBean bean = new CollectionBean();
        bean.uid = uid;
        bean.name = name;
        bean.image = image;
        bean.locName = locName;
        return bean;
    }

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLocName() {
        return locName;
    }
}
