package com.elritix.taiwanlodge.util;

import com.elritix.business.analytics.pageview.PageViewBean;

public class TransformUtils {

    /** A page-view row for page name and its JSON parameters. */
    public static PageViewBean PageViewBeanwithParam(String page, String json) {
        return new PageViewBean(page, json);
    }
}
