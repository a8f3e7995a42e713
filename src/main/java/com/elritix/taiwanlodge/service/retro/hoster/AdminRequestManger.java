/*
 * Keeps one AdminRestService for the app.
 */
package com.elritix.taiwanlodge.service.retro.hoster;

import com.elritix.taiwanlodge.service.DomainRetrofit;

/** Hands out the host API. */
public class AdminRequestManger {
    private static AdminRestService api;

    /**
     * Created on first call under synchronization, then shared.
     */
    public static synchronized AdminRestService apiInstance() {
        if (api == null) api = DomainRetrofit.getPhpV2().create(AdminRestService.class);
        return api;
    }
}
