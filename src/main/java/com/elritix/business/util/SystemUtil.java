package com.elritix.business.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUtil {
    /** Opens the dialler with the number filled in. */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phone)));
        start(context, intent);
    }

    /** Opens a map app at the given place, labelled with its name. */
    public static void navigation(Context context, double lat, double lon, String name) {
        String label = name == null ? "" : "(" + Uri.encode(name) + ")";
        Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + label);
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
