/*
 * Message-centre entry: id, title, date and description as strings, with is_read as an int rather
 * than a boolean; there are no setters, so nothing here marks an entry read.
 */
package com.elritix.cachebean.mine;

/** One entry of the message centre. */
public class MsgCenterEntity {
    private String message_id;
    private int is_read;
    private String title;
    private String date;
    private String description;

    public String getMessage_id() {
        return message_id;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }
}
