// Stand-in (replacement) for MLink's MLinkIntentBuilder (com.zxinsight), a deep-link service this app cannot have.
package com.zxinsight.mlink;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/** Starts the given screen in a new task, with the link parameters as String extras. */
public class MLinkIntentBuilder {

    public static void buildIntent(Map<String, String> params, Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        for (Map.Entry<String, String> e : params.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void buildIntent(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
