package com.elritix.taiwanlodge.service.exception;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/** Shared handling of server refusals: the server's message is shown to the user. */
public class ApiExceptionManager {

    public static void interceptor(Activity activity, ApiException e) {
        if (activity == null || activity.isFinishing() || e == null || TextUtils.isEmpty(e.getUserMsg())) {
            return;
        }
        Toast.makeText(activity, e.getUserMsg(), Toast.LENGTH_SHORT).show();
    }
}
