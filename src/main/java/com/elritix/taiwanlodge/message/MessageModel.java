package com.elritix.taiwanlodge.message;

import android.content.Context;

import com.elritix.cachebean.message.db.ConversationUtil;
import com.elritix.cachebean.message.model.Conversation;
import com.elritix.taiwanlodge.service.retro.ZzkResponseLifter;
import com.elritix.taiwanlodge.userinfo.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The signed-in user's conversations from the server, stored in the local database as they arrive. */
public class MessageModel {
    /** A load that is not forced leaves it to the database when the server was asked this recently. */
    private static final long FRESH_MS = 60_000;
    private static final Map<Integer, Long> lastFetch = new HashMap<>();

    public static Observable<List<Conversation>> getNetMessage(Context context, boolean forcenet) {
        UserInfo user = UserInfo.getInstance();
        if (user.getLoginState() != 1) {
            return Observable.empty();
        }
        final int uid = user.getUserId();
        synchronized (lastFetch) {
            Long last = lastFetch.get(uid);
            if (!forcenet && last != null && System.currentTimeMillis() - last < FRESH_MS) {
                return Observable.never();
            }
        }
        final Context appContext = context.getApplicationContext();
        return PMService.API_Factory.create().getConversations(uid)
                .subscribeOn(Schedulers.io())
                .lift(new ZzkResponseLifter<List<Conversation>>())
                .doOnNext(list -> {
                    if (list != null) {
                        new ConversationUtil(appContext).insertAll(uid, list);
                    }
                    synchronized (lastFetch) {
                        lastFetch.put(uid, System.currentTimeMillis());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
