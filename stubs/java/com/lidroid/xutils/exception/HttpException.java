// Stand-in (replacement) for xUtils' HttpException (com.lidroid.xutils), which is not served.
package com.lidroid.xutils.exception;

/** A failed request: an HTTP error status (its code) or an I/O error (code 0). */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }
}
