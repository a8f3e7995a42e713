package com.elritix.taiwanlodge.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.message.db.ConversationUtil;
import com.elritix.cachebean.message.model.Conversation;
import com.elritix.cachebean.message.model.MessageBus;
import com.elritix.cachebean.message.model.MessageNotice;
import com.elritix.taiwanlodge.service.retro.ZzkResponseLifter;
import com.elritix.taiwanlodge.userinfo.UserInfo;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The signed-in user's conversations from the server. Each answer is stored in the local database
 * (ConversationUtil) and announced with a MessageNotice on MessageBus, so the lists reload it.
 */
public class MessageModel {
    /** A load that is not forced leaves it to the database when the server was asked this recently. */
    private static final long FRESH_MS = 60_000;

    public static Observable<List<Conversation>> getNetMessage(Context context, boolean forcenet) {
        UserInfo user = UserInfo.getInstance();
        if (user.getLoginState() != 1) {
            return Observable.empty();
        }
        final int uid = user.getUserId();
        final Context appContext = context.getApplicationContext();
        // Kept beside the stored conversations, so it goes when the app's data goes.
        final SharedPreferences fetched = appContext.getSharedPreferences("message_model", Context.MODE_PRIVATE);
        if (!forcenet && System.currentTimeMillis() - fetched.getLong("fetched_" + uid, 0) < FRESH_MS) {
            return Observable.empty();
        }
        // The fetch runs on its own subscription, so it ends and stores even when the caller stops
        // listening; what it stores reaches the other lists through a MessageNotice.
        return Observable.defer(() -> {
            Observable<List<Conversation>> fetch = PMService.API_Factory.create().getConversations(uid)
                    .subscribeOn(Schedulers.io())
                    .lift(new ZzkResponseLifter<List<Conversation>>())
                    .doOnNext(list -> {
                        new ConversationUtil(appContext).insertAll(uid, list);
                        fetched.edit().putLong("fetched_" + uid, System.currentTimeMillis()).apply();
                        MessageBus.getDefault().post(new MessageNotice(String.valueOf(uid), "conversations"));
                    })
                    .cache();
            fetch.subscribe(list -> { }, e -> LogUtil.e("getNetMessage", String.valueOf(e)));
            return fetch;
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
