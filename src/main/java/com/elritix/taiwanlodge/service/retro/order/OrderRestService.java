/*
 * Retrofit declarations of order calls: a form-encoded POST that checks a payment before it is
 * made, a form-encoded POST that asks for a refund, and a GET of recommendations for one order.
 * Each returns an RxJava Observable of the wrapped answer, and the request runs only when that
 * Observable is subscribed.
 */
package com.elritix.taiwanlodge.service.retro.order;

import com.elritix.cachebean.base.ResponseBody;
import com.elritix.cachebean.homestay.order.PayValidation;
import com.elritix.cachebean.mine.order.OrderRecommend;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Paying for and refunding orders. */
public interface OrderRestService {

    /**
     * Each argument goes out as one form field under the name in its annotation; need2pay is a
     * float and is sent as its decimal text, e.g. 120.5.
     */
    @FormUrlEncoded
    @POST("order/payValidation")
    Observable<ResponseBody<PayValidation>> payValidation(@Field("orders") String orders,
                                                          @Field("coupon_type") String couponType,
                                                          @Field("coupon_key") String couponKey,
                                                          @Field("pay_type") String payType,
                                                          @Field("activity_code") String activityCode,
                                                          @Field("is_use") String isUse,
                                                          @Field("need2pay") float need2pay);

    /**
     * Order id and reason are the only two form fields; the answer's data is typed Object.
     */
    @FormUrlEncoded
    @POST("order/refund")
    Observable<ResponseBody<Object>> orderRefund(@Field("order_id") String orderId, @Field("reason") String reason);

    /**
     * The order id goes in the query string as order_id.
     */
    @GET("order/recommend")
    Observable<ResponseBody<OrderRecommend>> getRecommend(@Query("order_id") String orderId);
}
