package com.elritix.cachebean.createlodge;

/** A choice of a selection list: the code sent to the server and the name shown. */
public class SelectCodeValue {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
