package com.elritix.taiwanlodge.userinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elritix.cachebean.mine.UserProfile;
import com.elritix.taiwanlodge.ElritixApplication;

import rx.Observable;

/**
 * The signed-in user (loginState 1) or a guest (0). Kept in the application's SharedPreferences,
 * so a signed-in user stays signed in across starts. The fields userId, nickName, email, headpic
 * and admin are also the JSON of the login answer (UserRestService.login).
 */
public class UserInfo {

    private static final String PREFS = "user_info";
    private static UserInfo instance;

    private int userId;
    private String nickName;
    private String email;
    private String headpic;
    private boolean admin;
    private transient int loginState;

    private UserInfo() {
    }

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
            instance.load();
        }
        return instance;
    }

    /** Emits the signed-in user's id, or completes empty for a guest. */
    public static Observable<Integer> getObservableUid() {
        return Observable.defer(() -> {
            UserInfo info = getInstance();
            return info.getLoginState() == 1 ? Observable.just(info.getUserId()) : Observable.<Integer>empty();
        });
    }

    private static SharedPreferences prefs() {
        return ElritixApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        SharedPreferences p = prefs();
        loginState = p.getInt("loginState", 0);
        userId = p.getInt("userId", 0);
        nickName = p.getString("nickName", null);
        email = p.getString("email", null);
        headpic = p.getString("headpic", null);
        admin = p.getBoolean("admin", false);
    }

    private void save() {
        prefs().edit()
                .putInt("loginState", loginState)
                .putInt("userId", userId)
                .putString("nickName", nickName)
                .putString("email", email)
                .putString("headpic", headpic)
                .putBoolean("admin", admin)
                .apply();
    }

    /** Becomes the user of a successful sign-in. */
    synchronized void login(UserInfo signedIn) {
        userId = signedIn.userId;
        nickName = signedIn.nickName;
        email = signedIn.email;
        headpic = signedIn.headpic;
        admin = signedIn.admin;
        loginState = 1;
        save();
    }

    /** Back to a guest. */
    synchronized void loginOut() {
        userId = 0;
        nickName = null;
        email = null;
        headpic = null;
        admin = false;
        loginState = 0;
        prefs().edit().clear().apply();
    }

    /** Drops the in-memory copy (the app is quitting); the next getInstance() reads it back. */
    public void release() {
        synchronized (UserInfo.class) {
            if (instance == this) instance = null;
        }
    }

    public int getLoginState() {
        return loginState;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isAdmin() {
        return admin;
    }

    /** Switches the signed-in user between guest and host (widget.UserRoleChangeView). */
    public void setAdmin(boolean admin) {
        this.admin = admin;
        save();
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        save();
    }

    public String getEmail() {
        return email;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
        save();
    }

    /** Takes the name and avatar of a freshly loaded profile, when it has them. */
    public void setUserProfile(UserProfile profile) {
        if (profile == null) return;
        if (!TextUtils.isEmpty(profile.getNickname())) nickName = profile.getNickname();
        if (!TextUtils.isEmpty(profile.getAvatar())) headpic = profile.getAvatar();
        save();
    }
}
