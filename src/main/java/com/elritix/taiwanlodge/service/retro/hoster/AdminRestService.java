/*
 * Retrofit declarations for the host side, resolved against the phpV2 base both by TW_Factory and
 * by AdminRequestManger. GET calls pass their inputs as query parameters; POST calls are
 * form-encoded, with every field or map entry sent as a form field. Most answers come wrapped in
 * ResponseBody; getAdminRoomList returns a bare list.
 */
package com.elritix.taiwanlodge.service.retro.hoster;

import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.cachebean.admin.mine.AdminPageBanner;
import com.elritix.cachebean.admin.mine.AdminProfile;
import com.elritix.cachebean.admin.orderlist.AdminOrderListData;
import com.elritix.cachebean.admin.room.SimpleRoom;
import com.elritix.cachebean.base.ResponseBody;
import com.elritix.cachebean.createlodge.HostFeatureEntity;
import com.elritix.cachebean.createlodge.HostRoomEntity;
import com.elritix.cachebean.createlodge.HostRoomFeatureEntity;
import com.elritix.taiwanlodge.hoster.presenter.RoomCalendar;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.userinfo.notify.AdminNotifyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** The host side: orders, lodge and room features, rooms, profile. */
public interface AdminRestService {

    /**
     * The page number is sent as a string exactly as given.
     */
    @GET("admin/orderList")
    Observable<ResponseBody<AdminOrderListData>> getAdminOrderList(@Query("page") String page);

    /**
     * All three values go in the query: the stay dates and the order they belong to.
     */
    @GET("admin/recommendHomes")
    Observable<ResponseBody<List<SimpleHomeStay>>> getAdminRecommHomes(@Query("checkin") String checkin,
                                                                       @Query("checkout") String checkout,
                                                                       @Query("order_id") String orderId);

    /**
     * The answer here is a bare list, not wrapped in ResponseBody; uid is an Integer, and Retrofit
     * leaves out a query parameter whose value is null.
     */
    @GET("admin/roomList")
    Observable<List<SimpleRoom>> getAdminRoomList(@Query("uid") Integer uid);

    /**
     * Each map entry becomes one form field, with its key used as the field name.
     */
    @FormUrlEncoded
    @POST("admin/auth")
    Observable<ResponseBody<Object>> authUserInfo(@FieldMap Map<String, String> info);

    /**
     * Loads the lodge's feature texts and images for that uid.
     */
    @GET("admin/hostFeature")
    Observable<ResponseBody<HostFeatureEntity>> getHostFeature(@Query("uid") String uid);

    /**
     * All seven values are sent as strings; a null argument is left out of the form by Retrofit.
     */
    @FormUrlEncoded
    @POST("admin/hostFeature/update")
    Observable<ResponseBody<Object>> updateHostFeature(@Field("uid") String uid,
                                                       @Field("home_image") String homeImages,
                                                       @Field("summary") String summary,
                                                       @Field("tips") String tips,
                                                       @Field("traffic_guide") String trafficGuide,
                                                       @Field("traffic_image") String trafficImages,
                                                       @Field("check_in_guide_url") String checkInGuideUrl);

    /**
     * The lodge uid together with nid picks which room's feature to load.
     */
    @GET("admin/roomFeature")
    Observable<ResponseBody<HostRoomFeatureEntity>> getHostRoomFeature(@Query("uid") String uid,
                                                                       @Query("nid") String nid);

    /**
     * Same uid and nid pair as getHostRoomFeature, plus the new images and description.
     */
    @FormUrlEncoded
    @POST("admin/roomFeature/update")
    Observable<ResponseBody<Object>> updateHostRoomFeature(@Field("uid") String uid, @Field("nid") String nid,
                                                           @Field("image") String images,
                                                           @Field("description") String description);

    /**
     * The data is an ArrayList of HostRoomEntity for the lodge uid.
     */
    @GET("admin/hostRooms")
    Observable<ResponseBody<ArrayList<HostRoomEntity>>> getHostRoomList(@Query("uid") String uid);

    /**
     * The action field travels with uid and nid.
     */
    @FormUrlEncoded
    @POST("admin/hostRooms/delete")
    Observable<ResponseBody<Object>> deleteRoomByNidUid(@Field("uid") String uid, @Field("nid") String nid,
                                                        @Field("action") String action);

    /**
     * Unlike the String uids above, this uid is an int.
     */
    @GET("admin/profile")
    Observable<ResponseBody<AdminProfile>> getAdminProfile(@Query("uid") int uid);

    /**
     * Takes the same int uid as getAdminProfile.
     */
    @GET("admin/notice")
    Observable<ResponseBody<AdminNotifyModel.Notice>> getAdminNotice(@Query("uid") int uid);

    /**
     * Takes no parameters.
     */
    @GET("admin/banner")
    Observable<ResponseBody<AdminPageBanner>> getAdminPageBanner();

    // Host price calendar and discounts (hoster.presenter).
    @GET("admin/homes")
    Observable<ResponseBody<ArrayList<SimpleHomeStay>>> getAdminHomes(@Query("uid") int uid);

    /** Every day from start to end (yyyy-MM-dd) with its price, free count and discount. */
    @GET("admin/roomCalendar")
    Observable<ResponseBody<RoomCalendar>> getRoomCalendar(@Query("rid") String rid, @Query("start") String start,
                                                           @Query("end") String end);

    /** type "price" or "status"; dates a JSON array of yyyy-MM-dd. */
    @FormUrlEncoded
    @POST("admin/roomCalendar/update")
    Observable<ResponseBody<Object>> updateRoomCalendar(@Field("rid") String rid, @Field("dates") String dates,
                                                        @Field("type") String type, @Field("value") String value);

    /** room_ids and dates are JSON arrays; discount is the percentage off (1-99). */
    @FormUrlEncoded
    @POST("admin/roomDiscount")
    Observable<ResponseBody<Object>> setRoomDiscount(@Field("room_ids") String roomIds, @Field("dates") String dates,
                                                     @Field("discount") int discount, @Field("nights") int nights,
                                                     @Field("serial") int serial);

    /**
     * Each call builds a new service proxy, separate from the one AdminRequestManger caches.
     */
    class TW_Factory {
        public static AdminRestService create() {
            return DomainRetrofit.getPhpV2().create(AdminRestService.class);
        }
    }
}
