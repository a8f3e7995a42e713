/*
 * Declares the private-message endpoints as a Retrofit interface; each call returns an rx
 * Observable of a ResponseBody wrapper, and API_Factory builds an implementation from
 * DomainRetrofit.getPhpV2 each time create is called.
 */
package com.elritix.taiwanlodge.message;

import com.elritix.cachebean.base.ResponseBody;
import com.elritix.cachebean.message.model.Conversation;
import com.elritix.taiwanlodge.service.DomainRetrofit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Private messages: the user's conversations, the chat filter rules and rule-break reports. */
public interface PMService {

    @GET("pm/conversations")
    Observable<ResponseBody<List<Conversation>>> getConversations(@Query("uid") int uid);

    @GET("pm/filter")
    Observable<ResponseBody<List<String>>> filter();

    /**
     * Sent form-encoded: sender, receiver and text go as the fields of a POST body.
     */
    @FormUrlEncoded
    @POST("pm/notify")
    Observable<ResponseBody<String>> interNotify(@Field("sender") String sender, @Field("receiver") String receiver,
                                                 @Field("text") String text);

    class API_Factory {
        public static PMService create() {
            return DomainRetrofit.getPhpV2().create(PMService.class);
        }
    }
}
