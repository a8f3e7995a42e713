package com.elritix.business.util;

import com.elritix.taiwanlodge.BuildConfig;

import java.util.UUID;

/**
 * Static app settings, held in memory. Values chosen by the user (language, currency) are
 * persisted elsewhere (SharedPUtils) and written back here.
 */
public class AppConfig {
    public static int versionCode = BuildConfig.VERSION_CODE;

    /** Language code of the app's content: 10 is the default (Taiwan). */
    public static int multilang = 10;

    /** Currency code for prices: 10 TWD, 11 JPY, 12 CNY, 13 USD. */
    public static int multiprice = 10;

    /** Device guid sent to web pages as the "guid" cookie. */
    public static String gid = UUID.randomUUID().toString();

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getChannelNo() {
        return BuildConfig.FLAVOR;
    }
}
