/*
 * Logs each request URL and records it through PageAnalyticUtil.fastInsert, then passes the
 * unchanged request on; any failure while recording is printed and does not stop the call.
 */
package com.elritix.taiwanlodge.service.retro;

import com.elritix.business.util.LogUtil;
import com.elritix.taiwanlodge.util.anylystic.PageAnalyticUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class SojLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        final String url = chain.request().url().toString();
        LogUtil.i("SojLogInterceptor", url);
        try {
            PageAnalyticUtil.fastInsert(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(chain.request());
    }
}
