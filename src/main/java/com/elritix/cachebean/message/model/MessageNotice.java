package com.elritix.cachebean.message.model;

/** Posted on {@link MessageBus} when a chat message arrives, so conversation lists reload. */
public class MessageNotice {
    private final String from;
    private final String content;

    public MessageNotice(String from, String content) {
        this.from = from;
        this.content = content;
    }

    @Override
    public String toString() {
        return "MessageNotice{from=" + from + ", content=" + content + "}";
    }
}
