/*
 * Retrofit interface whose one call sends channel and versionCode as query parameters of a GET and
 * emits the answer as an UpdateInfoResponse Observable.
 */
package com.elritix.taiwanlodge.config;

import com.elritix.cachebean.user.UpdateInfoResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/** App configuration: the version check. */
public interface ConfigService {

    @GET("app/checkNew")
    Observable<UpdateInfoResponse> checkAppNew(@Query("channel") String channel,
                                               @Query("versionCode") String versionCode);
}
