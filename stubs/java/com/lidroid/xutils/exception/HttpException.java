// Stand-in (replacement) for xUtils' HttpException (com.lidroid.xutils), which is not served.
package com.lidroid.xutils.exception;

/** A failed request: an HTTP error status or an I/O error. */
public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
