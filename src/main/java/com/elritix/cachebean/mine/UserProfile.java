package com.elritix.cachebean.mine;

/** The signed-in guest's profile summary shown in the user centre. */
public class UserProfile {
    private String nickname;
    private String avatar;
    /** "1" when the user has already created a lodge (is also a host). */
    private String already_created_home;
    /** Profile completion, a fraction 0..1. */
    private float completion;
    private int unread_message_num;
    private int collections;
    private String pointCount;
    private int unreadmsg;
    private int couponcount;
    private int isZFans;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAlready_created_home() {
        return already_created_home;
    }

    public float getCompletion() {
        return completion;
    }

    public int getUnread_message_num() {
        return unread_message_num;
    }

    public int getCollections() {
        return collections;
    }

    public String getPointCount() {
        return pointCount;
    }

    public int getUnreadmsg() {
        return unreadmsg;
    }

    public int getCouponcount() {
        return couponcount;
    }

    public int getIsZFans() {
        return isZFans;
    }
}
