package com.elritix.cachebean.admin.mine;

/** The host's profile: avatar, nickname, and verify 1 when the host is verified. */
public class AdminProfile {
    private String avatar;
    private String nickname;
    private int verify;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getVerify() {
        return verify;
    }
}
