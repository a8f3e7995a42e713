/*
 * Each getter builds its Retrofit on first call and returns the same instance after that. The
 * shared OkHttpClient with SojLogInterceptor is created by the first build and reused by the other
 * two bases.
 */
package com.elritix.taiwanlodge.service;

import com.elritix.taiwanlodge.service.retro.SojLogInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The app's back-end bases, one cached Retrofit per base, all sharing one logging OkHttpClient. */
public class DomainRetrofit {
    /**
     * Created lazily in build; touched only from inside the synchronized getters.
     */
    private static OkHttpClient client;
    private static Retrofit jApi;
    private static Retrofit phpV2;
    private static Retrofit mapi;

    /**
     * synchronized keeps two threads from building two instances for the same base.
     */
    public static synchronized Retrofit getJApi() {
        if (jApi == null) jApi = build("https://api.lodge.example/j/");
        return jApi;
    }

    public static synchronized Retrofit getPhpV2() {
        if (phpV2 == null) phpV2 = build("https://api.lodge.example/v2/");
        return phpV2;
    }

    public static synchronized Retrofit getMapi() {
        if (mapi == null) mapi = build("https://api.lodge.example/mapi/");
        return mapi;
    }

    /**
     * Only the synchronized getters call this, so the null check on client has no race; Gson
     * parses bodies and the RxJava adapter lets services return Observables.
     */
    private static Retrofit build(String baseUrl) {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new SojLogInterceptor()).build();
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
