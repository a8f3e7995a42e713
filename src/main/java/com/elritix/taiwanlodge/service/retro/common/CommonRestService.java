/*
 * Declares the home page request against the phpV2 base; API_Factory makes the service.
 */
package com.elritix.taiwanlodge.service.retro.common;

import com.elritix.cachebean.base.ResponseBody;
import com.elritix.cachebean.globalpage.GlobalPage;
import com.elritix.taiwanlodge.service.DomainRetrofit;

import retrofit2.http.GET;
import rx.Observable;

/** Shared content: the home page. */
public interface CommonRestService {

    @GET("common/globalPage")
    Observable<ResponseBody<GlobalPage>> getGlobalPage();

    /**
     * Each create() call returns a new service proxy over the cached phpV2 Retrofit.
     */
    class API_Factory {
        public static CommonRestService create() {
            return DomainRetrofit.getPhpV2().create(CommonRestService.class);
        }
    }
}
