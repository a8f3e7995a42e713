package com.elritix.business.analytics.pageview;

/**
 * One page-view row of the app's own analytics log: the page name, its parameters as JSON text
 * and the time it was recorded (ms). Uploaded as JSON by Gson; {@code id} is the local row id.
 */
public class PageViewBean {
    private long id;
    private String page;
    private String params;
    private long time;

    /** A new row for {@code page}, recorded now. */
    public PageViewBean(String page, String params) {
        this(0, page, params, System.currentTimeMillis());
    }

    PageViewBean(long id, String page, String params, long time) {
        this.id = id;
        this.page = page;
        this.params = params;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getPage() {
        return page;
    }

    public String getParams() {
        return params;
    }

    public long getTime() {
        return time;
    }
}
