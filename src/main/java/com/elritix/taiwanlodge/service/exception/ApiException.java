/*
 * Holds a status and a user-facing message, built directly or from either response wrapper.
 * ResponseBody supplies status and userMsg, while JResponseBody supplies code and message.
 */
package com.elritix.taiwanlodge.service.exception;

import com.elritix.cachebean.base.JResponseBody;
import com.elritix.cachebean.base.ResponseBody;

/** A request the server answered with a positive status other than 200, carrying its message. */
public class ApiException extends Throwable {
    private final int status;
    private final String userMsg;

    public ApiException(int status, String userMsg) {
        // Passing the message to super makes getMessage return it too, as SearchMain_Fragment's
        // toast uses.
        super(userMsg);
        this.status = status;
        this.userMsg = userMsg;
    }

    public static ApiException getException(ResponseBody<?> body) {
        return new ApiException(body.getStatus(), body.getUserMsg());
    }

    /**
     * The JResponseBody code takes the place of the status.
     */
    public static ApiException getException(JResponseBody<?> body) {
        return new ApiException(body.getCode(), body.getMessage());
    }

    public int getStatus() {
        return status;
    }

    public String getUserMsg() {
        return userMsg;
    }
}
