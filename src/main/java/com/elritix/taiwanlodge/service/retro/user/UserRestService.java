/*
 * Retrofit declarations for user calls: sign-in, profile, splash ads and their logging,
 * collections, email validation, profile edits, and the order list, detail and removal. Each call
 * returns an RxJava Observable whose request runs on subscription; the ads calls wrap the answer
 * in JResponseBody, the others in ResponseBody. The nested API_Factory builds an implementation on
 * the Retrofit instance returned by DomainRetrofit.getPhpV2().
 */
package com.elritix.taiwanlodge.service.retro.user;

import com.elritix.cachebean.ads.AdsEntity;
import com.elritix.cachebean.base.JResponseBody;
import com.elritix.cachebean.base.ResponseBody;
import com.elritix.cachebean.homestay.order.OrderModel;
import com.elritix.cachebean.homestay.order.UserOrderMime;
import com.elritix.cachebean.mine.UserProfile;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.userinfo.UserInfo;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** User account, splash ads, collections and the guest's orders. */
public interface UserRestService {

    /**
     * Account and password are sent as form fields, and the answer's data is read as a UserInfo.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<ResponseBody<UserInfo>> login(@Field("account") String account, @Field("password") String password);

    @GET("user/profile")
    Observable<ResponseBody<UserProfile>> getUserProfile(@Query("uid") int uid);

    @GET("user/ads")
    Observable<JResponseBody<AdsEntity>> getAds();

    @FormUrlEncoded
    @POST("user/adsLog")
    Observable<JResponseBody<Object>> adsLog(@Field("id") String id, @Field("url") String url,
                                             @Field("action") String action);

    /**
     * uid is sent as its decimal text; type and ids go as given, ids as one single field.
     */
    @FormUrlEncoded
    @POST("user/collection")
    Observable<ResponseBody<Object>> dealCollection(@Field("type") String type, @Field("uid") int uid,
                                                    @Field("ids") String ids);

    @FormUrlEncoded
    @POST("user/validateEmail")
    Observable<ResponseBody<Object>> validateEmail(@Field("email") String email, @Field("uid") String uid);

    /**
     * Each map entry becomes one form field, so the caller decides which profile fields are sent.
     */
    @FormUrlEncoded
    @POST("user/editBaseInfo")
    Observable<ResponseBody<Object>> editUserBaseInfo(@FieldMap Map<String, String> info);

    @GET("order/list")
    Observable<ResponseBody<List<UserOrderMime>>> getOrderListV2(@Query("email") String email, @Query("page") int page,
                                                                 @Query("keyword") String keyword,
                                                                 @Query("status_str") String status_str);

    @GET("order/detail")
    Observable<ResponseBody<OrderModel>> getOrderModelById(@Query("order_id") String orderId);

    @FormUrlEncoded
    @POST("order/remove")
    Observable<ResponseBody<Object>> removeOrderByOrderId(@Field("order_id") String orderId);

    /**
     * Static holder for the factory method, so callers need no Retrofit setup of their own.
     */
    class API_Factory {
        public static UserRestService create() {
            // Each call asks Retrofit for a new implementation of this interface.
            return DomainRetrofit.getPhpV2().create(UserRestService.class);
        }
    }
}
