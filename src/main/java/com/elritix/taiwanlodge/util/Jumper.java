package com.elritix.taiwanlodge.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elritix.taiwanlodge.webview.BaseWebViewActivity;

import java.util.Map;

/**
 * Opens the screen a server-given target names: an http(s) url opens the web view; anything else
 * names an activity of this app (simple or full class name), started with the bundle as String
 * extras. Targets that name no activity of the app are ignored.
 */
public class Jumper {

    private static final String SCHEME = "elritix://";
    private static final String APP_PACKAGE = "com.elritix.taiwanlodge.";

    public static void jump(Context context, String target, Map<String, String> bundle) {
        if (context == null || TextUtils.isEmpty(target)) return;
        Intent intent;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", target);
            String title = bundle == null ? null : bundle.get("title");
            intent.putExtra("title", title == null ? "" : title);
        } else {
            ComponentName cn = findActivity(context, target);
            if (cn == null) return;
            intent = new Intent().setComponent(cn);
            if (bundle != null) {
                for (Map.Entry<String, String> e : bundle.entrySet()) {
                    intent.putExtra(e.getKey(), e.getValue());
                }
            }
        }
        start(context, intent);
    }

    /**
     * Handles links like elritix://ActivityName?key=value: returns true after opening the named
     * activity with the query parameters as String extras, false when the link is not one of these.
     */
    public static boolean schemeJumper(Context context, String url) {
        if (context == null || url == null || !url.startsWith(SCHEME)) return false;
        Uri uri = Uri.parse(url);
        ComponentName cn = uri.getHost() == null ? null : findActivity(context, uri.getHost());
        if (cn == null) return false;
        Intent intent = new Intent().setComponent(cn);
        for (String key : uri.getQueryParameterNames()) {
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        start(context, intent);
        return true;
    }

    /** Reads a number extra that may have come as a String (as jump passes it) or a number; 0 when absent. */
    public static int getBundleNum(Bundle bundle, String key) {
        Object v = bundle == null ? null : bundle.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private static ComponentName findActivity(Context context, String name) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities == null) return null;
            for (ActivityInfo ai : info.activities) {
                if (ai.name.equals(name)
                        || (ai.name.startsWith(APP_PACKAGE) && ai.name.endsWith("." + name))) {
                    return new ComponentName(context.getPackageName(), ai.name);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
