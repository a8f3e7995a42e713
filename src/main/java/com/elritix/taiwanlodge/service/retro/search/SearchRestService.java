/*
 * Declares the Retrofit GET for search suggestions; the returned Observable makes the request only
 * when subscribed.
 */
package com.elritix.taiwanlodge.service.retro.search;

import com.elritix.cachebean.base.JResponseBody;
import com.elritix.cachebean.search.guid.SRInfoBody;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/** Search suggestions. */
public interface SearchRestService {

    /**
     * All three arguments go in the query string; locid is an int and is sent as its decimal text.
     */
    @GET("search/relate")
    Observable<JResponseBody<SRInfoBody>> searchRelate(@Query("keyword") String keyword,
                                                       @Query("multilang") String multilang,
                                                       @Query("locid") int locid);
}
