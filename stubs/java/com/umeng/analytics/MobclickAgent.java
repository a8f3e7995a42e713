// Stand-in (replacement) for Umeng analytics' MobclickAgent (com.umeng.analytics), a service this app cannot have.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/** Analytics calls; nothing is collected or sent. */
public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
    }

    public static void reportError(Context context, Throwable error) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
