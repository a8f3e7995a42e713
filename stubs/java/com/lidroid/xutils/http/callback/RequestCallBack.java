// Stand-in (replacement) for xUtils' RequestCallBack (com.lidroid.xutils), which is not served.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Callbacks of HttpUtils.send, all called on the main thread. */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** Upload progress: bytes written so far of the request body's total. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
