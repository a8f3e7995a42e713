package com.elritix.taiwanlodge.service;

import com.elritix.business.util.AppConfig;

/** Decorates web page URLs with the parameters the app's web pages expect. */
public class XServices {

    /** Appends the app language as {@code lang}, after "?" or "&" as the URL needs. */
    public static String urlFactory_addLang(String url) {
        String sep = url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?";
        return url + sep + "lang=" + AppConfig.multilang;
    }

    /** Marks the page as opened from the Android app and adds the language. */
    public static String urlFactory(String url) {
        return urlFactory_addLang(url) + "&os=android";
    }
}
