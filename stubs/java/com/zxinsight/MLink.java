// Stand-in (replacement) for MLink (com.zxinsight), a deep-link service this app cannot have.
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table for incoming links. router(Context, Uri) takes the link's last path segment (or its
 * host when it has no path) as the route key and calls that route, or the default route for an
 * unknown key, with the link's query parameters.
 */
public class MLink {
    private static MLink instance;
    private final Map<String, MLinkCallback> routes = new HashMap<>();
    private MLinkCallback defaultRoute;

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) instance = new MLink();
        return instance;
    }

    public void registerDefault(MLinkCallback callback) {
        defaultRoute = callback;
    }

    public void register(String key, MLinkCallback callback) {
        routes.put(key, callback);
    }

    /** Returns false when no route (not even a default one) took the link. */
    public boolean router(Context context, Uri uri) {
        String key = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getHost();
        MLinkCallback route = routes.containsKey(key) ? routes.get(key) : defaultRoute;
        if (route == null) return false;
        Map<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) params.put(name, uri.getQueryParameter(name));
        }
        route.execute(params, uri, context);
        return true;
    }
}
