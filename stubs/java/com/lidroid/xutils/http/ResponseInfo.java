// Stand-in (replacement) for xUtils' ResponseInfo (com.lidroid.xutils), which is not served.
package com.lidroid.xutils.http;

/** A successful answer: its status code and its body (a String). */
public class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
