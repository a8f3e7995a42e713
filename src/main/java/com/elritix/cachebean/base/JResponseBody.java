package com.elritix.cachebean.base;

/** Envelope of the Java APIs: {code, info, message}. */
public class JResponseBody<E> {
    private int code;
    private E info;
    private String message;

    public int getCode() {
        return code;
    }

    public E getInfo() {
        return info;
    }

    public String getMessage() {
        return message;
    }
}
