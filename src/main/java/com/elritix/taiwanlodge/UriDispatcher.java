/*
 * Registers deep-link routes on the MLink instance for the given context: a default route plus
 * HomePage, LodgeDetail, SearchLodge and ServiceDetail. Each handler logs the incoming Uri and
 * parameters through logRoute, then has MLinkIntentBuilder open a target activity with the link
 * parameters. LodgeDetail and ServiceDetail need a non-empty id (homestayUid or SERVICE_ID);
 * without one they open MActivity and drop the parameters.
 */
package com.elritix.taiwanlodge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.elritix.business.util.LogUtil;
import com.elritix.taiwanlodge.room.HomestayDetailNew_Activity;
import com.elritix.taiwanlodge.search.SearchLodgeActivity;
import com.elritix.taiwanlodge.zzkservice.ServiceItemDetailActivity;
import com.zxinsight.MLink;
import com.zxinsight.mlink.MLinkIntentBuilder;

import java.util.Map;

public class UriDispatcher {

    private static final String TAG = "UriDispatcher";

    public static void registerWithMLinkCallback(Context appContext) {
        Log.d("UriDispatcher", "registerWithMLinkCallback: call~");
        MLink mLink = MLink.getInstance(appContext);
        /**
         * 注册MLinkAPI默认回调监听，未注册的path走默认回调监听。
         */
        mLink.registerDefault((Map<String, String> linkParams, Uri uri, Context context) -> {
            logRoute(uri, "mLink.register.Default", linkParams);

            MLinkIntentBuilder.buildIntent(linkParams, context, MActivity.class);
        });


        mLink.register("HomePage", (Map<String, String> linkParams, Uri uri, Context context) -> {
            logRoute(uri, "mLink.register.HomePage", linkParams);

            MLinkIntentBuilder.buildIntent(linkParams, context, MActivity.class);
        });


        mLink.register("LodgeDetail", (Map<String, String> linkParams, Uri uri, Context context) -> {

            logRoute(uri, "mLink.register.LodgeDetail", linkParams);

            String homestayUid = linkParams.get("homestayUid");

            // TextUtils.isEmpty is true for both null and "", so a missing key and a blank value
            // both take the MActivity branch.
            if (!TextUtils.isEmpty(homestayUid)) {
                MLinkIntentBuilder.buildIntent(linkParams, context, HomestayDetailNew_Activity.class);
            } else {
                // This overload gets no linkParams, so nothing from the link reaches MActivity.
                MLinkIntentBuilder.buildIntent(context, MActivity.class);
            }

        });


        mLink.register("SearchLodge", (Map<String, String> linkParams, Uri uri, Context context) -> {
            logRoute(uri, "mLink.register.SearchLodge", linkParams);

            MLinkIntentBuilder.buildIntent(linkParams, context, SearchLodgeActivity.class);
        });


        mLink.register("ServiceDetail", (Map<String, String> linkParams, Uri uri, Context context) -> {
            logRoute(uri, "mLink.register.ServiceDetail", linkParams);

            if (!TextUtils.isEmpty(linkParams.get("SERVICE_ID"))) {
                MLinkIntentBuilder.buildIntent(linkParams, context, ServiceItemDetailActivity.class);
            } else {
                MLinkIntentBuilder.buildIntent(context, MActivity.class);
            }
        });
    }

    /**
     * Logs the Uri, then the route label, then one line per parameter; linkParams must not be
     * null, since its entry set is read directly.
     */
    private static void logRoute(Uri uri, String message, Map<String, String> linkParams) {
        LogUtil.d(TAG, "route uri -> " + uri);
        LogUtil.d(TAG, message);

        for (Map.Entry<String, String> entry : linkParams.entrySet()) {
            LogUtil.d(TAG, entry.getKey() + " -> " + entry.getValue());
        }
    }
}
