// Stand-in (replacement) for UnionPay's UPPayAssistEx (com.unionpay), a payment SDK this app cannot have.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Payment never happens: startPay answers the calling activity the way the UnionPay plugin does
 * for a payment the user cancelled, i.e. onActivityResult(REQUEST_CODE, RESULT_CANCELED, data)
 * with the extra "pay_result" = "cancel", delivered on the main thread after startPay returns.
 */
public class UPPayAssistEx {
    /** Request code of the plugin's result. */
    public static final int REQUEST_CODE = 10;

    /** Returns 0 (plugin present and started). */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent data = new Intent().putExtra("pay_result", "cancel");
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        return 0;
    }

    /** Nothing to install: startPay never reports a missing plugin. */
    public static void installUPPayPlugin(Context context) {
    }
}
