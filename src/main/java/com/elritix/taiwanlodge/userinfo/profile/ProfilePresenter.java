/*
 * One process-wide presenter: a screen attaches as ProfileView, getProfile sends the signed-in
 * user's id to UserRestService.getUserProfile, and the answer or an ApiException goes to whichever
 * view is attached when it arrives. Starting a new request unsubscribes the previous one, and
 * detaching the current view stops the request in flight. Other failures are only logged.
 */
package com.elritix.taiwanlodge.userinfo.profile;

import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.mine.UserProfile;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;
import com.elritix.taiwanlodge.userinfo.UserInfo;

import rx.Subscription;

/** Loads the signed-in user's profile from the back end for the attached view. */
public class ProfilePresenter {

    private static final String TAG = "ProfilePresenter";
    private static ProfilePresenter instance;

    /**
     * Read inside the callbacks, so a view detached meanwhile receives nothing.
     */
    private ProfileView view;
    /**
     * The latest request, replaced by each getProfile call.
     */
    private Subscription subscription;

    private ProfilePresenter() {
    }

    public static synchronized ProfilePresenter getInstance() {
        if (instance == null) {
            instance = new ProfilePresenter();
        }
        return instance;
    }

    /**
     * Replaces any attached view without stopping its request, so that result reaches the new
     * view.
     */
    public void attachView(ProfileView view) {
        this.view = view;
    }

    /** Detaches view if it is the attached one, and stops a running request. */
    public void detach(ProfileView view) {
        // A stale view that detaches after another one attached must not clear the newer view.
        if (this.view != view) return;
        this.view = null;
        if (subscription != null) subscription.unsubscribe();
    }

    /** Requests the profile of the signed-in user; nothing happens for a guest. */
    public void getProfile() {
        UserInfo user = UserInfo.getInstance();
        // loginState 1 means signed in; for a guest no request is sent and the view gets no
        // callback.
        if (user.getLoginState() != 1) return;
        // Only one profile request runs at a time.
        if (subscription != null) subscription.unsubscribe();
        subscription = DomainRetrofit.getPhpV2().create(UserRestService.class)
                .getUserProfile(user.getUserId())
                .compose(new ZzkRequestTransformer<>())
                .subscribe(new ZzkSubscriber<UserProfile>() {
                    @Override
                    public void onNext(UserProfile profile) {
                        // A null profile is dropped without telling the view.
                        if (view != null && profile != null) view.showProfile(profile);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        if (view != null) view.apiException(e);
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        // Network and other failures are logged only; the view is not told.
                        LogUtil.e(TAG, "getProfile: " + e);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
