package com.elritix.taiwanlodge.util.anylystic;

import com.elritix.business.analytics.pageview.PageViewDBUtils;
import com.elritix.taiwanlodge.ElritixApplication;
import com.elritix.taiwanlodge.util.TransformUtils;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Records a requested URL as a page-view row, off the calling thread; failures are dropped.
 */
public class PageAnalyticUtil {

    public static void fastInsert(String url) {
        Observable.fromCallable(() -> {
            new PageViewDBUtils(ElritixApplication.getInstance())
                    .insert(TransformUtils.PageViewBeanwithParam(url, ""));
            return true;
        }).subscribeOn(Schedulers.io()).subscribe(ok -> { }, e -> { });
    }
}
