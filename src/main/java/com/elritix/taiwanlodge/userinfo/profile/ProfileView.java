package com.elritix.taiwanlodge.userinfo.profile;

import com.elritix.cachebean.mine.UserProfile;
import com.elritix.taiwanlodge.service.exception.ApiException;

/** The screen ProfilePresenter reports the signed-in user's profile to. */
public interface ProfileView {

    void showProfile(UserProfile profile);

    void apiException(ApiException e);
}
