/*
 * Holds one conversation's display data and counters. toString shows branch_uid-other_uid first,
 * then nickname, subject, unread count and time.
 */
package com.elritix.cachebean.message.model;

/** One chat conversation between a lodge (branch) and another user. */
public class Conversation {
    private String subject;
    private String nickname;
    private String avatar;
    /** Time of the last message, in seconds. */
    private long timestamp;
    /**
     * ConversationUtil copies branch_uid, other_uid and timestamp into columns to filter and sort
     * by, so changing these getters affects its queries.
     */
    private int branch_uid;
    private int other_uid;
    private int unread_count;

    public String getSubject() {
        return subject;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getBranch_uid() {
        return branch_uid;
    }

    public int getOther_uid() {
        return other_uid;
    }

    public int getUnread_count() {
        return unread_count;
    }

    @Override
    public String toString() {
        return "Conversation{" + branch_uid + "-" + other_uid + ", " + nickname + ", " + subject
                + ", unread=" + unread_count + ", t=" + timestamp + "}";
    }
}
