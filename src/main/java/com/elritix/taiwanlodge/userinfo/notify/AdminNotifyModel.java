package com.elritix.taiwanlodge.userinfo.notify;

import com.elritix.business.util.LogUtil;
import com.elritix.taiwanlodge.bus.BusProvider;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRestService;
import com.elritix.taiwanlodge.userinfo.UserInfo;

import rx.Subscription;

/**
 * The signed-in host's notice counts (new orders, messages, "mine" items). getNotice() asks the back
 * end and posts the answer as a Notice on the app's bus (BusProvider), on the main thread.
 */
public class AdminNotifyModel {

    private static final String TAG = "AdminNotifyModel";
    private static AdminNotifyModel instance;

    private Subscription subscription;

    private AdminNotifyModel() {
    }

    public static synchronized AdminNotifyModel getInstance() {
        if (instance == null) {
            instance = new AdminNotifyModel();
        }
        return instance;
    }

    /** Asks for the counts of the signed-in host; nothing happens when no host is signed in. */
    public void getNotice() {
        UserInfo user = UserInfo.getInstance();
        if (user.getLoginState() != 1 || !user.isAdmin()) return;
        if (subscription != null) subscription.unsubscribe();
        subscription = DomainRetrofit.getPhpV2().create(AdminRestService.class)
                .getAdminNotice(user.getUserId())
                .compose(new ZzkRequestTransformer<>())
                .subscribe(new ZzkSubscriber<Notice>() {
                    @Override
                    public void onNext(Notice notice) {
                        if (notice != null) BusProvider.getInstance().post(notice);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        LogUtil.e(TAG, "getNotice: " + e.getUserMsg());
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        LogUtil.e(TAG, "getNotice: " + e);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /** Counts as the back end sends them: {order, msg, mine}. */
    public static class Notice {
        private int order;
        private int msg;
        private int mine;

        public int getOrder() {
            return order;
        }

        public int getMsg() {
            return msg;
        }

        public int getMine() {
            return mine;
        }

        @Override
        public String toString() {
            return "Notice{order=" + order + ", msg=" + msg + ", mine=" + mine + '}';
        }
    }
}
