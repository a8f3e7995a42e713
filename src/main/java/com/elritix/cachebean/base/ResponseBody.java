package com.elritix.cachebean.base;

/** Envelope of the PHP APIs: {status, data, userMsg}. */
public class ResponseBody<E> {
    private int status;
    private E data;
    private String userMsg;

    public int getStatus() {
        return status;
    }

    public E getData() {
        return data;
    }

    public String getUserMsg() {
        return userMsg;
    }
}
