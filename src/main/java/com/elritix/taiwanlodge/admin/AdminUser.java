package com.elritix.taiwanlodge.admin;

import com.elritix.taiwanlodge.userinfo.UserInfo;

import rx.Observable;

/** The signed-in host. */
public class AdminUser {

    /** Emits the uid of the signed-in host; completes empty when no host is signed in. */
    public static Observable<Integer> getAdminUid() {
        return Observable.defer(() -> {
            UserInfo info = UserInfo.getInstance();
            return info.getLoginState() == 1 && info.isAdmin()
                    ? Observable.just(info.getUserId()) : Observable.<Integer>empty();
        });
    }
}
